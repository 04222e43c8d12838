/*
 * Shows a progress screen while it checks that the signed-in account's data can be loaded. Once
 * the activity is created it requests the user's own profile and getSmsLive over the network, and
 * waits for both to finish. When both succeed, it tells the host LoginActivity to show the default
 * registration. If either fails, it swaps the progress image for an error container. Retry
 * restores the progress view and repeats the load, while back logs out and restarts LoginActivity.
 */
package ru.branedor.presentation.fragment.auth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.branedor.R;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.data.register.ExtraRegisterData;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.user.AuthHandler;

import rx.Observable;

public class PreEnterFragment extends SubscriptionFragment {
    public static final String TAG = PreEnterFragment.class.getSimpleName();

    private static final String EXTRA_REGISTER_DATA = "EXTRA_REGISTER_DATA";

    private View progressImage;
    private View errorContainer;
    private View retryButton;
    private View backButton;

    /**
     * loadProfile reads the ExtraRegisterData from the arguments, so the fragment must be built
     * here; without these arguments getArguments returns null there.
     */
    public static PreEnterFragment newInstance(ExtraRegisterData extraRegisterData) {
        PreEnterFragment fragment = new PreEnterFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_REGISTER_DATA, extraRegisterData);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_enter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressImage = view.findViewById(R.id.pre_enter_progress_img);
        errorContainer = view.findViewById(R.id.pre_enter_error_container);
        retryButton = view.findViewById(R.id.pre_enter_retry_btn);
        backButton = view.findViewById(R.id.pre_enter_back_btn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Clicks are bound here rather than earlier because onViewCreated has already looked up
        // retryButton and backButton by this point.
        bindClicks();

        loadProfile();
    }

    private void bindClicks() {
        retryButton.setOnClickListener(this::onRetryClicked);
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onRetryClicked(View view) {
        // Reverses what showError did, so the progress image is visible again during the new
        // attempt.
        progressImage.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);

        loadProfile();
    }

    private void onBackClicked(View view) {
        // The session is cleared first so LoginActivity opens signed out, and the cleared task
        // drops this screen from the back stack.
        AuthHandler.logout();
        LoginActivity.startClearTask((Context) getActivity());
    }

    private void loadProfile() {
        ExtraRegisterData extraRegisterData = (ExtraRegisterData) getArguments().get(EXTRA_REGISTER_DATA);

        // zip emits only after both requests emit, and an error from either one goes to showError,
        // so one failure shows the retry screen. ONLY_NETWORK means cached data cannot stand in
        // for either result.
        subscribeSafely(
                Observable.zip(
                        ProfileRestClient.getInstance().getMyProfile(QueryType.ONLY_NETWORK),
                        PayRestClient.getInstance().getSmsLive(9, QueryType.ONLY_NETWORK),
                        (userFull, packages) -> combineProfile(userFull, packages)),
                this::onProfileLoaded,
                this::showError);
    }

    // Only the completion of both requests matters; the combined value is not used.
    static Object combineProfile(UserFull userFull, ArrayList packages) {
        return null;
    }

    private void onProfileLoaded(Object o) {
        // This cast requires the fragment to be hosted by LoginActivity.
        LoginActivity loginActivity = (LoginActivity) getActivity();

        loginActivity.showDefaultRegistration();
    }

    private void showError(Throwable throwable) {
        errorContainer.setVisibility(View.VISIBLE);
        progressImage.setVisibility(View.GONE);
    }
}
