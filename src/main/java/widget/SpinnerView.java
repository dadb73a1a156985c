/*
 * Builds the platform spinner in dialog mode but hands display to its own popup: setting an
 * adapter passes the drop-down rows to it, and a click opens it unless it already shows.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import app.prompt.DialogActionHandler;

/** A spinner whose choices open as a single-choice dialog. */
public class SpinnerView extends Spinner {
    public final PopupPresenter popup = new DialogActionHandler(this);

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DIALOG);
    }

    @Override
    public void setAdapter(android.widget.SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        popup.setAdapter(new SpinnerAdapter(adapter));
    }

    @Override
    public boolean performClick() {
        if (!popup.isShowing()) {
            popup.showPopup(0, 0);
        }
        return true;
    }
}
