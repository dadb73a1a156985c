package device;

import android.hardware.Camera;
import android.os.Handler;

/** Hands one preview frame to the handler that asked for it, as its message. */
public final class PreviewCallback implements Camera.PreviewCallback {
    public Handler handler;
    public int message;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Handler handler = this.handler;
        if (handler != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            this.handler = null;
        }
    }
}
