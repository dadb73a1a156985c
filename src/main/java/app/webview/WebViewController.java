/*
 * Configures a WebView for the browser screen and animates its progress bar. The constructor
 * registers a JavaScript bridge and restores the saved text zoom from shared preferences. It then
 * applies JavaScript, storage, cache, user-agent and zoom settings, styles the progress bar, and
 * installs the page and chrome clients last. Both clients and the bridge receive this controller.
 * The fields videoView, customView, customViewCallback and loadProgress are mutable, are left
 * unset by this class, and can be reached through that reference. animateProgress replaces any
 * running animation, so at most one animator drives the bar at a time.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.browser.AppInitializer;
import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.webview.widget.SystemTouchWebView;
import config.AppConfig;
import prompt.TextSizePrefs;
import app.web2.BrowserWebClient;

public final class WebViewController {
    /**
     * getMarker and trace have no effect on results.
     */
    public static String getMarker() { return "k62oec0vhdsf7v7dzhtjaratqfaaj5x"; }
    public static void trace(String first, String second) {}

    // Decodes Base64 text, keeps the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String s) {
        String part;
        try {
            String decoded = new String(Base64.decode(s, 0));
            getMarker();
            // If the separator is missing, or the Base64 text is invalid, the exception path
            // returns the input unchanged. Otherwise only the text after the first separator is
            // kept.
            part = decoded.split("ae\u0109")[1];
        } catch (Exception e) {
            getMarker();
            return s;
        }
        getMarker();
        getMarker();
        trace("'", "'");
        String unescapedQuotes = part.replace("\\'", "'");
        getMarker();
        getMarker();
        trace("\n", "\n");
        String unescapedNewlines = unescapedQuotes.replace("\\n", "\n");
        getMarker();
        getMarker();
        trace("", "");
        String result = unescapedNewlines.replace("\\r", "");
        getMarker();
        return result;
    }

    public final BrowserActivity host;
    public final SystemTouchWebView webView;
    public final ProgressBar progressBar;
    public final Activity activity;
    public final WebSettings webSettings;

    /**
     * These fields are not assigned in this class. progressAnimator is replaced on every
     * animateProgress call.
     */
    public View videoView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View customView;
    public int loadProgress = 0;
    public android.animation.ValueAnimator progressAnimator;

    public WebViewController(BrowserActivity host, SystemTouchWebView webView, ProgressBar progressBar, Activity activity) {
        // Both clients get this controller before its final fields are assigned, so any field they
        // read while being constructed is still null.
        var browserClient = new BrowserWebClient(1, this);
        var chromeClient = new WebViewChromeClient(this);
        this.host = host;
        this.webView = webView;
        this.progressBar = progressBar;
        this.activity = activity;

        webSettings = webView.getSettings();
        JsBridge jsInterface = new JsBridge(this);
        getMarker();
        // The bridge's exposed name is decoded from embedded text. Pages loaded in this view can
        // call JsBridge methods under that name.
        webView.addJavascriptInterface(jsInterface, StringDecoder.decodeText(decodeString("x5xkxIthZcSJeDVySG5NU0RabUxFZzJwaGRtRmZiMkpxWm1MRWc4ZVk3cCtJeElVPWFlxIljY8SL")));

        webSettings.setBlockNetworkImage(false);

        // AppInitializer.appContext must already be set before the constructor runs; otherwise it
        // throws IllegalStateException and nothing else is configured.
        Context appContext = AppInitializer.appContext;
        if (appContext == null) {
            throw new IllegalStateException();
        }

        // The current static text size is the fallback used when no "ts" value has been saved.
        int savedTextSize = TextSizePrefs.textSize;
        SharedPreferences preferences = TextSizePrefs.preferences;
        getMarker();
        trace("spn", "spn");
        // The "spn" preferences are opened lazily once and then shared through a static field.
        if (preferences == null) {
            TextSizePrefs.preferences = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
        }
        SharedPreferences loadedPreferences = TextSizePrefs.preferences;
        getMarker();
        // Text sizes below 50 are reset to 100 and stored again
        if ((TextSizePrefs.textSize = loadedPreferences.getInt("ts", savedTextSize)) < 50) {
            TextSizePrefs.textSize = 100;
            Context savedContext = AppInitializer.appContext;
            if (savedContext == null) {
                throw new IllegalStateException();
            }
            int textSize = TextSizePrefs.textSize;
            if (TextSizePrefs.preferences == null) {
                TextSizePrefs.preferences = savedContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
            }
            // commit writes synchronously, so the corrected size is stored before zoom is applied.
            // For example, a saved 30 becomes 100 both in memory and on disk.
            TextSizePrefs.preferences.edit().putInt("ts", textSize).commit();
        }
        // Text zoom is a percentage, so the default of 100 means normal size.
        webSettings.setTextZoom(TextSizePrefs.textSize);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        String userAgentString = AppConfig.userAgent;
        getMarker();
        // An empty configured user agent leaves the WebView's default user agent in place.
        if(!"".equals(userAgentString)) {
        settings.setUserAgentString(AppConfig.userAgent);
        }
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // With the cache disabled, every load goes to the network and ignores cached copies.
        if (AppConfig.cacheEnabled) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        Context applicationContext = webView.getContext().getApplicationContext();
        getMarker();
        trace("w7rHmsSNYWXEiXhhdGp4SVZtWXNTRFkyRmphR1ZtWXNTRHg1akhtc1NIYWXEiWPDvMSN",
                "w7rHmsSNYWXEiXhhdGp4SVZtWXNTRFkyRmphR1ZtWXNTRHg1akhtc1NIYWXEiWPDvMSN");
        // getDir creates the directory if it does not exist. The returned path is discarded, so
        // the call matters only for that side effect.
        applicationContext.getDir(StringDecoder.decodeText(decodeString("w7rHmsSNYWXEiXhhdGp4SVZtWXNTRFkyRmphR1ZtWXNTRHg1akhtc1NIYWXEiWPDvMSN")), Context.MODE_MULTI_PROCESS).getPath();
        Context dbContext = webView.getContext();
        getMarker();
        trace("w7nDusSPYWXEiXg1cG14SWRtWXNTRFpHRjBZV0poYzJWbVlzU0R3N3BpeElrPWFlxInHlmPEjw==",
                "w7nDusSPYWXEiXg1cG14SWRtWXNTRFpHRjBZV0poYzJWbVlzU0R3N3BpeElrPWFlxInHlmPEjw==");
        // The database path points at a private app directory whose name is decoded from embedded
        // text.
        settings.setDatabasePath(dbContext.getDir(StringDecoder.decodeText(decodeString("w7nDusSPYWXEiXg1cG14SWRtWXNTRFpHRjBZV0poYzJWbVlzU0R3N3BpeElrPWFlxInHlmPEjw==")), Context.MODE_MULTI_PROCESS).getPath());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        // The negative horizontal padding pulls the bar five pixels past each side edge.
        int horizontalPadding = -5;
        int verticalPadding = 0;
        progressBar.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        progressBar.setSecondaryProgress(0);
        // The clients are installed only after every setting above has been applied.
        webView.setWebViewClient(browserClient);
        webView.setWebChromeClient(chromeClient);
        getMarker();
    }

    /**
     * Smooth progress animation (ValueAnimator-based).
     */
    public final void animateProgress(int from, int to, int durationMs) {
        // Update listeners are removed before cancel, so the old animator pushes no further
        // values. Listeners added through addListener stay attached and still receive the cancel
        // and end events.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        // The animator interpolates whole numbers, for example from 20 to 80 over the given
        // duration.
        progressAnimator = android.animation.ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(
                new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new AnimationCleanupListener(0, this));
        // The duration is in milliseconds, so 300 means the bar reaches its target in 0.3 seconds.
        progressAnimator.setDuration(durationMs);
        // Decelerating motion moves quickly at first and slows as it nears the target value.
        progressAnimator.setInterpolator(
                new android.view.animation.DecelerateInterpolator());
        progressAnimator.start();
        getMarker();
    }

}
