/*
 * Checks how the X5 and system chrome clients show a page's full-screen video. Showing adds the
 * view to the window's decor view, hides the page view, sets the window full screen and shows the
 * menu popup. Hiding reverses this and calls the page's callback once. Settings are static fields
 * on AppConfig and AppInitializer, set after start and restored by PageTestBase. The shared
 * counter in hidden tells a refused or disabled view, whose callback runs at once, from one that
 * is shown and later hidden.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.AppInitializer;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest extends PageTestBase {
    /**
     * Counts callback calls across every show of a test; it is an array so the lambdas can change
     * it.
     */
    private final int[] hidden = new int[1];

    @Test
    public void x5VideoCoversTheWindowThenRestoresThePage() {
        start(true);
        // Set after start, so the hide path reads portrait and assertPageRestored expects
        // requested orientation 1, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        AppConfig.orientationKey = "portrait";
        BrowserChromeClient client = (BrowserChromeClient) activity.x5WebView.getWebChromeClient();
        // The loading view is built once and then reused, and it wraps a ProgressBar as its first
        // child.
        View loading = client.getVideoLoadingProgressView();
        assertSame(loading, client.getVideoLoadingProgressView());
        assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);

        View video = new View(activity);
        client.onShowCustomView(video, () -> hidden[0]++);
        assertShownOverThePage(video, activity.x5WebView);
        client.onHideCustomView();
        assertPageRestored(video, activity.x5WebView);
        assertFalse(AppInitializer.enabled);
    }

    @Test
    public void systemVideoCoversTheWindowThenRestoresThePage() {
        start(false);
        AppConfig.orientationSetting = "portrait";
        WebViewChromeClient client = (WebViewChromeClient) chrome();
        View loading = client.getVideoLoadingProgressView();
        assertSame(loading, client.getVideoLoadingProgressView());
        assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);

        View video = new View(activity);
        client.onShowCustomView(video, () -> hidden[0]++);
        assertShownOverThePage(video, activity.systemWebView);
        client.onHideCustomView();
        assertPageRestored(video, activity.systemWebView);
    }

    private void assertShownOverThePage(View video, View page) {
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(fullscreen());
        assertTrue(AppInitializer.debugMode);
        assertTrue(activity.menuPopup.isShowing());
        // Three seconds of looper time lets the dismiss timer close the menu; the callback count
        // stays 0 because showing alone never hides the view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("PopupDismissTimer closes the menu", activity.menuPopup.isShowing());
        assertEquals(0, hidden[0]);
    }

    private void assertPageRestored(View video, View page) {
        // Hiding detaches the video, calls the callback exactly once, shows the page again and
        // clears full screen.
        assertNull(video.getParent());
        assertEquals(1, hidden[0]);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(1, activity.getRequestedOrientation());
        assertFalse(fullscreen());
    }

    @Test
    public void x5DisabledSettingHidesTheVideoAtOnceAndTheHiddenEmptyKeyMeansLandscape() {
        start(true);
        // With custom views disabled, the callback runs at once and nothing is attached, yet the
        // window still goes full screen and no menu shows.
        AppConfig.disableCustomView = true;
        AppConfig.showMenuPopup = false;
        BrowserChromeClient client = (BrowserChromeClient) activity.x5WebView.getWebChromeClient();
        View video = new View(activity);
        client.onShowCustomView(video, () -> hidden[0]++);
        assertEquals(1, hidden[0]);
        assertNull(video.getParent());
        assertTrue(fullscreen());
        assertFalse(activity.menuPopup.isShowing());
        // the key compares with a hidden (empty) value: the default empty key matches it
        assertTrue(AppInitializer.enabled);

        AppConfig.disableCustomView = false;
        client.onShowCustomView(video, () -> hidden[0]++);
        // fullscreenOnHide keeps the full-screen flag after hiding. With orientationKey left at
        // its default, hiding requests 0, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
        AppConfig.fullscreenOnHide = true;
        client.onHideCustomView();
        assertEquals(0, activity.getRequestedOrientation());
        assertTrue(fullscreen());
    }

    @Test
    public void systemSecondVideoIsRefusedAndHidingNothingChangesNothing() {
        start(false);
        WebViewChromeClient client = (WebViewChromeClient) chrome();
        // Hiding with no view shown changes nothing: orientation stays -1 (unspecified) and the
        // window is not full screen.
        client.onHideCustomView();
        assertEquals(-1, activity.getRequestedOrientation());
        assertFalse(fullscreen());

        View first = new View(activity);
        client.onShowCustomView(first, () -> { });
        // Time passes so the first view's menu closes. The second show must then be refused with
        // one callback call, leave the first view attached and not reopen the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View second = new View(activity);
        client.onShowCustomView(second, () -> hidden[0]++);
        assertEquals(1, hidden[0]);
        assertNull(second.getParent());
        assertSame(activity.getWindow().getDecorView(), first.getParent());
        assertFalse("no menu for a refused view", activity.menuPopup.isShowing());
    }

    private boolean fullscreen() {
        // Masks FLAG_FULLSCREEN out of the window attributes; a nonzero result means full screen.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
