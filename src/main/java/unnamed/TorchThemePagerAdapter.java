/*
 * FragmentPagerAdapter over a fixed fragment list. The manager keeps each page fragment once it is
 * created, so getItem runs only for pages that it does not hold yet.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prideno.torchlight.ui.activities.ThemeChangeActivity;

import java.util.ArrayList;

/**
 * Pager backed by the caller's fragment list, which is held rather than copied. Positions must
 * stay below its size.
 */
public class TorchThemePagerAdapter extends FragmentPagerAdapter
{
  final ThemeChangeActivity activity;
  private ArrayList fragments;

  public TorchThemePagerAdapter(ThemeChangeActivity activity, FragmentManager fragmentManager, ArrayList fragments)
  {
    super(fragmentManager);
    this.activity = activity;
    this.fragments = fragments;
  }

  @Override
  public int getCount()
  {
    return this.fragments.size();
  }

  @Override
  public Fragment getItem(int position)
  {
    // Cast needed because the list is raw; an index at or past the size throws.
    return (Fragment)this.fragments.get(position);
  }
}
