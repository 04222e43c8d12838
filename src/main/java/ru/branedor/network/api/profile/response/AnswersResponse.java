/*
 * Parses a page of answers: the responses list, its count and a new_offset value. Network
 * QuestionObj records are mapped to domain Question objects when read.
 */
package ru.branedor.network.api.profile.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Question;
import ru.branedor.network.data.QuestionObj;
import ru.branedor.network.util.TransformUtil;

public class AnswersResponse {

    /**
     * The count is declared as a String, unlike the integer counts in the sibling responses, and
     * is returned unparsed.
     */
    @SerializedName("responses_count")
    private String answersCount;
    @SerializedName("responses")
    private List<QuestionObj> answers = new ArrayList<>();
    @SerializedName("new_offset")
    private int newOffset;

    public String getAnswersCount() {
        return answersCount;
    }

    public List<Question> getAnswers() {
        return TransformUtil.transformCollection(answers, q -> q.transform());
    }

    public int getNewOffset() {
        return newOffset;
    }

}
