/*
 * Full-screen candle screen: a CandleRenderer draws on a surface view, while the background
 * switches between a lit and an unlit resource for the chosen theme. The theme index is read from
 * preferences at creation and kept in a static field, beside static tilt and candle-position
 * values this screen writes. Theme 1 is a lamp: a touch swaps two lamp images, and the sensor,
 * fade-out exit and touch hit box are skipped. For other themes, accelerometer readings update the
 * tilt values and a tap near the candle toggles the lit state. onResume registers a flash-toggle
 * receiver, records this screen as running activity 5 and starts the widget service; onPause and
 * onDestroy undo these.
 */
package com.prideno.torchlight.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prideno.torchlight.R;
import com.prideno.torchlight.candle.MySurfaceView;

import unnamed.CandleFlashStatusReceiver;
import unnamed.CandleRenderer;
import unnamed.FinishActivityTask;
import unnamed.FlashUtils;
import unnamed.TorchPreferences;

public class CandleActivity extends Activity implements SensorEventListener, OnClickListener {

    /**
     * Written only in onSensorChanged; being static, they keep their last value after this
     * activity is gone.
     */
    public static float tiltX;
    public static float tiltY;
    /**
     * Candle touch target as {x, y} in pixels, set in onCreate and rebuilt on each tap.
     */
    public static float[] candlePosition;
    /**
     * Read from preferences in onCreate; the value 1 selects the lamp mode throughout this class.
     */
    public static int themeIndex;

    private CandleRenderer renderer;
    /**
     * Starts lit; updateBackground picks the theme background when true and the fallback resource
     * when false.
     */
    private boolean lit = true;
    /**
     * Set on the first back press so the delayed finish is scheduled at most once.
     */
    private boolean exiting = false;
    private MySurfaceView surfaceView;
    private int screenWidth, screenHeight, audioBufferSize;
    private RelativeLayout rootLayout;
    private SensorManager sensorManager;
    private Handler handler;
    private final Runnable finishTask = new FinishActivityTask(this);
    private CandleFlashStatusReceiver flashStatusReceiver = new CandleFlashStatusReceiver(this, null);
    /**
     * Starts positive, so the first reading inside the ±5 band takes a positive tiltY.
     */
    private float previousTiltY = 0.1f;
    private double lastValue = 0;
    private boolean lampOn = true;
    private boolean hasStarted = false;

    // Y position of the touch area that switches the candle, derived from the renderer's candle top
    private float getSwitchYValue(float screenHeight) {
        // Stays 0 when no renderer exists yet.
        float switchY = 0.0f;
        if (renderer != null) {
            final float candleTop = renderer.getTopOffset();
            System.out.println("CandleActivity.getSwitchYValue() getCandleTop " + candleTop);
            // Reduces to |top| × H/2 + H/2; with top -0.4 and H 1920 that is 0.4 × 960 + 960 =
            // 1344 pixels.
            switchY = ((Math.abs(candleTop) * 100) / 1f * (screenHeight / 2f) / 100f) + screenHeight / 2f;
        }
        System.out.println("CandleActivity.getSwitchYValue() switchY " + switchY);

        return switchY;
    }

    private void updateBackground(View targetView) {
        System.out.println("CandleActivity.setBackGround()  " + themeIndex);
        if (getLit()) {
            targetView.setBackgroundResource(FlashUtils.getThemeBackground(themeIndex));
        } else {
            targetView.setBackgroundResource(FlashUtils.getFallbackColor(themeIndex));
        }
    }

    public void setLit(boolean lit) {
        this.lit = lit;
    }


