/*
 * Adds keyboard-visibility reporting to EditText: the single Action1 listener gets true when the
 * view gains focus and false when Back is released before the IME handles it. Both paths call the
 * listener without a null check, so setKeyboardListener must run before the view can take focus or
 * see a Back key.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import rx.functions.Action1;

public class CustomEditText extends EditText {

    private Action1<Boolean> keyboardListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyboardListener(Action1<Boolean> listener) {
        keyboardListener = listener;
    }

    @Override protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            keyboardListener.call(true);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP counts, so one Back press reports once. The super call still runs so the
        // IME closes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            keyboardListener.call(false);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
