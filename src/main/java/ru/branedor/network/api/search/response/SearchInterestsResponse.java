/*
 * Response of an interest search that exposes its wire interest objects converted to domain
 * interests.
 */
package ru.branedor.network.api.search.response;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Interest;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.InterestObj;
import ru.branedor.network.util.TransformUtil;

public class SearchInterestsResponse extends BaseResponse {

    private List<InterestObj> interests;

    public ArrayList<Interest> getInterests() {
        // Each element goes through its own transform method, in list order.
        return TransformUtil.transformCollection(interests, InterestObj::transform);
    }

}
