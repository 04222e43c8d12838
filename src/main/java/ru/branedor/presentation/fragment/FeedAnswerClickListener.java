/*
 * Hands each answer-item click in the feed, with its position, to
 * FriendsFeedsFragment.onAnswerClicked, which opens the detail screen for the answer's question.
 * The private constructor leaves create as the only way to build one.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.data.feed.FeedAnswer;
import ru.branedor.presentation.adapter2.feed.FeedAnswerHolder;

final class FeedAnswerClickListener implements FeedAnswerHolder.AnswerClickListener {

    private final FriendsFeedsFragment fragment;

    private FeedAnswerClickListener(FriendsFeedsFragment fragment) {
        this.fragment = fragment;
    }

    public static FeedAnswerHolder.AnswerClickListener create(FriendsFeedsFragment receiver) {
        return new FeedAnswerClickListener(receiver);
    }

    @Override
    public void onClick(FeedAnswer answer, int position) {
        fragment.onAnswerClicked(answer, position);
    }
}
