/*
 * Binds a UserFull to the profile block: location, status, following and follower counts, answers,
 * balance, interests, social networks, gifts and an optional header. The constructor finds the
 * views and wires the fixed listeners once, mostly small objects that call this class's notify
 * methods, which turn each tap into the shared callback. bind refreshes the content and re-creates
 * the listeners that depend on the bound user. Some taps are handled here instead of being
 * reported: the count views start UsersActivity, social networks open a link or show a snackbar,
 * and settings actions start SettingsActivity.
 */
package ru.branedor.presentation.adapter2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetwork;
import ru.branedor.domain.data.UserFull;
import ru.branedor.domain.storage.BalanceStorage;
import ru.branedor.presentation.activity.SettingsActivity;
import ru.branedor.presentation.activity.UsersActivity;
import ru.branedor.presentation.util.FormatUtils;
import ru.branedor.presentation.util.ViewUtils;
import ru.branedor.presentation.util.SnackbarUtils;
import ru.branedor.presentation.widget.PredicateLayout;
import ru.branedor.presentation.widget.profile.ProfileGiftsWidget;
import ru.branedor.presentation.widget.profile.ProfileHeaderBinder;
import ru.branedor.presentation.widget.profile.ProfileSocialNetworkWidget;

import rx.functions.Action2;

/**
 * Profile block row. Every tap goes through one Action2 callback, always with -1 as the position
 * and the view that identifies the target.
 */
public class MyProfileViewHolder extends RecyclerView.ViewHolder {

    /**
     * The same object as itemView. bind hides it for a null user and shows it again otherwise.
     */
    private final View rootView;

    /**
     * Also used as the reported view for status taps, so both taps reach the callback with this
     * view.
     */
    private View expandStatus;

    /**
     * Cleared and refilled by bindInterests on every bind.
     */
    private PredicateLayout interestsLayout;

    private TextView location;
    private TextView status;
    private TextView readCount;
    private TextView readersCount;

    private View myAnswersPlaceholder;
    private TextView answersCount;
    private TextView myAnswersHeader;

    private ProfileSocialNetworkWidget socialNetworks;
    private ProfileGiftsWidget gifts;

    private ProfileHeaderBinder profileHeader;

    private TextView balance;

    /**
     * Kept for bind, which passes it on to bindInterests. The constructor wires its own listeners
     * from the parameter, which holds the same value.
     */
    private Action2<Integer, View> callback;

    /**
     * withoutHeader skips inflating the header stub, and profileHeader stays null for the holder's
     * whole life.
     */
    public MyProfileViewHolder(final View itemView, Action2<Integer, View> callback, boolean withoutHeader) {
        super(itemView);

        this.callback = callback;
        this.rootView = itemView;

        expandStatus = itemView.findViewById(R.id.profile_expand_status);

        interestsLayout = (PredicateLayout) itemView.findViewById(R.id.predicate_layout);

        location = (TextView) itemView.findViewById(R.id.profile_location);
        status = (TextView) itemView.findViewById(R.id.profile_status);
        readCount = (TextView) itemView.findViewById(R.id.profile_read);
        readersCount = (TextView) itemView.findViewById(R.id.profile_readers);

        myAnswersPlaceholder = itemView.findViewById(R.id.profile_my_answers_placeholder);
        answersCount = (TextView) itemView.findViewById(R.id.profile_answers);
        myAnswersHeader = (TextView) itemView.findViewById(R.id.profile_my_answers_header);

        socialNetworks = (ProfileSocialNetworkWidget) itemView.findViewById(R.id.profile_social_networks);
        gifts = (ProfileGiftsWidget) itemView.findViewById(R.id.profile_gifts_widget);

        balance = (TextView) itemView.findViewById(R.id.profile_balance);

        // A ViewStub can be inflated only once. That is safe here because the constructor runs
        // once per holder.
        if (!withoutHeader) {
            ViewStub stub = (ViewStub) itemView.findViewById(R.id.profile_header_stub);
            View headerRoot = stub.inflate();
            profileHeader = new ProfileHeaderBinder(stub.getContext(), headerRoot);

            ImageView avatar = profileHeader.getAvatar();
            avatar.setOnClickListener(ProfileHeaderClickListener.create(callback, avatar));
        }

        // The balance, answers and subscribe listeners get only the callback, and their notify
        // methods are static. The expand, status and gift listeners also get this holder, so they
        // can report its own fields.
        balance.setOnClickListener(BalanceClickListener.create(callback));
        answersCount.setOnClickListener(AnswersClickListener.create(callback));

        expandStatus.setOnClickListener(ExpandClickListener.create(this, callback));
        status.setOnClickListener(StatusClickListener.create(this, callback));

        gifts.setOnGiftClickListener(GiftActionListener.create(this, callback));
        // The subscribe view is looked up only here and has no field.
        itemView.findViewById(R.id.profile_subscribe).setOnClickListener(SubscribeClickListener.create(callback));
    }

