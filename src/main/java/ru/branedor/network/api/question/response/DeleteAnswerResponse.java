/*
 * Holds two counters from the server: the responses count parsed as an int and the inbox count
 * kept as a raw string.
 */
package ru.branedor.network.api.question.response;

import com.google.gson.annotations.SerializedName;

import ru.branedor.network.api.base.response.BaseResponse;

public class DeleteAnswerResponse extends BaseResponse {
    @SerializedName("responses_count")
    private int responsesCount;

    @SerializedName("inbox_count")
    private String inboxCount;

    public int getResponsesCount() {
        return responsesCount;
    }

    public String getInboxCount() {
        return inboxCount;
    }
}
