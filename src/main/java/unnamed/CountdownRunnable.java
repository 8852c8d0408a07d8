package unnamed;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class CountdownRunnable implements Runnable {
    final EffectsActivity activity;

    public CountdownRunnable(EffectsActivity activity) {
        this.activity = activity;
    }

    /**
     * Lowers the countdown by one each second until it reaches 0, then posts the timer runnable.
     * E.g. 5 takes about 5 s. Interrupts do not stop the countdown.
     */
    @Override
    public void run() {
        do {
            if (EffectsActivity.getCountdown(activity) <= 0)
                break;
            EffectsActivity.setCountdown(activity, EffectsActivity.getCountdown(activity) - 1);
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        EffectsActivity.getHandler(activity).post(EffectsActivity.getTimerRunnable(activity));
    }
}