    public boolean getLit() {
        return lit;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onBackPressed() {
        // Back clears the running-activity mark, redraws the widgets and stops the widget service
        // before deciding how to leave.
        TorchPreferences.setRunningActivity(this, 0);
        FlashUtils.updateWidgets(getApplicationContext());
        FlashUtils.stopWidgetService(this);
        if (themeIndex == 1)
            finish();
        else {
            // A lit candle is blown out and the screen finishes 800 ms later; an unlit one
            // finishes at once, and presses while exiting do nothing.
            if (!exiting) {
                exiting = true;
                if (!getLit())
                    finish();
                else {
                    setLit(false);
                    updateBackground(rootLayout);
                    if (handler != null)
                        handler.postDelayed(finishTask, 800);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_candle:
                Intent intent = new Intent(this, CandleThemeChangeActivity.class);
                // The extra 1000 makes the theme screen reopen this activity on back, since this
                // one finishes right after.
                intent.putExtra("fromCandleActivity", 1000);
                startActivity(intent);
                finish();
                break;
            case R.id.help_in_candle_activity:
                startActivity(new Intent(this, TransparentActivity.class));
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.candle_activity);
        rootLayout = (RelativeLayout) findViewById(R.id.relative);

        // The theme must be known before the background, surface ordering and touch mode are set
        // up.
        themeIndex = TorchPreferences.getCandleTheme(this);
        updateBackground(rootLayout);

        surfaceView = (MySurfaceView) findViewById(R.id.surface);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Themes other than 0 draw the surface above the window.
        if (themeIndex != 0)
            surfaceView.setZOrderOnTop(true);

        renderer = new CandleRenderer(this);
        surfaceView.setRenderer(renderer);

        if (themeIndex != 1) {

            System.out.println("CandleActivity.onCreate()       >>>>>>>>>>>>>>>>>>>>>>");
            updateBackground(rootLayout);

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;

            System.out.println("width..." + screenWidth + " height..." + screenHeight);
            // Candle x is the horizontal centre by integer division; y comes from offsetForMode
            // for the theme.
            candlePosition = new float[]{screenWidth / 2, FlashUtils.offsetForMode(screenHeight, themeIndex)};
            handler = new Handler();

            try {
                // Minimum recording buffer for 8 kHz mono 16-bit PCM; a failure is only logged and
                // the size stays 0.
                audioBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
            } catch (Exception e) {
                Log.e("TrackingFlow", "Exception", e);
            }
        } else {
            // The lamp mode starts with the lit lamp image and skips the screen size, handler and
            // audio setup.
            rootLayout.setBackgroundResource(R.drawable.lamp_on);
            lampOn = true;
        }
        findViewById(R.id.settings_candle).setOnClickListener(this);
        findViewById(R.id.help_in_candle_activity).setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TorchPreferences.setRunningActivity(this, 0);
        FlashUtils.updateWidgets(getApplicationContext());
        FlashUtils.stopWidgetService(this);
        if (themeIndex == 1)
            return;
        // Removes a pending delayed finish so it cannot run on a destroyed activity; the lamp mode
        // never posts one.
        if (handler != null)
            handler.removeCallbacks(finishTask);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so register and unregister stay balanced.
        unregisterReceiver(flashStatusReceiver);
        // Stops the render thread while hidden; onResume resumes it.
        surfaceView.onPause();
        if (themeIndex == 1)
            return;
        updateBackground(rootLayout);
        // The accelerometer listener is only registered for non-lamp themes, so only they
        // unregister it.
        sensorManager.unregisterListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(flashStatusReceiver, new IntentFilter("com.prideno.torchlight.action.ACTION_FLASH_TOGGLE_ON_OFF"));
        // Code 5 marks this screen as running while visible; onBackPressed and onDestroy reset it
        // to 0.
        TorchPreferences.setRunningActivity(this, 5);
        FlashUtils.updateWidgets(getApplicationContext());
        FlashUtils.startWidgetService(this);
        surfaceView.onResume();
        FlashUtils.setScreenBrightness(100, this);

        // The help overlay opens once when the flag is set, and clearing it stops it showing
        // again.
        if (TorchPreferences.isCandleCall(this)) {
            startActivity(new Intent(this, TransparentActivity.class));
            TorchPreferences.setCandleCall(this, false);
        }
        if (themeIndex == 1) {
            System.out.println("CandleActivity.onResume()       return ");
            return;
        }
        updateBackground(rootLayout);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (themeIndex == 1)
            return;
        float[] values = sensorEvent.values;
        if (values.length > 1) {
            if (Sensor.TYPE_ACCELEROMETER == sensorEvent.sensor.getType()) {

                // Inside the ±5 band tiltY keeps the previous sign with the Y magnitude; for
                // example, Y -3 after a positive tilt gives 3. Outside the band the X and Y axes
                // are swapped.
                if (values[1] < 5 && values[1] > -5) {
                    if (previousTiltY > 0)
                        //to capture candle tilt sense
                        tiltY = Math.abs(values[1]);
                    else
                        tiltY = -Math.abs(values[1]);
                    tiltX = values[0];
                } else {
                    tiltY = values[0];
                    tiltX = values[1];
                }
                // The sign stored here decides the sign of the next in-band reading.
                previousTiltY = tiltY;
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("CandleActivity.onTouchEvent() cccccccccccccccccccccccc ");
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (themeIndex != 1) {

                float touchX = event.getX();
                float touchY = event.getY();

                // Theme 0 takes Y from the renderer's candle top. Other themes use offsetForMode.
                if (themeIndex == 0) {
                    // Theme 0 recomputes y from the renderer on every tap, so the target follows
                    // the drawn candle.
                    candlePosition = new float[]{screenWidth / 2, getSwitchYValue(screenHeight)};
                    System.out.println("CandleActivity.onTouchEvent()        000000000000000000 " + candlePosition[0] + "   " + candlePosition[1]);
                } else
                    candlePosition = new float[]{screenWidth / 2, FlashUtils.offsetForMode(screenHeight, themeIndex)};

                // Hit box spans y from 5/6 of the candle y down to 40 px below it, and x ±30 px;
                // with centre (540, 1344) that is y 1120–1384 and x 510–570.
                if ((touchY >= candlePosition[1] - candlePosition[1] / 6)
                        && (touchY <= candlePosition[1] + 40)
                        && touchX >= (candlePosition[0] - 30f) && touchX <= (candlePosition[0] + 30f)) {
                    System.out.println("CandleActivity.onTouchEvent()");
                    setLit(!getLit());
                    updateBackground(rootLayout);
                }

            } else {
                // The lamp mode toggles its own flag and image on any touch down, wherever it
                // lands.
                if (lampOn) {
                    rootLayout.setBackgroundResource(R.drawable.lamp_off);
                    lampOn = false;
                } else {
                    rootLayout.setBackgroundResource(R.drawable.lamp_on);
                    lampOn = true;
                }
            }
        }

        // Every event is reported as consumed.
        return true;
    }

}
