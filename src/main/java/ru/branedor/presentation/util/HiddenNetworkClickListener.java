/*
 * Snackbar action listener built by SnackbarUtils.showHiddenNetwork; it stores the network and
 * callback and, on click, passes the network to that callback through
 * SnackbarUtils.onHiddenNetworkSettings. The clicked view itself is never read.
 */
package ru.branedor.presentation.util;

import android.view.View;

import ru.branedor.domain.data.SocialNetwork;

import rx.functions.Action1;

final class HiddenNetworkClickListener implements View.OnClickListener {

    private final Action1 action;
    private final SocialNetwork network;

    private HiddenNetworkClickListener(Action1 action, SocialNetwork network) {
        this.action = action;
        this.network = network;
    }

    public static View.OnClickListener create(Action1 action, SocialNetwork network) {
        return new HiddenNetworkClickListener(action, network);
    }

    @Override
    public void onClick(View v) {
        SnackbarUtils.onHiddenNetworkSettings(action, network, v);
    }
}
