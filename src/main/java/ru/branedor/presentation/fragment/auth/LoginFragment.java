/*
 * Runs the sign-in screen. The login field is prefilled from the username history, and a tap on
 * login checks that both fields are filled. It then subscribes to the REST login call and sends
 * the outcome to onLoginSuccess or onLoginError. Social network sign-in opens SocialAuthDialog,
 * which reports back through the AuthResultCallback methods, and those reuse the same success
 * path. Views are bound in onCreateView, listeners in onViewCreated, and the activity's loading
 * view in onActivityCreated.
 */
package ru.branedor.presentation.fragment.auth;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.UsernameHistory;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.activity.ChangePasswordActivity;
import ru.branedor.presentation.activity.DevSettingsActivity;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.activity.MainAnonymousActivity;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.social.SocialAuthDialog;
import ru.branedor.presentation.util.FragmentNavigator;
import ru.branedor.presentation.util.SnackbarUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.SocialNetworkAuthView;
import ru.branedor.presentation.widget.ValidatableEditText;

public class LoginFragment extends SubscriptionFragment implements SocialAuthDialog.AuthResultCallback {

    public static final String TAG = LoginFragment.class.getSimpleName();

    private Button loginButton;
    private Button registerButton;
    private ImageButton forgetPassButton;
    private Button anonymousButton;
    private SocialNetworkAuthView socialNetworkView;
    private ValidatableEditText emailField;
    private ValidatableEditText passwordField;
    private ImageView logoImage;
    /**
     * Kept only in this instance, since onSaveInstanceState adds nothing, so a recreated fragment
     * starts disarmed again.
     */
    private boolean devSettingsArmed = false;

