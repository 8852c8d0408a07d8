/*
 * Steps a scroll or fling one frame per posted run on a ScrollHost. scroll and fling cancel
 * pending runs, store the start, let the subclass start its animation, and post this runnable.
 * Each run advances the subclass, reports x through onScrollUpdate, and posts again while more
 * remains and interrupted is false; otherwise finish stops the animation, resets current and calls
 * onScrollFinished.
 */
package unnamed;

public abstract class FlingRunner implements Runnable {

    protected int current;
    protected ScrollHost host;
    protected boolean interrupted;
    protected int duration;

    public FlingRunner(ScrollHost host, int duration) {
        this.host = host;
        this.duration = duration;
    }

    protected abstract void doFling(int current, int velocity);

    protected abstract void forceFinished(boolean finished);

    public abstract boolean isFinished();

    protected abstract void doScroll(int startX, int dx);

    /**
     * After pending runs are removed, scrollIntoSlots chooses whether onScrollFinished fires.
     */
    public void stop(boolean scrollIntoSlots) {
        host.removeCallbacks(this);
        finish(scrollIntoSlots);
    }

    protected abstract boolean computeScrollOffset();

    protected abstract int getCurrentX();

    public void scroll(int start, int dx) {
        // A dx of 0 here, or a velocity of 0 in fling, does nothing and leaves any running
        // animation in place.
        if (dx != 0) {
            removeCallbacks();
            this.current = start;
            doScroll(current, dx);
            host.post(this);
        }
    }

    protected void finish(boolean post) {
        forceFinished(true);
        current = 0;

        if (post) {
            host.onScrollFinished();
        }
    }

    protected void removeCallbacks() {
        host.removeCallbacks(this);
    }

    public void fling(int start, int velocity) {
        if (velocity != 0) {
            removeCallbacks();
            current = start;
            doFling(current, velocity);
            host.post(this);
        }
    }

    @Override
    public void run() {
        interrupted = false;
        final boolean more = computeScrollOffset();
        final int x = getCurrentX();
        host.onScrollUpdate(x);

        if (more && !interrupted) {
            current = x;
            host.post(this);
        } else finish(true);
    }

}
