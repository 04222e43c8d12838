/*
 * Wraps a user settings payload in the shared response type and exposes its comment, indexing and
 * privacy values, converting the numeric privacy level to the domain enum through TransformUtil.
 */
package ru.branedor.network.api.settings.response;

import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.UserSettingsObj;
import ru.branedor.network.util.TransformUtil;

public class SettingsResponse extends BaseResponse {

    /**
     * Every getter reads this without a null check, so it must be present in the payload.
     */
    private UserSettingsObj settings;

    public boolean isAllowComments() {
        return settings.isAllowComments();
    }

    public boolean isAllowIndexing() {
        return settings.isAllowIndexing();
    }

    public UserFull.PrivateLevel getPrivateLevel() {
        return TransformUtil.getPrivateLevel(settings.getPrivateLevel());
    }
}
