/*
 * Runs a looper on its own thread that takes decode and quit messages; decoding reads a preview
 * frame's luminance, looks for a QR code, and reports either the text to the activity or a failure
 * to the owning handler, which then asks for another frame.
 */
package preview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.CountDownLatch;

import app.flashlight.main.R;
import app.torch.activity.TorchActivity;

/** Decodes preview frames on its own thread; answers decode and quit. */
public final class CameraThread extends Thread {
    public final CountDownLatch readyLatch = new CountDownLatch(1);
    public Handler workerHandler;
    public final TorchActivity activity;
    public final PreviewHandler owner;

    public CameraThread(TorchActivity activity, PreviewHandler owner) {
        this.activity = activity;
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        workerHandler = new Handler(Looper.myLooper(), this::handle);
        // Opened only after workerHandler is assigned, so a thread that waited on the latch reads
        // a non-null handler.
        readyLatch.countDown();
        Looper.loop();
    }

    private boolean handle(Message message) {
        if (message.what == R.id.quit) {
            Looper.myLooper().quit();
        } else if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        }
        return true;
    }

    /** A QR code in the frame closes the screen with its text (message 101); none asks for the next frame. */
    private void decode(byte[] data, int width, int height) {
        try {
            // The crop covers the whole frame, from 0,0 at full width and height, and the image is
            // not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            Message.obtain(activity.handler, 101, text).sendToTarget();
        } catch (ReaderException | IllegalArgumentException e) {
            // A frame without a code, or sizes that do not fit the data, is reported as a failure
            // rather than thrown.
            Message.obtain(owner, R.id.decode_failed).sendToTarget();
        }
    }
}
