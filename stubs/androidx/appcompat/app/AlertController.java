// Stand-in for AndroidX AppCompat's AlertController (not served by the registries here): it holds
// the list of a dialog's choices, the one member the app reads.
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {
    public final RecycleListView listView;

    public AlertController(Context context) {
        listView = new RecycleListView(context);
    }

    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }
    }
}
