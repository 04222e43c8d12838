/*
 * Drives the question flow through Robolectric-built screens against the test server. One account
 * asks questions, and the tests then sign in as the recipient, open the inbox tab of MainActivity
 * and inspect its RecyclerView adapter, the clipboard, dialogs and BalanceStorage. The helpers
 * texts and shows read visible TextViews, changes records adapter range notifications, and ask,
 * openInbox, openAnswer and takePhoto drive screens as a user does. The order of signIn calls
 * decides who asks and who receives. What the UI sent is read back from the server through
 * blocking QuestionRestClient calls.
 */
package ru.branedor.presentation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import apiserver.AppServerRule;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.presentation.adapter.QuestionsAdapter;
import ru.branedor.presentation.fragment.QuestionsFragment;

/** Asking a question, the inbox with paging and its count, deleting a question there. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    /**
     * A new AppServerRule for each test; tests call server.stop() to cut the connection mid-flow
     * and server.baseUrl() to check uploaded media URLs.
     */
    @Rule
    public final AppServerRule server = new AppServerRule();

    /** Texts of the visible views under root, in order. */
    static List<String> texts(View root, int id) {
        // An id of 0 matches any TextView. The walk is depth-first pre-order, so row 0's texts
        // come before row 1's, which the inbox order assertions rely on. isShown also requires
        // every ancestor to be visible, so hidden views are skipped.
        List<String> out = new ArrayList<>();
        if ((id == 0 || root.getId() == id) && root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Children are appended in index order, so the list's layout order is kept in the
                // result.
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /**
     * Matches whole texts only, so an error message must appear exactly as given, not as part of a
     * longer text.
     */
    static boolean shows(Activity activity, String text) {
        return texts(activity.getWindow().getDecorView(), 0).contains(text);
    }

    /**
     * error null means the send must succeed and close the screen; a non-null error means that
     * message must appear and the screen must stay open.
     */
    private static void ask(String text, boolean anonymous, String error) throws InterruptedException {
        Intent intent = new Intent().putExtra("nickname", "olga").putExtra("fullname", "Ольга Смирнова");
        // The nickname and fullname extras address the question; setClassName makes the intent
        // explicit for AskActivity, and setup() runs create, start and resume so the views exist.
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, intent.setClassName("ru.branedor", AskActivity.class.getName())).setup().get();
        ((TextView) ask.findViewById(R.id.comment_input)).setText(text);
        ((CheckBox) ask.findViewById(R.id.comment_is_anon)).setChecked(anonymous);
        ask.findViewById(R.id.comment_ok).performClick();
        // The wait ends on either outcome, so a wrong outcome fails on the assertion below. &&
        // binds tighter than ||, so with error null only finishing ends the wait.
        AppServerRule.waitUntil(() -> ask.isFinishing() || error != null && shows(ask, error));
        // Finishing must match the expectation: ask with blank text and a message expects
        // isFinishing to be false.
        assertEquals(error == null, ask.isFinishing());
    }

    private static QuestionsFragment openInbox() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createQuestionsTabIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
        // Page index 3 of MainPagerAdapter is taken to be the questions fragment; if the tab order
        // changes, this cast fails.
        QuestionsFragment inbox = (QuestionsFragment) ((ru.branedor.presentation.adapter.MainPagerAdapter) ((ViewPager) main.findViewById(R.id.main_view_pager)).getAdapter()).getItem(3);
        // The adapter count also covers a footer row (the tests below count it), so exact question
        // numbers are checked through getQuestionCount instead.
        AppServerRule.waitUntil(() -> list(inbox).getAdapter().getItemCount() > 0);
        return inbox;
    }

    static RecyclerView list(QuestionsFragment inbox) {
        // Looked up on every call rather than cached, so it follows the fragment's current view.
        return (RecyclerView) inbox.getView().findViewById(R.id.new_questions_list);
    }

    @Test
    public void askedQuestionsSignedAndAnonymousArriveInInbox() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // Whitespace-only text counts as empty and must leave the screen open with the
        // enter-a-question message.
        ask("  ", true, "Введите вопрос");
        ask("Какой фильм посоветуешь?", true, null);
        ask("Куда поедем летом?", false, null);
        // Only the anonymous question's analytics event is checked; its label joins three string
        // resources with " / ".
        assertTrue(OutsideServicesTest.logged("Analytics", RuntimeEnvironment.getApplication().getString(R.string.content_generation_category_ga)
                + " / " + RuntimeEnvironment.getApplication().getString(R.string.new_question_action_ga)
                + " / " + RuntimeEnvironment.getApplication().getString(R.string.anonymus_label_ga)));

        AppServerRule.signIn("olga@example.ru", "olga123");
        QuestionsFragment inbox = openInbox();
        // The inbox lists newest first, so the question asked later comes before the earlier one.
        assertEquals(List.of("Куда поедем летом?", "Какой фильм посоветуешь?"), texts(list(inbox), R.id.questions_text));
        // The signed question shows the asker's full name, and the anonymous one shows the
        // anonymous label in the same column.
        assertEquals(List.of("Иван Петров", "Аноним"), texts(list(inbox), R.id.questions_name));
    }

    private static View row(QuestionsFragment inbox, int position) throws InterruptedException {
        // Positions are adapter positions; the row lookup is left to AppServerRule.row.
        return AppServerRule.row(list(inbox), position);
    }

    @Test
    public void inboxPagesByTimeKeepsCountCopiesAndDeletes() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // Asked straight through the REST client to seed 21 questions; with newest first, "Вопрос
        // 21" becomes row 0 and "Вопрос 1" the last.
        for (int i = 1; i <= 21; i++) {
            QuestionRestClient.getInstance().askQuestion("olga", "Вопрос " + i, true).toBlocking().first();
        }
        AppServerRule.signIn("olga@example.ru", "olga123");
        QuestionsFragment inbox = openInbox();
        QuestionsAdapter adapter = (QuestionsAdapter) list(inbox).getAdapter();
        // Only one page of 20 is loaded at first, while the new-question count in BalanceStorage
        // holds the server total of 21.
        assertEquals(20, adapter.getQuestionCount());
        assertEquals(21, BalanceStorage.getInstance().getNewQuestions());

        // Registered after the first page has loaded, so only changes made from here on are
        // recorded.
        List<String> changes = changes(adapter);
        // With questions at 0 to 19, position 20 is the footer row; reaching it asks for the next
        // page.
        list(inbox).scrollToPosition(20);
        AppServerRule.waitUntil(() -> adapter.getQuestionCount() == 21);
        assertEquals("Вопрос 1", adapter.getQuestion(20).getQuestion());
        // The single extra question is inserted at index 20, ahead of the footer, as one range
        // insert rather than a full reload.
        assertEquals("page 2 goes in before the footer", List.of("+20,1"), changes);

        // A long press on row 0 copies that question's text, which is the newest one.
        row(inbox, 0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) inbox.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Вопрос 21", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The first delete is cancelled with the negative button and must remove nothing. Row 1
        // ("Вопрос 20") is then deleted for real, leaving "Вопрос 21" followed by "Вопрос 19".
        row(inbox, 0).findViewById(R.id.remove_questions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        row(inbox, 1).findViewById(R.id.remove_questions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 21 loaded questions minus one deleted gives 20.
        AppServerRule.waitUntil(() -> adapter.getQuestionCount() == 20);
        assertEquals("Вопрос 21", adapter.getQuestion(0).getQuestion());
        assertEquals("Вопрос 19", adapter.getQuestion(1).getQuestion());
        // The delete also lowers the stored new-question count, from 21 to 20.
        assertEquals(20, BalanceStorage.getInstance().getNewQuestions());
    }

    /** The row ranges the adapter reports inserted (+) and removed (-) from now on. */
    static List<String> changes(RecyclerView.Adapter<?> adapter) {
        // Each entry encodes start and count, for example one row inserted at 20 gives "+20,1".
        // Only insert and remove callbacks are recorded, so change, move and full-reload
        // notifications leave the list untouched.
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { changes.add("+" + start + "," + count); }

            @Override public void onItemRangeRemoved(int start, int count) { changes.add("-" + start + "," + count); }
        });
        return changes;
    }

    @Test
    public void deletingTheLastInboxQuestionTakesItsFooterAlong() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        // No questions are seeded here, so the inbox holds a single question ahead of its footer.
        QuestionsFragment inbox = openInbox();
        List<String> changes = changes(list(inbox).getAdapter());
        row(inbox, 0).findViewById(R.id.remove_questions).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends at the first notification, and the assertion then demands exactly one
        // removal covering both rows; two separate removals would give two entries.
        AppServerRule.waitUntil(() -> !changes.isEmpty());
        assertEquals(List.of("-0,2"), changes);
    }

    @Test
    public void aQuickSecondInboxRefreshShowsTheQuestionOnce() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        QuestionsFragment inbox = openInbox();
        // Two pulls in a row, so the second refresh starts before the first has finished.
        ProfileTest.pullToRefresh(inbox.getView().findViewById(R.id.swipe_refresh_layout));
        ProfileTest.pullToRefresh(inbox.getView().findViewById(R.id.swipe_refresh_layout));
        AppServerRule.settle();
        // Two items means the second refresh's results did not duplicate the question.
        assertEquals("the one question and the footer", 2, list(inbox).getAdapter().getItemCount());
    }

    @Test
    public void answerWithCameraPhotoLeavesInboxAndShowsOnProfile() throws Exception {
        AppServerRule.signIn("olga@example.ru", "olga123");
        // A signed question sent to the second account; being newest, it becomes row 0 ahead of
        // that account's seeded question.
        QuestionRestClient.getInstance().askQuestion("ivan", "Покажешь свою кошку?", false).toBlocking().first();
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        QuestionsFragment inbox = openInbox();
        row(inbox, 0).performClick();
        // Tapping a row starts the answer screen for a result, and the test builds that activity
        // from the captured intent.
        ShadowActivity.IntentForResult toAnswer = shadowOf(inbox.getActivity()).getNextStartedActivityForResult();
        AnswerNewQuestionsActivity answer = Robolectric.buildActivity(AnswerNewQuestionsActivity.class, toAnswer.intent).setup().get();

        // An empty answer is rejected with a message and the screen stays open.
        answer.findViewById(R.id.comment_ok).performClick();
        AppServerRule.waitUntil(() -> shows(answer, "Введите ответ"));
        assertFalse(answer.isFinishing());

        takePhoto(answer);
        // The delete-photo button turning visible is taken as the sign that the photo upload has
        // finished.
        AppServerRule.waitUntil(() -> answer.findViewById(R.id.delete_photo).getVisibility() == View.VISIBLE);

        ((TextView) answer.findViewById(R.id.comment_input)).setText("Конечно, вот она");
        answer.findViewById(R.id.comment_ok).performClick();
        AppServerRule.waitUntil(answer::isFinishing);
        // The result is handed back to the inbox by hand, and the inbox then drops the answered
        // question, leaving only the seeded one.
        shadowOf(inbox.getActivity()).receiveResult(toAnswer.intent, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        AppServerRule.waitUntil(() -> ((QuestionsAdapter) list(inbox).getAdapter()).getQuestionCount() == 1);
        assertEquals("Пойдёшь на футбол в субботу?", ((QuestionsAdapter) list(inbox).getAdapter()).getQuestion(0).getQuestion());

        // Page 0 of the answers starts with the newest answer, so this is the one just sent; its
        // image must be served from the test server's /media/ path.
        Question shown = QuestionRestClient.getInstance().getAnswers("ivan", 0).toBlocking().first().getAnswers().get(0);
        assertEquals("Конечно, вот она", shown.getAnswer());
        assertTrue(shown.getMedia().getImageBig().startsWith(server.baseUrl() + "/media/"));
    }

    /** Takes a photo with the camera stand-in from the answer screen's photo popup, as the user does. */
    private static void takePhoto(AnswerNewQuestionsActivity answer) throws Exception {
        // Storage read permission is granted before the attach button is tapped, so the flow runs
        // as with permission already given.
        shadowOf(answer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer.findViewById(R.id.attach_photo_btn).performClick();
        shadowOf(answer.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.attach_photo_from_camera_btn).performClick();
        Intent camera = shadowOf(answer).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT carries the file the app expects the camera to write, so a 400x300 JPEG is
        // written to that path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // The result data is null because with EXTRA_OUTPUT the picture is delivered through the
        // file, not the intent.
        shadowOf(answer).receiveResult(camera, Activity.RESULT_OK, null);
    }

    private static AnswerNewQuestionsActivity openAnswer(Question question) {
        // Opens the answer screen directly with a Question extra, skipping the inbox UI.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerNewQuestionsActivity.class).putExtra("question", question);
        return Robolectric.buildActivity(AnswerNewQuestionsActivity.class, intent).setup().get();
    }

    private static Question firstInInbox() {
        // First question of page 0 in the signed-in account's inbox, read from the server.
        return QuestionRestClient.getInstance().getInboxQuestions(0).toBlocking().first().getQuestions().get(0);
    }

    @Test
    public void failedAnswerStaysOnTheScreenWithItsText() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        AnswerNewQuestionsActivity answer = openAnswer(firstInInbox());
        ((TextView) answer.findViewById(R.id.comment_input)).setText("Конечно, приду");
        // The server is stopped after the screen has loaded, so only the send itself fails.
        server.stop();
        answer.findViewById(R.id.comment_ok).performClick();
        // The wait ends on either outcome so that a screen that wrongly closes fails on the
        // assertion rather than through the wait.
        AppServerRule.waitUntil(() -> answer.isFinishing() || shows(answer, "Нет соединения с интернетом"));
        assertFalse(answer.isFinishing());
        // The typed answer must survive the failed send.
        assertEquals("Конечно, приду", ((TextView) answer.findViewById(R.id.comment_input)).getText().toString());
    }

    @Test
    public void failedUploadOfASecondPhotoDropsTheFirst() throws Exception {
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        AnswerNewQuestionsActivity answer = openAnswer(firstInInbox());
        takePhoto(answer);
        AppServerRule.waitUntil(() -> answer.findViewById(R.id.delete_photo).getVisibility() == View.VISIBLE);
        // The first photo has already uploaded; stopping the server makes only the second upload
        // fail.
        server.stop();
        takePhoto(answer);
        AppServerRule.waitUntil(() -> shows(answer, "Нет соединения с интернетом"));
        // After the failed second upload, the progress view, preview and delete button are all
        // gone, so the earlier photo is no longer attached either.
        assertEquals(View.GONE, answer.findViewById(R.id.load_image_progress).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.preview_image).getVisibility());
        assertEquals(View.GONE, answer.findViewById(R.id.delete_photo).getVisibility());
    }

    /** The device's photo store as the recent-photo strip reads it: one recent camera photo. */
    public static class RecentPhotos extends ContentProvider {
        /**
         * Set by the test before the provider is registered; query returns it as the single photo.
         */
        static String path;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, projection, selection and order are ignored: the cursor always has one row
            // with only the DATA column.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        /**
         * The remaining operations do nothing; the strip only reads.
         */
        @Override public String getType(Uri uri) { return null; }

        @Override public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photoOnlyAnswerFromRecentPhotoStrip() throws Exception {
        // A real 300x400 JPEG on disk, so the strip can load it by path.
        File photo = File.createTempFile("IMG_", ".jpg");
        ImageIO.write(new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        RecentPhotos.path = photo.getPath();
        // Registered under the "media" authority that MediaStore uris use, so the strip's queries
        // reach RecentPhotos.
        Robolectric.setupContentProvider(RecentPhotos.class, "media");
        AppServerRule.signIn("ivan@example.ru", "ivan123");
        Question question = firstInInbox();
        AnswerNewQuestionsActivity answer = openAnswer(question);

        shadowOf(answer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answer.findViewById(R.id.attach_photo_btn).performClick();
        View strip = shadowOf(answer.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) strip.findViewById(R.id.gallery_container)).getChildAt(0).findViewById(R.id.image_picture).performClick();
        strip.findViewById(R.id.add_photo_btn).performClick();
        AppServerRule.waitUntil(() -> answer.findViewById(R.id.delete_photo).getVisibility() == View.VISIBLE);
        // No text is typed, so the send succeeds with the photo alone.
        answer.findViewById(R.id.comment_ok).performClick();
        AppServerRule.waitUntil(answer::isFinishing);

        Question shown = QuestionRestClient.getInstance().getAnswers("ivan", 0).toBlocking().first().getAnswers().get(0);
        // The newest answer on the profile carries the inbox question's id, which shows the
        // photo-only answer was stored against it.
        assertEquals(question.getId(), shown.getId());
        assertTrue(shown.getMedia().getImageBig().startsWith(server.baseUrl() + "/media/"));
    }
}
