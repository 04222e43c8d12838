/*
 * A stateless Func1 that turns a text-change event into its current text through
 * InterestSearchDialog.textOf, so one shared instance is enough.
 */
package ru.branedor.presentation.dialog;

import rx.android.widget.OnTextChangeEvent;
import rx.functions.Func1;

final class EventTextFunc implements Func1 {
	private static final EventTextFunc INSTANCE = new EventTextFunc();

	private EventTextFunc() {
	}

	public static Func1 get() {
		return INSTANCE;
	}

	@Override
	public Object call(Object object) {
		return InterestSearchDialog.textOf((OnTextChangeEvent) object);
	}
}
