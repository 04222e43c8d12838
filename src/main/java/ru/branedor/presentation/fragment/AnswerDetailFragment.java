/*
 * Shows one answered question with its comment thread. The user can comment, like, open profiles
 * or the image, and delete a comment or the whole answer. The screen is built in a fixed order:
 * views are bound, the adapter is created, the question from the arguments goes to the adapter,
 * and the answer is fetched from the server. That result replaces the adapter's question and
 * starts the comment fetch. Each network result comes back through a small Action class that calls
 * one package-private method here, and nearly every method reads the adapter's question.
 */
package ru.branedor.presentation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

import ru.branedor.R;
import ru.branedor.user.CurrentUserHelper;
import ru.branedor.domain.data.Comment;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.network.api.question.response.AnswerResponse;
import ru.branedor.network.api.question.response.CommentsResponse;
import ru.branedor.network.api.question.response.DeleteQuestionResponse;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.network.api.question.response.PostCommentResponse;
import ru.branedor.presentation.activity.ImageGalleryActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.adapter.CommentsAdapter;
import ru.branedor.presentation.dialog.ConfirmDialog;
import ru.branedor.presentation.util.KeyboardUtils;
import ru.branedor.presentation.widget.CommentPanel;

/**
 * Also listens to the confirm dialog, whose tag tells it which deletion was confirmed.
 */
