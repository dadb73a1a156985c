/*
 * Runs an action on a view at its next animation frame.
 */
package app.views;

import android.view.View;

public final class ViewPosting {
    private ViewPosting() {
    }

    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
