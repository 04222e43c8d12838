/*
 * Shows another user's profile: a header bound to the user, a paged list of their answers, and
 * actions for asking, following, complaining, sending gifts and opening or copying the profile
 * link. On view creation and on swipe-to-refresh, loadProfile fetches the user and the first
 * answers page together, then fills the header and the adapter. Later pages load when the adapter
 * asks for them, using the server's offset and the hasMore flag. The argument username drives the
 * profile, complaint and follow requests, while paging uses the loaded profile's username. Load
 * errors go to a retry handler that calls back into this fragment to show the empty state.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.ComplainReason;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.profile.response.UserResponse;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.network.api.question.response.AnswersResponse;
import ru.branedor.network.api.question.response.LikeResponse;
import ru.branedor.presentation.activity.AskActivity;
import ru.branedor.presentation.activity.DetailAnswerActivity;
import ru.branedor.presentation.activity.ImageGalleryActivity;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.activity.MainAnonymousActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.activity.gift.ChoiceGiftActivity;
import ru.branedor.presentation.activity.gift.UserGiftsActivity;
import ru.branedor.presentation.adapter.ProfileAdapter;
import ru.branedor.presentation.dialog.AllInterestsDialog;
import ru.branedor.presentation.dialog.SingleChoiceDialog;
import ru.branedor.presentation.dialog.CopyTextDialog;
import ru.branedor.presentation.error.RetryErrorHandler;
import ru.branedor.presentation.util.FabAnimationUtils;
import ru.branedor.presentation.util.ScrollDirectionListener;
import ru.branedor.presentation.util.SnackbarUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.profile.ProfileAppBarController;
import ru.branedor.user.ClipboardUtil;

import rx.Observable;
import rx.Subscription;

public class UserProfileFragment extends SubscriptionFragment implements SingleChoiceDialog.SingleChoiceListener, RetryErrorHandler.RetryCallback {

    /**
     * Argument keys: EXTRA_USER holds the username the screen's requests are built from; TYPE,
     * when present and true, makes the empty state offer an unsubscribe button.
     */
    private static final String EXTRA_USER = "extra_user";
    private static final String TYPE = "type";

    /**
     * True while more answer pages may exist; reset to true on every full load and cleared once a
     * page comes back empty or not older than the last shown answer.
     */
    private boolean hasMore = true;
    private ProfileAdapter adapter;

    private RecyclerView recyclerView;
    private ProfileAppBarController profileHeader;
    private FloatingActionButton askFab;
    private SwipeRefreshLayout refreshLayout;

    private View contentContainer;
    private View progressView;

    private Button unsubscribeButton;
    private TextView emptyText;
    private ImageView warningIcon;
    private View emptyView;

    /**
     * Set when the header is bound; the gift screens read this field, while other handlers read
     * the adapter's copy of the profile.
     */
    private UserFull user;

    /**
     * The paging request in flight, kept so loadMoreAnswers refuses to start a second one until
     * this one has ended.
     */
    private Subscription answersSubscription;
    /**
     * Paging cursor taken from each response's new offset rather than counted locally.
     */
    private int offset = 0;


    public static Fragment createWithType(String userName, boolean isFollowing) {
        // create runs first so that the arguments bundle exists before the flag is put into it.
        Fragment fragment = create(userName);
        fragment.getArguments().putBoolean(TYPE, isFollowing);
        return fragment;
    }

    public static Fragment create(String userName) {
        Fragment fragment = new UserProfileFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_USER, userName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views must be bound before listeners, empty state and adapter use them; the content
        // stays hidden behind the progress view until the first load finishes.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupListeners();
        setupEmptyState();
        setupAdapter();
        setHasOptionsMenu(true);

        contentContainer.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.VISIBLE);

        loadProfile();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header listens to app bar offset changes only while resumed, and onPause removes the
        // same listener, so add and remove stay paired; the null check skips this when no views
        // have been bound.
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

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.user_profile_list);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.profile_swipe_refresh_layout);
        progressView = view.findViewById(R.id.profile_progress);
        contentContainer = view.findViewById(R.id.profile_main_container);
        emptyText = (TextView) view.findViewById(R.id.empty_view_text);
        warningIcon = (ImageView) view.findViewById(R.id.icon_warning);
        unsubscribeButton = (Button) view.findViewById(R.id.empty_view_button);
        emptyView = view.findViewById(R.id.empty_view);
        askFab = (FloatingActionButton) view.findViewById(R.id.ask_fab);
        profileHeader = new ProfileAppBarController(getActivity(), view);
    }

    private void setupListeners() {
        askFab.setOnClickListener(this::onAskClick);
        profileHeader.getAvatar().setOnClickListener(this::onImageClick);
        profileHeader.getToolbar().setNavigationOnClickListener(this::onNavigationClick);
        // The refresh spinner's start position is 0 and its end position 100 pixels down.
        refreshLayout.setProgressViewOffset(false, 0, 100);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    final void onAskClick(View view) {
        UserFull user = adapter.getProfile();
        // Taps before the profile reaches the adapter are ignored.
        if (user != null) {
            AskActivity.start(getActivity(), user.getUsername(), user.getFullname());
        }
    }

    private void onImageClick(View view) {
        if (adapter.getProfile() != null) {
            ImageGalleryActivity.start(getActivity(), adapter.getProfile().getPhotoBig());
        }
    }

    private void onNavigationClick(View view) {
        navigateToMain();
    }

    final void onRefresh() {
        loadProfile();
    }

    private void navigateToMain() {
        // Anonymous users go to the anonymous main screen; others go to the main screen with the
        // stack above it cleared.
        if (AnonymousStorage.getInstance().isAnonymous()) {
            MainAnonymousActivity.start(getActivity());
        } else {
            MainActivity.startClearTop(getActivity());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);

        // Complaints need a signed-in user, so the item is hidden for anonymous users.
        if (AnonymousStorage.getInstance().isAnonymous()) {
            menu.findItem(R.id.action_complain).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_complain:
                showComplainDialog();
                break;
            // The link actions use the username from the arguments, so they work before the
            // profile has loaded and after its load failed.
            case R.id.action_open_browser:
                openInBrowser(getArguments().getString(EXTRA_USER));
                break;
            case R.id.action_copy_link:
                copyProfileLink(getArguments().getString(EXTRA_USER));
                break;
        }
        // Always returns false, so the selection is not marked as consumed here.
        return false;
    }

    @Override
    public void onItemChosen(int position, String value) {
        ComplainReason reason;

        // Maps the chosen row of the complaint list to a reason: row 0 is spam, row 1 rude, any
        // other row other.
        switch (position) {
            case 0:
                reason = ComplainReason.SPAM;
                break;
            case 1:
                reason = ComplainReason.RUDE;
                break;
            default:
                reason = ComplainReason.OTHER;
        }

        // Tracked before the request is sent, so the event is recorded even if the complaint
        // fails.
        trackComplain(reason);

        // The username from the arguments, as for the link actions.
        subscribe(ProfileRestClient.getInstance().complainUser(getArguments().getString(EXTRA_USER), reason), this::onComplainSuccess);
    }

    private void onComplainSuccess(BaseResponse baseResponse) {
        showMessage(R.string.user_profile_complain_success);
    }

    private void trackComplain(ComplainReason reason) {
        AnalyticsTracker.getInstance().sendEventWithLabel(R.string.dating_category_ga, R.string.complain_action_ga, AnalyticsTracker.getReasonName(reason));
    }


    private void setupAdapter() {
        // The adapter calls loadMoreAnswers when it needs another page and onAnswerAction for taps
        // on its items.
        adapter = new ProfileAdapter(recyclerView, this::loadMoreAnswers, this::onAnswerAction, false, true);
        recyclerView.setAdapter(adapter);
        // Scrolling in one direction hides the ask button with a scale animation, and scrolling
        // the other way shows it again.
        recyclerView.addOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onHide() {
                setAskFabVisible(false);
            }

            @Override
            public void onShow() {
                setAskFabVisible(true);
            }
        });
    }

    private void setAskFabVisible(boolean visible) {
        FabAnimationUtils.animateScale(askFab, visible);
    }

    private void setupEmptyState() {
        emptyText.setText(R.string.user_profile_placeholder_text);
        warningIcon.setImageResource(R.drawable.notification_emptystate_3);
        // Only the top padding changes, to 40 dp converted to this device's pixels; the other
        // sides keep their padding.
        emptyView.setPadding(emptyView.getPaddingLeft(), ViewUtils.dpToPx(40.0F, getActivity()), emptyView.getPaddingRight(),
                emptyView.getPaddingBottom());
        emptyView.setVisibility(View.INVISIBLE);
        // Screens built with create have no TYPE, so the button keeps whatever state the layout
        // gives it.
        if (getArguments().containsKey(TYPE) && getArguments().getBoolean(TYPE)) {
            unsubscribeButton.setVisibility(View.VISIBLE);
            unsubscribeButton.setText(R.string.user_profile_placeholder_unsubscribe);
            unsubscribeButton.setOnClickListener(this::onFollowClick);
        }
    }

    private void onFollowClick(View view) {
        // Sends an unfollow for the argument user; the button hides only after the server answers
        // successfully.
        subscribe(ProfileRestClient.getInstance().postFollowing(getArguments().getString(EXTRA_USER), false), this::hideUnsubscribeButton);
    }

    private void hideUnsubscribeButton(BaseResponse baseResponse) {
        unsubscribeButton.setVisibility(View.INVISIBLE);
    }


    private void onAnswerAction(int position, View view, Question data) {
        switch (view.getId()) {
            case R.id.answer_item:
                DetailAnswerActivity.start(getActivity(), data);
                break;
            case R.id.answers_avatar:
                ProfileActivity.start(getActivity(), data.getFrom().getUsername());
                break;
            case R.id.answers_name:
                CopyTextDialog.show(this, data.getQuestion(), data.getAnswer());
                break;
            case R.id.answers_image:
                ImageGalleryActivity.start(getActivity(), data.getMedia().getImageBig());
                break;
            case R.id.answers_likes:
                // The row position is captured in the lambda so the like result updates the same
                // row that was tapped.
                subscribe(QuestionRestClient.getInstance().likeAnswer(data.getId()), response -> onLikeResponse(position, response));
                break;
            case R.id.predicate_layout:
                AllInterestsDialog.show(this, adapter.getProfile().getInterests());
                break;
            case R.id.profile_subscribe:
                toggleFollow();
                break;
            case R.id.profile_answers:
                // Scrolls so that position 1 sits just below the toolbar and main tab, the offset
                // being their combined height.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                lm.scrollToPositionWithOffset(1, (ViewUtils.getToolbarHeight(getActivity()) + ViewUtils.getMainTabHeight(getActivity())));
                break;
            case R.id.profile_gifts_widget:
                UserGiftsActivity.start(getActivity(), user);
                break;
            case R.id.profile_send_gift:
                // Anonymous users get a login-required snackbar instead of the gift choice screen.
                if (AnonymousStorage.getInstance().isAnonymous()) {
                    SnackbarUtils.showLoginRequired(getFragmentView());
                } else {
                    ChoiceGiftActivity.start(getActivity(), user);
                }
                break;
        }
    }

    private void onLikeResponse(int position, LikeResponse response) {
        applyLike(response, position);
    }

    private void openInBrowser(String login) {
        // site_link is a format string with the login substituted into it; copyProfileLink builds
        // the same link.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(String.format(getActivity().getResources().getString(R.string.site_link), login))));
        AnalyticsTracker.getInstance().sendEvent(R.string.dating_category_ga, R.string.browse_action_ga);
    }

    private void showComplainDialog() {
        SingleChoiceDialog.showDialog(this, getActivity().getResources().getStringArray(R.array.complain_text), 0);
    }

    private void copyProfileLink(String userName) {
        ClipboardUtil.copyText(getActivity(), String.format(getActivity().getResources().getString(R.string.site_link), userName));
        showMessage(R.string.user_profile_copy_to_clipboard_toast);
    }

    private void applyLike(LikeResponse data, int position) {
        adapter.updateLike(position, data);
    }

    private void toggleFollow() {
        // Only the request is sent here; the local flag and count flip in updateFollowState after
        // success, so a failed request leaves the shown state unchanged.
        boolean newFollowing = !adapter.getProfile().isFollowing();

        subscribe(ProfileRestClient.getInstance().postFollowing(getArguments().getString(EXTRA_USER), newFollowing), this::onFollowToggled);
    }

    private void onFollowToggled(BaseResponse response) {
        updateFollowState();
    }

    private void updateFollowState() {
        // The count changes before the flag flips, so the current flag decides the direction: with
        // 10 followers and following true the count becomes 9 and the flag false; with following
        // false it becomes 11 and true.
        adapter.getProfile().setFollowersUsersCount(adapter.getProfile().getFollowersUsersCount() + (adapter.getProfile().isFollowing() ? - 1 : 1));
        adapter.getProfile().setFollowing(!adapter.getProfile().isFollowing());
        adapter.notifyDataSetChanged();
    }

    /**
     * Passes false, which shows the profile placeholder text with the unsubscribe button visible
     * before switching to the empty state.
     */
    @Override
    public void onServiceError() {
        handleConnectionChange(false);
    }

    @Override
    public void onRetry() {
        // Passes true, which shows the connection error message and hides the unsubscribe button
        // before switching to the empty state.
        handleConnectionChange(true);
    }

    private void handleConnectionChange(boolean isConnected) {
        showConnectionError(isConnected);
        showErrorState();
    }

    private void showErrorState() {
        // Hides the paging footer, content and progress, shows the empty view and stops the
        // refresh spinner.
        adapter.setFooterShown(false);

        contentContainer.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    private void showUser(UserFull user) {
        // The header is bound here, but the list rows come from applyAnswers, which applyProfile
        // calls next.
        this.user = user;
        profileHeader.bind(user);

        contentContainer.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(false);
    }

    final void loadMoreAnswers() {
        // Three guards: more pages are expected, no paging request is running (none started or the
        // last one ended), and a profile is loaded, since the username comes from it.
        if (hasMore && (answersSubscription == null || answersSubscription.isUnsubscribed()) && adapter.getProfile() != null) {
            adapter.setFooterShown(true);
            answersSubscription = subscribeSafely(QuestionRestClient.getInstance().getAnswers(adapter.getProfile().getUsername(), offset),
                    response -> onAnswersLoaded(response),
                    error -> onLoadError(error));
        }
    }

    private void onAnswersLoaded(AnswersResponse answersResponse) {
        appendAnswers(answersResponse);
    }

    private void onLoadError(Throwable error) {
        // Only the footer hides; hasMore stays true, so a later call retries from the same offset.
        adapter.setFooterShown(false);
    }

    private void loadProfile() {
        // Both requests use the argument username; the answers request starts at offset 0, so a
        // refresh restarts paging from the first page.
        Observable<AnswersResponse> answersObservable = QuestionRestClient.getInstance().getAnswers(getArguments().getString(EXTRA_USER), 0L);
        // zip emits once, when both the user info and the first answers page have arrived; if
        // either fails, the error goes to RetryErrorHandler, which reports back through this
        // fragment's RetryCallback methods.
        subscribe(Observable.zip(ProfileRestClient.getInstance().getUserInfo(getArguments().getString(EXTRA_USER)),
                answersObservable, (userResponse, answers) -> combineProfile(userResponse, answers)),
                this::onProfileLoaded,
                new RetryErrorHandler(this));
    }

    private ProfileData combineProfile(UserResponse userResponse, AnswersResponse answers) {
        // The user response is unwrapped here, so later steps see only the UserFull.
        return new ProfileData(userResponse.getUser(), answers);
    }

    private void onProfileLoaded(ProfileData profileData) {
        applyProfile(profileData);
    }


    private void applyProfile(ProfileData profileData) {
        // Page state is reset first, then the header is bound, then the adapter receives the
        // profile and the first page of answers.
        applyAnswersPage(profileData.getAnswers());
        showUser(profileData.getUser());
        applyAnswers(profileData);
    }

    private void applyAnswers(ProfileData profileData) {
        adapter.setProfileAndQuestions(profileData.getUser(), profileData.getAnswers().getAnswers());
    }

    private void applyAnswersPage(AnswersResponse data) {
        refreshLayout.setRefreshing(false);
        offset = data.getNewOffset();
        // The footer shows whenever the server returned a positive next offset: a next offset of
        // 20 shows it, 0 hides it.
        adapter.setFooterShown(offset > 0);
        // A full load always allows paging again, even if an earlier page had ended it.
        hasMore = true;
    }

    private void appendAnswers(AnswersResponse answersResponse) {
        adapter.setFooterShown(false);
        // A page is appended only if it is non-empty and its first answer is strictly older than
        // the last shown one, or nothing is shown yet; with a last shown time of 500 and a new
        // first time of 500, paging ends.
        if (answersResponse.getAnswers() != null && answersResponse.getAnswers().size() != 0 && (adapter.getLastQuestion() == null || answersResponse.getAnswers().get(0).getTime() < adapter.getLastQuestion().getTime())) {
            adapter.appendQuestions(answersResponse.getAnswers());
        } else {
            hasMore = false;
        }
        // The offset advances even when the page was rejected.
        offset = answersResponse.getNewOffset();
    }

    private void showConnectionError(boolean hasChanged) {
        // true shows the connection error text and hides the unsubscribe button; false restores
        // the placeholder text and shows the button.
        if (hasChanged) {
            emptyText.setText(R.string.err_connection_msg);
            unsubscribeButton.setVisibility(View.INVISIBLE);
        } else {
            emptyText.setText(R.string.user_profile_placeholder_text);
            unsubscribeButton.setVisibility(View.VISIBLE);
        }
    }


    // The loaded user together with the first page of answers.
    class ProfileData {
        private UserFull user;
        private AnswersResponse answers;

        public ProfileData(UserFull user, AnswersResponse answers) {
            this.user = user;
            this.answers = answers;
        }

        public UserFull getUser() {
            return user;
        }

        public AnswersResponse getAnswers() {
            return answers;
        }
    }
}
