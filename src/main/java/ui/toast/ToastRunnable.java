/*
 * Shows message as a long toast on the given activity when run; both switch branches do the same,
 * so kind changes nothing. Toast creation needs a looper thread, so post this to the UI thread.
 */
package ui.toast;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final int kind;
    public final Activity activity;
    public final String message;

    public ToastRunnable(final Activity activity, final String message, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                break;
        }
    }

}
