/*
 * Shows a row of five social network icons for a user. init inflates the layout and tags each icon
 * with a SocialNetwork that holds only its type. setSocialNetworkData resets every icon to its
 * disabled-state drawable, then walks the user's networks. For each matching type it swaps in the
 * colored icon when visible, stores the full network as the tag and enables the view. The static
 * click handlers read that tag back and pass it to the Action1 given to setClickListener.
 */
package ru.branedor.presentation.widget.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.domain.data.UserFull;

import rx.functions.Action1;

public class ProfileSocialNetworkWidget extends LinearLayout {
    private ImageView vkView;
    private ImageView fbView;
    private ImageView okView;
    private ImageView twitterView;
    private ImageView instagramView;

    public ProfileSocialNetworkWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileSocialNetworkWidget(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.profile_social_network_layout, this);
        vkView        = (ImageView) findViewById(R.id.profile_sn_vk);
        fbView        = (ImageView) findViewById(R.id.profile_sn_fb);
        okView        = (ImageView) findViewById(R.id.profile_sn_ok);
        twitterView        = (ImageView) findViewById(R.id.profile_sn_twitter);
        instagramView        = (ImageView) findViewById(R.id.profile_sn_instagram);
        // Placeholder tags hold only a type, so an icon clicked before any network is bound still
        // passes a SocialNetwork of the right type.
        vkView.setTag(new SocialNetwork(SocialNetworkType.VK));
        fbView.setTag(new SocialNetwork(SocialNetworkType.FB));
        okView.setTag(new SocialNetwork(SocialNetworkType.OK));
        twitterView.setTag(new SocialNetwork(SocialNetworkType.TW));
        instagramView.setTag(new SocialNetwork(SocialNetworkType.INSTAGRAM));
    }

    public void setSocialNetworkData(UserFull user, boolean isDisable) {
        // Every call starts from the disabled-state drawables, so icons for networks missing from
        // this user do not keep a colored image from an earlier bind.
        vkView.setImageResource(R.drawable.vkontakte_disable);
        fbView.setImageResource(R.drawable.facebook_disable);
        okView.setImageResource(R.drawable.o_k_disable);
        twitterView.setImageResource(R.drawable.twitter_disable);
        instagramView.setImageResource(R.drawable.instagramm_disable);
        // When isDisable is false, all five icons are disabled here and only networks bound below
        // are enabled again. When isDisable is true, each view keeps its current enabled state.
        if (!isDisable) {
            vkView.setEnabled(false);
            fbView.setEnabled(false);
            okView.setEnabled(false);
            twitterView.setEnabled(false);
            instagramView.setEnabled(false);
        }
        // A null or empty list skips binding and leaves every icon with the disabled-state
        // drawable.
        if(user.getSocialNetworks() != null && user.getSocialNetworks().size() != 0){
            setVisibility(View.VISIBLE);
            // Entries whose type matches none of the five branches are ignored. With two entries
            // of one type, the later one wins for that icon's tag.
            for (int i = 0; i < user.getSocialNetworks().size() ; ++i){
                SocialNetwork socialNetwork = user.getSocialNetworks().get(i);
                SocialNetworkType type = socialNetwork.getType();
                if(type == SocialNetworkType.VK)
                    bindNetwork(socialNetwork,vkView, R.drawable.vkontakte);
                else if (type == SocialNetworkType.FB)
                    bindNetwork(socialNetwork,fbView, R.drawable.facebook);
                else if ( type == SocialNetworkType.OK)
                    bindNetwork(socialNetwork,okView, R.drawable.o_k);
                else if ( type == SocialNetworkType.TW)
                    bindNetwork(socialNetwork,twitterView, R.drawable.twitter);
                else if ( type == SocialNetworkType.INSTAGRAM)
                    bindNetwork(socialNetwork,instagramView, R.drawable.instagramm);
            }
        } else if(!isDisable) {
            setVisibility(GONE);
        }
    }

    private void bindNetwork(SocialNetwork socialNetwork,ImageView view, int idDrawable){
        // The colored drawable is applied only when the network is marked visible, but the view is
        // tagged and enabled either way.
        if(socialNetwork.isVisible())
            view.setImageResource(idDrawable);
        // Replaces the placeholder tag from init, so clicks now deliver the user's actual
        // SocialNetwork object.
        view.setTag(socialNetwork);
        view.setEnabled(true);
    }


    /**
     * Casts the view's tag to SocialNetwork, which is either the init placeholder or a bound
     * entry, and passes it to the action.
     */
    static void onVkClick(Action1 action, View v) {
        SocialNetwork sn = (SocialNetwork) v.getTag();
        action.call(sn);
    }

    /**
     * All five icons share one action; each gets its own listener object built from it.
     */
    public void setClickListener(Action1<SocialNetwork> action) {
        vkView.setOnClickListener(ProfileSocialNetworkVkClickListener.create(action));
        fbView.setOnClickListener(ProfileSocialNetworkFbClickListener.create(action));
        okView.setOnClickListener(ProfileSocialNetworkOkClickListener.create(action));
        twitterView.setOnClickListener(ProfileSocialNetworkTwitterClickListener.create(action));
        instagramView.setOnClickListener(ProfileSocialNetworkInstagramClickListener.create(action));

    }


    /**
     * Same as onVkClick, used for the Facebook icon.
     */
    static void onFbClick(Action1 action, View v) {
        SocialNetwork sn = (SocialNetwork) v.getTag();
        action.call(sn);
    }


    /**
     * Same as onVkClick, used for the OK icon.
     */
    static void onOkClick(Action1 action, View v) {
        SocialNetwork sn = (SocialNetwork) v.getTag();
        action.call(sn);
    }


    /**
     * Same as onVkClick, used for the Instagram icon.
     */
    static void onInstagramClick(Action1 action, View v) {
        SocialNetwork sn = (SocialNetwork) v.getTag();
        action.call(sn);
    }


    /**
     * Same as onVkClick, used for the Twitter icon.
     */
    static void onTwitterClick(Action1 action, View v) {
        SocialNetwork sn = (SocialNetwork) v.getTag();
        action.call(sn);
    }

}
