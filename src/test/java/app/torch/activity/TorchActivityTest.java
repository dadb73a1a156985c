/*
 * Drives the torch screen under Robolectric. Each test builds and creates a fresh activity, then
 * checks the camera preview lifecycle, the flash toggle, the back button and decoding a chosen
 * picture. The camera lives in static fields of CameraManager, so the teardown clears them;
 * otherwise a later test could see an earlier test's camera and previewing state. Picture tests
 * take one of two routes. One goes through onActivityResult with a URI and polls the main looper.
 * The other sets selectedPath directly, runs a TaskDispatcher with code 12 on the test thread, and
 * then idles the main looper so the posted finish and toast run before the asserts.
 */
package app.torch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.callback.TaskDispatcher;
import app.flashlight.main.R;
import device.CameraManager;

@RunWith(RobolectricTestRunner.class)
public class TorchActivityTest {
    private ActivityController<TorchActivity> controller;
    private TorchActivity activity;

    @Before
    public void start() {
        // Only create() runs here, so setup never starts or resumes the activity, and the preview
        // test starts the preview by hand.
        controller = Robolectric.buildActivity(TorchActivity.class).create();
        activity = controller.get();
    }

    @After
    public void releaseCamera() {
        // Both statics are reset after every test: the instance is dropped, then any open camera
        // is released and nulled so no test begins with the previous test's camera.
        CameraManager.instance = null;
        if (CameraManager.camera != null) {
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
    }

    @Test
    public void startFindsItsViewsAndPreviewRunsUntilPause() {
        assertNotNull(activity.previewView);
        assertNotNull(CameraManager.instance);
        // The holder comes from the layout's preview surface, and starting the preview must create
        // the handler whose worker thread is checked after pause.
        activity.startPreview(((SurfaceView) activity.findViewById(R.id.preview_view)).getHolder());
        assertTrue(CameraManager.instance.previewing);
        assertNotNull(activity.previewHandler);
        // The worker is kept in a local because pause nulls previewHandler; the thread must
        // already have ended when pause returns, not merely been asked to stop.
        Thread worker = activity.previewHandler.worker;

        controller.pause();
        assertFalse(worker.isAlive());
        assertNull(activity.previewHandler);
        assertFalse(CameraManager.instance.previewing);
        assertNull(CameraManager.camera);
    }

    @Test
    public void flashButtonSwitchesTheCameraFlashAndItsPicture() {
        // The first click turns the flash on; the picture is checked by the resource id its
        // background drawable was created from, read through Robolectric's shadow.
        activity.findViewById(R.id.lyTorch).performClick();
        assertTrue(activity.flashOn);
        assertEquals(R.drawable.ic_flash_on_black_24dp, shadowOf(activity.flashToggle.getBackground()).getCreatedFromResId());

        activity.findViewById(R.id.lyTorch).performClick();
        assertFalse(activity.flashOn);
        // The second click must also write flash mode off into the camera parameters, not only
        // flip the flag.
        assertEquals("off", CameraManager.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash_off_black_24dp, shadowOf(activity.flashToggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void backLeavesTheScreen() {
        activity.findViewById(R.id.lyBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectImageAsksForAPictureAndAnUnknownOneClosesWithAToast() throws Exception {
        activity.findViewById(R.id.txtSelectImage).performClick();
        // Tapping the select text starts an activity for result that asks for any image type.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("image/*", request.getType());

        // A result with request code 100 and a content URI that resolves to nothing shows the
        // progress dialog at once. The rest finishes later, hence the polling: the activity closes
        // with no path, a hidden dialog and exactly one toast.
        activity.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/none")));
        assertTrue(activity.progressDialog.isShowing());
        waitUntilFinishing();
        assertNull(activity.selectedPath);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void pictureWithAQrCodeClosesTheScreenWithoutAToast() throws Exception {
        // A 200 by 200 QR matrix is painted pixel by pixel, black for set modules and white
        // otherwise, then saved as a PNG so the decode path reads a real image file.
        BitMatrix code = new QRCodeWriter().encode("HELLO QR", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = File.createTempFile("code", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.selectedPath = file.getPath();
        // run() is called on the test thread, so anything it posts to the main looper only runs on
        // the idle that follows.
        new TaskDispatcher(12, activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pictureThatIsNoImageClosesWithAToast() throws Exception {
        // A text file stands in as a picture that cannot be decoded, which must still close the
        // screen but with one toast.
        File file = File.createTempFile("note", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false); // decodeFile gives null, as on a device
        activity.selectedPath = file.getPath();
        new TaskDispatcher(12, activity).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all, idling the main looper each round
     * so work posted from another thread can run. It returns early once the activity is finishing;
     * if time runs out, the caller's asserts decide the outcome.
     */
    private void waitUntilFinishing() throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
