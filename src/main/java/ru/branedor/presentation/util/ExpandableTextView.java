/*
 * A TextView that switches between three lines and unlimited lines on each click, keeping the
 * current state in expanded.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Long text shown in a few lines until tapped; a tap toggles the full text. Links in the text
 * stay clickable.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
    private static final int COLLAPSED_LINES = 3;

    private boolean expanded;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
        // LinkMovementMethod makes link spans in the text respond to taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        expanded = !expanded;
        // Integer.MAX_VALUE lifts the limit; both branches only change maxLines, so the text
        // itself is never touched.
        setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
    }
}
