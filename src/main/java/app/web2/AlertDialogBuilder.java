/*
 * A dialog that callers set up by filling public fields; show() copies those fields into the
 * dialog and can then resize its window.
 */
package app.web2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/** A dialog whose callers fill in its fields; show() puts them on screen. */
public class AlertDialogBuilder extends AlertDialog {
    public Activity activity;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;
    public int width;
    public int height;

    public AlertDialogBuilder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public AlertDialogBuilder(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    /**
     * Reports an error as a short toast, not as a dialog.
     */
    public static void showError(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void show() {
        setTitle(title);
        setMessage(message);
        // A button is added only when its text is set; its listener may be null.
        if (positiveText != null) {
            setButton(BUTTON_POSITIVE, positiveText, positiveListener);
        }
        if (negativeText != null) {
            setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
        }
        super.show();
        // The size is set after super.show() so that it applies to the window now on screen. A
        // width of zero or less keeps the default size, and height is used only with a positive
        // width.
        if (width > 0) {
            getWindow().setLayout(width, height);
        }
    }
}
