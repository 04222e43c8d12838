package ru.branedor.presentation.widget;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;

/**
 * Stateless, so one shared instance; each Long becomes the Observable from
 * PopularView.fetchSmsLive.
 */
final class PopularTimeMapper implements Func1<Long, Observable<ArrayList<String>>> {
	private static final PopularTimeMapper INSTANCE = new PopularTimeMapper();

	private PopularTimeMapper() {
	}

	public static Func1<Long, Observable<ArrayList<String>>> getInstance() {
		return INSTANCE;
	}

	@Override
	public Observable<ArrayList<String>> call(Long aLong) {
		return PopularView.fetchSmsLive(aLong);
	}
}
