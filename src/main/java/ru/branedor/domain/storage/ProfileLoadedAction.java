/*
 * A stateless singleton callback that passes a profile loaded from the network to
 * UserStorage.onProfileLoaded.
 */
package ru.branedor.domain.storage;

import ru.branedor.domain.data.UserFull;

import rx.functions.Action1;

final class ProfileLoadedAction implements Action1<UserFull> {

    private static final ProfileLoadedAction instance = new ProfileLoadedAction();

    private ProfileLoadedAction() {
    }

    /**
     * Returned as a raw Action1, so it can be passed to a subscribe call without a type match.
     */
    public static Action1 getInstance() {
        return instance;
    }

    @Override
    public void call(UserFull user) {
        UserStorage.onProfileLoaded(user);
    }
}
