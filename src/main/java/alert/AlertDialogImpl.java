package alert;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

/** The dialog a DialogBuilder makes; its controller holds the list of choices. */
public class AlertDialogImpl extends AlertDialog {
    public final AlertController controller;

    public AlertDialogImpl(Context context) {
        super(context);
        controller = new AlertController(context);
    }
}
