/*
 * Row widget showing a social network's icon and name that reacts to taps in one of two ways. When
 * marked disabled, it shows an access-error snackbar for its network whose callback opens a link
 * dialog on the fragment tagged with UserListFragment's simple name. Otherwise it calls the
 * registered OnButtonClickListener. The owning layout sets the network and the disabled flag after
 * construction, while the icon, name and text color come from XML attributes.
 */
package ru.branedor.presentation.widget;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.presentation.fragment.UserListFragment;
import ru.branedor.presentation.social.SocialPlainLinkDialog;
import ru.branedor.presentation.util.SnackbarUtils;

public class SocialNetworkButton extends RelativeLayout {

    private SocialNetwork socialNetwork;

    private ImageView iconView;
    private TextView nameView;
    private OnButtonClickListener clickListener;

    /**
     * Starts enabled, so a button nobody configures forwards taps to the listener.
     */
    private boolean isDisable = false;

    public SocialNetworkButton(Context context) {
        // Both shorter constructors chain to the three-argument one, so initialize and
        // readAttributes run once per instance.
        this(context, null);
    }

    public SocialNetworkButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialNetworkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
        readAttributes(context, attrs);
    }

    public SocialNetwork getSocialNetwork() {
        return socialNetwork;
    }

    public void setSocialNetwork(SocialNetwork socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public void setClickSocialNetworkBtnListener(OnButtonClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void initialize() {
        inflateLayout();
        RelativeLayout containerView = (RelativeLayout) findViewById(R.id.social_network_container);
        containerView.setOnClickListener(this::onContainerClick);
        iconView = (ImageView) findViewById(R.id.icon_social_network);
        nameView = (TextView) findViewById(R.id.name_social_network);
    }

    final void onContainerClick(View v) {
        if (getIsDisable()) {
            // The context must be a FragmentActivity or the cast throws; the platform
            // FragmentManager is used, so the tagged fragment has to be a platform fragment.
            final FragmentManager fragmentManager = ((FragmentActivity) getContext()).getFragmentManager();
            final SocialNetwork socialNetwork = getSocialNetwork();
            // The lambda captures the manager now and forwards whatever network the snackbar's
            // callback passes.
            SnackbarUtils.showAccessError(this, socialNetwork, network -> notifyFragment(fragmentManager, network));
        } else {
            // Enabled taps need a listener set through setClickSocialNetworkBtnListener first.
            clickListener.onButtonClicked();
        }
    }

    static void notifyFragment(FragmentManager fm, SocialNetwork socialNetwork) {
        // The fragment is found by tag, the UserListFragment class's simple name, so it must have
        // been added with that tag.
        final Fragment fragment = fm.findFragmentByTag(UserListFragment.class.getSimpleName());
        SocialPlainLinkDialog.show(fragment, socialNetwork.getType());
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Created from code, the icon and name keep the layout's own values.
        if (attrs != null) {
            // The text color is red when unset.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SocialNetworkButton, 0, 0);
            iconView.setImageDrawable(attributes.getDrawable(R.styleable.SocialNetworkButton_snbIcon));
            final String name = attributes.getString(R.styleable.SocialNetworkButton_snbName);
            nameView.setText(name);
            nameView.setTextColor(attributes.getColor(R.styleable.SocialNetworkButton_snbTextColor, Color.RED));

            attributes.recycle();
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.social_netwok_button_view, this);
    }

    private void setColorText(int idColor) {
        nameView.setTextColor(getResources().getColor(idColor));
    }

    private void setIcon(int idIcon) {
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), idIcon));
    }


    public void setIsDisable(boolean isDisable) {
        this.isDisable = isDisable;
    }

    public boolean getIsDisable() {
        return isDisable;
    }

    public interface OnButtonClickListener {
        void onButtonClicked();
    }
}
