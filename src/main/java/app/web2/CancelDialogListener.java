/*
 * When a dialog is cancelled, tells the owning BrowserActivity to cancel its file callbacks. It
 * also carries its own copy of the Base64 label decoder, using its own marker.
 */
package app.web2;

import android.content.DialogInterface;
import android.util.Base64;

import app.browser.BrowserActivity;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity activity;

    public CancelDialogListener(BrowserActivity activity) {
        this.activity = activity;
        placeholderCancelText();
    }

    public static void logNoOpCancel(String first, String second) {
    }

    /**
     * Returns a fixed string. Every caller ignores it, so calls here have no effect.
     */
    public static String placeholderCancelText() {
        return "e4kdgtp927fd0b6lv7dvt";
    }

    // Base64-decodes the value, keeps the part after the marker and unescapes it; returns the input if decoding fails.
    public static String decodeCancelLabel(String encoded) {
        String part;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            placeholderCancelText();
            logNoOpCancel("ùūă", "ùūă");
            // Index 1 keeps the text between the first and second marker. For decoded
            // "aMARKbMARKc", that is "b". With no marker, index 1 throws and the input is
            // returned.
            part = decoded.split("ùūă")[1];
        } catch (Exception e) {
            placeholderCancelText();
            return encoded;
        }

        placeholderCancelText();
        placeholderCancelText();
        logNoOpCancel("'", "'");
        String replaced1 = part.replace("\\'", "'");
        placeholderCancelText();
        placeholderCancelText();
        logNoOpCancel("\n", "\n");
        // Turns the two-character sequence backslash-n into a real newline, then the next step
        // strips backslash-r sequences.
        String replaced2 = replaced1.replace("\\n", "\n");
        placeholderCancelText();
        placeholderCancelText();
        logNoOpCancel("", "");
        String result = replaced2.replace("\\r", "");
        placeholderCancelText();
        return result;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancel fires on a back press, a touch outside, or an explicit cancel(), not when a
        // button dismisses the dialog.
        this.activity.cancelFileCallbacks();
        placeholderCancelText();
    }
}