    /**
     * Always passes -1 and the header avatar view, never the clicked view argument.
     */
    static void notifyHeaderClick(Action2 callback, ImageView avatar, View view) {
        callback.call(-1, avatar);
    }

    /**
     * The static notify methods that take a view report that view as given. Only the header,
     * expand, status, gift and interests variants substitute a fixed view.
     */
    static void notifyBalanceClick(Action2 callback, View view) {
        callback.call(-1, view);
    }

    static void notifyAnswersClick(Action2 callback, View view) {
        callback.call(-1, view);
    }

    /**
     * Reports the expandStatus field rather than the argument, so the reported view is always the
     * same.
     */
    final void notifyExpandClick(Action2 callback, View view) {
        callback.call(-1, this.expandStatus);
    }

    /**
     * Reports expandStatus, not the status view, so a status tap and an expand tap look the same
     * to the callback.
     */
    void notifyStatusClick(Action2 callback, View view) {
        callback.call(-1, this.expandStatus);
    }

    /**
     * Reports the whole gifts widget, not which gift was tapped.
     */
    void notifyGiftClick(Action2 callback) {
        callback.call(-1, this.gifts);
    }

    static void notifySubscribeClick(Action2 callback, View view) {
        callback.call(-1, view);
    }


    /**
     * A null user makes the row INVISIBLE, keeping its space, and returns before any view is
     * touched.
     */
    public void bind(UserFull data) {
        Context context = itemView.getContext();
        if (data == null) {
            rootView.setVisibility(View.INVISIBLE);
            return;
        }
        // Set back to VISIBLE on every bind, because an earlier null bind may have hidden the row.
        rootView.setVisibility(View.VISIBLE);

        // Rebuilds the interest chips on each bind, so a recycled holder does not keep the
        // previous user's interests.
        bindInterests(interestsLayout, callback, data, context);

        // Age is included only when positive. For example age 25, country "A" and city "B" give
        // "25 <plural word>, A, B". A missing city gives just the age.
        String locationText = joinNonEmpty(data.getAge() > 0 ? String.format("%d %s", data.getAge(), FormatUtils.formatPluralCount(context.getResources().getStringArray(R.array.profile_ages), data.getAge())) : "",
                data.getCity() == null ? "" : data.getCity().getCountry(),
                data.getCity() == null ? "" : data.getCity().getName());

        // An empty location string hides the field with GONE, so it takes no space.
        setTextOrHide(location, locationText, true);

        // A missing status shows a hint string instead, and the status view stays clickable in
        // both cases because its listener was set in the constructor.
        if (!TextUtils.isEmpty(data.getStatus())) {
            status.setText(data.getStatus());
        } else {
            status.setText(R.string.profile_set_status_hint);
        }

        // Bold black count with the label on the next line. formatCount is used for this field,
        // unlike the pluralised counters below.
        readCount.setText(Html.fromHtml(String.format(
                "<font color=\"#000000\"><strong>%s</strong></font><br>%s",
                FormatUtils.formatCount(data.getFollowingUsersCount()),
                context.getString(R.string.profile_read_count))));

        // A zero count disables the view, so the list cannot be opened for nobody.
        readCount.setEnabled(data.getFollowingUsersCount() > 0);
        readersCount.setEnabled(data.getFollowersUsersCount() > 0);

        // These listeners are set after setEnabled. A disabled view does not perform clicks, so a
        // zero count never reaches openFollowingUsers or openFollowersUsers.
        readCount.setOnClickListener(FollowingClickListener.create(this, data));
        readersCount.setOnClickListener(FollowersClickListener.create(this, data));

        // %,d groups digits by the default locale, for example 1234 becomes "1,234" in English.
        String htmlAnswersTitle = String.format("%s <font color=\"#a9a9a9\">%,d</font>",
                context.getString(R.string.profile_my_answers_title), data.getAnswersCount());

        // Html.fromHtml turns the font tag into a colored span around the count.
        myAnswersHeader.setText(Html.fromHtml(htmlAnswersTitle));

        bindCountText(readersCount, context.getResources().getStringArray(R.array.profile_readers_count), data.getFollowersUsersCount());

        // The answers count label comes from its own string array, and the same number also
        // appears in myAnswersHeader above.
        bindCountText(answersCount, context.getResources().getStringArray(R.array.profile_answers_count), data.getAnswersCount());

        // The balance comes from the shared BalanceStorage at bind time, not from the user data.
        bindBalance();

        // The placeholder shows only when the user has exactly zero answers.
        myAnswersPlaceholder.setVisibility(data.getAnswersCount() == 0 ? View.VISIBLE : View.GONE);

        socialNetworks.setSocialNetworkData(data, true);
        // The action is rebuilt on every bind with this holder and the current context.
        socialNetworks.setClickListener(SocialNetworkClickAction.create(this, context));

        // Only the gift data changes here. The tap listener was wired once in the constructor and
        // reports the whole widget.
        gifts.setGiftsData(data.getGifts());

        // Null when the holder was built withoutHeader, so the header bind is skipped.
        if (profileHeader != null) {
            profileHeader.bind(data);
        }
    }

