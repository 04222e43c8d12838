package ru.branedor.presentation.activity;

import android.support.v7.widget.RecyclerView;

/**
 * Methods for list scrolling, titles, paging state, refresh and clearing.
 */
public interface MainListCallbacks {
  void scrollTo(RecyclerView listView, int position);

  void showTitle(String title);

  void showItem(MainActivity.ToolbarScrollListener showZones);

  int getFirstIndex();

  int getPageCount();

  int getCurrentPage();

  void onRefresh();

  void onClear();
}
