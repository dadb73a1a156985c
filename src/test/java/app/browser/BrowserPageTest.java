/*
 * Robolectric tests that drive the browser activity through its X5 or system page path: setup and
 * home page, address bar keys, focus and titles, progress bar and page visibility, the loading
 * frame, link rules with the host list and init script, back and forward buttons, pull to refresh,
 * and toasts from workers. start builds the activity on the chosen path and idles the main looper;
 * reset restores every static flag the tests change, because those values are shared across tests.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.robolectric.shadows.ShadowInstrumentation;
import app.prompt.ActivityUtils;
import app.refresh.RefreshHandler;
import app.web.ClickableWebView;
import app.web2.BrowserWebClient;
import app.web2.DownloadTask;
import app.web2.PageClient;
import app.webview.BrowserChromeClient;
import app.webview.BrowserHost;
import app.webview.WebViewChromeClient;
import app.webview.WebViewController;
import app.webview.widget.SystemTouchWebView;
import config.AppConfig;
import config.Flags;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 3, jobs 1-5: start, URL bar, page progress and navigation, pull to refresh, links. */
@RunWith(RobolectricTestRunner.class)
public class BrowserPageTest {
    static final String HOME = "http://localhost:1/home";
    /**
     * Captured at construction, before settings replaces them, so reset can restore them.
     */
    private final String home = AppConfig.homePage, update = AppConfig.updateUrl;

    @Before
    public void settings() {
        AppConfig.homePage = HOME;
        AppConfig.updateUrl = "http://localhost:1/update.xml";
    }

    @After
    public void reset() {
        AppConfig.homePage = home;
        AppConfig.updateUrl = update;
        // The X5 default goes back to true and the test view flag to false, whatever a test set.
        AppConfig.useX5WebView = true;
        AppConfig.testWebView = false;
        Flags.blockedHosts = "";
        Flags.initScript = "";
        app.web2.AppConfig.Flags.loading = false;
    }

    static BrowserActivity start(boolean x5) {
        AppConfig.useX5WebView = x5;
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a touch screen, as on a phone
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Idling here runs startup work the activity posted, so tests see the finished setup.
        idle(0);
        return a;
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms, running each task due by then; 0 runs only what
        // is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The android.webkit view behind the page: X5 falls back to it under Robolectric. */
    static WebView page(BrowserActivity a) {
        return a.x5WebView != null ? (WebView) a.x5WebView.getView() : a.systemWebView;
    }

    private static String bar(BrowserActivity a) {
        return a.urlEdit.getText().toString();
    }

    @Test
    public void systemPathSetsUpPageAndLoadsHomePage() {
        BrowserActivity a = start(false);
        assertNull(a.x5WebView);
        // On the system path the page itself is the container, and no X5 view exists.
        assertSame(a.systemWebView, a.webContainer);
        assertEquals(0, ((BrowserWebClient) shadowOf(a.systemWebView).getWebViewClient()).kind);
        assertTrue(shadowOf(a.systemWebView).getWebChromeClient() instanceof WebViewChromeClient);
        assertTrue(shadowOf(a.systemWebView).getDownloadListener() instanceof DownloadTask);
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
        assertEquals(HOME, a.systemWebView.getUrl());
        // Building a second controller on the same view must leave mixed content in compatibility
        // mode.
        new WebViewController(a, a.systemWebView, a.progressBar, a);
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, a.systemWebView.getSettings().getMixedContentMode());
    }

    @Test
    public void enterKeyDownLoadsTypedAddress() {
        BrowserActivity a = start(true);
        a.urlEdit.setText("http://localhost:1/typed");
        // Key up on Enter is ignored; the page changes only on the following key down.
        a.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle(0);
        assertEquals(HOME, a.x5WebView.getUrl());
        a.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(0);
        assertEquals("http://localhost:1/typed", a.x5WebView.getUrl());
        assertEquals("http://localhost:1/typed", a.currentUrl);
    }

