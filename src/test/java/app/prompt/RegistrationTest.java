/*
 * Starts BrowserActivity with the update address pointed at port 1 on the loopback host, then
 * works through the registration dialog that the start shows. inputDialog checks that dialog and
 * presses its register button to reach the code-entry dialog, whose fields are children of a
 * LinearLayout read by index. Button listeners are pulled from the AlertController by reflection,
 * so their types and action numbers can be checked without pressing the buttons. register types a
 * code and expects the click to throw from inside DialogActionHandler.
 */
package app.prompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.browser.BrowserActivity;
import app.browser.R;
import app.web2.ActionDialogListener;
import app.web2.ExitDialogListener;
import config.AppConfig;

/** Issue 6: the registration dialog and the licence check; issue 5: copying the device hash. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * The field is saved at construction so tearDown can restore the configured update address.
     */
    private final String updateUrl = AppConfig.updateUrl;
    private BrowserActivity activity;

    @Before
    public void setUp() {
        AppConfig.updateUrl = "http://127.0.0.1:1/update.xml";
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        idle();
    }

    @After
    public void tearDown() {
        AppConfig.updateUrl = updateUrl;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object listener(AlertDialog dialog, int which) {
        Object controller = ReflectionHelpers.getField(dialog, "mAlert");
        // Any value other than BUTTON_POSITIVE reads the negative button's listener.
        String field = which == DialogInterface.BUTTON_POSITIVE ? "mButtonPositiveMessage" : "mButtonNegativeMessage";
        return ((android.os.Message) ReflectionHelpers.getField(controller, field)).obj;
    }

    /** The start's registration dialog, its register button pressed: the input dialog. */
    private AlertDialog inputDialog() {
        AlertDialog start = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.registration_title), shadowOf(start).getTitle());
        assertFalse(shadowOf(start).isCancelable());
        assertTrue(listener(start, DialogInterface.BUTTON_POSITIVE) instanceof ReportClickListener);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static EditText field(AlertDialog input, int index) {
        // Child 2 holds the device hash and child 4 the code, and no other children are read.
        return (EditText) ((LinearLayout) shadowOf(input).getView()).getChildAt(index);
    }

    @Test
    public void startShowsRegistrationThatOpensTheCodeDialog() {
        AlertDialog input = inputDialog();
        assertEquals(ActivityUtils.getDeviceHash(activity), field(input, 2).getText().toString());
        assertEquals("", field(input, 4).getText().toString());
        assertTrue(listener(input, DialogInterface.BUTTON_POSITIVE) instanceof DialogActionHandler);
        // The negative button carries action 4, and pressing it opens a further dialog.
        assertEquals(4, ((ActionDialogListener) listener(input, DialogInterface.BUTTON_NEGATIVE)).action);
        input.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // its button ends the process (System.exit), so it is only looked at
        assertEquals(9, ((ExitDialogListener) listener(exit, DialogInterface.BUTTON_NEGATIVE)).action);
    }

    /** Presses the register button with this code; returns what the check threw. */
    private static Throwable register(AlertDialog input, String code) {
        field(input, 4).setText(code);
        // The failure escapes performClick, so the click and the looper drain are both wrapped.
        Throwable thrown = assertThrows(RuntimeException.class, () -> {
            input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        });
        // A DialogActionHandler frame in the stack shows the throw came from the check itself.
        assertTrue(java.util.Arrays.stream(thrown.getStackTrace()).anyMatch(
                frame -> frame.getClassName().equals(DialogActionHandler.class.getName())));
        return thrown;
    }

    @Test
    public void licenceCheckStopsWhereItsHiddenStringsAreNeeded() {
        AlertDialog input = inputDialog();
        // the digest has a hidden (empty) name: no digest, a null result compared
        assertTrue(register(input, "123456") instanceof NullPointerException);
        // a longer code first reads a date from hidden (empty) text
        assertTrue(register(input, "1234567") instanceof IllegalArgumentException);
        // Neither attempt left a stored value in the activity's preferences.
        assertEquals("", activity.getPreferences(0).getString("", ""));
    }

    @Test
    public void copyingTheDeviceHashFailsForTheHiddenServiceName() {
        EditText hash = field(inputDialog(), 2);
        // Clicking the hash field throws NullPointerException, with ViewActionListener as the top
        // frame.
        NullPointerException e = assertThrows(NullPointerException.class, hash::performClick);
        assertEquals(app.web2.ViewActionListener.class.getName(), e.getStackTrace()[0].getClassName());
    }
}
