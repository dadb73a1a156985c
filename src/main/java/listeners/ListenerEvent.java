package listeners;

/** An event for the listener registered under id. */
public final class ListenerEvent {
    public final int id;

    public ListenerEvent(int id) {
        this.id = id;
    }
}
