/*
 * An RxJava 1 Action1 over a stream of indices: create fixes the view and the raw List once, so
 * every emitted Integer is paired with that same list when showAvatar is called.
 */
package ru.branedor.presentation.widget;

import java.util.List;

import rx.functions.Action1;

/**
 * Holds one list and passes it with each emitted index to showAvatar.
 */
final class PopularShowAvatarAction implements Action1<Integer> {
	private final PopularView view;
	private final List list;

	private PopularShowAvatarAction(PopularView view, List list) {
		this.view = view;
		this.list = list;
	}

	public static Action1<Integer> create(PopularView view, List list) {
		return new PopularShowAvatarAction(view, list);
	}

	@Override
	public void call(Integer integer) {
		view.showAvatar(list, integer);
	}
}
