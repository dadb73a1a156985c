/*
 * Dialog key listener that consumes the search key and passes every other key on; both switch
 * branches run the same test, so the mode value changes nothing.
 */
package app.prompt;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class MenuKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public MenuKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0:
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            default:
                return keyCode == KeyEvent.KEYCODE_SEARCH;
        }
    }
}
