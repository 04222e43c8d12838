/*
 * Runs the sign-up screen. It reads optional social-network data from the arguments and binds the
 * form. It live-checks the email and login against AuthRestClient, and on submit it calls signUp
 * and swaps in a success fragment. Text edits flow through RxJava pipelines that set or clear
 * field errors on each keystroke and, after a one-second pause, ask the server whether the email
 * or login is free; the register button is disabled while a check runs. A social sign-in dialog
 * reports back through the callback methods, which can prefill the form and store extra data that
 * is passed on after success. State shared between methods is socialData, the ignorePasswordChange
 * flag and the loading overlay owned by the host activity.
 */
package ru.branedor.presentation.fragment.auth;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import ru.branedor.R;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.register.ExtraRegisterData;
import ru.branedor.domain.data.register.SocialNetRegisterData;
import ru.branedor.network.api.auth.AuthRestClient;
import ru.branedor.network.api.auth.response.AuthorizationResponse;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.error.exception.WebServiceException;
import ru.branedor.presentation.activity.ChangePasswordActivity;
import ru.branedor.presentation.activity.LoginActivity;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.fragment.LicenseFragment;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.social.SocialAuthDialog;
import ru.branedor.presentation.util.AnimationHelper;
import ru.branedor.presentation.util.FragmentNavigator;
import ru.branedor.presentation.util.SnackbarUtils;
import ru.branedor.presentation.util.ToolbarUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.SocialNetworkAuthView;
import ru.branedor.presentation.widget.ValidatableEditText;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.android.widget.OnTextChangeEvent;
import rx.android.widget.WidgetObservable;

/**
 * Implements SocialAuthDialog.AuthResultCallback, and startSocialAuth hands this fragment to the
 * dialog; the three overrides at the end of the class handle its results.
 */
public class RegisterFragment extends SubscriptionFragment implements SocialAuthDialog.AuthResultCallback {
    public static final String TAG = RegisterFragment.class.getSimpleName();

    private View rootView;
    private Toolbar toolbar;
    private ValidatableEditText emailEdit;
    private ValidatableEditText loginEdit;
    private ValidatableEditText passwordEdit;
    private ImageButton showPasswordButton;
    private TextView licenseLabel;
    private Button registerButton;
    private SocialNetworkAuthView socialAuthView;
    private RadioGroup sexGroup;

