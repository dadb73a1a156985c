package listeners;

import java.util.HashMap;
import java.util.Map;

/** Listeners by id, and the set that their events go to. */
public final class ListenerHolder {
    public final Map<Integer, Object> listeners = new HashMap<>();
    public final Wrapper wrapper = new Wrapper();

    public static final class Wrapper {
        public final Object set = new ListenerSet();
    }
}
