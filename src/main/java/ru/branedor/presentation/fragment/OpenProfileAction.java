/*
 * Raw Rx Action1 that routes each emitted item to PeopleGridFragment.openProfile.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.User;

import rx.functions.Action1;

/**
 * Item click handler. The payload must be a User, and its username opens ProfileActivity.
 */
final class OpenProfileAction implements Action1
{
    private final PeopleGridFragment fragment;

    private OpenProfileAction(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new OpenProfileAction(fragment);
    }

    @Override
    public void call(Object user)
    {
        // A null item passes the cast and reaches openProfile as null. Any item that is not a User
        // throws ClassCastException.
        fragment.openProfile((User) user);
    }
}
