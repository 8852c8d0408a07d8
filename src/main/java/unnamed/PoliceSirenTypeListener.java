/*
 * Saves the police siren type chosen in the dialog's radio group, mapping radio0 to radio3 to
 * types 0 to 3 in TorchPreferences each time the checked button changes.
 */
package unnamed;

import android.widget.RadioGroup;

import com.prideno.torchlight.R;

class PoliceSirenTypeListener implements RadioGroup.OnCheckedChangeListener {
	final PoliceAudioDialog audioDialog;

	PoliceSirenTypeListener(PoliceAudioDialog audioDialog) {
		this.audioDialog = audioDialog;
	}

	@Override
	public void onCheckedChanged(RadioGroup group,
			int checkedId) {
		// Any other checked id, including -1 when the group is cleared, stores nothing.
		switch (checkedId) {
		case R.id.radio0:
			TorchPreferences.setPoliceSirenType(
					audioDialog.getActivity(), 0);
			break;
		case R.id.radio1:
			TorchPreferences.setPoliceSirenType(
					audioDialog.getActivity(), 1);
			break;
		case R.id.radio2:
			TorchPreferences.setPoliceSirenType(
					audioDialog.getActivity(), 2);
			break;
		case R.id.radio3:
			TorchPreferences.setPoliceSirenType(
					audioDialog.getActivity(), 3);
			break;
		
		}
	}
};
