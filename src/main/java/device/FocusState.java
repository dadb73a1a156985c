package device;

import android.hardware.Camera;
import android.os.Handler;

/** Reports a finished auto focus to the handler that asked for it, as message count. */
public final class FocusState implements Camera.AutoFocusCallback {
    public Handler callback;
    public int count;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Handler handler = callback;
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(count, success), 1500L);
            callback = null;
        }
    }
}
