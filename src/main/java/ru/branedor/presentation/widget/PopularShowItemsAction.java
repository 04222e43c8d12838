package ru.branedor.presentation.widget;

import java.util.List;

import rx.functions.Action1;

/**
 * Each received list of image URLs starts view.startWaveAnimation.
 */
final class PopularShowItemsAction implements Action1<List<String>> {
	private final PopularView view;

	private PopularShowItemsAction(PopularView view) {
		this.view = view;
	}

	public static Action1<List<String>> create(PopularView view) {
		return new PopularShowItemsAction(view);
	}

	@Override
	public void call(List<String> imageUrls) {
		view.startWaveAnimation(imageUrls);
	}
}
