package unnamed;

import android.support.v4.view.ViewPager;

import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;

/**
 * Only page selection matters here; it refreshes the shown selection. Scroll callbacks do nothing.
 */
public class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    final CandleThemeChangeActivity activity;

    public ThemePageChangeListener(CandleThemeChangeActivity candleThemeChangeActivity) {
        activity = candleThemeChangeActivity;
    }

    @Override
    public void onPageSelected(int i) {
        activity.showSelection(i);
    }

    @Override
    public void onPageScrolled(int i, float f, int j) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