    private View rootView;
    /**
     * Belongs to the host activity's layout, not this fragment's, so it stays null until
     * onActivityCreated runs.
     */
    private View loadingView;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.login_fragment, view, false);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View view) {
        loginButton = (Button) view.findViewById(R.id.login_enter_btn);
        registerButton = (Button) view.findViewById(R.id.login_register_btn);
        forgetPassButton = (ImageButton) view.findViewById(R.id.login_forget_pass_btn);
        anonymousButton = (Button) view.findViewById(R.id.login_anonymous_btn);
        socialNetworkView = (SocialNetworkAuthView) view.findViewById(R.id.login_social_auth_view);
        emailField = (ValidatableEditText) view.findViewById(R.id.login_mail_edit);
        passwordField = (ValidatableEditText) view.findViewById(R.id.login_pass_edit);
        logoImage = (ImageView) view.findViewById(R.id.login_logo_img);
    }

    @Override
    public void onViewCreated(final View view, final Bundle state) {
        super.onViewCreated(view, state);
        // Fields are filled before the listeners are added, so the prefilled username does not
        // fire ValidationTextWatcher.
        restoreFields();
        bindListeners();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        loadingView = getActivity().findViewById(R.id.loading_layout);
    }

    private void restoreFields() {
        // Input type and transformation are both set so the typed characters show masked.
        passwordField.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordField.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Only entry 0 is used; an empty history leaves the login field blank.
        final ArrayList<String> usernames = UsernameHistory.getInstance().getUsernames();
        emailField.getEditText().setText(usernames.size() == 0 ? "" : usernames.get(0));
    }

    private void bindListeners() {
        loginButton.setOnClickListener(this::onLoginClick);
        registerButton.setOnClickListener(this::onRegisterClick);
        forgetPassButton.setOnClickListener(this::onForgotPasswordClick);
        anonymousButton.setOnClickListener(this::onAnonymousClick);
        passwordField.getEditText().setOnEditorActionListener(this::onEditorAction);
        passwordField.getEditText().addTextChangedListener(new ValidationTextWatcher());
        emailField.getEditText().addTextChangedListener(new ValidationTextWatcher());
        socialNetworkView.setOnSocialNetClickListener(this::authorizeWithSocialNetwork);
        logoImage.setOnLongClickListener(this::onLogoLongClick);
    }

    private void authorizeWithSocialNetwork(final SocialNetworkType type) {
        SocialAuthDialog.show(this, type);
    }

    // The first long press arms the switch, every following one opens the developer settings
    final boolean onLogoLongClick(View view) {
        if (!devSettingsArmed) {
            devSettingsArmed = true;
        }else {
            openDevSettings();
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    private void openDevSettings() {
        DevSettingsActivity.start(getActivity());
    }

    private void onAnonymousClick(View view) {
        // The anonymous flag is stored before the anonymous main screen starts.
        AnonymousStorage.getInstance().setAnonymous(true);
        MainAnonymousActivity.start(getActivity());

        AnalyticsTracker.getInstance().sendEvent(R.string.auth_category_ga, R.string.without_auth_action_ga);
    }

    private boolean onEditorAction(final TextView view, final int actionId, final KeyEvent event) {
        // IME_NULL also covers an Enter key from a hardware keyboard; the null view is fine
        // because onLoginClick never reads it.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
            onLoginClick(null);
            return true;
        }
        return false;
    }

    final void onForgotPasswordClick(final View view) {
        FragmentNavigator.navigateTo(getFragmentManager(), RecoveryPassFragment.newInstance(), RecoveryPassFragment.TAG);
    }

    final void onRegisterClick(final View view) {
        FragmentNavigator.navigateTo(getFragmentManager(), RegisterFragment.newInstance(), RegisterFragment.TAG);
    }

    final void onLoginClick(final View view) {
        // Email is checked first, so at most one field is flagged per tap; with both empty only
        // the email field shows the error.
        if (TextUtils.isEmpty(emailField.getText())) {
            emailField.setValid(false, R.string.empty_field_error_msg);

        } else if (TextUtils.isEmpty(passwordField.getText())) {
            passwordField.setValid(false, R.string.empty_field_error_msg);

        } else {
            // The keyboard is hidden before the request, and the result is routed to
            // onLoginSuccess or onLoginError.
            ViewUtils.hideKeyboard(getActivity(), rootView);
            subscribe(AuthRestClient.getInstance().login(emailField.getText(), passwordField.getText()), this::onLoginSuccess, this::onLoginError);
        }
    }

    void onLoginError(final Throwable throwable) {
        // Old marks are cleared first, so only the marks set for this error remain.
        resetValidation();

        new ToastErrorHandler() {
            @Override
            protected void handleWebServiceException(final View view, final WebServiceException e) {
                // The email field gets an empty message so both fields show an error state, while
                // the server text appears only under the password; the keyboard reopens there for
                // a retry.
                emailField.setValid(false, "");
                passwordField.setValid(false, e.getMessage());
                ViewUtils.showKeyboard(getActivity(), passwordField.getEditText());
            }
        }.handleError(rootView, throwable);
    }

    void onLoginSuccess(final AuthorizationResponse response) {
        // A required password change takes priority over the normal post-login step.
        if (response.isNeedChangePassword()) {
            ChangePasswordActivity.start(getActivity());
        } else {
            ((LoginActivity) getActivity()).showDefaultRegistration();
        }
    }

    private void resetValidation() {
        emailField.setValid(true);
        passwordField.setValid(true);
    }

    @Override
    public void onRegisterRequired(final SocialNetRegisterData registerData) {
        // An unknown social account opens registration prefilled with the data from the social
        // network.
        FragmentNavigator.navigateTo(getFragmentManager(), RegisterFragment.newInstanceWithData(registerData), RegisterFragment.TAG);
    }

    @Override
    public void onAuthorized(final AuthorizationResponse response) {
        // Social sign-in goes through the same routing as email login.
        onLoginSuccess(response);
    }

    @Override
    public void onSocialNetAuth(final SocialNetworkType type, final String message, final boolean error) {
        // On error the message is ignored and a generic connection snackbar is shown instead.
        if (error) {
            SnackbarUtils.showConnectionError(rootView);
        } else {
            showMessage(message);
        }
    }

    /**
     * One instance per field, and any edit in either field clears both marks; typing in the email
     * after a failed login also clears the password error.
     */
    private class ValidationTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            resetValidation();
        }
    }
}
