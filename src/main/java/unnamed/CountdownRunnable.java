package unnamed;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class CountdownRunnable implements Runnable {
    final EffectsActivity activity;

    public CountdownRunnable(EffectsActivity effectsactivity) {
        activity = effectsactivity;
    }

    /**
     * Lowers mode by one each second until it reaches 0, then posts the timer runnable. E.g. mode
     * 5 takes about 5 s. Interrupts do not stop the countdown.
     */
    @Override
    public void run() {
        do {
            if (EffectsActivity.getMode(activity) <= 0)
                break;
            EffectsActivity.setMode(activity, -1 + EffectsActivity.getMode(activity));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException interruptedexception) {
                interruptedexception.printStackTrace();
            }
        } while (true);
        EffectsActivity.getHandler(activity).post(EffectsActivity.getTimerRunnable(activity));
    }
}
