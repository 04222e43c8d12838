/*
 * Lets the user change their email by entering a new address and their password, then pressing the
 * menu's OK button. The input is checked locally first. The change goes to the settings service
 * only when both fields are filled. On success a message is shown and this fragment is popped off
 * the back stack.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ru.branedor.R;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.settings.SettingsRestClient;

public class ChangeEmailFragment extends SubscriptionFragment {
    private EditText emailField;
    private EditText passwordField;

    public static Fragment newInstance() {
        return new ChangeEmailFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called, so the OK button appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_change, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.change_fragment_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.ok_button:
                submit();
                // Returning true consumes the OK press so it is not handled further.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void submit() {
        if (validateInput()) subscribe(SettingsRestClient.getInstance().changeEmail(emailField.getText().toString(), passwordField.getText().toString()), ChangeEmailResultAction.create(this));
    }

    void onChangeSuccess(BaseResponse unused) {
        showMessage(R.string.change_email_success);
        // Returns to the previous screen once the server accepts the change.
        getFragmentManager().popBackStack();
    }

    private boolean validateInput() {
        // Both fields are always checked, so an empty email and an empty password both show their
        // errors at once; a field holding only spaces counts as filled.
        boolean result = true;

        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailField.setError(getActivity().getResources().getString(R.string.change_email_error));
            result = false;
        }

        if (TextUtils.isEmpty(passwordField.getText().toString())) {
            passwordField.setError(getActivity().getResources().getString(R.string.chage_email_password_error));
            result = false;
        }

        return result;
    }

    private void bindViews(View view) {
        emailField = (EditText) view.findViewById(R.id.change_email);
        passwordField = (EditText) view.findViewById(R.id.change_email_password);
    }
}
