package ru.branedor.presentation.fragment;

import ru.branedor.presentation.adapter.PeopleAdapter;

/**
 * Created only through create, which gives the adapter a LoadMoreCallback bound to one fragment.
 */
final class LoadMoreHandler implements PeopleAdapter.LoadMoreCallback {

    private final UserListFragment owner;

    private LoadMoreHandler(UserListFragment owner) {
        this.owner = owner;
    }

    public static PeopleAdapter.LoadMoreCallback create(UserListFragment owner) {
        return new LoadMoreHandler(owner);
    }

}
