/*
 * A single shared error callback with no state that passes each Throwable to PopularView's static
 * user-error logging. Every caller reuses the one instance.
 */
package ru.branedor.presentation.widget;

import rx.functions.Action1;

final class PopularErrorLogAction implements Action1<Throwable> {
	private static final PopularErrorLogAction INSTANCE = new PopularErrorLogAction();

	private PopularErrorLogAction() {
	}

	public static Action1<Throwable> getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Throwable throwable) {
		PopularView.logUsersError(throwable);
	}
}
