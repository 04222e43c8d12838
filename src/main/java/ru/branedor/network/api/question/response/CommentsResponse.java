/*
 * Carries comment payloads and converts them into domain Comment objects when read.
 */
package ru.branedor.network.api.question.response;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Comment;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.CommentObj;
import ru.branedor.network.util.TransformUtil;

public class CommentsResponse extends BaseResponse {
    /**
     * This field is unannotated, so Gson matches the JSON key comments; it stays empty if that key
     * is absent.
     */
    List<CommentObj> comments = new ArrayList<>();

    public List<Comment> getComments() {
        return TransformUtil.transformCollection(comments, CommentObj::transform);
    }
}
