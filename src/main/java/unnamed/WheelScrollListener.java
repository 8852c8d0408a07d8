/*
 * Notified at the start, at each change and at the end of a wheel scroll, with the content offset
 * and the selected index.
 */
package unnamed;

import it.sephiroth.android.wheel.view.Wheel;

public interface WheelScrollListener {

    void onScrollStarted(final Wheel wheel, final float contentOffset, final int index);

    void onScrollChanged(final Wheel wheel, final float contentOffset, final int index);

    void onScrollEnded(final Wheel wheel, final float contentOffset, final int index);
}
