/*
 * Wraps an Action2 as a View.OnClickListener so that a subscribe click reaches a handler called
 * through the MyProfileViewHolder class rather than through an instance.
 */
package ru.branedor.presentation.adapter2;

import android.view.View;

import rx.functions.Action2;

/**
 * Routes a click to MyProfileViewHolder's static handler, passing the clicked view together with
 * the stored action.
 */
final class SubscribeClickListener implements android.view.View.OnClickListener {
    private final Action2 action;

    private SubscribeClickListener(Action2 action) {
        this.action = action;
    }

    public static View.OnClickListener create(Action2 action) {
        return new SubscribeClickListener(action);
    }

    @Override
    public void onClick(View view) {
        // No holder reference is kept, so only the action and the clicked view go to the handler.
        MyProfileViewHolder.notifySubscribeClick(action, view);
    }
}
