/*
 * Runs one torch session on its own thread. run waits until no earlier session is blinking,
 * records the torch as on, and picks a pattern from the stored blink type: -1 stepped, 0 steady,
 * any other n on/off cycles. Camera work goes through the shared FlashCamera while holding its
 * lock, and switches are announced by broadcasts carrying flash_light_status. setCancelled(true),
 * called from another thread, makes the current loop switch off, release the camera and end, and
 * records the torch as off.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class FlashBlinkThread extends Thread {
    private final Context context;
    /**
     * volatile because setCancelled writes it from another thread while this thread polls it.
     */
    private volatile boolean cancelled;
    /**
     * Static, so every instance shares it. A new thread's run spins while an earlier one still has
     * it set.
     */
    private static volatile boolean blinking = false;

    public FlashBlinkThread(Context context) {
        super("FlashLightHandlerThread");
        // Holds the application context, so the thread does not reference the passed activity. It
        // falls back to the given context if that is null.
        final Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
    }

    /**
     * Runs three 1000 ms blinks, then three 2000 ms blinks, then an endless 1000 ms loop. Each
     * stage runs if the previous one was not cancelled. blinking is cleared on the cancel paths
     * here, because blinkLoop clears it itself.
     */
    private void blinkSteppedPattern() {
        blinking = true;

        blinkThreeTimes(1000);
        if (!cancelled) {
            blinkThreeTimes(2000);
            if (!cancelled) {
                blinkLoop(1000);
            } else {
                blinking = false;
            }
        } else {
            blinking = false;
        }
    }

    /**
     * Holds the FlashCamera lock for all three cycles. Each cycle lights the torch, broadcasts on,
     * sleeps delay ms, switches off and broadcasts off; delay 1000 lights it about 1 s three
     * times. The camera is released at the end on both paths.
     */
    private void blinkThreeTimes(long delay) {
        final FlashCamera flash = FlashCamera.getInstance();
        synchronized (flash) {
            flash.turnOn();
            for (int i = 0; i < 3; i++) {
                // Cancel is checked at the start of each cycle, so a cancel arriving during a
                // sleep still lets that cycle finish.
                if (cancelled) {
                    flash.turnOff();
                    broadcastStatus(false);
                    flash.release();
                    flash.notifyAll();
                    return;
                }
                flash.ensureTorchOn();
                broadcastStatus(true);
                try {
                    // An interrupt cuts the sleep short but does not stop the pattern; the loop
                    // looks at cancelled, not at interrupts.
                    sleep(delay);
                } catch (final InterruptedException ignored) {
                }
                flash.turnOff();
                broadcastStatus(false);
            }
            flash.release();
            flash.notifyAll();
        }
    }

    /**
     * With delay above 0, each pass lights for delay ms, switches off and waits 300 ms. Blink type
     * 4 gives delay 250, a 550 ms cycle. The loop runs until cancelled, holding the camera lock
     * throughout.
     */
    private void blinkLoop(long delay) {
        final FlashCamera flash = FlashCamera.getInstance();
        synchronized (flash) {
            flash.turnOn();
            while (true) {
                if (cancelled) {
                    flash.turnOff();
                    broadcastStatus(false);
                    flash.notifyAll();
                    flash.release();
                    flash.notifyAll();
                    break;
                }
                // A steady light (delay 0) is lit and announced on the first pass only.
                if (delay != 0 || !blinking) {
                    flash.ensureTorchOn();
                    broadcastStatus(true);
                }
                blinking = true;
                // a delay of 0 keeps the torch on without switching it off
                if (delay != 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (final InterruptedException ignored) {
                    } finally {
                        // finally makes the switch-off and the 300 ms gap happen even when the
                        // sleep is interrupted.
                        flash.turnOff();
                        broadcastStatus(false);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            }
        }
        // Cleared after the lock is dropped, which lets a waiting thread's run leave its spin.
        blinking = false;
    }

    /**
     * Each call sends one broadcast with this action and a boolean flash_light_status extra.
     */
    private void broadcastStatus(boolean flashOn) {
        final Intent intent = new Intent("com.prideno.torchlight.action.ACTION_FLASH_ON_OFF");
        intent.putExtra("flash_light_status", flashOn);
        context.sendBroadcast(intent);
    }

    /**
     * Stores the status in preferences and refreshes the notification, passing true for the camera
     * flag and 0 as the code.
     */
    private void updateFlashStatus(boolean flashStatus) {
        TorchPreferences.setFlashLightStatus(context, flashStatus);
        System.out.println("FlashLightService.FlashLightHandler.updateFlashStatus()");
        FlashUtils.showForegroundNotification(context, true, flashStatus, 0);
    }

    /**
     * Passing false only clears the flag; nothing is stored or shown.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
        if (cancelled) {
            updateFlashStatus(false);
        }
    }

    @Override
    public void run() {
        // Spins until a previous thread clears blinking, and gives up if cancelled before or
        // meanwhile, so a torch switched off before this thread ran is not stored as on.
        do {
            if (cancelled) {
                return;
            }
        } while (blinking);
        updateFlashStatus(true);

        // Type n gives 1000 / n ms per light phase by integer division, so 3 gives 333. A type
        // above 1000 yields 0, the steady mode.
        int frequency = TorchPreferences.getBlinkType(context);
        if (frequency == -1) {
            blinkSteppedPattern();
        } else {
            if (frequency == 0) {
                blinkLoop(0);
            } else {
                blinkLoop(1000 / frequency);
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
    }

}
