/*
 * Dialog button handler that dismisses the dialog, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.prideno.torchlight.ui.activities.TorchLightActivity;

public class TorchDialogDismissListener
  implements DialogInterface.OnClickListener
{
  final TorchLightActivity activity;

  public TorchDialogDismissListener(TorchLightActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
