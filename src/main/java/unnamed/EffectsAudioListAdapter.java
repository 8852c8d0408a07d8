/*
 * Adapter for the effects screen's audio list. It binds rows through an AudioViewHolder and gives
 * each speaker a fresh AudioPlayClickListener. The play or stop icon follows each AudioInfo's own
 * playing flag rather than state in this adapter. Every bind also reads the host EffectsActivity's
 * sirenToggle and playing fields, and releasePlayer stops and frees the adapter's player when one
 * is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideno.torchlight.R;
import com.prideno.torchlight.core.AudioInfo;
import com.prideno.torchlight.ui.activities.EffectsActivity;

import java.util.List;

/**
 * Adapter over AudioInfo rows. The context must be an EffectsActivity, because getView and the
 * click listener cast it to one.
 */
public class EffectsAudioListAdapter extends BaseAdapter {
    Context context;
    /**
     * Raw list of AudioInfo, cast on each access.
     */
    List audioList;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means no row is selected, since list positions start at 0.
     */
    private int selectedPosition = -1;

    public EffectsAudioListAdapter(Context context, List audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    /**
     * Turns whole seconds into minutes:seconds with no hours. For example, 125 gives "02:05" and
     * 3725 gives "62:05".
     */
    private String formatDuration(int seconds) {
        String durationString = "";
        durationString += String.format("%02d:%02d", seconds / 60, seconds % 60);
        return durationString;
    }

    /**
     * This can be called when no player exists. The field is cleared either way, so a second call
     * does nothing.
     */
    public void releasePlayer() {
        if(mediaPlayer!=null)
        {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }




    /**
     * Only stores the value; rows change only when the list is next redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }


    public int getCount() {
        return audioList.size();
    }

    public Object getItem(int position) {
        return audioList.get(position);
    }

    public long getItemId(int position) {
        return ((AudioInfo) audioList.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AudioViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_audio2, null);
            holder = new AudioViewHolder(this);
            holder.audioNameView = (TextView) convertView
                    .findViewById(R.id.audioNameTextView);
            holder.artistNameView = (TextView) convertView
                    .findViewById(R.id.artistNameTextView);
            holder.durationView = (TextView) convertView
                    .findViewById(R.id.audioDurationTextView);
            holder.speakerView = (ImageView) convertView
                    .findViewById(R.id.speakerImageView);




            // The holder rides on the row view, so recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (AudioViewHolder) convertView.getTag();
        }
        AudioInfo audioInfo =(AudioInfo) audioList.get(position);
        // A new listener is attached on every bind because a recycled row may now show a different
        // item.
        holder.speakerView.setOnClickListener(new AudioPlayClickListener(this,audioInfo,convertView));
        holder.audioNameView.setText("\"" + audioInfo.getTitle()
                + "\"");
        holder.artistNameView.setText("" + audioInfo.getArtist());
        // getDuration is divided by 1000, so it is taken as milliseconds. For example, 125000
        // shows "02:05".
        holder.durationView.setText(""
                + formatDuration((int) (audioInfo.getDuration() / 1000)));
        // The icon reflects the item's own flag, so playback started by the click listener shows
        // once the list redraws.
        if (audioInfo.isPlaying()) {
            holder.speakerView.setImageResource(R.drawable.stop_settings);
        } else {
            holder.speakerView.setImageResource(R.drawable.play_settings);
        }
        // A row is highlighted when it is the selected one, or when it is row 0 and the
        // disco-audio preference is not "disco".
        if(position!=selectedPosition && (position!=0 || TorchPreferences.getDiscoAudio(context).equals("disco")))
            convertView.setBackgroundColor(Color.TRANSPARENT);
        else
            convertView.setBackgroundColor(context.getResources().getColor(R.color.list_selected));

        // While the siren toggle is on and the activity is not playing, row 0 is shown as playing
        // and its item is marked playing.
        if( ((EffectsActivity)context).sirenToggle.isChecked() && !((EffectsActivity)context).playing)
        {
            // Setting the flag writes to the list item itself; nothing in this class clears it
            // again.
            if( position == 0)
            {
                holder.speakerView.setImageResource(R.drawable.stop_settings);
                audioInfo.setPlaying(true);
            }

        }

        return convertView;
    }




}
