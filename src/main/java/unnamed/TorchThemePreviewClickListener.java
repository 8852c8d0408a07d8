/*
 * Click listener that sends its fixed theme number to the host activity's checkThemeBox.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.ui.activities.ThemeChangeActivity;

/**
 * Tapping a preview checks this theme in the host, which must be a ThemeChangeActivity.
 */
public class TorchThemePreviewClickListener
  implements View.OnClickListener
{
  final ThemeFragment fragment;
  /**
   * Fixed when the listener is built, one per preview.
   */
  private int theme;

  public TorchThemePreviewClickListener(ThemeFragment fragment, int theme)
  {
    this.fragment = fragment;
    this.theme = theme;
  }

  @Override
  public void onClick(View view)
  {
    ((ThemeChangeActivity)fragment.getActivity()).checkThemeBox(this.theme);
  }
}
