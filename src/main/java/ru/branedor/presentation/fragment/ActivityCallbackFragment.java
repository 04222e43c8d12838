/*
 * Records this fragment as the last screen each time MainActivity reports its tab as shown; hiding
 * the tab does nothing.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.util.Logger;

public class ActivityCallbackFragment extends SubscriptionFragment implements
        MainActivity.TabVisibilityListener {

    @Override
    public void onShow() {
        Logger.logLastScreen(this);
    }

    @Override
    public void onHide() {
    }

}
