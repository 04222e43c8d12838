package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.AppServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.branedor.R;
import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.adapter.FeedAdapter;
import ru.branedor.presentation.adapter.NotificationAdapter;
import ru.branedor.presentation.fragment.FriendsFeedsFragment;
import ru.branedor.presentation.fragment.MyFeedsFragment;

/** J44-J46: the friends' feed, the notifications list and the counters recounted from settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedsNotificationsJobsTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    @Before
    public void startServer() throws Exception {
        signIn();
    }

    private static void signIn() {
        AuthRestClient.getInstance().login("ivan@example.ru", "ivan123").toBlocking().first();
        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK).toBlocking().first();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static RecyclerView listOf(MainActivity main, Class<?> page) {
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.feeds_list);
            }
        }
        return null;
    }

    @Test
    public void friendsFeedShowsAStatusAndAnAnswerOfFollowedPeople() throws Exception {
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        ProfileRestClient.getInstance().setStatus("Снова в Питере").toBlocking().first();
        signIn();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView feed = listOf(main, FriendsFeedsFragment.class);
        AppServerRule.waitUntil(() -> feed.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, ((FeedAdapter) feed.getAdapter()).getFeedCount());
        feed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("olga", profile.getStringExtra("extra_user"));
        feed.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(DetailAnswerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsOfAFollowAndAGiftOpenWhatTheyShow() throws Exception {
        AuthRestClient.getInstance().login("olga@example.ru", "olga123").toBlocking().first();
        PayRestClient.getInstance().sendGift("ivan", "1", GiftPrivacyType.VISIBLE_FOR_ALL, "С праздником!").toBlocking().first();
        AuthRestClient.getInstance().login("sergey@example.ru", "sergey123").toBlocking().first();
        ProfileRestClient.getInstance().postFollowing("ivan", true).toBlocking().first();
        signIn();
        assertEquals(2, BalanceStorage.getInstance().getNewNotifications());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        main.findViewById(R.id.feed_bottom_tabs_feeds).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView notifications = listOf(main, MyFeedsFragment.class);
        AppServerRule.waitUntil(() -> notifications.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, ((NotificationAdapter) notifications.getAdapter()).getNotificationCount());
        notifications.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("sergey", profile.getStringExtra("extra_user"));
        notifications.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(UserGiftsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recountFromSettingsShowsMessageAndRefreshesBadgeCounts() throws Exception {
        BalanceStorage.getInstance().setNewQuestions(7);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_calculate_counts).performClick();
        View root = settings.getWindow().getDecorView();
        String done = settings.getString(R.string.settings_recount_success);
        AppServerRule.waitUntil(() -> shows(root, done) && BalanceStorage.getInstance().getNewQuestions() != 7);
        assertTrue(shows(root, done));
        // Sergey's unanswered question is the one really waiting in Ivan's inbox.
        assertEquals(1, BalanceStorage.getInstance().getNewQuestions());
    }
}
