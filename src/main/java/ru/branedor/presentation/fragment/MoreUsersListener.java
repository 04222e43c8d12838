/*
 * Hands the result of a next-page request to the fragment's onMoreUsersLoaded.
 */
package ru.branedor.presentation.fragment;

import java.util.List;

import rx.functions.Action1;

final class MoreUsersListener implements Action1
{
    private final PeopleGridFragment fragment;

    private MoreUsersListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new MoreUsersListener(fragment);
    }

    @Override
    public void call(Object users)
    {
        // The emitted value is cast to List without a check, so the subscribed request must emit a
        // List.
        fragment.onMoreUsersLoaded((List) users);
    }
}
