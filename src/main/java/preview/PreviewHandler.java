/*
 * Starts the decoding thread on construction, waits until its handler exists and asks the camera
 * for one frame to go to it; each decode failure that comes back on the main looper asks for
 * another frame while state is still 1.
 */
package preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.flashlight.main.R;
import app.torch.activity.TorchActivity;
import device.CameraManager;

/** Runs the preview decoding: asks for frames until one decodes. State 1 previewing, 3 done. */
public final class PreviewHandler extends Handler {
    public int state;
    public final CameraThread worker;

    public PreviewHandler(TorchActivity activity) {
        super(Looper.getMainLooper());
        worker = new CameraThread(activity, this);
        worker.start();
        state = 1;
        requestFrame();
    }

    private void requestFrame() {
        try {
            worker.readyLatch.await();
        } catch (InterruptedException e) {
            // If interrupted while waiting, no frame is asked for.
            return;
        }
        CameraManager.instance.requestPreviewFrame(worker.workerHandler, R.id.decode);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_failed && state == 1) {
            requestFrame();
        }
    }
}
