/*
 * Adapts the gifts widget's argument-free gift click into a call to notifyGiftClick on the owning
 * profile holder, handing back the action this listener was created with.
 */
package ru.branedor.presentation.adapter2;

import ru.branedor.presentation.widget.profile.ProfileGiftsWidget;

import rx.functions.Action2;

final class GiftActionListener implements ProfileGiftsWidget.OnGiftClickListener {
    private final MyProfileViewHolder owner;
    private final Action2 action;

    private GiftActionListener(MyProfileViewHolder owner, Action2 action) {
        this.owner = owner;
        this.action = action;
    }

    public static ProfileGiftsWidget.OnGiftClickListener create(MyProfileViewHolder owner, Action2 action) {
        return new GiftActionListener(owner, action);
    }

    @Override
    public void onGiftClick() {
        owner.notifyGiftClick(action);
    }

}
