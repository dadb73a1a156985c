/*
 * Routes WebView page events into the shared WebViewController state. Progress updates switch the
 * progress bar and the WebView between hidden and shown, and titles are passed on to the hosting
 * BrowserActivity. A file chooser request stores its callback on the activity before opening the
 * activity's menu. JavaScript alert and confirm calls appear as native dialogs whose buttons
 * settle the JsResult through JsDialogClickListener. Full-screen video attaches the supplied view
 * to the window's decor view and stores it with its callback in the controller, so
 * onHideCustomView can later remove it, reset orientation and show the WebView again.
 */
package app.webview;

import android.app.Activity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import config.AppConfig;

import app.browser.AppInitializer;
import app.browser.BrowserActivity;
import app.browser.R;

import app.task.TaskRunner;

import app.web2.AlertDialogBuilder;

import app.prompt.TextHolder;

import tracking.EventTracker;

public final class WebViewChromeClient extends WebChromeClient {
    /**
     * Holds the controller's activity, views, progress value and custom-view fields, which the
     * callbacks read or update. It is never null-checked.
     */
    public final WebViewController host;

    // Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks
    public static String decodeText(String str) {
        // Any failure, such as invalid Base64 or decoded text without the separator (no index 1),
        // falls to the catch and returns the input unchanged.
        try {
            String decoded = new String(Base64.decode(str, 0));
            getTag();
            String replace = decoded.split("ǖüĉ")[1].replace("\\'", "'");
            getTag();
            return replace.replace("\\n", "\n").replace("\\r", "");
        } catch (Exception e) {
            getTag();
            return str;
        }
    }

    public static String getTag() {
        return "lpayw7yoiikta84g3erylufkm7w4v4zin";
    }

    public static void noOp(String str, String str2) {
    }


    public WebViewChromeClient(WebViewController webViewController) {
        this.host = webViewController;
        getTag();
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is not answered here. A TaskRunner built with this client, the code 6 and
        // the request is posted to the activity's UI thread.
        this.host.activity.runOnUiThread(new TaskRunner(this, 6, permissionRequest));
        getTag();
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        WebViewController webViewController = this.host;
        // Once the stored progress is at least 95 and the new value reaches 40, the bar is
        // animated to 100. For example, stored 97 and new 50 animate 97 to 100 with a third
        // argument of 100.
        if (webViewController.loadProgress >= 95 && progress >= 40) {
            webViewController.animateProgress(webViewController.loadProgress, 100, 100);
        }
        // The progress bar is hidden from 40 onward, and the WebView is shown only from 60.
        if (progress >= 40 && webViewController.progressBar.getVisibility() == View.VISIBLE) {
            webViewController.progressBar.setVisibility(View.GONE);
        }
        // For values from 40 to 59, both the bar and a hidden WebView can be invisible at the same
        // time.
        if (progress >= 60 && webViewController.webView.getVisibility() != View.VISIBLE) {
            webViewController.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, progress);
        getTag();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewController webViewController = this.host;
        BrowserActivity browserActivity = webViewController.host;
        if (browserActivity != null) {
            // The page title, not a URL, is what setUrlAndLoad receives, and nothing happens when
            // the controller has no BrowserActivity.
            browserActivity.setUrlAndLoad(title);
        }
        getTag();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The cast requires the controller's activity to be a BrowserActivity. Returning true
        // tells WebView the request is taken over, so the stored callback must be answered later.
        BrowserActivity browserActivity = (BrowserActivity) this.host.activity;
        browserActivity.webUploadCallback = valueCallback;
        browserActivity.showMenuDialog();
        return true;
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        boolean handled;
        // True is returned even if building or showing the dialog throws; the result is then cancelled.
        try {
            WebViewController webViewController = this.host;
            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(webViewController.activity);
            Activity activity = webViewController.activity;
            alertDialogBuilder.title = activity.getString(R.string.alert_title);
            alertDialogBuilder.message = message;
            String positiveText = activity.getString(R.string.ok);
            // OK confirms through code 1 and Cancel cancels through code 0, and both act on the
            // same JsResult.
            JsDialogClickListener positiveListener = new JsDialogClickListener(jsResult, 1);
            alertDialogBuilder.positiveText = positiveText;
            alertDialogBuilder.positiveListener = positiveListener;
            String negativeText = activity.getString(R.string.cancel);
            JsDialogClickListener negativeListener = new JsDialogClickListener(jsResult, 0);
            alertDialogBuilder.negativeText = negativeText;
            alertDialogBuilder.negativeListener = negativeListener;
            alertDialogBuilder.show();
            handled = true;
        } catch (Exception e) {
            // Cancelling here stops the page from waiting on a dialog that was never shown.
            jsResult.cancel();
            handled = true;
        }
        return handled;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // No try block surrounds this method, so an exception while building or showing the dialog
        // propagates to the caller.
        WebViewController webViewController = this.host;
        Activity activity = webViewController.activity;
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.title = activity.getString(R.string.confirm_title);
        alertDialogBuilder.message = message;
        String positiveText = activity.getString(R.string.ok);
        // Codes 3 and 2 give the same answers as 1 and 0 in JsDialogClickListener: OK confirms and
        // Cancel cancels.
        JsDialogClickListener positiveListener = new JsDialogClickListener(jsResult, 3);
        alertDialogBuilder.positiveText = positiveText;
        alertDialogBuilder.positiveListener = positiveListener;
        String negativeText = activity.getString(R.string.cancel);
        JsDialogClickListener negativeListener = new JsDialogClickListener(jsResult, 2);
        alertDialogBuilder.negativeText = negativeText;
        alertDialogBuilder.negativeListener = negativeListener;
        alertDialogBuilder.show();
        return true;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController webViewController = this.host;
        // The loading view is inflated once without a parent and cached on the controller, so
        // later calls return the same instance.
        if (webViewController.videoView == null) {
            webViewController.videoView = LayoutInflater.from(webViewController.activity).inflate(R.layout.video_loading_progress, (ViewGroup) null);
        }
        View view = webViewController.videoView;
        getTag();
        return view;
    }

