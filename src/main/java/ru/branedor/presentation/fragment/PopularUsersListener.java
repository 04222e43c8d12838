/*
 * Delivers the popular-users result, cast unchecked to ArrayList, to the fragment's
 * showPopularUsers, which passes it to the popular view in the grid header.
 */
package ru.branedor.presentation.fragment;

import java.util.ArrayList;

import rx.functions.Action1;

final class PopularUsersListener implements Action1
{
    private final PeopleGridFragment fragment;

    private PopularUsersListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new PopularUsersListener(fragment);
    }

    @Override
    public void call(Object users)
    {
        fragment.showPopularUsers((ArrayList) users);
    }
}
