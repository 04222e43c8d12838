/*
 * Drives the answer detail screen, the profile's answer list and the answer feed against the local
 * server. UI actions are mixed with direct QuestionRestClient calls that set up data and check
 * what the server holds afterwards. answerOf fetches a user's first listed answer, openDetail
 * opens DetailAnswerActivity for it and waits until its load has landed, and list and confirm
 * reach the screen's list and its confirm dialogs. Several tests sign in as two accounts in turn,
 * so the same screen is seen from the asker's side and the addressee's side. Server answers arrive
 * later, so waits go through AppServerRule.waitUntil.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import apiserver.AppServerRule;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.presentation.adapter.MainPagerAdapter;
import ru.branedor.presentation.adapter.TabsPagerAdapter;

/** An answer with likers and comments, commenting, deleting a comment, deleting an answer from its detail screen, copying and deleting one's own answer from the profile, paging one's own answers, and a quick second refresh. */
@RunWith(RobolectricTestRunner.class)
public class AnswerTest {

    @Rule
    public final AppServerRule server = new AppServerRule();

    /**
     * Reads the first item of page 0 of the user's answers synchronously. It throws if the user
     * has no answers.
     */
    private static Question answerOf(String username) {
        return QuestionRestClient.getInstance().getAnswers(username, 0).toBlocking().first().getAnswers().get(0);
    }

    /**
     * Opens the screen through its own createIntent and runs setup, then waits, so callers get a
     * screen whose data has landed.
     */
    private static DetailAnswerActivity openDetail(Question answer) throws InterruptedException {
        DetailAnswerActivity detail = Robolectric.buildActivity(DetailAnswerActivity.class,
                DetailAnswerActivity.createIntent(RuntimeEnvironment.getApplication(), answer)).setup().get();
        if (answer.getCommentCount() == 0) {
            // Nothing on screen tells that the screen's reload of the answer has landed; a like sent before it would be drawn over.
            AppServerRule.settle();
        } else {
            // When the answer has comments, the list holds more than the header row once the
            // reload has landed, so that count is the condition to wait for.
            AppServerRule.waitUntil(() -> list(detail).getAdapter().getItemCount() > 1);
        }
        return detail;
    }

    private static RecyclerView list(android.app.Activity activity) {
        // Takes any Activity so it can reach the list of either account's detail screen.
        return (RecyclerView) activity.findViewById(R.id.detail_answer_list);
    }

