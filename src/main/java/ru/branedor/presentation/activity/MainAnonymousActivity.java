/*
 * Main screen for anonymous users: one people grid fragment under a toolbar, with search and login
 * in the menu. It satisfies MainListCallbacks with fixed values and empty methods, so the grid
 * runs without a hiding toolbar, tabs or scroll tracking. Each resume checks AnonymousStorage and
 * switches to MainActivity once the user is no longer anonymous.
 */
package ru.branedor.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ru.branedor.R;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.presentation.fragment.PeopleGridFragment;
import ru.branedor.presentation.util.ViewUtils;

public class MainAnonymousActivity extends BaseActivity implements MainListCallbacks {

    private Toolbar toolbar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainAnonymousActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_anonymous_activity);
        addContentFragment(savedInstanceState);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back after logging in leads straight into MainActivity
        // with CLEAR_TOP.
        if (!AnonymousStorage.getInstance().isAnonymous()) {
            MainActivity.startClearTop(this);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_anonymous_title);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_anonymous, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.search:
                SearchActivity.start(this);
                break;
            case R.id.action_login:
                LoginActivity.startClearTask(this);
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void addContentFragment(Bundle savedInstanceState) {
        // The fragment is added only on first creation. After recreation the restored fragment
        // already sits in the container, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, PeopleGridFragment.newInstance(), PeopleGridFragment.TAG).commit();
        }
    }

    @Override
    public void addToolbarScrollListener(MainActivity.ToolbarScrollListener listener) {

    }

    @Override
    public int getCurrentTab() {
        // Fixed at 1, the index of the people page in MainActivity.
        return 1;
    }

    @Override
    public int getToolbarOffset() {
        return 0;
    }

    @Override
    public void showToolbar() {

    }

    @Override
    public void showTitle(String title) {

    }

    @Override
    public int getHeaderHeight() {
        // Only the toolbar counts, since this screen has no tab strip.
        return ViewUtils.getToolbarHeight(this);
    }

    @Override
    public void attachScrollListener(RecyclerView recyclerView, int position) {

    }

    @Override
    public void resetScrollListeners() {

    }
}
