/*
 * Click handler for views of a BrowserActivity, where the meaning of target depends on action.
 * Action 0 treats target as a URL string and configures and starts a UrlTask with a BoolCallback
 * listener. It then disables the activity's left button and enables its right one. Any other
 * action treats target as an EditText, copies its text to the clipboard and shows a short toast.
 */
package app.web2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.callback.UrlTask;
import callback.BoolCallback;

public final class ViewActionListener implements View.OnClickListener {
    public final int action;
    public final BrowserActivity activity;
    /**
     * A String for action 0 and an EditText otherwise. A mismatched type throws ClassCastException
     * inside onClick.
     */
    public final Object target;

    public ViewActionListener(BrowserActivity activity, Object target, int action) {
        this.action = action;
        this.activity = activity;
        this.target = target;
        placeholderText();
    }

    public static String placeholderText() {
        // Fixed string whose value is discarded by every caller.
        return "qodnopppu52cvn091wy178le8c0ppsug8rv0ke8hwqxyk5zvo";
    }

    public static void logNoOp(String first, String second) {
    }

    // Base64-decodes the value, keeps the part after the marker and unescapes it; returns the input if decoding fails.
    public static String decodeLabel(String encoded) {
        String part;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            placeholderText();
            logNoOp("ǔüč", "ǔüč");
            // Keeps only the text between the first and second marker. A missing marker throws,
            // and the catch returns the input unchanged.
            part = decoded.split("ǔüč")[1];
        } catch (Exception e) {
            placeholderText();
            return encoded;
        }

