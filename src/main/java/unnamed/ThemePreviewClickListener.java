/*
 * Each preview image gets its own listener holding that page's theme index. A click passes the
 * index to the hosting CandleThemeChangeActivity's markChecked.
 */
package unnamed;

import android.view.View;

import com.prideno.torchlight.ui.activities.CandleThemeChangeActivity;

public class ThemePreviewClickListener implements View.OnClickListener {
    final ThemePreviewFragment fragment;
    private int themeIndex;

    public ThemePreviewClickListener(ThemePreviewFragment themePreviewFragment, int candle) {
        fragment = themePreviewFragment;
        themeIndex = candle;
    }

    @Override
    public void onClick(View view) {
        ((CandleThemeChangeActivity)fragment.getActivity()).markChecked(themeIndex);
    }
}
