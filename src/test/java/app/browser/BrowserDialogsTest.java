/*
 * Robolectric tests of the browser activity's status bar colour, toasts posted from worker
 * threads, the storage permission dialog, and the back key and exit dialogs. Each test starts the
 * activity on the X5 path with local addresses and restores the two settings afterwards. Buttons
 * whose listeners would end the process are checked by reading their listener objects instead of
 * being clicked.
 */
package app.browser;

import static app.browser.BrowserPageTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;
import app.prompt.ActivityUtils;
import app.prompt.ExitOnDismiss;
import app.prompt.MediaUtils;
import app.web2.ActionDialogListener;
import app.web2.ExitDialogListener;
import config.AppConfig;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Issue 3, jobs 6-7: status bar colour, toasts, permission and exit dialogs. Exit buttons are never clicked. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDialogsTest {
    /**
     * Captured when the test object is built, before start replaces them, so reset can put them
     * back for later tests.
     */
    private final String home = AppConfig.homePage, update = AppConfig.updateUrl;
    private BrowserActivity a;

    @Before
    public void start() {
        AppConfig.homePage = BrowserPageTest.HOME;
        AppConfig.updateUrl = "http://localhost:1/update.xml";
        a = BrowserPageTest.start(true);
    }

    @After
    public void reset() {
        AppConfig.homePage = home;
        AppConfig.updateUrl = update;
    }

    /**
     * The most recently shown alert dialog, which may already be dismissed.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The listener a dialog button hands its click to. */
    private static Object listener(AlertDialog d, String button) {
        // Reads the dialog's internal controller and the Message bound to the named button, such
        // as Positive or Negative; its obj is the click listener, inspected here without firing
        // it.
        Object alert = ReflectionHelpers.getField(d, "mAlert");
        return ((Message) ReflectionHelpers.getField(alert, "mButton" + button + "Message")).obj;
    }

    private static void click(AlertDialog d, int which) {
        // Idling the main looper afterwards lets work the listener posted finish before the test
        // asserts.
        d.getButton(which).performClick();
        idle(0);
    }

    @Test
    public void statusBarColourLightIconFlagOnlyOnBrightColour() {
        // Only this bit of the UI flags is compared, so other flags the activity sets do not
        // matter.
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // The start colour is dark, so the light-icon bit must be clear.
        assertEquals(Color.rgb(86, 146, 165), a.getWindow().getStatusBarColor());
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & light);
        ActivityUtils.applyStatusBarColor(a, Color.rgb(188, 188, 188)); // luminance just over 0.5
        assertEquals(light, a.getWindow().getDecorView().getSystemUiVisibility() & light);
        ActivityUtils.applyStatusBarColor(a, Color.rgb(187, 187, 187)); // just under
        assertEquals(0, a.getWindow().getDecorView().getSystemUiVisibility() & light);
    }

    @Test
    public void toastsFromWorkerThreadsShowOnUiThread() throws Exception {
        // Both calls run off the main thread; the assertions after join show they only post, since
        // nothing shows until the looper is idled.
        Thread worker = new Thread(() -> {
            MediaUtils.showToast(a, "saved");
            ActivityUtils.showMessageOnUiThread(a, "done");
        });
        worker.start();
        worker.join();
        assertEquals(0, ShadowToast.shownToastCount());
        idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("saved"));
        assertEquals("done", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        MediaUtils.showToast(a.getApplicationContext(), "direct"); // not an activity: shown at once
        assertEquals("direct", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storagePermissionDialogOpensSettingsAsksOrQuits() {
        // With no storage permission granted the check returns false and shows a dialog; each call
        // here raises a fresh one, used for its three buttons in turn.
        assertFalse(a.checkStoragePermission());
        AlertDialog d = latest();
        click(d, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(d.isShowing());
        assertEquals("", shadowOf(a).getNextStartedActivity().getAction()); // hidden settings action
        a.checkStoragePermission();
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        // Both permissions are missing, so the whole array is requested.
        assertArrayEquals(BrowserActivity.schemes, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.checkStoragePermission();
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        // Negative finishes the activity rather than the process, so it can be clicked.
        assertTrue(a.isFinishing());
    }

    @Test
    public void permissionRequestAsksOnlyForMissingOnesAndGrantedSkipDialog() {
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(a.checkStoragePermission()); // the last one granted is not enough
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AlertDialog before = latest();
        // With both granted the check passes and no new dialog appears.
        assertTrue(a.checkStoragePermission());
        assertSame(before, latest());
    }

    @Test
    public void backGoesBackThenAsksToExit() {
        WebView page = BrowserPageTest.page(a);
        shadowOf(page).pushEntryToHistory("http://localhost:1/a");
        shadowOf(page).pushEntryToHistory("http://localhost:1/b");
        // The registration dialog shown at start stays the latest after the first back, proving
        // back navigated instead of asking to exit.
        AlertDialog registration = latest();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertSame(registration, latest());
        assertFalse(page.canGoBack());
        // With no history left, back raises the exit dialog.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog exit = latest();
        assertTrue(exit.isShowing());
        assertTrue(((ExitOnDismiss) listener(exit, "Positive")).exitApp); // exits the JVM: not clicked
        assertTrue(exit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        assertEquals(0, ((ExitDialogListener) listener(exit, "Negative")).action);
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        exit.show();
        new ExitOnDismiss(false).onClick(exit, DialogInterface.BUTTON_POSITIVE); // only dismisses
        assertFalse(exit.isShowing());
    }

    @Test
    public void registrationCancelShowsExitOnlyDialog() {
        AlertDialog registration = latest();
        // The action code is checked before clicking; the click then replaces the dialog with a
        // new exit dialog that cannot be cancelled.
        assertEquals(4, ((ActionDialogListener) listener(registration, "Negative")).action);
        click(registration, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog exit = latest();
        assertNotSame(registration, exit);
        assertTrue(exit.isShowing());
        assertFalse(shadowOf(exit).isCancelable());
        assertEquals(9, ((ExitDialogListener) listener(exit, "Negative")).action); // System.exit: not clicked
    }
}
