/*
 * List adapter that fills each row from an AudioInfo and runs one MediaPlayer for previews.
 * Speaker taps go to onClick, which finds the track through the view's tag. Every change redraws
 * the list through notifyDataSetChanged. The dialog fragment calls selectItem from its item clicks
 * and release when it is dismissed or its view goes away.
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

import java.util.List;

/**
 * Adapter over AudioInfo rows for the settings screen. A row's speaker previews its track in this
 * adapter's own player; a second tap on the playing row stops it.
 */
public class AudioListAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    /**
     * Raw list of AudioInfo; every accessor casts its elements.
     */
    List audioList;
    private MediaPlayer mediaPlayer;
    /**
     * -1 means no row is selected or playing.
     */
    private int selectedPosition = -1;
    private int playingPosition = -1;

    /**
     * The list is held, not copied, so the caller's ordering, with the stored track moved to the
     * front, is what the rows show.
     */
    public AudioListAdapter(Context context, List audioList) {
        this.context = context;
        this.audioList = audioList;
    }

    /**
     * Stops and frees the preview player; a second call does nothing.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        // Cleared so the next bind shows the play icon on every row.
        playingPosition = -1;
    }

    public void selectItem(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getCount() {
        return audioList.size();
    }

    public Object getItem(int position) {
        return audioList.get(position);
    }

    public long getItemId(int position) {
        // Row ids come from the AudioInfo id, which the fragment fills from the MediaStore _id
        // column.
        return ((AudioInfo) audioList.get(position)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audio2, null);
        }
        AudioInfo audioInfo = (AudioInfo) audioList.get(position);
        ((TextView) convertView.findViewById(R.id.audioNameTextView)).setText("\"" + audioInfo.getTitle() + "\"");
        ((TextView) convertView.findViewById(R.id.artistNameTextView)).setText("" + audioInfo.getArtist());
        // Milliseconds shown as minutes and seconds, e.g. 125000 shows "02:05".
        int seconds = (int) (audioInfo.getDuration() / 1000);
        ((TextView) convertView.findViewById(R.id.audioDurationTextView)).setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
        ImageView speakerView = (ImageView) convertView.findViewById(R.id.speakerImageView);
        speakerView.setImageResource(position == playingPosition ? R.drawable.stop_settings : R.drawable.play_settings);
        // The position travels in the tag so one listener serves every row. It is set on each bind
        // because recycled views change rows.
        speakerView.setTag(position);
        speakerView.setOnClickListener(this);
        // As in EffectsAudioListAdapter: the picked row, or row 0 when a stored track was moved
        // there.
        if (position != selectedPosition && (position != 0 || TorchPreferences.getDiscoAudio(context).equals("disco")))
            convertView.setBackgroundColor(Color.TRANSPARENT);
        else
            convertView.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
        return convertView;
    }

    @Override
    public void onClick(View speakerView) {
        int position = (Integer) speakerView.getTag();
        // Read before release, because release resets playingPosition to -1.
        boolean wasPlaying = position == playingPosition;
        release();
        // A tap on the playing row only stops it; a tap on another row stops the old track and
        // starts the new one.
        if (!wasPlaying) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(((AudioInfo) audioList.get(position)).getPath());
                // prepare is synchronous, so start runs only once the file is ready.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playingPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
                release();
            }
        }
        // Redraws so the play and stop icons follow playingPosition.
        notifyDataSetChanged();
    }
}
