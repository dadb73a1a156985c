// Stand-in for AndroidX Fragment's FragmentManager (not served by the registries here): pending
// actions run on request.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    public final List<Runnable> pending = new ArrayList<>();

    /** Runs the pending actions; true when there were any. */
    public boolean execPendingActions(boolean allowStateLoss) {
        List<Runnable> actions = new ArrayList<>(pending);
        pending.clear();
        for (Runnable action : actions) {
            action.run();
        }
        return !actions.isEmpty();
    }
}
