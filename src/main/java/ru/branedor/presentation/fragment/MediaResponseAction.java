/*
 * Adapts an untyped RxJava Action1 to the avatar upload chain. It casts the posted-avatar result
 * to MediaResponse and hands it, with the client kept from creation, to EditAvatarFragment, which
 * then reloads the profile.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.profile.response.MediaResponse;

import rx.functions.Action1;

final class MediaResponseAction implements Action1 {

    private final EditAvatarFragment fragment;
    private final ProfileRestClient client;

    private MediaResponseAction(final EditAvatarFragment fragment, final ProfileRestClient client) {
        this.fragment = fragment;
        this.client = client;
    }

    /**
     * Factory method for a single param action.
     * @see Action1
     */
    public static Action1 create(final EditAvatarFragment fragment, final ProfileRestClient client) {
        return new MediaResponseAction(fragment, client);
    }

    @Override
    public void call(final Object response) {
        EditAvatarFragment.handleAvatarPosted(fragment, client, (MediaResponse) response);
    }

}
