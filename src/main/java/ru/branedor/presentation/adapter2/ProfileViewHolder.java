/*
 * Renders the header of another user's profile. bind fills the status, location, counters,
 * interests, social networks, gifts and follow button from a UserFull, and hides the row when the
 * user is null. Taps on gifts, subscribe, answers and send-gift go to the callback with position
 * -1 and the view that identifies the source. Follower lists, social links and the status dialog
 * are handled here instead. Shared formatting helpers come from MyProfileViewHolder, and the
 * status expand check is posted to run after bind so the text has a layout.
 */
package ru.branedor.presentation.adapter2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.UserFull;
import ru.branedor.presentation.activity.UsersActivity;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.widget.PredicateLayout;
import ru.branedor.presentation.widget.profile.ProfileGiftsWidget;
import ru.branedor.presentation.widget.profile.ProfileSocialNetworkWidget;

import rx.functions.Action2;

public class ProfileViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;

    private TextView statusView;

    private TextView locationView;

    private TextView readView;

    private TextView readersView;

    private TextView answersView;

    private TextView answersHeaderView;

    private final TextView sendGiftButton;

    private ProfileGiftsWidget giftsWidget;

    private TextView subscribeButton;

    private PredicateLayout predicateLayout;
    private View expandStatusView;

    private ProfileSocialNetworkWidget socialNetworksWidget;
    private View answersPlaceholder;
    /**
     * Kept for bindInterests, which needs the callback at bind time; the other listeners capture
     * the constructor argument directly.
     */
    private Action2<Integer, View> clickAction;

    public ProfileViewHolder(View v, Action2<Integer, View> action) {
       super(v);
        clickAction=action;
        rootView = v;
        locationView = (TextView) v.findViewById(R.id.profile_location);
        answersPlaceholder = v.findViewById(R.id.profile_my_answers_placeholder);
        statusView = (TextView) v.findViewById(R.id.profile_status);
        readView = (TextView) v.findViewById(R.id.profile_read);
        readersView = (TextView) v.findViewById(R.id.profile_readers);
        answersView = (TextView) v.findViewById(R.id.profile_answers);
        socialNetworksWidget = (ProfileSocialNetworkWidget) v.findViewById(R.id.profile_social_networks);
        answersHeaderView = (TextView) v.findViewById(R.id.profile_my_answers_header);
        giftsWidget = (ProfileGiftsWidget) v.findViewById(R.id.profile_gifts_widget);
        predicateLayout = (PredicateLayout) v.findViewById(R.id.predicate_layout);
        expandStatusView = v.findViewById(R.id.profile_expand_status);
        subscribeButton = (TextView) v.findViewById(R.id.profile_subscribe);
        sendGiftButton = (TextView) v.findViewById(R.id.profile_send_gift);

        giftsWidget.setOnGiftClickListener(() -> notifyGiftsClicked(action));

        subscribeButton.setOnClickListener(view -> notifySubscribeClicked(action, view));
        answersView.setOnClickListener(view -> notifyAnswersClicked(action, view));
        sendGiftButton.setOnClickListener(view -> notifySendGiftClicked(action, view));
    }

    /**
     * Each callback from this holder passes -1 as the position because the header is not tied to
     * an item index; the view argument names the source.
     */
    private void notifyGiftsClicked(Action2 action) {
        action.call(-1, giftsWidget);
    }

    final void notifySubscribeClicked(Action2 action, View view) {
        action.call(-1, subscribeButton);
    }

    private static void notifyAnswersClicked(Action2 action, View view) {
        action.call(-1, view);
    }

    private void notifySendGiftClicked(Action2 action, View view) {
        action.call(-1, sendGiftButton);
    }

    public void bind(UserFull u) {
        Context ctx = itemView.getContext();

        // A null user hides the row with INVISIBLE, so it keeps its space and its old content; a
        // later non-null bind makes the recycled row visible again.
        if(u == null) {
            rootView.setVisibility(View.INVISIBLE);
            return;
        } else {
            rootView.setVisibility(View.VISIBLE);
        }

        // The listener is replaced on each bind so the dialog shows the status of the user bound
        // last.
        expandStatusView.setOnClickListener(view -> this.onStatusClicked(u, view));

        MyProfileViewHolder.bindInterests(predicateLayout,clickAction, u, ctx);

        // The age part is added only when the age is above 0. For example, age 25 gives "25" plus
        // the profile_ages form chosen by formatPluralCount, and joinNonEmpty then joins it with
        // the country and city name, skipping empty parts.
        if(u.getCity() != null) {
            String [] ages = ctx.getResources().getStringArray(R.array.profile_ages);
            String label = FormatUtils.formatPluralCount(ages, u.getAge());

            String location = MyProfileViewHolder.joinNonEmpty(
                u.getAge() > 0 ? String.format("%d %s", u.getAge(), label) : "",
                u.getCity().getCountry(),
                u.getCity().getName());

            MyProfileViewHolder.setTextOrHide(locationView, location, true);
        } else {
            locationView.setVisibility(View.GONE);
        }

        MyProfileViewHolder.setTextOrHide(statusView, u.getStatus(), true);

        // Shows the following count in bold black with the caption on the next line.
        readView.setText(Html.fromHtml(String.format("<font color=\"#000000\"><strong>%s</strong></font><br>%s",
            FormatUtils.formatCount(u.getFollowingUsersCount()),
            ctx.getString(R.string.user_profile_read_count))));


        MyProfileViewHolder.bindCountText(readersView, ctx.getResources().getStringArray(R.array.profile_readers_count), u.getFollowersUsersCount());
        MyProfileViewHolder.bindCountText(answersView, ctx.getResources().getStringArray(R.array.profile_answers_count), u.getAnswersCount());

        // %,d inserts locale grouping separators, so 12345 appears as 12,345 in an English locale.
        answersHeaderView.setText(Html.fromHtml(String.format("%s <font color=\"#a9a9a9\">%,d</font>",
            ctx.getString(R.string.user_profile_answers_title), u.getAnswersCount())));

        // These lambdas capture u, so they always act on the user from the latest bind.
        readView.setOnClickListener(view -> openFollowingList(u, view));
        readersView.setOnClickListener(view -> openFollowersList(u, view));

        socialNetworksWidget.setSocialNetworkData(u, false);
        socialNetworksWidget.setClickListener(o -> openSocialNetwork(o));
        giftsWidget.setGiftsData(u.getGifts());

        // Checked after the status text has been laid out
        statusView.postDelayed(this::updateStatusExpansion, 1L);
        // The placeholder appears only when the user has no answers at all.
        answersPlaceholder.setVisibility(u.getAnswersCount() == 0 ? View.VISIBLE : View.GONE);

        Drawable image;
        // Following shows white text on a blue background with the following icon; otherwise
        // nickname-coloured text on a white background with the follow icon.
        if (u.isFollowing()) {
            subscribeButton.setText(R.string.profile_following_btn);
            subscribeButton.setTextColor(Color.WHITE);

            image = ContextCompat.getDrawable(ctx, R.drawable.ic_folowing);
            ViewUtils.setBackgroundRes(subscribeButton, R.drawable.blue_btn);
        } else {
            subscribeButton.setText(R.string.profile_follow_btn);
            subscribeButton.setTextColor(ContextCompat.getColor(ctx, R.color.user_nickname_color));
            image = ContextCompat.getDrawable(ctx, R.drawable.ic_foloww);
            ViewUtils.setBackgroundRes(subscribeButton, R.drawable.white_profile_btn);
        }

        // setCompoundDrawables uses the bounds as given, so they must be set first; starting the
        // left edge at 5dp shifts the icon right by that padding.
        int imagePadding = ViewUtils.dpToPx(5.0F, this.itemView.getContext());
        image.setBounds(imagePadding, 0, imagePadding + image.getIntrinsicWidth(), image.getIntrinsicHeight());
        subscribeButton.setCompoundDrawables(image, null, null, null);
    }

    private void onStatusClicked(UserFull u, View view) {
        showStatusDialog(u.getStatus());
    }

    /**
     * Opens UsersActivity with code 2 for this user only when the following count is positive; a
     * tap on zero does nothing.
     */
    private void openFollowingList(UserFull u, View view) {
        if (u.getFollowingUsersCount() > 0) {
            UsersActivity.start(this.itemView.getContext(), 2, u.getUsername(), u.getSex());
        }
    }

    /**
     * Same as the following list, but with code 3 and the followers count.
     */
    private void openFollowersList(UserFull u, View view) {
        if (u.getFollowersUsersCount() > 0) {
            UsersActivity.start(this.itemView.getContext(), 3, u.getUsername(), u.getSex());
        }
    }

    private void openSocialNetwork(SocialNetwork s) {
        // Only a non-empty link sends the analytics event and then opens the link.
        if (!TextUtils.isEmpty( s.getLink())) {
            AnalyticsTracker.getInstance().sendEventWithLabel(R.string.dating_category_ga, R.string.open_social_net,
                AnalyticsTracker.getNetworkName(s.getType()));

            openLink(s.getLink());
        }
    }

    // Shows the expand control only when the last line of the status is ellipsized
    final void updateStatusExpansion() {
        // getLayout is null until the text has been laid out; in that case, or with no lines, the
        // expand control stays hidden.
        boolean showExpand=false;
        Layout statusTextLayout = this.statusView.getLayout();
        int lines;

        if(statusTextLayout != null && (lines = statusTextLayout.getLineCount()) > 0) {
            // Only the last line is checked, because ellipsizing under a line limit cuts the text
            // at the final visible line.
            showExpand = statusTextLayout.getEllipsisCount(lines - 1) > 0;
        }

        this.expandStatusView.setVisibility(showExpand ? View.VISIBLE : View.GONE);
    }

    private void showStatusDialog(String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.itemView.getContext());
        builder.setTitle(this.itemView.getContext().getString(R.string.profile_dialog_status_title));
        builder.setMessage(status);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    private void openLink(String link) {
        // Hands the link to any app that handles ACTION_VIEW for its URI, such as a browser for an
        // http link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        this.itemView.getContext().startActivity(intent);
    }
}
