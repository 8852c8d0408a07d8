/*
 * Receives flash status broadcasts for the candle screen and refreshes the foreground
 * notification. It passes the KEY_FLASH_LIGHT extra, whether the device has a camera, and the
 * fixed value 5. Broadcasts without extras are ignored. The public two-argument constructor
 * discards its second argument.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prideno.torchlight.ui.activities.CandleActivity;

public class CandleFlashStatusReceiver extends BroadcastReceiver {
    final CandleActivity activity;

    private CandleFlashStatusReceiver(CandleActivity activity) {
        this.activity = activity;
    }

    public CandleFlashStatusReceiver(CandleActivity activity, CandleFlashStatusReceiver receiver) {
        this(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        System.out.println("CandleActivity.FlashLightStatusReceiver.onReceive() bundle   111111111111111111111 " + bundle);
        if (bundle != null) {
            // Bundle.getBoolean returns false when the key is absent, so such a broadcast is
            // reported as off.
            boolean flashLight = bundle.getBoolean("KEY_FLASH_LIGHT");
            FlashUtils.showForegroundNotification(context, TorchPreferences.hasCamera(context), flashLight, 5);
        }
    }
}
