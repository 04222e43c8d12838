/*
 * Models a question and its answer as received from the network and converts it into the domain
 * Question. transform copies the scalar fields and converts the recipient, sender and media
 * through their own transform methods. It turns the nested comment and like holders into lists
 * plus counts through TransformUtil. The getters for comment and like counts and lists read
 * straight through those holders.
 */
package ru.branedor.network.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import ru.branedor.domain.data.Question;
import ru.branedor.network.data.collectionholder.Comments;
import ru.branedor.network.data.collectionholder.Likes;
import ru.branedor.network.util.TransformUtil;

public class QuestionObj implements Serializable {
    private String id, question, answer;
    private int time;
    private boolean qotd;
    private boolean removable;
    private boolean sponsored;

    @SerializedName("comments_allowed")
    private boolean commentsAllowed;
    /**
     * Holder for the comment list and total count; it may be absent, which transform tolerates.
     */
    private Comments comments;

    private UserObj to;
    private MediaObj media;
    private Likes likes;

    private UserObj from;

    public Question transform() {
        Question question = new Question();

        question.setQuestion(this.question);
        question.setAnswer(this.answer);
        question.setTime(getTime());
        question.setCommentsAllowed(this.commentsAllowed);
        question.setId(this.id);
        question.setQotd(this.qotd);
        question.setRemovable(this.removable);
        question.setSponsored(this.sponsored);
        // Each nested user or media object is optional; a missing one stays null in the result
        // instead of being transformed.
        question.setTo(to != null ? to.transform() : null);
        question.setMedia(media != null ? media.transform() : null);
        question.setFrom(from != null ? from.transform() : null);

        // Without a comments holder the comment list and count are not set at all, so the Question
        // keeps whatever values it was constructed with.
        if (comments != null) {
            question.setComments(TransformUtil.transformCollection(comments.getComments(),
                    c -> c.transform()));
            question.setCommentCount(comments.getCount());
        }

        if (likes != null) {
            question.setLikes(TransformUtil.transformCollection(likes.getLikes(),
                    l -> l.transform()));
            // isLiked reads from the likes holder, so it is only called inside this null check.
            question.setLiked(isLiked());
            question.setLikeCount(likes.getCount());
        }

        return question;
    }

    public boolean isRemovable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public MediaObj getMedia() {
        return media;
    }

    public void setMedia(MediaObj media) {
        this.media = media;
    }

    public boolean isSponsored() {
        return sponsored;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public UserObj getTo() {
        return to;
    }

    public void setTo(UserObj to) {
        this.to = to;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isQotd() {
        return qotd;
    }

    public void setQotd(boolean qotd) {
        this.qotd = qotd;
    }

    public boolean isCommentsAllowed() {
        return commentsAllowed;
    }

    public void setCommentsAllowed(boolean commentsAllowed) {
        this.commentsAllowed = commentsAllowed;
    }

    /**
     * This getter and the other comment and like getters below dereference the holder directly, so
     * they need comments or likes to have been present in the payload.
     */
    public int getCommentsCount() {
        return comments.getCount();
    }

    public List<CommentObj> getComments() {
        return comments.getComments();
    }

    public int getLikesCount() {
        return likes.getCount();
    }

    public boolean isLiked() {
        return likes.isLiked();
    }

    public List<UserObj> getLikes() {
        return likes.getLikes();
    }
}
