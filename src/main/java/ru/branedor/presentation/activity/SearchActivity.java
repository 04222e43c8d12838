/*
 * Shows a user search screen. onCreate puts a UserListFragment set to tab 4 into the container and
 * sets up the toolbar, and onCreateOptionsMenu builds the SearchView. Queries reach the fragment's
 * searchUsers in two ways. One is submitting text of three or more characters. The other is
 * typing: each text change is trimmed, held until a second passes without another change, logged
 * and searched on the main thread. That Rx subscription is kept in searchSubscription so onDestroy
 * can end it, and the SearchView's inner views are found by framework ids to restyle them.
 */
package ru.branedor.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.presentation.fragment.UserListFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;
import rx.functions.Action1;
import rx.functions.Func1;

public class SearchActivity extends BaseActivity {

    /**
     * Built in onCreate. search() does nothing while this is null.
     */
    private UserListFragment searchFragment;

    /**
     * Set only when the search plate and its edit text were both found. Otherwise it stays null,
     * which onDestroy allows for.
     */
    private Subscription searchSubscription;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // A new activity instance starts with this field null, so every onCreate builds a fresh
        // fragment.
        if(searchFragment == null) {
            searchFragment = new UserListFragment();
            searchFragment.setTab(4);
        }

        // replace removes whatever the container already holds, so after recreation the restored
        // fragment is swapped out and just one list remains.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.search_activity_fragment_container,
                        searchFragment,
                        UserListFragment.class.getSimpleName())
                .commit();

        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // A search still waiting out its second is dropped with the screen.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        setupSearchView(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen. Every other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void setupSearchView(Menu menu) {
        // The menu item's action view must be a framework SearchView, or this cast fails.
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setQueryHint(getString(R.string.search_hint));
        // Opens the text field straight away instead of showing a collapsed search icon.
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A query under three characters is reported as handled, so nothing is searched:
                // "ab" is ignored and "abc" searched. For longer queries, returning false lets
                // SearchView run its own default submit handling as well.
                if (query.length() < 3) {
                    return true;
                } else {
                    search(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to SearchView's default handling. Live
                // searching runs through the Rx chain below instead.
                return false;
            }
        });

        // перекрашиваем стандартные элементы SearchView
        View searchPlate = searchView.findViewById(searchView.getContext().getResources()
                .getIdentifier("android:id/search_plate", null, null));

        // Assumes the framework layout has a view with this id. If it were missing,
        // setImageResource would throw NullPointerException.
        ImageView closeButton = (ImageView)searchView.findViewById(
                this.getResources().getIdentifier("android:id/search_close_btn", null, null));
        closeButton.setImageResource(R.drawable.icon_close_big);

        if (searchPlate != null) {
            searchPlate.setBackgroundColor(Color.TRANSPARENT);

            EditText searchPlateEditText = (EditText) searchPlate.findViewById(searchPlate.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null));
            if (searchPlateEditText != null) {
                searchPlateEditText.setTextColor(Color.WHITE);
                searchPlateEditText.setHintTextColor(Color.WHITE);

                // Each change becomes trimmed text, and debounce passes a value on only after 1000
                // ms without another change. For example, typing "anna" quickly yields one search
                // for "anna" a second after the last key. debounce emits on RxJava's computation
                // scheduler, so observeOn moves delivery back to the main thread before the
                // fragment is touched. No minimum length applies on this path.
                searchSubscription = WidgetObservable.text(searchPlateEditText, false)
                        .map(new Func1<OnTextChangeEvent, String>() {
                            @Override
                            public String call(OnTextChangeEvent event) {
                                return extractQueryText(event);
                            }
                        })
                        .debounce(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(new Action1<String>() {
                            @Override
                            public void call(String searchQuery) {
                                logSearch(searchQuery);
                            }
                        })
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String searchQuery) {
                                search(searchQuery);
                            }
                        });
            }

            // курсор поля ввода в цвет текста
            try {
                // Writes TextView's private cursor-drawable field on the edit text. Any exception,
                // including a missing field or a null edit text, is swallowed, so the rest of
                // setup still runs.
                Field cursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                cursorDrawableRes.setAccessible(true);
                cursorDrawableRes.set(searchPlateEditText, 0);
            } catch (Exception e) {
                // skip
            }

            // Also assumes the magnifier icon exists. Zero-size layout params together with GONE
            // take it out of the row entirely.
            final ImageView searchButton = (ImageView)
                    searchView.findViewById(getResources()
                            .getIdentifier("android:id/search_mag_icon", null, null));
            searchButton.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            searchButton.setVisibility(View.GONE);
        }

        // Keeps the field expanded rather than collapsing it to an icon.
        searchView.setIconifiedByDefault(false);
    }

    /**
     * Trimming makes "  anna " and "anna" the same query.
     */
    private static String extractQueryText(OnTextChangeEvent textChangeEvent) {
        return textChangeEvent.text().toString().trim();
    }

    /**
     * Runs in doOnNext for each debounced query, just before search is called.
     */
    static void logSearch(String searchQueryText) {
        AppLog.debug("search: " + searchQueryText);
    }

    /**
     * The title is hidden because the SearchView fills the toolbar. Home shows a custom back
     * arrow, which onOptionsItemSelected handles by finishing.
     */
    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.icon_back_arrow));
        }
    }

    /**
     * Always passes true as the second argument to the fragment.
     */
    private void search(String name) {
        if (searchFragment != null) {
            searchFragment.searchUsers(name, true);
        }
    }
}
