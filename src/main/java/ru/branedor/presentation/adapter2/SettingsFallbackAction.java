/*
 * Action1 that casts its argument to SocialNetwork and passes it, together with the stored
 * Context, to MyProfileViewHolder.openSettingsForNetwork.
 */
package ru.branedor.presentation.adapter2;

import android.content.Context;

import ru.branedor.domain.data.SocialNetwork;

import rx.functions.Action1;

final class SettingsFallbackAction implements Action1 {
    private final Context context;

    private SettingsFallbackAction(Context context) {
        this.context = context;
    }

    public static Action1 create(Context context) {
        return new SettingsFallbackAction(context);
    }

    @Override
    public void call(Object network) {
        // An argument of any other type throws ClassCastException here, while null passes the
        // cast.
        MyProfileViewHolder.openSettingsForNetwork(this.context, (SocialNetwork) network);
    }
}
