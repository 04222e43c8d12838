/*
 * Only onLayoutChildren is wrapped. Only three exception types, IllegalArgumentException,
 * IndexOutOfBoundsException and IllegalStateException, are caught and handed to
 * Logger.logThrowable, ending that layout pass early. Any other exception still propagates.
 */
package ru.branedor.presentation.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Logs instead of crashing on RecyclerView layout inconsistency exceptions.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | IllegalStateException e) {
            Logger.logThrowable(e);
        }
    }
}
