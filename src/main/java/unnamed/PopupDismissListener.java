/*
 * Clears the anchor view's tag when its popup is dismissed, so code that checks that tag finds
 * null.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

public class PopupDismissListener
  implements PopupWindow.OnDismissListener
{
  private final View anchorView;

  public PopupDismissListener(View anchorView)
  {
    this.anchorView = anchorView;
  }

  @Override
  public void onDismiss()
  {
    this.anchorView.setTag(null);
  }
}
