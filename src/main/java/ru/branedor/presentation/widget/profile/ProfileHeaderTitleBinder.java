/*
 * Header binder that also writes the user's formatted username into the collapsing toolbar title.
 */
package ru.branedor.presentation.widget.profile;

import android.app.Activity;
import android.support.design.widget.CollapsingToolbarLayout;
import android.view.View;

import ru.branedor.domain.data.UserFull;

public class ProfileHeaderTitleBinder extends ProfileHeaderBinder {
    private CollapsingToolbarLayout collapsingToolbar;

    public ProfileHeaderTitleBinder(Activity activity, View view, CollapsingToolbarLayout collapsingToolbar) {
        super(activity, view);
        // Set after super returns; that is enough because bindTitle runs only from bind, never
        // during construction.
        this.collapsingToolbar = collapsingToolbar;
    }

    @Override
    void bindTitle(UserFull user) {
        collapsingToolbar.setTitle(user.getFormattedUsername());
    }
}
