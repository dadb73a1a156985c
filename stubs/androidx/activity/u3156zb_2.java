// Stand-in for an AndroidX Activity helper (not served by the registries here): the back press
// that the app's task runs, under the names it calls.
package androidx.activity;

import android.app.Activity;

public final class u3156zb_2 {
    private u3156zb_2() {
    }

    public static void ㅒzb(Activity activity) {
        activity.onBackPressed();
    }
}
