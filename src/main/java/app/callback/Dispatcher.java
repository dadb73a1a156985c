/*
 * Holds the single shared RequestListeners that fetches report to.
 */
package app.callback;

public final class Dispatcher {
    public static final RequestListeners instance = new RequestListeners();

    private Dispatcher() {
    }
}
