package unnamed;

import it.sephiroth.android.wheel.view.Wheel;

/**
 * Re-posts itself on the wheel until valueIndicator is non-null, so Wheel.applyPendingValue never
 * runs before that.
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
        // retry until the wheel's value indicator is available
        if (wheel.valueIndicator == null) {
            wheel.post(this);
        } else {
            Wheel.applyPendingValue(wheel);
        }
    }
}
