/*
 * Lists the current user's answers in a paged RecyclerView with swipe-to-refresh and a placeholder
 * for the empty state. Views are bound in onViewCreated; once the activity exists,
 * onActivityCreated builds the adapter, wires the refresh gesture and loads the first page.
 * refresh asks ProfileRestClient for offset 0 and replaces the rows, while the adapter's load-more
 * callback asks for the stored offset and appends, both updating offset and hasMore from the
 * response. The host activity must implement MainListCallbacks and the target fragment must be a
 * FeedsFragment, since both are cast during list setup.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.profile.response.AnswersResponse;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.ImageGalleryActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.adapter.QuestionAdapter;
import ru.branedor.presentation.dialog.CopyTextDialog;
import ru.branedor.presentation.util.AnimatorFactory;
import ru.branedor.presentation.util.ViewUtils;

import rx.Subscription;

public class MyAnswersFragment extends ActivityCallbackFragment {
    public static final String TAG = MyAnswersFragment.class.getSimpleName();

    /**
     * The given fragment becomes the target with request code 0; attachList later casts it to
     * FeedsFragment to share the list's scroll events.
     */
    public static MyAnswersFragment newInstance(Fragment fragment) {
        MyAnswersFragment myFeedsFragment = new MyAnswersFragment();
        myFeedsFragment.setTargetFragment(fragment, 0);
        return myFeedsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_amswers_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because showPlaceholder writes into emptyViewText and
        // emptyView.
        bindViews(view);
        showPlaceholder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onViewCreated, so the views are bound, and getActivity() can be cast for
        // header height and scroll listeners; setupList precedes refresh because the response
        // callbacks use the adapter.
        super.onActivityCreated(savedInstanceState);
        setupList();
        setupRefresh();
        refresh();
    }

    private void setupRefresh() {
        // The refresh spinner moves from the top edge to an end offset of the double toolbar
        // height computed by ViewUtils.
        refreshLayout.setProgressViewOffset(false, 0, ViewUtils.getDoubleToolbarHeight(getActivity()));
        refreshLayout.setOnRefreshListener(this::refresh);
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.feeds_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        emptyView = view.findViewById(R.id.empty_view);
        emptyViewText = (TextView) view.findViewById(R.id.empty_view_text);
    }

    /**
     * The value from getHeaderHeight() is used as top padding in pixels. The same value pushes the
     * list down in setupList.
     */
    private void showPlaceholder() {
        emptyViewText.setText(R.string.my_answers_placeholder_text);
        int currentPage = ((MainListCallbacks) getActivity()).getHeaderHeight();
        emptyView.setPadding(0, currentPage, 0, 0);
    }

    private void setupList() {
        int currentPage = ((MainListCallbacks) getActivity()).getHeaderHeight();
        // Only the top padding changes; left, right and bottom keep their layout values, so the
        // first row starts below a header of that height.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), currentPage, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        // The adapter calls loadMore when it wants more rows and onItemClick with the row id, the
        // clicked child view and its question.
        adapter = new QuestionAdapter(recyclerView, this::loadMore, this::onItemClick);
        adapter.setEmptyView(emptyView);
        RecyclerView.ItemAnimator itemAnimator = AnimatorFactory.createSlowAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);

        attachList();
    }

    private void attachList() {
        ((MainListCallbacks) getActivity()).attachScrollListener(recyclerView, 2);
        ((FeedsFragment) getTargetFragment()).attachScrollListener(recyclerView);
    }

    private void onItemClick(int id, View view, Question question) {
        // Dispatches on the clicked child view: the row opens the answer, the avatar opens the
        // profile of getTo()'s username, the name opens a copy dialog with question and answer,
        // the image opens its large version, and the likes view sends a like; any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.answer_item:
                DetailAnswerActivity.start(getActivity(), question);
                break;
            case R.id.answers_avatar:
                ProfileActivity.start(getActivity(), question.getTo().getUsername());
                break;
            case R.id.answers_name:
                CopyTextDialog.show(this, question.getQuestion(), question.getAnswer());
                break;
            case R.id.answers_image:
                ImageGalleryActivity.start(getActivity(), question.getMedia().getImageBig());
                break;
            case R.id.answers_likes:
                // The row id is captured so the like response is applied to the same row when it
                // arrives; failures are only logged.
                subscribeSafely(QuestionRestClient.getInstance().likeAnswer(question.getId()),
                        (r) -> onLikeSuccess(id, r), this::logError);
                break;
        }
    }

    private void onLikeSuccess(int id, LikeResponse likeResponse) {
        applyLike(likeResponse, id);
    }

    private void applyLike(LikeResponse likeResponse, int id) {
        this.adapter.applyLikeResponse(id, likeResponse);
    }

    private void logError(Throwable throwable) {
        // String.valueOf writes a null message as the text null.
        Log.e(getClass().getSimpleName(), String.valueOf(throwable.getMessage()));
    }

    final void loadMore() {
        // Skips when paging has ended or while the request stored by refresh is still active;
        // otherwise shows the footer and fetches from the current offset.
        if (!hasMore || (subscription != null && !subscription.isUnsubscribed())) {
            return;
        }
        adapter.setFooterVisible(true);

        subscribeSafely(ProfileRestClient.getInstance().getMyAnswers(offset),
                this::onLoadMoreSuccess,
                this::onFetchError);
    }

    final void refresh() {
        setRefreshingDelayed(true);
        // Always restarts at offset 0; the subscription is kept so loadMore can wait for this
        // request.
        subscription = subscribeSafely(ProfileRestClient.getInstance().getMyAnswers(0L),
                this::onRefreshSuccess,
                this::onFetchError);
    }

    private void onFetchError(Throwable throwable) {
        // Both spinner and footer are cleared because this handler serves refresh and loadMore
        // alike.
        setRefreshingDelayed(false);
        adapter.setFooterVisible(false);
    }

    private void onRefreshSuccess(AnswersResponse answersResponse) {
        setRefreshingDelayed(false);
        adapter.setFooterVisible(false);
        // An empty result leaves rows, offset and hasMore unchanged. Example: 20 answers with new
        // offset 20 replace the list, set offset 20 and hasMore true; a new offset of 0 sets
        // hasMore false.
        if (answersResponse.getAnswers().size() > 0) {
            adapter.replaceQuestions(answersResponse.getAnswers());
            hasMore = answersResponse.getNewOffset() > 0;
            offset = answersResponse.getNewOffset();
        }
    }

    private void onLoadMoreSuccess(AnswersResponse answersResponse) {
        adapter.setFooterVisible(false);
        // A null or empty page, or an adapter with no rows, ends paging without touching the list;
        // otherwise the page is appended and a new offset above 0, say 40, lets the next loadMore
        // ask for 40.
        if (answersResponse.getAnswers() == null || answersResponse.getAnswers().size() == 0 || adapter.getItemCount() == 0) {
            hasMore = false;
        } else {
            adapter.appendQuestions(answersResponse.getAnswers());
            offset = answersResponse.getNewOffset();
            hasMore = offset > 0;
        }
    }

    private void setRefreshingDelayed(boolean refreshing) {
        // postDelayed queues the change on the view's message queue about 1 ms later, so it runs
        // on the UI thread after the current call returns.
        refreshLayout.postDelayed(() -> setRefreshing(refreshing), 1);
    }

    private void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {

    }

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private View emptyView;

    private TextView emptyViewText;

    private QuestionAdapter adapter;

    /**
     * Assigned only by refresh; loadMore reads it to hold paging while that request is active.
     */
    private Subscription subscription;

    /**
     * Next page offset; starts at 0 and takes the new offset of each non-empty response.
     */
    private long offset = 0l;

    /**
     * Starts true so the first loadMore can run; an empty page or a new offset of 0 sets it false.
     */
    private boolean hasMore = true;
}
