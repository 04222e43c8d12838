/*
 * Notification that carries the liked question; like the other subtypes, it adds just this one
 * field to Notification.
 */
package ru.branedor.domain.data.notification;

import ru.branedor.domain.data.Question;

/**
 * Someone liked one of the current user's answers.
 */
public class NotificationLike extends Notification {
    private Question question;

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
