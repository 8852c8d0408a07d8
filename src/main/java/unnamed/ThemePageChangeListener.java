/*
 * Forwards page selection in the theme pager to the activity's showSelection with the new page
 * index. Scroll progress and scroll state changes are ignored.
 */
package unnamed;

import android.support.v4.view.ViewPager;

import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;

public class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    final CandleThemeChangeActivity activity;

    public ThemePageChangeListener(CandleThemeChangeActivity candleThemeChangeActivity) {
        activity = candleThemeChangeActivity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showSelection(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
