/*
 * A JUnit rule that gives each Robolectric test its own API server built from the seed file.
 * `before` starts it and points the app's REST clients at it through a system property. It also
 * resets the app's storage singletons, which otherwise carry a session or user from one test to
 * the next; `after` stops the server and clears the property. The static helpers move the main
 * looper's clock forward in short steps with real sleeps between them, so answers from network
 * threads and delayed main-thread posts both get a chance to run.
 */
package apiserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.FilterStorage;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;

/**
 * Starts the API server replacement on a free port for each test, points the app's clients at it and
 * leaves the app signed out before and after (Robolectric keeps the app's singletons from test to test).
 */
public class AppServerRule extends ExternalResource {

    private ApiServer server;
    /** The server's data, for the tests in this package. */
    Store store;

    @Override
    protected void before() throws Exception {
        server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
        // Tests read and change this store directly, for example to set a flag on a seeded user or
        // to check that a session was removed.
        store = server.store;
        // The app's clients take their base URL from this property. AuthTest relies on this when
        // it points the property at a closed port to make calls fail.
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
        SessionStorage.getInstance().clearSession();
        UserStorage.getInstance().clearUser();
        // Clearing the guest flag and the filter happens only here, so a test that sets them
        // leaves them until the next test's `before`.
        AnonymousStorage.getInstance().setAnonymous(false);
        FilterStorage.getInstance().clearFilter();
    }

    @Override
    protected void after() {
        server.stop();
        // The property is cleared after the server stops, so nothing later resolves to the dead
        // port.
        System.clearProperty(BaseRestClient.PROPERTY_PRODUCTION_URL);
        SessionStorage.getInstance().clearSession();
        UserStorage.getInstance().clearUser();
    }

    /** Stops answering now, as a server that has gone away. */
    public void stop() {
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }

    /** Signs in through the app's own clients and loads the profile, as the pre-entry screen does. */
    public static void signIn(String login, String password) {
        AuthRestClient.getInstance().login(login, password).toBlocking().first();
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    /** Sleeps and runs the main looper with a moving clock until done (network answers, delayed posts). */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 steps, which is about 10 s of real sleep and 20 s of looper clock. It
        // returns silently when time runs out, so callers assert the condition themselves
        // afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            step();
        }
    }

    /** Runs the same steps for about a second of the clock, for checks that nothing more comes in. */
    public static void settle() throws InterruptedException {
        // Ten steps move the looper clock 1 s and sleep 0.5 s in real time.
        for (int i = 0; i < 10; i++) {
            step();
        }
    }

    private static void step() throws InterruptedException {
        // The real sleep lets background threads finish a request. Moving the clock by 100 ms then
        // runs whatever those threads posted, plus any delayed runnables that are due.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** On the sign-in stand-in's page in the latest dialog, follows the link that names the account, as the user does. */
    public static void pickAccount(String account) throws IOException {
        // Assumes the WebView is the first child of the latest dialog's content view.
        WebView page = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        String html;
        // The last loaded URL is fetched again over HTTP to get the page's HTML.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Matches a link whose text starts with the account name right after the opening tag. The
        // href is taken up to its closing quote.
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(account)).matcher(html);
        assertTrue(html, link.find());
        // The href comes from HTML, so "&amp;" is turned back into "&" before it is handed to the
        // WebViewClient as if the user had tapped it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1).replace("&amp;", "&"));
    }

    /** A list row's view, once laid out; scrolls again while waiting, in case a later relayout (the tabs' padding, a row's image) leaves the row out of view. */
    public static View row(RecyclerView list, int position) throws InterruptedException {
        // Scrolling happens inside the check, so each step scrolls again after any relayout.
        waitUntil(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " of " + list.getAdapter().getItemCount() + " not laid out", row);
        return row.itemView;
    }

    public static Intent nextStarted(Activity activity) throws InterruptedException {
        // The intent is only peeked while waiting, then taken once, so it leaves Robolectric's
        // queue exactly once.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
