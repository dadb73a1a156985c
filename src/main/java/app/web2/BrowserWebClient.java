/*
 * Serves as the WebViewClient for two kinds of host, chosen by kind: kind 0 drives a
 * BrowserActivity and any other value drives a WebViewController. For the activity it schedules a
 * splash message when a page finishes, refreshes the navigation buttons and runs configured and
 * decoded scripts in the system web view. It also sends web URLs either into the view or to
 * launchUrl according to Flags.blockedHosts, and hands non-web URLs to openExternalIntent. For the
 * controller it manages the progress bar, passes the URL and title to the host, and hands some URL
 * schemes to another app through an Intent. SSL errors cancel the load in both modes.
 */
package app.web2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import config.Flags;
import app.webview.WebViewController;

public final class BrowserWebClient extends WebViewClient {
    // 0: target is the BrowserActivity; otherwise it is a WebViewController.
    public final int kind;
    /**
     * Each callback casts this field according to kind, so a constructor call with the wrong
     * pairing fails with ClassCastException at the first page event rather than here.
     * onPageStarted, shouldInterceptRequest and the request-based shouldOverrideUrlLoading test
     * for kind 1, while the other callbacks test for kind 0. Only the values 0 and 1 therefore get
     * one consistent mode across every callback.
     */
    public final Object target;

    public BrowserWebClient(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        marker();
    }

    /**
     * Base64-decodes the input, keeps the piece at index 1 after splitting, then unescapes quotes
     * and applies the newline replacements. Every call site passes the result through
     * StringDecoder.decodeText before use.
     */
    public static String decodeScript(String str) {
        String str2;
        try {
            String str3 = new String(Base64.decode(str, 0));
            marker();
            consume("", "");
            // A decoded string with fewer than two pieces throws ArrayIndexOutOfBoundsException
            // here, and invalid Base64 throws IllegalArgumentException from the line above. The
            // catch below handles both.
            str2 = str3.split("")[1];
        } catch (Exception e) {
            marker();
            // On any failure the caller gets its argument back unchanged, not null.
            return str;
        }

        marker();
        marker();
        consume("'", "'");
        // Turns escaped single quotes back into plain quotes so the result can be run as script
        // text.
        String replace = str2.replace("\\'", "'");
        marker();
        marker();
        consume("\n", "\n");
        String replace2 = replace.replace("", "\n");
        marker();
        marker();
        String replace3 = replace2.replace("", "");
        marker();
        return replace3;
    }

    public static void consume(String left, String right) {
    }

