/*
 * A callback that, for each emitted SocialNetwork, calls SocialNetworkButton's static
 * notifyFragment with the FragmentManager captured at creation. The action holds that manager for
 * its whole lifetime.
 */
package ru.branedor.presentation.widget;

import android.app.FragmentManager;

import ru.branedor.domain.data.SocialNetwork;

import rx.functions.Action1;

final class SocialNetworkDialogAction implements Action1<SocialNetwork> {
	private final FragmentManager manager;

	private SocialNetworkDialogAction(FragmentManager manager) {
		this.manager = manager;
	}

	public static Action1<SocialNetwork> create(FragmentManager manager) {
		return new SocialNetworkDialogAction(manager);
	}

	@Override
	public void call(SocialNetwork socialNetwork) {
		SocialNetworkButton.notifyFragment(manager, socialNetwork);
	}
}
