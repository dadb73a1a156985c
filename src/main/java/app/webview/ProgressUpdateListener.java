/*
 * Copies each animated progress value into both the owner's progress field and its bar, so the two
 * stay equal. Kind 0 is a WebViewController; any other kind is a BrowserHost.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the progress bar with its animation: kind 0 for a WebViewController, 1 for a BrowserHost. */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    public ProgressUpdateListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animators built with ValueAnimator.ofInt give Integer values, so the cast holds for
        // them.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            WebViewController controller = (WebViewController) owner;
            controller.loadProgress = value;
            // The field is written before the bar, so a reader of the field never sees an older
            // value than the bar shows.
            controller.progressBar.setProgress(value);
        } else {
            BrowserHost host = (BrowserHost) owner;
            host.progress = value;
            host.loadingFrame.setProgress(value);
        }
    }
}
