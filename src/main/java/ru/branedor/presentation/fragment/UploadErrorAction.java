package ru.branedor.presentation.fragment;

import rx.functions.Action1;

final /* synthetic */ class UploadErrorAction implements Action1 {

    private final AnswerQuestionFragment owner;

    private UploadErrorAction(final AnswerQuestionFragment owner) {
        this.owner = owner;
    }

    /**
     * Factory method for a single param action.
     * @see Action1
     */
    public static Action1 create(final AnswerQuestionFragment owner) {
        return new UploadErrorAction(owner);
    }

    @Override
    public void call(final Object __ignored) {
        // Hands the upload error to access$4100. Values that are not Throwable throw
        // ClassCastException at this cast.
        AnswerQuestionFragment.access$4100(owner, (Throwable) __ignored);
    }

}
