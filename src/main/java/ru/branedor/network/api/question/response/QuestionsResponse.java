/*
 * Carries question payloads with two counters, the inbox question count and the passed question
 * count. The list is converted to domain Questions each time getQuestions is called.
 */
package ru.branedor.network.api.question.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import ru.branedor.domain.data.Question;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.QuestionObj;
import ru.branedor.network.util.TransformUtil;

public class QuestionsResponse extends BaseResponse {
    @SerializedName("questions")
    private List<QuestionObj> questions = new ArrayList<>();
    @SerializedName("inbox_questions")
    private int inboxQuestionsCount;
    @SerializedName("questions_passed")
    private int questionsPassedCount;

    public int getInboxQuestionsCount() {
        return inboxQuestionsCount;
    }

    public int getQuestionsPassedCount() {
        return questionsPassedCount;
    }

    public List<Question> getQuestions() {
        return TransformUtil.transformCollection(questions, QuestionObj::transform);
    }
}