        placeholderText();
        placeholderText();
        logNoOp("'", "'");
        String replaced1 = part.replace("\\'", "'");
        placeholderText();
        placeholderText();
        logNoOp("\n", "\n");
        // Runs after quote unescaping. It turns backslash-n into a newline, and the next step
        // removes backslash-r sequences.
        String replaced2 = replaced1.replace("\\n", "\n");
        placeholderText();
        logNoOp("\\r", "\\r");
        placeholderText();
        logNoOp("", "");
        String result = replaced2.replace("\\r", "");
        placeholderText();
        return result;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                String url = (String) this.target;
                // Every field below is set before start(), so the task begins with this path,
                // force on, no tag, delay 300 and handler interval 400.
                UrlTask request = new UrlTask(url);
                placeholderText();
                request.path = StringDecoder.decodeText(decodeLabel("x5hhxJPHlMO8xI1ZbUxFaVdaaXhJTXZjMlJqWVhKa0wxQnBZM1IxY21WelptTEVnOGVXWnNTTMeUw7zEjWLHmsST"));
                request.force = true;
                request.tag = null;
                request.delay = 300;
                request.handler.options.interval = 400;
                // The callback receives code 15 and this listener instance.
                request.listener = new BoolCallback(15, this);
                // Checked before start(), so a task that already reports started is refused with
                // an IllegalStateException instead of being started again.
                if (request.started) {
                    placeholderText();
                    String message = StringDecoder.decodeText(decodeLabel("x5pixJXHlMO8xI03cCtJWWNTTFptTEVnMGxtSUhsdmRTQnpkR0Z5ZENCMGFHVWdkR0Z6YXlCdFlXNTFZV3hzZVN3Z2FYUWdiV1ZoYm5NZ2RHaHBjeUIwWVhOcklHUnZaWE51WENkMElHSmxiRzl1WnlCMGJ5QmhJSEYxWlhWbExDQnpieUI1YjNVZ2JYVnpkQ0J1YjNRZ2FXNTJiMnRsSUVKaGMyVkViM2R1Ykc5aFpGUmhjMnNqY21WaFpIa29LU0J2Y2lCSmJsRjFaWFZsVkdGemF5TmxibkYxWlhWbEtDa2dZbVZtYjNKbElIbHZkU0J6ZEdGeWRDZ3BJSFJvYVhNZ2JXVjBhRzlrTGlCR2IzSWdaR1YwWVdsc09pQkpaaUIwYUdseklIUmhjMnNnWkc5bGMyNWNKM1FnWW1Wc2IyNW5JSFJ2SUdFZ2NYVmxkV1VzSUhkb1lYUWdhWE1nYW5WemRDQmhiaUJwYzI5c1lYUmxaQ0IwWVhOckxDQjViM1VnYW5WemRDQnVaV1ZrSUhSdklHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNOMFlYSjBLQ2tnZEc4Z2MzUmhjblFnZEdocGN5QjBZWE5yTENCMGFHRjBYQ2R6SUdGc2JDNGdTVzRnYjNSb1pYSWdkMjl5WkhNc0lFbG1JSFJvYVhNZ2RHRnpheUJrYjJWemJsd25kQ0JpWld4dmJtY2dkRzhnWVNCeGRXVjFaU3dnZVc5MUlHMTFjM1FnYm05MElHbHVkbTlyWlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbFlXUjVLQ2tnYldWMGFHOWtJRzl5SUVsdVVYVmxkV1ZVWVhOckkyVnVjWFZsZFdVb0tTQnRaWFJvYjJRZ1ltVm1iM0psSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa3NJRWxtSUhsdmRTQmtieUIwYUdGMElHRnVaQ0JwWmlCMGFHVnlaU0JwY3lCMGFHVWdjMkZ0WlNCc2FYTjBaVzVsY2lCdlltcGxZM1FnZEc4Z2MzUmhjblFnWVNCeGRXVjFaU0JwYmlCaGJtOTBhR1Z5SUhSb2NtVmhaQ3dnZEdocGN5QjBZWE5ySUcxaGVTQmlaU0JoYzNObGJXSnNaV1FnWW5rZ2RHaGxJSEYxWlhWbExDQnBiaUIwYUdGMElHTmhjMlVzSUhkb1pXNGdlVzkxSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM04wWVhKMEtDa2diV0Z1ZFdGc2JIa2dkRzhnYzNSaGNuUWdkR2hwY3lCMFlYTnJJRzl5SUhSb2FYTWdkR0Z6YXlCcGN5QnpkR0Z5ZEdWa0lHSjVJSFJvWlNCeGRXVjFaU3dnZEdobGNtVWdhWE1nWVc0Z1pYaGpaWEIwYVc5dUlHSjFjbWxsWkNCcGJpQjBhR1Z5WlN3Z1ltVmpZWFZ6WlNCMGFHbHpJSFJoYzJzZ2IySnFaV04wSUdseklITjBZWEowWldRZ2RIZHZJSFJwYldWeklIZHBkR2h2ZFhRZ1pHVmpiR0Z5WlNCQ1lYTmxSRzkzYm14dllXUlVZWE5ySTNKbGRYTmxLQ2tnT2lBeExpQjViM1VnYVc1MmIydGxJRUpoYzJWRWIzZHViRzloWkZSaGMyc2pjM1JoY25Rb0tTQnRZVzUxWVd4c2VUc2dJREl1SUhSb1pTQnhkV1YxWlNCemRHRnlkQ0IwYUdseklIUmhjMnNnWVhWMGIyMWhkR2xqWVd4c2VTNW1Zc1NEWXNXcnhJMD3HlMO8xI3DuWTEgQ=="));
                    throw new IllegalStateException(message);
                }
                request.start();
                BrowserActivity browser = this.activity;
                // After the task starts, the left button is disabled and the right one enabled.
                browser.leftButton.setEnabled(false);
                browser.rightButton.setEnabled(true);
                placeholderText();
                return;
            }
            default: {
                Activity activity = this.activity;
                placeholderText();
                // The system service name is decoded at run time and the result is cast to
                // ClipboardManager.
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(StringDecoder.decodeText(decodeLabel("ZGPEj8eUw7zEjXhhdnVuNGpFaFdaaXhJTmpiR2x3WW05aGNtUm1Zc1NEeDV6RHVjU0jHlMO8xI3HmsecxI8=")));
                EditText text = (EditText) this.target;
                // The EditText content is used as both the clip label and the clip text.
                clipboard.setPrimaryClip(ClipData.newPlainText(text.getText(), text.getText()));
                placeholderText();
                // LENGTH_SHORT shows the decoded confirmation briefly after the copy.
                Toast.makeText(activity, StringDecoder.decodeText(decodeLabel("ZseWxJHHlMO8xI14NXJIbE1TSFptTEVnK2FjdXVXWnFPZWdnZVczc3VlN2orYUx0K2kwbmVXSXNPV0pxdVdJaCthZHYyWml4SVBIbHNlVXhJaz3HlMO8xI3DuseaxJE=")), Toast.LENGTH_SHORT).show();
                placeholderText();
            }
        }
    }
}
