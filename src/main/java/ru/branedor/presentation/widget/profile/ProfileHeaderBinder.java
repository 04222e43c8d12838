/*
 * Fills a profile header from a UserFull. The constructor looks up the four header views through
 * bindViews, an overridable method that runs before any subclass fields are set. bind then sets
 * the name, the title hook, the cover, a circular avatar and the account status in that order. The
 * getters expose the avatar, name and status views so callers such as ProfileAppBarController can
 * fade them.
 */
package ru.branedor.presentation.widget.profile;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ru.branedor.R;
import ru.branedor.domain.data.UserFull;
import ru.branedor.presentation.util.transform.CircleTransform;
import ru.branedor.presentation.widget.AccountStatusView;

/**
 * Binds a user's name, cover, avatar and account status into header views; subclasses supply the
 * title (none by default).
 */
public class ProfileHeaderBinder {
    private TextView usernameView;
    private ImageView avatarView;
    /**
     * Protected so subclasses that override bindViews or add binding logic can reach the cover
     * view.
     */
    protected ImageView avatarBackground;
    private AccountStatusView accountStatusView;

    private Context context;

    public ProfileHeaderBinder(Context context, View container) {
        this.context = context;
        // Runs inside the constructor, so an override of bindViews must not depend on fields that
        // a subclass sets after super returns.
        bindViews(container);
    }

    protected void bindViews(View container) {
        avatarView = (ImageView) container.findViewById(R.id.profile_avatar);
        avatarBackground = (ImageView) container.findViewById(R.id.profile_background);
        usernameView = (TextView) container.findViewById(R.id.profile_username);
        accountStatusView = (AccountStatusView) container.findViewById(R.id.profile_type_account);
    }

    public void bind(UserFull user) {
        bindUsername(user);
        bindTitle(user);
        bindCover(user);
        bindAvatar(user);
        accountStatusView.setData(user);
    }

    /**
     * Empty hook for subclasses to set a title; it is package-private, so only subclasses in this
     * package can override it.
     */
    void bindTitle(UserFull user) {
    }

    private void bindUsername(UserFull user) {
        // A null or empty full name sets an empty string, so the name from a previously bound user
        // does not stay on screen.
        if (!TextUtils.isEmpty(user.getFullname()))
            usernameView.setText(user.getFullname());
        else
            usernameView.setText("");

    }

    private void bindCover(UserFull user) {
        // With no cover URL nothing is loaded, so the cover view keeps whatever image it already
        // had.
        if (!TextUtils.isEmpty(user.getPhotoCover()))
            Picasso.with(context).load(user.getPhotoCover()).into(avatarBackground);
    }

    private void bindAvatar(UserFull user) {
        // As with the cover, an empty big-photo URL leaves the current avatar image unchanged
        // instead of showing the error drawable.
        if (!TextUtils.isEmpty(user.getPhotoBig())) {
            loadAvatar(user, avatarView);
        }
    }

    private void loadAvatar(UserFull user, ImageView icon) {
        // Picasso crops the image to a circle with CircleTransform and falls back to
        // avatar_noavatar if the load fails.
        Picasso.with(context)
                .load(user.getPhotoBig())
                .transform(new CircleTransform())
                .error(R.drawable.avatar_noavatar)
                .into(icon);
    }

    public ImageView getAvatar() {
        return avatarView;
    }

    public TextView getUsername() {
        return usernameView;
    }

    public AccountStatusView getAccountStatus() {
        return accountStatusView;
    }
}
