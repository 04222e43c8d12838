/*
 * Passes the first-page result to onUsersLoaded, which replaces the whole list; the emitted value
 * must be a List because it is cast without a check.
 */
package ru.branedor.presentation.fragment;

import java.util.List;

import rx.functions.Action1;

final class UsersLoadedListener implements Action1
{
    private final PeopleGridFragment fragment;

    private UsersLoadedListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new UsersLoadedListener(fragment);
    }

    @Override
    public void call(Object users)
    {
        fragment.onUsersLoaded((List) users);
    }
}
