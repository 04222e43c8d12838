/*
 * Wraps QuestionApi in one shared client that builds each request's parameters with QueryBuilder,
 * sends the request, and chains side effects onto the returned Observable. The inner API is
 * created in setupRestClient. Successful responses feed local state: inbox counts go to
 * BalanceStorage, and answering or deleting an answer refreshes UserStorage and drops
 * BalanceStorage's user cache. Asking, commenting, liking and every deletion also report analytics
 * events. attachMedia first scales the image inside an Observable and then uploads the result.
 */
package ru.branedor.network.api.question;

import android.graphics.Bitmap;

import java.io.File;

import retrofit.mime.TypedFile;

import ru.branedor.R;
import ru.branedor.user.AsyncHelper;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.network.api.base.BaseRestClient;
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
import ru.branedor.presentation.util.PhotoUtils;

import rx.Observable;

public class QuestionRestClient extends BaseRestClient {

    /**
     * Bound passed to PhotoUtils.scaleBitmap in attachMedia, so changing it affects every image
     * scaled there before upload.
     */
    public static final int MAX_IMAGE_DIMENSION = 100;
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this same instance.
     */
    private static QuestionRestClient ourInstance = new QuestionRestClient();
    /**
     * Within this class it is assigned only by setupRestClient, and every request method
     * dereferences it, so a request made before setup throws NullPointerException.
     */
    QuestionApi restApi;

    public static QuestionRestClient getInstance() {
        return ourInstance;
    }

    private QuestionRestClient() {
    }

    @Override
    protected void setupRestClient() {
        restApi = createApi(QuestionApi.class);
    }

    /**
     * On a successful response, BalanceStorage's new-question count is set from the response
     * before the deletion is tracked. doOnNext steps run in the order chained, and none of them
     * runs if the request errors.
     */
    public Observable<DeleteQuestionResponse> deleteQuestion(String question) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("question", question);

