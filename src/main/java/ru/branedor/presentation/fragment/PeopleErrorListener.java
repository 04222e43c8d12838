/*
 * Passes a failed first-page request on to the fragment's onLoadError, which hides the footer and
 * stops refreshing.
 */
package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final class PeopleErrorListener implements Action1
{
    private final PeopleGridFragment fragment;

    private PeopleErrorListener(PeopleGridFragment fragment)
    {
        this.fragment = fragment;
    }

    public static Action1 create(PeopleGridFragment fragment)
    {
        return new PeopleErrorListener(fragment);
    }

    @Override
    public void call(Object error)
    {
        fragment.onLoadError((Throwable) error);
    }
}
