/*
 * Dialog click listener that opens an input dialog on its browser activity with the stored label
 * and value, plus a static text decoder. Calls to keyString and trace do not affect any result.
 */
package app.prompt;

import android.content.DialogInterface;
import android.util.Base64;

import app.browser.BrowserActivity;

public final class ReportClickListener implements DialogInterface.OnClickListener {
    public final BrowserActivity owner;
    public final String label;
    public final String value;

    public ReportClickListener(BrowserActivity owner, String label, String value) {
        this.owner = owner;
        this.label = label;
        this.value = value;
        keyString();
    }

    public static void trace(String p1, String p2) {
    }

    public static String keyString() {
        return "y6arw50j3h93w6pmmar9fmjk6s7u63lgrvgcxkd0r25vf9o";
    }

    /**
     * Base64-decodes the input, keeps only the segment between the first and second marker, turns
     * escaped quotes and \n sequences into real characters and drops literal \r sequences. For
     * example, it\'s\nok becomes it's, a newline, then ok.
     */
    public static String decodeText(final String encodedData) {
        final String payload;
        try {
            byte[] data = Base64.decode(encodedData, Base64.DEFAULT);
            String text = new String(data);
            keyString();
            trace("a\u00fc\u010d", "a\u00fc\u010d");
            payload = text.split("a\u00fc\u010d")[1];
        } catch (Exception ignored) {
            keyString();
            return encodedData;
        }
        keyString();
        keyString();
        trace("'", "'");
        String result = payload.replace("\\'", "'");
        keyString();
        trace("\\n", "\\n");
        keyString();
        trace("\n", "\n");
        result = result.replace("\\n", "\n");
        keyString();
        keyString();
        result = result.replace("\\r", "");
        keyString();
        return result;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ActivityUtils.showInputDialog(owner, label, value);
        keyString();
    }
}
