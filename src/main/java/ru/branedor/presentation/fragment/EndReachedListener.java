/*
 * Forwards the grid adapter's load-more callback to the fragment's loadMore, passing the page
 * number through unchanged; instances are made only through the static create method.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.adapter.PeopleGridAdapter;

final class EndReachedListener implements PeopleGridAdapter.LoadMoreListener
{
    private final PeopleGridFragment fragment;

    private EndReachedListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static PeopleGridAdapter.LoadMoreListener create(PeopleGridFragment fragment)
    {
        return new EndReachedListener(fragment);
    }

    @Override
    public void onLoadMore(int page)
    {
        fragment.loadMore(page);
    }
}
