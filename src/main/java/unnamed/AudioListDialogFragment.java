/*
 * Shows a full-screen dialog listing the device's external audio files, sorted by display name,
 * with the saved disco audio moved to the top. onCreateDialog builds the views and clears the
 * activity's playing flag. onStart queries the files and installs the adapter and the row
 * listener. The two listener classes write selectedPosition, selectedView and the activity's
 * playing flag, which onDismiss reads to decide whether to resume playback.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.prideno.torchlight.R;
import com.prideno.torchlight.core.AudioInfo;
import com.prideno.torchlight.ui.activities.EffectsActivity;

import java.util.ArrayList;
import java.util.List;

public class AudioListDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Clearing playing here means a Cancel, or a Done with no row picked, leaves playback off
        // when onDismiss runs.
        dialog = new Dialog(getActivity());
        ((EffectsActivity)getActivity()).playing = false;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The full-screen flag keeps the status bar hidden while the dialog is up.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content must be set before the findViewById calls below, which otherwise find
        // nothing.
        dialog.setContentView(R.layout.dialog_audio_list);
        audioListView = (ListView) dialog.findViewById(R.id.audioListView);
        doneButton = (TextView) dialog.findViewById(R.id.doneDialogTextview);
        cancelButton = (TextView) dialog.findViewById(R.id.cancelDialogTextview);
        AudioDialogClickListener clickListener = new AudioDialogClickListener(this);
        doneButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        return dialog;
    }

    List audioList;
    /**
     * Stays -1 until a row is tapped; AudioDialogClickListener treats -1 as no choice.
     */
    protected int selectedPosition = -1;
    EffectsAudioListAdapter adapter;
    Dialog dialog;
    private ListView audioListView;
    private TextView doneButton;
    private TextView cancelButton;
    /**
     * Created by the field initializers, before onCreateDialog runs, and attached to the list in
     * onStart.
     */
    AdapterView.OnItemClickListener itemClickListener =
            new AudioItemClickListener(this);
    /**
     * Row view currently highlighted; it is reset to transparent when another row is tapped.
     */
    View selectedView;

    /**
     * Reads id, path, display name, artist and duration for each external audio file. The cursor
     * indices 0 to 4 follow that column order, and rows come back sorted by display name.
     */
    private List queryAudioFiles() {
        final String[] columns = {MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DURATION};

        final Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Audio.AudioColumns.DISPLAY_NAME);

        List audioFileList = new ArrayList();

        AudioInfo audioInfo = null;
        // The cursor starts before the first row, so the first moveToNext lands on row 0, and the
        // loop ends after the last row.
        while (c.moveToNext()) {
            audioInfo = new AudioInfo();
            audioInfo.setId(c.getLong(0));
            audioInfo.setPath(c.getString(1));
            audioInfo.setDisplayName(c.getString(2));
            audioInfo.setArtist(c.getString(3));
            audioInfo.setDuration(c
                    .getLong(4));
            audioFileList.add(audioInfo);
        }
        // Closed after all rows are copied into AudioInfo objects, which no longer need the
        // cursor.
        c.close();
        return audioFileList;
    }

    @Override
    public void onDestroyView() {
        adapter.releasePlayer();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requeried on every start, so a fresh list and adapter are built each time the dialog
        // becomes visible.
        audioList = queryAudioFiles();
        String discoAudio = TorchPreferences.getDiscoAudio(getActivity());
        AudioInfo selectedAudio = null;
        for (int i = 0; i < audioList.size(); i++) {
            // Stops at the first entry whose path equals the saved disco audio. If none matches,
            // the list keeps its name order.
            if (((AudioInfo) audioList.get(i)).getPath().equals(discoAudio)) {
                selectedAudio = (AudioInfo) audioList.get(i);
                break;
            }
        }
        // the saved audio is moved to the top of the list
        if (selectedAudio != null) {
            // Removing by object and inserting at 0 moves the match up. For example, a match at
            // index 7 ends at index 0, and entries 0 to 6 shift down one.
            audioList.remove(selectedAudio);
            audioList.add(0, selectedAudio);
        }
        adapter = new EffectsAudioListAdapter(getActivity(), audioList);
        audioListView.setAdapter(adapter);
        // The empty view is shown in place of the list when the query found no files.
        audioListView.setEmptyView(dialog.findViewById(android.R.id.empty));
        audioListView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // playing is true after Done with a row picked, since onCreateDialog cleared it. The saved
        // audio is then played, and the activity's playing state follows the siren toggle.
        if(((EffectsActivity)getActivity()).playing)
        {
            ((EffectsActivity)getActivity()).playSound(TorchPreferences.getDiscoAudio(getActivity()));
            ((EffectsActivity)getActivity()).setPlaying(((EffectsActivity)getActivity()).sirenToggle.isChecked());
        }
        super.onDismiss(dialog);
    }

}
