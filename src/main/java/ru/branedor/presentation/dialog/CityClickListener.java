/*
 * Rx action bound to one FindCityDialog; each city it receives is cast and passed to that dialog's
 * onCityChosen, including the null of the "any city" row.
 */
package ru.branedor.presentation.dialog;

import ru.branedor.domain.data.City;

import rx.functions.Action1;

final class CityClickListener implements Action1 {

    private final FindCityDialog dialog;

    private CityClickListener(FindCityDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(FindCityDialog dialog) {
        return new CityClickListener(dialog);
    }

    @Override
    public void call(Object city) {
        dialog.onCityChosen((City) city);
    }
}
