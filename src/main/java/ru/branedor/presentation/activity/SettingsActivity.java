/*
 * Hosts settings fragments under a toolbar. On first creation it shows SettingsFragment through
 * showFragment, which replaces the container and adds every transaction to the back stack, so the
 * first fragment is itself an entry. The toolbar home button and the system back key both call
 * navigateBack. It pops while more than one entry remains and otherwise finishes, so the last
 * fragment is never popped away. Fragments can reach the toolbar through getToolbar and
 * setToolbarTransparent.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ru.branedor.R;
import ru.branedor.presentation.fragment.SettingsFragment;
import ru.branedor.presentation.util.KeyboardUtils;

public class SettingsActivity extends AppCompatActivity {

    private Toolbar toolbar;

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // After recreation the FragmentManager restores the fragment and back stack itself, so
        // showing it again would stack a duplicate entry.
        if(savedInstanceState == null) {
            showFragment(SettingsFragment.newInstance());
        }

        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateBack();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * Навигация по приложению.
     */
    private void navigateBack() {
        // For example, settings opened and then one subpage gives a count of 2, so back returns to
        // settings. With a count of 1, the activity finishes.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            // Uses the toolbar as the view for hiding the keyboard, so setupToolbar must already
            // have run.
            KeyboardUtils.hideKeyboard(this, toolbar);
            getFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Stores the toolbar in a field because navigateBack, getToolbar and setToolbarTransparent all
     * use it.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.settings_toolbar_title);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Показать определенный фрагмент.
     */
    public void showFragment(Fragment fragment) {
        // Not tagged, and each call adds one back-stack entry that navigateBack counts.
        getFragmentManager().beginTransaction()
                .replace(R.id.settings_activity_fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Устанавливает прозрачность для тулбара.
     * @param transparent - прозрачность.
     */
    public void setToolbarTransparent(boolean transparent) {
        // Transparent mode also clears the title. Opaque mode restores the green background and
        // the settings title.
        toolbar.setBackgroundColor(transparent ? Color.TRANSPARENT :
                ContextCompat.getColor(this, R.color.main_green));

        if (transparent) {
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(R.string.settings_toolbar_title);
        }
    }
}
