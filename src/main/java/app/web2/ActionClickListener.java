/*
 * Handles a click by hiding the owning BrowserActivity's loading frame and loading its home page.
 * The click is skipped while AppConfig.Flags.loading is true, unless the listener's flag is true.
 * Both mode branches run the same steps. decodeText is a separate static helper that turns a
 * Base64 string into text.
 */
package app.web2;

import android.util.Base64;
import android.view.View;

import app.browser.BrowserActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final BrowserActivity owner;
    public final int mode;
    public final boolean flag;

    public ActionClickListener(BrowserActivity owner, boolean flag, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
        this.flag = flag;
        wordCount();
    }

    public static void noOpCall(String first, String second) {
    }

    /**
     * Base64-decodes the input with the DEFAULT flag and builds a String in the platform charset.
     * It keeps only the piece after the first separator, turns escaped \' and \n into real
     * characters, and drops escaped \r pairs. Any exception makes it return the input unchanged.
     * For example, a decoded text with no separator makes index 1 throw
     * ArrayIndexOutOfBoundsException, so the original Base64 string comes back.
     */
    public static String decodeText(String encodedText) {
        try {
            byte[] decodedBytes = Base64.decode(encodedText, 0);
            String text = new String(decodedBytes);
            wordCount();
            String left = "\u00f9\u00f9\u0107";
            String right = "\u00f9\u00f9\u0107";
            noOpCall(left, right);
            // Index 1 is only the text between the first and second separators. Anything before
            // the first separator or after the second is discarded.
            text = text.split("\u00f9\u00f9\u0107")[1];
            wordCount();
            String token = "\\'";
            noOpCall(token, token);
            text = text.replace("\\'", "'");
            wordCount();
            right = "\\n";
            left = "\\n";
            noOpCall(left, right);
            right = "\n";
            left = "\n";
            noOpCall(left, right);
            text = text.replace("\\n", "\n");
            wordCount();
            right = "\\r";
            left = "\\r";
            noOpCall(left, right);
            token = "";
            noOpCall(token, token);
            // token is the empty string, so each literal backslash-r pair is removed rather than
            // turned into a carriage return.
            String result = text.replace("\\r", token);
            wordCount();
            return result;
        } catch (Exception e) {
            wordCount();
            return encodedText;
        }
    }

    /**
     * Returns a constant string. Every caller in this class ignores the result.
     */
    public static String wordCount() {
        return "ekwdmo3upi08";
    }

    @Override
	public void onClick(View view) {
        // Mode 0 and every other mode run identical code, so mode does not change what a click
        // does.
        switch (mode) {
            case 0:

                // Ignored during loading unless flag is set. The loading frame is hidden before the
                // home page loads.
                if (!AppConfig.Flags.loading || this.flag) {
                    BrowserActivity bs = this.owner;
                    bs.loadingFrame.setVisibility(View.GONE);
                    bs.loadHomePage();
                }

                wordCount();
                break;
            default:

                if (!AppConfig.Flags.loading || this.flag) {
                    BrowserActivity bs = this.owner;
                    bs.loadingFrame.setVisibility(View.GONE);
                    bs.loadHomePage();
                }

                wordCount();
        }
	}
}
