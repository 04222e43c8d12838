/*
 * Shown after a password is sent, with a message naming the phone number. When the delay ends it
 * unwinds the back stack.
 */
package ru.branedor.presentation.fragment.auth;

import android.app.FragmentManager;
import android.content.Context;

import ru.branedor.R;

public class SentPasswordSuccessFragment extends SuccessActionFragment {

    public static SentPasswordSuccessFragment newInstance(final Context context, final String phoneNumber) {
        SentPasswordSuccessFragment fragment = new SentPasswordSuccessFragment();
        String template = context.getString(R.string.sent_pass_success_msg);
        fragment.setArguments(createArguments(String.format(template, phoneNumber)));
        return fragment;
    }

    @Override
    protected void onSuccess() {
        try {
            // Popping entry 0 inclusively removes it and every entry above it; an
            // IllegalStateException from the pop is logged instead of crashing.
            getFragmentManager().popBackStack(getFragmentManager().getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            timber.log.Timber.e("non fatal", e);
        }
    }
}
