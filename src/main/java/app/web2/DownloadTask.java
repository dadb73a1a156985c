/*
 * Saves downloads to shared storage. As the page's download listener it either shows a
 * confirmation on the UI thread or starts a TaskRunner on a new thread. As a runnable it reads the
 * bytes of a data or web address, writes them to Downloads in mode 1 or to Pictures otherwise, and
 * then either shows the saved path in a toast or, in mode 0 with a positive choice, hands the file
 * to another app's share screen.
 */
package app.web2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import app.browser.BrowserActivity;
import app.prompt.MediaUtils;
import app.task.TaskRunner;
import config.AppConfig;

/**
 * Downloads of the page. As the system page's download listener it asks before a download (or
 * hands the address to another app); as a runnable it saves a data address the page hands over
 * (mode 1), or saves or shares an image (mode 0: choice 0 save, 1 WeChat, 2 Moments).
 */
public final class DownloadTask implements android.webkit.DownloadListener, Runnable {
    public final BrowserActivity browser;
    public final Activity activity;
    public final String url;
    public final String fileName;
    public final int choice;
    public final int mode;

    public DownloadTask(BrowserActivity browser) {
        // Listener form: no address yet, choice 0 and mode -1. The address arrives in
        // onDownloadStart.
        this(browser, browser, null, null, 0, -1);
    }

    public DownloadTask(Activity activity, String fileName, String dataUrl, int mode) {
        // Data-address form: the page supplies the file name, and mode 1 saves to Downloads.
        this(null, activity, dataUrl, fileName, 0, mode);
    }

    public DownloadTask(String url, Activity activity, int choice, int mode) {
        // Image form: the name comes from the address, and choice picks between saving and the two
        // share screens.
        this(null, activity, url, null, choice, mode);
    }

    private DownloadTask(BrowserActivity browser, Activity activity, String url, String fileName, int choice, int mode) {
        this.browser = browser;
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
        this.choice = choice;
        this.mode = mode;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // With confirmation on, the question is asked on the UI thread. Without it, TaskRunner
        // kind 5 takes the address on its own thread.
        if (AppConfig.downloadConfirm) {
            browser.runOnUiThread(new UrlTitleRunnable(browser, browser, url));
        } else {
            new Thread(new TaskRunner(this, 5, url)).start();
        }
    }

    @Override
    public void run() {
        try {
            byte[] data = read(url);
            // A given fileName wins. A data address is opaque to Uri, so its last path segment is
            // null and the timestamp name below is used.
            String name = fileName != null ? fileName : Uri.parse(url).getLastPathSegment();
            if (name == null || name.isEmpty()) {
                // The fallback name is the current time in milliseconds followed by .png.
                name = System.currentTimeMillis() + ".png";
            }
            File dir = Environment.getExternalStoragePublicDirectory(mode == 1 ? Environment.DIRECTORY_DOWNLOADS : Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // FileOutputStream empties any file of the same name, so an older file is overwritten.
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            // Only mode 0 shares. Choice 1 opens one share screen, and any higher choice opens the
            // other; choice 0 and every other mode end in the toast with the path.
            if (mode == 0 && choice > 0) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setComponent(new ComponentName("com.tencent.mm",
                        choice == 1 ? "com.tencent.mm.ui.tools.ShareImgUI" : "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(share);
            } else {
                MediaUtils.showToast(activity, file.getPath());
            }
        } catch (Exception e) {
            // Every failure, from reading through writing and sharing, ends in a toast. A null
            // message shows as the text "null".
            MediaUtils.showToast(activity, String.valueOf(e.getMessage()));
        }
    }

    /** The bytes of a data: address, or of a web address fetched over HTTP. */
    static byte[] read(String address) throws Exception {
        // Only the text after the first comma is decoded. If there is no comma, indexOf gives -1
        // and the whole address is decoded.
        if (address.startsWith("data:")) {
            return Base64.decode(address.substring(address.indexOf(',') + 1), Base64.DEFAULT);
        }
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // The stream is read in 8192-byte chunks until read returns -1, then returned as one
            // array.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
