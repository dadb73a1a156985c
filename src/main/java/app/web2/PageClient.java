/*
 * Link, start and finish callbacks for the X5 view. Kind 0 serves the main page through the
 * BrowserActivity; any other kind drives a BrowserHost's progress bar and hands the address and
 * title back to the activity.
 */
package app.web2;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.browser.BrowserActivity;
import app.webview.BrowserHost;
import config.Flags;

/**
 * The X5 page's twin of BrowserWebClient. Kind 0: target is the BrowserActivity and links follow
 * the same rules as on the system page; otherwise target is the BrowserHost.
 */
public final class PageClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public PageClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (kind == 0) {
            // Builds a system-page client of kind 0 around the same target and asks it, passing no
            // view, so both pages apply the same link rules.
            return new BrowserWebClient(0, target).shouldOverrideUrlLoading((android.webkit.WebView) null, url);
        }
        BrowserHost host = (BrowserHost) target;
        // The stored progress and the bar are both reset to 0 before the bar is shown, then
        // animated toward 95 over 400 ms.
        host.progress = 0;
        host.loadingFrame.setProgress(0);
        host.loadingFrame.setVisibility(View.VISIBLE);
        host.setProgress(0, 95, 400);
        // False leaves the load to the X5 view.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (kind != 0) {
            ((BrowserHost) target).browserActivity.setUrlAndLoad(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Kind 0 posts message 0 to the splash handler after 5000 ms, refreshes the navigation
        // buttons and runs the init script when its text is not empty.
        super.onPageFinished(view, url);
        if (kind == 0) {
            BrowserActivity activity = (BrowserActivity) target;
            activity.splashHandler.sendEmptyMessageDelayed(0, 5000L);
            activity.updateNavButtons();
            if (!"".equals(Flags.initScript)) {
                view.evaluateJavascript(Flags.initScript, null);
            }
        } else {
            BrowserHost host = (BrowserHost) target;
            host.loadingFrame.setVisibility(View.GONE);
            host.webView.setVisibility(View.VISIBLE);
            // The title, not the address, is what the activity is given here.
            host.browserActivity.setUrlAndLoad(view.getTitle());
        }
    }
}
