/*
 * An enum singleton that holds one RequestQueue shared through INSTANCE.
 */
package app.callback;

public enum RequestQueueHolder {
    INSTANCE;

    private final RequestQueue queue = new RequestQueue();

    public RequestQueue getQueue() {
        return queue;
    }
}
