/*
 * Error callback for a user-gifts request: it casts the emitted error to Throwable and passes it
 * to UserGiftsFragment.onGiftsLoadFailed.
 */
package ru.branedor.presentation.fragment.gifts;

import rx.functions.Action1;

final class UserGiftsErrorAction implements Action1 {
    private final UserGiftsFragment fragment;

    private UserGiftsErrorAction(UserGiftsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(UserGiftsFragment fragment) {
        return new UserGiftsErrorAction(fragment);
    }

    @Override
    public void call(Object error) {
        fragment.onGiftsLoadFailed((Throwable)error);
    }
}
