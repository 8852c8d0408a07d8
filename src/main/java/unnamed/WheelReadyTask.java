package unnamed;

import it.sephiroth.android.wheel.view.Wheel;

/**
 * Re-posts itself on the wheel until n is non-null, so Wheel.a never runs before that.
 */
public class WheelReadyTask implements Runnable {

    final Wheel wheel;

    private WheelReadyTask(Wheel wheel) {
        this.wheel = wheel;
    }

    public WheelReadyTask(Wheel wheel, WheelReadyTask unused) {
        this(wheel);
    }

    @Override
    public void run() {
        // retry until the wheel's drawable is available
        if (wheel.n == null) {
            wheel.post(this);
        } else {
            Wheel.a(wheel);
        }
    }
}
