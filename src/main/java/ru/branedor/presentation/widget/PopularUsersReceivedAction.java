/*
 * An RxJava 1 Action1 for lists of strings: create binds one PopularView, and every emission is
 * forwarded to its onUsersReceived, with no state kept between calls.
 */
package ru.branedor.presentation.widget;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Each received list of URLs is passed on to view.onUsersReceived.
 */
final class PopularUsersReceivedAction implements Action1<ArrayList<String>> {
	private final PopularView view;

	private PopularUsersReceivedAction(PopularView view) {
		this.view = view;
	}

	public static Action1<ArrayList<String>> create(PopularView view) {
		return new PopularUsersReceivedAction(view);
	}

	@Override
	public void call(ArrayList<String> urls) {
		view.onUsersReceived(urls);
	}
}
