/*
 * Handles a tap in the image-choice dialog. Indices 0 to 2 start a DownloadTask on a new thread
 * with the image URL and the chosen index; index 3, the cancel entry, does nothing. Every tap
 * closes the dialog.
 */
package app.prompt;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

import app.web2.DownloadTask;

public final class SaveImageClickListener implements DialogInterface.OnClickListener {
    public final ImageLongClickListener owner;
    public final WebView.HitTestResult result;

    public SaveImageClickListener(ImageLongClickListener owner, WebView.HitTestResult result) {
        this.owner = owner;
        this.result = result;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final String url = this.result.getExtra();
        if (which < 3) {
            final Activity activity = this.owner.activity;
            new Thread(new DownloadTask(url, activity, which, 0)).start();
        }
        dialog.cancel();
    }
}
