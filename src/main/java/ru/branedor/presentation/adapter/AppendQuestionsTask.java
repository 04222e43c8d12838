/*
 * Deferred Runnable that passes a question list to QuestionsAdapter.addQuestionsNow when run;
 * QuestionsAdapter.setQuestions posts it on its handler 150 ms after removing the old rows.
 */
package ru.branedor.presentation.adapter;

import java.util.ArrayList;

final class AppendQuestionsTask implements Runnable {

    private final QuestionsAdapter adapter;
    private final ArrayList questions;

    private AppendQuestionsTask(QuestionsAdapter adapter, ArrayList questions) {
        this.adapter = adapter;
        this.questions = questions;
    }

    public static  Runnable create(QuestionsAdapter adapter, ArrayList questions) {
        return new AppendQuestionsTask(adapter, questions);
    }

    @Override
    public void run() {
        adapter.addQuestionsNow(questions);
    }
}
