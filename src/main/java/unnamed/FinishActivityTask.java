/*
 * Finishes the candle activity it holds when run; whoever runs or posts it decides when.
 */
package unnamed;

import com.prideno.torchlight.ui.activities.CandleActivity;

public class FinishActivityTask implements Runnable {
    final CandleActivity activity;

    public FinishActivityTask(CandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
