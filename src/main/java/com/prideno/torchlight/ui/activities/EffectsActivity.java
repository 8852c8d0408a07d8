/*
 * Shows a full-screen looping frame animation with optional looping audio. The "effect_type" extra
 * picks the effect: 1 gives red/blue police frames in landscape, 2 gives eight disco frames in
 * portrait. onCreate reads the type, loads the frame speed from TorchPreferences, prepares the
 * audio, wires the views and starts a countdown thread. onResume registers the flash-status
 * receiver, builds and starts the animation, stores a running-activity code and starts audio if
 * the siren toggle is checked; onPause reverses the receiver, animation and audio steps, and
 * onDestroy releases the player. Listener and runnable classes built with this activity read and
 * change its private state (countdown, speed, countdown thread, handler, bars, popup) through the
 * static accessors at the end.
 */
package com.prideno.torchlight.ui.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.prideno.torchlight.R;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.CountdownRunnable;
import unnamed.EffectToggleListener;
import unnamed.EffectsClickListener;
import unnamed.EffectsFlashStatusReceiver;
import unnamed.EffectsItemClickListener;
import unnamed.FlashUtils;
import unnamed.HideDialogRunnable;
import unnamed.MediaErrorListener;
import unnamed.SirenListAdapter;
import unnamed.TorchPreferences;

/**
 * Full-screen police and disco light effects with optional audio
 */
public class EffectsActivity extends FragmentActivity {

	/**
	 * Value of the "effect_type" extra: 1 is police and 2 is disco. Any other value, including the
	 * default 0, sets no speed, sound or animation.
	 */
	private int effectType;
	/**
	 * Image view whose background holds the running AnimationDrawable.
	 */
	private ImageView effectImage;
	/**
	 * Current frame animation. onPause sets it to null, so onWindowFocusChanged only restarts one
	 * that a start method has built since.
	 */
	private AnimationDrawable animationDrawable;

	//Countdown shared with the background runnable; the siren menu opens only while it is at least 2
	private int countdown = 5;

	//Frame duration in milliseconds for the current effect
	private int speed;

	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper;
	 * getHandler hands it to helper classes.
	 */
	private Handler handler = new Handler();
	/**
	 * Null until playSound first runs and again after releasePlayer. playSound may swap in a
	 * different instance.
	 */
	private MediaPlayer mediaPlayer;

	/**
	 * onTouchEvent treats null as "no countdown running" and starts a new thread;
	 * setCountdownThread lets other classes change it.
	 */
	private Thread countdownThread;     //Background thread running countdownRunnable
	/**
	 * Its checked state, first loaded from TorchPreferences.isVolumeOn, decides in onResume
	 * whether audio starts.
	 */
	public ToggleButton sirenToggle;
	/**
	 * Most recent siren menu built by showSirenMenu, available through getPopupWindow.
	 */
	private PopupWindow popupWindow;

	//Views from main layout
	private View titleBar;
	/**
	 * Slides in from the bottom together with titleBar from the top on a qualifying touch.
	 */
	private View optionsBar;
	/**
	 * All three speed layouts share clickListener.
	 */
	private View slowLayout;
	private View fastLayout;
	private View mediumLayout;

	//Audio selection buttons for disco and police lights only
	private ImageView selectAudioButton;
	/**
	 * onResume shows this and hides selectAudioButton for police only; for disco neither
	 * visibility is changed here.
	 */
	private ImageView selectSirenButton;

	public boolean playing = false;

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives the toggle broadcast
	 * while the activity is resumed.
	 */
	private EffectsFlashStatusReceiver flashStatusReceiver = new EffectsFlashStatusReceiver(this, null);
	
	/**
	 * A single instance, reused by every countdown thread this class creates.
	 */
	private Runnable countdownRunnable = new CountdownRunnable(this);

	/**
	 * Not posted in this class; other classes get it through getTimerRunnable.
	 */
	private Runnable timerRunnable = new HideDialogRunnable(this);

