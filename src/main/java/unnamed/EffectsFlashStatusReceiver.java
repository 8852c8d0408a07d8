/*
 * Receives flash status broadcasts for the effects screen and refreshes the foreground
 * notification. It passes the KEY_FLASH_LIGHT extra, whether a camera is present, and a code
 * derived from the activity's effect type at arrival time. Broadcasts without extras are ignored.
 * The public two-argument constructor discards its second argument.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class EffectsFlashStatusReceiver extends BroadcastReceiver {
    final EffectsActivity activity;

    private EffectsFlashStatusReceiver(EffectsActivity effectsActivity) {
        activity = effectsActivity;
    }

    public EffectsFlashStatusReceiver(EffectsActivity effectsActivity, EffectsFlashStatusReceiver receiver) {
        this(effectsActivity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int runningActivity;
        // Police lights (effect type 1) run as activity 3; every other type as 4.
        if (EffectsActivity.getEffectType(activity) == 1)
            runningActivity = 3;
        else
            runningActivity = 4;
        Bundle bundle = intent.getExtras();
        System.out.println("EffectsActivity.FlashLightStatusReceiver.onReceive()   " + bundle);
        if (bundle != null) {
            // getBoolean returns false when the key is missing, so such a bundle is reported as
            // off.
            boolean flashLight = bundle.getBoolean("KEY_FLASH_LIGHT");
            FlashUtils.showForegroundNotification(context, TorchPreferences.hasCamera(context), flashLight, runningActivity);
        }
    }
}
