/*
 * Returns false for a touch event in every mode, so it never consumes the event and the view's
 * normal touch handling still runs.
 */
package app.web2;

import android.view.MotionEvent;
import android.view.View;

public final class NoOpTouchListener implements View.OnTouchListener {

    public final int   mode;
    public NoOpTouchListener(int mode) {
        super();
this.mode = mode;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                return false;
                case 1:
                return false;
        }
        return false;
    }
}
