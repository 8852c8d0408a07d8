/*
 * FlingRunner backed by an android Scroller with a decelerating interpolator. The host must be a
 * View, because the constructor casts it to get a Context.
 */
package unnamed;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

public class ScrollerRunner extends FlingRunner {

    private Scroller scroller;

    public ScrollerRunner(ScrollHost host, int duration) {
        super(host, duration);
        scroller = new Scroller(((View) host).getContext(), new DecelerateInterpolator());
    }

    @Override
    protected void doFling(int startX, int velocityX) {
        // Flings along x only, clamped between the host's minX and maxX; y stays at 0.
        scroller.fling(startX, 0, velocityX, 0, host.getMinX(), host.getMaxX(), 0, Integer.MAX_VALUE);
    }

    @Override
    protected void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    protected void doScroll(int startX, int dx) {
        // A plain scroll moves dx over the fixed duration given at construction.
        scroller.startScroll(startX, 0, dx, 0, duration);
    }

    @Override
    protected boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    @Override
    protected int getCurrentX() {
        return scroller.getCurrX();
    }

}
