/*
 * Lets the user send one gift, passed with its recipient in the arguments, with an optional
 * comment and a privacy choice from the CommentGiftPanel. The panel's privacy action opens a
 * SingleChoiceDialog, and the chosen entry's tag goes back to the panel through onItemChosen. The
 * present action logs an analytics event and then sends the gift through PayRestClient. When the
 * request emits a BalanceResponse, the recipient's profile opens in send-success mode. The toolbar
 * buttons go back or open the balance screen.
 */
package ru.branedor.presentation.fragment.gifts;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.Gift;
import ru.branedor.domain.data.GiftPrivacyType;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.network.api.pay.PayRestClient;
import ru.branedor.network.api.pay.response.BalanceResponse;
import ru.branedor.presentation.activity.BalanceActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.dialog.SingleChoiceDialog;
import ru.branedor.presentation.fragment.SubscriptionFragment;
import ru.branedor.presentation.util.AvatarImageLoader;
import ru.branedor.presentation.util.ToolbarUtils;
import ru.branedor.presentation.widget.CommentGiftPanel;

public class SendGiftFragment extends SubscriptionFragment implements SingleChoiceDialog.SingleChoiceListener {
    private static final String EXTRA_USER = "extra_user";
    private static final String EXTRA_GIFT = "extra_gift";

    private User user;
    private Gift gift;

    private ImageView image;
    private CommentGiftPanel commentPanel;

    private Toolbar toolbar;

    /**
     * Both objects go into the argument bundle and are read back in readArguments, which runs
     * before any method that uses them.
     */
    public static SendGiftFragment newInstance(User user, Gift gift) {
        SendGiftFragment fragment = new SendGiftFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_USER, user);
        args.putSerializable(EXTRA_GIFT, gift);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_gift, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        image = (ImageView) view.findViewById(R.id.send_gift_image);
        commentPanel = (CommentGiftPanel) view.findViewById(R.id.send_gift_comment_panel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupToolbar();
        loadImage();
        // Listeners are attached last, after user and gift are read, because sendGift uses both
        // fields.
        setupListeners();
    }

    private void setupListeners() {
        commentPanel.setOnPrivacyClickListener(PrivacyClickListener.create(this));
        commentPanel.setOnPresentClickListener(PresentClickListener.create(this));
    }

    /**
     * This fragment is passed to the dialog and implements SingleChoiceListener; its onItemChosen
     * forwards the pick to the panel.
     */
    void showPrivacyDialog(String[] keys, Integer selectedIndex) {
        SingleChoiceDialog.showDialog(this, keys, selectedIndex);
    }

    /**
     * Tracking runs before the request, so the event is logged even if the send fails later;
     * success is handled by GiftSentAction.
     */
    void sendGift(String comment, GiftPrivacyType type) {
        trackSend(gift, comment);

        subscribe(PayRestClient.getInstance().sendGift(user.getUsername(), gift.getId(), type, comment),
                GiftSentAction.create(this));
    }
    /**
     * Example: a gift priced 50 sent with an empty or null comment yields the labels "votes 50"
     * and "text true"; any non-empty comment gives "text false".
     */
    private void trackSend(Gift gift, String comment) {
        List<String> labels = new ArrayList<>();
        labels.add(String.format("votes %d", gift.getPrice()));
        labels.add(String.format("text %s", String.valueOf(TextUtils.isEmpty(comment))));

        AnalyticsTracker.getInstance().sendEventWithLabelList(R.string.gifts_category_ga,
                R.string.send_gift_action_ga,
                labels);
    }


    /**
     * Opens the recipient's profile by username in SEND_GIFT_SUCCESS mode once the send request
     * emits.
     */
    void onGiftSent(BalanceResponse response) {
        ProfileActivity.startWithMode(getActivity(), user.getUsername(), ProfileActivity.ProfileMode.SEND_GIFT_SUCCESS);
    }

    private void loadImage() {
        AvatarImageLoader.loadGift(image, gift, true);
    }

    private void setupToolbar() {
        String text = user.getAuthorName();
        ToolbarUtils.setupToolbarWithTitle(toolbar, text,
                SendGiftBackClickListener.create(this),
                SendGiftBalanceClickListener.create(this), BalanceStorage.getInstance().getBalance());
    }

    void onBalanceClick(View view) {
        openBalance();
    }

    void onBackClick(View view) {
        goBack();
    }

    private void openBalance() {
        BalanceActivity.start(getActivity());
    }

    private void goBack() {
        getActivity().onBackPressed();
    }

    private void readArguments() {
        user = (User) getArguments().getSerializable(EXTRA_USER);
        gift = (Gift) getArguments().getSerializable(EXTRA_GIFT);
    }

    /**
     * The panel receives the chosen entry's tag as an image id through onImageIdChosen.
     */
    @Override
    public void onItemChosen(int tag, String item) {
        commentPanel.onImageIdChosen(tag);
    }
}
