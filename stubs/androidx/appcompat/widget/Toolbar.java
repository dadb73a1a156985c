// Stand-in for AndroidX AppCompat's Toolbar (not served by the registries here): only the member
// the app reads.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class Toolbar extends LinearLayout {
    /** The toolbar's menu view, null until a menu is shown. */
    public ActionMenuView mMenuView;

    public Toolbar(Context context) {
        super(context);
    }
}
