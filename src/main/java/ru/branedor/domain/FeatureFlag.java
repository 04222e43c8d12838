/*
 * Reads and writes one boolean preference through PrefsUtil on every call, and reads true when
 * nothing is stored. Nothing is cached, so setEnabled affects the very next isEnabled.
 */
package ru.branedor.domain;

import ru.branedor.App;
import ru.branedor.user.PrefsUtil;

/**
 * The stored switch between the production API (enabled, the default) and the dev API. The rest
 * clients read it on every request.
 */
public class FeatureFlag {

    private static final String KEY_PRODUCTION = "KEY_PRODUCTION_API";

    private static FeatureFlag instance;

    public static FeatureFlag getInstance() {
        if (instance == null) {
            instance = new FeatureFlag();
        }
        return instance;
    }

    public boolean isEnabled() {
        return PrefsUtil.getBoolean(App.getAppContext(), KEY_PRODUCTION, true);
    }

    public void setEnabled(boolean enabled) {
        PrefsUtil.putBoolean(App.getAppContext(), KEY_PRODUCTION, enabled);
    }
}
