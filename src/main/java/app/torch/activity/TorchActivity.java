/*
 * Runs a camera screen that switches the flash, shows a live preview on a SurfaceView and lets the
 * user pick a gallery image. onCreate makes sure the process-wide CameraManager exists and wires
 * three clickable views. onResume either starts the preview at once, when the surface survived, or
 * waits for surfaceCreated to do so. onPause turns the flash off, stops the preview, shuts down
 * the worker thread and releases the camera, which is held in static CameraManager fields shared
 * by every instance. A picked image is resolved to a MediaStore path, a modal progress dialog is
 * shown and task 12 is submitted.
 */
package app.torch.activity;

import app.callback.TaskDispatcher;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import app.flashlight.main.R;
import app.flashlight.main.torch.view.PreviewView;
import app.browser.StringDecoder;

import base.BaseActivity;

import app.prompt.ActivityUtils;
import app.prompt.ActivityHolder;
import app.prompt.MessageHandler;

import device.AutoFocusCallback;
import device.CameraManager;
import device.PreviewCallback;
import device.ReflectUtils;

import listener.ClickListener;

import preview.PreviewHandler;
import preview.CameraThread;

public class TorchActivity extends BaseActivity implements SurfaceHolder.Callback, ActivityHolder {
    /**
     * Desired flash state; updateFlash only reads it, so callers flip the flag first and then call
     * updateFlash.
     */
    public boolean flashOn = false;
    public RelativeLayout flashToggle;
    public boolean resumed;
    /**
     * Stays null when the document id cannot be resolved or no MediaStore row matches.
     */
    public String selectedPath;
    public ProgressDialog progressDialog;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to start the preview
     * directly instead of registering for the surface callback.
     */
    public boolean surfaceReady;
    public final MessageHandler handler = new MessageHandler(this);
    /**
     * Non-null while the preview pipeline runs: created in startPreview and set back to null at
     * the end of onPause's teardown.
     */
    public PreviewHandler previewHandler;
    public PreviewView previewView;
    public RelativeLayout leftButton;
    public TextView statusText;

    public TorchActivity() {
        getPlaceholder();
    }

    /**
     * Returns an empty string; every caller discards the result, so these calls have no effect.
     */
    public static String getPlaceholder() {
        return "";
    }
    /**
     * Empty body, so each call does nothing.
     */
    public static void traceCall(String a, String b) {
    }
    // Returns the input unchanged if it cannot be decoded or split.
    public static String decodeText(String encoded) {
        try {
            // Base64.DEFAULT tolerates line breaks; malformed input throws
            // IllegalArgumentException, which the catch turns into returning the input.
            byte[] data = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
            String decodedString = new String(data);
            getPlaceholder();
            String d2 = "";
            String[] parts = decodedString.split(d2);
            // Throws ArrayIndexOutOfBoundsException when the split yields a single part, which
            // also ends in the catch.
            String partToDecode = parts[1];

            getPlaceholder();
            String d4 = "\\'";
            traceCall(d4, d4);
            getPlaceholder();
            String d6 = "'";
            traceCall(d6, d6);
            decodedString = partToDecode.replace(d4, d6);

            getPlaceholder();
            String d8 = "";
            traceCall(d8, d8);
            getPlaceholder();
            String d10 = "\n";
            traceCall(d10, d10);
            decodedString = decodedString.replace(d8, d10);

            getPlaceholder();
            String d13 = "";
            traceCall(d13, d13);
            getPlaceholder();
            String d15 = "";
            traceCall(d13, d15);
            decodedString = decodedString.replace(d13, d15);

            getPlaceholder();
            return decodedString;
        } catch (Exception e) {
            getPlaceholder();
            return encoded;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a successful result for request code 100 is handled here; every result, handled or
        // not, is still passed on to super.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String id;
            Uri data = intent.getData();
            String path = null;
            try {
                // Throws IllegalArgumentException for a URI that is not a document URI; the empty
                // catch then leaves path null.
                String docId = DocumentsContract.getDocumentId(data);
                getPlaceholder();
                String[] split = docId.split(":");
                if (split != null) {
                    // The part after the colon is the row id: "image:42" splits to ["image",
                    // "42"], giving "42"; an id without a colon is used whole.
                    id = split.length > 1 ? split[1] : split[0];
                    getPlaceholder();
                    traceCall("", "");
                    String[] projection = {StringDecoder.decodeText(decodeText(""))};
                    getPlaceholder();
                    traceCall("", "");
                    String selection = StringDecoder.decodeText(decodeText(""));
                    // The id is the single selection argument; only the first projected column of
                    // the first row is read.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    }
                    // A null cursor makes getColumnIndex throw, and the catch leaves path null.
                    cursor.close();
                }
            } catch (Exception e) {
            }
            // Assigned even when null, replacing any path from an earlier pick.
            this.selectedPath = path;
            // The dialog is created on the first result and reused afterwards.
            if (this.progressDialog == null) {
                this.progressDialog = new ProgressDialog(this);
            }
            getPlaceholder();
            traceCall("", "");
            this.progressDialog.setMessage(StringDecoder.decodeText(decodeText("")));
            // Not cancelable, so the user cannot dismiss it by pressing back.
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            // Submitted only after selectedPath is set and the dialog is showing, so the task sees
            // both.
            ActivityUtils.getCache().submit(new TaskDispatcher(12, this));
        }
        super.onActivityResult(requestCode, resultCode, intent);
        getPlaceholder();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_pre_screen);
        Application application = getApplication();
        // Created once per process from the application context, so the shared instance does not
        // keep this activity alive.
        if (CameraManager.instance == null) {
            CameraManager.instance = new CameraManager(application);
        }
        this.previewView = (PreviewView) findViewById(R.id.imagePage);
        this.leftButton = (RelativeLayout) findViewById(R.id.lyBack);
        this.flashToggle = (RelativeLayout) findViewById(R.id.lyTorch);
        this.statusText = (TextView) findViewById(R.id.txtSelectImage);

