/*
 * Callbacks a FlingRunner needs from its view: posting, bounds, progress and finish.
 */
package unnamed;

public interface ScrollHost {

    boolean removeCallbacks(Runnable action);
    boolean post(Runnable action);
    int getMaxX();
    int getMinX();
    void onScrollUpdate(int curr);
    void onScrollFinished();
    }
