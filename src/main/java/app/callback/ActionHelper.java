package app.callback;

import java.util.HashMap;
import java.util.LinkedList;

import app.task.Request;

/** Queues of waiting requests by name; dispatch hands a finished request to each waiting one. */
public final class ActionHelper {
    public final HashMap<String, LinkedList<Request>> queues = new HashMap<>();

    public static void dispatch(LinkedList<Request> waiting, Request finished) {
        for (Request request : waiting) {
            request.deliver(finished);
        }
    }
}
