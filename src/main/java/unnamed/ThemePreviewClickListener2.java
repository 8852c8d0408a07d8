package unnamed;

import android.view.View;

import com.prideno.torchlight.ui.activities.ThemeChangeActivity;

/**
 * Tapping a preview checks this theme in the host, which must be a ThemeChangeActivity.
 */
public class ThemePreviewClickListener2
  implements View.OnClickListener
{
  final ThemeFragment fragment;
  private int theme;

  public ThemePreviewClickListener2(ThemeFragment paramThemeFragment, int paramInt)
  {
    this.fragment = paramThemeFragment;
    this.theme = paramInt;
  }

  @Override
  public void onClick(View paramView)
  {
    ((ThemeChangeActivity)fragment.getActivity()).checkThemeBox(this.theme);
  }
}
