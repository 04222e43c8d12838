/*
 * Feed event that carries the answered question, next to the author and time inherited from Feed.
 */
package ru.branedor.domain.data.feed;

import ru.branedor.domain.data.Question;

/**
 * A user answered a question.
 */
public class FeedAnswer extends Feed {
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
