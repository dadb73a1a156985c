/*
 * Hides a progress bar when its animation ends, if the bar is full. Kind 0 takes the bar of a
 * WebViewController; any other kind takes a BrowserHost's loading frame.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Ends a progress animation: the bar hides once it is full. Kind 0: WebViewController, 1: BrowserHost. */
public final class AnimationCleanupListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object owner;

    public AnimationCleanupListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cancelling an animator also calls onAnimationEnd. The check below keeps a bar that
        // stopped below 100 visible.
        ProgressBar bar = kind == 0 ? ((WebViewController) owner).progressBar : ((BrowserHost) owner).loadingFrame;
        if (bar.getProgress() >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
