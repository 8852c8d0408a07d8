/*
 * Pager listener that passes each newly selected page index to
 * ThemeChangeActivity.updateThemeSelection and ignores scroll events.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.prideno.torchlight.ui.activities.ThemeChangeActivity;

/**
 * Only page selection is acted on. The new position goes to the activity to update its theme
 * choice.
 */
public class TorchThemePageChangeListener implements ViewPager.OnPageChangeListener
{
  final ThemeChangeActivity activity;

  public TorchThemePageChangeListener(ThemeChangeActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

@Override
public void onPageSelected(int position)
{
    // ViewPager calls this for swipes and for setCurrentItem alike, so the activity sees every
    // change of page.
    this.activity.updateThemeSelection(position);
  }
}
