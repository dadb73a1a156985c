/*
 * Collects posted events in one shared list in arrival order; track and onResult both add through
 * the synchronized post, so adds from several threads do not interleave.
 */
package tracking;

import java.util.ArrayList;
import java.util.List;

import events.ResultValue;

/** Keeps the events the app posts, in order. */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    public final List<Object> events = new ArrayList<>();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void post(Object event) {
        events.add(event);
    }

    public void track(Object event) {
        post(event);
    }

    public void onResult(ResultValue value) {
        post(value);
    }
}
