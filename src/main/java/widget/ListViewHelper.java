package widget;

import android.view.View;

/** Moves a popup's list by an offset. */
public final class ListViewHelper {
    private ListViewHelper() {
    }

    public static void setOffsetX(View view, int offset) {
        view.setTranslationX(offset);
    }

    public static void setOffsetY(View view, int offset) {
        view.setTranslationY(offset);
    }
}
