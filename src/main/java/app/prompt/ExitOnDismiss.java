/*
 * Dialog button listener that dismisses the clicked dialog and, when built with exitApp true, then
 * ends the whole process with status zero.
 */
package app.prompt;

import android.content.DialogInterface;

public final class ExitOnDismiss implements DialogInterface.OnClickListener {
    public final boolean exitApp;

    public ExitOnDismiss(boolean exitApp) {
        this.exitApp = exitApp;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (exitApp) {
            System.exit(0);
        }
    }
}
