package c.a.a.a;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the base item animator that ProGuard renamed to c.a.a.a.a_2 (its library is served
 * only for androidx). It keeps the obfuscated names presentation/animation uses and runs the
 * subclasses' add and remove animations on the support RecyclerView: u sets an added view's start
 * state, w animates it in, v animates a removed view out; b_2 and c_2 report their ends. Moves and
 * changes are not animated.
 */
public abstract class a_2 extends SimpleItemAnimator {
    protected Interpolator d = new LinearInterpolator();

    private final List<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingRemoves = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> adding = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> removing = new ArrayList<>();

    public a_2() {
        setSupportsChangeAnimations(false);
    }

    /** Sets the start state of an added view. */
    protected abstract void u(RecyclerView.ViewHolder holder);

    /** Animates a removed view out, ending with a c_2 listener. */
    protected abstract void v(RecyclerView.ViewHolder holder);

    /** Animates an added view in, ending with a b_2 listener. */
    protected abstract void w(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemoves.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        u(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        dispatchMoveFinished(holder);
        return false;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
            int fromX, int fromY, int toX, int toY) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        List<RecyclerView.ViewHolder> removes = new ArrayList<>(pendingRemoves);
        List<RecyclerView.ViewHolder> adds = new ArrayList<>(pendingAdds);
        pendingRemoves.clear();
        pendingAdds.clear();
        for (RecyclerView.ViewHolder holder : removes) {
            removing.add(holder);
            v(holder);
        }
        for (RecyclerView.ViewHolder holder : adds) {
            adding.add(holder);
            w(holder);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        // Taken off the lists before the cancel, so the listeners do not report the end too.
        boolean added = pendingAdds.remove(holder) | adding.remove(holder);
        boolean removed = pendingRemoves.remove(holder) | removing.remove(holder);
        if (!added && !removed) {
            return;
        }
        View view = holder.itemView;
        ViewCompat.animate(view).cancel();
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setAlpha(1f);
        if (added) {
            dispatchAddFinished(holder);
        }
        if (removed) {
            dispatchRemoveFinished(holder);
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        List<RecyclerView.ViewHolder> holders = new ArrayList<>(pendingRemoves);
        holders.addAll(pendingAdds);
        holders.addAll(removing);
        holders.addAll(adding);
        for (RecyclerView.ViewHolder holder : holders) {
            endAnimation(holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingAdds.isEmpty() || !pendingRemoves.isEmpty() || !adding.isEmpty() || !removing.isEmpty();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /** Ends an add animation started by w. */
    protected class b_2 implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public b_2(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            if (adding.remove(holder)) {
                dispatchAddFinished(holder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }

    /** Ends a remove animation started by v and puts the view back for reuse. */
    protected class c_2 implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;

        public c_2(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            if (removing.remove(holder)) {
                ViewCompat.animate(view).setListener(null);
                view.setTranslationX(0f);
                view.setTranslationY(0f);
                view.setAlpha(1f);
                dispatchRemoveFinished(holder);
                dispatchFinishedWhenDone();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
