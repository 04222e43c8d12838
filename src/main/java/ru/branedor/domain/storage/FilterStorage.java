/*
 * Holds the user's search filter, restored from JSON in preferences and written back in the
 * background after each change. If nothing is stored, or the JSON fails to parse or parses to
 * null, a default filter is built from the current user: an age range around their age, the
 * opposite sex, and their city. clearFilter empties both memory and preferences, so the next
 * getFilter builds fresh defaults from the current user at that moment.
 */
package ru.branedor.domain.storage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import ru.branedor.App;
import ru.branedor.domain.data.DomainDataTypeAdapterFactory;
import ru.branedor.domain.data.Filter;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.UserFull;
import ru.branedor.presentation.util.Logger;
import ru.branedor.user.AsyncHelper;
import ru.branedor.user.CurrentUserHelper;
import ru.branedor.user.PrefsUtil;

public class FilterStorage {

    private static FilterStorage instance;
    private Gson gson;

    private Filter filter;

    public FilterStorage() {
        // Gson must exist before loadFilter runs, because loading parses with it.
        setupGson();
        loadFilter();
    }

    public static FilterStorage getInstance() {

        if (instance == null) {

            instance = new FilterStorage();
        }

        return instance;
    }

    private void setupGson() {

        gson = new GsonBuilder()
                .registerTypeAdapterFactory(new DomainDataTypeAdapterFactory())
                .create();
    }

    private void loadFilter() {

        String json = PrefsUtil.getString(App.getAppContext(), "KEY_FILTER");

        if (json.equals("")) {
            resetToDefaults();
        } else {
            try {
                filter = gson.fromJson(json, Filter.class);
            } catch (JsonSyntaxException ex) {
                // A parse failure is logged and leaves filter null, which the check below turns
                // into defaults.
                Logger.logNonNull(json);
                Logger.logThrowable(ex);
            }
            if (filter == null) {
                resetToDefaults();
            }
        }
    }

    private void saveInBackground() {

        AsyncHelper.execute(FilterSaveTask.of(this)).subscribe();
    }

    final Object persist() throws Exception {

        final String json = gson.toJson(filter);
        PrefsUtil.putString(App.getAppContext(), "KEY_FILTER", json);

        return null;
    }

    //SETTERS

    public void setFilter(Filter filter) {

        this.filter = filter;
        saveInBackground();
    }

    //GETTERS

    public Filter getFilter() {

        if (filter == null) {

            // Reached after clearFilter or setFilter(null); loadFilter then reads whatever is
            // stored and falls back to defaults.
            loadFilter();
        }

        return filter;
    }

    public void clearFilter() {

        filter = null;
        PrefsUtil.putString(App.getAppContext(), "KEY_FILTER", "");
    }

    private void resetToDefaults() {

        filter = new Filter();

        final UserFull user = CurrentUserHelper.getCurrentUser();

        applyAge(user);
        applySex(user);
        applyCity(user);

        // Defaults are saved at once, so the next load reads them instead of deriving them again.
        saveInBackground();
    }

    private void applyCity(UserFull user) {

        if (user != null) {
            filter.setCity(user.getCity());
        }
    }

    private void applySex(UserFull user) {

        if (user != null) {

            Sex sex = Sex.UNKNOWN;

            // Picks the opposite sex: a female user gets a MALE filter and a male user a FEMALE
            // one, while UNKNOWN stays UNKNOWN.
            switch (user.getSex()) {

                case UNKNOWN:
                    sex = Sex.UNKNOWN;
                    break;

                case FEMALE:
                    sex = Sex.MALE;
                    break;

                case MALE:
                    sex = Sex.FEMALE;
                    break;
            }

            filter.setSex(sex);

        } else {
            filter.setSex(Sex.UNKNOWN);
        }
    }

    private void applyAge(UserFull user) {

        if (user != null && user.hasAge()) {

            // The range is five years either side, clamped to the filter's bounds: age 30 gives 25
            // to 35 unless MIN_AGE is above 25 or MAX_AGE is below 35.
            int from = user.getAge() - 5;

            if (from < Filter.MIN_AGE) {
                from = Filter.MIN_AGE;
            }

            filter.setAgeFrom(from);

            int to = user.getAge() + 5;

            if (to > Filter.MAX_AGE) {
                to = Filter.MAX_AGE;
            }

            filter.setAgeTo(to);

        } else {
            // With no user or no known age, the full allowed range is used.
            filter.setAgeFrom(Filter.MIN_AGE);
            filter.setAgeTo(Filter.MAX_AGE);
        }
    }
}
