package unnamed;

import android.support.v4.app.Fragment;

import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;

import java.util.ArrayList;

/**
 * Pages come straight from the given list, so it must hold Fragment instances in page order.
 */
public class ThemePagerAdapter extends BasePagerAdapter {
    private ArrayList fragments;
    final CandleThemeChangeActivity activity;

    public ThemePagerAdapter(CandleThemeChangeActivity candleThemeChangeActivity, FragmentSwitcher fragmentSwitcher, ArrayList arraylist) {
        super(fragmentSwitcher);
        activity = candleThemeChangeActivity;
        fragments = arraylist;
    }

    @Override
    public Fragment getItem(int i) {
        // Throws if the element at i is not a Fragment.
        return (Fragment)fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
