/*
 * Routes Android Handler messages in one of three ways, chosen by the constructor that built the
 * handler. The activity variant shows a toast, finishes a TorchActivity and dismisses its progress
 * dialog. The dialog variant forwards button clicks to a listener or dismisses a dialog. The
 * browser variant builds and configures the page web view. The mode is fixed at construction, and
 * target holds the matching object: weakly for the activity variant and directly for the browser.
 * For the browser, message what == 1 picks the X5 or the platform web view from
 * AppConfig.useX5WebView, applies settings and listeners, loads the home page, syncs cookies and
 * then wires the pull-to-refresh frame.
 */
package app.prompt;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.utils.TbsLog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.lang.ref.WeakReference;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.torch.activity.TorchActivity;
import app.web.ClickableWebView;
import app.webview.widget.SystemTouchWebView;
import callback.BoolCallback;
import config.AppConfig;
import app.web2.BrowserWebClient;
import app.web2.DownloadTask;
import app.web2.LongClickConsumer;
import app.web2.PageClient;
import app.web2.PullRefreshHandler;
import app.web2.RefreshTask;
import app.webview.BrowserHost;
import app.webview.WebViewController;

public final class MessageHandler extends Handler {

    // 0: messages for a TorchActivity, 1: dialog button dispatch, 2: browser page setup
    public final int mode;
    /**
     * Holds a WeakReference to a TorchActivity in mode 0 and a BrowserActivity in mode 2; in mode
     * 1 it is read as a WeakReference to the DialogInterface whose buttons are dispatched.
     */
    public Object target;

    /**
     * Builds the dialog variant without setting target, so a caller must assign a WeakReference to
     * the dialog before a button message arrives, or the cast-and-get in handleMessage fails on
     * null.
     */
    public MessageHandler() {
        super();
        mode = 1;
        blank();
    }

    /**
     * Wrapped weakly so a message still queued after the activity ends does not keep that activity
     * reachable.
     */
    public MessageHandler(TorchActivity activity) {
        super();
        mode = 0;
        target = new WeakReference<>(activity);
        blank();
    }

