/*
 * Wires an X5 view to a BrowserActivity. It registers the JavaScript bridge and the page and
 * chrome clients, and it animates the loading frame through ProgressUpdateListener and
 * AnimationCleanupListener of kind 1, which write progress and hide the frame. The fields for the
 * custom view and its callback are left public for those clients.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.web.ClickableWebView;
import app.web2.PageClient;

/** The X5 page's twin of WebViewController: its clients, bridge, progress and full-screen view. */
public final class BrowserHost {
    public final BrowserActivity browserActivity;
    public final ClickableWebView webView;
    public final ProgressBar loadingFrame;
    public final Activity activity;

    public int progress;
    public View progressView;
    public View customView;
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    public ValueAnimator progressAnimator;

    public BrowserHost(BrowserActivity browserActivity, ClickableWebView webView, ProgressBar loadingFrame, Activity activity) {
        this.browserActivity = browserActivity;
        this.webView = webView;
        this.loadingFrame = loadingFrame;
        this.activity = activity;
        // The bridge's name is the result of WebViewController.decodeString passed through
        // StringDecoder.decodeText, which returns its input unchanged.
        webView.addJavascriptInterface(new X5JsBridge(this), StringDecoder.decodeText(WebViewController.decodeString(
                "x5xkxIthZcSJeDVySG5NU0RabUxFZzJwaGRtRmZiMkpxWm1MRWc4ZVk3cCtJeElVPWFlxIljY8SL")));
        loadingFrame.setProgress(0);
        // The bar runs from 0 to 100. The cleanup listener hides it only at 100 or more.
        loadingFrame.setMax(100);
        webView.setWebViewClient(new PageClient(1, this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
    }

    /** Animates the progress bar from one value to another. */
    public void setProgress(int from, int to, int durationMs) {
        // The running animation first loses its update listeners and is then cancelled, so it
        // cannot keep writing progress over the new one. Its cleanup listener still runs on
        // cancel.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // For example, setProgress(0, 95, 400) moves quickly at first and then slows, reaching 95
        // after 400 ms.
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new AnimationCleanupListener(1, this));
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