	/**
	 * Attached to sirenToggle in initViews before setChecked runs.
	 */
	CompoundButton.OnCheckedChangeListener checkedChangeListener = new EffectToggleListener(this);

	View.OnClickListener clickListener = new EffectsClickListener(this);
	
	/**
	 * Scale bitmap to provided height and width
	 * @param resources application resources
	 * @param resId resource id
	 * @param imageWidth expected image with
	 * @param imageHeight expected image height
	 * @return bitmap
	 */
	public static Bitmap decodeSampledBitmap(Resources resources, int resId, int imageWidth, int imageHeight) {
		// Two passes: the first decode sets inJustDecodeBounds, so it only fills outWidth and
		// outHeight and allocates no pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		// Uses the bounds from the first pass; the second decode then returns a bitmap reduced by
		// this factor.
		options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeResource(resources, resId, options);
	}

	/**
	 * Example: a 4000x3000 image (width x height) asked for at 500x400 gives halves 2000 and 1500.
	 * The loop doubles to 2 (1000>500, 750>400), then to 4 (500... halfWidth/2=1000>500,
	 * halfHeight/2=750>400), and stops at 4 because 1500/4=375 is not above 400. The image decodes
	 * at 1000x750.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 when the image already fits inside the requested size in both dimensions.
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}
	
/**
 * Create scaled drawable from resource ID
 * @param resId resource id
 * @param imageWidth expected image with
 * @param imageHeight expected image height
 * @return bitmap drawable
 */
	private static Drawable createScaledDrawable(int resId, Context context, int imageWidth, int imageHeight) {
		// The bitmap is wrapped with the app resources, so the drawable gets the display density.
		Bitmap bitmap = decodeSampledBitmap(context.getResources(), resId, imageWidth, imageHeight);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	@Override
	public void onBackPressed() {
		// Clears the running-activity code to 0 before refreshing widgets and stopping the widget
		// service, so the widgets see the effect as ended.
		TorchPreferences.setRunningActivity(this, 0);
		FlashUtils.updateWidgets(this);
		FlashUtils.stopWidgetService(this);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before super.onCreate and setContentView; it cannot be
		// requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is absent, which matches neither branch below.
		effectType = getIntent().getIntExtra("effect_type", 0);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.effects_layout);
		effectImage = (ImageView) findViewById(R.id.effectsImageView);

		if (effectType == 1) { //police lights
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			speed = TorchPreferences.getPoliceLightSpeed(this);
			// playSound only prepares the player; playback begins in onResume through setPlaying.
			playSound("police");
		} else if (effectType == 2) { //disco lights
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			speed = TorchPreferences.getDiscoLightSpeed(this);
			// The stored value goes to playSound: "disco" selects the built-in track, and any
			// other string is treated as a file path.
			playSound(TorchPreferences.getDiscoAudio(this));
		}

		initViews();
		
		// For an unknown effect type speed stays 0, which matches no case, so all speed underlines
		// stay hidden.
		updateSpeedLabels(speed);
	}

	private void initViews(){
		titleBar = findViewById(R.id.titleBar);
		optionsBar = findViewById(R.id.optionsBar);
		
		sirenToggle = (ToggleButton) findViewById(R.id.sirenToggleButton);
		slowLayout = findViewById(R.id.slowTextViewLayout);
		fastLayout = findViewById(R.id.fastTextViewLayout);
		mediumLayout = findViewById(R.id.mediumTextViewLayout);
		
		fastLayout.setOnClickListener(clickListener);
		mediumLayout.setOnClickListener(clickListener);
		slowLayout.setOnClickListener(clickListener);

		//Volume settings (with toggle button)
		sirenToggle.setOnCheckedChangeListener(checkedChangeListener);
		
		boolean isPlaying = TorchPreferences.isVolumeOn(this);
		sirenToggle.setChecked(isPlaying);
		
		//Audio selection buttons
		selectAudioButton = (ImageView)findViewById(R.id.selectAudio);
		selectAudioButton.setOnClickListener(clickListener);
		
		selectSirenButton = (ImageView)findViewById(R.id.selectPoliceSiren);
		selectSirenButton.setOnClickListener(clickListener);
		
		//Start background countdown
		countdownThread=new Thread(countdownRunnable);
		// The field countdown starts at 5 for this first run.
		countdownThread.start();
	}

