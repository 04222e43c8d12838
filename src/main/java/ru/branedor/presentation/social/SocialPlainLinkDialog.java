/*
 * Subclass with no behavior of its own. show creates this type instead, so the dialog runs
 * SocialLinkDialog's linking but is tagged with this class's simple name.
 */
package ru.branedor.presentation.social;

import android.app.Fragment;

import ru.branedor.domain.data.SocialNetworkType;

/**
 * Привязка соцсети из редактора профиля и кнопок соцсетей; после привязки целевой фрагмент получает
 * {@link AuthResultListener#onResponse}, как у {@link SocialLinkDialog}
 */
public class SocialPlainLinkDialog extends SocialLinkDialog {

    public static void show(Fragment fragment, SocialNetworkType socialType) {
        show(new SocialPlainLinkDialog(), fragment, socialType);
    }
}
