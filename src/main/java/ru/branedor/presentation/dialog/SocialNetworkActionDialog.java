/*
 * Offers hide/show and delete actions for one social network entry and reports the choice to the
 * target fragment. showDialog stores a title resource chosen from the network type, along with the
 * serialized entry, in the arguments, and populate reads both back to fill the views. Each tap
 * reads the entry from the arguments again, passes it to the target's SocialNetworkActionListener
 * and dismisses.
 */
package ru.branedor.presentation.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.SocialNetworkType;

public class SocialNetworkActionDialog extends DialogFragment {

    private TextView titleView;
    private TextView hideView;
    private TextView deleteView;

    public SocialNetworkActionDialog() { }

    public static void showDialog(Fragment fragment, SocialNetworkType type, SocialNetwork data) {
        DialogFragment dialog = new SocialNetworkActionDialog();
        Bundle bundle = new Bundle();
        // The title is resolved to a resource id here, so the dialog keeps only an int in its
        // arguments.
        bundle.putInt("title", toTitleRes(type));
        bundle.putSerializable("data", data);
        dialog.setArguments(bundle);
        dialog.setTargetFragment(fragment, 0);
        dialog.show(fragment.getFragmentManager(),
                SocialNetworkActionDialog.class.getSimpleName());
    }

    /**
     * Maps each of the five listed network types to its title string.
     */
    private static int toTitleRes(SocialNetworkType type) {
        switch (type) {
            case VK: return R.string.edit_profile_social_network_vk;
            case FB: return R.string.edit_profile_social_network_fb;
            case TW: return R.string.edit_profile_social_network_tw;
            case OK: return R.string.edit_profile_social_network_ok;
            case INSTAGRAM: return R.string.edit_profile_social_network_instagram;
            // Any other type gives 0.
            default: return 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.social_network_action_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first, because setListeners and populate use the fields it sets.
        bindViews(view);
        setListeners();
        populate();
    }

    private void bindViews(View view) {
        titleView = (TextView)view.findViewById(R.id.social_net_action_title);
        hideView = (TextView)view.findViewById(R.id.social_net_action_hide);
        deleteView = (TextView)view.findViewById(R.id.social_net_action_delete);
    }

    private void populate() {
        SocialNetwork socialNetwork = (SocialNetwork)getArguments().getSerializable("data");
        titleView.setText(getArguments().getInt("title"));
        // A visible entry offers "hide" and a hidden one offers "show", so the same button toggles
        // in both directions.
        hideView.setText(socialNetwork.isVisible()
                ? R.string.social_net_hide
                : R.string.social_net_show);
    }

    private void setListeners() {
        hideView.setOnClickListener(view -> onHideClicked(view));
        deleteView.setOnClickListener(view -> onDeleteClicked(view));
    }

    final void onHideClicked(View view) {
        ((SocialNetworkActionListener) getTargetFragment()).onToggleVisibility((SocialNetwork)getArguments().getSerializable("data"));
        dismiss();
    }

    final void onDeleteClicked(View view) {
        ((SocialNetworkActionListener) getTargetFragment()).onDelete((SocialNetwork)getArguments().getSerializable("data"));
        dismiss();
    }

    public interface SocialNetworkActionListener {
        void onToggleVisibility(SocialNetwork socialNetwork);
        void onDelete(SocialNetwork socialNetwork);
    }
}
