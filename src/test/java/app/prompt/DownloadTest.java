/*
 * Exercises the browser's download and image long-press flows against a local HTTP server that is
 * started for each test, driving the page view's download and long-click listeners through
 * Robolectric shadows. Each test starts a BrowserActivity with the X5 or the system page view,
 * with or without the storage permissions, and then inspects the dialogs, bottom-bar buttons,
 * toasts and started intents that follow. Fetches run on real threads, so waitFor polls a
 * condition while draining the main looper. setUp points the update address at a path the server
 * answers with 404. tearDown resets the AppConfig flags the tests change, clears the media cache
 * and deletes any file a test kept in downloaded.
 */
package app.prompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import app.browser.BrowserActivity;
import app.browser.R;
import app.callback.Dispatcher;
import app.callback.UrlTask;
import app.task.TaskRunner;
import app.web2.DialogClickListener;
import app.web2.ViewActionListener;
import callback.BoolCallback;
import config.AppConfig;

/** Issue 5: download confirm, the download bar, the done dialog, image long-press. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * This is the body for any path that is neither a .png, a /slow path nor a /missing path, and
     * tests compare downloaded bytes against it.
     */
    private static final byte[] PDF = "%PDF-1.4 test body".getBytes();
    private HttpServer server;
    private ExecutorService pool;
    private String base;
    /**
     * slowEntered opens once the slow response has sent its first half. slowRelease lets the
     * handler send the second half, and tearDown also counts it down so a waiting handler does not
     * sit out its ten-second timeout.
     */
    private final CountDownLatch slowEntered = new CountDownLatch(1), slowRelease = new CountDownLatch(1);
    /**
     * This holds a file a test produced, and tearDown deletes it.
     */
    private File downloaded;
    /**
     * The field is captured at construction so tearDown can put back the configured update
     * address.
     */
    private final String updateUrl = AppConfig.updateUrl;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the actual port
        // afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean slow = path.startsWith("/slow");
            // The body is a four-byte PNG signature for .png paths, 10000 zero bytes for /slow
            // paths, and the PDF text otherwise.
            byte[] body = path.endsWith(".png") ? new byte[]{(byte) 0x89, 'P', 'N', 'G'} : slow ? new byte[10000] : PDF;
            if (path.startsWith("/missing")) {
                // A length of -1 sends the 404 with no body, which the tests expect to surface as
                // "java.io.IOException: HTTP 404".
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A slow response announces 20000 bytes but writes 10000 now and 10000 after
                // release, so a fetch paused in between leaves a file shorter than 20000 bytes.
                exchange.sendResponseHeaders(200, slow ? 20000 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                    if (slow) { // half now, the rest when the test lets it go
                        out.flush();
                        slowEntered.countDown();
                        // The handler waits at most ten seconds, and a write that fails after the
                        // client stops reading is swallowed by the catch below.
                        slowRelease.await(10, TimeUnit.SECONDS);
                        out.write(body);
                    }
                } catch (Exception ignored) {
                }
            }
            exchange.close();
        });
        // A cached pool lets the slow handler block without stalling other requests, and tearDown
        // shuts the pool down.
        server.setExecutor(pool = Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Any update check the activity starts gets a 404 from this server instead of reaching the
        // configured address.
        AppConfig.updateUrl = base + "/missing/update.xml";
    }

    @After
    public void tearDown() {
        // The latch is released before stopping so that a handler parked on it can finish.
        slowRelease.countDown();
        server.stop(0);
        pool.shutdownNow();
        AppConfig.useX5WebView = true;
        AppConfig.downloadConfirm = true;
        AppConfig.enabled = true;
        AppConfig.updateUrl = updateUrl;
        // Clearing MediaUtils.cache keeps entries seeded by one test from carrying into the next.
        MediaUtils.cache = null;
        if (downloaded != null) {
            downloaded.delete();
        }
    }

    /**
     * The page-view choice is set before the activity is built. Passing storage as false leaves
     * both external-storage permissions ungranted.
     */
    private BrowserActivity start(boolean x5, boolean storage) {
        AppConfig.useX5WebView = x5;
        if (storage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
        return activity;
    }

    private static WebView page(BrowserActivity activity) {
        // The X5 page exposes its underlying WebView through getView(), and when there is no X5
        // view the system WebView is used.
        return activity.x5WebView != null ? (WebView) activity.x5WebView.getView() : activity.systemWebView;
    }

    /** The page hands a download link to the listener its page view was given. */
    private static AlertDialog downloadLink(BrowserActivity activity, String url) {
        // The listener is called directly with an empty user agent and disposition and a length of
        // zero, so only the URL and the MIME type carry data.
        shadowOf(page(activity)).getDownloadListener().onDownloadStart(url, "", "", "application/octet-stream", 0);
        idle();
        // The result may be a confirm dialog, a permission dialog, or an older dialog when no new
        // one was shown.
        return latest();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static Object listenerOf(AlertDialog dialog, String field) {
        // Each button's click listener sits as the obj of a Message held in a field of the
        // dialog's AlertController, such as mButtonPositiveMessage.
        Object controller = ReflectionHelpers.getField(dialog, "mAlert");
        return ((android.os.Message) ReflectionHelpers.getField(controller, field)).obj;
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to ten seconds, draining the main looper each time so results
        // posted from worker threads are delivered; the assert fails the test on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    private static String confirmText(BrowserActivity activity, String name) {
        // The expected confirm message is the resource string formatted with the file name.
        return activity.getString(R.string.download_confirm_message, name);
    }

    @Test
    public void downloadLinkInEitherPageViewAsksWithTheFileName() {
        // The same checks run once with the X5 view and once with the system view.
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5, true);
            AlertDialog dialog = downloadLink(activity, base + "/files/report.pdf");
            assertEquals(activity.getString(R.string.download_title), shadowOf(dialog).getTitle());
            assertEquals(confirmText(activity, "report.pdf"), message(dialog));
            assertFalse(shadowOf(dialog).isCancelable());
            // The theme resource id is read from the dialog's context by reflection to confirm the
            // download style was applied.
            assertEquals(R.style.DownloadDialog, (int) ReflectionHelpers.callInstanceMethod(dialog.getContext(), "getThemeResId"));
            assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.download_dialog_width),
                    dialog.getWindow().getAttributes().width);
            // Only the type of the OK listener is checked, and pressing Cancel must close the
            // dialog.
            assertTrue(listenerOf(dialog, "mButtonPositiveMessage") instanceof DialogClickListener);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void okDownloadsTheFileAndTheDoneDialogOpensIt() throws Exception {
        BrowserActivity activity = start(true, true);
        AlertDialog confirm = downloadLink(activity, base + "/files/report.pdf");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Once the fetch starts, the bottom bar shows with the left button disabled and the right
        // button enabled.
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        assertFalse(activity.leftButton.isEnabled());
        assertTrue(activity.rightButton.isEnabled());
        // The test waits until the newest dialog is an alert.AlertDialogImpl, which is the done
        // dialog's class.
        waitFor(() -> latest() instanceof alert.AlertDialogImpl);
        AlertDialog done = latest();
        // The saved file is found through the negative button's listener: its data field holds a
        // TaskRunner whose target is the File.
        downloaded = (File) ((TaskRunner) ReflectionHelpers.getField(
                listenerOf(done, "mButtonNegativeMessage"), "data")).target;
        assertArrayEquals(PDF, Files.readAllBytes(downloaded.toPath()));
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        assertEquals(activity.getString(R.string.download_done_title), shadowOf(done).getTitle());
        assertEquals(activity.getString(R.string.download_done_message, downloaded), message(done));
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(done.isShowing());
        // Pressing that button starts an activity with a content URI whose path is the file's
        // absolute path, plus a read grant.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("content", open.getData().getScheme());
        assertEquals(downloaded.getAbsolutePath(), open.getData().getPath());
        assertEquals("*/*", open.getType()); // the hidden file name has no known extension
        assertNotEquals(0, open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void openingTheFileWithNoAppShowsTheError() throws Exception {
        BrowserActivity activity = start(true, true);
        File file = new File(activity.getFilesDir(), "report.pdf");
        Files.write(file.toPath(), PDF);
        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The TaskRunner runs synchronously on this thread, so its dialog is the latest one
        // straight afterwards.
        new TaskRunner(file, 8, activity).run();
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No activity starts, and the error reaches the user as a toast that begins with the
        // exception's class name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("android.content.ActivityNotFoundException"));
    }

    @Test
    public void centerButtonHidesTheBarAndRightButtonPausesTheFetch() throws Exception {
        BrowserActivity activity = start(false, true);
        // The slow path is fetched through the system page view after OK is pressed on the
        // confirm.
        downloadLink(activity, base + "/slow.bin").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Blocks until the server has sent half the body, so the fetch is mid-stream when the
        // buttons are pressed.
        assertTrue(slowEntered.await(10, TimeUnit.SECONDS));
        // The download's target path is the text of the first request held by Dispatcher.instance.
        downloaded = new File(Dispatcher.instance.requests.get(0).text);
        // Center hides the bar without stopping the fetch, while right pauses it and swaps which
        // side button is enabled.
        activity.centerButton.performClick();
        assertEquals(View.GONE, activity.bottomBar.getVisibility());
        activity.rightButton.performClick();
        assertTrue(activity.leftButton.isEnabled());
        assertFalse(activity.rightButton.isEnabled());
        // Letting the server finish shows the pause took hold: the fetch ends with a "paused"
        // IOException toast, the file stays under 20000 bytes and no done dialog appears.
        slowRelease.countDown();
        waitFor(() -> "java.io.IOException: paused".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(downloaded.length() < 20000);
        assertFalse(latest() instanceof alert.AlertDialogImpl);
    }

    @Test
    public void failedFetchHidesTheBarAndATaskStartsOnlyOnce() throws Exception {
        BrowserActivity activity = start(true, true);
        downloadLink(activity, base + "/missing/a.pdf").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A 404 produces exactly one toast and hides the bar.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("java.io.IOException: HTTP 404", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.bottomBar.getVisibility());

        // A second task is built by hand, with a BoolCallback wrapping a ViewActionListener for
        // the activity and the task's address.
        UrlTask task = new UrlTask(base + "/missing/b.pdf");
        task.path = new File(activity.getFilesDir(), "b.pdf").getPath();
        task.listener = new BoolCallback(15, new ViewActionListener(activity, task.url, 0));
        task.start();
        // Starting the same task twice throws IllegalStateException, yet the first start still
        // ends in a second toast.
        assertThrows(IllegalStateException.class, task::start);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void withoutConfirmTheAddressGoesToAnotherAppOrAToast() throws Exception {
        // With confirmation off, a download link is handed to another app as ACTION_VIEW with the
        // original address, and no new dialog appears.
        AppConfig.downloadConfirm = false;
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5, true);
            AlertDialog before = latest();
            downloadLink(activity, base + "/files/report.pdf");
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(base + "/files/report.pdf", view.getDataString());
            assertSame(before, latest());

            // With activity checking on nothing resolves the intent, so the no_app_to_open toast
            // is expected. Checking is then switched off and toasts are cleared for the next
            // round.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            downloadLink(activity, base + "/files/other.pdf");
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.no_app_to_open), ShadowToast.getTextOfLatestToast());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
            ShadowToast.reset();
        }
    }

    @Test
    public void failedStorageCheckShowsThePermissionDialogInstead() {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5, false);
            // Without storage permissions, a download link shows the permission dialog instead of
            // the confirm.
            assertEquals(activity.getString(R.string.permission_title), shadowOf(downloadLink(activity, base + "/a.pdf")).getTitle());
            latest().dismiss();
            // Type 5 is IMAGE_TYPE, so a long press on an image also asks for permission; the
            // listener returns false, but the dialog stays shown.
            shadowOf(page(activity)).setHitTestResult(ShadowWebView.createHitTestResult(5, base + "/cat.png"));
            assertFalse(shadowOf(page(activity)).getOnLongClickListener().onLongClick(page(activity)));
            assertEquals(activity.getString(R.string.permission_title), shadowOf(latest()).getTitle());
            assertTrue(latest().isShowing());
        }
    }

    /**
     * Sets what the page reports under the finger and fires its long-click listener, which must
     * consume the event; the newest dialog is returned.
     */
    private static AlertDialog longPress(BrowserActivity activity, int type, String url) {
        shadowOf(page(activity)).setHitTestResult(ShadowWebView.createHitTestResult(type, url));
        assertTrue(shadowOf(page(activity)).getOnLongClickListener().onLongClick(page(activity)));
        return latest();
    }

    @Test
    public void imageLongPressSavesOrSharesTheImage() throws Exception {
        BrowserActivity x5 = start(true, true);
        AlertDialog dialog = longPress(x5, WebView.HitTestResult.IMAGE_TYPE, base + "/cat.png");
        // The image menu has four items in this order: save, two share choices and cancel.
        assertArrayEquals(new CharSequence[]{x5.getString(R.string.save_to_local), x5.getString(R.string.share_to_wechat),
                x5.getString(R.string.share_to_moments), x5.getString(R.string.cancel)}, shadowOf(dialog).getItems());
        // Item 0 saves the image, and the toast then shows the saved path, whose file holds the
        // four PNG bytes.
        shadowOf(dialog).clickOnItem(0);
        assertFalse(dialog.isShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        downloaded = new File(ShadowToast.getTextOfLatestToast());
        assertEquals("cat.png", downloaded.getName());
        assertEquals(4, Files.readAllBytes(downloaded.toPath()).length);
        // the X5 listener also asks for the storage permissions under their hidden (empty) names
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(x5).getNextStartedActivity().getAction());

        BrowserActivity system = start(false, true);
        // On the system view an image inside a link also gets the menu. Item 2 sends ACTION_SEND
        // to a fixed component class, with the stream extra pointing at the same saved path.
        shadowOf(longPress(system, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE, base + "/cat.png")).clickOnItem(2);
        waitFor(() -> shadowOf(system).peekNextStartedActivity() != null);
        Intent share = shadowOf(system).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals(downloaded.getPath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void imageLongPressOffersChoicesOnlyOnImagesWhenEnabled() throws Exception {
        for (boolean x5 : new boolean[]{true, false}) {
            BrowserActivity activity = start(x5, true);
            AlertDialog before = latest();
            // A plain link (SRC_ANCHOR_TYPE) is not consumed by the long-click listener.
            shadowOf(page(activity)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, base + "/a"));
            assertFalse(shadowOf(page(activity)).getOnLongClickListener().onLongClick(page(activity)));
            // With AppConfig.enabled false, an image long press shows no new dialog, though the
            // listener still returns true.
            AppConfig.enabled = false;
            assertSame(before, longPress(activity, WebView.HitTestResult.IMAGE_TYPE, base + "/cat.png"));
            AppConfig.enabled = true;
            AlertDialog dialog = longPress(activity, WebView.HitTestResult.IMAGE_TYPE, base + "/missing/cat.png");
            // Item 3 (cancel) only closes the menu, while item 0 on an image that returns 404 ends
            // in a toast showing that address.
            shadowOf(dialog).clickOnItem(3);
            assertFalse(dialog.isShowing());
            shadowOf(longPress(activity, WebView.HitTestResult.IMAGE_TYPE, base + "/missing/cat.png")).clickOnItem(0);
            waitFor(() -> ShadowToast.shownToastCount() == 1); // only the save ran, and failed
            assertEquals(base + "/missing/cat.png", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }

    /**
     * The MD5 digest is read as an unsigned number and printed as 32 hex digits with leading zeros
     * kept.
     */
    private static String md5(String text) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    @Test
    public void fileTitleRules() throws Exception {
        BrowserActivity activity = start(false, true);
        String query = base + "/get?file=a.png", both = base + "/song.mp3?cover=x.png", cached = base + "/dl?id=7";
        // A Content-Disposition style value is stored against cached before its link is pressed.
        MediaUtils.putProperty(cached, "attachment; filename=\"Annual report.pdf\"");
        // The address is 56 characters long and contains no slash.
        String noSlash = "urn:x-" + "0123456789".repeat(5);
        // Example: the MD5 name is 32 hex digits plus ".png", which makes 36 characters, and
        // substring(6) keeps the last 30. The zip name is 40 characters, and its last 30 start at
        // "k".
        String[][] cases = {
                {base + "/img/Photo.JPG?size=2", "photo.jpg"},          // image suffix: cut after it, lower-cased
                {query, (md5(query) + ".png").substring(6)},              // query characters: MD5 of the address, last 30
                {both, (md5(both) + ".png").substring(6)},                // image suffixes before video suffixes
                {base + "/v/Clip.mpeg", "clip.mpe"},                      // first video suffix in array order wins
                {base + "/abcdefghijklmnopqrstuvwxyz0123456789.zip", "klmnopqrstuvwxyz0123456789.zip"}, // last 30
                {cached, "Annual report.pdf"},                            // a cached name is taken as it is
                {noSlash, ".." + noSlash.substring(noSlash.length() - 40)}, // derivation fails: address, last 40
        };
        for (String[] c : cases) {
            // Each address goes through the download listener, and the confirm message must name
            // the expected file; the address doubles as the failure message.
            assertEquals(c[0], confirmText(activity, c[1]), message(downloadLink(activity, c[0])));
        }
    }
}
