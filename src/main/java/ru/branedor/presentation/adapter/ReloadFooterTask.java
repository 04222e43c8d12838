/*
 * Runnable that rebinds every row of a QuestionsAdapter; removeQuestion posts it 500 ms after each
 * removal, and setQuestions cancels it while pending.
 */
package ru.branedor.presentation.adapter;

final class ReloadFooterTask implements Runnable {

    private final QuestionsAdapter adapter;

    private ReloadFooterTask(QuestionsAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(QuestionsAdapter adapter) {
        return new ReloadFooterTask(adapter);
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
