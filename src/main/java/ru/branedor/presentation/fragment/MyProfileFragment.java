/*
 * Shows the signed-in user's profile and a paged list of their answers in a RecyclerView with
 * pull-to-refresh. On view creation it shows the cached current user, then zips a profile request
 * with the first answers page; showAnswers resets the offset and paging flag, and loadAnswers,
 * handed to the adapter as a callback, fetches later pages from answerOffset until appendAnswers
 * stops paging. Clicks on list items go through onAnswerItemAction to activities, dialogs, likes
 * and deletion. The confirm and status dialogs call back through the listener interfaces, and the
 * local list or profile changes only after the server replies.
 */
package ru.branedor.presentation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.io.Serializable;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.network.api.question.response.AnswersResponse;
import ru.branedor.network.api.question.response.DeleteAnswerResponse;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.presentation.activity.BalanceActivity;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.ImageGalleryActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.adapter.ProfileAdapter;
import ru.branedor.presentation.dialog.AllInterestsDialog;
import ru.branedor.presentation.dialog.ConfirmDialog;
import ru.branedor.presentation.dialog.CopyTextDialog;
import ru.branedor.presentation.dialog.StatusEditDialog;
import ru.branedor.presentation.util.ScrollDirectionListener;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.profile.ProfileAppBarController;
import ru.branedor.user.CurrentUserHelper;

import rx.Observable;
import rx.Subscription;

