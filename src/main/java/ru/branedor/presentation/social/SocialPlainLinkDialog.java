package ru.branedor.presentation.social;

import android.app.Fragment;

import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.network.api.base.response.BaseResponse;

/**
 * Привязка соцсети без ответа целевому фрагменту: профиль обновляется сам после привязки
 */
public class SocialPlainLinkDialog extends SocialLinkDialog {

    public static void show(Fragment fragment, SocialNetworkType socialType) {
        show(new SocialPlainLinkDialog(), fragment, socialType);
    }

    @Override
    void onLinked(BaseResponse response, SocialNetworkType socialType) {
    }
}
