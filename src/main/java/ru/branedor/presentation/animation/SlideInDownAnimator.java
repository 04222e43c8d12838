/*
 * Animates RecyclerView item views vertically, 30 dp above their place, while changing alpha. u
 * places a view 30 dp up and transparent. w then slides it down to its place and fades it in over
 * getAddDuration. v moves a view 30 dp up while fading it out over getRemoveDuration. Negative
 * translationY means upward on Android.
 */
package ru.branedor.presentation.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

import ru.branedor.App;
import ru.branedor.presentation.util.ViewUtils;

public class SlideInDownAnimator extends c.a.a.a.a_2 {

  public SlideInDownAnimator() {
  }

  public SlideInDownAnimator(Interpolator interpolator) {
    d = interpolator;
  }

  @Override protected void v(RecyclerView.ViewHolder holder) {
    ViewCompat.animate(holder.itemView).translationY(-ViewUtils.dpToPx(30, App.getAppContext()))
        .alpha(0f).setDuration(getRemoveDuration()).setInterpolator(d).setListener(new c_2(holder))
        .start();
  }

  @Override protected void u(RecyclerView.ViewHolder holder) {
    ViewCompat.setTranslationY(holder.itemView, -ViewUtils.dpToPx(30, App.getAppContext()));
    ViewCompat.setAlpha(holder.itemView, 0f);
  }

  @Override protected void w(RecyclerView.ViewHolder holder) {
    ViewCompat.animate(holder.itemView).translationY(0f).alpha(1f).setDuration(getAddDuration()).setInterpolator(d)
        .setListener(new b_2(holder))
        .start();
  }
}
