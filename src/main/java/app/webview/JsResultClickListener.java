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

    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                JsResult jsResult = result;
                if (jsResult != null) {
                    jsResult.cancel();
                }
                return;
            case 1:
                JsResult jsResult2 = result;
                if (jsResult2 != null) {
                    jsResult2.confirm();
                }
                return;
            case 2:
                JsResult jsResult3 = result;
                if (jsResult3 != null) {
                    jsResult3.cancel();
                }
                return;
            default:
                JsResult jsResult4 = result;
                if (jsResult4 != null) {
                    jsResult4.confirm();
                }
                return;
        }
    }
}
