/*
 * Bridges the comment panel's privacy action to SendGiftFragment.showPrivacyDialog. It casts the
 * arguments to the String array of choices and the Integer index currently selected.
 */
package ru.branedor.presentation.fragment.gifts;

import rx.functions.Action2;

final class PrivacyClickListener implements Action2 {
    private final SendGiftFragment fragment;

    private PrivacyClickListener(SendGiftFragment fragment) {
        this.fragment = fragment;
    }

    public static Action2 create(SendGiftFragment fragment) {
        return new PrivacyClickListener(fragment);
    }

    @Override
    public void call(Object keys, Object selectedIndex) {
        fragment.showPrivacyDialog((String[])keys, (Integer) selectedIndex);
    }
}
