/*
 * Dialog click handler whose integer picks one of four outcomes: dismiss the dialog, cancel it, do
 * nothing, or end the whole process with System.exit(0).
 */
package app.web2;

import android.content.DialogInterface;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public ExitDialogListener(int action) {
        this.action = action;
    }

    private final void onNeutralAction(DialogInterface dialogInterface, int which) {
    }

    private final void onCancelAction(DialogInterface dialogInterface, int which) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // cancel() also triggers any OnCancelListener on the dialog, for example
        // CancelDialogListener, while dismiss() does not.
        switch (this.action) {
            case 0:
                dialogInterface.dismiss();
                return;
            // Actions 1 and 4 do nothing, and the dialog stays open.
            case 1:
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            case 3:
                dialogInterface.cancel();
                return;
            case 5:
                // Action 5 has no return, so it falls through into case 4's return and only
                // dismisses.
                dialogInterface.dismiss();
            case 4:
                return;
            case 6:
                System.exit(0);
                return;
            case 7:
                dialogInterface.cancel();
                return;
            case 8:
                System.exit(0);
                return;
            // Actions 6, 8 and any value above 8, including 9 from ActionDialogListener's alert,
            // terminate the process.
            default:
                System.exit(0);
                return;
        }
    }
}
