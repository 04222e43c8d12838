/*
 * Maps a feed entry whose TYPE is "question" to a domain FeedAnswer. Shared fields are filled
 * through fillData, and the nested QuestionObj is converted by its own transform and set as the
 * question.
 */
package ru.branedor.network.data.feed;

import java.io.Serializable;

import ru.branedor.domain.data.feed.Feed;
import ru.branedor.domain.data.feed.FeedAnswer;
import ru.branedor.network.data.QuestionObj;

public class FeedQuestionObj extends FeedObj implements Serializable {
    public static final String TYPE = "question";
    private QuestionObj question;

    @Override
    public Feed transform() {
        FeedAnswer feed = new FeedAnswer();
        fillData(feed);
        feed.setQuestion(question.transform());
        return feed;
    }

    public QuestionObj getQuestion() {
        return question;
    }

    public void setQuestion(QuestionObj question) {
        this.question = question;
    }
}
