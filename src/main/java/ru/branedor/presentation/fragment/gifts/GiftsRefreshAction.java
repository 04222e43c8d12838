/*
 * Success callback for the first-page gifts request at offset 0: it casts the value to
 * GiftsResponse and calls ChoiceGiftsFragment.onFirstPageLoaded. That method replaces the
 * adapter's gifts and re-enables paging.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.network.api.pay.response.GiftsResponse;

import rx.functions.Action1;

final class GiftsRefreshAction implements Action1 {
    private final ChoiceGiftsFragment fragment;

    private GiftsRefreshAction(ChoiceGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(ChoiceGiftsFragment fragment) {
        return new GiftsRefreshAction(fragment);
    }

    @Override
    public void call(Object response) {
        fragment.onFirstPageLoaded((GiftsResponse)response);
    }
}
