/*
 * Handles clicks from dialogs owned by a BrowserActivity, with the integer given at construction
 * choosing what a click does. Action 0 dismisses the dialog and starts an activity for a decoded
 * intent action. Action 1 dismisses it and requests permissions. Action 2 reads the pressed list
 * position to either capture into a new app-private file or open a content chooser. Action 3
 * finishes the activity, and any other value shows a non-cancelable alert whose single button is
 * wired to ExitDialogListener(9). Labels and intent strings pass through decodeString and then
 * StringDecoder.decodeText.
 */
package app.web2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.prompt.ActivityUtils;
import permission.PermissionRequester;

public final class ActionDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; fixed for the life of the listener.
     */
    public final int action;
    /**
     * Activity used to start intents, build dialogs and receive results; it also holds pendingUri
     * for the capture path.
     */
    public final BrowserActivity activity;

    public ActionDialogListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        emptyString();
    }

    // Base64-decodes the value, keeps the part after the marker and unescapes it; returns the input if decoding fails.
    public static String decodeString(String encoded) {
        String part;
        try {
            // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which the
            // catch below turns into returning the input unchanged.
            String decoded = new String(Base64.decode(encoded, 0));
            emptyString();
            logMarker("", "");
            part = decoded.split("")[1];
        } catch (Exception e) {
            emptyString();
            return encoded;
        }

        emptyString();
        emptyString();
        logMarker("'", "'");
        // Quote unescaping runs first and newline handling second, each working on the previous
        // step's output.
        String replaced1 = part.replace("\\'", "'");
        emptyString();
        emptyString();
        logMarker("\n", "\n");
        String replaced2 = replaced1.replace("", "\n");
        emptyString();
        emptyString();
        logMarker("", "");
        String result = replaced2.replace("", "");
        emptyString();
        return result;
    }

    /**
     * Returns a constant. Every caller discards the result, so the calls change nothing.
     */
    public static String emptyString() {
        return "";
    }

    /**
     * Has an empty body, so every call to it does nothing.
     */
    public static void logMarker(String first, String second) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        BrowserActivity browser = this.activity;
        switch (this.action) {
            case 0: {
                // Dismisses before starting the new activity so the dialog does not stay on screen
                // behind it.
                dialogInterface.dismiss();
                emptyString();
                logMarker("", "");
                String chooserTitle = StringDecoder.decodeText(decodeString(""));
                browser.startActivity(new Intent(chooserTitle));
                emptyString();
                return;
            }
            // Although written before cases 2, 3 and 1, default still runs only when action
            // matches none of 0 to 3, for example 7.
            default: {
                AlertDialog dialog = new AlertDialog.Builder(browser).create();
                emptyString();
                dialog.setMessage(StringDecoder.decodeText(decodeString("")));
                emptyString();
                logMarker("", "");
                dialog.setTitle(StringDecoder.decodeText(decodeString("")));
                // Being non-cancelable, the alert can only be closed through its negative button,
                // whose listener exits the process for action 9.
                dialog.setCancelable(false);
                ExitDialogListener exitListener = new ExitDialogListener(9);
                emptyString();
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeText(decodeString("")), exitListener);
                dialog.show();
                emptyString();
                return;
            }
            case 2: {
                // which is read as the selected list position. Position 0 captures into a file, 1
                // and 2 open a chooser, and any other position does nothing.
                if (which != 0) {
                    emptyString();
                    logMarker("", "");
                    String chooserTitle = StringDecoder.decodeText(decodeString(""));
                    if (which != 1) {
                        if (which == 2) {
                            emptyString();
                            logMarker("", "");
                            String actionName = StringDecoder.decodeText(decodeString(""));
                            Intent intent = new Intent(actionName);
                            emptyString();
                            logMarker("*/*", "*/*");
                            intent.setType("*/*");
                            // Both chooser paths use request code 10000, so their results arrive
                            // under the same code.
                            browser.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                        }
                    } else {
                        emptyString();
                        logMarker("", "");
                        String actionName = StringDecoder.decodeText(decodeString(""));
                        Intent intent = new Intent(actionName);
                        emptyString();
                        logMarker("", "");
                        intent.addCategory(StringDecoder.decodeText(decodeString("")));
                        emptyString();
                        intent.setType(StringDecoder.decodeText(decodeString("")));
                        browser.startActivityForResult(Intent.createChooser(intent, chooserTitle), 10000);
                    }
                } else {
                    emptyString();
                    String chooserTitle = StringDecoder.decodeText(decodeString(""));
                    new Intent(chooserTitle);
                    File filesDir = browser.getFilesDir();
                    // The file name is the current millisecond time followed by a decoded suffix.
                    // If the clock reads 12345, the name begins with 12345.
                    long currentTimeMillis = System.currentTimeMillis();
                    emptyString();
                    logMarker("", "");
                    String fileName = currentTimeMillis + StringDecoder.decodeText(decodeString(""));
                    File file = new File(filesDir, fileName);
                    // A missing file gets its parent directories created. An existing one is
                    // deleted, so the capture writes a fresh file.
                    if (!file.exists()) {
                        file.getParentFile().mkdirs();
                    } else if (file.exists()) {
                        file.delete();
                    }

                    try {
                        Intent intent = new Intent(chooserTitle);
                        String packageName = browser.getPackageName();
                        emptyString();
                        logMarker("", "");
                        // The authority is the package name plus a decoded suffix, and
                        // getUriForFile throws unless a FileProvider is declared for that
                        // authority. The resulting Uri is also stored in pendingUri on the
                        // activity.
                        Uri uri = browser.pendingUri = FileProvider.getUriForFile(browser, packageName + StringDecoder.decodeText(decodeString("")), file);
                        emptyString();
                        intent.putExtra(StringDecoder.decodeText(decodeString("")), uri);
                        // Request code 11 keeps the capture result apart from the chooser results
                        // under 10000.
                        browser.startActivityForResult(intent, 11);
                    } catch (Exception exception) {
                        // Any failure is shown as a toast of its message, and then the activity's
                        // file callbacks are cancelled.
                        ActivityUtils.showToast(browser, exception.getMessage());
                        browser.cancelFileCallbacks();
                    }
                }
                emptyString();
                return;
            }
            case 3: {
                browser.finish();
                emptyString();
                return;
            }
            case 1: {
                dialogInterface.dismiss();
                // Dismisses first, then asks for the permissions listed in
                // BrowserActivity.schemes.
                PermissionRequester.request(browser, BrowserActivity.schemes);
                emptyString();
                return;
            }
        }
    }
}