    @Override
    public final void onHideCustomView() {
        // With custom views disabled, nothing is restored; in that case onShowCustomView never
        // attaches a view either.
        if (!AppConfig.customViewDisabled) {
            WebViewController webViewController = this.host;
            View view = webViewController.customView;
            // A null customView means no full-screen view is attached, so there is nothing to
            // undo.
            if (view == null) {
                getTag();
                return;
            }
            String setting = AppConfig.orientationSetting;
            getTag();
            noOp("ZGPEiceWw7zEiWZhbHNlx5bDvMSJZcecxIs=", "ZGPEiceWw7zEiWZhbHNlx5bDvMSJZcecxIs=");
            // Orientation 1 (portrait in ActivityInfo) is requested unless the configured setting
            // equals the decoded text, in which case it is 0 (landscape).
            int orientation = 1;
            if (setting.equals(decodeText("ZGPEiceWw7zEiWZhbHNlx5bDvMSJZcecxIs="))) {
                orientation = 0;
            }
            Activity activity = webViewController.activity;
            activity.setRequestedOrientation(orientation);
            // The view is hidden and detached from the decor view first. Only then is the field
            // cleared, the callback told, and the WebView shown again.
            webViewController.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(webViewController.customView);
            webViewController.customView = null;
            webViewController.customViewCallback.onCustomViewHidden();
            webViewController.webView.setVisibility(View.VISIBLE);
            // Full screen is set to the configured exit value rather than always turned off.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).setFullscreen(AppConfig.fullscreenOnExit);
            }
        }
        getTag();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // An event with the number 332341 is posted to the tracker on every call, before any other
        // check.
        TextHolder event = new TextHolder(332341);
        EventTracker.getInstance().post(event);
        String setting = AppConfig.orientationSetting;
        getTag();
        noOp("x5bHnMSLx5bDvMSJdHJ1ZceWw7zEiWJkxI0=", "x5bHnMSLx5bDvMSJdHJ1ZceWw7zEiWJkxI0=");
        // AppInitializer.enabled becomes whether the orientation setting equals the decoded text,
        // and debugMode is set to true on every entry.
        AppInitializer.enabled = decodeText("x5bHnMSLx5bDvMSJdHJ1ZceWw7zEiWJkxI0=").equals(setting);
        AppInitializer.debugMode = true;
        WebViewController webViewController = this.host;
        Activity activity = webViewController.activity;
        // Full screen is requested before the disabled check, so it turns on even when the view is
        // refused.
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullscreen(true);
        }
        if (AppConfig.customViewDisabled) {
            // With custom views disabled, the callback is told at once that the view is hidden,
            // and nothing is attached.
            customViewCallback.onCustomViewHidden();
        } else {
            this.host.webView.setVisibility(View.GONE);
            // If a view is already attached, the new one is refused through its callback. The
            // method then returns early and skips the popup below.
            if (webViewController.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                getTag();
                return;
            }
            // A view can have only one parent, so it is detached from any current parent before
            // being added to the decor view.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // MATCH_PARENT in both directions, so the view covers the whole window.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webViewController.customView = view;
            ((ViewGroup) webViewController.activity.getWindow().getDecorView()).addView(webViewController.customView, layoutParams);
            // The callback is stored so onHideCustomView can report the hide later.
            webViewController.customViewCallback = customViewCallback;
        }
        // This cast requires a BrowserActivity with a menuPopup. The popup is shown below the menu
        // anchor and handed to a PopupDismissTimer.
        if (AppConfig.showPopupOnFullscreen) {
            BrowserActivity browserActivity = (BrowserActivity) webViewController.activity;
            PopupWindow popupWindow = browserActivity.menuPopup;
            popupWindow.showAsDropDown(browserActivity.findViewById(R.id.menu_anchor));
            new PopupDismissTimer(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        getTag();
    }
}
