/*
 * Action1 that casts its argument to SocialNetwork and passes it, together with the stored
 * Context, to MyProfileViewHolder.openSettings.
 */
package ru.branedor.presentation.adapter2;

import android.content.Context;

import ru.branedor.domain.data.SocialNetwork;

import rx.functions.Action1;

final class SettingsSocialAction implements Action1 {
    private final Context context;

    private SettingsSocialAction(Context context) {
        this.context = context;
    }

    public static Action1 create(Context context) {
        return new SettingsSocialAction(context);
    }

    @Override
    public void call(Object network) {
        // An argument of any other type throws ClassCastException here, while null passes the
        // cast.
        MyProfileViewHolder.openSettings(this.context, (SocialNetwork) network);
    }
}
