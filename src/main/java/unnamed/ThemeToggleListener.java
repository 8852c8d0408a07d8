/*
 * Saves the torch theme chosen with the toggle, marks the theme as changed and closes the
 * activity.
 */
package unnamed;

import android.widget.CompoundButton;

import com.prideno.torchlight.ui.activities.ThemeChangeActivity;

public class ThemeToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final ThemeChangeActivity activity;

  public ThemeToggleListener(ThemeChangeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    int page = ThemeChangeActivity.getThemePager(this.activity).getCurrentItem();
    // Page 0 gives theme 1 when checked and 2 when unchecked, and any other page gives the
    // reverse. For example, page 1 checked saves theme 2.
    if (isChecked)
    {
      if (page == 0)
        ThemeChangeActivity.setThemeIndex(this.activity, 1);
      else
        ThemeChangeActivity.setThemeIndex(this.activity, 2);
    }
    else if (page == 0)
      ThemeChangeActivity.setThemeIndex(this.activity, 2);
    else
      ThemeChangeActivity.setThemeIndex(this.activity, 1);
    TorchPreferences.setTorchTheme(this.activity, ThemeChangeActivity.getThemeIndex(this.activity));
    TorchPreferences.setThemeChanged(this.activity, true);
    this.activity.finish();
  }
}
