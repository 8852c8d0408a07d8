/*
 * Lazily created holder of a single android.hardware.Camera used as a torch. turnOn opens the
 * camera, sets torch mode and starts the preview; ensureTorchOn reapplies torch mode. turnOff sets
 * the flash mode off but keeps the camera open, and release stops the preview and frees the
 * camera. FlashBlinkThread calls these while synchronized on the instance, the same lock the
 * synchronized methods take. hasFlash asks the package manager for the camera-flash feature.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class FlashCamera {
    private static FlashCamera instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    static FlashCamera getInstance() {
        if (instance == null) {
            instance = new FlashCamera();
        }
        return instance;
    }

    private FlashCamera() {
    }

    private Camera camera;

    /**
     * Only opens when no camera is held. If opening or lighting fails, the camera is released and
     * camera stays null, so the other methods do nothing and the next turnOn tries again.
     */
    public void turnOn() {
        if (camera == null) {
            try {
                camera = Camera.open();
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);
                camera.startPreview();

            } catch (Exception e) {
                release();
            }
        }
    }

    public synchronized void ensureTorchOn() {
        if (camera != null) {
            try {
                final Camera.Parameters parameters = camera.getParameters();
                // The parameters are written back even when the mode was already torch.
                if (!parameters.getFlashMode()
                        .equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                }
                camera.setParameters(parameters);
            } catch (final Exception e) {
                // On failure the camera is stopped, released and set to null. Later calls then do
                // nothing until turnOn reopens it.
                if (camera != null) {
                    try {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    } catch (final Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Leaves the camera open, so the next ensureTorchOn can relight it without reopening. Failures
     * are ignored, and camera stays set.
     */
    public synchronized void turnOff() {
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                if (!p.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                camera.setParameters(p);

            } catch (Exception e) {
            }
        }
    }

    /**
     * camera is set to null only after both stopPreview and release return without throwing.
     */
    public void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
                camera = null;

            } catch (Exception e) {
            }
        }
    }


    /**
     * Checks the system feature for a camera flash; no camera is opened.
     */
    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
