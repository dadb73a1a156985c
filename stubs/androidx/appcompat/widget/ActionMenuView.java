// Stand-in for AndroidX AppCompat's ActionMenuView (not served by the registries here): only the
// member the app reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import app.widget.OverflowMenuPresenter;

public class ActionMenuView extends LinearLayout {
    /** The presenter of the overflow menu. */
    public OverflowMenuPresenter mPresenter;

    public ActionMenuView(Context context) {
        super(context);
    }
}