public class AnswerDetailFragment extends SubscriptionFragment implements ConfirmDialog.ConfirmListener {
    /**
     * Holds the question on screen; after the answer loads it holds the server's copy, and most
     * methods take the id and people from here rather than from the question field.
     */
    private CommentsAdapter adapter;
    /**
     * The question as passed in the arguments; only setupCommentPanel reads it.
     */
    private Question question;
    private RecyclerView answerList;
    private CommentPanel commentPanel;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The question is stored under the "question" key that loadQuestion reads back, so both keys
     * must stay the same.
     */
    public static Fragment newInstance(Question answer) {
        AnswerDetailFragment fragment = new AnswerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("question", answer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        // Order matters: views are bound before the adapter and refresh listener use them, the
        // adapter exists before loadQuestion hands it the question, and setupCommentPanel reads
        // the field that loadQuestion sets.
        bindViews(view);
        setupActionBar();
        setupCommentList();
        loadQuestion();
        setupCommentPanel();
    }

    private void loadQuestion() {
        question = (Question) getArguments().getSerializable("question");
        // The adapter must get the question before loadAnswer, which takes the id from the
        // adapter.
        adapter.setQuestion(question);
        loadAnswer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                confirmDeleteAnswer();
                break;
        }
        // Delete only opens the dialog; the item still goes to the superclass handler, whose
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void setupActionBar() {
        // The title and up button are set only when the host is an AppCompatActivity that has an
        // action bar; otherwise the step is skipped.
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.detail_answer_title);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }
    }

    private void bindViews(View view) {
        answerList = (RecyclerView) view.findViewById(R.id.detail_answer_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        commentPanel = (CommentPanel) view.findViewById(R.id.detail_answer_comment);
    }

    private void setupCommentList() {
        adapter = new CommentsAdapter(answerList, CommentActionRelay.create(this));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        answerList.setLayoutManager(linearLayoutManager);
        answerList.setAdapter(adapter);
        // A pull to refresh reruns loadAnswer, which reloads the answer and then its comments.
        refreshLayout.setOnRefreshListener(AnswerRefreshListener.create(this));
    }

    private void setupCommentPanel() {
        // The anonymous option is hidden when the signed-in user is the one the question was sent
        // to, and shown to everyone else.
        commentPanel.setAnonButtonVisible(!CurrentUserHelper.getCurrentUsername().equals(question.getTo().getUsername()));
        commentPanel.setCommentListener(PostCommentListener.create(this));
    }

    void postComment(String commentText, Boolean isAnon) {
        // The keyboard is hidden and the panel cleared right after the request is sent, without
        // waiting for a reply; the comment appears only when onCommentPosted adds the one the
        // server returns.
        subscribe(QuestionRestClient.getInstance().postComment(adapter.getQuestion().getId(), commentText, isAnon),PostCommentAction.create(this));
        KeyboardUtils.hideKeyboard(getActivity(), commentPanel);
        commentPanel.resetPanel();
    }

    void onCommentPosted(PostCommentResponse postCommentResponse) {
        adapter.addComment(postCommentResponse.getComment());
    }

    void onCommentAction(int position, View v, Comment comment) {
        // Dispatches on the id of the clicked view, passed in by the adapter through
        // CommentActionRelay; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.comment_avatar:
                // No profile opens when the comment has no sender.
                if (comment.getFrom() != null) ProfileActivity.start(getActivity(), comment.getFrom().getUsername());
                break;
            case R.id.comment_remove:
                confirmDeleteComment(comment);
                break;
            case R.id.detail_answer_from_avatar:
                if (adapter.getQuestion().getFrom() != null) ProfileActivity.start(getActivity(), adapter.getQuestion().getFrom().getUsername());
                break;
            case R.id.detail_answer_from_likes:
                // A success sets the liked flag and count in onLiked; a failure is only logged.
                subscribeSafely(QuestionRestClient.getInstance().likeAnswer(adapter.getQuestion().getId()),LikeAction.create(this),LikeErrorAction.create(this));
                break;
            case R.id.detail_answer_to_avatar:
                ProfileActivity.start(getActivity(), adapter.getQuestion().getTo().getUsername());
                break;
            case R.id.detail_answer_to_image:
                ImageGalleryActivity.start(getActivity(), adapter.getQuestion().getMedia().getImageBig());
                break;
        }
    }

    private void confirmDeleteAnswer() {
        // The null tag tells onConfirmResult that the answer, not a comment, is to be deleted.
        ConfirmDialog.showDialog(this, getActivity().getString(R.string.profile_dialog_remove_answer_title), getActivity().getString(R.string.profile_dialog_remove_answer_subtitle), null);
    }

    private void confirmDeleteComment(Comment comment) {
        // The comment rides along as the dialog tag so onConfirmResult knows which one to delete.
        ConfirmDialog.showDialog(this, getActivity().getString(R.string.profile_dialog_remove_comment_title), getActivity().getString(R.string.profile_dialog_remove_comment_subtitle), comment);
    }

    private void loadComments() {
        // Runs only after the answer has loaded, so it uses the id of the server's copy.
        subscribeSafely(QuestionRestClient.getInstance().getComments(adapter.getQuestion().getId()), CommentsAction.create(this), CommentsErrorAction.create(this));
    }

    /**
     * Turns off the adapter's loading-more state and redraws the whole list.
     */
    final void onRefreshError(Throwable throwable) {
        adapter.setLoadingMore(false);
        adapter.notifyDataSetChanged();
    }

    final void loadAnswer() {
        // The spinner is switched on first; onAnswerLoaded switches it off on success.
        postRefresh(true);
        subscribeSafely(QuestionRestClient.getInstance().getAnswerInfo(adapter.getQuestion().getId()), AnswerResponseAction.create(this), AnswerErrorAction.create(this));
    }

    void onCommentsError(Throwable throwable) {
        postRefresh(false);
    }

    void onCommentsLoaded(CommentsResponse response) {
        postRefresh(false);
        adapter.setComments(response.getComments());
        adapter.setLoadingMore(false);
    }
    
    void onAnswerLoaded(AnswerResponse response) {
        // The spinner goes off here and again in onCommentsLoaded; the comment fetch runs without
        // showing it.
        postRefresh(false);
        // The server's copy replaces the adapter's question before the comments are requested, so
        // that request uses the loaded answer's id.
        adapter.setQuestion(response.getResponse());
        loadComments();
    }

    void onLiked(LikeResponse likeResponse) {
        // The server's liked flag and count replace the local ones, then the whole list is redrawn
        // so the like view updates.
        adapter.getQuestion().setLiked(likeResponse.isLiked());
        adapter.getQuestion().setLikeCount(likeResponse.getCount());
        adapter.notifyDataSetChanged();
    }

    void logError(Throwable throwable) {
        // String.valueOf turns a null message into "null" before it reaches Log.e.
        Log.e(getClass().getSimpleName(), String.valueOf(throwable.getMessage()));
    }

    private void postRefresh(boolean refreshing) {
        // The change is posted to the layout with a 1 ms delay instead of applied at once, so
        // RefreshRunnable applies it later on the UI thread, in the order the calls were posted.
        refreshLayout.postDelayed(RefreshRunnable.create(this,refreshing), 1);
    }

    void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    // A comment tag deletes that comment; a null tag deletes the answer itself.
    @Override
    public void onConfirmResult(boolean result, Serializable tag) {
        // On cancel nothing is sent.
        if (result) {
            if (tag != null) {
                Comment comment = (Comment) tag;
                // DeleteCommentAction keeps the comment so the reply can remove that exact item.
                subscribe(QuestionRestClient.getInstance().deleteComment(comment.getId()),DeleteCommentAction.create(this,comment));
            } else {
                subscribe(QuestionRestClient.getInstance().deleteQuestion(adapter.getQuestion().getId()),DeleteQuestionAction.create(this));
            }
        }
    }

    void onCommentDeleted(Comment comment, BaseResponse unused) {
        // The response body is not read; success alone removes the comment from the list.
        adapter.removeComment(comment);
    }

    void onQuestionDeleted(DeleteQuestionResponse unused) {
        Intent intent = new Intent();
        intent.putExtra("question_id", adapter.getQuestion().getId());
        // The deleted id goes back to the calling activity under "question_id".
        getActivity().setResult(Activity.RESULT_OK, intent);
        // Closes the host activity once the answer is gone.
        getActivity().finish();
    }
}
