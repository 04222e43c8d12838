/*
 * Keeps an in-memory list of usernames, newest first, backed by a single preferences entry. Only
 * the newest username is written, so after a restart the list holds at most one entry.
 */
package ru.branedor.domain.storage;

import java.util.ArrayList;

import ru.branedor.App;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.PrefsUtil;

public class UsernameHistory {

    private static UsernameHistory instance;

    private ArrayList<String> usernames;

    public UsernameHistory() {

        usernames = new ArrayList<>();
        loadFromPreferences();
    }

    public static UsernameHistory getInstance() {

        if (instance == null) {
            instance = new UsernameHistory();
        }

        return instance;
    }

    private void loadFromPreferences() {

        final String username = PrefsUtil.getString(App.getAppContext(), "KEY_USERNAMES");

        // An empty stored string means no username has been saved.
        if (!username.equals("")) {
            usernames.add(username);
        }
    }

    private void saveInBackground() {

        AsyncHelper.execute(UsernameSaveTask.of(this)).subscribe();
    }

    final Object persist() throws Exception {

        // Only index 0 is written; addUsername always adds before it saves, so the list is
        // non-empty whenever a save is scheduled.
        PrefsUtil.putString(App.getAppContext(), "KEY_USERNAMES", usernames.get(0));

        return null;
    }

    public void addUsername(String username) {

        // Inserted at the front, so duplicates are kept and the latest call comes first.
        usernames.add(0, username);
        saveInBackground();
    }

    public ArrayList<String> getUsernames() {

        // A copy, so callers cannot change the history.
        return new ArrayList<>(usernames);
    }
}
