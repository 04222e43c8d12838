/*
 * Mutable serializable record of one question: text, answer, time, flags, author, addressee,
 * optional photo, comments and likes. The comment and like counts are kept apart from the lists,
 * so setting one never updates the other. getFormattedTime is the only derived value, computed
 * from the stored seconds on each call.
 */
package ru.branedor.domain.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.branedor.App;
import ru.branedor.presentation.util.FormatUtils;

/**
 * A question and, once answered, its answer, with its comments and likes. Built by
 * QuestionObj.transform().
 */
public class Question implements Serializable {
    private String id;
    private String question;
    private String answer;

    /**
     * Unix time in seconds.
     */
    private int time;
    private boolean commentsAllowed;
    private boolean qotd;
    private boolean removable;
    private boolean sponsored;

    /**
     * Null when the question was asked anonymously.
     */
    private User from;
    private User to;
    private Media media;

    /**
     * Comments and likes are typed as List but set from ArrayList, so their setters accept only
     * ArrayList.
     */
    private List<Comment> comments;
    /**
     * Set independently of comments, so a question may carry a count with no comment list loaded.
     */
    private int commentCount;
    private List<User> likes;
    /**
     * Whether the current user liked the question is stored as sent, and setLiked does not change
     * likeCount.
     */
    private boolean liked;
    private int likeCount;

    /**
     * The time as a relative date ("today", "yesterday" or dd.MM.yy).
     */
    public String getFormattedTime() {
        // Uses the static application context, so it needs App.onCreate to have run. The stored
        // seconds are passed as they are to FormatUtils.
        return FormatUtils.formatRelativeDate(App.getAppContext(), time);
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

    /**
     * Returns raw seconds as an int, unlike Comment and Gift, which hold a long.
     */
    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setCommentsAllowed(boolean commentsAllowed) {
        this.commentsAllowed = commentsAllowed;
    }

    public boolean isQotd() {
        return qotd;
    }

    public void setQotd(boolean qotd) {
        this.qotd = qotd;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    public User getFrom() {
        return from;
    }

    public void setFrom(User from) {
        this.from = from;
    }

    public User getTo() {
        return to;
    }

    public void setTo(User to) {
        this.to = to;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setComments(ArrayList<Comment> comments) {
        this.comments = comments;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<User> getLikes() {
        return likes;
    }

    /**
     * Replaces the list reference and leaves likeCount as it was.
     */
    public void setLikes(ArrayList<User> likes) {
        this.likes = likes;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
