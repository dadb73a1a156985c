package device;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The camera of the torch screen: opens it, shows its preview and hands out preview frames. */
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;

    public final Context context;
    public boolean previewing;
    public boolean callbackEnabled;
    public final PreviewCallback previewCallback = new PreviewCallback();
    public final AutoFocusCallback autoFocusCallback = new AutoFocusCallback();

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Opens the camera if needed and starts its preview on the surface. */
    public void bindPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        camera.setPreviewDisplay(holder);
        if (!previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /** The next preview frame goes to handler as message what. */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.handler = handler;
            previewCallback.message = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }
}
