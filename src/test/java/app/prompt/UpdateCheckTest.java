/*
 * Serves a fixed update XML from a local HTTP server, counts the requests it receives, and points
 * AppConfig.updateUrl at the server for each test. One test checks that starting the activity
 * makes exactly one request. The other stores today's date before starting, then runs
 * UpdateChecker on its own thread, silent and not, to see whether it fetches and whether anything
 * escapes. The handler runs on a server thread, so the count is kept in an AtomicInteger.
 */
package app.prompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.browser.BrowserActivity;
import config.AppConfig;

/** Issue 6: the update check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static final byte[] XML = "<?xml version=\"1.0\"?><update><version>99</version></update>".getBytes();
    private final String updateUrl = AppConfig.updateUrl;
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.xml", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, XML.length);
            exchange.getResponseBody().write(XML);
            exchange.close();
        });
        server.start();
        // The address uses the port the server actually bound.
        AppConfig.updateUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/update.xml";
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppConfig.updateUrl = updateUrl;
    }

    private static BrowserActivity start() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the checker on a thread of its own; returns what escaped it. */
    private static Throwable check(BrowserActivity activity, boolean silent) throws InterruptedException {
        AtomicReference<Throwable> escaped = new AtomicReference<>();
        // The uncaught-exception handler captures anything the run throws, and join waits up to
        // ten seconds, after which the thread must have ended.
        Thread thread = new Thread(new UpdateChecker(silent, activity, AppConfig.updateUrl));
        thread.setUncaughtExceptionHandler((t, e) -> escaped.set(e));
        thread.start();
        thread.join(10000);
        assertFalse(thread.isAlive());
        return escaped.get();
    }

    @Test
    public void startFetchesTheUpdateAddress() throws Exception {
        start();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds for the start-up request before asserting there was exactly
        // one.
        while (requests.get() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(1, requests.get());
    }

    @Test
    public void stampOfTodaySkipsTheFetchUnlessSilentAndTheParseFailureIsCaught() throws Exception {
        // Today's date, formatted with the default DateFormat, is committed to shared preferences
        // before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit()
                .putString("", DateFormat.getDateInstance().format(new Date())).commit();
        BrowserActivity activity = start();
        AlertDialog registration = ShadowAlertDialog.getLatestAlertDialog();
        // A non-silent check with today's stamp makes no request and lets nothing escape.
        assertNull(check(activity, false));
        assertEquals(0, requests.get());
        assertNull(check(activity, true)); // hidden (empty) strings spoil the parse; caught inside
        assertEquals(1, requests.get());
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper is drained, the registration dialog is still the newest, so neither
        // check showed a dialog.
        assertSame(registration, ShadowAlertDialog.getLatestAlertDialog());
    }
}
