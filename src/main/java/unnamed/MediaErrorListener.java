/*
 * Logs the what and extra codes of a media player error and returns true. Returning true tells
 * MediaPlayer the error was handled, so its completion listener is not called.
 */
package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

import com.prideno.torchlight.ui.activities.EffectsActivity;

public class MediaErrorListener implements MediaPlayer.OnErrorListener {
    final EffectsActivity activity;

    public MediaErrorListener(EffectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("Erroe", "Error message " + what + "  " + extra);
        return true;
    }
}
