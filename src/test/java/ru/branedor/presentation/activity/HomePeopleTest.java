/*
 * Drives the home, filter, search and user-list screens under Robolectric against the server run
 * by AppServerRule, signing in as the same account before every test. Each test builds an activity
 * through its full lifecycle, acts on its views, then either drains the main looper for posted UI
 * work or polls with AppServerRule.waitUntil for results that arrive from the server off the main
 * thread. Screens that another screen would launch are built by hand from the intent the shadow
 * recorded, and results are handed back with receiveResult. State kept in the singleton storages
 * (filter, balance, popular users, anonymous flag) lives across activities within a test, so the
 * order of steps matters.
 */
package ru.branedor.presentation.activity;

import static apiserver.AppServerRule.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.SearchView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import apiserver.AppServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import ru.branedor.R;
import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.FilterStorage;
import ru.branedor.domain.storage.PopularStorage;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.adapter.PeopleAdapter;
import ru.branedor.presentation.tabs.SlidingTabLayout;

/** The home screen's tabs, the people grid and its filter, popular users, search and follow lists. */
@RunWith(RobolectricTestRunner.class)
public class HomePeopleTest {

    /**
     * JUnit wraps every test in this rule; the static helpers used below (signIn, waitUntil,
     * settle, row) belong to the same class.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Runs before each test, so every test starts signed in as the same account.
     */
    @Before
    public void signIn() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // FilterStorage is a singleton that outlives any one activity; it is reset here before any
        // screen reads it, and the tests after this expect the account's default filter, not one
        // saved by an earlier test.
        FilterStorage.getInstance().clearFilter();
    }

    /**
     * setup() takes the activity through create, start and resume; idling afterwards runs the work
     * those steps posted, such as the pager's first pages, before callers look at views.
     * peopleGridByFilter calls it a second time to get a fresh activity that reads a changed
     * filter.
     */
    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Reads the tab strip's private counts array by reflection, one slot per pager tab: the tests
     * read slot 3 for the questions tab and slot 2 after setting new notifications. The strip is
     * looked up on its runtime class because only that class declares counts.
     */
    private static int[] badges(MainActivity main) throws Exception {
        Object strip = field(main.findViewById(R.id.sliding_tabs), SlidingTabLayout.class, "tabStrip");
        return (int[]) field(strip, strip.getClass(), "counts");
    }

    /**
     * getDeclaredField sees only fields declared on exactly that class, not inherited ones, so
     * type must be the declaring class or NoSuchFieldException is thrown; setAccessible lifts the
     * private check before get.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void homeTabsFabMenuAndBadges() throws Exception {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.tab_profile_title), toolbar.getTitle());
        // getNextStartedActivity removes the intent it returns from the shadow's record, so each
        // later check sees only the activity started by the click just before it.
        main.findViewById(R.id.main_fab).performClick();
        assertEquals(BecomePopularActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Sergey's unanswered question waits in Ivan's inbox: the questions tab shows it.
        assertEquals(1, badges(main)[3]);

        // The toolbar title follows the pager page: 0 shows the profile title, 1 the people title,
        // 3 the questions title. Idling after each page change runs any posted title update before
        // the read.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.tab_people_title), toolbar.getTitle());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.tab_questions_title), toolbar.getTitle());

        // The badge is driven through BalanceStorage, not the strip itself: after the looper runs,
        // slot 2 of the counts shows the new value 2.
        BalanceStorage.getInstance().setNewNotifications(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, badges(main)[2]);

        // clickMenuItem goes through the activity's options item handling, so this checks the menu
        // wiring, not just the toolbar views.
        shadowOf(main).clickMenuItem(R.id.search);
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types into a search dialog, waits out its debounce and the search, and returns its list. */
    private static RecyclerView search(Activity activity, String tag, String text, int rows) throws Exception {
        // The dialog must already be showing, since findFragmentByTag returns null for an unknown
        // or uncommitted tag and getView would then throw; callers click the field and idle first.
        View dialog = activity.getFragmentManager().findFragmentByTag(tag).getView();
        ((EditText) dialog.findViewById(R.id.search_text)).setText(text);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.drop_down_list);
        // Waiting on the row count alone is not enough, because text() needs the last row's view
        // holder laid out and bound, so both conditions are polled together.
        AppServerRule.waitUntil(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Throws a NullPointerException if the row at position has no bound view holder yet, which is
     * why search waits for the last row.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void editFilterPickingCityAndInterestReloadsGrid() throws Exception {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        // Clicking the filter panel only records a start-for-result in the shadow; the filter
        // screen is then built by hand from that recorded intent.
        main.findViewById(R.id.people_grid_filter_panel).performClick();
        // The same intent object is handed back in receiveResult further down, which matches it to
        // the pending request so main receives the result.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        FilterActivity filterScreen = Robolectric.buildActivity(FilterActivity.class, open).setup().get();
        // Ivan's default filter: women of his own city, his age give or take five.
        assertTrue(((CheckBox) filterScreen.findViewById(R.id.filter_female_chb)).isChecked());
        assertEquals("Москва", ((EditText) filterScreen.findViewById(R.id.filter_city_text)).getText().toString());

        // Clear resets the form, after which the city is picked again through the dialog; idling
        // lets the dialog's fragment transaction commit before search looks it up by tag.
        filterScreen.findViewById(R.id.filter_clear_btn).performClick();
        filterScreen.findViewById(R.id.filter_city_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The city list always ends with the any-city row: a query matching nothing gives just
        // that 1 row, "Новгород" gives 3 with the best match at 0 and any-city at 2, and "моск"
        // gives 2 with the Moscow row at 0.
        RecyclerView cities = search(filterScreen, "FindCityDialog", "Ыыы", 1);
        assertEquals(filterScreen.getString(R.string.city_any), text(cities, 0, R.id.city_text));
        cities = search(filterScreen, "FindCityDialog", "Новгород", 3);
        assertEquals("Нижний Новгород", text(cities, 0, R.id.city_text));
        assertEquals(filterScreen.getString(R.string.city_any), text(cities, 2, R.id.city_text));
        cities = search(filterScreen, "FindCityDialog", "моск", 2);
        // Picking a row closes the dialog and writes the chosen name into the city field once the
        // looper runs.
        cities.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Москва", ((EditText) filterScreen.findViewById(R.id.filter_city_text)).getText().toString());

        // The first child of the interests container opens the interest search; after the single
        // match for the query is picked, the container holds two children.
        ViewGroup interests = (ViewGroup) filterScreen.findViewById(R.id.filter_interests);
        interests.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView found = search(filterScreen, "InterestSearchDialog", "муз", 1);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, interests.getChildCount());

        // Saving finishes the screen with RESULT_OK and writes the filter into FilterStorage at
        // once, before main has been given the result.
        filterScreen.findViewById(R.id.filter_save_btn).performClick();
        assertTrue(filterScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filterScreen).getResultCode());
        assertEquals("Москва", FilterStorage.getInstance().getFilter().getCity().getName());
        // Only when main receives the result does it reload the grid with the saved filter; the
        // item count counts the grid's non-person rows as well as the people found.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(filterScreen).getResultIntent());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.people_grid);
        // Music lovers of Moscow, any sex and age: Ivan and Anna.
        AppServerRule.waitUntil(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals("Москва", ((TextView) main.findViewById(R.id.filter_panel_city_text)).getText().toString());
    }

    @Test
    public void closingTheFilterWithoutSavingKeepsTheFilter() throws Exception {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        main.findViewById(R.id.people_grid_filter_panel).performClick();
        FilterActivity filterScreen = Robolectric.buildActivity(FilterActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Clear here changes only the form; the loop clicks the toolbar's navigation button, which
        // has no id and is found as its ImageButton child, and that closes the screen with
        // RESULT_CANCELED while the stored city stays unchanged.
        filterScreen.findViewById(R.id.filter_clear_btn).performClick();
        ViewGroup toolbar = (ViewGroup) filterScreen.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(filterScreen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(filterScreen).getResultCode());
        assertEquals("Москва", FilterStorage.getInstance().getFilter().getCity().getName());
    }

    /**
     * The row count is checked as at least, not exactly, so lists that carry an extra header row
     * still pass; the name view check makes sure a people row has been bound.
     */
    private static RecyclerView listOf(Activity activity, int rows) throws Exception {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_users_list);
        AppServerRule.waitUntil(() -> list.findViewById(R.id.people_list_name) != null && list.getAdapter().getItemCount() >= rows);
        return list;
    }

    @Test
    public void searchByNameThenFollowAndUnfollowFromRows() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView searchView = searchViewIn((ViewGroup) screen.findViewById(R.id.toolbar));
        // Submitting a two-character query shows no people rows even after a pause and a looper
        // drain, while the three-character query that follows does.
        searchView.setQuery("ов", true);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, screen.findViewById(R.id.people_list_name));

        searchView.setQuery("ова", true);
        RecyclerView list = listOf(screen, 2);
        assertEquals("Ольга Смирнова", ((TextView) row(list, 0).findViewById(R.id.people_list_name)).getText().toString());
        assertEquals("Анна Волкова", ((TextView) row(list, 1).findViewById(R.id.people_list_name)).getText().toString());
        // Each row's toggle reflects whether the signed-in account already follows that user: the
        // first starts checked, so one click unfollows it and one click on the second follows it.
        ToggleButton olga = (ToggleButton) row(list, 0).findViewById(R.id.people_list_is_subscribe);
        ToggleButton anna = (ToggleButton) row(list, 1).findViewById(R.id.people_list_is_subscribe);
        assertTrue(olga.isChecked());
        anna.performClick();
        olga.performClick();
        // The toggles talk to the server off the main thread, so the result is polled through
        // following(), which asks the server, not the screen.
        AppServerRule.waitUntil(() -> following("ivan").contains("anna") && !following("ivan").contains("olga"));
        // The order is the server's order of the first page of followed users.
        assertEquals(List.of("sergey", "anna"), following("ivan"));
    }

    @Test
    public void aHeaderAboveListedUsersShiftsEachUserOneRowDown() throws Exception {
        // Mode 3 with a username opens that user's followers list, as the title check in
        // followingAndFollowersListsFromProfileCounters shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersActivity.class);
        intent.putExtra("EXTRA_MODE", 3).putExtra("EXTRA_USERNAME", "olga").putExtra("EXTRA_SEX", Sex.FEMALE);
        RecyclerView list = listOf(Robolectric.buildActivity(UsersActivity.class, intent).setup().get(), 2);
        ((PeopleAdapter) list.getAdapter()).addHeader(0);
        AppServerRule.settle();
        assertEquals("Иван Петров", ((TextView) row(list, 1).findViewById(R.id.people_list_name)).getText().toString());
        assertEquals("Анна Волкова", ((TextView) row(list, 2).findViewById(R.id.people_list_name)).getText().toString());
    }

    @Test
    public void searchForNobodySaysSoAndClearingAFoundListBringsBackTheSocialButtons() throws Exception {
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SearchView searchView = searchViewIn((ViewGroup) screen.findViewById(R.id.toolbar));
        // A name nobody has shows the empty view with the not-found text and hides the
        // swipe-refresh layout that holds the list.
        View empty = screen.findViewById(R.id.empty_view);
        searchView.setQuery("Жанна", true);
        AppServerRule.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.profile_swipe_refresh_layout).getVisibility());
        assertEquals(screen.getString(R.string.not_found_user), ((TextView) screen.findViewById(R.id.empty_view_text)).getText().toString());

        searchView.setQuery("ова", true);
        RecyclerView list = listOf(screen, 2);
        // A later query that finds people hides the empty view again.
        assertEquals(View.GONE, empty.getVisibility());
        // Clearing the typed text (searched after a second's pause) puts the social network buttons back on top.
        searchView.setQuery("", false);
        // View type 0 at position 0 marks the header row with the social network buttons; the poll
        // also waits for its holder to be bound before it is read.
        AppServerRule.waitUntil(() -> list.getAdapter().getItemViewType(0) == 0 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.snb_layout).isShown());
        assertEquals("Ищите друзей по имени или в соцсетях",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_users_hint)).getText().toString());
    }

    /**
     * Depth-first search of the view tree that returns the first SearchView found, or null if
     * there is none; callers use the result without a null check.
     */
    private static SearchView searchViewIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            SearchView found = child instanceof SearchView ? (SearchView) child
                    : child instanceof ViewGroup ? searchViewIn((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Blocks the test thread on the client's observable with toBlocking().first() and asks only
     * for page 0, so it lists just the first page of followed usernames in server order.
     */
    private static List<String> following(String username) {
        List<String> names = new ArrayList<>();
        for (User u : ProfileRestClient.getInstance().getFollowing(username, 0).toBlocking().first().getFollowing()) {
            names.add(u.getUsername());
        }
        return names;
    }

    @Test
    public void followingAndFollowersListsFromProfileCounters() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersActivity.class);
        // The same intent is reused below; a second putExtra of EXTRA_MODE replaces the value, so
        // mode 2 switches the screen to the list of users she follows, with its own title.
        intent.putExtra("EXTRA_MODE", 3).putExtra("EXTRA_USERNAME", "olga").putExtra("EXTRA_SEX", Sex.FEMALE);
        UsersActivity followers = Robolectric.buildActivity(UsersActivity.class, intent).setup().get();
        assertEquals(followers.getString(R.string.title_ab_social_followers_her), ((Toolbar) followers.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = listOf(followers, 2);
        assertEquals("Иван Петров", ((TextView) row(list, 0).findViewById(R.id.people_list_name)).getText().toString());
        assertEquals("Анна Волкова", ((TextView) row(list, 1).findViewById(R.id.people_list_name)).getText().toString());

        intent.putExtra("EXTRA_MODE", 2);
        UsersActivity following = Robolectric.buildActivity(UsersActivity.class, intent).setup().get();
        assertEquals(following.getString(R.string.title_ab_following_she_users), ((Toolbar) following.findViewById(R.id.toolbar)).getTitle());
        list = listOf(following, 1);
        assertEquals("Иван Петров", ((TextView) row(list, 0).findViewById(R.id.people_list_name)).getText().toString());
        row(list, 0).performClick();
        Intent profile = shadowOf(following).getNextStartedActivity();
        assertEquals("ivan", profile.getStringExtra("extra_user"));
        // The mode extra is read through String.valueOf, so the check holds whatever type the
        // extra is stored as.
        assertEquals("FROM_SUBSCRIBES", String.valueOf(profile.getExtras().get("EXTRA_MODE")));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void peopleGridByFilter() throws Exception {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.people_grid);
        AppServerRule.waitUntil(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // Ivan's default filter (women of Moscow aged 26-36) finds nobody: the placeholder shows.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.getVisibility());
        assertEquals("Никого не нашлось", ((TextView) grid.findViewHolderForAdapterPosition(1).itemView).getText().toString());

        // An empty Filter replaces the default one, and a new activity is started because the one
        // already open has loaded the grid with the old filter.
        FilterStorage.getInstance().setFilter(new Filter());
        main = startMain();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        RecyclerView all = (RecyclerView) main.findViewById(R.id.people_grid);
        AppServerRule.waitUntil(() -> all.getAdapter().getItemCount() == 8 && all.findViewHolderForAdapterPosition(2) != null);
        assertEquals(8, all.getAdapter().getItemCount());
        // The filter bar sits right under the square popular grid, and the first row of people below the bar.
        View bar = main.findViewById(R.id.people_grid_filter_panel);
        View popular = all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.people_grid_popular_view);
        // Allows up to 2 pixels between the popular grid's bottom edge and the bar's top edge, to
        // absorb rounding in layout.
        assertTrue(Math.abs(ProfileTest.top(popular) + popular.getHeight() - ProfileTest.top(bar)) <= 2);
        assertTrue(ProfileTest.top(all.findViewHolderForAdapterPosition(2).itemView) >= ProfileTest.top(bar) + bar.getHeight());
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
    }

    /**
     * A drawable in the ninth cell's image is the signal that the popular grid has been filled.
     */
    private static ImageView lastCell(Activity screen) {
        return (ImageView) screen.findViewById(R.id.big_popular_9_image);
    }

    /**
     * Returns null when the click starts no activity.
     */
    private static Intent tap(Activity screen, int cell) {
        screen.findViewById(R.id.people_grid_popular_view).findViewById(cell).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void popularGridFromCacheThenNetworkOpensProfilesAndOwnCenterCellOpensBecomingPopular() throws Exception {
        // Loading the popular list from the network first leaves it in the cache, so the next
        // screen can show the cached list before the network answer arrives.
        PayRestClient.getInstance().getSmsLive(9, QueryType.ONLY_NETWORK).toBlocking().first();
        // Ivan pays his way to the top after the app cached the list of Olga, Ivan and Anna.
        PayRestClient.getInstance().placeSmsLive().toBlocking().first();
        AppServerRule.signIn("sergey@example.ru", "sergey123");
        // Balance is set to 0 before start so the check further down shows the value came from the
        // server.
        BalanceStorage.getInstance().setBalance(0);
        MainActivity main = startMain();
        AppServerRule.waitUntil(() -> lastCell(main).getDrawable() != null);
        assertEquals("olga", tap(main, R.id.image_container1).getStringExtra("extra_user"));

        // The ninth cell's image is cleared so the wait below can only pass once the grid has been
        // filled again by the network load.
        lastCell(main).setImageDrawable(null);
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        AppServerRule.waitUntil(() -> lastCell(main).getDrawable() != null);
        // Three popular users fill the nine cells; Sergey is not among them, so the center cell
        // shows him under the become-popular label.
        assertEquals("ivan", tap(main, R.id.image_container1).getStringExtra("extra_user"));
        assertEquals("olga", tap(main, R.id.image_container9).getStringExtra("extra_user"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.big_popular_center_content).getVisibility());
        assertEquals(BecomePopularActivity.class.getName(), tap(main, R.id.image_container5).getComponent().getClassName());
        assertEquals("ivan", PopularStorage.getInstance().getPopularUsers().get(0).getUsername());
        // By the time the network list has loaded, the stored balance reads 3, not the 0 set
        // before startup.
        assertEquals(3, BalanceStorage.getInstance().getBalance());

        // Olga pays too: the grid's timer asks again 15 s on and puts her first.
        AppServerRule.signIn("olga@example.ru", "olga123");
        PayRestClient.getInstance().placeSmsLive().toBlocking().first();
        // Polls up to 100 times 200 ms, about 20 s, which covers the grid's 15 s refresh timer,
        // until the first popular user in PopularStorage changes; the looper drain then lets the
        // grid show the new order.
        for (int i = 0; i < 100 && PopularStorage.getInstance().getPopularUsers().get(0).getUsername().equals("ivan"); i++) {
            Thread.sleep(200);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("olga", tap(main, R.id.image_container1).getStringExtra("extra_user"));
    }

    /**
     * The first child of the social buttons layout holds one child per network; index 0 is the
     * network whose friends title reads ВКонтакте, and index 1 is the one this account has not
     * linked.
     */
    private static Intent openFriendsOf(SearchActivity search, int button) {
        ViewGroup buttons = (ViewGroup) ((ViewGroup) search.findViewById(R.id.snb_layout)).getChildAt(0);
        buttons.getChildAt(button).findViewById(R.id.social_network_container).performClick();
        // The value is null when the click starts no activity, as in the no-access case below.
        return ProfileTest.nextStarted(search);
    }

    @Test
    public void friendsFromALinkedSocialNetworkFromTheSearchHeader() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Ivan has not linked Facebook: its button only says there is no access.
        assertEquals(null, openFriendsOf(search, 1));
        assertTrue(QuestionTest.shows(search, search.getString(R.string.not_access_this_social_network)));

        UsersActivity friends = Robolectric.buildActivity(UsersActivity.class, openFriendsOf(search, 0)).setup().get();
        assertEquals("ВКонтакте", ((Toolbar) friends.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = listOf(friends, 1);
        assertEquals("Ольга Смирнова", ((TextView) row(list, 0).findViewById(R.id.people_list_name)).getText().toString());
        row(list, 0).performClick();
        assertEquals("olga", shadowOf(friends).getNextStartedActivity().getStringExtra("extra_user"));
    }

    @Test
    public void friendsOfANetworkTheServerNoLongerLinksOpenTheLinkDialog() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is taken while the screen still shows the network linked; unlinking on the
        // server afterwards makes the friends screen find it unlinked when it loads, and it shows
        // the dialog tagged SocialLinkDialog.
        Intent open = openFriendsOf(search, 0);
        // Ivan unlinks VK elsewhere while the search screen still shows it linked.
        ProfileRestClient.getInstance().deleteSocialNet(SocialNetworkType.VK).toBlocking().first();
        UsersActivity friends = Robolectric.buildActivity(UsersActivity.class, open).setup().get();
        AppServerRule.waitUntil(() -> friends.getFragmentManager().findFragmentByTag("SocialLinkDialog") != null);
        assertTrue(friends.getFragmentManager().findFragmentByTag("SocialLinkDialog") != null);
    }

    @Test
    public void popularUserAndGuestFindAProfileInTheCenterCell() throws Exception {
        // Loads the popular list from the network before the screen starts, so the signed-in
        // account is already among the popular users and its own profile sits in the center cell.
        PayRestClient.getInstance().getSmsLive(9, QueryType.ONLY_NETWORK).toBlocking().first();
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(1);
        // Ivan is among the popular users: no become-popular label, his own cell is in the center.
        AppServerRule.waitUntil(() -> main.findViewById(R.id.big_popular_center_content).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.big_popular_center_content).getVisibility());
        assertEquals("ivan", tap(main, R.id.image_container5).getStringExtra("extra_user"));

        // With the anonymous flag set, the guest home screen shows the same popular grid, and its
        // center cell opens a profile too, not the become-popular screen.
        AnonymousStorage.getInstance().setAnonymous(true);
        MainAnonymousActivity guest = Robolectric.buildActivity(MainAnonymousActivity.class).setup().get();
        AppServerRule.waitUntil(() -> guest.findViewById(R.id.big_popular_center_content).getVisibility() == View.GONE);
        assertEquals(View.GONE, guest.findViewById(R.id.big_popular_center_content).getVisibility());
        assertEquals("ivan", tap(guest, R.id.image_container5).getStringExtra("extra_user"));
    }
}
