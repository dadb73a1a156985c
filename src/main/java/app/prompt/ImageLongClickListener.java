/*
 * Long-press handler for the browser's web view. When the press hits an image and storage
 * permission is available, it shows a four-option choice dialog whose selection goes to
 * SaveImageClickListener along with the hit result. The class also carries its own string decoder,
 * following the same split-and-unescape steps as ActivityUtils.decodeString.
 */
package app.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.R;
import app.browser.BrowserActivity;
import app.web.ClickableWebView;
import config.AppConfig;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final ClickableWebView webView;
    public static String getConstantKey(){return "x44abr0frtphhv45xbiflqw1umugmpt";}
    public static void markTrace(String str,String rep){}
    // Base64-decodes the input, takes the part after the separator and unescapes it
    public static String decodeText(String encodedText) {
        String base;
        try {
            base = new String(Base64.decode(encodedText, Base64.DEFAULT));
            getConstantKey();
            markTrace("\u01d8e\u010b", "\u01d8e\u010b");
            // Only the text after the first separator and before any second one is kept. Fewer
            // than two pieces throw, and the catch returns the input unchanged.
            base = base.split("\u01d8e\u010b")[1];
        } catch (Exception ex) {
            base = encodedText;
            getConstantKey();
            return base;
        }
        getConstantKey();
        markTrace("\\'", "\\'");
        getConstantKey();
        markTrace("'", "'");

        base = base.replace("\\'", "'");
        getConstantKey();
        markTrace("\\n", "\\n");
        getConstantKey();
        // Literal backslash-n sequences become real newlines, and literal backslash-r sequences
        // are removed.
        base = base.replace("\\n", "\n");
        getConstantKey();
        getConstantKey();
        markTrace("", "");
        base = base.replace("\\r", "");
        getConstantKey();
        return base;
    }


    public ImageLongClickListener(Activity activity, ClickableWebView webView) {
        this.activity = activity;
        this.webView = webView;
        getConstantKey();
    }

    /**
     * Returning false lets the web view's default long-press handling run. When the enabled flag
     * is off, an image press is still consumed but no dialog is shown.
     */
    @Override
    public final boolean onLongClick(View v) {
        final Activity activity = this.activity;
        // The activity must be a BrowserActivity, or this cast throws.
        if (((BrowserActivity) activity).checkStoragePermission()) {
            final WebView.HitTestResult result = this.webView.getHitTestResult();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (!AppConfig.enabled) return true;
                ActivityUtils.requestStoragePermissions(activity);
                final String[] strings = {
                        activity.getString(R.string.save_to_local),
                        activity.getString(R.string.share_to_wechat),
                        activity.getString(R.string.share_to_moments),
                        activity.getString(R.string.cancel)
                };
                // Item 0 starts checked, and each tap is sent straight to the listener, with no
                // confirm button.
                final AlertDialog picDia = new AlertDialog.Builder(activity).setSingleChoiceItems(strings, 0, new SaveImageClickListener(this, result)).create();
                picDia.setCancelable(true);
                picDia.setTitle(activity.getString(R.string.long_press_choice));
                picDia.show();
                return true;
            }
        }
        return false;
    }
}
