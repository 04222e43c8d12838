/*
 * Success callback for a user-gifts request: it casts the emitted value to UserGiftsResponse and
 * passes it to UserGiftsFragment.onGiftsLoaded. A value of any other type throws
 * ClassCastException.
 */
package ru.branedor.presentation.fragment.gifts;

import ru.branedor.network.api.profile.response.UserGiftsResponse;

import rx.functions.Action1;

final class UserGiftsResponseAction implements Action1 {
    private final UserGiftsFragment fragment;

    private UserGiftsResponseAction(UserGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(UserGiftsFragment fragment) {
        return new UserGiftsResponseAction(fragment);
    }

    @Override
    public void call(Object response) {
        fragment.onGiftsLoaded((UserGiftsResponse)response);
    }
}
