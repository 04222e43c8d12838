/*
 * Same shape as the received-users action but aimed at onUsersUpdated: create binds one
 * PopularView, and each emitted list is forwarded unchanged, with nothing kept between calls.
 */
package ru.branedor.presentation.widget;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Each received list goes to view.onUsersUpdated.
 */
final class PopularUsersUpdatedAction implements Action1<ArrayList<String>> {
	private final PopularView view;

	private PopularUsersUpdatedAction(PopularView view) {
		this.view = view;
	}

	public static Action1<ArrayList<String>> create(PopularView view) {
		return new PopularUsersUpdatedAction(view);
	}

	@Override
	public void call(ArrayList<String> items) {
		view.onUsersUpdated(items);
	}
}
