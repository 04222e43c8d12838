package ru.branedor.presentation.animation;

import android.support.v4.view.af;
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

  @Override protected void v(RecyclerView.t holder) {
    // The offset is the full root view width, negated. This chain uses its own
    // AccelerateInterpolator(2f), not the interpolator given to the constructor.
    af.r(holder.a)
        .b((float) -holder.a.getRootView().getWidth())
        .a(f()).a(new AccelerateInterpolator(2f))
        .a(new c_2(holder)).c();
  }

  @Override protected void u(RecyclerView.t holder) {
    // 160 is in dp and is converted to pixels for the device density. It is positive here, while v
    // uses a negative offset.
    int dpUnit = 160;
    af.b(holder.a, (float) ViewUtils.dpToPx(dpUnit, App.getAppContext()));
    af.c(holder.a, 0f);
  }

  @Override protected void w(RecyclerView.t holder) {
    af.r(holder.a).c(0f).a(e()).a(d)
        .a(new b_2(holder)).c();

    // This is a second, separate chain on the same view, given half of e() where the chain above
    // gets e().
    af.r(holder.a).a(1f).a(e() / 2)
        .a(d).c();
  }
}
