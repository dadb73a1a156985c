/*
 * Handles a dialog button press in one of four ways, chosen by the action code. Code 0 grants a
 * geolocation permission for an origin and asks that it be retained. Code 1 opens a URL through
 * the update checker's context. Code 2 starts an activity for a URI, using an intent action
 * decoded from embedded text. Any other code may start a background download of the link from a
 * hit-test result. Payload and owner are untyped and are cast according to the action, so a wrong
 * pairing throws ClassCastException when the button is pressed.
 */
package app.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.prompt.DownloadContext;
import app.web2.DownloadTask;
import app.prompt.UpdateChecker;

public final class WebDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int action;
    public final Object payload;
    public final Object owner;

    /**
     * getMarker and logDebug do not affect any result, so their calls can be skipped when tracing
     * behaviour.
     */
    public static String getMarker() { return "g7epm99957w3"; }
    public static void logDebug(String first, String second) {}

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String s) {
        String part;
        try {
            String decoded = new String(Base64.decode(s, 0));
            getMarker();
            // Only the segment after the first separator is kept. If the decoded text has no
            // separator, index 1 is out of bounds, and the catch returns the input unchanged, as
            // it also does for invalid Base64.
            part = decoded.split("d\u01d8\u0113")[1];
        } catch (Exception e) {
            getMarker();
            return s;
        }
        getMarker();
        logDebug("\\'", "\\'");
        getMarker();
        String unescapedQuotes = part.replace("\\'", "'");
        getMarker();
        logDebug("\\n", "\\n");
        getMarker();
        logDebug("\n", "\n");
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");
        getMarker();
        getMarker();
        logDebug("", "");
        // Escaped carriage returns are removed rather than turned into real ones.
        String result = unescapedNewlines.replace("\\r", "");
        getMarker();
        return result;
    }

    /**
     * The two constructors differ only in parameter order. The second one fixes the payload type
     * to String.
     */
    public WebDialogClickListener(Object payload, int action, Object owner) {
        this.action = action;
        this.payload = payload;
        this.owner = owner;
        getMarker();
    }

    public WebDialogClickListener(Object owner, String payload, int action) {
        this.action = action;
        this.owner = owner;
        this.payload = payload;
        getMarker();
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.action) {
            case 0:
                String origin = (String) this.payload;
                ((GeolocationPermissionsCallback) this.owner).invoke(origin, true, true);
                getMarker();
                return;
            case 1:
                UpdateChecker checker = ((UpdateChecker) this.owner);
                checker.context.openUrl(checker.context, (String) payload);
                getMarker();
                return;
            case 2:
                Uri uri = Uri.parse((String) this.payload);
                getMarker();
                logDebug("x5ZhxJNkx5jEk1k4Tzh4SkZtWXNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZkbVlzU0RZOGVXeEpFPWTHmMSTZcWrxJU=",
                        "x5ZhxJNkx5jEk1k4Tzh4SkZtWXNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZkbVlzU0RZOGVXeEpFPWTHmMSTZcWrxJU=");
                // The intent action is decoded in two stages: decodeString first, then
                // StringDecoder.decodeText.
                String action = StringDecoder.decodeText(decodeString("x5ZhxJNkx5jEk1k4Tzh4SkZtWXNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZkbVlzU0RZOGVXeEpFPWTHmMSTZcWrxJU="));
                Intent intent = new Intent(action, uri);
                BrowserActivity browserActivity = (BrowserActivity) this.owner;
                browserActivity.startActivity(intent);
                // The dialog is dismissed only after startActivity returns. If the owner is not a
                // BrowserActivity, the cast throws first and the dialog stays open.
                dialogInterface.dismiss();
                getMarker();
                return;
            default:
                // The download URL is the extra of the hit-test result, which the owner must hold.
                // The payload must be a DownloadContext.
                String url = ((WebView.HitTestResult) this.owner).getExtra();
                // Any index below 3 is passed to DownloadTask as its third argument, for example 1
                // becomes DownloadTask(url, activity, 1, 0). Larger indices only close the dialog.
                if (which < 3) {
                    Activity context = ((DownloadContext) payload).activity;
                    Thread thread = new Thread(new DownloadTask(url, context, which, 0));
                    thread.start();
                }
                // The dialog is cancelled whether or not a download thread was started.
                dialogInterface.cancel();
                getMarker();
                return;
        }
    }
}
