/*
 * Toggles playback of one audio entry when its row is clicked, acting on the hosting
 * EffectsActivity through the adapter's context. Starting plays the entry's path, clears the
 * playing flag on every entry in the adapter's list, refreshes the list and then marks only this
 * entry. Stopping releases the player and clears this entry's flag. The clicked view's speaker
 * icon is swapped directly in both branches.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.prideno.torchlight.R;
import com.prideno.torchlight.core.AudioInfo;
import com.prideno.torchlight.ui.activities.EffectsActivity;

public class AudioPlayClickListener implements View.OnClickListener
{
    final EffectsAudioListAdapter adapter;
    private AudioInfo audioInfo;

    public AudioPlayClickListener(EffectsAudioListAdapter adapter, AudioInfo audioInfo,View view)
    {
        this.adapter = adapter;
        this.audioInfo=audioInfo;
    }

    @Override
    public void onClick(View v) {
        if (!audioInfo.isPlaying()) {

            ((EffectsActivity)adapter.context).playSound(audioInfo.getPath());
            ((EffectsActivity)adapter.context).setPlaying(((EffectsActivity)adapter.context).sirenToggle.isChecked());
            ((EffectsActivity)adapter.context).playing = true;
            for (int i = 0; i < adapter.audioList.size(); i++) {
                ((AudioInfo)adapter.audioList.get(i)).setPlaying(false);
            }
            adapter.notifyDataSetChanged();
            // Set after the loop and refresh have cleared every flag, so this entry ends up as the
            // only one marked playing.
            audioInfo.setPlaying(true);
            ImageView speakerView = (ImageView) v.findViewById(R.id.speakerImageView);
            speakerView.setImageResource(R.drawable.stop_settings);
        }else {
            ((EffectsActivity)adapter.context).releasePlayer();
            ImageView speakerView = (ImageView)v.findViewById(R.id.speakerImageView);
            speakerView.setImageResource(R.drawable.play_settings);
            ((EffectsActivity)adapter.context).playing = true;
            audioInfo.setPlaying(false);
        }

    }

}
