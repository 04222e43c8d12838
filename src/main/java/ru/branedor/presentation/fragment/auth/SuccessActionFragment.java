/*
 * Base for screens that show one message, passed in through createArguments, and then run
 * onSuccess after a fixed delay. The delay is posted in onResume and cancelled in onPause, so
 * onSuccess runs only if the screen stays resumed for the whole interval.
 */
package ru.branedor.presentation.fragment.auth;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.presentation.fragment.SubscriptionFragment;

public abstract class SuccessActionFragment extends SubscriptionFragment {
    public static final String TAG = SuccessActionFragment.class.getSimpleName();

    /**
     * Bound to the looper of the thread that creates the fragment, so onSuccess runs on that
     * thread.
     */
    private final Handler handler = new Handler();
    /**
     * One Runnable instance is kept so that removeCallbacks matches the exact object that was
     * posted.
     */
    private final Runnable successAction = this::onSuccess;

    /**
     * The message goes under "extra_message", the key onViewCreated reads back.
     */
    public static Bundle createArguments(final String message) {
        Bundle arguments = new Bundle();
        arguments.putString("extra_message", message);
        return arguments;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.success_action_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView messageLabel = (TextView) view.findViewById(R.id.success_action_message_label);
        messageLabel.setText(getArguments().getString("extra_message"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts the full 2000 ms; a pause after 1.5 s followed by a resume waits
        // another 2 s.
        handler.postDelayed(successAction, 2000);
    }

    @Override
    public void onPause() {
        // A screen left before the delay ends drops its callback, which needs the host activity.
        handler.removeCallbacks(successAction);
        super.onPause();
    }

    /**
     * Called after the delay, only while the screen is still resumed.
     */
    protected abstract void onSuccess();
}
