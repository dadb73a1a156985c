/*
 * Handles a dialog button click, and both the action and the type of data depend on mode. Mode 0
 * expects the UrlTitleRunnable that opened the dialog: it shows the browser's bottom bar, wires
 * its three buttons and triggers the left one for that runnable's URL. Mode 1 expects a TaskRunner
 * whose arg is an Activity and whose target is a File, and asks another app to open that file. Any
 * other mode expects a String and ends the process when it equals a decoded constant. If data has
 * the wrong type for its mode, the click throws ClassCastException.
 */
package app.web2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.task.TaskRunner;
import ui.toast.ChromeClientState;
import ui.toast.ToastRunnable;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object data;
    public final int mode;

    /**
     * The type of data must match mode: UrlTitleRunnable for 0, TaskRunner for 1, String
     * otherwise.
     */
    public DialogClickListener(int mode, Object data) {

        this.mode = mode;
        this.data = data;
        wordCount();
    }

    /**
     * Base64-decodes the input and keeps the piece between the first and second separator. It then
     * unescapes \' and \n and removes escaped \r pairs. On any exception, including a missing
     * separator, it returns the input unchanged.
     */
    public static String decodeText(String encodedText) {
        try {
            byte[] decodedBytes = Base64.decode(encodedText, 0);
            String text = new String(decodedBytes);
            wordCount();
            String left = "\u01d6\u016b\u0105";
            String right = "\u01d6\u016b\u0105";
            noOpCall(left, right);
            text = text.split("\u01d6\u016b\u0105")[1];
            wordCount();
            wordCount();
            left = "'";
            right = "'";
            noOpCall(left, right);
            text = text.replace("\\'", "'");
            wordCount();
            wordCount();
            left = "\n";
            right = "\n";
            noOpCall(left, right);
            text = text.replace("\\n", "\n");
            wordCount();
            wordCount();
            text = text.replace("\\r", "");
            wordCount();
            return text;
        } catch (Exception e) {
            wordCount();
            return encodedText;
        }
    }

    public static void noOpCall(String s1, String s2) {
    }

    public static String wordCount() {
        return "c6lkyr6o3p3xcln3u3z19h39rne3htwpx";
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object obj = this.data;
        switch (mode) {
            case 0:
                // script.url is the runnable's url field, which still holds the full URL because
                // UrlTitleRunnable.run shortens only a local copy for the dialog text.
                // script.context must be a BrowserActivity, not just an Activity.
                UrlTitleRunnable script = (UrlTitleRunnable) obj;
                String url = (String) script.url;
                BrowserActivity browser = (BrowserActivity) script.context;
                browser.bottomBar.setVisibility(View.VISIBLE);
                browser.leftButton.setOnClickListener(new ViewActionListener(browser, url,0));
                // The listener is replaced before performClick, so the click runs the new
                // ViewActionListener for url straight away.
                browser.leftButton.performClick();
                // The center and right buttons get ClickHandler instances in modes 1 and 2, bound
                // to the same browser.
                browser.centerButton.setOnClickListener(
                        new ClickHandler(browser, 1));
                browser.rightButton.setOnClickListener(new ClickHandler(browser, 2));
                dialog.dismiss();
                wordCount();
                break;
            case 1:
                TaskRunner taskRunner = (TaskRunner) obj;
                // The dialog is dismissed before the launch, so it closes even when no app can
                // open the file.
                dialog.dismiss();

                try {
                    wordCount();
                    // The Intent action is decoded in two stages: first this class's decodeText,
                    // then StringDecoder.decodeText.
                    String actionData = decodeText("Y2TEiceWxavEhXg1Umx4SUZtWXNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZkbVlzU0R3N3JEdk1TRMeWxavEhWRjxIk=");
                    actionData = StringDecoder.decodeText(actionData);
                    Intent fileIntent = new Intent(actionData);
                    if (Build.VERSION.SDK_INT >= 24) {
                        Uri fileUri = FileProvider.getUriForFile(((Context) taskRunner.arg), ((Context) taskRunner.arg).getPackageName() + StringDecoder.decodeText(decodeText("x5hlxIvHlsWrxIVZY2VjeElObVlzU0RMbVpwYkdWUWNtOTJhV1JsY21aaXhJUEhsR1RFaFE9PceWxavEhWZjxIs=")), (File) taskRunner.target);
                        fileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        fileIntent.setDataAndType(fileUri, ChromeClientState.getMimeType((File) taskRunner.target));
                    } else {
                        // Below API 24, a plain file URI is accepted, so no FileProvider or
                        // permission grant is needed.
                        fileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fileIntent.setDataAndType(Uri.fromFile((File) taskRunner.target), ChromeClientState.getMimeType((File) taskRunner.target));
                    }

                    ((Context) taskRunner.arg).startActivity(fileIntent);
                } catch (ActivityNotFoundException e) {
                    ToastRunnable toastRunnable = new ToastRunnable((Activity) taskRunner.arg, e.toString(), 0);
                    ((Activity) taskRunner.arg).runOnUiThread(toastRunnable);
                }

                wordCount();
                break;
            default:
                // The string is compared with a decoded constant. On a match, System.exit(0) ends
                // the whole process at once; otherwise the click does nothing further.
                String result = (String) obj;
                wordCount();
                String encodedAnswer = "w7zHmsSHx5bFq8SFdHJ1ZceWxavEhWXDucSH";
                String encodedCopy = "w7zHmsSHx5bFq8SFdHJ1ZceWxavEhWXDucSH";
                noOpCall(encodedAnswer, encodedCopy);
                if (result.equals(decodeText(encodedAnswer))) {
                    System.exit(0);
                }

                wordCount();
                break;
        }
    }
}
