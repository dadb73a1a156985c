/*
 * Handles clicks on the download bar's buttons: mode 1 hides the bar, and any other mode pauses
 * the downloads through the shared checker.
 */
package app.web2;

import android.view.View;

import app.browser.BrowserActivity;
import app.callback.Checker;
import app.callback.FeedbackSender;

/** The download bar's other buttons: 1 hides the bar, 2 pauses the download. */
public final class ClickHandler implements View.OnClickListener {
    public final BrowserActivity activity;
    public final int mode;

    public ClickHandler(BrowserActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (mode == 1) {
            activity.bottomBar.setVisibility(View.GONE);
        } else {
            ((Checker) FeedbackSender.instance.target).pause(null);
            activity.leftButton.setEnabled(true);
            activity.rightButton.setEnabled(false);
        }
    }
}
