/*
 * Caches the popular users list in memory and as JSON in preferences, writing it back in the
 * background after each change. A list shorter than nine is repeated until it reaches nine or
 * more. getPopularUsers returns a copy, or null when no list was ever loaded or set.
 */
package ru.branedor.domain.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;

import app.log.AppLog;
import ru.branedor.App;
import ru.branedor.domain.data.DomainDataTypeAdapterFactory;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.util.Logger;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.PrefsUtil;

public class PopularStorage {

    private static PopularStorage instance;
    private Gson gson;

    private PopularList popularList;

    public PopularStorage() {
        setupGson();
        // Runs after setupGson, because loading parses with gson.
        loadFromPreferences();
    }

    public static PopularStorage getInstance() {

        if (instance == null) {

            instance = new PopularStorage();
        }

        return instance;
    }

    private void setupGson() {

        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new DomainDataTypeAdapterFactory())
                .create();
    }

    private void loadFromPreferences() {

        String json = PrefsUtil.getString(App.getAppContext(), "KEY_POPULAR");

        if (json.equals("")) {
            popularList = null;
        } else {
            try {
                popularList = gson.fromJson(json, PopularList.class);
            } catch (JsonSyntaxException ex) {
                // On a parse error popularList stays null, so getPopularUsers returns null just as
                // if nothing were stored.
                Logger.logNonNull(json);
                Logger.logThrowable(ex);
            }
        }
    }

    private void saveInBackground() {

        AsyncHelper.execute(PopularSaveTask.of(this)).subscribe();
    }

    final Object persist() throws Exception {

        String json = gson.toJson(popularList);
        PrefsUtil.putString(App.getAppContext(), "KEY_POPULAR", json);

        return null;
    }

    public void setPopularUsers(ArrayList<User> users) {

        // Doubles the caller's own list until it holds at least nine: 3 users grow to 6 and then
        // 12, and 5 grow to 10. An empty list skips the loop and is stored empty.
        while (!users.isEmpty() && users.size() < 9) {
            users.addAll(users);
            AppLog.error("So few popular users, coping existing");
        }

        if (popularList == null) {
            popularList = new PopularList();
        }

        popularList.setUsers(users);
        saveInBackground();
    }

    public ArrayList<User> getPopularUsers() {

        ArrayList<User> result = null;

        if (popularList != null) {
            result = new ArrayList<>();
            // A copy, so callers can change the result without touching the cache.
            result.addAll(popularList.getUsers());
        }

        return result;
    }

    /**
     * A wrapper object around the user list for Gson to serialise.
     */
    private static class PopularList implements Serializable {

        private ArrayList<User> users;

        public PopularList() {
            users = new ArrayList<>();
        }

        public ArrayList<User> getUsers() {

            // A null list is replaced by an empty one, so callers never get null from here.
            if (users == null) {
                users = new ArrayList<>();
            }

            return users;
        }

        public void setUsers(ArrayList<User> users) {

            if (this.users == null) {
                this.users = new ArrayList<>();
            }

            // Copies the elements instead of keeping the caller's list, so later changes to that
            // list do not reach the cache.
            this.users.clear();
            this.users.addAll(users);
        }
    }
}
