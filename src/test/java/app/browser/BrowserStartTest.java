/*
 * Starts the browser with the X5 page view switched on and a home address set, then checks that
 * the page view exists and that both the activity's current address and the view's loaded address
 * equal that home address.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest {
    @Test
    public void startsWithX5PageLoadingHomePage() {
        AppConfig.useX5WebView = true;
        AppConfig.homePage = "http://localhost:1/home";
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so work posted during start-up has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.x5WebView);
        assertEquals("http://localhost:1/home", activity.currentUrl);
        assertEquals("http://localhost:1/home", activity.x5WebView.getUrl());
    }
}
