/*
 * Drives a collapsing profile app bar. The constructor looks up the header views, installs the
 * toolbar as the action bar and registers itself for app bar offset changes. On each offset change
 * it allows pull-to-refresh only while the bar is fully expanded. It also turns the offset into a
 * collapse fraction that fades the avatar, name and status views supplied by a
 * ProfileHeaderTitleBinder. bind passes user data straight through to that binder.
 */
package ru.branedor.presentation.widget.profile;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import ru.branedor.R;
import ru.branedor.domain.data.UserFull;
import ru.branedor.presentation.util.ScrollFadeHelper;

public class ProfileAppBarController implements AppBarLayout.OnOffsetChangedListener {
    private SwipeRefreshLayout swipeRefresh;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;

    /**
     * Created in findViews and supplies the views that updateEffects fades, so it must exist
     * before any offset callback arrives.
     */
    private ProfileHeaderBinder headerBinder;

    private ScrollFadeHelper avatarFade = new ScrollFadeHelper(true, 0.68f, false);
    private ScrollFadeHelper usernameFade = new ScrollFadeHelper(0.05f);
    private ScrollFadeHelper statusFade = new ScrollFadeHelper(0.05f);

    private Activity activity;

    public ProfileAppBarController(Activity activity, View container) {
        // Must be assigned before findViews, because findViews passes this field into the
        // ProfileHeaderTitleBinder.
        this.activity = activity;
        findViews(container);
        // Runs after findViews because setupToolbar uses the toolbar, collapsingToolbar and appBar
        // fields that findViews fills.
        setupToolbar(activity);
    }

    private void findViews(View container) {
        swipeRefresh = (SwipeRefreshLayout) container.findViewById(R.id.profile_swipe_refresh_layout);
        appBar = (AppBarLayout) container.findViewById(R.id.appbar);
        toolbar = (Toolbar) container.findViewById(R.id.anim_toolbar);

        collapsingToolbar = (CollapsingToolbarLayout) container.findViewById(R.id.collapsing_toolbar);

        headerBinder = new ProfileHeaderTitleBinder(activity, container, collapsingToolbar);
    }

    private void setupToolbar(Activity activity) {
        // The action bar calls apply only to AppCompatActivity hosts. Any other activity still
        // gets the scrim color and the offset listener.
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        collapsingToolbar.setContentScrimColor(ContextCompat.getColor(activity, R.color.main_green));

        // Registration happens last, once every view and the header binder are in place, because
        // onOffsetChanged touches all of them.
        appBar.addOnOffsetChangedListener(this);

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        updateRefreshEnabled(verticalOffset);
        int scrollRange = appBarLayout.getTotalScrollRange();
        // verticalOffset is zero or negative while collapsing. For example, an offset of -150 with
        // a total range of 300 gives 0.5, and full collapse gives 1.0.
        updateEffects(Math.abs(verticalOffset) / (float) scrollRange);
    }

    private void updateRefreshEnabled(int verticalOffset) {
        // Enabled only at an offset of exactly 0, so a downward drag on a partly collapsed bar
        // scrolls the bar instead of triggering refresh.
        if (verticalOffset == 0) {
            swipeRefresh.setEnabled(true);
        } else {
            swipeRefresh.setEnabled(false);
        }
    }

    private void updateEffects(float percent) {
        // All three views get the same fraction, but each ScrollFadeHelper is built with its own
        // settings, so their fades differ.
        avatarFade.updateVisibility(headerBinder.getAvatar(), percent);
        usernameFade.updateVisibility(headerBinder.getUsername(), percent);
        statusFade.updateVisibility(headerBinder.getAccountStatus(), percent);
    }


    public void bind(UserFull user) {
        headerBinder.bind(user);
    }

    public AppBarLayout getAppBar() {
        return appBar;
    }


    public ImageView getAvatar() {
        return headerBinder.getAvatar();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

}
