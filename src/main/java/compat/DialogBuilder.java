/*
 * Turns the settings gathered in params into an AlertDialogImpl: a caller fills params, then calls
 * create, which copies each set field into a new dialog. A null title, message or button text
 * leaves that part out. An adapter puts the controller's list view into the dialog.
 */
package compat;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import alert.AlertDialogImpl;
import alert.AlertParams;

/** Builds an AlertDialogImpl from its params: title, message, two buttons, a list of choices. */
public final class DialogBuilder {
    public final AlertParams params;

    public DialogBuilder(Context context) {
        params = new AlertParams(context);
    }

    public AlertDialogImpl create() {
        AlertDialogImpl dialog = new AlertDialogImpl(params.context);
        if (params.title != null) {
            dialog.setTitle(params.title);
        }
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.positive != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positive, params.positiveListener);
        }
        if (params.negative != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negative, params.negativeListener);
        }
        if (params.adapter != null) {
            ListView list = dialog.controller.listView;
            list.setAdapter(params.adapter);
            if (params.isSingleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // A negative checkedItem leaves every row unchecked, for example -1.
                if (params.checkedItem >= 0) {
                    list.setItemChecked(params.checkedItem, true);
                }
            }
            // The listener gets the dialog and the tapped row's position, so the third row reports
            // 2.
            list.setOnItemClickListener((parent, view, position, id) -> params.onClickListener.onClick(dialog, position));
            dialog.setView(list);
        }
        return dialog;
    }
}
