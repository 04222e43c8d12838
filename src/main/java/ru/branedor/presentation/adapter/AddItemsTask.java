/*
 * Deferred Runnable that hands a question list to ProfileAdapter.addQuestionsNow when run;
 * ProfileAdapter.setQuestions posts it to its handler 150 ms after clearing the old rows.
 */
package ru.branedor.presentation.adapter;

import java.util.ArrayList;

final class AddItemsTask implements Runnable {

    private final ProfileAdapter adapter;
    private final ArrayList questions;

    private AddItemsTask(ProfileAdapter adapter, ArrayList questions) {
        this.adapter = adapter;
        this.questions = questions;
    }

    public static Runnable create(ProfileAdapter adapter, ArrayList questions) {
        return new AddItemsTask(adapter, questions);
    }

    @Override
    public void run() {
        adapter.addQuestionsNow(questions);
    }
}
