package ru.branedor.presentation.widget.profile;

final class ProfileGiftsEmptyClickListenerSecond implements ProfileGiftsWidget.OnGiftClickListener {

    private static final ProfileGiftsEmptyClickListenerSecond INSTANCE = new ProfileGiftsEmptyClickListenerSecond();

    private ProfileGiftsEmptyClickListenerSecond() {
    }

    public static ProfileGiftsWidget.OnGiftClickListener getInstance() {
        return INSTANCE;
    }


    @Override
    public void onGiftClick() {
        ProfileGiftsWidget.noOp();
    }
}
