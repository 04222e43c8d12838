/*
 * Holds the inbox question count and a question string, both read straight from the JSON.
 */
package ru.branedor.network.api.question.response;

import com.google.gson.annotations.SerializedName;

import ru.branedor.network.api.base.response.BaseResponse;

public class DeleteQuestionResponse extends BaseResponse {
    @SerializedName("inbox_questions")
    private int inboxQuestions;
    /**
     * This field is unannotated, so Gson reads it from the key question.
     */
    private String question;

    public int getInboxQuestions() {
        return inboxQuestions;
    }

    public String getQuestion() {
        return question;
    }
}
