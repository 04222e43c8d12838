/*
 * Maps a comment notification to a domain NotificationComment. NotificationObj.fillData sets the
 * shared, id and read fields, and the nested response QuestionObj is converted to become the
 * notification's question.
 */
package ru.branedor.network.data.notification;

import ru.branedor.domain.data.notification.Notification;
import ru.branedor.domain.data.notification.NotificationComment;
import ru.branedor.network.data.QuestionObj;

public class NotificationCommentObj extends NotificationObj {
    public static final String TYPE = "comment";
    private QuestionObj response;

    @Override
    public Notification transform() {
        NotificationComment comment = new NotificationComment();
        fillData(comment);

        comment.setQuestion(response.transform());

        return comment;
    }
}
