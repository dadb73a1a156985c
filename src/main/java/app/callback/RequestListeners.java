/*
 * Keeps launched requests without duplicates; a finish or failure removes the request and calls
 * its task's listener. All three methods share the object's lock, so that listener runs while the
 * lock is held.
 */
package app.callback;

import java.util.ArrayList;

import app.events.ErrorEvent;

/** The launched requests, and where their results go. */
public class RequestListeners {
    public final ArrayList<Request> requests = new ArrayList<>();

    public synchronized void add(Request request) {
        if (!requests.contains(request)) {
            requests.add(request);
        }
    }

    public synchronized void onCompleted(Request request) {
        requests.remove(request);
        request.task.listener.completed(request.task);
    }

    public synchronized void onError(Request request, ErrorEvent event) {
        requests.remove(request);
        request.task.listener.error(request.task, event.error);
    }
}
