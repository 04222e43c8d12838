/*
 * Lets an Rx subscription deliver its result straight to a FindCityDialog without an anonymous
 * class, with the dialog fixed when create is called.
 */
package ru.branedor.presentation.dialog;

import java.util.List;

import rx.functions.Action1;

/**
 * Routes an Rx item to FindCityDialog.showCities. The item must be a List, or the cast throws.
 */
final class ShowCitiesAction implements Action1 {
	private final FindCityDialog owner;

	private ShowCitiesAction(FindCityDialog owner) {
		this.owner = owner;
	}

	public static Action1 create(FindCityDialog owner) {
		return new ShowCitiesAction(owner);
	}

	@Override
	public void call(Object object) {
		// The List is raw, so element types are not checked here, and a null item passes the cast.
		this.owner.showCities((List) object);
	}
}
