/*
 * Done and Cancel handler for the audio dialog. It reads and writes the fragment's package-private
 * fields directly.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.R;
import com.prideno.torchlight.core.AudioInfo;

class SettingsAudioDialogClickListener implements View.OnClickListener
{
  final SettingsAudioListDialogFragment fragment;

  SettingsAudioDialogClickListener(SettingsAudioListDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.doneDialogTextview:
      // A path is saved only if a row was picked. Both buttons then dismiss, which runs the
      // fragment's onDismiss refresh.
      if (this.fragment.selectedPosition != -1)
      {
        // The index refers to the fragment's reordered audioList, the same list the adapter shows.
        String selectedAudio = ((AudioInfo)this.fragment.audioList.get(this.fragment.selectedPosition)).getPath();
        TorchPreferences.setDiscoAudio(this.fragment.getActivity(), selectedAudio);
      }
      this.fragment.dialog.dismiss();
      break;
    case R.id.cancelDialogTextview:
      // Cancel saves nothing, but the dismiss still triggers the fragment's release and refresh.
      this.fragment.dialog.dismiss();
      break;
    default:
      break;
    }
  }
}
