package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import apiserver.ApiServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.base.BaseRestClient;
import ru.branedor.network.api.question.QuestionRestClient;

/** J36 an answer with likers and comments, J37 commenting, J38 deleting a comment, J39 deleting an answer from its detail screen, J40-J43. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, "stubs/server/seed.json");
        server.start();
        System.setProperty(BaseRestClient.PROPERTY_PRODUCTION_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BaseRestClient.PROPERTY_PRODUCTION_URL);
    }

    private static Question answerOf(String username) {
        return QuestionRestClient.getInstance().getAnswers(username, 0).toBlocking().first().getAnswers().get(0);
    }

    private static DetailAnswerActivity openDetail(Question answer) throws InterruptedException {
        DetailAnswerActivity detail = Robolectric.buildActivity(DetailAnswerActivity.class,
                DetailAnswerActivity.createIntent(RuntimeEnvironment.getApplication(), answer)).setup().get();
        FirstRunTest.waitUntil(() -> list(detail).getAdapter().getItemCount() > 1 || answer.getCommentCount() == 0);
        return detail;
    }

    private static RecyclerView list(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.detail_answer_list);
    }

    private static void confirm(boolean ok) {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(ok ? android.R.id.button1 : android.R.id.button2).performClick();
    }

    private static void comment(DetailAnswerActivity detail, String text, boolean anonymous) {
        ((TextView) detail.findViewById(R.id.comment_input)).setText(text);
        ((CheckBox) detail.findViewById(R.id.comment_is_anon)).setChecked(anonymous);
        detail.findViewById(R.id.comment_ok).performClick();
    }

    @Test
    public void answerShowsLikesAndTogglesLike() throws Exception {
        QuestionJobsTest.signIn("ivan@example.ru", "ivan123");
        DetailAnswerActivity detail = openDetail(answerOf("olga"));
        List<String> header = QuestionJobsTest.texts(list(detail), 0);
        assertTrue(header.containsAll(List.of("Где ты была летом?", "На Байкале, очень красиво!", "Ольга Смирнова", "0")));

        TextView likes = (TextView) detail.findViewById(R.id.detail_answer_from_likes);
        likes.performClick();
        FirstRunTest.waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.detail_answer_from_likes)).getText().toString()));
        assertTrue(answerOf("olga").isLiked());
        detail.findViewById(R.id.detail_answer_from_likes).performClick();
        FirstRunTest.waitUntil(() -> "0".equals(((TextView) detail.findViewById(R.id.detail_answer_from_likes)).getText().toString()));
        assertFalse(answerOf("olga").isLiked());
    }

    @Test
    public void commentsSignedAndAnonymousAreShownAndOneIsDeleted() throws Exception {
        QuestionJobsTest.signIn("ivan@example.ru", "ivan123");
        DetailAnswerActivity detail = openDetail(answerOf("olga"));
        comment(detail, " ", true);
        FirstRunTest.waitUntil(() -> QuestionJobsTest.shows(detail, "Введите комментарий"));
        assertTrue(QuestionJobsTest.shows(detail, "Введите комментарий"));
        comment(detail, "Красота!", true);
        FirstRunTest.waitUntil(() -> QuestionJobsTest.texts(list(detail), R.id.comment_text).size() == 1);
        comment(detail, "Хочу туда же", false);
        FirstRunTest.waitUntil(() -> QuestionJobsTest.texts(list(detail), R.id.comment_text).size() == 2);
        assertEquals(List.of("Аноним", "Иван Петров"), QuestionJobsTest.texts(list(detail), R.id.comment_name));

        list(detail).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_remove).performClick();
        confirm(false);
        list(detail).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_remove).performClick();
        confirm(true);
        FirstRunTest.waitUntil(() -> QuestionJobsTest.texts(list(detail), R.id.comment_text).size() == 1);
        assertEquals(List.of("Хочу туда же"), QuestionJobsTest.texts(list(detail), R.id.comment_text));
        assertEquals(1, answerOf("olga").getCommentCount());
    }

    @Test
    public void addresseeDeletesAnswerFromDetailScreen() throws Exception {
        QuestionJobsTest.signIn("olga@example.ru", "olga123");
        Question answer = answerOf("olga");
        DetailAnswerActivity detail = openDetail(answer);
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        confirm(false);
        assertFalse(detail.isFinishing());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        confirm(true);
        FirstRunTest.waitUntil(detail::isFinishing);
        assertEquals(answer.getId(), shadowOf(detail).getResultIntent().getStringExtra("question_id"));
        assertTrue(QuestionRestClient.getInstance().getAnswers("olga", 0).toBlocking().first().getAnswers().isEmpty());
    }
}
