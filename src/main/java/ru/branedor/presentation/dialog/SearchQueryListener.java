/*
 * Rx action bound to one FindCityDialog; each debounced query string it receives is cast and
 * handed to that dialog's search, which starts a new request.
 */
package ru.branedor.presentation.dialog;

import rx.functions.Action1;

final class SearchQueryListener implements Action1 {

    private final FindCityDialog dialog;

    private SearchQueryListener(FindCityDialog dialog) {
        this.dialog = dialog;
    }

    public static Action1 create(FindCityDialog dialog) {
        return new SearchQueryListener(dialog);
    }

    @Override
    public void call(Object newText) {
        dialog.search((String) newText);
    }
}
