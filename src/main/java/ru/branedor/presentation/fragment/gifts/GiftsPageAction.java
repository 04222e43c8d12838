/*
 * Success callback for a next-page gifts request: it casts the emitted value to GiftsResponse and
 * passes it to ChoiceGiftsFragment.onNextPageLoaded, which either appends the gifts or ends
 * paging.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.network.api.pay.response.GiftsResponse;

import rx.functions.Action1;

final class GiftsPageAction implements Action1 {
    private final ChoiceGiftsFragment fragment;

    private GiftsPageAction(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ChoiceGiftsFragment fragment) {
        return new GiftsPageAction(fragment);
    }

    @Override
    public void call(Object response) {
        fragment.onNextPageLoaded((GiftsResponse)response);
    }
}
