/*
 * Shows the current user's inbox of questions in a pull-to-refresh list, with an empty view that
 * offers promotion or sharing the app. The first page loads once the activity is created and again
 * on each swipe refresh. Later pages load when the adapter's load-more callback fires, using the
 * time of the last shown question as the cursor. Tapping an item opens the answer screen for a
 * result, and the answered question then leaves the list; the remove button deletes through the
 * REST client after a confirm dialog.
 */
package ru.branedor.presentation.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.network.api.question.response.DeleteQuestionResponse;
import ru.branedor.network.api.question.response.QuestionsResponse;
import ru.branedor.presentation.activity.AnswerNewQuestionsActivity;
import ru.branedor.presentation.activity.BecomePopularActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.adapter.QuestionsAdapter;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.user.CurrentUserHelper;

import rx.Subscription;

public class QuestionsFragment extends ActivityCallbackFragment {

    public static final String TAG = QuestionsFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private QuestionsAdapter adapter;
    /**
     * Paging cursor: the time of the last question on the list. refresh resets it to 0, and the
     * first page is always requested with 0.
     */
    private long lastQuestionTime = 0;

    /**
     * Holds only the load-more request; while it is still subscribed, no further page is
     * requested. Initial loads and deletes are not kept here.
     */
    private Subscription subscription;
    private View emptyView;

    /**
     * Cleared when a page brings nothing older than the list's end; set again only by a non-empty
     * first page.
     */
    private boolean hasMoreQuestions = true;

    public QuestionsFragment() {

    }


    public static QuestionsFragment newInstance() {
        return new QuestionsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_questions_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.new_questions_list);

