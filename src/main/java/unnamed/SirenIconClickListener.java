/*
 * Toggles siren previews in the police audio dialog: each of the four icons is tied to one raw
 * siren sound, and a click either stops that sound if it is the one playing, or starts it and
 * shows the stop image on that icon.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.R;

class SirenIconClickListener implements View.OnClickListener{
	final PoliceAudioDialog audioDialog;
	
	SirenIconClickListener(PoliceAudioDialog audioDialog){
		this.audioDialog = audioDialog;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.icon1:
			// Example: with the loud siren playing, a click on icon1 fails this check, so
			// playSiren replaces the loud siren with the first one and highlightIcon moves the
			// stop image to icon1.
			if(audioDialog.sirenPlaying && audioDialog.currentSirenResId == R.raw.three_d_police_siren){
				audioDialog.stopSiren();
				break;
			}
			audioDialog.playSiren(R.raw.three_d_police_siren);
			audioDialog.highlightIcon(v.getId());
			break;
			
		case R.id.icon2:
			if(audioDialog.sirenPlaying && audioDialog.currentSirenResId == R.raw.three_d_police_siren_loud){
				audioDialog.stopSiren();
				break;
			}
			audioDialog.playSiren(R.raw.three_d_police_siren_loud);
			audioDialog.highlightIcon(v.getId());
			break;
		case R.id.icon3:
			if(audioDialog.sirenPlaying && audioDialog.currentSirenResId == R.raw.police_siren_1){
				audioDialog.stopSiren();
				break;
			}
			audioDialog.playSiren(R.raw.police_siren_1);
			audioDialog.highlightIcon(v.getId());
			break;
		case R.id.icon4:
			if(audioDialog.sirenPlaying && audioDialog.currentSirenResId == R.raw.police_siren_2){
				audioDialog.stopSiren();
				break;
			}
			audioDialog.playSiren(R.raw.police_siren_2);
			audioDialog.highlightIcon(v.getId());
			break;
		}
		
		
	}
	
}
