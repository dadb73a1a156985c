/*
 * Adds nothing to BaseView but a constant key and a static decodeText that follows the same steps
 * as ClickableWebView's helper with a different separator.
 */
package app.web;

import android.content.Context;
import android.util.AttributeSet;

import widget.BaseView;

public class DecodingView extends BaseView {
    public DecodingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getKey();
    }

    /**
     * Returns a constant; the constructor and decodeText discard it.
     */
    public static String getKey() {
        return "rbvpk2jp4ze10tn7a33b68caocyoxjw5189d";
    }

    public static void traceCall(String arg, String value) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes quotes and line breaks.
    // Returns the input unchanged if it cannot be decoded or split.
    public static String decodeText(String encoded) {
        try {
            byte[] data = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
            String decodedString = new String(data);
            getKey();
            String d2 = "d\u00fc\u0115";
            traceCall(d2, d2);
            String[] parts = decodedString.split(d2);
            // Input without the separator yields one part, so this throws and the catch returns
            // the input.
            String partToDecode = parts[1];
            getKey();
            String d4 = "\\'";
            traceCall(d4, d4);
            getKey();
            String d6 = "'";
            // Escaped quotes become plain quotes.
            decodedString = partToDecode.replace(d4, d6);
            getKey();
            String d9 = "\\n";
            traceCall(d9, d9);
            getKey();
            String d11 = "\n";
            traceCall(d11, d11);
            // Literal backslash-n sequences become real line breaks.
            decodedString = decodedString.replace(d9, d11);
            getKey();
            getKey();
            String d14 = "";
            traceCall(d14, d14);
            String d15 = "\\r";
            // Literal backslash-r sequences are dropped.
            decodedString = decodedString.replace(d15, d14);
            getKey();
            return decodedString;
        } catch (Exception e) {
            getKey();
            return encoded;
        }
    }
}
