package ru.branedor.presentation.fragment;

import ru.branedor.presentation.adapter.PeopleAdapter;

/**
 * Created only through create, which gives the adapter a Callback2 bound to one fragment.
 */
final class LoadMoreHandler implements PeopleAdapter.Callback2 {

    private final UserListFragment owner;

    private LoadMoreHandler(UserListFragment owner) {
        this.owner = owner;
    }

    public static PeopleAdapter.Callback2 create(UserListFragment owner) {
        return new LoadMoreHandler(owner);
    }

}
