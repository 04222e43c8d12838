/*
 * Image view that shows one of three status badges for a user, chosen from the user's verified and
 * official flags.
 */
package ru.branedor.presentation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import ru.branedor.R;
import ru.branedor.domain.data.UserFull;

public class AccountStatusView extends ImageView {

    public AccountStatusView(Context context) {
        super(context);
    }

    public AccountStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccountStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AccountStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Verified is checked first, so a user who is both verified and official gets the verified
     * badge, and a user who is neither gets the third drawable; the user must not be null.
     */
    public void setData(UserFull user) {
        if (user.isVerified()) {
            setImageResource(R.drawable.oki);
        } else if (user.isOfficial()) {
            setImageResource(R.drawable.oki_gold);
        } else {
            setImageResource(R.drawable.oki_no_phone);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
