/*
 * Keeps three counters in memory (balance, new notifications and new questions), loaded from
 * preferences when the singleton is created. A setter acts only when the value changes: it updates
 * the field, schedules a background write of all three counters and broadcasts the new value.
 * Getters and broadcasts report zero while anonymous mode is on, but the stored values are kept.
 */
package ru.branedor.domain.storage;

import ru.branedor.App;
import ru.branedor.domain.BroadcastManager;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.PrefsUtil;

public class BalanceStorage {

    private static BalanceStorage instance;

    /**
     * Initialised before the constructor body, so it is ready by the time loadCounters runs.
     */
    private BroadcastManager notifier = BroadcastManager.getInstance();

    private int balance;
    private int newNotifications;
    private int newQuestions;

    public BalanceStorage() {

        loadCounters();
    }

    public static BalanceStorage getInstance() {

        if (instance == null) {
            instance = new BalanceStorage();
        }
        return instance;
    }

    private void loadCounters() {

        balance = PrefsUtil.getInt(App.getAppContext(), "KEY_BALANCE");
        newNotifications = PrefsUtil.getInt(App.getAppContext(), "KEY_NEW_NOTIFICATIONS");
        newQuestions = PrefsUtil.getInt(App.getAppContext(), "KEY_NEW_QUESTIONS");
    }

    public void invalidateUserCache() {

        // Makes UserStorage mark its cached user stale and request the profile from the network at
        // once.
        UserStorage.getInstance().refreshIfNeeded(true);
    }

    private void saveInBackground() {

        AsyncHelper.execute(BalanceSaveTask.of(this)).subscribe();
    }

    final Object persist() throws Exception {

        // All three counters are written together, whichever one changed.
        PrefsUtil.putInt(App.getAppContext(), "KEY_BALANCE", balance);
        PrefsUtil.putInt(App.getAppContext(), "KEY_NEW_NOTIFICATIONS", newNotifications);
        PrefsUtil.putInt(App.getAppContext(), "KEY_NEW_QUESTIONS", newQuestions);

        return null;
    }

    //SETTERS

    public void setBalance(int balance) {

        // Compared against the raw field rather than getBalance, so in anonymous mode setting the
        // hidden value again still counts as no change.
        if (this.balance != balance) {

            this.balance = balance;
            saveInBackground();
            // Sends getBalance rather than the field, so while anonymous the event carries 0 even
            // if the stored balance is, say, 40.
            notifier.sendEvent(BroadcastManager.BroadcastEvent.BALANCE, getBalance());
        }
    }

    public void setNewQuestions(int newQuestions) {

        if (this.newQuestions != newQuestions) {

            this.newQuestions = newQuestions;
            saveInBackground();
            notifier.sendEvent(BroadcastManager.BroadcastEvent.NEW_QUESTION, getNewQuestions());
        }
    }

    public void setNewNotifications(int newNotifications) {

        if (this.newNotifications != newNotifications) {

            this.newNotifications = newNotifications;
            saveInBackground();
            notifier.sendEvent(BroadcastManager.BroadcastEvent.NEW_NOTIFICATION, getNewNotifications());
        }
    }

    //GETTERS

    public int getBalance() {

        return AnonymousStorage.getInstance().isAnonymous() ? 0 : balance;
    }

    public int getNewQuestions() {

        return AnonymousStorage.getInstance().isAnonymous() ? 0 : newQuestions;
    }

    public int getNewNotifications() {

        return AnonymousStorage.getInstance().isAnonymous() ? 0 : newNotifications;
    }
}
