/*
 * Runnable that calls ProfileAdapter.refreshFooter for a full rebind; removeQuestion posts it 500
 * ms after each removal.
 */
package ru.branedor.presentation.adapter;

final class RefreshFooterTask implements Runnable {

    private final ProfileAdapter adapter;

    private RefreshFooterTask(ProfileAdapter adapter) {
        this.adapter = adapter;
    }

    public static Runnable create(ProfileAdapter adapter) {
        return new RefreshFooterTask(adapter);
    }

    @Override
    public void run() {
        adapter.refreshFooter();
    }
}
