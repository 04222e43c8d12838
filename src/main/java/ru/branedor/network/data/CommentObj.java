/*
 * Wire form of an answer comment. transform builds a domain Comment with the same id, text, time
 * and removable flag, and converts the author through UserObj.transform.
 */
package ru.branedor.network.data;

import java.io.Serializable;

import ru.branedor.domain.data.Comment;

public class CommentObj implements Serializable {
    private String id;
    private String comment;
    private long time;
    private boolean removable;

    /**
     * Null for an anonymous comment.
     */
    private UserObj from;

    public Comment transform() {
        Comment result = new Comment();
        result.setId(id);
        result.setComment(comment);
        result.setTime(time);
        result.setRemovable(removable);
        // The null check lets an anonymous comment convert without failing; its author stays null.
        result.setFrom(from != null ? from.transform() : null);
        return result;
    }
}
