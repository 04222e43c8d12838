/*
 * Exposes a count and a liked flag sent as a number, where only 1 reads as true.
 */
package ru.branedor.network.api.question.response;

import ru.branedor.network.api.base.response.BaseResponse;

public class LikeResponse extends BaseResponse {
    private int liked;
    private int count;

    public int getCount() {
        return count;
    }

    public boolean isLiked() {
        return liked == 1;
    }
}
