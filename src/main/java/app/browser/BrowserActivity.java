/*
 * Runs the browser screen: onCreate wires the URL bar, the back and forward buttons and a menu
 * popup, starts the splash handler and an update check on its own thread, and asks for
 * registration when the stored hash does not match the device. Loading and navigation go to
 * whichever of x5WebView and systemWebView is set, X5 first. Page upload requests park their
 * callbacks in three fields, and deliverFiles answers each waiting one once and clears it. Back
 * with no page history left opens an exit confirmation instead of leaving.
 */
package app.browser;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.QbSdk;

import app.prompt.ActivityUtils;
import app.prompt.DialogActionHandler;
import app.prompt.ExitOnDismiss;
import app.prompt.MenuKeyListener;
import app.prompt.MessageHandler;
import app.prompt.PreInitLogger;
import app.prompt.ReportClickListener;
import app.prompt.UpdateChecker;
import app.web.ClickableWebView;
import app.web2.ActionClickListener;
import app.web2.ActionDialogListener;
import app.web2.CancelDialogListener;
import app.web2.ExitDialogListener;
import app.web2.SearchKeyListener;
import app.web2.SearchTextWatcher;
import app.web2.UrlFocusListener;
import app.webview.widget.SystemTouchWebView;
import config.AppConfig;

/** The browser screen: URL bar, the X5 or the system page view, downloads and dialogs. */
public class BrowserActivity extends Activity {
    /** The permissions the page's storage jobs need. */
    public static String[] schemes = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public final Activity activity = this;
    public EditText urlEdit;
    public View loadingFrame;
    public ProgressBar progressBar;
    public View bottomBar;
    public Button leftButton;
    public Button centerButton;
    public Button rightButton;
    public Button backButton;
    public Button forwardButton;
    public ViewGroup webContainer;
    public ClickableWebView x5WebView;
    public SystemTouchWebView systemWebView;
    public PopupWindow menuPopup;
    public MessageHandler splashHandler;
    public Handler handler;
    /**
     * The last address given to loadUrl, stored even when neither page view is set.
     */
    public String currentUrl;
    /**
     * Handed back as the only file when request 11 returns RESULT_OK.
     */
    public Uri pendingUri;
    /**
     * Waiting upload callbacks; deliverFiles answers each non-null one and sets it back to null,
     * so each is answered at most once.
     */
    public android.webkit.ValueCallback webUploadCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri> uploadValueCallback;
    public com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadUrisCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Shared state gets the application context before the layout is inflated; the X5
        // environment is set up only when AppConfig.useX5WebView is true.
        super.onCreate(savedInstanceState);
        AppInitializer.appContext = getApplicationContext();
        if (AppConfig.useX5WebView) {
            QbSdk.initX5Environment(getApplicationContext(), new PreInitLogger());
        }
        setContentView(R.layout.activity_browser);
        ActivityUtils.applyStatusBarColor(this, Color.rgb(86, 146, 165));
        urlEdit = findViewById(R.id.url_edit);
        loadingFrame = findViewById(R.id.loading_frame);
        progressBar = findViewById(R.id.progress_bar);
        bottomBar = findViewById(R.id.bottom_bar);
        leftButton = findViewById(R.id.left_button);
        centerButton = findViewById(R.id.center_button);
        rightButton = findViewById(R.id.right_button);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        backButton.setOnClickListener(v -> goBack());
        forwardButton.setOnClickListener(v -> goForward());
        // The menu popup holds a single padded text view on white and sizes itself to that text.
        TextView menu = new TextView(this);
        menu.setText(R.string.menu);
        menu.setBackgroundColor(Color.WHITE);
        menu.setPadding(24, 24, 24, 24);
        menuPopup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The URL bar's key, focus and text listeners and the loading frame's click listener all
        // receive this activity.
        urlEdit.setOnKeyListener(new SearchKeyListener(this));
        urlEdit.setOnFocusChangeListener(new UrlFocusListener(this, 0));
        urlEdit.addTextChangedListener(new SearchTextWatcher(this, 0));
        loadingFrame.setOnClickListener(new ActionClickListener(this, false, 0));

