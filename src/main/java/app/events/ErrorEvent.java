package app.events;

/** A request that failed, with its cause. */
public final class ErrorEvent {
    public final Object request;
    public final Throwable error;

    public ErrorEvent(Object request, Throwable error) {
        this.request = request;
        this.error = error;
    }
}
