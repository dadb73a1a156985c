package device;

import android.hardware.Camera;
import android.os.Handler;

/** Reports a finished auto focus to the handler that asked for it, as its message. */
public final class AutoFocusCallback implements Camera.AutoFocusCallback {
    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(message, success), 1500L);
            this.handler = null;
        }
    }
}