    /**
     * Set by setPasswordVisible and cleared by the next password text event, which
     * validatePasswordField then skips, so an input-type switch does not re-validate the password
     * field.
     */
    private boolean ignorePasswordChange;
    /**
     * Social profile to register with; it is null when the fragment is created by newInstance, and
     * onRegisterRequired can replace it later.
     */
    private SocialNetRegisterData socialData;
    /**
     * Overlay from the activity layout, not from this fragment's view, so it is looked up through
     * getActivity in onActivityCreated.
     */
    private View loadingView;

    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        Bundle arguments = new Bundle();
        // An empty Bundle is still set so that readArguments can call getArguments without a null
        // check; getSerializable on it then returns null.
        fragment.setArguments(arguments);
        return fragment;
    }

    public static RegisterFragment newInstanceWithData(SocialNetRegisterData data) {
        RegisterFragment fragment = new RegisterFragment();
        Bundle arguments = new Bundle();
        // The key must match the one read in readArguments.
        arguments.putSerializable("EXTRA_REGISTER_DATA", data);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadingView = getActivity().findViewById(R.id.loading_layout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. Arguments are read before prefillFields, and views are bound before
        // any setup step. setupInputTypes sets ignorePasswordChange before the observers
        // subscribe, so the first password event after that is not validated. prefillFields runs
        // last, so prefilled email and login go through the same pipelines and their server
        // checks.
        readArguments();
        bindViews(view);
        setupInputTypes();
        setClickListeners();
        setupToolbar();
        observeTextChanges();
        prefillFields();
    }

    private void readArguments() {
        socialData = (SocialNetRegisterData) getArguments().getSerializable("EXTRA_REGISTER_DATA");
    }

    private void prefillFields() {
        if (socialData != null) {
            emailEdit.setText(socialData.getEmail());
            loginEdit.setText(socialData.getLogin());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears error markers every time the screen resumes, for example when returning from the
        // license screen.
        resetValidation();
    }

    private void bindViews(View view) {
        rootView = view.findViewById(R.id.rootView);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        emailEdit = (ValidatableEditText) view.findViewById(R.id.register_mail_edit);
        loginEdit = (ValidatableEditText) view.findViewById(R.id.register_login_edit);
        passwordEdit = (ValidatableEditText) view.findViewById(R.id.register_pass_edit);
        showPasswordButton = (ImageButton) view.findViewById(R.id.register_show_pass_btn);
        registerButton = (Button) view.findViewById(R.id.register_register_btn);
        licenseLabel = (TextView) view.findViewById(R.id.register_license_label);
        socialAuthView = (SocialNetworkAuthView) view.findViewById(R.id.register_social_auth_view);
        sexGroup = (RadioGroup) view.findViewById(R.id.register_sex_radiogroup);
    }

    /**
     * Устанавливает слушатели кликов для виджетов
     */
    private void setClickListeners() {
        showPasswordButton.setOnClickListener(this::togglePasswordVisibility);
        licenseLabel.setOnClickListener(this::showLicense);
        registerButton.setOnClickListener(this::submitRegistration);
        socialAuthView.setOnSocialNetClickListener(this::startSocialAuth);
    }

    private void startSocialAuth(SocialNetworkType socialNetworkType) {
        // This fragment, which implements AuthResultCallback, is passed to the dialog along with
        // the tapped network.
        SocialAuthDialog.show(this, socialNetworkType);
    }

    private void goBack(View view) {
        // The toolbar's back arrow acts like the system back button.
        getActivity().onBackPressed();
    }

    private void setupToolbar() {
        ToolbarUtils.setupToolbar(toolbar, R.string.register_title, this::goBack);
    }

    /**
     * Наблюдает за вводом текста в полях для валидации.
     * Валидация происходит с задержкой, для избежания проверки при каждом символе.
     */
    private void observeTextChanges() {
        //валидация emailEdit
        //1) Оповещаем поле о начале набора текста (в этот момент ошибка валидации должна исчезнуть)
        //2) Извлекаем текст из события
        //3) Отбрасываем пустые строки
        //4) Добавляем задержку между вводом текста и проверкой введенной строки
        //5) Переходим в главный поток
        //6) Подписываемся и выполняем проверку
        WidgetObservable.text(emailEdit.getEditText(), false)
                .doOnNext(this::onEmailChanged)
                .map(RegisterFragment::extractText)
                .filter(RegisterFragment::isNotEmpty)
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkEmail);

        //валидация loginEdit
        WidgetObservable.text(loginEdit.getEditText(), false)
                .doOnNext(event -> onLoginChanged(event))
                .map(RegisterFragment::extractLoginText)
                .filter(RegisterFragment::isLoginNotEmpty)
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::checkUsername);

        //валидация passwordEdit
        //1) оповещаем поле об вводе текста в нем
        //2) Переходим в главный поток
        //3) Подписываемся
        WidgetObservable.text(passwordEdit.getEditText(), false)
                .doOnNext(this::onPasswordChanged)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Runs on every email keystroke, before filtering and debouncing. Example: typing a, ab, abc
     * within one second clears the error three times, but only abc reaches checkEmail, one second
     * after the last keystroke. Deleting all text shows the empty-field error and sends no server
     * check, because the empty string is filtered out.
     */
    private void onEmailChanged(OnTextChangeEvent event) {
        validateField(emailEdit);
    }

    //Извлекаем текст из поля
    private static String extractText(OnTextChangeEvent event) {
        // Because of trim, input made only of spaces becomes empty and is dropped by the filter,
        // while the server check receives the trimmed value.
        return event.text().toString().trim();
    }

    //Отбрасываем пустые email.
    private static Boolean isNotEmpty(String email) {
        return !TextUtils.isEmpty(email);
    }

    /**
     * Works like onEmailChanged, for the login field: each keystroke resets its error, and only
     * debounced, trimmed, non-empty text goes to checkUsername.
     */
    private void onLoginChanged(OnTextChangeEvent event) {
        validateField(loginEdit);
    }

    //Извлекаем текст из поля
    private static String extractLoginText(OnTextChangeEvent event) {
        return event.text().toString().trim();
    }

    //Отбрасываем пустые логины.
    private static Boolean isLoginNotEmpty(String email) {
        return !TextUtils.isEmpty(email);
    }

    /**
     * The password has no server check and no debounce; each change only goes through
     * validatePasswordField.
     */
    private void onPasswordChanged(OnTextChangeEvent event) {
        validatePasswordField();
    }

    private void validateField(ValidatableEditText editText) {
        // Resetting to valid first clears any error left by an earlier server check while the user
        // types; isFieldFilled then sets the empty-field error only if the text is empty.
        editText.setValid(true);
        isFieldFilled(editText);
    }

    /**
     * Валидирует поле с паролем.
     * Если метод был вызван в результате программной смены типа ввода, то повторная валидация не производится.
     */
    private void validatePasswordField() {
        //Если флаг не установлен
        if (!ignorePasswordChange) {
            validateField(passwordEdit);
        } else {
            //Сбрасываем флаг
            ignorePasswordChange = !ignorePasswordChange;
        }
    }

    private void checkUsername(String username) {
        // The returned Subscription is handed to the field together with its loading state. The
        // register button stays disabled until onUsernameAvailable or onUsernameCheckFailed
        // enables it again.
        Subscription subscription =
                subscribe(AuthRestClient.getInstance()
                        .checkUsername(username), this::onUsernameAvailable, this::onUsernameCheckFailed);
        //Включаем состояние загрузки поля
        loginEdit.setLoading(true, subscription);
        //Отключаем возможность нажатия кнопки отправки
        registerButton.setEnabled(false);
    }

    /**
     * Any successful response counts as available; the response body is not read.
     */
    private void onUsernameAvailable(BaseResponse response) {
        resetFieldState(loginEdit);
    }

    private void onUsernameCheckFailed(Throwable error) {
        handleFieldError(loginEdit, error);
    }

    private void handleFieldError(ValidatableEditText field, Throwable error) {
        field.setLoading(false);
        registerButton.setEnabled(true);
        // With an empty field no error is shown, so a check that fails after the user cleared the
        // text leaves only the empty-field error set by validateField.
        if (!TextUtils.isEmpty(field.getText())) {
            new RegisterErrorHandler(field).handleError(rootView, error);
        }
    }

    private void resetFieldState(ValidatableEditText field) {
        registerButton.setEnabled(true);
        field.setLoading(false);
    }

    private void checkEmail(String email) {
        // Mirrors checkUsername for the email field, with results going to onEmailAvailable and
        // onEmailCheckFailed.
        Subscription subscription =
                subscribe(AuthRestClient.getInstance()
                        .checkEmail(email), this::onEmailAvailable, this::onEmailCheckFailed);

        //Включаем состояние загрузки поля
        emailEdit.setLoading(true, subscription);
        //Отключаем возможность нажатия кнопки отправки
        registerButton.setEnabled(false);
    }

    private void onEmailAvailable(BaseResponse response) {
        resetFieldState(emailEdit);
    }

    private void onEmailCheckFailed(Throwable error) {
        handleFieldError(emailEdit, error);
    }

    private boolean isFieldFilled(ValidatableEditText field) {
        boolean valid = !TextUtils.isEmpty(field.getText());
        if (!valid) {
            field.setValid(false, R.string.empty_field_error_msg);
        }
        return valid;
    }

    /**
     * Like isFieldFilled for the sex buttons: with neither checked, the last one shows the
     * empty-field error until one is.
     */
    private boolean isSexChosen() {
        // A null error clears the marker once either button is checked.
        boolean chosen = sexGroup.getCheckedRadioButtonId() != -1;
        ((RadioButton) sexGroup.findViewById(R.id.register_male_radiobtn))
                .setError(chosen ? null : getString(R.string.empty_field_error_msg));
        return chosen;
    }

    private void submitRegistration(View view) {
        // The && chain short-circuits, so only the first empty field in the order email, login,
        // password, sex gets its error on one tap.
        if (isFieldFilled(emailEdit) && isFieldFilled(loginEdit) && isFieldFilled(passwordEdit) && isSexChosen()
                && emailEdit.isValid() && loginEdit.isValid() && passwordEdit.isValid()) {
            // The form fades out and the activity's overlay fades in. onSignUpFailed reverses
            // both, while success only hides the overlay before replacing this fragment.
            ViewUtils.hideKeyboard(getActivity(), rootView);
            AnimationHelper.fadeTo(rootView, false);
            AnimationHelper.fadeTo(loadingView, true);

            // selectedSex cannot throw here, because isSexChosen already passed in the condition
            // above.
            subscribe(AuthRestClient.getInstance()
                    .signUp(loginEdit.getText(), "", emailEdit.getText(), passwordEdit.getText(), selectedSex(), null),
                    this::onSignUpSucceeded,
                    this::onSignUpFailed);

        }
    }

    private void onSignUpFailed(Throwable error) {
        AnimationHelper.fadeTo(rootView, true);
        AnimationHelper.fadeTo(loadingView, false);
        // The password field takes the message for any web-service error code; codes in the login
        // or email ranges also mark those fields, as RegisterErrorHandler shows.
        new RegisterErrorHandler(passwordEdit).handleError(rootView, error);
    }

    private void onSignUpSucceeded(AuthorizationResponse response) {
        AnimationHelper.fadeTo(loadingView, false);
        ViewUtils.hideKeyboard(getActivity(), rootView);
        // extra stays null for a plain registration and carries the social profile's extra data
        // when socialData was set; the success screen also gets the email typed in the form.
        ExtraRegisterData extra = null;
        if (socialData != null) {
            extra = socialData.getExtraData();
        }
        FragmentNavigator.replaceFragment(getFragmentManager(),
                RegisterSuccessFragment.newInstance(getActivity(), emailEdit.getText(), extra),
                SuccessActionFragment.TAG);
    }

    private void showLicense(View view) {
        // Replaces this screen with the license text; coming back triggers onResume, which clears
        // validation errors.
        FragmentNavigator.replaceFragment(getFragmentManager(), LicenseFragment.newInstance(), LicenseFragment.TAG);
    }

    private void togglePasswordVisibility(View view) {
        // The button's selected state is the only record of whether the password is shown: it is
        // flipped first, then applied.
        showPasswordButton.setSelected(!showPasswordButton.isSelected());
        setPasswordVisible(showPasswordButton.isSelected());
    }

    private void setupInputTypes() {
        emailEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        loginEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        // Applies whatever selected state the button has when the view is created, which also sets
        // ignorePasswordChange.
        setPasswordVisible(showPasswordButton.isSelected());
    }

    private void setPasswordVisible(boolean visible) {
        //Устанавливаем флаг отмены вызова валидации
        ignorePasswordChange = true;
        // Visible text uses the visible-password variation, and the hidden branch also sets the
        // dot transformation explicitly.
        if (visible) {
            passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.getEditText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void resetValidation() {
        // Only error markers are cleared; the typed text and the sex selection stay as they are.
        emailEdit.setValid(true);
        loginEdit.setValid(true);
        passwordEdit.setValid(true);
    }

    private Sex selectedSex() {
        Sex sex;
        // Maps the checked button id to Sex: the female button gives FEMALE and the male button
        // gives MALE.
        switch (sexGroup.getCheckedRadioButtonId()) {
            case R.id.register_female_radiobtn: {
                sex = Sex.FEMALE;
                break;
            }
            case R.id.register_male_radiobtn: {
                sex = Sex.MALE;
                break;
            }
            default: {
                // getCheckedRadioButtonId returns -1 when nothing is checked, which lands here and
                // throws; submitRegistration checks isSexChosen first, so it does not get here.
                throw new IllegalStateException("bad id");
            }
        }
        return sex;
    }

    @Override
    public void onRegisterRequired(SocialNetRegisterData data) {
        // Keeps the social data for onSignUpSucceeded and copies its email and login into the
        // form, which starts the usual debounced server checks.
        socialData = data;
        prefillFields();
    }

    @Override
    public void onAuthorized(AuthorizationResponse response) {
        // An account that is already authorized skips this form: either the password-change screen
        // opens, or the host activity shows its default registration view. That cast requires the
        // host to be a LoginActivity.
        if (response.isNeedChangePassword()) {
            ChangePasswordActivity.start(getActivity());
        } else {
            ((LoginActivity) getActivity()).showDefaultRegistration();
        }
    }

    @Override
    public void onSocialNetAuth(SocialNetworkType socialNetworkType, String message, boolean isNetworkError) {
        // Network failures show the connection snackbar; any other result shows the message text
        // from the dialog.
        if (isNetworkError) {
            SnackbarUtils.showConnectionError(rootView);
        } else {
            showMessage(message);
        }
    }

    /**
     * Обработчик ошибок при регистрации
     */
    private class RegisterErrorHandler extends ToastErrorHandler {
        /**
         * Receives the error for every web-service code, in addition to any login or email field
         * chosen by the code range.
         */
        private ValidatableEditText editField;

        public RegisterErrorHandler(ValidatableEditText editField) {
            this.editField = editField;
        }

        @Override
        protected void handleWebServiceException(View view, WebServiceException ex) {
            int code = ex.getCode();
            // Example: code 203 falls in 202 to 205 and marks the login field, and 210 falls in
            // 209 to 211 and marks the email field. Codes such as 201 or 206 to 208 mark only
            // editField. When editField is the same field the range picks, as on the checkUsername
            // path, it is set twice with the same message.
            if (code > 201 && code <= 205) {
                loginEdit.setValid(false, ex.getMessage());
                ViewUtils.showKeyboard(view.getContext(), loginEdit.getEditText());
            } else if (code >= 209 && code <= 211) {
                emailEdit.setValid(false, ex.getMessage());
                ViewUtils.showKeyboard(view.getContext(), emailEdit.getEditText());
            }
            editField.setValid(false, ex.getMessage());
            ViewUtils.showKeyboard(view.getContext(), editField.getEditText());
        }
    }
}
