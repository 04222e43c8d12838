/*
 * Shows one received gift: its image, a relative date and its message. The toolbar title uses the
 * sender's username, or an anonymous label when the gift has no sender. The gift arrives
 * serialized in the arguments and is read first in onActivityCreated, because both the toolbar and
 * the bindings use it. Anonymous users get no balance button.
 */
package ru.branedor.presentation.fragment.gifts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.presentation.activity.BalanceActivity;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.util.ToolbarUtils;

public class GiftDetailFragment extends SubscriptionFragment {
    private static final String EXTRA_GIFT = "extra_gift";

    private Gift gift;

    private ImageView image;
    private TextView whenText;
    private TextView messageText;

    private Toolbar toolbar;

    /**
     * Stores the gift in the argument bundle, so it must be Serializable, and it is still
     * available after the fragment is recreated.
     */
    public static GiftDetailFragment newInstance(Gift gift) {
        GiftDetailFragment fragment = new GiftDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_GIFT, gift);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        image = (ImageView) view.findViewById(R.id.detail_gift_image);
        whenText = (TextView) view.findViewById(R.id.detail_gift_when_text);
        messageText = (TextView) view.findViewById(R.id.detail_gift_message_text);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        readArguments();
        setupToolbar();
        bindGift();

        // Runs after setupToolbar, so the balance view it hides has already been set up by
        // ToolbarUtils.
        setupBalanceButton();
    }

    private void setupBalanceButton() {
        boolean isAnonim = AnonymousStorage.getInstance().isAnonymous();
        if (isAnonim) ToolbarUtils.hideBalance(toolbar);
    }

    private void readArguments() {
        gift = (Gift) getArguments().getSerializable(EXTRA_GIFT);
    }

    private void setupToolbar() {
        // When getFrom is null, the from_anonim string fills the title instead of a username, so
        // no sender is dereferenced.
        String title = getString(R.string.detail_gift_title,
                gift.getFrom() == null ? getString(R.string.from_anonim) : gift.getFrom().getUsername());
        ToolbarUtils.setupToolbarWithTitle(toolbar, title,
                GiftDetailBackClickListener.create(this),
                GiftDetailBalanceClickListener.create(this), BalanceStorage.getInstance().getBalance());
    }

    /**
     * Package-private entry points for GiftDetailBalanceClickListener and
     * GiftDetailBackClickListener.
     */
    void onBalanceClick(View view) {
        openBalance();
    }

    void onBackClick(View view) {
        goBack();
    }



    private void bindGift() {
        AvatarImageLoader.loadGift(image, gift, true);
        // Formats gift.getTime() as a relative date through FormatUtils, which takes the activity
        // as its context.
        whenText.setText(FormatUtils.formatRelativeDate(getActivity(), gift.getTime()));
        messageText.setText(gift.getMessage());
    }

    private void openBalance() {
        BalanceActivity.start(getActivity());
    }

    private void goBack() {
        getActivity().onBackPressed();
    }
}
