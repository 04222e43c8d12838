/*
 * Sends and receives in-process broadcasts through LocalBroadcastManager. Each action is the fixed
 * prefix plus the event name, so BALANCE becomes ru.branedor.broadcast.BALANCE. A receiver
 * registered for one event hears only that action, and unregister must be given the same receiver
 * object.
 */
package ru.branedor.domain;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;

import ru.branedor.App;

/**
 * In-app broadcasts: one action per event, carrying its value as an extra.
 */
public class BroadcastManager {

    public enum BroadcastEvent {
        BALANCE, NEW_QUESTION, NEW_NOTIFICATION
    }

    private static final String ACTION_PREFIX = "ru.branedor.broadcast.";
    private static final String EXTRA_VALUE = "value";

    private static BroadcastManager instance;

    public static BroadcastManager getInstance() {
        if (instance == null) {
            instance = new BroadcastManager();
        }
        return instance;
    }

    private LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(App.getAppContext());
    }

    public void sendEvent(BroadcastEvent event, Serializable value) {
        manager().sendBroadcast(new Intent(ACTION_PREFIX + event.name()).putExtra(EXTRA_VALUE, value));
    }

    public void register(BroadcastReceiver receiver, BroadcastEvent event) {
        manager().registerReceiver(receiver, new IntentFilter(ACTION_PREFIX + event.name()));
    }

    public void unregister(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    /**
     * The cast is unchecked, so a mismatched T shows up as a ClassCastException where the result
     * is assigned. A missing extra yields null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getExtraValue(Intent intent) {
        return (T) intent.getSerializableExtra(EXTRA_VALUE);
    }
}
