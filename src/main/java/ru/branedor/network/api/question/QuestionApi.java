/*
 * Declares the Retrofit endpoints for questions, answers, comments, likes and media uploads, each
 * posting to a fixed path and returning an RxJava Observable of the parsed response. Every method
 * except attachMedia is form-encoded, so its map entries become form fields. attachMedia sends a
 * multipart body instead.
 */
package ru.branedor.network.api.question;

import java.util.HashMap;
import java.util.Map;

import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.PartMap;
import retrofit.mime.TypedFile;

import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.question.response.AnswerResponse;
import ru.branedor.network.api.question.response.AnswersResponse;
import ru.branedor.network.api.question.response.CommentsResponse;
import ru.branedor.network.api.question.response.DeleteAnswerResponse;
import ru.branedor.network.api.question.response.DeleteQuestionResponse;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.network.api.question.response.MediaResponse;
import ru.branedor.network.api.question.response.PostCommentResponse;
import ru.branedor.network.api.question.response.QuestionsResponse;

import rx.Observable;

public interface QuestionApi {

    /**
     * The map carries the parameters built by QuestionRestClient, and Retrofit adds every entry as
     * a form field.
     */
    @FormUrlEncoded
    @POST("/questions/inbox")
    Observable<QuestionsResponse> getInboxQuestions(@FieldMap Map<String, String> map);

    /**
     * askQuestion and answerQuestion declare HashMap rather than Map, as does attachMedia's part
     * map, so the builder result passed to them must be a HashMap for the callers to compile.
     */
    @FormUrlEncoded
    @POST("/question/ask")
    Observable<BaseResponse> askQuestion(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("/question/answer")
    Observable<BaseResponse> answerQuestion(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("/question/delete")
    Observable<DeleteQuestionResponse> deleteQuestion(@FieldMap Map<String, String> map);

    /**
     * The file goes out as the part named media, and each entry of otherParts becomes a separate
     * part beside it.
     */
    @Multipart
    @POST("/media/attach")
    Observable<MediaResponse> attachMedia(@Part("media") TypedFile file, @PartMap HashMap<String, String> otherParts);
    //attach media

    @FormUrlEncoded
    @POST("/question/comments")
    Observable<CommentsResponse> getComments(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/comment/post")
    Observable<PostCommentResponse> postComment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/comment/delete")
    Observable<BaseResponse> deleteComment(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/response/info")
    Observable<AnswerResponse> getAnswerInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/responses/load")
    Observable<AnswersResponse> getAnswers(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/question/like")
    Observable<LikeResponse> likeAnswer(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/response/remove")
    Observable<DeleteAnswerResponse> deleteAnswer(@FieldMap Map<String, String> map);
}
