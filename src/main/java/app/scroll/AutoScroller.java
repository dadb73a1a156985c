/*
 * Holds a list view, its scroll timing and flags for scrolling it automatically; hasMore tells
 * whether the list can still move further down.
 */
package app.scroll;

import android.view.View;
import android.widget.ListView;

/** Scrolls a list by itself while its content goes on. */
public final class AutoScroller {
    public final ListView target;
    public final View view;
    public final ScrollState state = new ScrollState();
    public boolean active;
    public boolean starting = true;
    public boolean needsCancel = true;

    public AutoScroller(ListView target) {
        this.target = target;
        // The same object as target, kept under its plain View type.
        this.view = target;
    }

    public boolean hasMore() {
        // Direction 1 asks about scrolling down, so this is false once the last item is fully
        // shown.
        return target.canScrollList(1);
    }
}
