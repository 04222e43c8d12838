/*
 * Comment panel for sending a gift that adds a privacy choice to the inherited input and OK
 * button. The current privacy is held as a GiftPrivacyType and mapped to indexes 0 to 2. These
 * indexes select both the full names offered to the chooser callback and the short name shown in
 * the privacy text view. The submit callback receives the input text together with the current
 * privacy.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.GiftPrivacyType;

import rx.functions.Action2;

public class CommentGiftPanel extends CommentPanel {

    private GiftPrivacyType privacy;
    private TextView privacyView;
    private String[] names;
    private String[] shortNames;

    public CommentGiftPanel(Context context) {
        super(context);
    }

    public CommentGiftPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentGiftPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout() {
        final Context context = getContext();
        inflate(context, R.layout.comment_gift_panel, CommentGiftPanel.this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        privacy = GiftPrivacyType.VISIBLE_FOR_ALL;
        privacyView = ((TextView) findViewById(R.id.comment_gift_privacy));
        commentInput.setHint(R.string.comment_gift_panel_hint);
        names = getResources().getStringArray(R.array.gift_privacy_names);
        shortNames = getResources().getStringArray(R.array.gift_privacy_short_names);
        // Needs privacy and shortNames set above, so it must stay after them.
        updatePrivacyText();
    }

    private void updatePrivacyText() {
        privacyView.setText(shortNames[privacyToIndex(privacy)]);
    }

    final void submitComment(Action2 listener, View view) {
        listener.call(commentInput.getText().toString(), getPrivacy());
    }

    public void setOnPresentClickListener(Action2<String, GiftPrivacyType> presentListener) {
        // Replaces any click listener already on the inherited OK button.
        okButton.setOnClickListener(CommentGiftSubmitClickListener.create(this, presentListener));
    }

    final void openPrivacyChooser(Action2 privacyListener, View view) {
        // Passes the full names and the index of the current privacy, in the same 0 to 2 order
        // that indexToPrivacy uses.
        privacyListener.call(names, privacyToIndex(privacy));
    }

    public void setOnPrivacyClickListener(Action2<String[], Integer> privacyListener) {
        privacyView.setOnClickListener(CommentGiftPrivacyClickListener.create(this, privacyListener));
    }

    private GiftPrivacyType getPrivacy() {
        return privacy;
    }

    /**
     * Takes an index in the 0 to 2 scheme; any other value throws IllegalArgumentException and
     * leaves the privacy unchanged.
     */
    public void onImageIdChosen(int id) {
        privacy = indexToPrivacy(id);
        updatePrivacyText();
    }

    /**
     * This order must match the order of both string arrays, since the index selects entries from
     * them.
     */
    private int privacyToIndex(GiftPrivacyType privacy) {
        switch (privacy) {
            case VISIBLE_FOR_ALL:
                return 0;
            case VISIBLE_FOR_RECIPIENT:
                return 1;
            case ANONYMOUSLY:
                return 2;
            default:
                throw new IllegalArgumentException(String.valueOf(privacy));
        }
    }

    private GiftPrivacyType indexToPrivacy(int index) {
        switch (index) {
            case 0:
                return GiftPrivacyType.VISIBLE_FOR_ALL;
            case 1:
                return GiftPrivacyType.VISIBLE_FOR_RECIPIENT;
            case 2:
                return GiftPrivacyType.ANONYMOUSLY;
            default:
                throw new IllegalArgumentException(String.valueOf(index));
        }
    }
}
