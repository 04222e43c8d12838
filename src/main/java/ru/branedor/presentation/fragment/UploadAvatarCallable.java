/*
 * Wraps avatar submission as an AsyncHelper Task. When run, it calls
 * EditAvatarFragment.submitAvatarUnchecked with the stored fragment and client and returns the
 * resulting Subscription, so checked failures escape without a throws clause.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.user.AsyncHelper.Task;
import ru.branedor.network.api.profile.ProfileRestClient;

final class UploadAvatarCallable implements Task {

    private final EditAvatarFragment fragment;
    private final ProfileRestClient client;

    private UploadAvatarCallable(final EditAvatarFragment fragment, final ProfileRestClient client) {
        this.fragment = fragment;
        this.client = client;
    }

    /**
     * Factory method for a task executed by AsyncHelper.
     * @see Task
     */
    public static Task create(final EditAvatarFragment fragment, final ProfileRestClient client) {
        return new UploadAvatarCallable(fragment, client);
    }

    @Override
    public Object call() {
        return EditAvatarFragment.submitAvatarUnchecked(fragment, client);
    }

}
