package device;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame to the handler that asked for it, as message count. */
public final class CancelClickListener implements Camera.PreviewCallback {
    public Handler callback;
    public int count;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = callback;
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(count, size.width, size.height, data).sendToTarget();
            callback = null;
        }
    }
}
