/*
 * Tests the JavaScript bridge that each page view registers. The bridge decodes a data URL into
 * the public Downloads directory and reports the saved path in a toast. The bridge is taken by
 * value from the shadow web view's registered interfaces and cast to the X5 or system type, and
 * both kinds point back to the activity's web view. The saved content is expected to read back as
 * Hello from HELLO.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.browser.AppInitializer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgesTest extends PageTestBase {
    private static final String HELLO = "data:text/plain;base64,SGVsbG8=";

    /** The one bridge the page view holds; its name is a hidden string, so it is found by value. */
    private Object bridge() {
        // Reads Robolectric's private map of added interfaces by reflection; exactly one entry
        // must be present.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(page()), "javascriptInterfaces");
        assertEquals(1, bridges.size());
        return bridges.values().iterator().next();
    }

    private void assertSaved(String name) throws Exception {
        // Only the last path segment names the file, so folders given with a forward slash or a
        // backslash are both dropped, as the two save tests show.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertEquals("Hello", new String(Files.readAllBytes(file.toPath())));
        assertEquals(file.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void x5BridgeSavesThePagesDataAndLeavesTheFlagForOtherSources() throws Exception {
        start(true);
        X5JsBridge bridge = (X5JsBridge) bridge();
        assertSame(activity.x5WebView, bridge.host.webView);
        bridge.down(HELLO, "folder/x5.txt");
        assertSaved("x5.txt");
        // getSource with other page text must leave AppInitializer.enabled as it was, checked from
        // both starting values.
        for (boolean flag : new boolean[]{true, false}) {
            AppInitializer.enabled = flag;
            bridge.getSource("<html>other page</html>");
            assertEquals(flag, AppInitializer.enabled);
        }
    }

    @Test
    public void systemBridgeSavesThePagesData() throws Exception {
        start(false);
        JsBridge bridge = (JsBridge) bridge();
        assertSame(activity.systemWebView, bridge.controller.webView);
        bridge.down(HELLO, "folder\\system.txt");
        assertSaved("system.txt");
    }

    @Test
    public void dataWithoutAFileNameIsSavedUnderATimeStampedPngName() throws Exception {
        start(false);
        // Taken before the call: the generated name must be a millisecond count no earlier than
        // this, followed by .png.
        long before = System.currentTimeMillis();
        ((JsBridge) bridge()).down(HELLO, null);
        String name = new File(ShadowToast.getTextOfLatestToast()).getName();
        assertTrue(name, name.endsWith(".png") && Long.parseLong(name.replace(".png", "")) >= before);
        assertSaved(name);
    }
}
