/*
 * Maps a like notification to a domain NotificationLike, whose question is built from the
 * converted response.
 */
package ru.branedor.network.data.notification;

import ru.branedor.user.CurrentUserHelper;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.notification.Notification;
import ru.branedor.domain.data.notification.NotificationLike;
import ru.branedor.network.data.QuestionObj;

public class NotificationLikeObj extends NotificationObj {
    public static final String TYPE = "like";
    private QuestionObj response;

    @Override
    public Notification transform() {
        NotificationLike like = new NotificationLike();
        fillData(like);
        Question question = response.transform();
        // The question's recipient is set to the signed-in user from CurrentUserHelper, replacing
        // any recipient the conversion may have set.
        question.setTo(CurrentUserHelper.getCurrentUser());
        like.setQuestion(question);
        return like;
    }
}
