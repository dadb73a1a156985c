/*
 * Pairs a request with a lock and a volatile state, so other threads see state changes; getTag and
 * toEvent read through to the request.
 */
package app.callback;

import app.events.ErrorEvent;

/** The launch state of one request: 10 waiting, 11 launched, -2 paused. */
public final class LaunchState {
    public final Request request;
    public final Object lock = new Object();
    public volatile int state = 10;

    public LaunchState(Request request) {
        this.request = request;
    }

    public Object getTag() {
        return request.task.tag;
    }

    public ErrorEvent toEvent(Throwable error) {
        return new ErrorEvent(request, error);
    }
}
