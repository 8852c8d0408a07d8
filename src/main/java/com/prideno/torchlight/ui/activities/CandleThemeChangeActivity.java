/*
 * Lets the user page through five candle theme previews in a ViewPager. A row of five markers
 * shows the current page, and a checkbox shows whether that page is the saved theme. The saved
 * theme is read from preferences in onCreate, and the pager opens on it. Page changes and checkbox
 * changes go to ThemePageChangeListener and ThemeSelectListener. Static accessors expose the
 * pager, selected theme and source code to other classes. When opened from the candle screen with
 * code 1000, back restarts the candle activity.
 */
package com.prideno.torchlight.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prideno.torchlight.R;

import java.util.ArrayList;

import unnamed.ThemePageChangeListener;
import unnamed.ThemePagerAdapter;
import unnamed.ThemePreviewFragment;
import unnamed.ThemeSelectListener;
import unnamed.TorchPreferences;

public class CandleThemeChangeActivity extends FragmentActivity implements OnClickListener {

    /**
     * Static accessors read or set the fields of the given instance.
     */
    public static ViewPager getThemePager(CandleThemeChangeActivity activity) {
        return activity.themePager;
    }

    public static void setSelectedTheme(CandleThemeChangeActivity activity, int index) {
        activity.selectedTheme = index;
    }

    public static int getSourceCode(CandleThemeChangeActivity activity) {
        return activity.sourceCode;
    }


    //selection markers for the five candle themes
    private ImageView candleImage1, candleImage2, candleImage3, candleImage4, candleImage5;

    /**
     * selectedTheme holds the saved theme index; sourceCode holds the caller's extra and is 0 when
     * the extra is absent.
     */
    private int selectedTheme, sourceCode;
    private ArrayList themeList;
    private PagerAdapter pagerAdapter;
    private CheckBox candleCheckBox;
    private ViewPager themePager;

    private void findCandleViews() {
        candleImage1 = (ImageView) findViewById(R.id.candle1);
        candleImage2 = (ImageView) findViewById(R.id.candle2);
        candleImage3 = (ImageView) findViewById(R.id.candle3);
        candleImage4 = (ImageView) findViewById(R.id.candle4);
        candleImage5 = (ImageView) findViewById(R.id.candle5);
        candleCheckBox = (CheckBox) findViewById(R.id.candleCheckBox);
    }

    private void populateThemes() {
        // Fragments are added in index order 0 to 4, so a pager position equals a theme index.
        themeList.add(ThemePreviewFragment.newInstance(0));
        themeList.add(ThemePreviewFragment.newInstance(1));
        themeList.add(ThemePreviewFragment.newInstance(2));
        themeList.add(ThemePreviewFragment.newInstance(3));
        themeList.add(ThemePreviewFragment.newInstance(4));
    }

    public void showSelection(int position) {

        // The listener is detached while the checkbox is set from code, so setChecked does not
        // fire a selection; it is reattached at the end.
        candleCheckBox.setOnCheckedChangeListener(null);

        candleImage1.setImageResource(R.drawable.unselected);
        candleImage2.setImageResource(R.drawable.unselected);
        candleImage3.setImageResource(R.drawable.unselected);
        candleImage4.setImageResource(R.drawable.unselected);
        candleImage5.setImageResource(R.drawable.unselected);
        // Positions outside 0–4 leave all five markers unselected.
        switch (position) {
            case 0:
                candleImage1.setImageResource(R.drawable.selected);
                break;
            case 1:
                candleImage2.setImageResource(R.drawable.selected);
                break;
            case 2:
                candleImage3.setImageResource(R.drawable.selected);
                break;
            case 3:
                candleImage4.setImageResource(R.drawable.selected);
                break;
            case 4:
                candleImage5.setImageResource(R.drawable.selected);
                break;
            default:
                break;
        }
        // On the saved theme the box is checked and made unclickable, so it cannot be unchecked;
        // other pages show it unchecked and clickable.
        if (selectedTheme == position) {
            candleCheckBox.setChecked(true);
            candleCheckBox.setClickable(false);
        } else {
            candleCheckBox.setChecked(false);
            candleCheckBox.setClickable(true);
        }
        candleCheckBox.setOnCheckedChangeListener(new ThemeSelectListener(this));
    }

    public void markChecked(int position) {
        // The position is ignored; checking with the listener attached fires it.
        candleCheckBox.setChecked(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The base call finishes this screen first, then the candle screen is restarted only for
        // code 1000.
        if (sourceCode == 1000) {
            this.startActivity(new Intent(this, CandleActivity.class));
        }

    }

    @Override
    public void onClick(View v) {
        // A tap on the pager's parent checks the box, which fires the attached listener.
        candleCheckBox.setChecked(true);
        System.out.println("CandleThemeChangeActivity.onClick()");
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate; a missing extra leaves sourceCode at 0.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                sourceCode = bundle.getInt("fromCandleActivity");
            }
        }

        // Window features are requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candle_theme_change);

        selectedTheme = TorchPreferences.getCandleTheme(this);
        findCandleViews();

        themeList = new ArrayList();
        populateThemes();

        themePager = (ViewPager) findViewById(R.id.pager);
        findViewById(R.id.pager_parent).setOnClickListener(this);

        pagerAdapter = new ThemePagerAdapter(this, getSupportFragmentManager(), themeList);
        themePager.setAdapter(pagerAdapter);
        themePager.setOnPageChangeListener(new ThemePageChangeListener(this));

        // Opens on the saved theme and draws its markers; showSelection also attaches the checkbox
        // listener.
        themePager.setCurrentItem(selectedTheme);
        showSelection(selectedTheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The checkbox listener is attached again on each resume.
        candleCheckBox.setOnCheckedChangeListener(new ThemeSelectListener(this));
    }
}