        return restApi.deleteQuestion(queryBuilder.build())
                .doOnNext(response -> BalanceStorage.getInstance().setNewQuestions(response.getInboxQuestions()))
                .doOnNext(response -> trackDeleteQuestion());
    }

    /**
     * The offset is sent as its decimal string, for example 20 becomes "20". Each page received
     * also overwrites BalanceStorage's new-question count with the count reported in that
     * response.
     */
    public Observable<QuestionsResponse> getInboxQuestions(long offset) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("offset", String.valueOf(offset));

        return restApi.getInboxQuestions(queryBuilder.build())
                .doOnNext(response -> BalanceStorage.getInstance().setNewQuestions(response.getInboxQuestionsCount()));
    }

    /**
     * The question id goes in with put, while the comment text and the anonymity flag use
     * putNoSig. The flag is sent as "true" or "false", and the same value picks the analytics
     * label.
     */
    public Observable<PostCommentResponse> postComment(String question, String comment, boolean anonymously) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("question", question)
                .putNoSig("comment", comment)
                .putNoSig("anonymously", String.valueOf(anonymously));

        return restApi.postComment(queryBuilder.build())
                .doOnNext(response -> trackComment(anonymously));
    }

    /**
     * After a successful answer, the user profile is refreshed and then BalanceStorage's user
     * cache is invalidated, in that order. No analytics event is sent here.
     */
    public Observable<BaseResponse> answerQuestion(String question, String answer, String media) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("question", question)
                .put("answer", answer)
                .putNoSig("media", media);

        return restApi.answerQuestion(queryBuilder.build())
                .doOnNext(response -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(response -> BalanceStorage.getInstance().invalidateUserCache());
    }

    /**
     * This is the only request here that enables useVersion. The anonymity flag is sent as a
     * string and reused to choose the analytics label.
     */
    public Observable<BaseResponse> askQuestion(String username, String question, boolean anonymously) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("username", username)
                .put("question", question)
                .useVersion(true)
                .put("anonymously", String.valueOf(anonymously));

        return restApi.askQuestion(queryBuilder.build())
                .doOnNext(response -> trackAsk(anonymously));
    }

    public Observable<MediaResponse> attachMedia(File file) {
        // The bitmap work is wrapped by AsyncHelper.execute, and the File it emits is what gets
        // uploaded.
        Observable<File> imageResize = AsyncHelper.execute(() -> {
            Bitmap bitmap = PhotoUtils.decodeBitmapFile(file);
            Bitmap resized = PhotoUtils.scaleBitmap(bitmap, MAX_IMAGE_DIMENSION);
            // This is a reference comparison. When scaleBitmap hands back the same Bitmap, the
            // original file is reused and nothing is written. Otherwise the scaled copy is saved
            // with saveBitmapToFile, and that file is uploaded.
            return resized != bitmap ? PhotoUtils.saveBitmapToFile(resized) : file;
        });

        // flatMap starts the upload only after the file is emitted, so an error while decoding,
        // scaling or saving ends the stream without sending any request.
        return imageResize.flatMap(resized -> {
            QueryBuilder queryBuilder = new QueryBuilder().useSession(true);
            // The file is sent with a generic binary content type whatever the image format. The
            // session parameters from QueryBuilder travel as the other multipart parts.
            TypedFile typedFile = new TypedFile("application/octet-stream", resized);

            return restApi.attachMedia(typedFile, queryBuilder.build());
        });
    }

    public Observable<BaseResponse> deleteComment(String comment) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("comment", comment);

        return restApi.deleteComment(queryBuilder.build())
                .doOnNext(response -> trackDeleteComment());
    }

    /**
     * support_media is always sent as "true" through putNoSig, alongside the response id.
     */
    public Observable<AnswerResponse> getAnswerInfo(String response) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .putNoSig("support_media", "true")
                .put("response", response);

        return restApi.getAnswerInfo(queryBuilder.build());
    }

    /**
     * This sends the same support_media flag as getAnswerInfo. The offset pages through the user's
     * answers and is sent as its decimal string.
     */
    public Observable<AnswersResponse> getAnswers(String username, long offset) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .putNoSig("support_media", "true")
                .put("username", username)
                .put("offset", String.valueOf(offset));

        return restApi.getAnswers(queryBuilder.build());
    }

    /**
     * No side effects are attached here, so the response passes through unchanged.
     */
    public Observable<CommentsResponse> getComments(String question) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("question", question);

        return restApi.getComments(queryBuilder.build());
    }

    /**
     * This repeats answerQuestion's state updates (profile refresh, then cache invalidation) and
     * only then records the deletion.
     */
    public Observable<DeleteAnswerResponse> deleteAnswer(String response) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("response", response);

        return restApi.deleteAnswer(queryBuilder.build())
                .doOnNext(deleted -> UserStorage.getInstance().refreshIfNeeded(false))
                .doOnNext(deleted -> BalanceStorage.getInstance().invalidateUserCache())
                .doOnNext(deleted -> trackDeleteAnswer());
    }

    /**
     * The id is sent under the question key, and each successful response records one like event.
     */
    public Observable<LikeResponse> likeAnswer(String question) {
        QueryBuilder queryBuilder = new QueryBuilder()
                .useSession(true)
                .put("question", question);

        return restApi.likeAnswer(queryBuilder.build())
                .doOnNext(response -> trackLike());
    }

    /**
     * For a question that is not anonymous, 0 is passed in place of a label string resource.
     */
    private void trackAsk(Boolean anonymous) {
        AnalyticsTracker.getInstance().sendEventWithExtra(
                R.string.content_generation_category_ga,
                R.string.new_question_action_ga,
                anonymous ? R.string.anonymus_label_ga : 0);
    }

    private void trackLike() {
        AnalyticsTracker.getInstance().sendEvent(
                R.string.content_generation_category_ga,
                R.string.like_action_ga);
    }

    /**
     * This applies the same labelling rule as trackAsk, for comments.
     */
    private void trackComment(boolean anonymously) {
        AnalyticsTracker.getInstance().sendEventWithExtra(
                R.string.content_generation_category_ga,
                R.string.comment_action_ga,
                anonymously ? R.string.anonymus_label_ga : 0);
    }

    /**
     * The three delete trackers share one category and one action and differ only in the label
     * naming what was removed.
     */
    private void trackDeleteQuestion() {
        AnalyticsTracker.getInstance().sendEventWithExtra(
                R.string.content_generation_category_ga,
                R.string.delete_content_action_ga,
                R.string.question_label_ga);
    }

    private void trackDeleteAnswer() {
        AnalyticsTracker.getInstance().sendEventWithExtra(
                R.string.content_generation_category_ga,
                R.string.delete_content_action_ga,
                R.string.answer_label_ga);
    }

    private void trackDeleteComment() {
        AnalyticsTracker.getInstance().sendEventWithExtra(
                R.string.content_generation_category_ga,
                R.string.delete_content_action_ga,
                R.string.comment_label_ga);
    }
}
