/*
 * When the theme check box is checked, saves the pager's current page as the selected candle
 * theme, in both the activity and preferences. It then locks the box and closes the theme screen;
 * unchecking does nothing. If the activity's source code is 1000, it also starts CandleActivity.
 */
package unnamed;

import android.content.Intent;
import android.widget.CompoundButton;

import com.prideno.torchlight.ui.activities.CandleActivity;
import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;

public class ThemeSelectListener implements CompoundButton.OnCheckedChangeListener {
    final CandleThemeChangeActivity activity;

    public ThemeSelectListener(CandleThemeChangeActivity candleThemeChangeActivity) {
        activity = candleThemeChangeActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int page = CandleThemeChangeActivity.getThemePager(activity).getCurrentItem();
        if (isChecked) {
            // Pages 0 to 4 set the same number as the theme. Any other page leaves the activity's
            // selected theme unchanged, but the page number is still saved below.
            if (page == 0)
                CandleThemeChangeActivity.setSelectedTheme(activity, 0);
            else
            if (page == 1)
                CandleThemeChangeActivity.setSelectedTheme(activity, 1);
            else
            if (page == 2)
                CandleThemeChangeActivity.setSelectedTheme(activity, 2);
            else
            if (page == 3)
                CandleThemeChangeActivity.setSelectedTheme(activity, 3);
            else
            if (page == 4)
                CandleThemeChangeActivity.setSelectedTheme(activity, 4);
            TorchPreferences.setCandleTheme(activity, page);
            // Made unclickable, so the box cannot be toggled again while the activity finishes.
            compoundButton.setClickable(false);
            // finish only marks the activity to close; the startActivity below still runs from it.
            activity.finish();
            if (CandleThemeChangeActivity.getSourceCode(activity) == 1000) {
                Intent intent = new Intent(activity, CandleActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
