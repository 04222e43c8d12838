/*
 * Lets the user change the account password using old, new and repeated password fields.
 * onViewCreated binds the fields, sets the action bar title and the minimum lengths, and enables
 * an options menu whose OK item calls submit. submit checks that the two new entries match, hides
 * the keyboard and subscribes to the change request. On success, onPasswordChanged closes the
 * screen in a way that depends on the host activity.
 */
package ru.branedor.presentation.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.rengwuxian.materialedittext.MaterialEditText;

import ru.branedor.R;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.settings.SettingsRestClient;
import ru.branedor.presentation.activity.ChangePasswordActivity;
import ru.branedor.presentation.util.KeyboardUtils;

public class ChangePasswordFragment extends SubscriptionFragment {

    private MaterialEditText oldPasswordField;
    private MaterialEditText newPasswordField;
    private MaterialEditText repeatPasswordField;

    public static Fragment newInstance() {
        return new ChangePasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
        setupActionBar();
        setupMinLengths();

        // Without this call the framework never invokes onCreateOptionsMenu for this fragment, and
        // the OK item would not appear.
        setHasOptionsMenu(true);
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
                return true;
        }
        // Any item other than OK goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    private void setupActionBar() {
        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.change_password_title);
        }
    }

    private void setupMinLengths() {
        // setMinCharacters sets a minimum on each field, but submit does not check length itself,
        // so the request carries whatever length was typed.
        newPasswordField.setMinCharacters(6);
        repeatPasswordField.setMinCharacters(6);
    }

    private void bindViews(View root) {
        oldPasswordField    = (MaterialEditText) root.findViewById(R.id.change_password_old);
        newPasswordField    = (MaterialEditText) root.findViewById(R.id.change_password);
        repeatPasswordField = (MaterialEditText) root.findViewById(R.id.change_password_again);
    }

    private void submit() {
        // The raw texts are compared, so a trailing space in only one field counts as a mismatch.
        // On a mismatch the error appears on the repeat field and no request is sent.
        if (!newPasswordField.getText().toString().equals(repeatPasswordField.getText().toString())) {
            repeatPasswordField.setError(getActivity().getResources().getString(R.string.settings_change_password_not_equals));
            return;
        }

        // The keyboard is hidden only after the entries match, so after a mismatch the user can
        // keep typing.
        KeyboardUtils.hideKeyboard(getActivity(), newPasswordField);

        // The old password is sent exactly as typed, even if empty. The action built by
        // PasswordChangedAction receives the successful response.
        subscribe(SettingsRestClient.getInstance().changePassword(
                oldPasswordField.getText().toString(),
                newPasswordField.getText().toString()
        ),
                PasswordChangedAction.create(this)
        );
    }

    void onPasswordChanged(BaseResponse response) {
        finishWithSuccess();
    }

    private void finishWithSuccess() {
        // When the host is a ChangePasswordActivity, the screen returns RESULT_OK to its caller
        // and closes. In any other host it shows a success message and pops itself off the back
        // stack.
        if (getActivity() instanceof ChangePasswordActivity) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            showMessage(R.string.settings_change_password_success);
            getFragmentManager().popBackStack();
        }
    }

}