	/**
	 * Prepare effect audio
	 * @param sirenType "disco", "police" or a path to a custom audio file
	 */
	public void playSound(String sirenType) {
		//If already running, stop first
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		} else {
			// First call only; later calls reuse or replace the existing player.
			mediaPlayer = new MediaPlayer();
		}

		// MediaPlayer.create returns an already prepared player, so the built-in sounds can start
		// directly. Only a custom path needs setDataSource and prepare.
		// The built-in sounds replace the player, so the stopped one is released first.
		if (sirenType.equals("disco")) { //default disco
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, R.raw.disco);
		} else if (sirenType.equals("police")) { //default police siren

			mediaPlayer.release();
			// The stored index picks one of four raw siren resources.
			int index = TorchPreferences.getPoliceSirenType(this);
			switch (index) {
			case 0: mediaPlayer = MediaPlayer.create(this, R.raw.three_d_police_siren);break;
			case 1: mediaPlayer = MediaPlayer.create(this, R.raw.three_d_police_siren_loud);break;
			case 2: mediaPlayer = MediaPlayer.create(this, R.raw.police_siren_1);break;
			case 3: mediaPlayer = MediaPlayer.create(this, R.raw.police_siren_2);break;
			// An unknown siren index leaves a new player with no data source.
			default:
					mediaPlayer = new MediaPlayer();
					break;
			}

		} else { //custom audio from file path
			
			/**
			 * To handle error in case mediaplayer goes to error state
			 */
			mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
			
			// Failures are caught and logged here. Only SecurityException and IOException also
			// show a toast.
			try{
				mediaPlayer.setDataSource(sirenType);  //keep it in try catch
				mediaPlayer.prepare(); //keep it in try catch
				
			}catch(IllegalArgumentException e){
				e.printStackTrace();
				Log.e("EffectsActivity", "IllegalArgumentException");
				
			}catch(SecurityException e){
				e.printStackTrace();
				Log.d("EffectsActivity", "SecurityException");
				Toast.makeText(this, "File can not be readable", Toast.LENGTH_SHORT).show();
			}catch(IllegalStateException e){
				e.printStackTrace();
				Log.d("EffectsActivity", "IllegalStateException");
			}catch(IOException e) {
				e.printStackTrace();
				Log.d("EffectsActivity", "IOException");
				Toast.makeText(this, "Inavalid audio file", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Play sound
	 * @param play
	 */
	public void setPlaying(boolean play) {
		// Starts only when play is true and the player is not already playing; false does nothing,
		// because pausing is pausePlayback's job. Looping is set on each start so the sound
		// repeats until paused.
		if (mediaPlayer != null && play && !mediaPlayer.isPlaying()) {
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
	}
	
	/**
	 * Pause sound if it's running 
	 */
	public void pausePlayback(){
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * Release audio player
	 */
	public void releasePlayer(){
		// Nulling the field afterwards makes setPlaying and pausePlayback skip it, and makes the
		// next playSound create a new player.
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer=null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the running-activity code, as onBackPressed does, for exits that do not pass
		// through it.
		TorchPreferences.setRunningActivity(this, 0);
		releasePlayer();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Matches the registerReceiver call in onResume; the two must stay paired.
		unregisterReceiver(flashStatusReceiver);
		if (animationDrawable != null) {
			animationDrawable.stop();
			// Cleared so that a focus change while paused does not restart the stopped animation.
			animationDrawable = null;
		}
		pausePlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(flashStatusReceiver, new IntentFilter("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF"));
		
		//Set brightness
		int brightness = 100;
		// 100 becomes a window screenBrightness of 1.0f, the maximum.
		setScreenBrightness(brightness);
		
		if (effectType == 1) {
			startRedBlueFlash(speed);
			selectAudioButton.setVisibility(View.GONE);
			selectSirenButton.setVisibility(View.VISIBLE);
			// Running-activity codes: 3 police, 4 disco, 0 none. onBackPressed and onDestroy clear
			// the code.
			TorchPreferences.setRunningActivity(this, 3);
		} else if( effectType == 2 ) {
			startDiscoFlash(speed);
			TorchPreferences.setRunningActivity(this, 4);
		}

		//Play sound according to playing flag
		setPlaying(sirenToggle.isChecked());
		
		//Update widgets running state
		FlashUtils.updateWidgets(getApplicationContext());
		// Runs after the widgets are updated, so they already reflect the stored code.
		FlashUtils.startWidgetService(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println("EffectsActivity.onTouchEvent()");
		// A touch with no countdown thread held slides both bars in and restarts the countdown
		// from 5. A touch while one is held sets countdown to 0, which keeps showSirenMenu from
		// opening.
		if(event.getAction() ==MotionEvent.ACTION_DOWN && event.getAction()!=MotionEvent.ACTION_POINTER_DOWN){
			System.out.println("EffectsActivity.onTouchEvent() inside");
			// A new Thread is created because a Thread object can be started only once; the same
			// countdownRunnable is reused.
			if(countdownThread ==null){
				countdown = 5;				
				slideFromTop(titleBar);
				slideFromBottom(optionsBar);
				countdownThread=new Thread(countdownRunnable);
				countdownThread.start();
			} else {
				countdown = 0;
			}
		}
		// The event still goes to the default handling.
		return super.onTouchEvent(event);
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Restarts the current animation on every focus change, whether focus is gained or lost,
		// as long as one exists.
		if (animationDrawable != null) {
			animationDrawable.setOneShot(false);
			animationDrawable.start();
		}
	}

/**
 * Red and blue color flashing for police siren mode
 * @param duration
 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startRedBlueFlash(int duration) {
		// Stores the speed field, not the duration argument, so callers update speed (setSpeed)
		// before calling.
		TorchPreferences.setPoliceLightSpeed(this, speed);
		if (animationDrawable != null) {
			// Stops the previous animation before it is replaced, so two never run on the same
			// view.
			animationDrawable.stop();
			animationDrawable = null;
		}
		animationDrawable = new AnimationDrawable();

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Half the screen is the decode target. Example: 1080x1920 gives 540x960, and each frame
		// is reduced by the largest power of two that keeps its halved size above this.
		int imageWidth = metrics.widthPixels / 2;
		int imageHeight = metrics.heightPixels / 2;

		Drawable blue = createScaledDrawable(R.drawable.blue_light, this, imageWidth, imageHeight);
		Drawable red = createScaledDrawable(R.drawable.red_light, this, imageWidth, imageHeight);

		// Each frame shows for duration ms. Example: 500 gives one red-and-blue cycle per second.
		animationDrawable.addFrame(blue, duration);
		animationDrawable.addFrame(red, duration);

		// setBackground exists from API 16 on; older versions use setBackgroundDrawable. The
		// TargetApi annotation covers the newer call.
		if (FlashUtils.supportsJellyBean()) {
			effectImage.setBackground(animationDrawable);
		} else {
			effectImage.setBackgroundDrawable(animationDrawable);
		}
		animationDrawable.setOneShot(false);
		animationDrawable.start();
	}

	/**
	 * Flashing 8 colored lights for disco
	 * @param duration
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startDiscoFlash(int duration) {
		// Stores the speed field as the disco speed, like startRedBlueFlash does for police.
		TorchPreferences.setDiscoLightSpeed(this, speed);
		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
		animationDrawable = new AnimationDrawable();

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int imageWidth = metrics.widthPixels / 2;
		int imageHeight = metrics.heightPixels / 2;

		Drawable one = createScaledDrawable(R.drawable.disco1, this, imageWidth, imageHeight);
		Drawable two = createScaledDrawable(R.drawable.disco2, this, imageWidth, imageHeight);
		Drawable three = createScaledDrawable(R.drawable.disco3, this, imageWidth, imageHeight);
		Drawable four = createScaledDrawable(R.drawable.disco4, this, imageWidth, imageHeight);
		Drawable five = createScaledDrawable(R.drawable.disco5, this, imageWidth, imageHeight);
		Drawable six = createScaledDrawable(R.drawable.disco6, this, imageWidth, imageHeight);
		Drawable seven = createScaledDrawable(R.drawable.disco7, this, imageWidth, imageHeight);
		Drawable eight = createScaledDrawable(R.drawable.disco8, this, imageWidth, imageHeight);

		// Eight frames of duration ms each. Example: 300 gives a full cycle of 2400 ms.
		animationDrawable.addFrame(one, duration);
		animationDrawable.addFrame(two, duration);
		animationDrawable.addFrame(three, duration);
		animationDrawable.addFrame(four, duration);
		animationDrawable.addFrame(five, duration);
		animationDrawable.addFrame(six, duration);
		animationDrawable.addFrame(seven, duration);
		animationDrawable.addFrame(eight, duration);

		if (FlashUtils.supportsJellyBean()) {
			effectImage.setBackground(animationDrawable);
		} else {
			effectImage.setBackgroundDrawable(animationDrawable);
		}

		animationDrawable.setOneShot(false);
		animationDrawable.start();
	}

	/**
	 * Takes a percent and sets window brightness as a fraction. Example: 100 gives 1.0f; 0 is
	 * raised to 1, giving 0.01f instead of 0.
	 */
	private void setScreenBrightness(int brightness){
		if(brightness==0){
			brightness = 1;
		}
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = (float)brightness/100;
		getWindow().setAttributes(layoutParams);
	}

	/**
	 * Slide view from top
	 * @param view
	 */
	public void slideFromTop(View view) {

		// Starts one view height above its place and moves to it over 500 ms. fillAfter is false,
		// and the view is made visible at the moment the animation starts.
		TranslateAnimation animate = new TranslateAnimation(0,0,-view.getHeight(),0);
		animate.setDuration(500);
		animate.setFillAfter(false);
		view.startAnimation(animate);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Slide view to top
	 * @param view
	 */
	public void slideToTop(View view) {

		// Moves up by its own height over 500 ms, then the view is set to GONE.
		TranslateAnimation animate = new TranslateAnimation(0,0,0,-view.getHeight());
		animate.setDuration(500);
		animate.setFillAfter(false);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}
	
	/**
	 * Slide view from bottom
	 * @param view
	 */
	public void slideFromBottom(View view) {

		// Mirror of slideFromTop: starts one height below its place.
		TranslateAnimation animate = new TranslateAnimation(0,0,view.getHeight(),0);
		animate.setDuration(500);
		animate.setFillAfter(false);
		view.startAnimation(animate);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Slide view to bottom
	 * @param view
	 */
	public void slideToBottom(View view) {

		// Mirror of slideToTop: moves down by its height, then the view is set to GONE.
		TranslateAnimation animate = new TranslateAnimation(0,0, 0, view.getHeight());
		animate.setDuration(500);
		animate.setFillAfter(false);
		view.startAnimation(animate);
		view.setVisibility(View.GONE);
	}

	public void showSirenMenu(View anchor)
	{
		if(countdown>=2)     //Menu is enabled only while the countdown is at least 2
		{
			// A new popup and list are built on every allowed call; the previous one is not
			// reused.
			popupWindow=new PopupWindow(this);
			LayoutInflater layoutInflater=getLayoutInflater();
			View layout=layoutInflater.inflate(R.layout.police_siren_layout, null);
			popupWindow.setContentView(layout);
			popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
			float density = getResources().getDisplayMetrics().density;
			// 250 dp divided by 1.5, about 167 dp. Example: density 2.0 gives 333 px.
			float widthFloat = (250.0f * density)/1.5f;
			int widthInt = (int)widthFloat;
			popupWindow.setWidth(widthInt);

			ArrayList listItems = FlashUtils.getSirenOptions();

			SirenListAdapter adapter = new SirenListAdapter(this, listItems);
			ListView lv = (ListView)layout.findViewById(R.id.policeSirenListView);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new EffectsItemClickListener(this));
			// Outside touches and focus let the popup close on a tap elsewhere; the transparent
			// background set below keeps a background drawable present for that.
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);  
			//Clear the default translucent background
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			int [] location = new int[2];
			anchor.getLocationInWindow(location);
			// Placed 50 dp left of the anchor's left edge, directly below the anchor's bottom edge
			// in window coordinates.
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0]-FlashUtils.dpToPx(50, this), location[1]+anchor.getHeight());
		}
	}

	/**
	 * Hides all three underline views, then shows one for the matching speed: 300 or 330 is fast,
	 * 500 or 501 is medium, 700 or 1000 is slow. Any other value leaves all three hidden.
	 */
	private void updateSpeedLabels(int speed){
		View fast = findViewById(R.id.fastTextViewul);
		View medium = findViewById(R.id.mediumTextViewul);
		View slow = findViewById(R.id.slowTextViewul);
		
		fast.setVisibility(View.GONE);
		medium.setVisibility(View.GONE);
		slow.setVisibility(View.GONE);
		
		switch (speed) {
		case 300 :
		case 330 :
			fast.setVisibility(View.VISIBLE);
			break;
		case 500 :
		case 501 :
			medium.setVisibility(View.VISIBLE);
			break;
		case 700 :
		case 1000 :
			slow.setVisibility(View.VISIBLE);
			break;
		default :
				break;
		}
	}

	
	/**
	 * These static accessors give outside classes access to private state without checks. setSpeed
	 * alone restarts nothing, so callers follow it with a start method and updateSpeedLabels.
	 */
	public static ImageView getSelectSirenButton(EffectsActivity effectsActivity) {
		return effectsActivity.selectSirenButton;
	}

	public static int getCountdown(EffectsActivity effectsActivity) {
		return effectsActivity.countdown;
	}
	public static PopupWindow getPopupWindow(EffectsActivity effectsActivity) {
		return effectsActivity.popupWindow;
	}
	public static int getSpeed(EffectsActivity effectsActivity) {
		return effectsActivity.speed;
	}

	public static View getTitleBar(EffectsActivity effectsActivity) {
		return effectsActivity.titleBar;
	}

	public static Thread getCountdownThread(EffectsActivity effectsActivity) {
		return effectsActivity.countdownThread;
	}

	public static Runnable getCountdownRunnable(EffectsActivity effectsActivity) {
		return effectsActivity.countdownRunnable;
	}

	public static Runnable getTimerRunnable(EffectsActivity effectsActivity) {
		return effectsActivity.timerRunnable;
	}

	public static View getOptionsBar(EffectsActivity effectsActivity) {
		return effectsActivity.optionsBar;
	}

	public static Handler getHandler(EffectsActivity effectsActivity) {
		return effectsActivity.handler;
	}

	public static int  getEffectType(EffectsActivity effectsActivity) {
		return effectsActivity.effectType;
	}

	/**
	 * Setting null lets the next ACTION_DOWN in onTouchEvent start a fresh countdown.
	 */
	public static void setCountdownThread(EffectsActivity effectsActivity, Thread countdownThread) {
		effectsActivity.countdownThread = countdownThread;
	}

	/**
	 * Values of 2 or more let showSirenMenu open.
	 */
	public static void setCountdown(EffectsActivity effectsActivity, int countdown){
		effectsActivity.countdown = countdown;
	}

	/**
	 * Wrapper for the private start method, which also saves the speed field to preferences.
	 */
	public static void startRedBlueFlash(EffectsActivity effectsActivity, int speed){
		effectsActivity.startRedBlueFlash(speed);
	}
	public static void updateSpeedLabels(EffectsActivity effectsActivity, int speed){
		effectsActivity.updateSpeedLabels(speed);
	}

	public static void startDiscoFlash(EffectsActivity effectsActivity, int speed){
		effectsActivity.startDiscoFlash(speed);
	}

	public static void setSpeed(EffectsActivity effectsActivity, int speed){
		effectsActivity.speed = speed;
	}


}
