/*
 * Passes a failed next-page request on to the fragment's onLoadError, the same handler a failed
 * first page uses.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class LoadMoreErrorListener implements Action1
{
    private final PeopleGridFragment fragment;

    private LoadMoreErrorListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new LoadMoreErrorListener(fragment);
    }

    @Override
    public void call(Object error)
    {
        // The raw Action1 value is cast without a check, so an error that is not a Throwable
        // throws ClassCastException.
        fragment.onLoadError((Throwable) error);
    }
}
