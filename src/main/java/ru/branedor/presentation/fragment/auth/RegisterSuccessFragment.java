/*
 * Shown after registration with a message built from the login. It carries the extra registration
 * data in its arguments and, once the base class's delay ends, hands that data to
 * LoginActivity.showRegistration.
 */
package ru.branedor.presentation.fragment.auth;

import android.content.Context;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.data.register.ExtraRegisterData;
import ru.branedor.presentation.activity.LoginActivity;

public class RegisterSuccessFragment extends SuccessActionFragment {

    public static RegisterSuccessFragment newInstance(final Context context, final String login, final ExtraRegisterData extraRegisterData) {
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        String template = context.getString(R.string.register_success_msg);
        Bundle args = createArguments(String.format(template, login));
        // The key must match the one read in onSuccess.
        args.putSerializable("EXTRA_REGISTER_DATA", extraRegisterData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onSuccess() {
        ExtraRegisterData registerData = (ExtraRegisterData) getArguments().get("EXTRA_REGISTER_DATA");
        ((LoginActivity) getActivity()).showRegistration(registerData);
    }
}
