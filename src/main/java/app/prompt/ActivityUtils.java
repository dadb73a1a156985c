/*
 * Static helpers shared by the browser's screens. They cover text decoding, size formatting,
 * permission checks and requests, status-bar coloring, toasts, and a dialog that shows a short
 * device hash beside a key input field. Most user-visible strings here pass through decodeString
 * and then StringDecoder.decodeText. showInputDialog depends on getDeviceHash. Static fields carry
 * shared state: a callback created lazily under lock, a single reused Toast, and preferences.
 */
package app.prompt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import callback.BoolCallback;
import color.ColorMath;
import app.web2.ActionDialogListener;
import app.web2.ViewActionListener;
import permission.PermissionCheck;
import permission.PermissionRequester;
import ui.toast.ToastRunnable;

public abstract class ActivityUtils {
    /**
     * Created lazily by getCache under lock; going through getCache keeps every caller on the same
     * instance.
     */
    public static BoolCallback cache;
    /**
     * Kept across calls so showToast can replace the text of the current toast instead of stacking
     * new ones.
     */
    public static Toast toast;
    public static SharedPreferences prefs;
    public static final DefaultTrustManager trustManager = new DefaultTrustManager();
    public static int requestCode = 100;
    /**
     * Monitor for the lazy creation in getCache.
     */
    public static final Object lock = new Object();

    // Base64-decodes the input, takes the part after the separator and unescapes it
    public static String decodeString(String encodedText) {
        String base;
        try {
            base = new String(Base64.decode(encodedText, Base64.DEFAULT));
            // Only the second piece after splitting is kept; if there are fewer than two pieces,
            // the index throws and the catch below handles it.
            base = base.split("")[1];
        } catch (Exception ex) {
            // Any failure, whether bad Base64 or a missing separator, returns the input unchanged
            // and skips the unescaping below.
            base = encodedText;
            return base;
        }
        base = base.replace("\\'", "'");
        base = base.replace("", "\n");
        base = base.replace("", "");
        return base;
    }

    public static void markTrace(String first, String second) {}

    public static String emptyString() {
        return "";
    }

    /**
     * Chooses the unit band by powers of 1024 and divides into it; for example, 1536 is below
     * 1048576, so it formats 1536 / 1024.0 = 1.5 with the decoded pattern. Negative sizes fall
     * into the first band.
     */
    public static String formatSize(long size) {
        // The DecimalFormat pattern is decoded again on every call.
        final String S = StringDecoder.decodeText(ActivityUtils.decodeString(""));
        NumberFormat fmt = new DecimalFormat(S);
        // Zero is tested before the bands, so it never reaches the formatter.
        if (size == 0) {
            return "";
        } else if (size < 1024) {
            return fmt.format((double) size) + "";
        } else if (size < 1048576) {
            return (fmt.format(size / (1024.0))) + "";
        } else if (size < 1073741824) {
            return (fmt.format(size / (1024.0 * 1024.0))) + "";
        } else {
            return (fmt.format(size / (1024.0 * 1024.0 * 1024.0))) + "";
        }
    }

    /**
     * The null check and the assignment both happen inside the lock, so two threads calling at
     * once cannot each create a BoolCallback.
     */
    public static BoolCallback getCache() {
        BoolCallback result;
        synchronized (lock) {
            if (cache == null) {
                cache = new BoolCallback(20, false);
            }
            result = cache;
        }
        return result;
    }

