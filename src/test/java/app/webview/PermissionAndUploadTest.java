/*
 * Covers page permission requests and file uploads through the chrome clients. A permission
 * request is answered on the spot with every resource it asked for and no runtime permission
 * request. An upload opens a three-item menu of camera, image and file. The choice starts an
 * activity for result, and the activity hands the returned URIs to the waiting ValueCallback when
 * a result with the matching request code comes back. Every callback here appends to answers, so
 * the entries and their order show what the page received.
 */
package app.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.browser.R;

@RunWith(RobolectricTestRunner.class)
public class PermissionAndUploadTest extends PageTestBase {
    /**
     * Collects whatever each grant, deny or ValueCallback delivers, in arrival order.
     */
    private final List<Object> answers = new ArrayList<>();

    @Test
    public void x5PagePermissionRequestIsGranted() {
        start(true);
        pagePermissionRequestIsGranted();
    }

    @Test
    public void systemPagePermissionRequestIsGranted() {
        start(false);
        pagePermissionRequestIsGranted();
    }

    /** The resource names TaskRunner 6/7 look for are hidden (empty): no runtime request, the page gets all it asked. */
    private void pagePermissionRequestIsGranted() {
        String[] asked = {PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        // A minimal PermissionRequest that logs grant or deny; exactly one grant carrying the same
        // array must follow.
        chrome().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(PAGE); }
            public String[] getResources() { return asked; }
            public void grant(String[] resources) { answers.add(resources); }
            public void deny() { answers.add("denied"); }
        });
        assertEquals(1, answers.size());
        assertArrayEquals(asked, (String[]) answers.get(0));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void systemUploadOffersCameraImageFileAndHandsPickedFilesToThePage() {
        start(false);
        assertTrue(chrome().onShowFileChooser(page(), answers::add, null));
        AlertDialog menu = latestDialog();
        assertEquals(Arrays.asList(activity.getString(R.string.camera), activity.getString(R.string.image),
                activity.getString(R.string.file)), Arrays.asList(shadowOf(menu).getItems()));
        // Item 2 is File, which starts a chooser with request code 10000 wrapping an intent for
        // any type.
        shadowOf(menu).clickOnItem(2);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("*/*", ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        // Two URIs in ClipData, as a multi-select returns them; both must reach the page, in
        // order, as one Uri array.
        Uri a = Uri.parse("content://files/a"), b = Uri.parse("content://files/b");
        ClipData clip = ClipData.newRawUri("", a);
        clip.addItem(new ClipData.Item(b));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, picked);
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{a, b}, (Uri[]) answers.get(0));
    }

    @Test
    public void x5UploadFromCameraHandsThePhotoToThePage() {
        start(true);
        // The older openFileChooser path with an image type; item 0 is Camera.
        chrome().openFileChooser(answers::add, "image/*", "");
        shadowOf(latestDialog()).clickOnItem(0);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, camera.requestCode);
        // The photo's target URI, with authority app.browser, is prepared before the camera
        // starts. A RESULT_OK with null data still hands that URI over, as a single value rather
        // than an array.
        assertEquals("app.browser", activity.pendingUri.getAuthority());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(activity.pendingUri), answers);
    }

    @Test
    public void uploadResultsOfOtherRequestsAreIgnoredOnePickIsHandedOnAndCancelGivesNull() {
        start(true);
        chrome().onShowFileChooser(page(), answers::add, null);
        Intent other = new Intent("other");
        // A result for request code 7 must not reach the upload callback even while one is
        // waiting.
        activity.startActivityForResult(other, 7);
        shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://files/one");
        shadowOf(activity).receiveResult(other, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(answers.isEmpty());
        // Image uses the same request code 10000 as File, and a single data URI becomes a
        // one-element array.
        shadowOf(latestDialog()).clickOnItem(1);
        IntentForResult image = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, image.requestCode);
        shadowOf(activity).receiveResult(image.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picked}, (Uri[]) answers.get(0));

        chrome().onShowFileChooser(page(), answers::add, null);
        shadowOf(latestDialog()).clickOnItem(2);
        image = shadowOf(activity).getNextStartedActivityForResult();
        // Cancelling the picker answers the new callback with null, so the list holds the earlier
        // array and then null.
        shadowOf(activity).receiveResult(image.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(answers.get(0), null), answers);
    }

    @Test
    public void cancellingTheChooserAnswersEveryWaitingCallbackWithNullOnce() {
        start(true);
        chrome().onShowFileChooser(page(), answers::add, null);
        chrome().openFileChooser(answers::add, "", "");
        // Three callbacks wait at once: one from each chooser call and one set directly.
        // Cancelling the menu answers each with null.
        activity.webUploadCallback = (ValueCallback<Uri[]>) answers::add;
        latestDialog().cancel();
        idle();
        assertEquals(Arrays.asList(null, null, null), answers);
        // The second cancel finds nothing waiting, so no more answers are added.
        activity.cancelFileCallbacks();
        assertEquals(3, answers.size());
    }
}