public class MyProfileFragment extends ActivityCallbackFragment
        implements ConfirmDialog.ConfirmListener, StatusEditDialog.OnStatusSavedListener {
    public static final String TAG = MyProfileFragment.class.getSimpleName();

    /**
     * Holds the two results of the zipped profile and first-answers requests, so a single success
     * callback can show both together.
     */
    class ProfileAnswersPair {
        private UserFull profile;
        private AnswersResponse answers;

        public ProfileAnswersPair(UserFull profile, AnswersResponse answers) {
            this.profile = profile;
            this.answers = answers;
        }

        public UserFull getProfile() {
            return profile;
        }

        public AnswersResponse getAnswers() {
            return answers;
        }
    }

    /**
     * Set in onAttach only when the host implements MainListCallbacks; otherwise it stays null, so
     * each use checks it first.
     */
    private MainActivity mainActivity;
    /**
     * Server-given offset for the next answers page, replaced after every full load and appended
     * page; showAnswers treats 0 as no next page.
     */
    private int answerOffset = 0;
    // Off until showAnswers shows the first page, so the list's first layout does not ask for that
    // page a second time.
    private boolean canLoadMore = false;
    /**
     * Read from the arguments in onViewCreated before bindViews and setupList: true inflates this
     * fragment's own app bar header, false hides the profile header views; it is also passed to
     * the adapter.
     */
    private boolean independent = false;

    private RecyclerView recyclerView;
    private ProfileAdapter adapter;
    /**
     * Created only in independent mode and null otherwise, which is why onResume, onPause,
     * setupHeaderClick and showProfile all check it.
     */
    private ProfileAppBarController profileHeader;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The current next-page request; loadAnswers starts another only when this is null or already
     * unsubscribed, so a second page request is not started while one is still subscribed.
     */
    private Subscription answersSubscription;

    /**
     * onViewCreated reads PROFILE_INDEPENDENT back from these arguments, so the fragment must be
     * built here; with no arguments getArguments() would return null there.
     */
    public static MyProfileFragment newInstance(boolean independent) {
        Bundle args = new Bundle();
        args.putBoolean("PROFILE_INDEPENDENT", independent);

        MyProfileFragment fragment = new MyProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_profile_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the profile is reloaded here, not the answers; the offset listener added below is
        // removed again in onPause so the pair stays balanced.
        loadMyProfile(QueryType.HYBRID);
        if (profileHeader != null) {
            profileHeader.getAppBar().addOnOffsetChangedListener(profileHeader);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (profileHeader != null) {
            profileHeader.getAppBar().removeOnOffsetChangedListener(profileHeader);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // recyclerView is set in bindViews, so this skips the reload until the view exists, since
        // showProfile touches swipeRefresh and the adapter.
        if (recyclerView != null) {
            loadMyProfile(QueryType.HYBRID);
        }
    }

    @Override
    public void onHide() {
    }

    /**
     * Pull-to-refresh handler: reloads both the profile and the first answers page from the
     * network, which resets paging through showAnswers.
     */
    public void refreshFromNetwork() {
        loadProfileAndAnswers(QueryType.ONLY_NETWORK);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MainListCallbacks) {
            mainActivity = (MainActivity) getActivity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both onAttach overloads may run; this one assigns only if the Context overload has not,
        // so mainActivity is set once either way.
        if (mainActivity == null && activity instanceof MainListCallbacks) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: bindViews needs independent, setupList needs the bound views, and
        // showProfile needs the adapter. The cached user is shown at once; a null user is ignored
        // by showProfile.
        independent = getArguments().getBoolean("PROFILE_INDEPENDENT");
        bindViews(view);
        setupList();
        setupHeaderClick();
        showProfile(CurrentUserHelper.getCurrentUser());

        loadProfileAndAnswers(QueryType.HYBRID);
    }

    private void bindViews(View view) {
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.profile_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.profile_list);
        // The ViewStub is inflated first so the app bar views exist when the controller is built
        // from the root view.
        if (independent) {
            ((ViewStub) view.findViewById(R.id.appbar_stub)).inflate();
            profileHeader = new ProfileAppBarController(getActivity(), view);
        } else {
            hideProfileViews(view);
        }
    }

    /**
     * Used when not independent: hides the avatar and account-type container inside the main
     * container.
     */
    private void hideProfileViews(View view) {
        CoordinatorLayout profileViewContainer = (CoordinatorLayout) view.findViewById(R.id.profile_main_container);
        View avatar = profileViewContainer.findViewById(R.id.profile_avatar);
        View profileAccountContainer = profileViewContainer.findViewById(R.id.profile_type_account_container);
        avatar.setVisibility(View.GONE);
        profileAccountContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (swipeRefresh != null) {
            // The spinner's resting position is pushed down by ViewUtils.getDoubleToolbarHeight.
            swipeRefresh.setProgressViewOffset(false, 0, ViewUtils.getDoubleToolbarHeight(getActivity()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 0 is the one used when opening DetailAnswerActivity; on RESULT_OK
                // the returned question_id is removed from the list.
                case 0:
                    adapter.removeQuestion(data.getStringExtra("question_id"));
                    break;
            }
        }
    }

    private void setupList() {
        // loadAnswers is passed as the adapter's page callback and onAnswerItemAction as its item
        // click handler; the adapter must exist before any profile or answers are shown.
        adapter = new ProfileAdapter(recyclerView, MyProfileFragment.this::loadAnswers,
                this::onAnswerItemAction, true, independent);
        recyclerView.setAdapter(adapter);

        // Calls scaleFab(false) on hide and scaleFab(true) on show; nothing happens when not
        // hosted by a MainActivity.
        recyclerView.addOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onHide() {
                if (mainActivity != null) {
                    mainActivity.scaleFab(false);
                }
            }

            @Override
            public void onShow() {
                if (mainActivity != null) {
                    mainActivity.scaleFab(true);
                }
            }
        });

        // Set up pull to refresh layout
        swipeRefresh.setOnRefreshListener(this::refreshFromNetwork);
        // mainActivity.attachScrollListener receives the list and 0, so the host can reset the scroll
        // state for this fragment.
        if (mainActivity != null) {
            mainActivity.attachScrollListener(recyclerView, 0);
        }
    }

    private void setupHeaderClick() {
        if (profileHeader != null) {
            profileHeader.getAvatar().setOnClickListener(this::openAvatarGallery);
        }
    }

    private void openAvatarGallery(final View view) {
        // Needs a profile already set on the adapter by showProfile.
        ImageGalleryActivity.start(getActivity(), adapter.getProfile().getPhotoBig());
    }

    private void loadMyProfile(QueryType type) {
        // Only the profile is fetched; a failure goes to onLoadError, which also hides the footer
        // and spinner.
        subscribe(ProfileRestClient.getInstance().getMyProfile(type),
                this::showProfile,
                this::onLoadError
        );
    }

    /**
     * Dispatches on the clicked view's id; position is used only for likes. Cases reading
     * adapter.getProfile() need a profile already shown.
     */
    private void onAnswerItemAction(final int position, final View view, final Question question) {
        switch (view.getId()) {
            case R.id.answer_item:
                // Code 0 pairs with the case handled in onActivityResult.
                startActivityForResult(DetailAnswerActivity.createIntent(getActivity(), question), 0);
                break;

            case R.id.answers_avatar:
                ProfileActivity.start(getActivity(), question.getFrom().getUsername());
                break;

            case R.id.answers_name:
                CopyTextDialog.show(this, question.getQuestion(), question.getAnswer());
                break;

            case R.id.profile_remove_answer:
                confirmRemoveAnswer(question);
                break;

            case R.id.answers_image:
                ImageGalleryActivity.start(getActivity(), question.getMedia().getImageBig());
                break;

            case R.id.answers_likes:
                // A successful like updates the item at the clicked position; a failure is only
                // logged, leaving the footer and spinner untouched.
                subscribe(QuestionRestClient.getInstance().likeAnswer(question.getId()),
                        response -> onLikeResult(position, response),
                        this::logLoadError);
                break;

            case R.id.predicate_layout:
                AllInterestsDialog.show(this, adapter.getProfile().getInterests());
                break;

            case R.id.profile_subscribe:
                // Records the share event, then sends plain text built from the share_text format
                // string with the profile's username.
                trackShare();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(getActivity().getResources()
                        .getString(R.string.share_text), adapter.getProfile().getUsername()));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;

            case R.id.profile_balance:
                BalanceActivity.start(getActivity());
                break;

            case R.id.profile_expand_status:
                StatusEditDialog.show(this, adapter.getProfile().getStatus());
                break;

            case R.id.profile_answers:
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(1,
                        ViewUtils.getToolbarHeight(getActivity()) +
                        ViewUtils.getMainTabHeight(getActivity()));
                break;
            case R.id.profile_gifts_widget:
                // Uses the cached current user, not the profile held by the adapter.
                UserGiftsActivity.start(getActivity(), CurrentUserHelper.getCurrentUser());
                break;

            case R.id.profile_avatar:
                ImageGalleryActivity.start(getActivity(), adapter.getProfile().getPhotoBig());
                break;
        }
    }

    private void onLikeResult(final int position, final LikeResponse response) {
        applyLike(response, position);
    }

    private void applyLike(final LikeResponse response, final int position) {
        adapter.updateLike(position, response);
    }

    private void trackShare() {
        AnalyticsTracker.getInstance().sendEvent(R.string.content_generation_category_ga,
                R.string.share_action_ga);
    }

    private void confirmRemoveAnswer(final Question question) {
        ConfirmDialog.showDialog(this,
                getActivity().getString(R.string.profile_dialog_remove_answer_title),
                getActivity().getString(R.string.profile_dialog_remove_answer_subtitle),
                question);
    }

    final void loadAnswers() {
        // canLoadMore starts false, so no page is requested before showAnswers. Shows the footer,
        // then asks for the adapter profile's answers from answerOffset; success goes to
        // appendAnswers, failure to onLoadError, and both hide the footer.
        if (canLoadMore && (answersSubscription == null || answersSubscription.isUnsubscribed())) {
            adapter.setFooterShown(true);
            answersSubscription = subscribe(QuestionRestClient.getInstance().getAnswers(
                            adapter.getProfile().getUsername(), answerOffset),
                    this::onAnswersPage,
                    this::onLoadError);
        }

    }

    private void onAnswersPage(final AnswersResponse response) {
        appendAnswers(response);
    }

    private void loadProfileAndAnswers(QueryType type) {
        // The first page is requested with offset 0L for the cached username; zip waits for both
        // requests, so if either fails onLoadError runs and neither result is shown.
        String username = CurrentUserHelper.getCurrentUsername();
        Observable<AnswersResponse> getAnswersObservable = QuestionRestClient.getInstance()
                .getAnswers(username, 0L);
        subscribe(Observable.zip(
                ProfileRestClient.getInstance().getMyProfile(type), getAnswersObservable,
                this::combineProfileAnswers), this::onProfileAnswers, this::onLoadError);
    }

    private ProfileAnswersPair combineProfileAnswers(final UserFull profile,
                                                     final AnswersResponse response) {
        return new ProfileAnswersPair(profile, response);
    }

    private void onProfileAnswers(final ProfileAnswersPair profileAnswers) {
        showProfileAnswers(profileAnswers);
    }

    private void showProfileAnswers(final ProfileAnswersPair profileAnswers) {
        // Both calls stop the refresh spinner; answers are set before the profile.
        showAnswers(profileAnswers.getAnswers());
        showProfile(profileAnswers.getProfile());
    }

    /**
     * Example: getNewOffset 20 shows the footer, turns paging on, and the next loadAnswers asks
     * from 20; getNewOffset 0 hides the footer and leaves paging off.
     */
    private void showAnswers(final AnswersResponse response) {
        swipeRefresh.setRefreshing(false);

        answerOffset = response.getNewOffset();
        adapter.setFooterShown(answerOffset > 0);
        adapter.setQuestions(response.getAnswers());
        // A full reload turns paging back on while the server gives a next page (an offset of 0
        // ends the list), even after appendAnswers had turned it off.
        canLoadMore = answerOffset > 0;
    }

    private void appendAnswers(final AnswersResponse response) {
        // The footer is hidden first, whatever the page holds.
        adapter.setFooterShown(false);

        // A null or empty page, or one whose first item is not older than the last shown item, is
        // dropped and paging stops. Example: last shown time 1000 and page first time 1000 stops;
        // page first time 900 is appended. With no last item the page is appended.
        if (response.getAnswers() == null || response.getAnswers().size() == 0
                || (adapter.getLastQuestion() != null
                && response.getAnswers().get(0).getTime() >= adapter.getLastQuestion().getTime())) {
            canLoadMore = false;
        } else {
            adapter.appendQuestions(response.getAnswers());
        }

        // The offset is updated even when the page was dropped.
        answerOffset = response.getNewOffset();
    }

    private void logLoadError(Throwable throwable) {
        Log.e("profile fragment", String.valueOf(throwable.getMessage()));
    }

    /**
     * The profile's answer count takes the server's responsesCount before the question is removed
     * from the list by id.
     */
    private void removeAnswerLocally(final DeleteAnswerResponse response,
                                     final Question question) {
        adapter.getProfile().setAnswersCount(response.getResponsesCount());
        adapter.removeQuestion(question.getId());
    }

    /**
     * Shared failure path: hides the footer and spinner so neither stays visible after a failed
     * request.
     */
    private void onLoadError(Throwable throwable) {
        Log.e("profile fragment", String.valueOf(throwable.getMessage()));
        adapter.setFooterShown(false);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The spinner stops even for a null profile, which is otherwise ignored.
     */
    private void showProfile(UserFull profile) {
        swipeRefresh.setRefreshing(false);
        if (profile != null) {
            adapter.setProfile(profile);
            if (profileHeader != null) {
                profileHeader.bind(profile);
            }
        }
    }

    /**
     * Changes the status on the profile object the adapter holds, then redraws the whole list.
     */
    private void applyStatus(final String status) {
        adapter.getProfile().setStatus(status);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStatusSaved(String status) {
        // The shown status changes only after setStatus emits; the response itself is not read.
        subscribe(ProfileRestClient.getInstance().setStatus(status),
                response -> onStatusUpdated(status, response));
    }

    private void onStatusUpdated(final String status, final BaseResponse response) {
        applyStatus(status);
    }

    @Override
    public void onConfirmResult(boolean confirmed, final Serializable tag) {
        // The tag is the Question passed in confirmRemoveAnswer; the answer is removed only when
        // the user confirms and a tag is present, and only after the server reply.
        if (confirmed && tag != null) {
            final Question question = (Question) tag;
            subscribe(QuestionRestClient.getInstance().deleteAnswer(question.getId()), response ->
                    onAnswerDeleted(question, response));
        }
    }

    private void onAnswerDeleted(Question question, final DeleteAnswerResponse response) {
        removeAnswerLocally(response, question);
    }
}