        // The adapter takes recyclerView in its constructor, so this must follow the findViewById
        // above, and its callbacks are wired before it is attached.
        createAdapter();
        setupAdapterCallbacks();
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(R.id.empty_view);
        ((TextView) view.findViewById(R.id.become_popular_btn)).setOnClickListener(this::onBecomePopularClick);
        ((TextView) view.findViewById(R.id.share_page)).setOnClickListener(this::onSharePageClick);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this::refresh);
    }


    private void onBecomePopularClick(View v) {
        BecomePopularActivity.start(getActivity());
    }


    private void onSharePageClick(View v) {
        shareApp();
    }


    private void setupAdapterCallbacks() {
        adapter.setEmptyListener(this::showEmptyView);
        adapter.setLoadMoreListener(this::loadMoreQuestions);
    }


    private void createAdapter() {
        // The item listener's arguments arrive untyped and are cast before dispatch.
        adapter = new QuestionsAdapter((position, view, item) -> onItemAction((Integer) position, (View) view, (Question) item), recyclerView);
        adapter.setFooterVisible(false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Moves the refresh spinner down by the double toolbar height so it appears below the
        // toolbars.
        int offset = ViewUtils.getDoubleToolbarHeight(getActivity());
        refreshLayout.setProgressViewOffset(false, 0, offset);

        applyListPadding();
        loadInboxQuestions();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void applyListPadding() {
        // Top padding is toolbar plus main tab height, so the first item starts below both. The
        // cast below requires the host activity to implement MainListCallbacks.
        int padding = ViewUtils.getToolbarHeight(getActivity()) + ViewUtils.getMainTabHeight(getActivity());
        recyclerView.setPadding(recyclerView.getPaddingLeft(), padding, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        ((MainListCallbacks) getActivity()).attachScrollListener(recyclerView, 3);
    }


    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share_text resource is a format string that receives the current username.
        sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getActivity().getResources().getString(
                R.string.share_text), CurrentUserHelper.getCurrentUsername()));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }


    public void loadInboxQuestions() {
        setRefreshingDelayed(true);
        // The result is not stored in subscription, so a first-page load does not block load-more.
        subscribeSafely(QuestionRestClient.getInstance().getInboxQuestions(0),
                value -> onInboxLoaded((QuestionsResponse) value), value -> onInboxLoadError((Throwable) value));
    }


    /**
     * Serves as the error handler for first-page, next-page and delete requests alike.
     * String.valueOf keeps a null message from failing the log call.
     */
    private void onInboxLoadError(Throwable value) {
        setRefreshingDelayed(false);
        adapter.setFooterVisible(false);
        Log.e("questions fragment", String.valueOf(value.getMessage()));
    }


    private void loadMoreQuestions(int itemCount) {
        // && binds tighter than ||, so this returns when paging has ended or a page request is
        // still running.
        if (!hasMoreQuestions || subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        adapter.setFooterVisible(true);
        subscription = subscribeSafely(QuestionRestClient.getInstance().getInboxQuestions(lastQuestionTime),
                value -> onMoreQuestionsLoaded((QuestionsResponse) value), value -> onInboxLoadError((Throwable) value));
    }


    private void onMoreQuestionsLoaded(QuestionsResponse value) {
        adapter.setFooterVisible(false);
        // Paging stops once the next page holds nothing older than the last shown question.
        if (value.getQuestions() == null || value.getQuestions().size() == 0 || adapter.getItemCount() == 0 || value.getQuestions().get(0).getTime() >= adapter.getQuestion(adapter.getQuestionCount() - 1).getTime()) {
            hasMoreQuestions = false;
        } else {
            adapter.appendQuestions(value.getQuestions());
            // The cursor moves to the time of the page's last item.
            lastQuestionTime = value.getQuestions().get(value.getQuestions().size() - 1).getTime();
        }
    }


    private void onInboxLoaded(QuestionsResponse value) {
        adapter.setFooterVisible(false);
        setRefreshingDelayed(false);
        // A non-empty first page replaces the list and re-enables paging. An empty one only shows
        // the empty view; the adapter is not cleared here.
        if (value.getQuestions().size() > 0) {
            hasMoreQuestions = true;
            emptyView.setVisibility(View.GONE);
            adapter.setQuestions((ArrayList) value.getQuestions());
            // Example: page times 900, 800, 700 leave the cursor at 700.
            lastQuestionTime = value.getQuestions().get(value.getQuestions().size() - 1).getTime();
        } else {
            showEmptyView();
        }
    }


    /**
     * Also called by the adapter through its empty listener.
     */
    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }


    private void removeQuestionFromList(Question question) {
        adapter.removeQuestion(question.getId());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without result data the list is left unchanged.
        if (data == null) {
            return;
        }
        // The answered question is taken off the inbox list.
        String questionId = data.getStringExtra("id_question");
        adapter.removeQuestion(questionId);
    }


    private void confirmRemoveQuestion(Question question) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getActivity().getString(R.string.profile_dialog_remove_question_title));
        builder.setMessage(getActivity().getString(R.string.profile_dialog_remove_question_subtitle));
        // Deletion runs only on OK; Cancel has no listener and just closes the dialog.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onRemoveConfirmed(question, dialog, which));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }


    private void onRemoveConfirmed(Question question, DialogInterface dialog, int which) {
        // The question leaves the list only after the server call succeeds; on failure the list
        // stays as it is.
        subscribeSafely(QuestionRestClient.getInstance().deleteQuestion(question.getId()),
                value -> onQuestionDeleted(question, (DeleteQuestionResponse) value), value -> onInboxLoadError((Throwable) value));
        dialog.dismiss();
    }


    private void onQuestionDeleted(Question question, DeleteQuestionResponse value) {
        removeQuestionFromList(question);
    }


    private void onItemAction(int visibility, View view, Question item) {
        // Dispatches on the id of the clicked child view; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.questions_avatar:
            case R.id.questions_name:
                // Avatar and name open the sender's profile only when a sender is present.
                if (item.getFrom() != null) ProfileActivity.start(getActivity(), item.getFrom().getUsername());
                break;

            case R.id.questions_item:
                Intent answerNewQuestion = new Intent(getActivity(), AnswerNewQuestionsActivity.class);
                answerNewQuestion.putExtra("question", item);
                // Request code 1 is not checked in onActivityResult; any result carrying data
                // removes a question.
                startActivityForResult(answerNewQuestion, 1);
                break;

            case R.id.remove_questions:
                confirmRemoveQuestion(item);
                break;
        }
    }


    private void setRefreshingDelayed(final boolean isRefreshing) {
        // The change goes through the view's message queue after 1 ms instead of being applied
        // right away.
        refreshLayout.postDelayed(() -> setRefreshing(isRefreshing), 1);
    }

    private void setRefreshing(final boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {

    }

    public void refresh() {
        // Only the cursor is reset here; hasMoreQuestions comes back only if the reloaded first
        // page is non-empty.
        lastQuestionTime = 0;
        loadInboxQuestions();
    }
}
