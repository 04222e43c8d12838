/*
 * Dialog that links a social network account to the signed-in profile. show packs the network type
 * into the arguments and makes the calling fragment the target. Each auth override turns a
 * network's login result into a link call. link sends that result to
 * ProfileRestClient.addSocialNet. On success it reports to the target through AuthResultListener;
 * on failure it shows a toast with the error. The dialog is closed in both cases.
 */
package ru.branedor.presentation.social;

import android.app.Fragment;
import android.os.Bundle;
import android.widget.Toast;

import ru.branedor.R;
import ru.branedor.domain.data.SocialNetworkType;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.error.exception.AuthenticationException;
import ru.branedor.network.error.exception.WebServiceException;

/**
 * Привязка соцсети к своему аккаунту. Чтобы показать диалог, нужно вызвать
 * {@link #show(Fragment, SocialNetworkType)}; после привязки целевой фрагмент получает {@link AuthResultListener#onResponse}
 */
public class SocialLinkDialog extends AbstractSocialLoginDialog {

    /**
     * Taken from the shared ProfileRestClient instance at construction. The public no-argument
     * constructor is also what the fragment framework needs when it re-creates the dialog.
     */
    private ProfileRestClient profileClient;

    public SocialLinkDialog() {
        profileClient = ProfileRestClient.getInstance();
    }

    public static void show(Fragment fragment, SocialNetworkType socialType) {
        show(new SocialLinkDialog(), fragment, socialType);
    }

    /**
     * Package-private so subclasses such as SocialPlainLinkDialog can reuse this setup with their
     * own instance.
     */
    static void show(SocialLinkDialog dialog, Fragment fragment, SocialNetworkType socialType) {
        Bundle args = new Bundle();
        putSocialNetType(args, socialType);
        dialog.setArguments(args);
        // Request code 0 is not read here. The result goes back through onLinked, which casts the
        // target to AuthResultListener. The fragment passed in must implement it, or a successful
        // link throws ClassCastException.
        dialog.setTargetFragment(fragment, 0);

        // The tag is the runtime class's simple name, so each subclass shows under its own tag.
        // The target's FragmentManager is used, so the fragment must be attached when show is
        // called.
        dialog.show(fragment.getFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * VK, Facebook and Twitter send what they got as token, and Twitter adds its secret. OK and
     * Instagram send it as the code argument instead. Every call leaves the unused parameters
     * null.
     */
    @Override
    void authVk(String token) {
        link(SocialNetworkType.VK, token, null, null);
    }

    @Override
    void authFacebook(String token) {
        link(SocialNetworkType.FB, token, null, null);
    }

    @Override
    void authTwitter(String token, String tokenSecret) {
        link(SocialNetworkType.TW, token, tokenSecret, null);
    }

    @Override
    void authOk(String token) {
        link(SocialNetworkType.OK, null, null, token);
    }

    @Override
    void authInstagram(String token) {
        link(SocialNetworkType.INSTAGRAM, null, null, token);
    }

    @Override
    void onSocialError(SocialNetworkType socialType, String message) {
        // A long toast on the host activity is the only error feedback; the target fragment is not
        // told anything.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Either outcome ends with dismissQuietly, which comes after the target has been told or the
     * toast shown. This order means onLinked and errorMessage, which calls getString, still run
     * while the dialog is attached.
     */
    private void link(final SocialNetworkType socialType, String token, String secret, String code) {
        subscribeWithCallbacks(profileClient.addSocialNet(socialType, token, secret, code), response -> {
            onLinked(response, socialType);
            dismissQuietly();
        }, error -> {
            onSocialError(socialType, errorMessage(error));
            dismissQuietly();
        });
    }

    /** The target fragment hears of the link. */
    void onLinked(BaseResponse response, SocialNetworkType socialType) {
        ((AuthResultListener) getTargetFragment()).onResponse(response, socialType);
    }

    /** The server's reason (the account is linked to another user, ...) or a general one. */
    private String errorMessage(Throwable error) {
        Throwable cause = error.getCause();
        // Only the cause is examined. For example, an error wrapping a WebServiceException shows
        // that exception's message. A bare WebServiceException with no cause, or one wrapped
        // twice, gets the general string.
        if (cause instanceof WebServiceException || cause instanceof AuthenticationException) {
            return cause.getMessage();
        }
        return getString(R.string.setting_cant_add_social_network_error);
    }

    /**
     * Must be implemented by the target fragment given to show, because onLinked casts to it.
     */
    public interface AuthResultListener {

        void onResponse(BaseResponse response, SocialNetworkType socialNetwork);
    }
}
