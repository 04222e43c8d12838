/*
 * Notification whose payload is the question that was commented on; author, time, id and read
 * state are inherited.
 */
package ru.branedor.domain.data.notification;

import ru.branedor.domain.data.Question;

/**
 * Someone commented on an answer; question is the commented one.
 */
public class NotificationComment extends Notification {
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
