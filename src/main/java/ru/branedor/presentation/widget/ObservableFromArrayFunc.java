/*
 * A single shared function with no state that turns an Integer array into an Observable emitting
 * each element in array order. An empty array gives an Observable that completes without emitting
 * anything.
 */
package ru.branedor.presentation.widget;

import rx.Observable;
import rx.functions.Func1;

final class ObservableFromArrayFunc implements Func1<Integer[], Observable<Integer>> {
	private static final ObservableFromArrayFunc INSTANCE = new ObservableFromArrayFunc();

	private ObservableFromArrayFunc() {
	}

	public static Func1<Integer[], Observable<Integer>> getInstance() {
		return INSTANCE;
	}

	@Override
	public Observable<Integer> call(Integer[] indexes) {
		return Observable.from(indexes);
	}
}