    @Test
    public void urlBarFocusClearsItAndBlurShowsTitleCutTo14() {
        BrowserActivity a = start(true);
        a.urlEdit.setText("typed");
        assertTrue(a.urlEdit.requestFocus());
        // Focus empties the bar so a new address can be typed.
        assertEquals("", bar(a));
        // The title (Robolectric's is the address) is set, then the keyboard service has a hidden name: null.
        assertThrows(NullPointerException.class, a.urlEdit::clearFocus);
        assertEquals("http://localho...", bar(a));
    }

    @Test
    public void systemUrlBarBlurShowsShortTitleWhole() {
        BrowserActivity a = start(false);
        a.loadUrl("about:blank");
        idle(0);
        a.urlEdit.requestFocus();
        assertThrows(NullPointerException.class, a.urlEdit::clearFocus);
        // about:blank has 11 characters, under 14, so it shows uncut.
        assertEquals("about:blank", bar(a));
    }

    @Test
    public void pageTitleReachesUrlBarUnlessBeingEdited() {
        BrowserActivity a = start(true);
        WebChromeClient chrome = shadowOf(page(a)).getWebChromeClient();
        chrome.onReceivedTitle(page(a), "Home page");
        assertEquals("Home page", bar(a));
        a.urlEdit.requestFocus();
        chrome.onReceivedTitle(page(a), "Other");
        // While the bar has focus, a new title leaves the empty edit text alone.
        assertEquals("", bar(a));
    }

    @Test
    public void systemProgressAnimatesHidesAt40AndShowsPageAt60() {
        BrowserActivity a = start(false);
        WebChromeClient chrome = shadowOf(a.systemWebView).getWebChromeClient();
        WebViewController c = ((WebViewChromeClient) chrome).host;
        // Kind 1 (replaced in the app by kind 0) loads every address in the view, bar animating to 95.
        assertFalse(new BrowserWebClient(1, c).shouldOverrideUrlLoading(a.systemWebView, "tel:1"));
        // After 400 ms of animation the bar stands at 95.
        idle(400);
        assertEquals(95, a.progressBar.getProgress());
        a.systemWebView.setVisibility(View.GONE);
        // Below 40 the bar stays; at 40 it hides, while the page stays gone until 60.
        chrome.onProgressChanged(a.systemWebView, 39);
        assertEquals(View.VISIBLE, a.progressBar.getVisibility());
        chrome.onProgressChanged(a.systemWebView, 40);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(View.GONE, a.systemWebView.getVisibility());
        chrome.onProgressChanged(a.systemWebView, 60);
        assertEquals(View.VISIBLE, a.systemWebView.getVisibility());
        // The bar still runs to 100 after being hidden.
        idle(100);
        assertEquals(100, a.progressBar.getProgress());
    }

    @Test
    public void x5ProgressAnimatesAndFinishedPageHidesBar() {
        BrowserActivity a = start(true);
        BrowserHost host = ((BrowserChromeClient) a.x5WebView.getWebChromeClient()).host;
        PageClient client = new PageClient(1, host);
        // A PageClient of kind 1 keeps this address in the view and starts the same run to 95 on
        // the host.
        assertFalse(client.shouldOverrideUrlLoading(a.x5WebView, "http://localhost:1/next"));
        idle(400);
        assertEquals(95, host.progress);
        shadowOf(page(a)).getWebChromeClient().onProgressChanged(page(a), 50);
        assertEquals(View.GONE, a.progressBar.getVisibility());
        idle(100);
        assertEquals(100, a.progressBar.getProgress());
        a.progressBar.setVisibility(View.VISIBLE);
        // A finished page hides the bar and puts the title back in the address bar; under
        // Robolectric that title is the home address.
        client.onPageFinished(a.x5WebView, "http://localhost:1/next");
        assertEquals(View.GONE, a.progressBar.getVisibility());
        assertEquals(HOME, bar(a));
    }

