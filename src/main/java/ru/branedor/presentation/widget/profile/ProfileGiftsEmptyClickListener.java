/*
 * Stateless default OnGiftClickListener that is shared as one instance. Its clicks call
 * ProfileGiftsWidget.noOp and so do nothing, which gives the widget a listener before one is set.
 */
package ru.branedor.presentation.widget.profile;

final class ProfileGiftsEmptyClickListener implements ProfileGiftsWidget.OnGiftClickListener {

    /**
     * Eagerly created; the class holds no state, so one shared instance serves every widget.
     */
    private static final ProfileGiftsEmptyClickListener INSTANCE = new ProfileGiftsEmptyClickListener();

    private ProfileGiftsEmptyClickListener() {
    }

    public static ProfileGiftsWidget.OnGiftClickListener getInstance() {
        return INSTANCE;
    }


    @Override
    public void onGiftClick() {
        ProfileGiftsWidget.noOp();
    }
}
