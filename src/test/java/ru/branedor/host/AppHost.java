/*
 * Runs as a single Robolectric test so the app can be seen without a device. The API server is
 * stopped in finally even when building the activity or drawing it fails.
 */
package ru.branedor.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import ru.branedor.domain.billing.BillingHelperTest;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.presentation.activity.LoginActivity;

/**
 * The app's host here: starts the API server replacement, puts the Play Store's billing stand-in in
 * place, opens the launcher activity in Robolectric with the app's own manifest and resources,
 * prints the texts on the screen and draws it to target/screen.png. Run by the README's start
 * command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        // Port 0 lets the server take any free port, and baseUrl then reports the address it
        // actually bound.
        ApiServer server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
        // Set before the activity is built, so the app's clients send their first requests to this
        // server.
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
        // A phone that runs the app has the Play Store: its billing stand-in (stubs/libs) answers unpaid.
        BillingHelperTest.installPlayStore(RuntimeEnvironment.getApplication());
        try {
            View screen = Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView();
            printTexts(screen);
            // The bitmap takes the size of the laid-out decor view. Native graphics mode makes
            // draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so the target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen drawn to target/screen.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // A TextView with empty text is printed only if it has a hint, which appears in
            // brackets. For example, an empty field with hint Email prints "| [Email]".
            if (text.length() > 0 || hint != null) {
                System.out.println("| " + text + (hint != null && text.length() == 0 ? "[" + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