    /**
     * Starts UsersActivity with the bound user's username and sex. It differs from
     * openFollowersUsers only in the integer it passes.
     */
    final void openFollowingUsers(UserFull data, View view) {
        UsersActivity.start(itemView.getContext(), 2, data.getUsername(), data.getSex());
    }

    void openFollowersUsers(UserFull user, View view) {
        UsersActivity.start(itemView.getContext(), 3, user.getUsername(), user.getSex());
    }

    /**
     * Opens a visible network that has a link. A visible network without a link shows an access
     * error, and a hidden one shows a hidden-network message.
     */
    final void onSocialNetworkClick(Context context, SocialNetwork socialNetwork) {
        // Visibility is tested first in both branches, so a hidden network gets the hidden message
        // even when it has a link.
        if (socialNetwork.isVisible() && !TextUtils.isEmpty(socialNetwork.getLink())) {
            openLink(socialNetwork.getLink());
        } else if (socialNetwork.isVisible()) {
            SnackbarUtils.showAccessError(rootView, socialNetwork, SettingsSocialAction.create(context));
        } else {
            SnackbarUtils.showHiddenNetwork(rootView, socialNetwork, SettingsFallbackAction.create(context));
        }
    }

    /**
     * The network argument is ignored. Both this and openSettings just start SettingsActivity.
     */
    static void openSettingsForNetwork(Context context, SocialNetwork socialNetwork) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    static void openSettings(Context context, SocialNetwork socialNetwork) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    /**
     * The profile_balance_text resource must take one %s argument for the formatted count.
     */
    private void bindBalance() {
        Context context = balance.getContext();
        // Nothing here updates the text between binds, so a later change in BalanceStorage appears
        // only after the next bind.
        int count = BalanceStorage.getInstance().getBalance();

        balance.setText(String.format(context.getString(R.string.profile_balance_text), FormatUtils.formatCount(count)));
    }

