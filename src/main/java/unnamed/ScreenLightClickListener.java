/*
 * Dispatches clicks in the screen light activity by view id. The three toolbar buttons open their
 * own options panel and mark themselves with a focused icon. The eight colour buttons select
 * colours 0 to 7. The three light-source rows save source 1, 2 or 3, start or stop the flash
 * service, update the notification and mark the chosen source. Ids not listed do nothing.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.prideno.torchlight.R;
import com.prideno.torchlight.ui.activities.ScreenLightActivity;
import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class ScreenLightClickListener  implements View.OnClickListener
{
	
	 public ScreenLightClickListener(ScreenLightActivity activity)
	  {
	    this.activity = activity;
	  }
	@Override
	public void onClick(View view)
	{   
	    switch (view.getId())
	    {
	    case R.id.brightButton:
	    
	      // Only one options panel shows at a time, so an open one is hidden before the new one
	      // opens.
	      if (ScreenLightActivity.getOptionsView(this.activity) != null)
	    	  ScreenLightActivity.hideOptions(this.activity);
	      ScreenLightActivity.openBrightOptions(this.activity);
	      // A light grey background with the focus icon marks the pressed toolbar button.
	      view.setBackgroundColor(0xFFE5E5E5);
	      ((ImageView)view).setImageResource(R.drawable.brightness_focus);
	      break;
	    case R.id.menuButton:
	    	  if (ScreenLightActivity.getOptionsView(this.activity) != null)
	    		  ScreenLightActivity.hideOptions(this.activity);  
	         ScreenLightActivity.openFlashOptions(this.activity);
	         view.setBackgroundColor(0xFFE5E5E5);
	         ((ImageView)view).setImageResource(R.drawable.more_focus);
		      break;
	    case R.id.colorButton:
	    	if (ScreenLightActivity.getOptionsView(this.activity) != null)
	    		ScreenLightActivity.hideOptions(this.activity);
	        ScreenLightActivity.openColorOptions(this.activity);
	        view.setBackgroundColor(0xFFE5E5E5);
	        ((ImageView)view).setImageResource(R.drawable.coclor_focu);
	        break;
	    // Buttons btn1 to btn8 map in order to colour indexes 0 to 7.
	    case R.id.btn1:  
	        ScreenLightActivity.selectScreenColor(this.activity, 0);
	        break;
	    case R.id.btn2:
	        ScreenLightActivity.selectScreenColor(this.activity, 1);
	        break;
	    case R.id.btn3:
	        ScreenLightActivity.selectScreenColor(this.activity, 2);
	        break;
	    case R.id.btn4:
	        ScreenLightActivity.selectScreenColor(this.activity, 3);
	        break;
	    case R.id.btn5:
	        ScreenLightActivity.selectScreenColor(this.activity, 4);
	        break;
	    case R.id.btn6:
	        ScreenLightActivity.selectScreenColor(this.activity, 5);
	        break;
	    case R.id.btn7:
	        ScreenLightActivity.selectScreenColor(this.activity, 6);
	        break;
	    case R.id.btn8:
	        ScreenLightActivity.selectScreenColor(this.activity, 7);
	        break;
	    // Source 1 leaves the screen light. If this screen was opened from a widget, it first
	    // starts the torch activity, then finishes this one. The source mark and the notification
	    // (type 0) still run after finish(), because finish() does not end the method.
	    case R.id.ledTextViewLayout:
	      TorchPreferences.setLightSource(view.getContext(), 1);
	      TorchPreferences.setFlashLightStatus(this.activity.getApplicationContext(), true);
	      if (ScreenLightActivity.isFromWidget(this.activity))
	      {
	        this.activity.startActivity(new Intent(this.activity, TorchLightActivity.class));
	      }
	      this.activity.finish();
	      ScreenLightActivity.markLightSource(this.activity, 1);
	      FlashUtils.showForegroundNotification(this.activity, true, TorchPreferences.isFlashLightOn(this.activity), 0);
	      break;
	    // Source 2 keeps this screen and also starts the flash service.
	    case R.id.bothTextViewLayout:
	      TorchPreferences.setLightSource(view.getContext(), 2);
	      FlashUtils.startFlashService(this.activity.getApplicationContext(), false);
	      TorchPreferences.setFlashLightStatus(this.activity.getApplicationContext(), true);      
	      FlashUtils.showForegroundNotification(this.activity, true, TorchPreferences.isFlashLightOn(this.activity), 2);
	      ScreenLightActivity.markLightSource(this.activity, 2);
	      break;
	    // Source 3 is screen only, so the flash service is stopped and the flash-on flag is left
	    // as it is.
	    case R.id.screenTextViewLayout:
	      TorchPreferences.setLightSource(view.getContext(), 3);
	      FlashUtils.stopFlashService(this.activity.getApplicationContext());
	      FlashUtils.showForegroundNotification(this.activity, true, TorchPreferences.isFlashLightOn(this.activity), 2);
	      ScreenLightActivity.markLightSource(this.activity, 3);
	      break;
	    }
	}

	final ScreenLightActivity activity;
}
