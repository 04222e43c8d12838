/*
 * Holds a posted comment payload, converted to a domain Comment on read, plus a comment count and
 * the comment id.
 */
package ru.branedor.network.api.question.response;

import com.google.gson.annotations.SerializedName;

import ru.branedor.domain.data.Comment;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.CommentObj;

public class PostCommentResponse extends BaseResponse {
    private CommentObj comment;
    /**
     * Read from the JSON key comments, which is separate from the single comment object above.
     */
    private int comments;
    @SerializedName("comment_id")
    private String commentId;

    public Comment getComment() {
        return comment.transform();
    }

    public int getComments() {
        return comments;
    }

    public String getCommentId() {
        return commentId;
    }
}
