package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

 /**
  * Caches one audio row's views so recycled rows skip findViewById. It is stored as the row view's
  * tag.
  */
 class AudioViewHolder
{
    final AudioListAdapter2 adapter;
    TextView audioNameView;
    TextView artistNameView;
    TextView durationView;
    ImageView speakerView;

    AudioViewHolder(AudioListAdapter2 adapter)
    {
        this.adapter = adapter;
    }
}
