/*
 * Response of a user filter request that holds wire user objects and a hit count, and hands them
 * out as domain users and a total.
 */
package ru.branedor.network.api.search.response;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class FilterUsersResponse extends BaseResponse {

    private List<UserObj> users = new ArrayList<>();

    private int hits;

    public List<User> getProfiles() {
        // Each wire object is converted with its own transform on every call, so keep the result
        // instead of calling repeatedly.
        return TransformUtil.transformCollection(users, UserObj::transform);
    }

    public int getTotal() {
        return hits;
    }
}