    /**
     * Concatenates a Settings.Secure value with Build.SERIAL, digests the bytes, hex-encodes the
     * digest and keeps its first six hex characters, which are the first three bytes.
     */
    public static String getDeviceHash(Activity activity) {
        String res = Settings.Secure.getString(activity.getContentResolver(), StringDecoder.decodeText(ActivityUtils.decodeString(""))) + Build.SERIAL;
        byte[] localBinaryData = res.getBytes();
        MessageDigest instance = null;
        try {
            instance = MessageDigest.getInstance("");
            byte[] b = instance.digest(localBinaryData);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b.length; ++i) {
                String hex = Integer.toHexString(b[i] & 0xFF);
                // Pads single-digit bytes, so 0x0A becomes "0a" rather than "a" and each byte
                // always takes two characters.
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            res = sb.toString().substring(0, 6);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Runs only above API 21. If any of the four permissions is missing, all four are requested in
     * one call; nothing reports the outcome back to the caller.
     */
    public static void requestStoragePermissions(Activity activity) {
        if (Build.VERSION.SDK_INT > 21) {
            String[] EXTERNAL_PERMISSIONS = {StringDecoder.decodeText(ActivityUtils.decodeString("")),
                    StringDecoder.decodeText(ActivityUtils.decodeString("")),
                    StringDecoder.decodeText(ActivityUtils.decodeString("")),
                    StringDecoder.decodeText(ActivityUtils.decodeString(""))};

            if (PermissionCheck.checkPermission(activity, EXTERNAL_PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                    || PermissionCheck.checkPermission(activity, EXTERNAL_PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED
                    || PermissionCheck.checkPermission(activity, EXTERNAL_PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED
                    || PermissionCheck.checkPermission(activity, EXTERNAL_PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                // perform a permission request
                PermissionRequester.requestPermissions(activity, new String[]{EXTERNAL_PERMISSIONS[2],
                        EXTERNAL_PERMISSIONS[1], EXTERNAL_PERMISSIONS[0], EXTERNAL_PERMISSIONS[3]});
            }
        }

    }

    /**
     * Returns true only when every non-null, non-empty entry is granted, and it stops at the first
     * denial. A null context returns false, and so does an array with no usable entries, because
     * res starts false.
     */
    public static boolean hasPermissions(Context context, String[] perms) {
        boolean res = false;
        if (context != null) {
            for (String p : perms) {
                if (null != p && !p.equals("")) {
                    res = context.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED;
                    Log.i(StringDecoder.decodeText(ActivityUtils.decodeString("")), p + ":" + res);
                    if (!res) break;
                }
            }
        }
        return res;
    }

    /**
     * On API 23 and above, the first missing permission triggers a request for the whole array and
     * reports false at once, without waiting for the user's answer. Otherwise it reports true. A
     * null activity returns without invoking the callback at all.
     */
    public static void requestPermissionsWithCallback(Activity activity, BoolCallback callback, String... perm) {
        if (null == activity) return;
        if (Build.VERSION.SDK_INT >= 23) { //>=23动态申请权限
            for (String p : perm)
                if (PermissionCheck.checkPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequester.requestPermissions(activity, perm);
                    callback.onResult(false);
                    return;
                }
        }
        callback.onResult(true);
    }

    public static void applyStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag has to be cleared and the bar-background flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // Reuses a per-thread three-element buffer from ColorMath instead of allocating one on
        // each call; the length check below rejects a buffer of any other size.
        ThreadLocal local = ColorMath.tempArray;
        double[] xyz = (double[]) local.get();
        if (xyz == null) {
            xyz = new double[3];
            local.set(xyz);
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (xyz.length != 3) {
            throw new IllegalArgumentException(StringDecoder.decodeText(ActivityUtils.decodeString("")));
        }
        // sRGB channels to linear values
        double r = red / 255.0;
        r = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
        double g = green / 255.0;
        g = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
        double b = blue / 255.0;
        b = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
        // Linear RGB to CIE XYZ scaled to 0–100; only xyz[1], the luminance Y, is read afterwards.
        xyz[0] = (0.1805 * b + (0.3576 * g + 0.4124 * r)) * 100.0;
        xyz[1] = (0.0722 * b + (0.7152 * g + 0.2126 * r)) * 100.0;
        xyz[2] = (b * 0.9505 + (g * 0.1192 + r * 0.0193)) * 100.0;
        // dark status bar icons on a bright color
        if (xyz[1] / 100 >= 0.5) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Passing 0 replaces the whole visibility mask, not just the light-status-bar bit.
            window.getDecorView().setSystemUiVisibility(0);
        }
    }

    /**
     * Builds a vertical layout with a title label, a read-only hash field, a label and an editable
     * key field. The positive button hands the key field, the hash field and content to
     * DialogActionHandler; the negative button goes to ActionDialogListener.
     */
    public static void showInputDialog(BrowserActivity activity, String title, String content) {
        LinearLayout layout = new LinearLayout(activity);

        TextView tipview = new TextView(activity);
        tipview.setText(title.concat(StringDecoder.decodeText(ActivityUtils.decodeString(""))));
        layout.addView(tipview);

        TextView hashview = new TextView(activity);
        hashview.setText(StringDecoder.decodeText(ActivityUtils.decodeString("")));
        layout.addView(hashview);

        EditText hash = new EditText(activity);
        hash.setText(ActivityUtils.getDeviceHash(activity));
        hash.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // TYPE_NULL plus a null key listener stops editing, while setTextIsSelectable still lets
        // the hash be copied.
        hash.setInputType(InputType.TYPE_NULL);
        hash.setKeyListener(null);
        hash.setTextIsSelectable(true);
        hash.setOnClickListener(new ViewActionListener(activity, hash, 1));

        layout.addView(hash);

        TextView keyview = new TextView(activity);
        keyview.setText(StringDecoder.decodeText(ActivityUtils.decodeString("")));
        layout.addView(keyview);

        final EditText key = new EditText(activity);
        key.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(key);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(10, 10, 10, 10);

        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle(StringDecoder.decodeText(ActivityUtils.decodeString("")));
        dialog.setView(layout);

        DialogActionHandler lis = new DialogActionHandler(key, activity, hash, content);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, StringDecoder.decodeText(ActivityUtils.decodeString("")), lis);

        ActionDialogListener listener = new ActionDialogListener(activity, 4);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, StringDecoder.decodeText(ActivityUtils.decodeString("")), listener);
        // With cancel disabled, back and outside touches do not dismiss the dialog; key events are
        // handled by MenuKeyListener instead.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new MenuKeyListener(1));
        dialog.show();

    }

    /**
     * Posts the work to the activity's UI thread, so it can be called from a background thread.
     */
    public static void showMessageOnUiThread(Activity activity, String msg) {
        activity.runOnUiThread(new ToastRunnable(activity, msg, 1));
    }

    /**
     * The shared toast keeps the context it was first created with; later calls only change its
     * text.
     */
    public static void showToast(Context context, String msg) {
        try {
            if (null != ActivityUtils.toast) {
                toast.setText(msg);
            } else {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
            }
            toast.show();
        } catch (Exception e) {

            // Reached when showing fails, for example on a thread without a Looper. It posts a
            // fresh toast to the main looper and leaves the shared field as it was.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }

    }


}
