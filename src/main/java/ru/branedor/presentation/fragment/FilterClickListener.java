/*
 * Routes clicks on the filter panel to the fragment's onFilterClick, which opens the filter
 * screen; instances are made only through create.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

final class FilterClickListener implements View.OnClickListener
{
    private final PeopleGridFragment fragment;

    private FilterClickListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(PeopleGridFragment fragment)
    {
        return new FilterClickListener(fragment);
    }

    @Override
    public void onClick(View v)
    {
        fragment.onFilterClick(v);
    }
}
