package app.task;

/** A request that waits for another one with the same key. */
public final class Request {
    public Object response;

    public void deliver(Request finished) {
        response = finished.response;
    }
}
