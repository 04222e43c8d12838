/*
 * Wraps a single question payload from a response and converts it into a domain Question when
 * read.
 */
package ru.branedor.network.api.question.response;

import ru.branedor.domain.data.Question;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.data.QuestionObj;

public class AnswerResponse extends BaseResponse {
    private QuestionObj response;

    public Question getResponse() {
        return response.transform();
    }
}
