/*
 * Shows the current user's profile summary and two server-stored settings: whether comments are
 * allowed and who may ask anonymous questions. The other rows open further screens, send email,
 * log out or trigger a counter recount. onViewCreated binds the views, fills them from the cached
 * current user, wires the listeners, reads the option labels and then requests the settings.
 * onSettingsLoaded copies the response into privateLevelIndex and allowComments, which the later
 * handlers read. Each network call goes through the inherited subscribe with its own success
 * callback, and the label array, levelToIndex and indexToLevel must all use the same 0, 1, 2
 * order.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.branedor.R;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.settings.SettingsRestClient;
import ru.branedor.network.api.settings.response.SettingsResponse;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.activity.SettingsActivity;
import ru.branedor.presentation.dialog.SingleChoiceDialog;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.transform.CircleTransform;
import ru.branedor.presentation.widget.AccountStatusView;
import ru.branedor.user.CurrentUserHelper;

/**
 * Also acts as the listener for the privacy single-choice dialog, which reports the picked row
 * back through onItemChosen.
 */
public class SettingsFragment extends SubscriptionFragment implements SingleChoiceDialog.SingleChoiceListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView nicknameView;
    private AccountStatusView accountStatusView;
    private TextView privacyTextView;
    private String[] anonQuestionOptions;
    private SwitchCompat allowCommentSwitch;

    // last known server value, used to skip requests when the switch is set from code
    private boolean allowComments = true;
    /**
     * Index into anonQuestionOptions in the range 0 to 2, preselected when the dialog opens; it
     * stays 0 until the settings response arrives.
     */
    private int privateLevelIndex = 0;

    public static Fragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because bindUserInfo and setClickListeners use the view fields
        // it assigns.
        bindViews(view);
        bindUserInfo();
        setClickListeners(view);

        // The labels are read before the request starts, so onSettingsLoaded can index them when
        // the response arrives.
        anonQuestionOptions = getActivity().getResources().getStringArray(R.array.anon_question_settings);
        loadSettings();
    }

    @Override
    public void onResume() {
        // Assumes the host is a SettingsActivity, as do the navigation handlers below; any other
        // host throws ClassCastException on the cast.
        super.onResume();
        ((SettingsActivity) getActivity()).setToolbarTransparent(false);
    }

    private void bindViews(View view) {
        avatarView = (ImageView) view.findViewById(R.id.settings_user_avatar);
        nameView = (TextView) view.findViewById(R.id.settings_user_name);
        nicknameView = (TextView) view.findViewById(R.id.settings_user_nickname);
        accountStatusView = (AccountStatusView) view.findViewById(R.id.settings_user_type_account);
        privacyTextView = (TextView) view.findViewById(R.id.settings_privacy_text);
        allowCommentSwitch = (SwitchCompat) view.findViewById(R.id.settings_allow_comment);
    }

    private void setClickListeners(View view) {
        view.findViewById(R.id.settings_change_profile).setOnClickListener(this::onProfileClick);
        view.findViewById(R.id.settings_calculate_counts).setOnClickListener(this::onCalculateCountsClick);
        view.findViewById(R.id.settings_change_login).setOnClickListener(this::onChangeLoginClick);
        view.findViewById(R.id.settings_change_email).setOnClickListener(this::onChangeEmailClick);
        view.findViewById(R.id.settings_change_password).setOnClickListener(this::onChangePasswordClick);
        view.findViewById(R.id.settings_logout).setOnClickListener(this::onLogoutClick);
        view.findViewById(R.id.settings_support_email).setOnClickListener(this::onSupportEmailClick);
        view.findViewById(R.id.settings_payments_email).setOnClickListener(this::onPaymentsEmailClick);
        view.findViewById(R.id.settings_anon_questions).setOnClickListener(this::onAnonQuestionsClick);
        view.findViewById(R.id.settings_about).setOnClickListener(this::onAboutClick);
        allowCommentSwitch.setOnCheckedChangeListener(this::onAllowCommentChanged);
    }

    final void onProfileClick(View view) {
        ((SettingsActivity) getActivity()).showFragment(EditProfileFragment.newInstance());
    }

    final void onCalculateCountsClick(View view) {
        recalculateCounters();
    }

    final void onChangeLoginClick(View view) {
        ((SettingsActivity) getActivity()).showFragment(ChangeLoginFragment.newInstance());
    }

    final void onChangeEmailClick(View view) {
        ((SettingsActivity) getActivity()).showFragment(ChangeEmailFragment.newInstance());
    }

    final void onChangePasswordClick(View view) {
        ((SettingsActivity) getActivity()).showFragment(ChangePasswordFragment.newInstance());
    }

    final void onLogoutClick(View view) {
        // The login screen is opened only after the logout request succeeds, via startClearTask.
        subscribe(AuthRestClient.getInstance().logout(), this::onLogoutSuccess);
    }

    private void onLogoutSuccess(BaseResponse response) {
        LoginActivity.startClearTask((Context) getActivity());
    }

    final void onSupportEmailClick(View view) {
        sendEmail(getString(R.string.support_email));
    }

    final void onPaymentsEmailClick(View view) {
        sendEmail(getString(R.string.payments_email));
    }

    private void onAnonQuestionsClick(View view) {
        showAnonQuestionsDialog();
    }

    private void onAboutClick(View view) {
        ((SettingsActivity) getActivity()).showFragment(AboutFragment.newInstance());
    }

    private void onAllowCommentChanged(CompoundButton button, boolean isChecked) {
        // Setting the switch from code in onSettingsLoaded never sends a request, because
        // allowComments already holds the new value; only a user toggle differs. Example: the
        // server returns false, so setChecked(false) compares false with false and skips. A user
        // flip to true then differs, updates the field and sends the request.
        if (allowComments != isChecked) {
            allowComments = isChecked;
            // Only the comment flag is supplied; the other two setSettings parameters are null.
            subscribe(SettingsRestClient.getInstance().setSettings(isChecked, null, null),
                    this::onAllowCommentSaved
            );
        }
    }

    private void onAllowCommentSaved(BaseResponse response) {
        showMessage(R.string.settings_sucess_request);
    }

    private void bindUserInfo() {
        UserFull user = CurrentUserHelper.getCurrentUser();

        // A non-empty large photo URL is loaded round-cropped, with the default avatar shown if
        // loading fails; otherwise the default avatar is set directly.
        if (!TextUtils.isEmpty(user.getPhotoBig())) {
            Picasso.with(getActivity())
                    .load(user.getPhotoBig())
                    .transform(new CircleTransform())
                    .error(AvatarImageLoader.getDefaultAvatarRes(user))
                    .into(avatarView);
        } else {
            avatarView.setImageResource(AvatarImageLoader.getDefaultAvatarRes(user));
        }

        accountStatusView.setData(user);

        // With no full name, the formatted username goes in the main name row and the nickname row
        // is hidden; otherwise the name row shows the full name and the nickname row shows the
        // username.
        if (TextUtils.isEmpty(user.getFullname())) {
            nameView.setText(user.getFormattedUsername());
            nicknameView.setVisibility(View.GONE);
        } else {
            nicknameView.setVisibility(View.VISIBLE);
            String fullname = user.getFullname();
            nameView.setText(fullname);
            String formattedUsername = user.getFormattedUsername();
            nicknameView.setText(formattedUsername);
        }
    }

    private void sendEmail(String email) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser offer mail apps, and EXTRA_EMAIL takes an
        // array of recipient addresses.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    private void showAnonQuestionsDialog() {
        SingleChoiceDialog.showDialog(this, anonQuestionOptions, privateLevelIndex);
    }

    private void recalculateCounters() {
        subscribe(SettingsRestClient.getInstance().updateCounters(), this::onRecountSuccess);
    }

    private void onRecountSuccess(BaseResponse response) {
        showMessage(R.string.settings_recount_success);
    }


    private void loadSettings() {
        subscribe(SettingsRestClient.getInstance().getSettings(), this::onSettingsLoaded);
    }

    private void onSettingsLoaded(SettingsResponse response) {
        // Example: REGISTERED maps to 1, so the label becomes anonQuestionOptions[1], and the
        // dialog later preselects that row.
        privateLevelIndex = levelToIndex(response.getPrivateLevel());
        privacyTextView.setText(anonQuestionOptions[privateLevelIndex]);

        // allowComments is updated before setChecked, so the listener triggered by setChecked sees
        // equal values and sends nothing.
        allowComments = response.isAllowComments();
        allowCommentSwitch.setChecked(allowComments);
    }

    @Override
    public void onItemChosen(int position, String itemValue) {
        // The index and label change as soon as a row is picked, before the save request
        // completes.
        privateLevelIndex = position;
        privacyTextView.setText(itemValue);

        // Only the privacy level is sent; the comment flag and the second setSettings parameter
        // are null.
        subscribe(SettingsRestClient.getInstance().setSettings(
                null, null, indexToLevel(position)),
                this::onPrivateLevelSaved
        );
    }

    private void onPrivateLevelSaved(BaseResponse response) {
        showMessage(R.string.settings_sucess_request);
    }

    private int levelToIndex(UserFull.PrivateLevel privateLevel) {
        switch (privateLevel) {
            case ALL:
                return 0;
            case REGISTERED:
                return 1;
            case NONE:
            // NONE and any other level both map to the last row, index 2.
            default:
                return 2;
        }
    }

    private UserFull.PrivateLevel indexToLevel(int position) {
        switch (position) {
            case 0:
                return UserFull.PrivateLevel.ALL;
            case 1:
                return UserFull.PrivateLevel.REGISTERED;
            case 2:
                return UserFull.PrivateLevel.NONE;
            // Positions outside 0 to 2 fall back to NONE; for example, 5 gives NONE.
            default:
                return UserFull.PrivateLevel.NONE;
        }
    }
}
