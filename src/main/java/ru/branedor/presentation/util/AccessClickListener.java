/*
 * Snackbar action listener built by SnackbarUtils.showAccessError; it holds the network and
 * callback from that call and, on click, passes the network to the callback through
 * SnackbarUtils.requestAccess.
 */
package ru.branedor.presentation.util;

import android.view.View;

import ru.branedor.domain.data.SocialNetwork;

import rx.functions.Action1;

final class AccessClickListener implements View.OnClickListener {

    private final Action1 action;
    private final SocialNetwork network;

    private AccessClickListener(Action1 action, SocialNetwork network) {
        this.action = action;
        this.network = network;
    }

    public static View.OnClickListener create(Action1 action, SocialNetwork network) {
        return new AccessClickListener(action, network);
    }

    @Override
    public void onClick(View v) {
        SnackbarUtils.requestAccess(action, network, v);
    }
}
