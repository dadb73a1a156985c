/*
 * Resolves a pending JavaScript dialog result when a dialog button is pressed. Modes 0 and 2
 * cancel it; mode 1 and any other value confirm it. A null result is ignored.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

public final class JsResultClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final JsResult result;

    public JsResultClickListener(JsResult result, int mode) {

        this.mode = mode;
        this.result = result;
    }

    /**
     * The pressed button index is never read. Only the mode fixed at construction decides the
     * outcome, so each button needs its own listener.
     */
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                if (result != null) {
                    result.cancel();
                }
                return;
            case 1:
                if (result != null) {
                    result.confirm();
                }
                return;
            case 2:
                if (result != null) {
                    result.cancel();
                }
                return;
            default:
                if (result != null) {
                    result.confirm();
                }
                return;
        }
    }
}
