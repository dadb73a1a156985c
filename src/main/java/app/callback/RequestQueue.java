package app.callback;

import java.util.ArrayList;
import java.util.List;

/** Requests waiting for their launch. */
public final class RequestQueue {
    private final List<Request> waiting = new ArrayList<>();

    public synchronized void add(Request request) {
        waiting.add(request);
    }

    /** Queued here means handed to the checker and still running. */
    public synchronized boolean isQueued(Request request) {
        return Checker.running.contains(request);
    }

    public synchronized void remove(Request request) {
        waiting.remove(request);
    }
}
