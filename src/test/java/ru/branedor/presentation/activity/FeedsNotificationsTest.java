/*
 * Exercises the feeds page of MainActivity (pager index 2) against AppServerRule's stub server. It
 * covers friends' feed paging and what each row opens, a double refresh, the notifications list
 * and tab badges, reloads when the notifications tab is shown again, and the recount in settings.
 * Each test seeds the server by logging in as other users through the REST client singletons with
 * blocking calls. It then calls signIn() so that Ivan is the one signed in before any screen
 * loads. The helpers listOf, tap and badges find a fragment's list, click a row, and read the
 * numbers drawn on the tabs.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import apiserver.AppServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.adapter.FeedAdapter;
import ru.branedor.presentation.adapter.NotificationAdapter;
import ru.branedor.presentation.fragment.FriendsFeedsFragment;
import ru.branedor.presentation.fragment.MyFeedsFragment;

/** The friends' feed, the notifications list and the counters recounted from settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedsNotificationsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void startServer() throws Exception {
        // Every test starts signed in as Ivan, and the seeding steps switch users from there.
        signIn();
    }

    private static void signIn() {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
    }

    /**
     * Both feed fragments use the same list id feeds_list, so the list is found through the
     * fragment's class rather than through main.findViewById, which would return the first match
     * only. The method returns null when no fragment of that class is attached.
     */
    private static RecyclerView listOf(MainActivity main, Class<?> page) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // getView() is only non-null once the fragment's view exists; callers idle the
                // main looper after switching pages before calling this.
                return (RecyclerView) f.getView().findViewById(R.id.feeds_list);
            }
        }
        return null;
    }

    @Test
    public void friendsFeedPagesByServerOffsetAndEachItemOpensWhatItShows() throws Exception {
        // Olga's new avatar and a gift to her, then more statuses than the server's page of 20: page 2 is gift, avatar, answer.
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        // The server is given three arbitrary bytes; only the image path it returns is checked
        // later.
        File photo = File.createTempFile("avatar", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        String avatar = ProfileRestClient.getInstance().postAvatar(photo).toBlocking().first().getImage();
        AuthRestClient.getInstance().login("anna@example.ru", "anna123").toBlocking().first();
        PayRestClient.getInstance().sendGift("olga", "1", GiftPrivacyType.VISIBLE_FOR_ALL, "").toBlocking().first();
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        // Twenty new statuses are newer than the gift and the avatar, so they fill the first page
        // of 20 and push those two onto page 2.
        for (int i = 1; i <= 20; i++) {
            ProfileRestClient.getInstance().setStatus("Статус " + i).toBlocking().first();
        }
        signIn();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = listOf(main, FriendsFeedsFragment.class);
        FeedAdapter adapter = (FeedAdapter) feed.getAdapter();
        // Row 0 being bound means the first page has arrived.
        AppServerRule.waitUntil(() -> feed.findViewHolderForAdapterPosition(0) != null);
        assertEquals(20, adapter.getFeedCount());
        // Olga posts again while Ivan scrolls: page 2 still goes on from his last row, repeating none.
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        // This new newest item shifts Olga's list by one. A plain skip of 20 would now start again
        // at Статус 1, which is already shown. A total of 20 + 3 = 23 proves that page 2 continued
        // from the last row.
        ProfileRestClient.getInstance().setStatus("Статус 21").toBlocking().first();
        signIn();
        List<String> changes = QuestionTest.changes(adapter);
        // A scroll far past the end reaches the footer and starts the load of page 2.
        feed.scrollBy(0, 100000);
        AppServerRule.waitUntil(() -> adapter.getFeedCount() == 23);
        assertEquals(23, adapter.getFeedCount());
        // A single recorded change means all of page 2 went in at once.
        assertEquals("page 2 goes in before the footer", List.of("+20,3"), changes);

        // Rows 20, 21 and 22 are page 2's gift, avatar and answer, and each opens a different
        // screen.
        tap(feed, 20);
        Intent gifts = shadowOf(main).getNextStartedActivity();
        assertEquals(UserGiftsActivity.class.getName(), gifts.getComponent().getClassName());
        // The gift row passes a serialized User, while the status and name rows below pass the
        // bare username string.
        assertEquals("olga", ((User) gifts.getSerializableExtra("extra_user")).getUsername());
        tap(feed, 21);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(avatar, gallery.getStringExtra("path_extra"));
        tap(feed, 22);
        assertEquals(DetailAnswerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(feed, 0);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // Row 0 is one of Olga's statuses, and a status row opens her profile.
        assertEquals("olga", profile.getStringExtra("extra_user"));
        // The author's name and avatar on any item open the author's profile.
        AppServerRule.row(feed, 22).findViewById(R.id.feed_name).performClick();
        assertEquals("olga", shadowOf(main).getNextStartedActivity().getStringExtra("extra_user"));
        AppServerRule.row(feed, 21).findViewById(R.id.feed_avatar).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aQuickSecondFeedRefreshShowsEachItemOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = listOf(main, FriendsFeedsFragment.class);
        AppServerRule.waitUntil(() -> feed.findViewHolderForAdapterPosition(0) != null);
        // Taken after the first page is bound, so it counts every row shown before the refreshes.
        int shown = feed.getAdapter().getItemCount();
        // The two pulls go back to back, so the second starts before the first reply is handled.
        // If both replies were appended, the count would double. The list's parent is passed
        // because it is the refresh layout (see the cast further down).
        ProfileTest.pullToRefresh((View) feed.getParent());
        ProfileTest.pullToRefresh((View) feed.getParent());
        AppServerRule.settle();
        // More than one row is required; an empty or near-empty list would make the equality check
        // below meaningless.
        assertTrue(shown > 1);
        assertEquals(shown, feed.getAdapter().getItemCount());
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        AppServerRule.row(list, position).performClick();
    }

    @Test
    public void notificationsOfACommentALikeAFollowAndAGiftCountOnTheBadgeAndOpenWhatTheyShow() throws Exception {
        // Four users each cause one notification for Ivan, in this order: Olga's gift, Sergey's
        // follow, Anna's like on Ivan's answer and Dima's comment on it.
        String answer = ivansAnswer();
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        PayRestClient.getInstance().sendGift("ivan", "1", GiftPrivacyType.VISIBLE_FOR_ALL, "С праздником!").toBlocking().first();
        AuthRestClient.getInstance().login("sergey@example.ru", "sergey123").toBlocking().first();
        ProfileRestClient.getInstance().postFollowing("ivan", true).toBlocking().first();
        AuthRestClient.getInstance().login("anna@example.ru", "anna123").toBlocking().first();
        QuestionRestClient.getInstance().likeAnswer(answer).toBlocking().first();
        AuthRestClient.getInstance().login("dima@example.ru", "dima123").toBlocking().first();
        QuestionRestClient.getInstance().postComment(answer, "Согласен!", false).toBlocking().first();
        signIn();
        assertEquals(4, BalanceStorage.getInstance().getNewNotifications());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badges of the feeds tab (new notifications) and the questions tab (Sergey's question).
        assertEquals("4 1", badges(main));
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // This bottom tab shows the notifications list held by MyFeedsFragment.
        main.findViewById(R.id.feed_bottom_tabs_feeds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView notifications = listOf(main, MyFeedsFragment.class);
        // Row 3 being bound means all four notifications are on screen.
        AppServerRule.waitUntil(() -> notifications.findViewHolderForAdapterPosition(3) != null);
        assertEquals(4, ((NotificationAdapter) notifications.getAdapter()).getNotificationCount());
        // Shown, they are read: the feeds tab's badge is gone.
        assertEquals(0, BalanceStorage.getInstance().getNewNotifications());
        // Only the questions tab's badge of 1 is left.
        assertEquals("1", badges(main));

        // The rows come newest first, the reverse of the order they were sent: comment, like,
        // follow, gift.
        tap(notifications, 0);
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAnswerActivity.class.getName(), comment.getComponent().getClassName());
        // Both the comment and the like open the answer that was commented on or liked, matched by
        // its id.
        assertEquals(answer, ((Question) comment.getSerializableExtra("question")).getId());
        tap(notifications, 1);
        Intent like = shadowOf(main).getNextStartedActivity();
        assertEquals(answer, ((Question) like.getSerializableExtra("question")).getId());
        tap(notifications, 2);
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("sergey", profile.getStringExtra("extra_user"));
        tap(notifications, 3);
        Intent gifts = shadowOf(main).getNextStartedActivity();
        assertEquals(UserGiftsActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals("ivan", ((User) gifts.getSerializableExtra("extra_user")).getUsername());
    }

    @Test
    public void shownAgainNotificationsReloadOnlyWhileSomeAreCountedOrTheFirstIsUnread() throws Exception {
        AuthRestClient.getInstance().login("sergey@example.ru", "sergey123").toBlocking().first();
        ProfileRestClient.getInstance().postFollowing("ivan", true).toBlocking().first();
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // Switching to the friends tab and back is what counts as showing the notifications again.
        View friendsTab = main.findViewById(R.id.feed_bottom_tabs_friend_feeds);
        View notificationsTab = main.findViewById(R.id.feed_bottom_tabs_feeds);
        notificationsTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = listOf(main, MyFeedsFragment.class);
        NotificationAdapter adapter = (NotificationAdapter) list.getAdapter();
        // The one notification is Sergey's follow.
        AppServerRule.waitUntil(() -> adapter.getNotificationCount() == 1);
        assertFalse(adapter.getNotification(0).isRead());

        // No longer counted, but the first one shown was unread: shown again, the list reloads and it is read.
        friendsTab.performClick();
        notificationsTab.performClick();
        AppServerRule.waitUntil(() -> adapter.getNotificationCount() == 1 && adapter.getNotification(0).isRead());
        assertTrue(adapter.getNotification(0).isRead());
        // Nothing counted and the first one read: no reload.
        friendsTab.performClick();
        notificationsTab.performClick();
        // Checked right after the click without idling, so a reload that had just started would
        // still show as refreshing.
        assertFalse(((SwipeRefreshLayout) list.getParent()).isRefreshing());
        // A like that /me counts: shown again, the list reloads with it.
        AuthRestClient.getInstance().login("anna@example.ru", "anna123").toBlocking().first();
        QuestionRestClient.getInstance().likeAnswer(ivansAnswer()).toBlocking().first();
        signIn();
        friendsTab.performClick();
        notificationsTab.performClick();
        // Two rows: Anna's new like plus Sergey's follow.
        AppServerRule.waitUntil(() -> adapter.getNotificationCount() == 2);
        assertEquals(2, adapter.getNotificationCount());
    }

    private static String ivansAnswer() {
        // Takes the first answer on page 0 of Ivan's answers; this relies on the seed data giving
        // Ivan at least one answer, or get(0) throws.
        return QuestionRestClient.getInstance().getAnswers("ivan", 0).toBlocking().first().getAnswers().get(0).getId();
    }

    /** The numbers drawn on the main tabs' badges, left to right. */
    private static String badges(MainActivity main) {
        // A bare Canvas under Robolectric's shadow records each drawText call instead of pixels.
        // Drawing the tab strip into it therefore lists the texts in draw order: badges of 4 and 1
        // read back as "4 1".
        Canvas canvas = new Canvas();
        main.findViewById(R.id.sliding_tabs).draw(canvas);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.append(' ').append(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        // Drops the leading space added before the first text; when nothing was drawn, the result
        // is empty.
        return texts.toString().trim();
    }

    @Test
    public void recountFromSettingsShowsMessageAndRefreshesBadgeCounts() throws Exception {
        // 7 is a stale value set on purpose, so any real recount must replace it.
        BalanceStorage.getInstance().setNewQuestions(7);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_calculate_counts).performClick();
        View root = settings.getWindow().getDecorView();
        String done = settings.getString(R.string.settings_recount_success);
        // The wait needs both the message and a changed count, since either one could appear
        // before the other.
        AppServerRule.waitUntil(() -> GiftTest.texts(root).contains(done) && BalanceStorage.getInstance().getNewQuestions() != 7);
        assertTrue(GiftTest.texts(root).contains(done));
        // Sergey's unanswered question is the one really waiting in Ivan's inbox.
        assertEquals(1, BalanceStorage.getInstance().getNewQuestions());
    }
}
