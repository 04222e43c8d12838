/*
 * Stateless singleton Rx mapping function that turns each text-change event from the search field
 * into a plain String through FindCityDialog.extractText.
 */
package ru.branedor.presentation.dialog;

import rx.android.widget.OnTextChangeEvent;
import rx.functions.Func1;

final class CityTextExtractor implements Func1 {

    private static final CityTextExtractor INSTANCE = new CityTextExtractor();

    private CityTextExtractor() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object event) {
        return FindCityDialog.extractText((OnTextChangeEvent) event);
    }
}
