/*
 * Error callback for the first-page gifts request: it hands the Throwable to
 * ChoiceGiftsFragment.onFirstPageError, which stops the spinners and asks the adapter to update
 * its empty view.
 */
package ru.branedor.presentation.fragment.gifts;

import rx.functions.Action1;

final class GiftsRefreshErrorAction implements Action1 {
    private final ChoiceGiftsFragment fragment;

    private GiftsRefreshErrorAction(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ChoiceGiftsFragment fragment) {
        return new GiftsRefreshErrorAction(fragment);
    }

    @Override
    public void call(Object error) {
        fragment.onFirstPageError((Throwable)error);
    }
}
