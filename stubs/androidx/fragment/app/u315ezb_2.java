// Stand-in for an AndroidX Fragment helper (not served by the registries here): pending actions
// run on request, under the names the app calls.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class u315ezb_2 {
    public final List<Runnable> pending = new ArrayList<>();

    /** Runs the pending actions; true when there were any. */
    public boolean ㅓzb(boolean allowStateLoss) {
        List<Runnable> actions = new ArrayList<>(pending);
        pending.clear();
        for (Runnable action : actions) {
            action.run();
        }
        return !actions.isEmpty();
    }
}
