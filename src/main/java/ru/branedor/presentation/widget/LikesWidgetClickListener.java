package ru.branedor.presentation.widget;

import android.view.View;

import rx.functions.Action1;

/**
 * Click handler that gives the stored callback and the clicked view to the widget's like handling.
 */
final class LikesWidgetClickListener implements View.OnClickListener {

    private final LikesWidget widget;

    private final Action1 action;

    private LikesWidgetClickListener(LikesWidget widget, Action1 action) {
        this.widget = widget;
        this.action = action;
    }

    public static View.OnClickListener create(LikesWidget widget, Action1 action) {
        return new LikesWidgetClickListener(widget, action);
    }


    @Override
    public void onClick(View view) {
        widget.onLikeClick(action, view);
    }
}
