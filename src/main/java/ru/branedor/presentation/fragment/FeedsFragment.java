/*
 * Hosts the feed tabs: a ViewPager filled by TabsPagerAdapter and bound to the tab strip that
 * MainActivity owns. Visibility passes down two levels: onShow and onHide, from
 * MainActivity.TabVisibilityListener, are handed to PageChangeListener, which shows the selected
 * page's fragment and hides the previously selected one. RecyclerViews registered through
 * attachScrollListener hide the tab strip and drop the bottom padding when ScrollDirectionListener
 * reports a hide, and on a show bring the strip back and restore the padding after a delay.
 */
package ru.branedor.presentation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.branedor.R;
import ru.branedor.presentation.activity.MainActivity;
import ru.branedor.presentation.activity.MainListCallbacks;
import ru.branedor.presentation.adapter.TabsPagerAdapter;
import ru.branedor.presentation.util.ScrollDirectionListener;
import ru.branedor.presentation.widget.FeedsTabLayout;

public class FeedsFragment extends SubscriptionFragment
  implements MainActivity.TabVisibilityListener {

  private TabsPagerAdapter adapter;
  private ViewPager pager;
  private FeedsTabLayout tabLayout;
  private PageChangeListener pageListener;
  private CoordinatorLayout rootLayout;
  private Handler handler;

  public static FeedsFragment newInstance() {
    Bundle arg = new Bundle();
    FeedsFragment fragment = new FeedsFragment();
    fragment.setArguments(arg);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
                           @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.feeds_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    pager = (ViewPager) view.findViewById(R.id.feeds_pager);
    rootLayout = (CoordinatorLayout) view.findViewById(R.id.root_view_feed_fragment);
    // The Handler is created here, so scroll listeners must not report a show before onViewCreated
    // has run, because ScrollPaddingListener.onShow posts to it.
    handler = new Handler();
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupPager();
  }

  private void setupPager() {
    // Keeps three pages offscreen beside the current one, which covers all three indexes, 0 to 2,
    // that updateFragments visits.
    pager.setOffscreenPageLimit(3);
    adapter = new TabsPagerAdapter(this, getFragmentManager());
    pager.setAdapter(adapter);

    // The cast requires the host activity to be MainActivity; the tab strip lives in the activity,
    // not in this fragment's layout.
    tabLayout = ((MainActivity) getActivity()).getFeedsTabLayout();
    tabLayout.setViewPager(pager);
    tabLayout.refreshTabColors();

    // Installed last, after the adapter and tab strip are set, because onPageSelected reads the
    // selected tab title and the adapter's items.
    pageListener = new PageChangeListener();
    pager.addOnPageChangeListener(pageListener);
  }


  /**
   * Each call adds a new ScrollPaddingListener, so registering the same RecyclerView twice makes
   * two listeners toggle the tab strip.
   */
  public void attachScrollListener(RecyclerView recyclerView) {
    recyclerView.addOnScrollListener(new ScrollPaddingListener());
  }

  @Override
  public void onShow() {
    if (tabLayout != null) tabLayout.setTabsVisibility(true);
    // Replays the current page as a fresh selection, so its fragment is shown and the toolbar and
    // title are set for it.
    if (pager != null) pageListener.onPageSelected(pager.getCurrentItem());
  }

  @Override
  public void onHide() {
    if (tabLayout != null) {
      if (pageListener != null) {
        tabLayout.setTabsVisibility(false);
        // -1 matches no tab index, so updateFragments only hides the last selected page, and
        // lastPosition becomes -1 so the next onShow hides nothing.
        pageListener.onPageSelected(-1);
      }
    }
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Index last passed to onPageSelected; -1 before the first selection and after onHide.
     */
    private int lastPosition = -1;
    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
      // -1 signals that the whole feed is hidden, so the toolbar and title are left alone.
      if (position != -1) {
        ((MainListCallbacks) getActivity()).showToolbar();
        ((MainListCallbacks) getActivity()).showTitle(tabLayout.getSelectedTabTitle());
      }
      // Example: moving from tab 0 to tab 2 calls onShow on item 2 and onHide on item 0, while
      // item 1 gets neither call.
      updateFragments(lastPosition, position);
      lastPosition = position;
    }

    // Shows the newly selected tab's fragment and hides the previously selected one.
    private void updateFragments(int lastTab, int position) {
      for (int i = 0; i <= 2; ++i) {
        // Every adapter item at indexes 0 to 2 must implement TabVisibilityListener, or this cast
        // throws ClassCastException.
        MainActivity.TabVisibilityListener listener =
          (MainActivity.TabVisibilityListener) adapter.getItem(i);
        if (i == position) {
          listener.onShow();
        }
        if (i == lastTab) {
          listener.onHide();
        }
      }
    }
  }

  class ScrollPaddingListener extends ScrollDirectionListener {

    private ScrollPaddingListener() {
    }

    @Override
    public void onHide() {
      // Padding is removed at once on hide, but on show it is restored only by the delayed
      // runnable.
      rootLayout.setPadding(0, 0, 0, 0);
      tabLayout.setTabsVisibility(false);
    }

    @Override
    public void onShow() {
      tabLayout.setTabsVisibility(true);
      // The bottom padding equal to the tab strip height is applied 500 ms later through
      // ScrollPaddingRunnable, which reads the height when it runs.
      handler.postDelayed(ScrollPaddingRunnable.create(this), 500);
    }

    final void updatePadding() {
      rootLayout.setPadding(0, 0, 0, tabLayout.getHeight());
    }
  }
}
