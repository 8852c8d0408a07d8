/*
 * Handles the Done and Cancel buttons of the audio-list dialog. Done, if a row was tapped, saves
 * that row's path as the disco audio and sets the activity's playing flag. Both buttons then
 * dismiss the dialog.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.R;
import com.prideno.torchlight.core.AudioInfo;
import com.prideno.torchlight.ui.activities.EffectsActivity;

class AudioDialogClickListener implements View.OnClickListener {
    final AudioListDialogFragment fragment;

    AudioDialogClickListener(AudioListDialogFragment dialog) {
        fragment = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.doneDialogTextview:
                // -1 means no row was tapped since the dialog opened. Done then just closes it,
                // and the saved audio stays as it was.
                if (fragment.selectedPosition != -1) {
                    // selectedPosition indexes the reordered list built in onStart. That is the
                    // same list the adapter shows, so the tapped row maps to this entry.
                    String selectedAudio = ((AudioInfo) fragment.audioList
                            .get(fragment.selectedPosition)).getPath();
                    TorchPreferences.setDiscoAudio(fragment.getActivity(), selectedAudio);
                    ((EffectsActivity) fragment.getActivity()).playing = true;
                }

                // Dismissing the dialog reaches the fragment's onDismiss, which reads the playing
                // flag set above.
                fragment.dialog.dismiss();
                break;
            case R.id.cancelDialogTextview:
                fragment.dialog.dismiss();
                break;
        }
    }
}
