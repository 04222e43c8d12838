/*
 * Response payload holding one interest, converted from InterestObj to a domain Interest when
 * read.
 */
package ru.branedor.network.api.profile.response;

import ru.branedor.domain.data.Interest;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.InterestObj;

public class InterestResponse extends BaseResponse {
    private InterestObj interest;

    /**
     * Calls transform without a null check, so a reply lacking interest throws
     * NullPointerException.
     */
    public Interest getInterest() {
        return interest.transform();
    }
}
