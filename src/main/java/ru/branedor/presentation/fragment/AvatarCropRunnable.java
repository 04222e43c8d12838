/*
 * Wraps EditAvatarFragment.applyCropPadding in a Runnable so it can be posted to a view's message
 * queue and run after layout rather than immediately.
 */
package ru.branedor.presentation.fragment;

final class AvatarCropRunnable implements Runnable {

    private final EditAvatarFragment fragment;

    private AvatarCropRunnable(final EditAvatarFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Factory method for a runnable.
     * @see Runnable
     */
    public static Runnable create(final EditAvatarFragment fragment) {
        return new AvatarCropRunnable(fragment);
    }

    @Override
    public void run() {
        fragment.applyCropPadding();
    }

}
