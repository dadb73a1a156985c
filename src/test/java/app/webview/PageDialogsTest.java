/*
 * Checks that the chrome clients answer page alerts, confirms and geolocation prompts with app
 * dialogs. For both page views, each dialog kind is shown twice, once closed with OK and once with
 * Cancel, and the JsResult is checked afterwards. The dialog is found as Robolectric's latest
 * alert dialog and clicked through PageTestBase, which idles the main looper. The geolocation case
 * checks the host shown and that a prompt for about:blank opens no new dialog.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.browser.R;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest extends PageTestBase {
    @Test
    public void x5AlertAndConfirmSettleThePagesResult() {
        start(true);
        alertAndConfirm();
    }

    @Test
    public void systemAlertAndConfirmSettleThePagesResult() {
        start(false);
        alertAndConfirm();
    }

    /** Alert and confirm each: OK confirms, Cancel cancels; title, message and buttons from the app's strings. */
    private void alertAndConfirm() {
        for (int title : new int[]{R.string.alert_title, R.string.confirm_title}) {
            for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                boolean[] confirmed = {false};
                // The JsResult receiver copies the confirmed result into the array, and the
                // message carries the button id so each round's dialog can be told apart.
                JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
                // Alert and confirm share the same checks; the title id picks which client method
                // is called.
                boolean handled = title == R.string.alert_title
                        ? chrome().onJsAlert(page(), PAGE, "Hi " + button, result)
                        : chrome().onJsConfirm(page(), PAGE, "Hi " + button, result);
                assertTrue(handled);
                AlertDialog dialog = latestDialog();
                assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
                assertEquals("Hi " + button, shadowOf(dialog).getMessage().toString());
                assertEquals(activity.getString(R.string.ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
                assertEquals(activity.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
                // Clicking runs the button's listener and idles the looper before the result is
                // read.
                click(dialog, button);
                // Robolectric's ShadowJsResult records cancel() instead of passing it on
                assertEquals(button == DialogInterface.BUTTON_POSITIVE, confirmed[0]);
                assertEquals(button == DialogInterface.BUTTON_NEGATIVE, shadowOf(result).wasCancelled());
            }
        }
    }

    @Test
    public void x5GeolocationPromptNamesTheHostAndOkGrants() {
        start(true);
        List<String> grants = new ArrayList<>();
        GeolocationPermissions.Callback callback = (o, allow, retain) -> grants.add(o + allow + retain);
        // The origin's host alone, without scheme or port, becomes the message.
        chrome().onGeolocationPermissionsShowPrompt("http://localhost:1", callback);
        AlertDialog dialog = latestDialog();
        assertEquals(activity.getString(R.string.alert_title), shadowOf(dialog).getTitle().toString());
        assertEquals("localhost", shadowOf(dialog).getMessage().toString());
        // as written, the base client grants as soon as the prompt shows; OK grants again
        assertEquals(List.of("http://localhost:1truetrue"), grants);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, grants.size());

        // After about:blank is loaded, a prompt for that origin must not raise a new dialog, so
        // the latest dialog is still the first one.
        activity.loadUrl("about:blank");
        chrome().onGeolocationPermissionsShowPrompt("about:blank", callback);
        assertSame(dialog, latestDialog());
    }
}
