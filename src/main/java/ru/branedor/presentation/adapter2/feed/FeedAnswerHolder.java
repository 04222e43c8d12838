/*
 * Shows a feed entry about an answer. FeedViewHolder fills the shared header, and this holder adds
 * the question text, the question's author as the source line, a comment type icon and
 * sex-specific titles. A tap anywhere on the row passes the bound FeedAnswer and its position to
 * AnswerClickListener.
 */
package ru.branedor.presentation.adapter2.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedAnswer;

public class FeedAnswerHolder extends FeedViewHolder {
    private final TextView contentView;

    /**
     * Set on each bind and read by the row click, so the click reports the item currently shown;
     * it is null before the first bind.
     */
    private FeedAnswer answer;

    public static FeedAnswerHolder create(ViewGroup parent,
                                          FeedItemListener listener,
                                          AnswerClickListener answerListener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View itemView = inflater.inflate(R.layout.feed_answer_list_item, parent, false);
        return new FeedAnswerHolder(itemView, listener, answerListener);
    }

    public FeedAnswerHolder(View itemView, FeedItemListener listener, final AnswerClickListener answerListener) {
        super(itemView, listener);

        contentView = (TextView) itemView.findViewById(R.id.feed_content);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClick(answerListener, view);
            }
        });

        // The type icon is the same for every item of this holder class, so it is set once here
        // rather than on each bind.
        typeIconView.setImageResource(R.drawable.ic_comment);
    }

    private void notifyClick(AnswerClickListener answerListener, View view) {
        answerListener.onClick(answer, position);
    }

    @Override
    public void bind(Feed item, int position) {
        // super.bind runs first: it records the position and the user and picks the title through
        // the overrides below.
        super.bind(item, position);

        // The item must be a FeedAnswer; any other Feed subtype throws ClassCastException here.
        answer = (FeedAnswer) item;

        bindSource(answer.getQuestion().getFrom());
        contentView.setText(answer.getQuestion().getQuestion());
    }

    @Override
    protected void showFemaleTitle() {
        titleView.setText(R.string.feed_answer_f_title);
    }

    @Override
    protected void showMaleTitle() {
        titleView.setText(R.string.feed_answer_m_title);
    }

    public interface AnswerClickListener {
        void onClick(FeedAnswer answer, int position);
    }
}
