/*
 * Dismisses the dialog held by the given PoliceAudioDialog when the attached view is clicked.
 */
package unnamed;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PoliceAudioDialog audioDialog;
	
	CancelClickListener(PoliceAudioDialog audioDialog){
		this.audioDialog = audioDialog;
	}
	
	@Override
	public void onClick(View v) {
		audioDialog.dialog.dismiss();
	}
	
}
