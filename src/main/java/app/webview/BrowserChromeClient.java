/*
 * Connects the X5 WebView's page events to the hosting activity through a shared BrowserHost. It
 * turns JavaScript alerts, confirms and geolocation prompts into app dialogs, and uses load
 * progress to show or hide the loading frame and the web view. It moves fullscreen video views
 * into and out of the window's decor view. The host holds the state the callbacks share: the
 * current custom view and its callback, the cached video progress view and the progress value.
 * File chooser and permission requests go to the activity, which keeps the upload callbacks until
 * the user picks files.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;

import app.browser.AppInitializer;
import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import config.AppConfig;
import app.web2.AlertDialogBuilder;
import app.web2.ExitDialogListener;
import events.CodeEvent;
import app.task.TaskRunner;
import tracking.EventTracker;

/**
 * Every callback works through host; the class keeps no other instance state.
 */
public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserHost host;

    public BrowserChromeClient(BrowserHost host) {
        super();
        this.host = host;
        blank();
    }

    public static void ignore(String first, String second) {
    }

    /** Decodes a Base64 string, takes the part after the separator and unescapes it. */
    public static String decode(String str) {
        String part;
        try {
            String decoded = new String(Base64.decode(str, 0));
            blank();
            ignore("", "");
            part = decoded.split("")[1];
        } catch (Exception e) {
            blank();
            return str;
        }
        blank();
        blank();
        String unquoted = part.replace("\\'", "'");
        blank();
        ignore("", "");
        blank();
        String withNewlines = unquoted.replace("", "\n");
        blank();
        blank();
        String result = withNewlines.replace("", "");
        blank();
        return result;
    }

    public static String blank() {
        return "";
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        BrowserHost browserHost = this.host;
        blank();
        String prefix = StringDecoder.decode(decode(""));
        try {
            AlertDialogBuilder dialog = new AlertDialogBuilder(browserHost.activity);
            dialog.title = browserHost.activity.getString(R.string.alert_title);
            // new URL throws if the page URL is malformed or null, which lands in the empty catch
            // so no dialog appears; only the host part, without scheme or path, goes between the
            // prefix and suffix.
            StringBuilder sb = new StringBuilder(prefix).append(new URL(browserHost.webView.getUrl()).getHost());
            blank();
            dialog.message = sb.append(StringDecoder.decode(decode(""))).toString();
            blank();
            ignore("", "");
            String positiveText = StringDecoder.decode(decode(""));
            // The geolocation callback and origin go only to the positive listener, so the dialog
            // can grant access only through that button; the negative listener gets no callback.
            WebDialogClickListener positiveListener = new WebDialogClickListener(callback, origin, 0);
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            blank();
            ignore("", "");
            String negativeText = StringDecoder.decode(decode(""));
            ExitDialogListener negativeListener = new ExitDialogListener(4);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            dialog.show();
        } catch (Exception e) {
        }
        // The superclass handler runs whether or not the dialog was shown, and it receives the
        // same callback.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        blank();
    }

    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        BrowserHost browserHost = this.host;
        // The stored host progress, not the incoming value, decides the completion step: a stored
        // 96 with an incoming 45 sets the bar to full, while a stored 90 leaves it untouched.
        int current = browserHost.progress;
        if (current >= 95 && progress >= 40) {
            browserHost.setProgress(current, 100, 100);
        }
        // The thresholds are staged. At 40 the loading frame goes away and at 60 the web view
        // appears, so an update of 50 hides the frame but keeps the web view hidden until an
        // update of at least 60.
        if (progress >= 40 && browserHost.loadingFrame.getVisibility() == View.VISIBLE) {
            browserHost.loadingFrame.setVisibility(View.GONE);
        }
        if (progress >= 60 && browserHost.webView.getVisibility() != View.VISIBLE) {
            browserHost.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, progress);
        blank();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        BrowserActivity browserActivity = this.host.browserActivity;
        // The title is forwarded only when the host has a BrowserActivity reference.
        if (browserActivity != null) {
            browserActivity.setUrlAndLoad(title);
        }
        blank();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        BrowserHost browserHost = this.host;
        try {
            Activity activity = browserHost.activity;
            try {
                AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
                dialog.title = activity.getString(R.string.alert_title);
                dialog.message = message;
                String positiveText = activity.getString(R.string.ok);
                JsResultClickListener positiveListener = new JsResultClickListener(result, 1);
                dialog.positiveText = positiveText;
                dialog.positiveListener = positiveListener;
                String negativeText = activity.getString(R.string.cancel);
                JsResultClickListener negativeListener = new JsResultClickListener(result, 0);
                dialog.negativeText = negativeText;
                dialog.negativeListener = negativeListener;
                dialog.show();
            } catch (Exception e) {
                // If building or showing the dialog fails, the result is cancelled so the page's
                // script gets an answer.
                result.cancel();
            }
            // Returning true tells the WebView the alert is handled here, so it shows no dialog of
            // its own; both paths return true.
            return true;
        } catch (Exception e2) {
            return true;
        }
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        // Unlike onJsAlert, nothing here is caught. The listener codes 3 and 2 differ from the
        // alert's 1 and 0, so JsResultClickListener can tell confirm answers from alert answers.
        AlertDialogBuilder dialog = new AlertDialogBuilder(this.host.activity);
        Context context = this.host.activity;
        dialog.title = context.getString(R.string.confirm_title);
        dialog.message = message;
        String positiveText = context.getString(R.string.ok);
        JsResultClickListener positiveListener = new JsResultClickListener(result, 3);
        dialog.positiveText = positiveText;
        dialog.positiveListener = positiveListener;
        String negativeText = context.getString(R.string.cancel);
        JsResultClickListener negativeListener = new JsResultClickListener(result, 2);
        dialog.negativeText = negativeText;
        dialog.negativeListener = negativeListener;
        dialog.show();
        return true;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        BrowserHost browserHost = this.host;
        // Inflated on the first request and cached on the host, so later video loads reuse the
        // same view.
        if (browserHost.progressView == null) {
            browserHost.progressView = LayoutInflater.from(browserHost.activity).inflate(R.layout.video_loading_progress, (ViewGroup) null);
        }
        View view = browserHost.progressView;
        blank();
        return view;
    }

    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        CodeEvent event = new CodeEvent(332341);
        EventTracker.getInstance().track(event);
        String orientationKey = AppConfig.orientationKey;
        blank();
        // These global flags are set on every entry, before the disableCustomView check, so they
        // change even when the view is refused.
        AppInitializer.enabled = decode("").equals(orientationKey);
        AppInitializer.debugMode = true;
        BrowserHost browserHost = this.host;
        Activity activity = browserHost.activity;
        if (activity instanceof BrowserActivity) {
            ((BrowserActivity) activity).setFullscreen(true);
        }
        // When custom views are disabled, the view is refused at once. The web view stays visible,
        // and the menu popup and superclass call below still run.
        if (AppConfig.disableCustomView) {
            callback.onCustomViewHidden();
        } else {
            browserHost.webView.setVisibility(View.GONE);
            // A second custom view while one is already shown is refused and the method returns
            // early, skipping the menu popup. The web view was hidden just above and stays hidden.
            if (browserHost.customView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                blank();
                return;
            } else {
                // A view can have only one parent, so it is detached first; otherwise addView
                // would throw IllegalStateException.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                browserHost.customView = view;
                ((ViewGroup) activity.getWindow().getDecorView()).addView(browserHost.customView, layoutParams);
                // The callback is kept so onHideCustomView can report the view as hidden later.
                browserHost.customViewCallback = callback;
            }
        }
        // The popup is shown under the menu anchor and handed to a PopupDismissTimer.
        if (AppConfig.showMenuPopup) {
            BrowserActivity browserActivity = (BrowserActivity) activity;
            PopupWindow popupWindow = browserActivity.menuPopup;
            popupWindow.showAsDropDown(browserActivity.findViewById(R.id.menu_anchor));
            new PopupDismissTimer(popupWindow).start();
        }
        super.onShowCustomView(view, callback);
        blank();
    }

    @Override
    public final void onHideCustomView() {
        // With custom views disabled, onShowCustomView never stores one, so there is nothing to
        // remove.
        if (!AppConfig.disableCustomView) {
            BrowserHost browserHost = this.host;
            if (browserHost.customView == null) {
                blank();
                return;
            }
            String orientationKey = AppConfig.orientationKey;
            blank();
            ignore("", "");
            // 0 and 1 are Android's landscape and portrait orientation constants: landscape when
            // the configured key matches the decoded value, portrait otherwise.
            int orientation = !orientationKey.equals(decode("")) ? 1 : 0;
            Activity activity = browserHost.activity;
            activity.setRequestedOrientation(orientation);
            browserHost.customView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(browserHost.customView);
            // The field is cleared before the stored callback runs, so onShowCustomView will
            // accept a new view afterwards.
            browserHost.customView = null;
            browserHost.customViewCallback.onCustomViewHidden();
            browserHost.webView.setVisibility(View.VISIBLE);
            if (activity instanceof BrowserActivity) {
                BrowserActivity browserActivity = (BrowserActivity) activity;
                // Fullscreen after leaving the video follows the configuration rather than simply
                // being turned off.
                browserActivity.setFullscreen(AppConfig.fullscreenOnHide);
            }
        }
        blank();
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        // The request is handed to a TaskRunner with code 7 that runs on the UI thread; this
        // method itself neither grants nor denies it.
        this.host.activity.runOnUiThread(new TaskRunner(this, 7, permissionRequest));
        blank();
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        BrowserActivity browserActivity = (BrowserActivity) this.host.activity;
        // The single-Uri callback is kept on the activity, which must invoke it after the user
        // chooses from the menu dialog.
        browserActivity.uploadValueCallback = valueCallback;
        browserActivity.showMenuDialog();
        blank();
    }

    @Override // com.tencent.smtt.sdk.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        BrowserActivity browserActivity = (BrowserActivity) this.host.activity;
        // Returning true claims the request, so the WebView waits for the activity to deliver a
        // Uri array through the stored callback.
        browserActivity.uploadUrisCallback = valueCallback;
        browserActivity.showMenuDialog();
        return true;
    }
}
