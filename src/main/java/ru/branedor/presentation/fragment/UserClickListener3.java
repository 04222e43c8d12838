package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.User;

import rx.functions.Action1;

/**
 * Item click handler. The payload must be a User, and its username opens ProfileActivity.
 */
final class UserClickListener3 implements Action1
{
    private final PeopleGridFragment fragment;

    private UserClickListener3(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new UserClickListener3(fragment);
    }

    @Override
    public void call(Object p1)
    {
        fragment.openProfile((User) p1);
    }
}
