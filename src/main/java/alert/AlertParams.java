/*
 * Holds the values a DialogBuilder copies into its dialog: title, message, the two buttons with
 * their listeners, and a list adapter with its click listener and checked position.
 */
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/** What a DialogBuilder puts in its dialog. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positive;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negative;
    public DialogInterface.OnClickListener negativeListener;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    /**
     * Defaults to -1, a position that no list item has.
     */
    public int checkedItem = -1;
    public boolean isSingleChoice;

    public AlertParams(Context context) {
        this.context = context;
    }
}
