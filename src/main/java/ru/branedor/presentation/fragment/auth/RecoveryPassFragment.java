/*
 * Password recovery screen where the user enters an email address. Sending a new password first
 * checks the format locally. It then fades the form out, fades in the host activity's loading
 * layout and calls recoverPassword. Success replaces this fragment with
 * SentPasswordSuccessFragment. On failure the form fades back after a short delay, and server
 * errors are shown on the email field. The SMS button opens RestorePasswordDialog instead, and any
 * edit to the field clears its error state.
 */
package ru.branedor.presentation.fragment.auth;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ru.branedor.R;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.dialog.RestorePasswordDialog;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.util.AnimationHelper;
import ru.branedor.presentation.util.FragmentNavigator;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.util.ToolbarUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.ValidatableEditText;

public class RecoveryPassFragment extends SubscriptionFragment {
    public static final String TAG = RecoveryPassFragment.class.getSimpleName();

    private Toolbar toolbar;
    private ValidatableEditText emailField;
    private Button sendNewPassButton;
    private Button sendSmsButton;

    private View rootView;
    private View loadingView;

    public static RecoveryPassFragment newInstance() {
        return new RecoveryPassFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recovery_pass_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        emailField = (ValidatableEditText) view.findViewById(R.id.recovery_pass_email_edit);
        sendNewPassButton = (Button) view.findViewById(R.id.recovery_pass_send_new_pass_btn);
        sendSmsButton = (Button) view.findViewById(R.id.recovery_pass_send_sms_btn);

        rootView = view.findViewById(R.id.root);

        setupToolbar();
        setEmailInputType();
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loading layout belongs to the host activity's view, not this fragment's, so it can
        // only be found once the activity exists; the send handler fades it in and out.
        loadingView = getActivity().findViewById(R.id.loading_layout);
    }

    private void bindListeners() {

        sendNewPassButton.setOnClickListener(this::onSendNewPassClicked);
        sendSmsButton.setOnClickListener(this::onSendSmsClicked);

        emailField.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any keystroke clears the error, so a message set by a failed check or a server
                // error disappears as soon as the user edits the address.
                emailField.setValid(true);
            }
        });
    }

    private void onSendSmsClicked(View view) {
        RestorePasswordDialog.show(this);
    }

    private void onSendNewPassClicked(View view) {
        // An invalid address never reaches the network; the form stays visible and only the field
        // shows email_invalid_msg.
        if (!FormatUtils.isValidEmail(emailField.getText())) {
            emailField.setValid(false, R.string.email_invalid_msg);
        } else {
            ViewUtils.hideKeyboard(getActivity(), emailField.getEditText());

            emailField.setValid(true);

            // The form fades out and the loading layout fades in before the request starts, and
            // each callback path reverses these fades.
            AnimationHelper.fadeTo(rootView, false);
            AnimationHelper.fadeTo(loadingView, true);

            subscribe(AuthRestClient.getInstance().recoverPassword(emailField.getText()),
                    this::onRecoverySuccess,
                    this::onRecoveryError);
        }
    }

    private void onRecoverySuccess(BaseResponse baseResponse) {
        // Only the loading layout is faded out here; the form stays hidden because this fragment
        // is replaced by the success screen, which receives the entered email.
        AnimationHelper.fadeTo(loadingView, false);

        String message = String.format(getString(R.string.sent_pass_success_msg), emailField.getText());

        FragmentNavigator.replaceFragment(getFragmentManager(),
                SentPasswordSuccessFragment.newInstance(getActivity(), emailField.getText()),
                SuccessActionFragment.TAG);
    }

    private void onRecoveryError(Throwable throwable) {
        // The form is faded back 100 ms later, through restoreForm, while the keyboard is hidden
        // at once.
        new Handler().postDelayed(this::restoreForm, 100);

        ViewUtils.hideKeyboard(getActivity(), emailField.getEditText());

        // Only web service exceptions are handled here: the server's message is put on the email
        // field and the keyboard is reopened for correction. Other errors fall to
        // ToastErrorHandler's own handling.
        new ToastErrorHandler() {
            @Override
            protected void handleWebServiceException(View view, WebServiceException e) {
                emailField.setValid(false, e.getMessage());
                ViewUtils.showKeyboard(getActivity(), emailField.getEditText());
            }
        }.handleError(rootView, throwable);
    }

    final void restoreForm() {
        // Undoes the fades from onSendNewPassClicked, showing the form and hiding the loading
        // layout.
        AnimationHelper.fadeTo(rootView, true);
        AnimationHelper.fadeTo(loadingView, false);
    }

    private void setEmailInputType() {
        // The email variation requests a keyboard suited to typing addresses.
        emailField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    final void onBackClicked(View view) {
        // Used as the toolbar's navigation action, so the toolbar arrow behaves like the system
        // back button.
        getActivity().onBackPressed();
    }

    private void setupToolbar() {
        ToolbarUtils.setupToolbar(toolbar, R.string.recovery_pass_title, this::onBackClicked);
    }
}
