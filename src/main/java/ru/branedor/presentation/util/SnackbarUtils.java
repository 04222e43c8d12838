/*
 * Shows long-duration snackbars anchored to a given view. The variants with an action button color
 * it main_green and attach one of the package's listener classes. A click on that button comes
 * back here to openSettings, requestAccess, onHiddenNetworkSettings or openLogin, which do the
 * actual work. The clicked view passed to those handlers is never read.
 */
package ru.branedor.presentation.util;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.presentation.activity.LoginActivity;

import rx.functions.Action1;

public class SnackbarUtils {

    public static void showMessage(final View view, int messageStringId) {
        createSnackbar(view, messageStringId).show();
    }

    public static void showMessage(final View view, String messageString) {
        createSnackbar(view, messageString).show();
    }

    public static void showConnectionError(final View view) {
        createSnackbar(view, R.string.err_connection_msg)
                .setActionTextColor(view.getResources().getColor(R.color.main_green))
                .setAction(R.string.settings, SettingsClickListener.create(view))
                .show();
    }

    static void openSettings(View view, View clickedView) {
        IntentHelper.openSettings(view.getContext());
    }

    public static void showAccessError(View view, SocialNetwork network, Action1<SocialNetwork> action) {
        createSnackbar(view, R.string.not_access_this_social_network)
                .setActionTextColor(view.getResources()
                        .getColor(R.color.main_green))
                .setAction(R.string.make_access, AccessClickListener.create(action, network))
                .show();
    }

    /**
     * The raw Action1 receives the network stored when the snackbar was built, not anything taken
     * from the clicked view.
     */
    static void requestAccess(Action1 action, SocialNetwork network, View clickedView) {
        action.call(network);
    }

    public static void showHiddenNetwork(View view, SocialNetwork network, Action1<SocialNetwork> action) {
        createSnackbar(view, R.string.this_sn_hidden)
                .setActionTextColor(view.getResources()
                        .getColor(R.color.main_green))
                .setAction(R.string.settings, HiddenNetworkClickListener.create(action, network))
                .show();
    }

    /**
     * Same callback pattern as requestAccess; what happens next is decided entirely by the action
     * passed to showHiddenNetwork.
     */
    static void onHiddenNetworkSettings(Action1 action, SocialNetwork network, View clickedView) {
        action.call(network);
    }

    public static void showLoginRequired(View view) {
        createSnackbar(view, R.string.need_login_msg)
                .setActionTextColor(view.getResources().getColor(R.color.main_green))
                .setAction(R.string.go_msg_btn, LoginClickListener.create(view))
                .show();
    }

    static void openLogin(View view, View clickedView) {
        // The anchor view's context is cast to Activity, so showLoginRequired needs a view whose
        // context is an Activity; any other context type throws ClassCastException on click.
        LoginActivity.startForGuest((Activity) view.getContext());
    }

    /**
     * Resolves the string resource through the view's context. Nothing is shown until the caller
     * calls show() on the result.
     */
    public static Snackbar createSnackbar(View view, int messageStringId) {
        return Snackbar.make(view, view.getContext().getString(messageStringId), Snackbar.LENGTH_LONG);
    }

    public static Snackbar createSnackbar(View view, String messageString) {
        return Snackbar.make(view, messageString, Snackbar.LENGTH_LONG);
    }
}
