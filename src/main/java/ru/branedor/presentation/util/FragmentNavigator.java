/*
 * Wraps FragmentManager transactions on R.id.container. addFragment adds without a back-stack
 * entry, while replaceFragment, also reached through navigateTo, swaps the screen and uses the tag
 * as the name of the back-stack entry.
 */
package ru.branedor.presentation.util;

import android.app.Fragment;
import android.app.FragmentManager;

import ru.branedor.R;

/**
 * Transactions of the login flow, in LoginActivity's container.
 */
public class FragmentNavigator {

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        // No back-stack entry, so Back does not undo this add.
        fragmentManager.beginTransaction().add(R.id.container, fragment, tag).commit();
    }

    /**
     * Kept on the back stack: the success screens pop the whole stack back to the login screen,
     * and Back from the license returns to the form.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag) {
        fragmentManager.beginTransaction().replace(R.id.container, fragment, tag).addToBackStack(tag).commit();
    }

    public static void navigateTo(FragmentManager fragmentManager, Fragment fragment, String tag) {
        replaceFragment(fragmentManager, fragment, tag);
    }
}
