/*
 * Serves theme pager pages from a fragment list supplied by the caller. getItem casts the entry at
 * the given index to Fragment, and getCount is the list size. The list is held by reference, not
 * copied.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;

import java.util.ArrayList;

public class ThemePagerAdapter extends FragmentPagerAdapter {
    private ArrayList fragments;
    final CandleThemeChangeActivity activity;

    public ThemePagerAdapter(CandleThemeChangeActivity candleThemeChangeActivity, FragmentManager fragmentManager, ArrayList fragments) {
        super(fragmentManager);
        activity = candleThemeChangeActivity;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment)fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
