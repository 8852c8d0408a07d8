/*
 * DialogFragment that builds a full-screen untitled dialog in onCreateDialog, and in onStart
 * queries MediaStore, moves the stored track to the front and attaches an AudioListAdapter and the
 * item listener. onStart relies on listView and dialog that onCreateDialog set, and Done reads
 * selectedPosition against that same list. onDestroyView and onDismiss both release the adapter's
 * preview player, and onDismiss then tells the hosting settings screen to refresh.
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
import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing device audio for the disco sound. The stored choice is listed first, and Done
 * saves the picked file's path.
 */
public class SettingsAudioListDialogFragment extends DialogFragment
{
  AudioListAdapter adapter;
  List audioList;
  Dialog dialog;
  View selectedView;
  /**
   * -1 means no row has been picked, and Done then keeps the stored audio.
   */
  protected int selectedPosition = -1;
  /**
   * One listener instance is reused across restarts; it writes selectedPosition and selectedView
   * back into this fragment.
   */
  AdapterView.OnItemClickListener itemClickListener = new SettingsAudioItemClickListener(this);


private ListView listView;
  private TextView doneView;
private TextView cancelView;
  /**
   * Reads all external audio sorted by display name. The column indexes 0 to 4 follow the
   * projection order, so the two must change together.
   */
  private List loadAudioFiles()
  {
	// Asks for id, file path, display name, artist and duration, sorted by display name.
	Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_id", "_data", "_display_name", "artist", "duration" }, null, null, "_display_name");
    ArrayList audioFiles = new ArrayList();

    // An empty result leaves the list empty, and the empty view is shown.
    while (cursor.moveToNext())
    {
      AudioInfo audioInfo = new AudioInfo();
      audioInfo.setId(cursor.getLong(0));
      audioInfo.setPath(cursor.getString(1));
      audioInfo.setDisplayName(cursor.getString(2));
      audioInfo.setArtist(cursor.getString(3));
      audioInfo.setDuration(cursor.getLong(4));
      audioFiles.add(audioInfo);
    }
    // Closed once all rows are copied into AudioInfo objects.
    cursor.close();

    return audioFiles;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    this.dialog = new Dialog(getActivity());
    this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Full-screen flags are set before the content view.
    this.dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.dialog.setContentView(R.layout.dialog_audio_list);
    this.listView = (ListView)this.dialog.findViewById(R.id.audioListView);
    this.doneView = (TextView)this.dialog.findViewById(R.id.doneDialogTextview);
    this.cancelView = (TextView)this.dialog.findViewById(R.id.cancelDialogTextview);
    // One listener serves both buttons and tells them apart by view id.
    SettingsAudioDialogClickListener clickListener = new SettingsAudioDialogClickListener(this);
    this.doneView.setOnClickListener(clickListener);
    this.cancelView.setOnClickListener(clickListener);
    return this.dialog;
  }

  @Override
  public void onDestroyView()
  {
    // Stops any preview before the views are torn down.
    this.adapter.release();
    super.onDestroyView();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Reloaded on every start, so selectedPosition refers to this list and its order.
    this.audioList = loadAudioFiles();
    String discoAudio = TorchPreferences.getDiscoAudio(getActivity());
    AudioInfo selectedAudio = null;
    // the stored disco audio is moved to the top of the list
    for (int i = 0; i < this.audioList.size(); i++)
      if (((AudioInfo)this.audioList.get(i)).getPath().equals(discoAudio))
      {
        selectedAudio = (AudioInfo)this.audioList.get(i);
        break;
      }
    // Only the first path match moves. If no item matches, the list stays in display name order.
    if (selectedAudio != null)
    {
      // Removal is by object and the insertion is at index 0. For example, [A, B, C] with C stored
      // becomes [C, A, B].
      this.audioList.remove(selectedAudio);
      this.audioList.add(0, selectedAudio);
    }
    // A new adapter is built for each start, over the freshly loaded list.
    this.adapter = new AudioListAdapter(getActivity(), this.audioList);
    this.listView.setAdapter(this.adapter);
    // The empty view shows when no audio is found.
    this.listView.setEmptyView(this.dialog.findViewById(android.R.id.empty));
    this.listView.setOnItemClickListener(this.itemClickListener);
  }

  @Override
public void onDismiss(DialogInterface dialogInterface) {
	  
	 // Stops a preview first, so no sound continues after the dialog closes.
	 this.adapter.release();
      // The host must be a TorchSettingsActivity. It refreshes the disco song shown in settings.
      TorchSettingsActivity.refreshDiscoSong((TorchSettingsActivity)getActivity());
    // Called last, after the release and the refresh.
    super.onDismiss(dialogInterface);
	}
}
