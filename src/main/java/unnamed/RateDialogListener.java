/*
 * Click handler shared by the rate dialog's three buttons, told apart by view id.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prideno.torchlight.R;

/**
 * Buttons of the rate dialog. Rate now and need to improve record the rating, so the dialog is not
 * shown again; later only closes it.
 */
public class RateDialogListener implements View.OnClickListener
{
  final Activity activity;
  private final Dialog dialog;

  public RateDialogListener(Activity activity, Dialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.rateNowTv:
      // Recorded before leaving the app, so the flag holds even if the store view fails to open.
      TorchPreferences.setRatingGiven(this.activity, true);
      this.dialog.dismiss();
      // storeUrl followed by the package name is opened as an ACTION_VIEW link. If no app can
      // handle it, the exception is caught and nothing else happens.
      try {
        this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.storeUrl + this.activity.getPackageName())));
      } catch (ActivityNotFoundException e) {
      }
      break;
    case R.id.laterTv:
      // Closes the dialog without recording a rating.
      this.dialog.dismiss();
      break;
    case R.id.needToImproveTv:
      TorchPreferences.setRatingGiven(this.activity, true);
      this.dialog.dismiss();
      break;
    }
  }
}
