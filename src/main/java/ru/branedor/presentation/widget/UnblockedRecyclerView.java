package ru.branedor.presentation.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView that does not take a touch which starts outside all of its children,
 * so such an event can reach the views behind it.
 */
public class UnblockedRecyclerView extends RecyclerView {


    public UnblockedRecyclerView(Context context) {
        super(context);
    }

    public UnblockedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnblockedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = findChildViewUnder(ev.getX(), ev.getY());
        // Refusing the DOWN means this view gets none of the gesture, so it goes to views behind.
        // A gesture that starts on a child continues normally even over empty space.
        if(v == null && ev.getAction() == MotionEvent.ACTION_DOWN){
           return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
