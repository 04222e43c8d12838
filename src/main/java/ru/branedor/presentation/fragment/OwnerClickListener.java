package ru.branedor.presentation.fragment;

import android.view.View;

/**
 * Forwards view clicks to the fragment's onNameClicked. Callers get it only through create(), typed
 * as a plain OnClickListener.
 */
final class OwnerClickListener
        implements View.OnClickListener
{
    private final AnswerNewQuestionFragment fragment;

    private OwnerClickListener(AnswerNewQuestionFragment fragment)
    {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(
            AnswerNewQuestionFragment fragment)
    {
        return new OwnerClickListener(fragment);
    }

    @Override
    public void onClick(View view)
    {
        fragment.onNameClicked(view);
    }
}