    /**
     * Idles first so that the dialog shown by the tap exists. It then presses the positive button
     * (button1) or the negative button (button2) of the newest dialog.
     */
    private static void confirm(boolean ok) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(ok ? android.R.id.button1 : android.R.id.button2).performClick();
    }

    private static void comment(DetailAnswerActivity detail, String text, boolean anonymous) {
        ((TextView) detail.findViewById(R.id.comment_input)).setText(text);
        ((CheckBox) detail.findViewById(R.id.comment_is_anon)).setChecked(anonymous);
        // The comment is sent on this tap, so the text and the anonymous box must be set before
        // it.
        detail.findViewById(R.id.comment_ok).performClick();
    }

    @Test
    public void answerShowsLikesAndTogglesLike() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        DetailAnswerActivity detail = openDetail(answerOf("olga"));
        List<String> header = QuestionTest.texts(list(detail), 0);
        // Row 0 is the answer header; its texts hold the question, the answer, the author's name
        // and a like count of 0.
        assertTrue(header.containsAll(List.of("Где ты была летом?", "На Байкале, очень красиво!", "Ольга Смирнова", "0")));

        TextView likes = (TextView) detail.findViewById(R.id.detail_answer_from_likes);
        likes.performClick();
        // The count changes only after the server answers, so the test waits for it and looks the
        // view up again inside the wait.
        AppServerRule.waitUntil(() -> "1".equals(((TextView) detail.findViewById(R.id.detail_answer_from_likes)).getText().toString()));
        // The answer is reloaded from the server to show that the like was stored, not only drawn.
        assertTrue(answerOf("olga").isLiked());
        detail.findViewById(R.id.detail_answer_from_likes).performClick();
        AppServerRule.waitUntil(() -> "0".equals(((TextView) detail.findViewById(R.id.detail_answer_from_likes)).getText().toString()));
        assertFalse(answerOf("olga").isLiked());

        // A new answer sent to the open screen is shown in its place.
        detail.onNewIntent(DetailAnswerActivity.createIntent(RuntimeEnvironment.getApplication(), answerOf("anna")));
        // The header's texts change only after the new answer has loaded, so the test waits for
        // them.
        AppServerRule.waitUntil(() -> QuestionTest.texts(list(detail), 0).contains("«Мастер и Маргарита»."));
        assertTrue(QuestionTest.texts(list(detail), 0).contains("«Мастер и Маргарита»."));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void commentsSignedAndAnonymousAreShownAndOneIsDeleted() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        DetailAnswerActivity detail = openDetail(answerOf("olga"));
        // A blank comment is refused with a prompt and adds no row, which is why the next wait
        // expects exactly one comment.
        comment(detail, " ", true);
        AppServerRule.waitUntil(() -> QuestionTest.shows(detail, "Введите комментарий"));
        assertTrue(QuestionTest.shows(detail, "Введите комментарий"));
        comment(detail, "Красота!", true);
        AppServerRule.waitUntil(() -> QuestionTest.texts(list(detail), R.id.comment_text).size() == 1);
        comment(detail, "Хочу туда же", false);
        AppServerRule.waitUntil(() -> QuestionTest.texts(list(detail), R.id.comment_text).size() == 2);
        // Rows follow sending order: the anonymous comment shows as Аноним, and the signed one
        // shows the sender's full name.
        assertEquals(List.of("Аноним", "Иван Петров"), QuestionTest.texts(list(detail), R.id.comment_name));

        // Position 0 is the header, so comments start at position 1. The anonymous comment shows
        // no remove button to its sender, while the signed one at position 2 does.
        assertFalse(list(detail).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_remove).isShown());
        View remove = list(detail).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.comment_remove);
        remove.performClick();
        // The first tap is cancelled and the second is confirmed, so only a confirmed tap may
        // delete.
        confirm(false);
        remove.performClick();
        confirm(true);
        AppServerRule.waitUntil(() -> QuestionTest.texts(list(detail), R.id.comment_text).size() == 1);
        assertEquals(List.of("Красота!"), QuestionTest.texts(list(detail), R.id.comment_text));
        // The count read back from the server drops to 1, so the delete reached the server.
        assertEquals(1, answerOf("olga").getCommentCount());

        // The addressee has no anonymous choice: her comment keeps her name.
        AppServerRule.signIn("olga@example.ru", "olga123");
        DetailAnswerActivity own = openDetail(answerOf("olga"));
        // For the addressee the anonymous checkbox is hidden, so her comment is sent without the
        // anonymous choice.
        assertFalse(own.findViewById(R.id.comment_is_anon).isShown());
        ((TextView) own.findViewById(R.id.comment_input)).setText("Спасибо!");
        own.findViewById(R.id.comment_ok).performClick();
        AppServerRule.waitUntil(() -> QuestionTest.texts(list(own), R.id.comment_text).size() == 2);
        // The earlier anonymous comment stays first, and the addressee's comment shows her own
        // name.
        assertEquals(List.of("Аноним", "Ольга Смирнова"), QuestionTest.texts(list(own), R.id.comment_name));
    }

    @Test
    public void addresseeDeletesAnswerFromDetailScreen() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
        Question answer = answerOf("olga");
        DetailAnswerActivity detail = openDetail(answer);
        // Delete is in the options menu, and cancelling the first confirm must leave the screen
        // open.
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        confirm(false);
        assertFalse(detail.isFinishing());
        shadowOf(detail).clickMenuItem(R.id.action_delete);
        confirm(true);
        AppServerRule.waitUntil(detail::isFinishing);
        // The finished screen's result intent carries the deleted answer's id under question_id.
        assertEquals(answer.getId(), shadowOf(detail).getResultIntent().getStringExtra("question_id"));
        // The server now lists no answers for this user.
        assertTrue(QuestionRestClient.getInstance().getAnswers("olga", 0).toBlocking().first().getAnswers().isEmpty());
    }

    /**
     * Scans only the attached child views, so a row scrolled out of view reads as missing. It
     * returns null when no child shows this answer text.
     */
    private static View answerRow(RecyclerView answers, String text) {
        for (int i = 0; i < answers.getChildCount(); i++) {
            TextView answer = (TextView) answers.getChildAt(i).findViewById(R.id.answers_text);
            if (answer != null && text.equals(answer.getText().toString())) {
                return answers.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void ownAnswerIsCopiedAndDeletedFromProfile() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // Answers the first inbox question through the API, so the profile lists this new answer
        // next to the one it already had.
        Question inbox = QuestionRestClient.getInstance().getInboxQuestions(0).toBlocking().first().getQuestions().get(0);
        QuestionRestClient.getInstance().answerQuestion(inbox.getId(), "Нет, работаю", "").toBlocking().first();
        // The profile is opened on the signed-in user's own username, so the copy and remove
        // actions for own answers are offered.
        Intent own = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("extra_user", "ivan");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, own).setup().get();
        RecyclerView answers = (RecyclerView) profile.findViewById(R.id.profile_list);
        // Both rows must be attached before the test taps into them.
        AppServerRule.waitUntil(() -> answerRow(answers, "Рок и немного джаза.") != null && answerRow(answers, "Нет, работаю") != null);

        // Tapping the name opens an action dialog. As the clipboard checks show, the item with id
        // social_net_action_hide copies the question and social_net_action_delete copies the
        // answer.
        answerRow(answers, "Рок и немного джаза.").findViewById(R.id.answers_name).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.social_net_action_hide).performClick();
        ClipboardManager clipboard = (ClipboardManager) profile.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Какую музыку ты слушаешь?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // performLongClick returns true only when the long press is handled.
        assertTrue("a long-press on the row opens the same dialog", answerRow(answers, "Нет, работаю").performLongClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.social_net_action_delete).performClick();
        assertEquals("Нет, работаю", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The row is looked up again before each tap, since the list can rebind its views between
        // the two taps.
        answerRow(answers, "Нет, работаю").findViewById(R.id.profile_remove_answer).performClick();
        confirm(false);
        answerRow(answers, "Нет, работаю").findViewById(R.id.profile_remove_answer).performClick();
        confirm(true);
        AppServerRule.waitUntil(() -> answerRow(answers, "Нет, работаю") == null);
        assertTrue(answerRow(answers, "Рок и немного джаза.") != null);
        // Only the seeded answer is left on the server.
        assertEquals(1, QuestionRestClient.getInstance().getAnswers("ivan", 0).toBlocking().first().getAnswers().size());
    }

    @Test
    public void ownAnswersPageWithoutRepeats() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // Asks 21 questions, so the addressee's inbox runs past its first page; the loop below
        // answers only the questions on that first page.
        for (int i = 1; i <= 21; i++) {
            QuestionRestClient.getInstance().askQuestion("olga", "Вопрос " + i, true).toBlocking().first();
        }
        AppServerRule.signIn("olga@example.ru", "olga123");
        for (Question q : QuestionRestClient.getInstance().getInboxQuestions(0).toBlocking().first().getQuestions()) {
            QuestionRestClient.getInstance().answerQuestion(q.getId(), "Ответ на " + q.getQuestion(), "").toBlocking().first();
        }
        // Inbox page 0 now holds only the question the loop did not reach, and answering it gives
        // every asked question an answer.
        QuestionRestClient.getInstance().answerQuestion(
                QuestionRestClient.getInstance().getInboxQuestions(0).toBlocking().first().getQuestions().get(0).getId(), "Последний", "").toBlocking().first();
        // Main pager item 2 is the feeds fragment, and its inner pager item 2 is the own-answers
        // list. The fragments are reached through getItem on each pager's adapter.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        Fragment feeds = ((MainPagerAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter()).getItem(2);
        ViewPager pages = (ViewPager) feeds.getView().findViewById(R.id.feeds_pager);
        pages.setCurrentItem(2);
        RecyclerView mine = (RecyclerView) ((TabsPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.feeds_list);
        // 21 items: the first page of 20 answers plus the footer row.
        AppServerRule.waitUntil(() -> mine.getAdapter().getItemCount() == 21);
        // changes collects the adapter's later change notifications as text, so the final check
        // sees every insert made after page 1.
        List<String> changes = QuestionTest.changes(mine.getAdapter());
        mine.scrollToPosition(20);
        // Scrolling to the footer loads page 2. The list then has 23 items: 22 answers and the
        // footer.
        AppServerRule.waitUntil(() -> mine.getAdapter().getItemCount() == 23);
        // Keeps scrolling to the end while real time and looper time pass, so a repeated page load
        // would have time to arrive and add rows; the count must stay at 23.
        for (int i = 0; i < 20; i++) {
            mine.scrollToPosition(22);
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertEquals(23, mine.getAdapter().getItemCount());
        // Exactly one change, an insert of 2 items at position 20, in front of the footer.
        assertEquals("page 2 goes in before the footer", List.of("+20,2"), changes);
    }

    @Test
    public void aQuickSecondRefreshShowsTheCommentsOnce() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // The answer already has one comment before the screen opens.
        QuestionRestClient.getInstance().postComment(answerOf("olga").getId(), "Красота!", false).toBlocking().first();
        DetailAnswerActivity detail = openDetail(answerOf("olga"));
        // Two pulls in a row start two reloads before either of them has finished.
        ProfileTest.pullToRefresh(detail.findViewById(R.id.swipe_refresh_layout));
        ProfileTest.pullToRefresh(detail.findViewById(R.id.swipe_refresh_layout));
        // Both reloads come in at the same moment of the clock, then their delayed updates run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        AppServerRule.settle();
        // A comment shown twice would make four items.
        assertEquals("the answer, its one comment and the footer", 3, list(detail).getAdapter().getItemCount());
    }
}
