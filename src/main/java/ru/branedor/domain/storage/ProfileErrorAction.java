/*
 * A stateless singleton callback that forwards a failed profile request's error to
 * UserStorage.onProfileError.
 */
package ru.branedor.domain.storage;

import rx.functions.Action1;

final class ProfileErrorAction implements Action1<Throwable> {

    private static final ProfileErrorAction instance = new ProfileErrorAction();

    private ProfileErrorAction() {
    }

    /**
     * Returns a raw Action1, so it fits any subscribe call without a type match.
     */
    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(Throwable throwable) {
        UserStorage.onProfileError(throwable);
    }
}
