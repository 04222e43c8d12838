/*
 * Provides a comment entry bar: a text input plus a bottom panel with a send button, a character
 * counter and an anonymity checkbox, and an optional photo-attach popup. The panel starts hidden;
 * the input's keyboard listener shows it when the input gains focus and hides it when Back is
 * released. A text watcher keeps the 220-character limit by recolouring the counter and disabling
 * the send button and checkbox. One of setCommentListener, setAskListener or setAnswerListener
 * picks the mode and wires the send button. showPhotoPopup opens an AddPhotoWidget popup that
 * forwards its buttons to the camera, gallery and checked-image listeners; popupWindow and imageId
 * are shared across these calls.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import ru.branedor.R;

import rx.functions.Action1;
import rx.functions.Action2;

public class CommentPanel extends FrameLayout {
    protected CustomEditText commentInput;
    protected TextView lengthText;
    protected Button okButton;
    protected CheckBox anonCheckBox;
    protected View panel;
    protected View container;
    protected LinearLayout attachPhotoButton;

    /**
     * -1 means no image id is known, and showPhotoPopup then builds the popup without one.
     * onImageIdChosen stores the id the popup reports, so the next popup opens with it.
     */
    private int imageId = -1;

    protected CameraListener cameraListener;
    protected GalleryListener galleryListener;
    protected CheckedImageListener checkedImageListener;

    /**
     * Null until the first showPhotoPopup call, then the most recent popup. setPanelVisible(false)
     * and resetPanel dismiss it.
     */
    private PopupWindow popupWindow;

    public CommentPanel(Context context) {
        this(context, null);
    }

    public CommentPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once for each instance.
     */
    public CommentPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * An override must still inflate a layout with every id that initViews looks up, because the
     * casts and calls there assume those views exist.
     */
    protected void inflateLayout() {
        inflate(getContext(), R.layout.comment_panel, this);
    }

    public void setCameraBtnListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setGalleryBtnListener(GalleryListener listener) {
        this.galleryListener = listener;
    }

    public void setCheckedImageListener(CheckedImageListener checkedImageListener) {
        this.checkedImageListener = checkedImageListener;
    }

    public void setIdImage(int id) {
        this.imageId = id;
    }

    protected void initViews() {
        inflateLayout();

        attachPhotoButton = (LinearLayout) findViewById(R.id.attach_photo_btn);
        commentInput = (CustomEditText) findViewById(R.id.comment_input);
        panel = findViewById(R.id.comment_panel);
        // The panel stays hidden until the keyboard listener reports focus.
        panel.setVisibility(GONE);
        okButton = (Button) findViewById(R.id.comment_ok);
        lengthText = (TextView) findViewById(R.id.comment_length);
        anonCheckBox = (CheckBox) findViewById(R.id.comment_is_anon);
        anonCheckBox.setChecked(true);
        container = findViewById(R.id.container);

        // Converts 10dp to pixels with rounding. At density 2.0 this is 10*2+0.5 = 20.5, cast to
        // 20; at density 1.5 it is 15.5, cast to 15. The result is added to the checkbox's
        // existing left padding.
        float scale = getResources().getDisplayMetrics().density;
        int checkBoxPaddingDps = 10;
        int paddingInPixels = (int) (checkBoxPaddingDps * scale + 0.5f);
        anonCheckBox.setPadding(paddingInPixels + anonCheckBox.getPaddingLeft(),
            anonCheckBox.getPaddingTop(), anonCheckBox.getPaddingRight(),
            anonCheckBox.getPaddingBottom());

        // The input calls this with true when it gains focus and with false when Back is released.
        commentInput.setKeyboardListener(this::setPanelVisible);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining characters out of 220. With 230 characters left is -10: the counter
                // shows -10 in fab_color and send and anonymity are disabled. With exactly 220
                // characters left is 0 and everything stays enabled.
                int left = 220 - s.length();
                lengthText.setText(String.valueOf(left));
                lengthText.setTextColor(ContextCompat.getColor(getContext(),
                    left < 0 ? R.color.fab_color : R.color.comment_panel_normal_text));
                okButton.setEnabled(left >= 0);
                okButton.setTextColor(left >= 0 ? Color.WHITE : 0xFFAAAAAA);
                anonCheckBox.setEnabled(left >= 0);
            }
        });
    }

    /**
     * Hiding also clears the input's focus, so the next focus change shows the panel again, and
     * dismisses any open photo popup.
     */
    void setPanelVisible(Boolean isVisible) {
        panel.setVisibility(isVisible ? VISIBLE : GONE);

        if (!isVisible) {
            commentInput.clearFocus();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public void expandCommentInput() {
        // The cast requires the input's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) commentInput.getLayoutParams();
        params.weight = 1.0f;
        commentInput.setLayoutParams(params);
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void resetPanel() {
        // Setting empty text also runs the text watcher, which resets the counter to 220 and
        // re-enables the send button and checkbox.
        commentInput.setText("");
        commentInput.clearFocus();
        panel.setVisibility(GONE);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setAnonButtonVisible(boolean isVisible) {
        anonCheckBox.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Comment mode hides the attach button. On each tap the listener gets the current text and the
     * anonymity flag. The button cannot be tapped while the text is over the limit, because the
     * watcher disables it.
     */
    public void setCommentListener(final Action2<String, Boolean> listener) {
        attachPhotoButton.setVisibility(GONE);
        okButton.setOnClickListener(view -> listener.call(commentInput.getText().toString(), anonCheckBox.isChecked()));
    }

    /**
     * Ask mode swaps the hint and the button label, hides the attach button and sends the same
     * text and anonymity pair as comment mode.
     */
    public void setAskListener(final Action2<String, Boolean> askListener) {
        commentInput.setHint(getResources().getString(R.string.comment_panel_ask_hint));
        okButton.setText(getResources().getString(R.string.comment_panel_ask_btn));
        attachPhotoButton.setVisibility(GONE);
        okButton.setOnClickListener(view -> askListener.call(commentInput.getText().toString(), anonCheckBox.isChecked()));
    }

    /**
     * Answer mode hides the anonymity checkbox and sends only the text. Unlike the other modes it
     * leaves the attach button as it is.
     */
    public void setAnswerListener(final Action1<String> listener) {
        anonCheckBox.setVisibility(GONE);
        commentInput.setHint(getResources().getString(R.string.comment_panel_answer_hint));
        okButton.setOnClickListener(view -> listener.call(commentInput.getText().toString()));
    }

    public void setAttachPhotoClickListener(final AttachPhotoListener listener) {
        attachPhotoButton.setOnClickListener(view -> {
            listener.onAttachClick();
            commentInput.clearFocus();
        });
    }

    /**
     * Builds a new popup on every call and stores it in popupWindow, so dismiss calls reach only
     * the latest one.
     */
    public void showPhotoPopup() {
        AddPhotoWidget popupLayout;

        if (imageId == -1) {
            popupLayout = new AddPhotoWidget(getContext());
        } else {
            popupLayout = new AddPhotoWidget(getContext(), imageId);
        }

        // The popup fills the screen and is anchored to the bottom of this view's window.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);

        popupLayout.setClickCameraBtnListener(this::onCameraClicked);
        popupLayout.setClickGalleryBtnListener(this::onGalleryClicked);
        // A bound method reference evaluates its receiver right away, so checkedImageListener must
        // be set before this call or it throws NullPointerException.
        popupLayout.setCheckedImageListener(checkedImageListener::onImageChecked);
        // The cancel callback reports an image id, which onImageIdChosen keeps for the next popup.
        popupLayout.setClickCancelBtnListener(this::onImageIdChosen);
    }

    /**
     * cameraListener must already be set. The popup closes after the listener returns.
     */
    void onCameraClicked() {
        cameraListener.onCameraClick();
        popupWindow.dismiss();
    }

    private void onGalleryClicked() {
        galleryListener.onGalleryClick();
        popupWindow.dismiss();
    }

    void onImageIdChosen(int id) {
        imageId = id;
        popupWindow.dismiss();
    }

    public interface CameraListener {
        void onCameraClick();
    }

    public interface GalleryListener {
        void onGalleryClick();
    }

    public interface CheckedImageListener {
        void onImageChecked(String url);
    }

    public interface AttachPhotoListener {
        void onAttachClick();
    }

}
