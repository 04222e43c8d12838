/*
 * Bridges a city row click to FindCityDialog.CityListAdapter by passing the Integer position to
 * onItemClicked.
 */
package ru.branedor.presentation.dialog;

import rx.functions.Action1;

final class PickItemAction implements Action1 {
	private final FindCityDialog.CityListAdapter owner;

	private PickItemAction(FindCityDialog.CityListAdapter owner) {
		this.owner = owner;
	}

	public static Action1 create(FindCityDialog.CityListAdapter owner) {
		return new PickItemAction(owner);
	}

	@Override
	public void call(Object object) {
		this.owner.onItemClicked((Integer) object);
	}
}