    @Test
    public void tappingLoadingFrameHidesItAndLoadsHomeUnlessLoading() {
        BrowserActivity a = start(true);
        a.loadUrl("http://localhost:1/other");
        // While the loading flag is set, a tap on the frame does nothing.
        app.web2.AppConfig.Flags.loading = true;
        a.loadingFrame.performClick();
        idle(0);
        assertEquals(View.VISIBLE, a.loadingFrame.getVisibility());
        assertEquals("http://localhost:1/other", a.x5WebView.getUrl());
        app.web2.AppConfig.Flags.loading = false;
        a.loadingFrame.performClick();
        idle(0);
        assertEquals(View.GONE, a.loadingFrame.getVisibility());
        // With the flag cleared, a tap hides the frame and loads the home page.
        assertEquals(HOME, a.x5WebView.getUrl());
    }

    @Test
    public void x5PageClientFollowsLinkRulesRunsInitScriptAndNavButtonsFollowHistory() {
        Flags.initScript = "window.x=1";
        BrowserActivity a = start(true);
        WebView view = page(a);
        shadowOf(view).pushEntryToHistory("http://localhost:1/a");
        shadowOf(view).pushEntryToHistory("http://localhost:1/b");
        shadowOf(view).getWebViewClient().onPageFinished(view, "http://localhost:1/b");
        // The finished page gets the init script evaluated exactly as set.
        assertEquals("window.x=1", shadowOf(view).getLastEvaluatedJavascript());
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost:1/c"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:1")); // same rules as the system page
        assertEquals("tel:1", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.backButton.isEnabled());
        assertFalse(a.forwardButton.isEnabled());
        // Each click moves one history step and updates both buttons' enabled states.
        a.backButton.performClick();
        assertFalse(a.backButton.isEnabled());
        assertTrue(a.forwardButton.isEnabled());
        a.forwardButton.performClick();
        assertTrue(a.backButton.isEnabled());
        assertFalse(a.forwardButton.isEnabled());
    }

    @Test
    public void linksLoadInPageUnlessHostListMissesThem() {
        BrowserActivity a = start(false);
        WebViewClient client = shadowOf(a.systemWebView).getWebViewClient();
        // With an empty host list, web addresses stay in the page.
        assertFalse(client.shouldOverrideUrlLoading(a.systemWebView, "http://localhost:1/a"));
        Flags.blockedHosts = "example.org,LOCALHOST";
        // Matching ignores case in both the list entry and the address.
        assertFalse(client.shouldOverrideUrlLoading(a.systemWebView, "HTTPS://localhost:1/b"));
        assertNull(shadowOf(a).getNextStartedActivity());
        Flags.blockedHosts = "example.org";
        // With a list set and no entry matching, the link goes to an outside app through
        // ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(a.systemWebView, "http://localhost:1/c"));
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:1/c", view.getDataString());
        // Non-web schemes also go to an outside app with this list in place.
        assertTrue(client.shouldOverrideUrlLoading(a.systemWebView, "mailto:me@localhost"));
        assertEquals("mailto:me@localhost", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void linkNoAppTakesShowsToast() {
        BrowserActivity a = start(false);
        // Checking activities makes a start with no matching app fail, which the client answers
        // with a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        WebViewClient client = shadowOf(a.systemWebView).getWebViewClient();
        Flags.blockedHosts = "example.org";
        assertTrue(client.shouldOverrideUrlLoading(a.systemWebView, "http://localhost:1/c"));
        assertEquals(a.getString(R.string.no_app_to_open), ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion sees only the toast from the mailto link.
        ShadowToast.reset();
        assertTrue(client.shouldOverrideUrlLoading(a.systemWebView, "mailto:me@localhost"));
        assertEquals(a.getString(R.string.no_app_to_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemPageFinishedUpdatesNavButtons() {
        BrowserActivity a = start(false);
        // Only going back is possible, so after the finished page only the back button is enabled.
        shadowOf(a.systemWebView).setCanGoBack(true);
        shadowOf(a.systemWebView).getWebViewClient().onPageFinished(a.systemWebView, HOME);
        assertTrue(a.backButton.isEnabled());
        assertFalse(a.forwardButton.isEnabled());
    }

    /**
     * Simulates a vertical pull: down at y 10, moves every 20 pixels from 30 up to 10 plus dy, and
     * up at 10 plus dy.
     */
    private static void drag(View frame, int dy) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // For dy 140 the moves fall at 30, 50, 70, 90, 110, 130 and 150, and the finger lifts at
        // 150.
        for (int y = 30; y <= 10 + dy; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }

    @Test
    public void pullOnX5FrameReloadsAndCompletesOneSecondLater() {
        // With the test view flag on, the page sits inside its refresh frame, as the next
        // assertions check.
        AppConfig.testWebView = true;
        BrowserActivity a = start(true);
        PtrClassicFrameLayout frame = a.findViewById(R.id.ptr_frame_x5);
        assertSame(frame, a.x5WebView.getParent());
        assertEquals(View.GONE, a.findViewById(R.id.x5_web_view).getVisibility());
        frame.mLoadingMinTime = 0; // no minimum show time: completes as soon as its task runs
        drag(frame, 100); // offset 50 < 60 dp: springs back
        assertEquals(RefreshHandler.INIT, frame.status);
        assertEquals(0f, a.x5WebView.getTranslationY(), 0f);
        drag(frame, 140);
        assertEquals(RefreshHandler.LOADING, frame.status);
        // While loading, the page stays shifted down by 60 and has been reloaded exactly once.
        assertEquals(60f, a.x5WebView.getTranslationY(), 0f);
        assertEquals(1, shadowOf(page(a)).getReloadInvocations());
        // Completion comes at 1000 ms: still loading at 999, back at rest one millisecond later.
        idle(999);
        assertEquals(RefreshHandler.LOADING, frame.status);
        idle(1);
        assertEquals(RefreshHandler.INIT, frame.status);
        assertEquals(0f, a.x5WebView.getTranslationY(), 0f);
    }

    @Test
    public void pullOnSystemFrameCompletesAfterFrameMinimumTime() {
        AppConfig.testWebView = true;
        BrowserActivity a = start(false);
        PtrClassicFrameLayout frame = a.findViewById(R.id.ptr_frame_system);
        assertSame(frame, a.systemWebView.getParent());
        frame.mLoadingMinTime = 5000;
        drag(frame, 200);
        assertEquals(1, shadowOf(a.systemWebView).getReloadInvocations());
        idle(1000); // TaskDispatcher 9: shown less than 5 s, the frame's own completion is posted
        assertEquals(RefreshHandler.LOADING, frame.status);
        // The frame waits out its 5000 ms minimum before returning to rest.
        idle(5000);
        assertEquals(RefreshHandler.INIT, frame.status);
        assertEquals(0f, a.systemWebView.getTranslationY(), 0f);
    }

    @Test
    public void pullBeforeAnyPageLoadedLoadsTheCurrentAddress() {
        AppConfig.testWebView = true;
        BrowserActivity x5 = start(true);
        // Swapping in an unloaded view makes the pull load the activity's current address, the
        // home page.
        x5.x5WebView = new ClickableWebView(x5, null); // no page loaded yet: no address
        drag(x5.findViewById(R.id.ptr_frame_x5), 200);
        assertEquals(HOME, x5.x5WebView.getUrl());
        // The same holds on the system path.
        BrowserActivity system = start(false);
        system.systemWebView = new SystemTouchWebView(system, null);
        drag(system.findViewById(R.id.ptr_frame_system), 200);
        assertEquals(HOME, system.systemWebView.getUrl());
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        BrowserActivity a = start(true);
        // Cleared first so no toast kept from an earlier test sits in the field.
        ActivityUtils.toast = null;
        Thread worker = new Thread(() -> ActivityUtils.showToast(a, "from worker"));
        // Daemon status and a 5 s join limit keep a hung worker from holding up the run; isAlive
        // then shows it finished.
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        idle(0);
        assertEquals("from worker", ShadowToast.getTextOfLatestToast());
    }
}