    /**
     * Kept as a strong reference, because the browser setup path casts target straight to
     * BrowserActivity.
     */
    public MessageHandler(BrowserActivity activity) {
        super();
        mode = 2;
        target = activity;
        blank();
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (mode) {
            case 0: {
                // If the activity has been collected or msg is null, the whole switch is skipped
                // and the message is dropped.
                ActivityHolder owner = (ActivityHolder) ((WeakReference) target).get();
                if (owner != null && msg != null) {
                    TorchActivity activity = (TorchActivity) owner;
                    int what = msg.what;
                    blank();
                    note("", "");
                    String s = StringDecoder.decodeText(MessageHandler.decodeText(""));
                    switch (what) {
                        case 101: {
                            // For code 101, the toast appears only when msg.obj is null or an
                            // empty string; a non-String obj throws ClassCastException here.
                            if (TextUtils.isEmpty((String) msg.obj)) {
                                Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                            }
                            // finish() does not stop this method, so the progress dialog is still
                            // dismissed afterwards when present.
                            activity.finish();
                            Dialog dialog = activity.progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            break;
                        }

                        // Code 102 always shows the toast, then finishes and dismisses just like
                        // 101.
                        case 102: {
                            Toast.makeText(activity, s, Toast.LENGTH_SHORT).show();
                            activity.finish();
                            Dialog dialog = activity.progressDialog;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                blank();

                break;
            }
            case 1: {
                // The three button constants are -3, -2 and -1; for example, what == -1 calls the
                // listener in msg.obj with the referenced dialog and which == -1.
                switch (msg.what) {
                    case DialogInterface.BUTTON_NEUTRAL:
                    case DialogInterface.BUTTON_NEGATIVE:
                    case DialogInterface.BUTTON_POSITIVE: {
                        DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener)msg.obj;
                        listener.onClick((DialogInterface)((WeakReference)this.target).get(), msg.what);

                        break;
                    }
                    // Message code 1 carries the dialog itself in msg.obj and only dismisses it.
                    case 1: {
                        DialogInterface pr = (DialogInterface)msg.obj;
                        pr.dismiss();

                        break;
                    }
                }
                blank();

                break;
            }
            default: {
                switch (msg.what) {
                    // Code 0 is accepted but does nothing, and unlike code 1 it does not reach
                    // super.handleMessage.
                    case 0: {
                        break;
                    }
                    case 1: {
                        // The flag is read once, so a later change to AppConfig does not affect
                        // this setup pass.
                        boolean x5Web = AppConfig.useX5WebView;
                        blank();
                        note("", "");
                        // These names become private app directories via getDir for the database
                        // and geolocation paths in both branches.
                        String geolocation = StringDecoder.decodeText(MessageHandler.decodeText(""));
                        blank();
                        String databases = StringDecoder.decodeText(MessageHandler.decodeText(""));
                        BrowserActivity activity = (BrowserActivity) target;
                        if (x5Web) {
                            WebSettings settings;
                            // the container and the web view are the same view
                            activity.x5WebView = (ClickableWebView) (activity.webContainer = (ViewGroup) activity
                                    .findViewById(AppConfig.testWebView ? R.id.ptr_x5_web_view : R.id.x5_web_view));
                            activity.x5WebView.setDrawingCacheEnabled(true);

                            // Makes the web view fill its parent in both dimensions.
                            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            activity.webContainer.setLayoutParams(lp);


                            // Only when debugWebPoint is off, a long-click consumer is attached
                            // and a RefreshTask runs 2000 ms later on a new Handler bound to this
                            // thread's looper.
                            if (!AppConfig.debugWebPoint) {
                                activity.webContainer.setOnLongClickListener(new LongClickConsumer(0));
                                Handler handler = new Handler();
                                handler.postDelayed(new RefreshTask(activity, handler, 0), 2000L);
                            }
                            // Runs before activity.progressBar is passed to BrowserHost below, so
                            // that call receives the bar this method sets up.
                            activity.initProgressBar();
                            activity.x5WebView.setWebViewPage(activity);

                            activity.x5WebView.setDownloadListener(new BoolCallback(16, activity));


                            // The new object is not stored here, so anything it needs must be
                            // registered by its own constructor.
                            new BrowserHost(activity, activity.x5WebView, activity.progressBar, activity.activity);



                            // The container and the web view are one view, and a View keeps a
                            // single long-click listener, so this replaces the LongClickConsumer
                            // set above.
                            activity.x5WebView
                                    .setOnLongClickListener(new ImageLongClickListener(activity,
                                            activity.x5WebView));

                            settings = activity.x5WebView.getSettings();
                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);
                            settings.setLoadWithOverviewMode(true);
                            settings.setAppCacheEnabled(true);
                            settings.setDatabaseEnabled(true);
                            settings.setDomStorageEnabled(true);
                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            // Long.MAX_VALUE places no practical cap on the app cache size.
                            settings.setAppCacheMaxSize(Long.MAX_VALUE);

                            blank();
                            note("", "");
                            // getDir creates the directory under the app's data area if needed,
                            // and MODE_PRIVATE restricts it to this app.
                            settings.setAppCachePath(activity.getDir(StringDecoder
                                    .decodeText(MessageHandler.decodeText("")), Context.MODE_PRIVATE)
                                    .getPath());
                            settings.setDatabasePath(activity.getDir(databases, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(activity.getDir(geolocation, Context.MODE_PRIVATE)
                                    .getPath());

                            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                            // The page client is installed before loadHomePage, so the first load
                            // already goes through it.
                            activity.x5WebView.setWebViewClient(new PageClient(0, activity));
                            // When startBlankPage is set, no page is loaded here.
                            if (!AppConfig.startBlankPage) {
                                activity.loadHomePage();
                            }
                            // costText appends the milliseconds elapsed since this timestamp, and
                            // TbsLog writes it as a debug entry.
                            long time = System.currentTimeMillis();
                            blank();
                            note("", "");
                            String costText =
                                    StringDecoder.decodeText(MessageHandler.decodeText(""))
                                            + (System.currentTimeMillis() - time);
                            blank();
                            TbsLog.d(StringDecoder.decodeText(MessageHandler.decodeText("")), costText);
                            CookieSyncManager.createInstance(activity);
                            activity.setX5Options();
                            CookieSyncManager.getInstance().sync();
                        } else {
                            // the container and the web view are the same view
                            activity.systemWebView = (SystemTouchWebView) (activity.webContainer = (ViewGroup) activity
                                    .findViewById(AppConfig.testWebView ? R.id.ptr_system_web_view : R.id.system_web_view));
                            activity.systemWebView.setDrawingCacheEnabled(true);

                            ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                            activity.systemWebView.setLayoutParams(layoutParams);

                            if (!AppConfig.debugWebPoint) {
                                activity.systemWebView.setOnLongClickListener(new LongClickConsumer(1));
                                Handler handler = new Handler();
                                handler.postDelayed(new RefreshTask(activity, handler, 1), 2000L);
                            }

                            activity.initProgressBar();
                            activity.systemWebView.setWebViewPage(activity);

                            activity.systemWebView.setDownloadListener(new DownloadTask(activity));


                            new WebViewController(activity, activity.systemWebView, activity.progressBar, activity.activity);



                            activity.systemWebView
                                    .setOnLongClickListener(new LongClickHandler(activity, activity.systemWebView));

                            activity.systemWebView.setWebViewClient(new BrowserWebClient(0, activity));

                            android.webkit.WebSettings settings = activity.systemWebView.getSettings();

                            settings.setAllowFileAccess(true);
                            settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                            settings.setSupportZoom(false);
                            settings.setBuiltInZoomControls(false);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setSupportMultipleWindows(false);

                            settings.setDomStorageEnabled(true);

                            settings.setJavaScriptEnabled(true);
                            settings.setGeolocationEnabled(true);

                            settings.setSavePassword(false);
                            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                            settings.setDisplayZoomControls(false);
                            settings.setUseWideViewPort(true);
                            settings.setLoadWithOverviewMode(true);
                            settings.setDatabasePath(activity.getDir(databases, Context.MODE_PRIVATE).getPath());
                            settings.setGeolocationDatabasePath(activity.getDir(geolocation, Context.MODE_PRIVATE).getPath());

                            settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);


                            if (!AppConfig.startBlankPage) {
                                activity.loadHomePage();
                            }
                            // The timestamp is discarded, so this branch logs no setup time.
                            System.currentTimeMillis();

                            CookieSyncManager.createInstance(activity);
                            activity.setX5Options();
                            CookieSyncManager.getInstance().sync();
                        }
                        // The branch follows the view type actually assigned above; the X5 path
                        // stores a ClickableWebView, so it normally lands here.
                        if ((activity.webContainer instanceof ClickableWebView)) {
                            final PtrClassicFrameLayout mPtrFrame1 = (PtrClassicFrameLayout) activity.findViewById(R.id.ptr_frame_x5);
                            // With testWebView true, the plain web view is hidden and the
                            // pull-to-refresh frame shown; with false, the reverse, matching the
                            // view id picked during setup.
                            activity.findViewById(R.id.x5_web_view)
                                    .setVisibility(AppConfig.testWebView ? View.GONE : View.VISIBLE);
                            mPtrFrame1.setVisibility(AppConfig.testWebView ? View.VISIBLE : View.GONE);
                            mPtrFrame1.setLastUpdateTimeRelateObject(this);

                            // PullRefreshHandler receives this handler and an index, 0 for the X5
                            // frame and 1 for the system frame.
                            mPtrFrame1.setPtrHandler(new PullRefreshHandler(this, mPtrFrame1, 0));
                        } else {
                            final PtrClassicFrameLayout mPtrFrame2 = (PtrClassicFrameLayout) activity.findViewById(R.id.ptr_frame_system);
                            activity.findViewById(R.id.system_web_view).setVisibility(AppConfig.testWebView ? View.GONE : View.VISIBLE);
                            mPtrFrame2.setVisibility(!AppConfig.testWebView ? View.GONE : View.VISIBLE);
                            mPtrFrame2.setLastUpdateTimeRelateObject(this);

                            mPtrFrame2.setPtrHandler(new PullRefreshHandler(this, mPtrFrame2, 1));
                        }
                        // Forwards the setup message to the base Handler once the view and refresh
                        // frame are wired.
                        super.handleMessage(msg);
                        break;
                    }
                    default: {
                        super.handleMessage(msg);
                        break;

                    }
                }
                blank();
                break;
            }
        }
    }



    /**
     * Base64-decodes text with the default flags, then reshapes the result by splitting and
     * replacing; any exception along the way makes it return the input unchanged.
     */
    public static String decodeText(String text) {

        try {
            // new String uses the platform default charset to turn the decoded bytes into text.
            String srcDecodeText = new String(Base64.decode(text, 0));
            // Taking index 1 throws when the split yields fewer than two pieces, which falls
            // through to returning the original text.
            String safeDecodeText =  srcDecodeText.split("")[1];
            String attachedReplaceText = safeDecodeText.replace("\\'", "'");
            String firstDecodeText = attachedReplaceText;


            String sessionText = firstDecodeText.replace("", "\n");


            String srcText = sessionText
                    .replace("", "");


            return srcText;
        } catch (Exception e) {
            // not encoded: hand the input back unchanged
        }
        return text;
    }

    public static void note(String reverseStr, String srcStr) {
    }

    /**
     * Returns an empty string, and every call in handleMessage discards it.
     */
    public static String blank() {
        return "";
    }



}
