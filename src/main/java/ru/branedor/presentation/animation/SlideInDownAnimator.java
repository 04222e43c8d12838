package ru.branedor.presentation.animation;

import android.support.v4.view.af;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

import ru.branedor.App;
import ru.branedor.presentation.util.ViewUtils;

public class SlideInDownAnimator extends c.a.a.a.a_2 {

  public SlideInDownAnimator() {
  }

  /**
   * The interpolator given here is passed to both v and w. The no-argument constructor leaves the
   * inherited field unchanged.
   */
  public SlideInDownAnimator(Interpolator interpolator) {
    d = interpolator;
  }

  @Override protected void v(RecyclerView.t holder) {
    // The 30 dp offset must match the one in u. It is converted with the application context, not
    // the holder's context.
    af.r(holder.a).c(-ViewUtils.dpToPx(30, App.getAppContext()))
        .a(0f).a(f()).a(d).a(new c_2(holder))
        .c();
  }

  @Override protected void u(RecyclerView.t holder) {
    af.b(holder.a, (float) -ViewUtils.dpToPx(30, App.getAppContext()));
    af.c(holder.a, 0f);
  }

  @Override protected void w(RecyclerView.t holder) {
    af.r(holder.a).c(0f).a(1f).a(e()).a(d)
        .a(new b_2(holder))
        .c();
  }
}
