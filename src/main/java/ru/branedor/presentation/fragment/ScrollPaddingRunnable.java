/*
 * A Runnable that ScrollPaddingListener.onShow posts through a Handler; when it runs 500 ms later,
 * it sets the feed root's bottom padding to the tab strip's current height.
 */
package ru.branedor.presentation.fragment;

final class ScrollPaddingRunnable implements Runnable {
  private final FeedsFragment.ScrollPaddingListener fragmentPadding;

  private ScrollPaddingRunnable(FeedsFragment.ScrollPaddingListener fragmentPadding) {
    this.fragmentPadding = fragmentPadding;
  }

  @Override
  public void run() {
    fragmentPadding.updatePadding();
  }

  public static Runnable create(FeedsFragment.ScrollPaddingListener fragmentPadding) {
    return new ScrollPaddingRunnable(fragmentPadding);
  }
}
