/*
 * Keeps one shared handle to camera 0 and lights the torch by opening it, setting torch flash mode
 * and starting a preview on the given surface. The previewing flag makes startFlash do nothing
 * until stopFlash stops the preview, releases the camera and clears the flag, so stopFlash needs a
 * camera opened by startFlash.
 */
package unnamed;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

@TargetApi(9)
public class FlashController {

    private static FlashController instance;
    private Camera camera;
    private boolean previewing;
    public static String storagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "flash";

    private FlashController() {
        super();
    }

    /**
     * Created on first use without locking, so calls must come from one thread.
     */
    public static FlashController getInstance() {
        if (instance == null) {
            instance = new FlashController();
        }

        return instance;
    }

    public void startFlash(SurfaceHolder holder) {

        try {
            if (!previewing) {
                // release a previously opened camera first
                if (camera != null) {
                    camera.release();
                }
                camera = Camera.open(0);
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(
                        Camera.Parameters.FLASH_MODE_TORCH
                );
                camera.setParameters(p);
                camera.setDisplayOrientation(90);
                // An IOException here is printed and leaves previewing false, so the next
                // startFlash call tries again.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
                previewing = true;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    //stop & release camera instance
    public void stopFlash() {
        camera.stopPreview();
        camera.release();
        previewing = false;
    }

}
