/*
 * A single shared callback with no state that passes each emitted Long tick to
 * PopularView.logNextUpdate.
 */
package ru.branedor.presentation.widget;

import rx.functions.Action1;

final class PopularTimeAction implements Action1<Long> {
	private static final PopularTimeAction INSTANCE = new PopularTimeAction();

	private PopularTimeAction() {
	}

	public static Action1<Long> getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Long tick) {
		PopularView.logNextUpdate(tick);
	}
}
