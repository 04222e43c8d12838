/*
 * Shows the signed-in user's current login as read-only text, sets the action bar title and adds
 * the shared OK menu. The username is read once when the view is created, so a change made
 * elsewhere shows only after the view is rebuilt.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.user.CurrentUserHelper;
import ru.branedor.presentation.activity.SettingsActivity;

public class ChangeLoginFragment extends SubscriptionFragment {
    private TextView currentLoginView;

    public static Fragment newInstance() {
        return new ChangeLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_login_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        showCurrentLogin();
        setupActionBar();
        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.change_fragment_menu, menu);
    }

    private void setupActionBar() {
        // The cast means the fragment must be hosted by SettingsActivity; any other host throws
        // ClassCastException here.
        ActionBar actionBar = ((SettingsActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) actionBar.setTitle(R.string.change_login_title);
    }

    private void bindViews(View view) {
        currentLoginView = (TextView) view.findViewById(R.id.change_login_current);
    }

    private void showCurrentLogin() {
        currentLoginView.setText(CurrentUserHelper.getCurrentUsername());
    }
}
