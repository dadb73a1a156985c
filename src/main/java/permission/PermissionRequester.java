/*
 * Narrows a permission list to those not granted yet and asks the system for them in one request
 * under code 1, so the activity's result callback can tell this request apart.
 */
package permission;

import android.app.Activity;

public final class PermissionRequester {
    public static final int REQUEST_CODE = 1;

    private PermissionRequester() {
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    /** Asks for those of the permissions that are not granted yet. */
    public static void request(Activity activity, String[] permissions) {
        java.util.ArrayList<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (PermissionCheck.checkPermission(activity, permission) != 0) {
                missing.add(permission);
            }
        }
        // When every permission is already granted, no request is sent.
        if (!missing.isEmpty()) {
            requestPermissions(activity, missing.toArray(new String[0]));
        }
    }
}
