/*
 * Final step of the avatar upload chain: it receives the reloaded profile as an untyped value,
 * casts it to UserFull and passes it to EditAvatarFragment to track the change and close the
 * screen.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.UserFull;

import rx.functions.Action1;

final class UserFullAction implements Action1 {

    private final EditAvatarFragment fragment;

    private UserFullAction(final EditAvatarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method for a single param action.
     * @see Action1
     */
    public static Action1 create(final EditAvatarFragment fragment) {
        return new UserFullAction(fragment);
    }

    @Override
    public void call(final Object user) {
        EditAvatarFragment.handleAvatarUploaded(fragment, (UserFull) user);
    }

}
