/*
 * Login panel with a title and five network buttons; each tap reports the matching
 * SocialNetworkType to a single listener set by the host. initialize inflates the layout, finds
 * the views and binds clicks, in that order because each step needs the previous one's results.
 * The attribute-taking constructors then set the title from authTitle. There is one listener slot,
 * so a later setOnSocialNetClickListener replaces the earlier one.
 */
package ru.branedor.presentation.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetworkType;

public class SocialNetworkAuthView extends RelativeLayout {

    private ImageButton vkButton;
    private ImageButton fbButton;
    private ImageButton twButton;
    private ImageButton okButton;
    private ImageButton instagramButton;
    private TextView titleView;

    private OnSocialNetClickListener listener;

    public SocialNetworkAuthView(Context context) {
        super(context);
        // Built from code, the view keeps whatever title the layout holds, since no attributes are
        // read.
        initialize();
    }

    public SocialNetworkAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
        readAttributes(context, attrs);
    }

    public SocialNetworkAuthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SocialNetworkAuthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
        readAttributes(context, attrs);
    }

    /**
     * The listener must be set before the first tap; the click handlers call it without a null
     * check.
     */
    public void setOnSocialNetClickListener(OnSocialNetClickListener listener) {
        this.listener = listener;
    }

    protected void initialize() {
        inflateLayout();
        findViews();
        setClickListeners();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // A missing title gives null, which TextView shows as empty text.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SocialNetworkAuthView, 0, 0);
        titleView.setText(attributes.getString(R.styleable.SocialNetworkAuthView_authTitle));
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.social_network_auth_layout, this);
    }

    protected void findViews() {
        vkButton = (ImageButton) findViewById(R.id.social_net_vk_btn);
        fbButton = (ImageButton) findViewById(R.id.social_net_fb);
        twButton = (ImageButton) findViewById(R.id.social_net_tw_btn);
        okButton = (ImageButton) findViewById(R.id.social_net_ok_btn);
        // The lookups need these ids in social_network_auth_layout; a missing id leaves a field
        // null and setClickListeners then fails.
        instagramButton = (ImageButton) findViewById(R.id.social_net_instagtam_btn);
        titleView = (TextView) findViewById(R.id.social_net_title);
    }

    private void setClickListeners() {
        vkButton.setOnClickListener(this::onVkClick);
        fbButton.setOnClickListener(this::onFbClick);
        twButton.setOnClickListener(this::onTwClick);
        okButton.setOnClickListener(this::onOkClick);
        instagramButton.setOnClickListener(this::onInstagramClick);
    }

    /**
     * Each handler ignores the clicked view; the button is identified by which handler was bound
     * to it.
     */
    final void onVkClick(View v) {
        listener.onSocialNetworkSelected(SocialNetworkType.VK);
    }

    final void onFbClick(View v) {
        listener.onSocialNetworkSelected(SocialNetworkType.FB);
    }

    final void onTwClick(View v) {
        listener.onSocialNetworkSelected(SocialNetworkType.TW);
    }

    final void onOkClick(View v) {
        listener.onSocialNetworkSelected(SocialNetworkType.OK);
    }

    final void onInstagramClick(View v) {
        listener.onSocialNetworkSelected(SocialNetworkType.INSTAGRAM);
    }

    /**
     * Callback for the host; it receives one of VK, FB, TW, OK or INSTAGRAM per tap.
     */
    public interface OnSocialNetClickListener {
        void onSocialNetworkSelected(SocialNetworkType type);
    }
}
