/*
 * Shows one user list chosen by an int mode from the intent. The mode goes to UserListFragment as
 * its tab along with the username, and mode 1 also passes a social network type. start carries a
 * mode, username and sex, while startSocialFriends fixes mode 1 and supplies a network type and a
 * ready title. onCreate picks the toolbar title per mode. Modes 2 and 3 depend on whether the
 * username is the current user and, if it is not, on sex. The layout is the same one the search
 * screen uses.
 */
package ru.branedor.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import ru.branedor.R;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.presentation.fragment.UserListFragment;
import ru.branedor.user.CurrentUserHelper;

public class UsersActivity extends BaseActivity {

    /**
     * These keys are written by the start methods and read back in onCreate.
     */
    private static final String EXTRA_USERNAME = "EXTRA_USERNAME";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_TITLE_SOCIAL_NETWORK = "EXTRA_TITLE_SOCIAL_NETWORK";
    private static final String EXTRA_SEX = "EXTRA_SEX";

    private UserListFragment searchFragment;
    private SearchView searchView;
    private int mode;

    /**
     * sex is stored as a Serializable extra and read back with getSerializable.
     */
    public static void start(Context context, int mode, String username, Sex sex) {
        Intent intent = new Intent(context, UsersActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_USERNAME, username);
        intent.putExtra(EXTRA_SEX, sex);
        context.startActivity(intent);
    }

    /**
     * No username or sex is passed, so onCreate reads an empty username and a null sex.
     */
    public static void startSocialFriends(Context context, SocialNetworkType type, String title) {
        Intent intent = new Intent(context, UsersActivity.class);
        intent.putExtra(EXTRA_MODE, 1);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE_SOCIAL_NETWORK, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // getExtras is not null-checked. Both start methods put extras, so it is set when the
        // activity is launched through them.
        Bundle bundle = getIntent().getExtras();
        mode = bundle.getInt(EXTRA_MODE, 0);
        String username = bundle.getString(EXTRA_USERNAME, "");
        // Null when absent. In modes 2 and 3 a null sex is not FEMALE, so it picks the "he"/"him"
        // title.
        Sex sex = (Sex)bundle.getSerializable(EXTRA_SEX);

        if(searchFragment == null) {
            searchFragment = new UserListFragment();
            searchFragment.setUsername(username);
            searchFragment.setTab(mode);
            // Only mode 1 reads the network type. Other modes ignore it even if it is present.
            if(mode == 1) {
                SocialNetworkType type = (SocialNetworkType)bundle.getSerializable(EXTRA_TYPE);
                searchFragment.setSocialNetwork(type);
            }
        }

        // Unlike SearchActivity, no tag and no back stack are used.
        getFragmentManager().beginTransaction()
                .replace(R.id.search_activity_fragment_container, searchFragment)
                .commit();

        String title = "";
        // Mode 0, or any mode not listed, leaves the title empty. For mode 2 with another user's
        // name and Sex.FEMALE, the title is title_ab_following_she_users. With the current user's
        // name it is title_ab_following_users, whatever the sex.
        switch (mode) {
            case 2:
                boolean currentUser = CurrentUserHelper.isCurrentUser(username);
                title = currentUser ? getString(R.string.title_ab_following_users)
                        : sex == Sex.FEMALE ? getString(R.string.title_ab_following_she_users) : getString(R.string.title_ab_following_he_users);
                break;
            case 1:
                // The title passed to startSocialFriends is used exactly as given.
                title = bundle.getString(EXTRA_TITLE_SOCIAL_NETWORK);
                break;
            case 3:
                boolean meUser = CurrentUserHelper.isCurrentUser(username);
                title = meUser ? getString(R.string.title_ab_social_followers_me_users)
                        : sex == Sex.FEMALE ? getString(R.string.title_ab_social_followers_her) : getString(R.string.title_ab_social_followers_him);
                break;
        }

        setupToolbar(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_search:
                searchView.setIconified(false);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * No menu is inflated. The toolbar shows the up arrow and the title set in setupToolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Unlike the search screen, the title stays visible. It is set to the mode-based text chosen
     * in onCreate.
     */
    private void setupToolbar(String title) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            actionBar.setTitle(title);

            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.icon_back_arrow));
        }
    }
}
