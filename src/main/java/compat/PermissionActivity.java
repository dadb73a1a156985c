package compat;

/** A screen that hears the answer to its permission request. */
public interface PermissionActivity {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
