/*
 * Holds a page of answers: the count as sent, the answer list and the offset the server returns.
 * Answers are converted to domain Questions each time getAnswers is called.
 */
package ru.branedor.network.api.question.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Question;
import ru.branedor.network.data.QuestionObj;
import ru.branedor.network.util.TransformUtil;

public class AnswersResponse {
    @SerializedName("responses_count")
    private String answersCount;
    @SerializedName("responses")
    private List<QuestionObj> answers = new ArrayList<>();
    @SerializedName("new_offset")
    private int newOffset;

    public String getAnswersCount() {
        return answersCount;
    }

    public ArrayList<Question> getAnswers() {
        return TransformUtil.transformCollection(answers, QuestionObj::transform);
    }

    public int getNewOffset() {
        return newOffset;
    }
}