        // A Handler made without a looper binds to the calling thread's looper, here the main
        // thread, so work posted to it runs there.
        handler = new Handler();
        splashHandler = new MessageHandler(this);
        // Sends message 1 to the splash handler at once, with no delay.
        splashHandler.sendEmptyMessage(1);

        // The registration dialog is not cancelable, so back or an outside touch cannot close it;
        // only register or cancel do.
        if (!isRegistered()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.registration_title)
                    .setMessage(R.string.registration_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.register, new ReportClickListener(this, getString(R.string.registration_title), AppConfig.registrationSalt))
                    .setNegativeButton(R.string.cancel, new ActionDialogListener(this, 4))
                    .show();
        }
        // The update check runs on a thread of its own, so onCreate returns without waiting for
        // it.
        new Thread(new UpdateChecker(false, this, AppConfig.updateUrl)).start();
    }

    /** A registration stores the device hash; the check happens in DialogActionHandler. */
    private boolean isRegistered() {
        String key = StringDecoder.decodeText(DialogActionHandler.unwrapText(""));
        // A missing preference reads as the default, which fails the compare with any non-empty
        // device hash.
        return getPreferences(0).getString(key, "").equals(ActivityUtils.getDeviceHash(this));
    }

    public void loadHomePage() {
        loadUrl(AppConfig.homePage);
    }

    /**
     * X5 wins when both views are set; with neither, only currentUrl changes.
     */
    public void loadUrl(String url) {
        currentUrl = url;
        if (x5WebView != null) {
            x5WebView.loadUrl(url);
        } else if (systemWebView != null) {
            systemWebView.loadUrl(url);
        }
    }

    /** X5 options: the page's cookies are kept, third party ones included. */
    public void setX5Options() {
        // Cookie acceptance is global to the X5 cookie manager, while third-party cookies are
        // allowed per view, so that call needs the X5 view and is skipped without it.
        com.tencent.smtt.sdk.CookieManager cookies = com.tencent.smtt.sdk.CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        if (x5WebView != null) {
            cookies.setAcceptThirdPartyCookies(x5WebView, true);
        }
    }

    /**
     * Resets the bar to an empty 0 to 100 scale and shows it.
     */
    public void initProgressBar() {
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
    }

    /** Shows the page's address or title in the URL bar while the bar is not being edited. */
    public void setUrlAndLoad(String text) {
        // Leaving the text alone while the bar has focus keeps page updates from overwriting what
        // the user is typing.
        if (!urlEdit.hasFocus()) {
            urlEdit.setText(text);
        }
        updateNavButtons();
    }

    public void updateNavButtons() {
        // With X5 set only its history counts; otherwise the system view's, and false when neither
        // view exists.
        boolean back = x5WebView != null ? x5WebView.canGoBack() : systemWebView != null && systemWebView.canGoBack();
        boolean forward = x5WebView != null ? x5WebView.canGoForward() : systemWebView != null && systemWebView.canGoForward();
        backButton.setEnabled(back);
        forwardButton.setEnabled(forward);
    }

    /**
     * Returns false when no view can go back, which onKeyDown turns into the exit dialog; the
     * buttons are refreshed only after a real step back.
     */
    private boolean goBack() {
        if (x5WebView != null && x5WebView.canGoBack()) {
            x5WebView.goBack();
        } else if (systemWebView != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            return false;
        }
        updateNavButtons();
        return true;
    }

    /**
     * No canGoForward check is made here; the forward button is only enabled by updateNavButtons
     * when forward history exists.
     */
    private void goForward() {
        if (x5WebView != null) {
            x5WebView.goForward();
        } else if (systemWebView != null) {
            systemWebView.goForward();
        }
        updateNavButtons();
    }

    /** True when the storage permissions are granted; otherwise asks for them in a dialog. */
    public boolean checkStoragePermission() {
        // schemes lists read and write external storage; both must be granted for true.
        if (ActivityUtils.hasPermissions(this, schemes)) {
            return true;
        }
        // Each button maps to an ActionDialogListener kind, 1 for OK, 0 for settings and 3 for
        // quit; the caller gets false now, whatever is later chosen.
        new AlertDialog.Builder(this)
                .setTitle(R.string.permission_title)
                .setMessage(R.string.permission_message)
                .setPositiveButton(R.string.ok, new ActionDialogListener(this, 1))
                .setNeutralButton(R.string.settings, new ActionDialogListener(this, 0))
                .setNegativeButton(R.string.quit, new ActionDialogListener(this, 3))
                .show();
        return false;
    }

    /** The upload chooser: camera, image or file. */
    public void showMenuDialog() {
        // The item order sets the index that ActionDialogListener kind 2 receives: 0 camera, 1
        // image, 2 file.
        String[] items = {getString(R.string.camera), getString(R.string.image), getString(R.string.file)};
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new ActionDialogListener(this, 2)).create();
        // Back or an outside touch goes to CancelDialogListener rather than to the item listener.
        dialog.setOnCancelListener(new CancelDialogListener(this));
        dialog.show();
    }

    /** Answers every waiting upload callback with nothing. */
    public void cancelFileCallbacks() {
        // deliverFiles with null also clears all three callback fields, so a later result finds no
        // callback to answer.
        deliverFiles(null);
    }

    /**
     * The array callbacks get the whole array and the single-Uri one only its first element, or
     * null; two picked files reach the single-Uri callback as just the first.
     */
    private void deliverFiles(Uri[] uris) {
        if (webUploadCallback != null) {
            webUploadCallback.onReceiveValue(uris);
            webUploadCallback = null;
        }
        if (uploadUrisCallback != null) {
            uploadUrisCallback.onReceiveValue(uris);
            uploadUrisCallback = null;
        }
        if (uploadValueCallback != null) {
            uploadValueCallback.onReceiveValue(uris == null ? null : uris[0]);
            uploadValueCallback = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left alone, and no waiting callback is answered for them.
        if (requestCode != 11 && requestCode != 10000) {
            return;
        }
        Uri[] uris = null;
        // Any result but RESULT_OK leaves uris null, so every waiting callback is answered with
        // null.
        if (resultCode == RESULT_OK) {
            // Request 11 answers with pendingUri alone and ignores the returned intent.
            if (requestCode == 11) {
                uris = new Uri[]{pendingUri};
            } else if (data != null && data.getClipData() != null) {
                uris = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < uris.length; i++) {
                    uris[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data != null && data.getData() != null) {
                uris = new Uri[]{data.getData()};
            }
        }
        deliverFiles(uris);
    }

    /**
     * Adds or clears the window's fullscreen flag, which hides or shows the status bar.
     */
    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Hands the address to another app; false when none takes it. */
    public boolean openUrl(Activity from, String url) {
        // Only ActivityNotFoundException is caught; any other exception from startActivity passes
        // to the caller.
        try {
            from.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean isWebUrl(BrowserActivity browser, String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * from must be a BrowserActivity, or the cast throws ClassCastException.
     */
    public static void launchUrl(Activity from, String url) {
        if (!((BrowserActivity) from).openUrl(from, url)) {
            ActivityUtils.showToast(from, from.getString(R.string.no_app_to_open));
        }
    }

    /** An address of another scheme (tel:, mailto:, intent:) goes to the app that handles it. */
    public static void openExternalIntent(BrowserActivity browser, String url) {
        // Intent.parseUri reads an intent: address into its target and extras; any failure there
        // or in startActivity, not only a missing app, gives the same toast.
        try {
            browser.startActivity(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
        } catch (Exception e) {
            ActivityUtils.showToast(browser, browser.getString(R.string.no_app_to_open));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back keep their default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back first steps through page history, and only when none is left does the exit
        // confirmation appear; the key is consumed either way.
        if (!goBack()) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.ok, new ExitOnDismiss(true))
                    .setNegativeButton(R.string.cancel, new ExitDialogListener(0))
                    .create();
            dialog.setOnKeyListener(new MenuKeyListener(0));
            dialog.show();
        }
        return true;
    }
}
