/*
 * Error callback for a next-page gifts request: it casts the error to Throwable and calls
 * ChoiceGiftsFragment.onNextPageError. That method only hides the loading footer and leaves paging
 * enabled.
 */
package ru.branedor.presentation.fragment.gifts;

import rx.functions.Action1;

final class GiftsPageErrorAction implements Action1 {
    private final ChoiceGiftsFragment fragment;

    private GiftsPageErrorAction(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ChoiceGiftsFragment fragment) {
        return new GiftsPageErrorAction(fragment);
    }

    @Override
    public void call(Object error) {
        fragment.onNextPageError((Throwable)error);
    }
}
