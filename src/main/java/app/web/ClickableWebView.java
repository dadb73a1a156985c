/*
 * Extends the Tencent X5 WebView so that each touch-down first clears focus from the URL field of
 * the attached BrowserActivity, then dispatches the event normally. Until setWebViewPage is
 * called, touches pass straight through. A static key and decodeText helper sit alongside.
 */
package app.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

import app.browser.BrowserActivity;
import app.web2.NoOpTouchListener;

public class ClickableWebView extends WebView {
    /** The browser screen that shows this page; a touch on the page ends editing of its URL bar. */
    public BrowserActivity page;


    @SuppressLint("SetJavaScriptEnabled")
    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner view is made clickable and given NoOpTouchListener(2).
        getView().setClickable(true);
        getView().setOnTouchListener(new NoOpTouchListener(2));
        getKey();
    }

    /**
     * Returns a constant; every caller in this class discards it.
     */
    public static String getKey() {
        return "mp0ofjgtk52cvjgzdgncyff745tlo7gcjj3ydbbn5y3tez";
    }

    /**
     * Empty body, so calls have no effect.
     */
    public static void traceCall(String arg, String value) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    // Returns the input unchanged if it cannot be decoded or split.
    public static String decodeText(String encoded) {
        try {
            byte[] data = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
            String decodedString = new String(data);
            getKey();
            String d2 = "\u01d6\ue7c8\u0101";
            traceCall(d2, d2);
            // split treats the separator as a regex; parts[1] is the text after its first match,
            // up to the next match or the end.
            String[] parts = decodedString.split(d2);
            String partToDecode = parts[1];
            getKey();
            String d4 = "\\'";
            traceCall(d4, d4);
            getKey();
            String d6 = "'";
            traceCall(d6, d6);
            decodedString = partToDecode.replace(d4, d6);
            getKey();
            getKey();
            String d9 = "\\n";
            String d11 = "\n";
            // Each literal backslash-n becomes a real line break.
            decodedString = decodedString.replace(d9, d11);
            getKey();
            getKey();
            String d14 = "";
            traceCall(d14, d14);
            String d15 = "\\r";
            // Each literal backslash-r is removed.
            decodedString = decodedString.replace(d15, d14);
            getKey();
            return decodedString;
        } catch (Exception e) {
            getKey();
            return encoded;
        }
    }

    public void setWebViewPage(BrowserActivity page) {
        this.page = page;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN triggers it, so focus is cleared once per gesture; super still receives
        // every event.
        if (page != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            page.urlEdit.clearFocus();
        }
        return super.dispatchTouchEvent(event);
    }
}
