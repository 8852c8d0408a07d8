/*
 * Holds the name, artist, duration and speaker views of one audio row, with its adapter.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

 class AudioViewHolder
{
    final EffectsAudioListAdapter adapter;
    TextView audioNameView;
    TextView artistNameView;
    TextView durationView;
    ImageView speakerView;

    AudioViewHolder(EffectsAudioListAdapter adapter)
    {
        this.adapter = adapter;
    }
}
