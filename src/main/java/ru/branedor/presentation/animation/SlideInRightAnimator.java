package ru.branedor.presentation.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import ru.branedor.App;
import ru.branedor.presentation.util.ViewUtils;

/**
 * Slide in animator for recycler view items.
 */
public class SlideInRightAnimator extends c.a.a.a.a_2 {

  public SlideInRightAnimator() {
  }

  public SlideInRightAnimator(Interpolator interpolator) {
    d = interpolator;
  }

  @Override protected void v(RecyclerView.ViewHolder holder) {
    // The offset is the full root view width, negated. This chain uses its own
    // AccelerateInterpolator(2f), not the interpolator given to the constructor.
    ViewCompat.animate(holder.itemView)
        .translationX(-holder.itemView.getRootView().getWidth())
        .setDuration(getRemoveDuration()).setInterpolator(new AccelerateInterpolator(2f))
        .setListener(new c_2(holder)).start();
  }

  @Override protected void u(RecyclerView.ViewHolder holder) {
    // 160 is in dp and is converted to pixels for the device density. It is positive here, while v
    // uses a negative offset.
    ViewCompat.setTranslationY(holder.itemView, ViewUtils.dpToPx(160, App.getAppContext()));
    ViewCompat.setAlpha(holder.itemView, 0f);
  }

  @Override protected void w(RecyclerView.ViewHolder holder) {
    ViewCompat.animate(holder.itemView).translationY(0f).setDuration(getAddDuration()).setInterpolator(d)
        .setListener(new b_2(holder)).start();

    // This is a second, separate chain on the same view, given half of getAddDuration() where the
    // chain above gets all of it.
    ViewCompat.animate(holder.itemView).alpha(1f).setDuration(getAddDuration() / 2)
        .setInterpolator(d).start();
  }
}
