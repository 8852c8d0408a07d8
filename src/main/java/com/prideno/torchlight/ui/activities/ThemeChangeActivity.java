/*
 * Lets the user pick one of two torch themes by swiping a pager of two ThemeFragment pages and
 * ticking a checkbox. themeIndex is the stored theme, 1 or 2, while pager positions are 0 and 1;
 * updateThemeSelection maps between them to set the indicator images and checkbox. The page-change
 * and toggle listeners reach the pager and themeIndex through the static accessors.
 */
package com.prideno.torchlight.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.prideno.torchlight.R;

import java.util.ArrayList;

import unnamed.TorchThemePageChangeListener;
import unnamed.TorchThemePagerAdapter;
import unnamed.ThemeFragment;
import unnamed.ThemeToggleListener;
import unnamed.TorchPreferences;

public class ThemeChangeActivity extends FragmentActivity {

	private ImageView theme1ImageView, theme2ImageView;
	private CheckBox themeCheckBox;

	private int themeIndex;
	/**
	 * Holds the ThemeFragment pages in order, position 0 for theme 1 and position 1 for theme 2;
	 * the same list is handed to the adapter.
	 */
	private ArrayList themeList;
	private ViewPager themePager;

	// getters
	public static ViewPager getThemePager(ThemeChangeActivity instance) {
		return instance.themePager;
	}

	// setters
	public static void setThemeIndex(ThemeChangeActivity instance, int index) {
		instance.themeIndex = index;
	}

	// getters
	public static int getThemeIndex(ThemeChangeActivity instance) {
		return instance.themeIndex;
	}

	private void findViews() {

		theme1ImageView = (ImageView) findViewById(R.id.theme1Iv);

		theme2ImageView = (ImageView) findViewById(R.id.theme2Iv);

		themeCheckBox = (CheckBox) findViewById(R.id.themeCheckBox);
	}

	private void populateThemes() {
		themeList.add(ThemeFragment.newInstance(1));
		themeList.add(ThemeFragment.newInstance(2));
	}

	/**
	 * Page 0 pairs with theme 1 and page 1 with theme 2; the box is ticked only when the shown
	 * page is the stored theme, and any other position hides it.
	 */
	public void updateThemeSelection(int position) {

		// The listener is removed so the programmatic setChecked calls below don't reach
		// ThemeToggleListener, then reattached at the end.
		themeCheckBox.setOnCheckedChangeListener(null);

		if (position == 0) {
			themeCheckBox.setVisibility(View.VISIBLE);
			theme1ImageView.setBackgroundResource(R.drawable.selected);
			theme2ImageView.setBackgroundResource(R.drawable.unselected);
			if (themeIndex == 1) {
				themeCheckBox.setChecked(true);
			} else {
				themeCheckBox.setChecked(false);

			}
		} else if (position == 1) {
			themeCheckBox.setVisibility(View.VISIBLE);
			theme1ImageView.setBackgroundResource(R.drawable.unselected);
			theme2ImageView.setBackgroundResource(R.drawable.selected);
			if (themeIndex == 2) {
				themeCheckBox.setChecked(true);
			} else {
				themeCheckBox.setChecked(false);

			}
		} else {
			themeCheckBox.setVisibility(View.GONE);
			theme1ImageView.setBackgroundResource(R.drawable.unselected);
			theme2ImageView.setBackgroundResource(R.drawable.unselected);
		}

		themeCheckBox
				.setOnCheckedChangeListener(new ThemeToggleListener(this));

	}

	/**
	 * The position argument is ignored; ticking the box fires whatever listener is currently
	 * attached.
	 */
	public void checkThemeBox(int position) {
		themeCheckBox.setChecked(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_change);

		themeIndex = TorchPreferences.getTorchTheme(this);
		findViews();

		themeList = new ArrayList();
		populateThemes();
		themePager = (ViewPager) findViewById(R.id.pager);
		TorchThemePagerAdapter sectionsPagerAdapter = new TorchThemePagerAdapter(this,
				getSupportFragmentManager(), themeList);
		themePager.setAdapter(sectionsPagerAdapter);
		themePager.setOnPageChangeListener(new TorchThemePageChangeListener(this));

		// Theme 1 opens page 0; any other stored value opens page 1.
		themePager.setCurrentItem(themeIndex == 1 ? 0 : 1);
		updateThemeSelection(themeIndex == 1 ? 0 : 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh ThemeToggleListener replaces the one set during onCreate on every resume.
		themeCheckBox
				.setOnCheckedChangeListener(new ThemeToggleListener(this));
	}

}
