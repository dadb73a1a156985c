/*
 * Records each dispatched event at the end of a list, keeping order and duplicates.
 */
package listeners;

import java.util.ArrayList;
import java.util.List;

/** Events handed on, in order. */
public final class ListenerSet {
    public final List<ListenerEvent> dispatched = new ArrayList<>();

    public void dispatch(ListenerEvent event) {
        dispatched.add(event);
    }
}
