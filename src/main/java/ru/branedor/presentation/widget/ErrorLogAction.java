/*
 * A single shared error callback with no state that hands each Throwable to the app Logger;
 * getInstance always returns the same object.
 */
package ru.branedor.presentation.widget;

import ru.branedor.presentation.util.Logger;

import rx.functions.Action1;

final class ErrorLogAction implements Action1<Throwable> {
	private static final ErrorLogAction INSTANCE = new ErrorLogAction();

	private ErrorLogAction() {
	}

	public static Action1<Throwable> getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Throwable e) {
		Logger.logThrowable(e);
	}
}