    /**
     * Static so other views can reuse it. Needs a non-null data. Null or empty interests hide the
     * layout with GONE.
     */
    public static void bindInterests(PredicateLayout interestsLayout, Action2<Integer, View> callback, UserFull data, Context context) {
        if (data.getInterests() == null || data.getInterests().size() == 0) {
            interestsLayout.setVisibility(View.GONE);
            return;
        }
        // Made visible on every call, because an earlier call with no interests may have set it to
        // GONE.
        interestsLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Clears the old chips first, otherwise they would pile up on each rebind.
        interestsLayout.removeAllViews();

        // One params object, with the 10dp value for both width and height, is shared by every
        // child added below.
        int marginX = ViewUtils.dpToPx(10.0F, context);
        // addView with explicit params replaces the params each inflated chip got from inflate.
        // Every chip and the show-all button therefore receive this same object, with 10dp width
        // and height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(marginX, marginX);

        for (int i = 0; i < data.getInterests().size(); i++) {
            TextView interest = (TextView) inflater.inflate(R.layout.interest_item, interestsLayout, false);
            interest.setText(data.getInterests().get(i).getName());
            interest.setSingleLine(true);
            // Interests still on moderation are shown but disabled.
            interest.setEnabled(!data.getInterests().get(i).isOnModeration());
            interestsLayout.addView(interest, layoutParams);
        }

        // The show-all button is added after every interest and starts GONE.
        ImageView showAll = (ImageView) inflater.inflate(R.layout.interest_show_all_items, interestsLayout, false);
        showAll.setOnClickListener(InterestsClickListener.create(callback, interestsLayout));
        showAll.setVisibility(View.GONE);

        interestsLayout.addView(showAll, layoutParams);
    }

    /**
     * Reports the interests layout, not the show-all button that was tapped.
     */
    static void notifyInterestsClick(Action2 callback, PredicateLayout layout, View view) {
        callback.call(-1, layout);
    }

    /**
     * The template bolds the first placeholder in black and puts the second on a new line.
     */
    public static void bindCountText(TextView targetView, String[] array, int count) {
        String template = "<font color=\"#000000\"><strong>%s</strong></font><br>%s";
        // The same template is written inline for readCount in bind, so both must change together
        // if the style changes.
        CharSequence text = FormatUtils.formatCountHtml(array, count, template);
        targetView.setText(text);
    }

    /**
     * The text is set even when hidden. Null or empty gives GONE when needGone is true, otherwise
     * INVISIBLE so the space is kept.
     */
    public static void setTextOrHide(TextView targetView, String value, boolean needGone) {
        targetView.setText(value);
        int visibility = View.VISIBLE;

        if (TextUtils.isEmpty(value)) {
            visibility = (needGone) ? View.GONE : View.INVISIBLE;
        }
        targetView.setVisibility(visibility);
    }

    /**
     * Builds an ACTION_VIEW intent from the link and starts it from the item's context, which lets
     * the system choose the app that opens it.
     */
    private void openLink(String link) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        itemView.getContext().startActivity(i);
    }

    /**
     * Joins the non-empty parts with ", ". For example ("", "B", "C") gives "B, C" and ("A", "",
     * "C") gives "A, C".
     */
    public static String joinNonEmpty(String first, String second, String third) {
        // first is used as-is, so it must not be null because the StringBuilder constructor throws
        // on null.
        StringBuilder joined = new StringBuilder(first);

        // Each later part adds the separator only when joined already holds text. For example,
        // ("", "", "C") gives "C" with no leading comma.
        if (!TextUtils.isEmpty(second)) {
            if (!TextUtils.isEmpty(joined)) {
                joined.append(", ");
            }
            joined.append(second);
        }
        if (!TextUtils.isEmpty(third)) {
            if (!TextUtils.isEmpty(joined)) {
                joined.append(", ");
            }
            joined.append(third);
        }

        return joined.toString();
    }

}
