/*
 * Response of a user search that holds a page of wire profiles plus a total count, exposed as
 * domain users.
 */
package ru.branedor.network.api.search.response;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.UserObj;
import ru.branedor.network.util.TransformUtil;

public class SearchUsersResponse extends BaseResponse {

    private List<UserObj> profiles = new ArrayList<>();

    private int total;

    public ArrayList<User> getProfiles() {
        // The explicit lambda does the same conversion as the method reference used in the filter
        // response.
        return TransformUtil.transformCollection(profiles, (UserObj obj) -> obj.transform());
    }

    public int getTotal() {
        return total;
    }
}
