/*
 * Response payload with a total count and a profiles list of UserObj records. getProfiles turns
 * that list into domain User objects on each call.
 */
package ru.branedor.network.api.profile.response;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class SocialNetworkFriendsResponse extends BaseResponse {

    private List<UserObj> profiles = new ArrayList<>();
    private int total;

    public List<User> getProfiles() {
        return TransformUtil.transformCollection(profiles, q -> q.transform());
    }

    public int getTotal() {
        return total;
    }
}
