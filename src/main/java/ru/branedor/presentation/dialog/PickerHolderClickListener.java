/*
 * Passes a click on a city row to its CityViewHolder's onItemClick, together with the view that
 * was clicked.
 */
package ru.branedor.presentation.dialog;

import android.view.View;

final class PickerHolderClickListener implements View.OnClickListener {
	private final FindCityDialog.CityListAdapter.CityViewHolder owner;

	private PickerHolderClickListener(FindCityDialog.CityListAdapter.CityViewHolder owner) {
		this.owner = owner;
	}

	public static View.OnClickListener create(FindCityDialog.CityListAdapter.CityViewHolder owner) {
		return new PickerHolderClickListener(owner);
	}

	@Override
	public void onClick(View view) {
		this.owner.onItemClick(view);
	}
}