    public static String marker() {
        return "";
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        switch (this.kind) {
            case 0:
                super.onPageFinished(webView, str);
                BrowserActivity a = (BrowserActivity) this.target;
                // Posts message 0 to the splash handler after 5000 ms, so the splash is handled
                // five seconds after each finished page.
                a.splashHandler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is a string, so it is parsed before the comparison; the
                // navigation buttons update only on API level 16 and above.
                if (Integer.parseInt(Build.VERSION.SDK) >= 16) {
                    a.updateNavButtons();
                }
                String initScript = Flags.initScript;
                marker();
                String extraScript = "";
                consume("", "");
                // The configured init script runs only when it is non-empty, and before any
                // decoded script.
                if (!"".equals(initScript)) {
                    a.systemWebView.evaluateJavascript(Flags.initScript, null);
                }
                // The default script runs unless the flag turns it off; evaluateJavascript gets a
                // null callback, so any result is discarded.
                if (!Flags.skipDefaultScript) {
                    WebView defaultView = a.systemWebView;
                    marker();
                    defaultView.evaluateJavascript(StringDecoder.decodeText(decodeScript("")), null);
                }
                WebView scriptView = a.systemWebView;
                marker();
                consume("", "");
                // The final script is built from three decoded pieces in order: a base piece, an
                // optional extra piece, then a trailing piece. It is sent in a single
                // evaluateJavascript call.
                StringBuilder finalScript = new StringBuilder(StringDecoder.decodeText(decodeScript("")));
                if (Flags.extraScriptEnabled) {
                    marker();
                    // When the flag is off, extraScript stays at its initial value, so the base
                    // and trailing pieces are joined with nothing added between them.
                    extraScript = StringDecoder.decodeText(decodeScript(""));
                }
                finalScript.append(extraScript);
                marker();
                scriptView.evaluateJavascript(finalScript.append(StringDecoder.decodeText(decodeScript(""))).toString(), null);
                marker();
                return;
            default:
                WebViewController c = (WebViewController) this.target;
                // Hides the progress bar and shows the page once loading completes, which undoes
                // what the in-view branch of shouldOverrideUrlLoading sets up.
                c.progressBar.setVisibility(View.GONE);
                c.webView.setVisibility(View.VISIBLE);
                // The controller may have no host. In that case the title is not reported
                // anywhere.
                if (c.host != null) {
                    c.host.setUrlAndLoad(webView.getTitle());
                }
                super.onPageFinished(webView, str);
                marker();
                return;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.kind) {
            // Kind 1 reports the new URL to the host and does not call super; every other kind
            // only calls super.
            case 1:
                WebViewController c = (WebViewController) this.target;
                if (c.host != null) {
                    c.host.setUrlAndLoad(str);
                }
                marker();
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                marker();
                return;
        }
    }

    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        switch (this.kind) {
            case 0:
                // Cancelling makes the WebView stop loading the page, so any certificate error
                // ends the load instead of showing the page.
                sslErrorHandler.cancel();
                marker();
                return;
            default:
                sslErrorHandler.cancel();
                marker();
                return;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String str) {
        switch (this.kind) {
            case 1:
                // Returning null lets the WebView fetch the resource itself.
                marker();
                return null;
            default:
                WebResourceResponse shouldInterceptRequest = super.shouldInterceptRequest(webView, str);
                marker();
                return shouldInterceptRequest;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            case 1:
                // Kind 1 turns the request into its URL string so both overloads share the same
                // routing rules.
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        switch (this.kind) {
            case 0: {
                // The lowercased copy is used only for the isWebUrl check; launchUrl and
                // openExternalIntent receive the original string.
                String lowerUrl = str.toLowerCase();
                BrowserActivity browser = (BrowserActivity) this.target;
                boolean isWeb = BrowserActivity.isWebUrl(browser, lowerUrl);
                // Returning true means the WebView does not load the URL itself; this stays true
                // unless a match or an empty host list clears it below.
                boolean handled = true;
                if (isWeb) {
                    // With a host list set, only web URLs matching one of its entries load here.
                    String hosts = Flags.blockedHosts;
                    marker();
                    consume("", "");
                    if (!hosts.equals("")) {
                        String hostList = Flags.blockedHosts;
                        marker();
                        consume(",", ",");
                        String[] entries = hostList.split(",");
                        int length = entries.length;
                        int i = 0;
                        while (true) {
                            if (i >= length) {
                                // No entry matched. The URL goes to launchUrl with its original
                                // case, and true stops the WebView from loading it.
                                BrowserActivity.launchUrl(browser.activity, str);
                                return handled;
                            }
                            String entry = entries[i];
                            if (str.toLowerCase().contains(entry.toLowerCase())) {
                                break;
                            }
                            i++;
                        }
                    }
                    handled = false;
                } else {
                    // A URL that isWebUrl rejects never loads in the view. It goes to
                    // openExternalIntent and the method returns true.
                    BrowserActivity.openExternalIntent(browser, str);
                }
                return handled;
            }
            default: {
                WebViewController controller = (WebViewController) this.target;
                // URLs that are not handed to another app load in this view with the progress bar shown.
                loadInView: {
                    Uri uri;
                    boolean firstScheme;
                    try {
                        marker();
                        consume("", "");
                        // Each break out of this block skips the Intent path and falls through to
                        // the in-view loading code at the end.
                        if (str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                            break loadInView;
                        }
                        marker();
                        consume("", "");
                        if (str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                            break loadInView;
                        }
                        marker();
                        consume("ftp", "ftp");
                        if (str.startsWith("ftp")) {
                            break loadInView;
                        }
                        // A URL with no scheme after parsing is treated as loadable in place.
                        uri = Uri.parse(str);
                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loadInView;
                        }
                        marker();
                        firstScheme = str.startsWith(StringDecoder.decodeText(decodeScript("")));
                    } catch (Exception e) {
                        // An exception from any of these checks counts as loadable in place, not
                        // as a hand-off.
                        break loadInView;
                    }
                    marker();
                    consume("", "");
                    String prefix = StringDecoder.decodeText(decodeScript(""));
                    try {
                        // When the URL matches neither the first scheme nor any prefix in this
                        // chain, the method returns true: nothing is loaded and no app is started.
                        // Any match leads to the Intent below.
                        if (!firstScheme) {
                            marker();
                            consume("", "");
                            if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                                marker();
                                if (!str.startsWith("")) {
                                    marker();
                                    consume("", "");
                                    if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                                        marker();
                                        if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                                            marker();
                                            if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                                                marker();
                                                consume("", "");
                                                if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                                                    marker();
                                                    if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))
                                                            && !str.startsWith(prefix)) {
                                                        marker();
                                                        consume("", "");
                                                        if (!str.startsWith(StringDecoder.decodeText(decodeScript("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        str.startsWith(prefix);
                        marker();
                        String action = StringDecoder.decodeText(decodeScript(""));
                        // The Intent uses a decoded action and the parsed URI. If startActivity
                        // throws, for example when no app handles the Intent, control reaches the
                        // catch and the URL loads in this view.
                        Intent intent = new Intent(action, uri);
                        controller.activity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        // Fall back to loading in this view.
                    }
                }
                // Resets the controller's stored progress and the visible bar together, so a new
                // load starts from zero.
                controller.loadProgress = 0;
                ProgressBar bar = controller.progressBar;
                bar.setProgress(0);
                bar.setVisibility(View.VISIBLE);
                controller.animateProgress(0, 95, 400);
                // Returning false lets the WebView load the URL; onPageFinished later hides the
                // bar again.
                return false;
            }
        }
    }
}
