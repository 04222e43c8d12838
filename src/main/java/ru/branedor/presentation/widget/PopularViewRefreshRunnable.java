/*
 * Runnable that calls PopularView.refreshBecomeState when run, for example when posted to a
 * handler or view queue.
 */
package ru.branedor.presentation.widget;

final class PopularViewRefreshRunnable implements Runnable {

    private final PopularView view;

    private PopularViewRefreshRunnable(PopularView view) {
        this.view = view;
    }

    public static Runnable create(PopularView view) {
        return new PopularViewRefreshRunnable(view);
    }


    @Override
    public void run() {
        view.refreshBecomeState();
    }
}
