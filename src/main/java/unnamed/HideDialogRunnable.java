package unnamed;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class HideDialogRunnable implements Runnable {
    final EffectsActivity activity;

    public HideDialogRunnable(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Hides the siren popup and slides both bars away. Clearing the countdown thread lets the
        // next siren click start a new one.
        if (EffectsActivity.getPopupWindow(activity) != null)
            EffectsActivity.getPopupWindow(activity).dismiss();
        activity.slideToTop(EffectsActivity.getTitleBar(activity));
        activity.slideToBottom(EffectsActivity.getOptionsBar(activity));
        EffectsActivity.setCountdownThread(activity, null);
    }
}
