/*
 * Turns a swipe-to-refresh gesture into the fragment's reload, which requests the first page again
 * with the current filter; the spinner stops once that load succeeds or fails.
 */
package ru.branedor.presentation.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class PeopleRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    private final PeopleGridFragment fragment;

    private PeopleRefreshListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static SwipeRefreshLayout.OnRefreshListener create(PeopleGridFragment fragment)
    {
        return new PeopleRefreshListener(fragment);
    }

    @Override
    public void onRefresh()
    {
        fragment.reload();
    }
}
