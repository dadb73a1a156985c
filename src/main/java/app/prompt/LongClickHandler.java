/*
 * Handles a long press on the system page view: it requires storage permission, then checks that
 * the press hit an image, and when AppConfig.enabled is set shows a single-choice list whose
 * choice goes to WebDialogClickListener kind 3 along with the hit result.
 */
package app.prompt;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

import app.browser.BrowserActivity;
import app.browser.R;
import app.webview.WebDialogClickListener;
import app.webview.widget.SystemTouchWebView;
import config.AppConfig;

/** The system page's long-press: on an image it offers save, share and cancel. */
public final class LongClickHandler extends DownloadContext implements View.OnLongClickListener {
    public final SystemTouchWebView webView;

    public LongClickHandler(BrowserActivity activity, SystemTouchWebView webView) {
        super(activity);
        this.webView = webView;
    }

    @Override
    public boolean onLongClick(View v) {
        // Without permission the press is not consumed, and the permission dialog is already
        // showing.
        if (!((BrowserActivity) activity).checkStoragePermission()) {
            return false;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result.getType() != WebView.HitTestResult.IMAGE_TYPE && result.getType() != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        // When disabled this still returns true, so an image press is consumed with nothing shown.
        if (!AppConfig.enabled) {
            return true;
        }
        String[] items = {
                activity.getString(R.string.save_to_local),
                activity.getString(R.string.share_to_wechat),
                activity.getString(R.string.share_to_moments),
                activity.getString(R.string.cancel)
        };
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(items, 0, new WebDialogClickListener(this, 3, result)).create();
        dialog.setCancelable(true);
        dialog.setTitle(activity.getString(R.string.long_press_choice));
        dialog.show();
        return true;
    }
}