        // The second argument tells one ClickListener instance from another: 0 back view, 1 torch
        // view, 2 select-image text.
        this.leftButton.setOnClickListener(new ClickListener(this, 0));
        this.flashToggle.setOnClickListener(new ClickListener(this, 1));
        this.statusText.setOnClickListener(new ClickListener(this, 2));
        this.surfaceReady = false;
        getPlaceholder();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Switches the flash off before the camera is released below; updateFlash reopens the
        // camera if it is already null.
        if (this.flashOn) {
            this.flashOn = !this.flashOn;
            updateFlash();
        }
        PreviewHandler previewHandler = this.previewHandler;
        if (previewHandler != null) {
            previewHandler.state = 3;
            CameraManager cameraManager = CameraManager.instance;
            if (CameraManager.camera != null) {
                if (cameraManager.previewing) {
                    // The preview callback is detached only when callbackEnabled is false.
                    if (!cameraManager.callbackEnabled) {
                        CameraManager.camera.setPreviewCallback(null);
                    }
                    CameraManager.camera.stopPreview();
                    // Both callbacks drop their handler and message code, so frames or focus
                    // results arriving after the stop have nowhere to post.
                    PreviewCallback previewCallback = cameraManager.previewCallback;
                    previewCallback.handler = null;
                    previewCallback.message = 0;
                    AutoFocusCallback autoFocusCallback = cameraManager.autoFocusCallback;
                    autoFocusCallback.handler = null;
                    autoFocusCallback.message = 0;
                    cameraManager.previewing = false;
                }
            }
            CameraThread cameraThread = previewHandler.worker;
            // Wait until the worker thread has its handler ready before asking it to quit
            try {
                cameraThread.readyLatch.await();
            } catch (InterruptedException e) {
            }
            // Sends quit to the worker's own handler, then join blocks this thread until the
            // worker has ended.
            Message.obtain(cameraThread.workerHandler, R.id.quit).sendToTarget();
            try {
                cameraThread.join();
            } catch (InterruptedException e) {
            }
            // Pending decode results are removed so none are handled after previewHandler is set
            // to null.
            previewHandler.removeMessages(R.id.decode);
            previewHandler.removeMessages(R.id.decode_failed);
            this.previewHandler = null;
        }
        // Throws NullPointerException if the shared instance was never created.
        CameraManager.instance.getClass();
        if (CameraManager.camera != null) {
            // The reflective call with FALSE runs only when a receiver was found; clearing the
            // static camera afterwards lets updateFlash reopen it later.
            Object receiver = ReflectUtils.receiver;
            if (receiver != null) {
                ReflectUtils.invoke(ReflectUtils.method, receiver, new Object[]{Boolean.FALSE});
            }
            CameraManager.camera.release();
            CameraManager.camera = null;
        }
        getPlaceholder();
    }

    @Override
    public final void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder holder = surfaceView.getHolder();
        // A surface that outlived the pause can be used right away; otherwise surfaceCreated
        // starts the preview once it exists.
        if (this.surfaceReady) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
            // Camera previews on old Android versions need push buffers; newer versions ignore
            // this setting.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        getPlaceholder();
        ((AudioManager) getSystemService(StringDecoder.decodeText(decodeText("")))).getRingerMode();
        // Set last, after the preview start or callback registration.
        this.resumed = true;
        getPlaceholder();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        getPlaceholder();
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Guards against starting a second preview when the surface is created again while already
        // marked ready.
        if (!this.surfaceReady) {
            this.surfaceReady = true;
            startPreview(surfaceHolder);
        }
        getPlaceholder();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surfaceReady = false;
        getPlaceholder();
    }

    public final void startPreview(SurfaceHolder surfaceHolder) {
        try {
            // On IOException or RuntimeException the preview is abandoned quietly and no
            // PreviewHandler is created.
            CameraManager.instance.bindPreview(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            getPlaceholder();
            return;
        }
        // An existing handler is kept, so repeated calls never build a second PreviewHandler.
        if (this.previewHandler == null) {
            this.previewHandler = new PreviewHandler(this);
        }
        getPlaceholder();
    }

    public final void updateFlash() {
        // Opens the camera when it is released, so the flash can be switched without a running
        // preview.
        if (CameraManager.camera == null) {
            CameraManager.camera = Camera.open();
        }
        Camera camera = CameraManager.camera;
        Camera.Parameters parameters;
        // Icon and flash mode both follow flashOn; parameters are read, changed and written back,
        // so other camera settings are kept.
        if (this.flashOn) {
            this.flashToggle.setBackground(getResources().getDrawable(R.drawable.ic_flash_on_black_24dp));
            parameters = camera.getParameters();
            getPlaceholder();
            traceCall("", "");
            parameters.setFlashMode(StringDecoder.decodeText(decodeText("")));
            camera.setParameters(parameters);
        } else {
            this.flashToggle.setBackground(getResources().getDrawable(R.drawable.ic_flash_off_black_24dp));
            parameters = camera.getParameters();
            getPlaceholder();
            traceCall("off", "off");
            // "off" is the value Camera.Parameters uses for FLASH_MODE_OFF.
            parameters.setFlashMode("off");
            camera.setParameters(parameters);
        }
        getPlaceholder();
    }
}
