/*
 * Shows a fullscreen, untitled dialog for choosing and previewing the police siren sound. Four
 * radio buttons stand for siren types 0 to 3, which PoliceSirenTypeListener writes to
 * TorchPreferences and selectCurrentRadio reads back. Four preview icons go through
 * SirenIconClickListener, which calls playSiren, stopSiren and highlightIcon. The dialog holds at
 * most one MediaPlayer and releases it when the view is destroyed or the dialog dismissed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.TorchSettingsActivity;

public class PoliceAudioDialog extends DialogFragment {

	private TextView cancelButton;
	private RadioGroup policeRadioGroup;
	private ImageView sirenIcon1;
	private ImageView sirenIcon2;
	private ImageView sirenIcon3;
	private ImageView sirenIcon4;
	/**
	 * Handle to the dialog itself
	 */
	Dialog dialog;
	/**
	 * Together with currentSirenResId this lets a second click on the playing icon stop it; -1
	 * means nothing is playing.
	 */
	boolean sirenPlaying=false;
	int currentSirenResId = -1;
	private MediaPlayer sirenPlayer;
	/**
	 * Builds the dialog with its siren type selection and preview icons.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
        // custom dialog
        dialog = new Dialog(getActivity());
        // requestWindowFeature has to come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.dialog_police_audio);
      
        policeRadioGroup=(RadioGroup)dialog.findViewById(R.id.policeRadioGroup);
        // The listener is attached before selectCurrentRadio, so restoring the stored choice fires
        // it and writes the same value back to the preferences.
        policeRadioGroup.setOnCheckedChangeListener(radioListener);
        selectCurrentRadio();
        sirenIcon1=(ImageView)dialog.findViewById(R.id.icon1);
        sirenIcon2=(ImageView)dialog.findViewById(R.id.icon2);
        sirenIcon3=(ImageView)dialog.findViewById(R.id.icon3);
        sirenIcon4=(ImageView)dialog.findViewById(R.id.icon4);
        
        sirenIcon1.setOnClickListener(iconClickListener);
        sirenIcon2.setOnClickListener(iconClickListener);
        sirenIcon3.setOnClickListener(iconClickListener);
        sirenIcon4.setOnClickListener(iconClickListener);
        
        cancelButton =(TextView) dialog.findViewById(R.id.cancelDialogTextview);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
       
        return dialog;
	}

	/**
	 * Checks the radio button matching the stored police siren type.
	 */
	private void selectCurrentRadio() {

		RadioButton radio0Button = (RadioButton) dialog
				.findViewById(R.id.radio0);
		RadioButton radio1Button = (RadioButton) dialog
				.findViewById(R.id.radio1);

		RadioButton radio2Button = (RadioButton) dialog
				.findViewById(R.id.radio2);
		RadioButton radio3Button = (RadioButton) dialog
				.findViewById(R.id.radio3);
		
		int policeSirenType = TorchPreferences.getPoliceSirenType(getActivity());
		// A stored type outside 0 to 3 matches no case, so no radio button is checked.
		switch (policeSirenType) {

		case 0:
			radio0Button.setChecked(true);
			break;
		case 1:
			radio1Button.setChecked(true);
			break;

		case 2:
			radio2Button.setChecked(true);
			break;
		case 3:
			radio3Button.setChecked(true);
			break;
		

		}
	}

	/**
	 * Writes the selected siren type to the preferences.
	 */
	RadioGroup.OnCheckedChangeListener radioListener = new PoliceSirenTypeListener(this);
	
	
	final void stopSiren(){
		
		// The null check lets stopSiren run when nothing has played yet, as happens on the first
		// playSiren call and on dismissal.
		if(sirenPlayer!=null){
			sirenPlayer.stop();
			sirenPlayer.release();
			sirenPlayer=null;
		}
		sirenIcon1.setImageResource(R.drawable.play_settings);
		sirenIcon2.setImageResource(R.drawable.play_settings);
		sirenIcon3.setImageResource(R.drawable.play_settings);
		sirenIcon4.setImageResource(R.drawable.play_settings);
		sirenPlaying=false;
		currentSirenResId =-1;
	}
	View.OnClickListener iconClickListener = new SirenIconClickListener(this);
	
	/**
	 * Resets all four icons to the play image, then shows the stop image on the view with the
	 * given id, which must be one of this dialog's four icons.
	 */
	void highlightIcon(int resId){
	sirenIcon1.setImageResource(R.drawable.play_settings);
	sirenIcon2.setImageResource(R.drawable.play_settings);
	sirenIcon3.setImageResource(R.drawable.play_settings);
	sirenIcon4.setImageResource(R.drawable.play_settings);
	((ImageView)dialog.findViewById(resId)).setImageResource(R.drawable.stop_settings);
	}
        
    void playSiren(int sirenResId){
    	// Stopping first releases any earlier player, so switching icons never leaves two sirens
    	// sounding.
    	stopSiren();
    	sirenPlayer  = MediaPlayer.create(getActivity(), sirenResId);
                        			
    	sirenPlayer.setLooping(true);
    	// If start throws IllegalStateException, sirenPlaying stays false and currentSirenResId
    	// stays -1 from stopSiren, so the next click on that icon tries to play again.
    	try{
    	sirenPlayer.start();
    	sirenPlaying=true;
    	currentSirenResId =sirenResId;
    	}catch(IllegalStateException e){
    		e.printStackTrace();
    	}
    }
  
	@Override
	public void onDestroyView() {
		stopSiren();
	
		super.onDestroyView();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		stopSiren();
		// The settings activity refreshes its siren label once the dialog closes; the cast fails
		// if the host activity is not a TorchSettingsActivity.
		TorchSettingsActivity.refreshSirenLabel((TorchSettingsActivity)getActivity());
		super.onDismiss(dialog);
	}
	

}
