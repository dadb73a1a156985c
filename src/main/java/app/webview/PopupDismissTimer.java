/*
 * Closes a popup window three seconds after the timer is started.
 */
package app.webview;

import android.os.CountDownTimer;
import android.widget.PopupWindow;

public final class PopupDismissTimer extends CountDownTimer {

    public final PopupWindow popup;


    public PopupDismissTimer(PopupWindow popup) {
        // Counting begins only when start() is called; the 1.5-second ticks do nothing.
        super(3000L, 1500L);

        this.popup = popup;
    }

    public final void onFinish() {
        this.popup.dismiss();
    }

    public final void onTick(long millisUntilFinished) {
    }
}
