package app.webview;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser.AppInitializer;
import app.browser.BrowserActivity;
import config.AppConfig;

/** Starts the browser from the launcher with either page view; keeps the settings of each test apart. */
abstract class PageTestBase {
    static final String PAGE = "http://localhost:1/page";
    private final Map<Field, Object> saved = new HashMap<>();
    private boolean enabled;
    BrowserActivity activity;

    @Before
    public void saveSettings() throws Exception {
        for (Field f : AppConfig.class.getFields()) saved.put(f, f.get(null));
        enabled = AppInitializer.enabled;
        AppConfig.homePage = PAGE;
        AppConfig.updateUrl = "http://localhost:1/update.xml";
    }

    @After
    public void restoreSettings() throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
        AppInitializer.enabled = enabled;
        AppInitializer.debugMode = false;
    }

    BrowserActivity start(boolean x5) {
        AppConfig.useX5WebView = x5;
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The android.webkit view that shows the page (X5 falls back to it under Robolectric). */
    WebView page() {
        return activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    /** What the page view calls: tbssdk's adapter to BrowserChromeClient, or WebViewChromeClient. */
    WebChromeClient chrome() {
        return shadowOf(page()).getWebChromeClient();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
