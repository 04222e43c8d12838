package ru.branedor.presentation.activity;

import android.support.v7.widget.RecyclerView;

/**
 * Offered by the main screens to their list fragments: the toolbar that hides on scroll, the title,
 * the current tab and the height of the bars above the lists.
 */
public interface MainListCallbacks {
  void attachScrollListener(RecyclerView listView, int position);

  void showTitle(String title);

  void addToolbarScrollListener(MainActivity.ToolbarScrollListener listener);

  int getCurrentTab();

  int getToolbarOffset();

  int getHeaderHeight();

  void resetScrollListeners();

  void showToolbar();
}
