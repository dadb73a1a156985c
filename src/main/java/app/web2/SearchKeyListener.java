/*
 * Loads whatever the user typed in the activity's URL field when Enter is pressed. It also carries
 * the same decodeScript helper as the other listeners.
 */
package app.web2;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.browser.BrowserActivity;

public final class SearchKeyListener implements View.OnKeyListener {

    public final BrowserActivity host;

    public SearchKeyListener(BrowserActivity browserActivity) {
        this.host = browserActivity;
        marker();
    }

    public static String marker() {
        return "hu9bv1nnzgs3sj54d9oy8fks0xq";
    }

    public static void consume(String left, String right) {
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the key-down of Enter acts, so a single press loads once instead of once for the
        // press and again for the release.
        if (keyCode != KeyEvent.KEYCODE_ENTER || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        BrowserActivity browserActivity = this.host;
        browserActivity.loadUrl(browserActivity.urlEdit.getText().toString());
        // Returns false even after loading, so the event is not consumed and other key handling on
        // the field still runs.
        return false;
    }

    public static String decodeScript(String str) {
        String str2;
        try {
            String str3 = new String(Base64.decode(str, 0));
            marker();
            // Index 1 is the text after the first separator. Too few pieces or bad Base64 throws,
            // and the catch returns the input unchanged.
            str2 = str3.split("b\u01d6\u010f")[1];
        } catch (Exception e) {
            marker();
            return str;
        }

        marker();
        marker();
        String replace = str2.replace("\\'", "'");
        marker();
        marker();
        // These replacements turn the literal two-character sequence backslash-n into a newline
        // and delete literal backslash-r sequences; real carriage returns are left as they are.
        String replace2 = replace.replace("\\n", "\n");
        marker();
        marker();
        String replace3 = replace2.replace("\\r", "");
        marker();
        return replace3;
    }
}
