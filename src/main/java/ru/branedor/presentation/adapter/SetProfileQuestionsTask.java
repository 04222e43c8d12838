/*
 * Deferred Runnable that holds a profile and a question list, then passes both to
 * ProfileAdapter.addProfileAndQuestions when run. setProfileAndQuestions posts it 150 ms after
 * removing every row, and a later setQuestions or setProfileAndQuestions cancels it while still
 * pending.
 */
package ru.branedor.presentation.adapter;

import java.util.ArrayList;

import ru.branedor.domain.data.UserFull;

final class SetProfileQuestionsTask implements Runnable {

    private final ProfileAdapter adapter;
    private final UserFull profile;
    private final ArrayList questions;

    private SetProfileQuestionsTask(ProfileAdapter adapter, UserFull profile, ArrayList questions) {
        this.adapter = adapter;
        this.profile = profile;
        this.questions = questions;
    }

    public static Runnable create(ProfileAdapter adapter, UserFull profile, ArrayList questions) {
        return new SetProfileQuestionsTask(adapter, profile, questions);
    }

    @Override
    public void run() {
        adapter.addProfileAndQuestions(profile, questions);
    }
}
