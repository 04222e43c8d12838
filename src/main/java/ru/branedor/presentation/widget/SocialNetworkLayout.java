/*
 * Row of SocialNetworkButton views, one per SocialNetworkType, configured for the signed-in user.
 * initialize inflates the row and, for non-anonymous sessions, reads the current user's linked
 * networks and binds each button. Anonymous sessions get the inflated buttons with no network,
 * disabled flag or click listener set. Taps on enabled buttons reach the LayoutListener with the
 * button's type and label.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.user.CurrentUserHelper;

public class SocialNetworkLayout extends LinearLayout {

    private List<SocialNetworkType> socialNetworkTypes;
    private List<SocialNetwork> socialNetworks;

    private LayoutListener listener;

    public SocialNetworkLayout(Context context) {
        super(context);
        initialize();
    }

    public SocialNetworkLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    
    public SocialNetworkLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        inflateLayout();
        if (!AnonymousStorage.getInstance().isAnonymous()) {
            socialNetworkTypes = new ArrayList<>();
            if(CurrentUserHelper.getCurrentUser()!=null){
                // With no current user socialNetworks stays null and every button ends up
                // disabled.
                socialNetworks = CurrentUserHelper.getCurrentUser().getSocialNetworks();
            }
            bindButtons();
        }
    }

    /**
     * The buttons follow SocialNetworkType's order. A network the user has not linked disables its
     * button; a linked one asks the listener for its friends.
     */
    private void bindButtons() {
        // The inflated layout's first child is the container whose children must all be
        // SocialNetworkButton, with no more of them than there are SocialNetworkType values.
        ViewGroup buttons = (ViewGroup) getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            SocialNetworkButton button = (SocialNetworkButton) buttons.getChildAt(i);
            SocialNetworkType type = SocialNetworkType.values()[i];
            button.setSocialNetwork(new SocialNetwork(type));
            button.setIsDisable(true);
            if (socialNetworks != null) {
                for (SocialNetwork network : socialNetworks) {
                    // If the user has two entries of one type, the last one seen wins.
                    if (network.getType() == type) {
                        button.setSocialNetwork(network);
                        button.setIsDisable(false);
                    }
                }
            }
            String title = ((TextView) button.findViewById(R.id.name_social_network)).getText().toString();
            // Type and title are captured now; the listener field is read at tap time, so it must
            // be set before any enabled button is tapped.
            button.setClickSocialNetworkBtnListener(() -> listener.onSocialNetworkClick(type, title));
        }
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.social_network_button_layout, this);
    }

    public interface LayoutListener {
        void onSocialNetworkClick(SocialNetworkType type, String title);
    }

}
