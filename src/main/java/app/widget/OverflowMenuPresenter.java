/*
 * Holds a popup menu anchored to a view, for callers to fill through the menu field and then show.
 */
package app.widget;

import android.view.View;
import android.widget.PopupMenu;

/** Shows a toolbar's overflow menu. */
public final class OverflowMenuPresenter {
    public final PopupMenu menu;

    public OverflowMenuPresenter(View anchor) {
        // The menu takes the anchor's context and opens next to the anchor.
        menu = new PopupMenu(anchor.getContext(), anchor);
    }

    public void showOverflowMenu() {
        menu.show();
    }
}
