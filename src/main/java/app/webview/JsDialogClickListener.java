/*
 * Answers a pending JavaScript dialog when one of its buttons is clicked. A code fixed at
 * construction decides whether the held JsResult is cancelled or confirmed.
 */
package app.webview;

import android.content.DialogInterface;
import android.webkit.JsResult;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Codes 0 and 2 cancel the result, while 1 and every other value confirm it. The code decides
     * the answer, not the clicked button.
     */
    public final int resultCode;

    public final JsResult result;


    public JsDialogClickListener(JsResult result, int resultCode) {
        this.resultCode = resultCode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, and a null result makes every branch return without
        // effect.
        switch (this.resultCode) {
            case 0: {
                JsResult jsResult = this.result;
                if (jsResult != null) {
                    jsResult.cancel();
                    return;
                }
                return;
            }
            case 1: {
                JsResult jsResult = this.result;
                if (jsResult != null) {
                    jsResult.confirm();
                    return;
                }
                return;
            }
            case 2: {
                JsResult jsResult = this.result;
                if (jsResult != null) {
                    jsResult.cancel();
                    return;
                }
                return;
            }
            default: {
                JsResult jsResult = this.result;
                if (jsResult != null) {
                    jsResult.confirm();
                    return;
                }
                return;
            }
        }
    }
}
