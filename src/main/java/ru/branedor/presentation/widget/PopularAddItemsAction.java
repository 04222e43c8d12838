package ru.branedor.presentation.widget;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Each received list of URLs is passed on to view.onUsersReceived.
 */
final class PopularAddItemsAction implements Action1<ArrayList<String>> {
	private final PopularView view;

	private PopularAddItemsAction(PopularView view) {
		this.view = view;
	}

	public static Action1<ArrayList<String>> create(PopularView view) {
		return new PopularAddItemsAction(view);
	}

	@Override
	public void call(ArrayList<String> urls) {
		view.onUsersReceived(urls);
	}
}
