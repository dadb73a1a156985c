/*
 * Scrolls a list view by a given number of pixels.
 */
package app.scroll;

import android.widget.ListView;

public final class ScrollTargets {
    private ScrollTargets() {
    }

    public static void apply(ListView target, int delta) {
        // A positive delta moves the content up, toward later items.
        target.scrollListBy(delta);
    }
}
