/*
 * Runs downloads: check finds the launched request for a url and path, marks it running and copies
 * the response into its file on a daemon thread. pause marks running requests with a given tag,
 * and the copy loop throws at its next chunk when it finds its request marked. Success and failure
 * both remove the request from running and report to Dispatcher.instance, which drops it from its
 * list and calls the task's listener.
 */
package app.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.events.ErrorEvent;

/** Fetches a request's address into its file on a thread of its own. */
public final class Checker {
    /**
     * Package-visible so RequestQueue can ask whether a request is running; copy-on-write lists
     * let fetch threads and callers iterate without locking.
     */
    static final List<Request> running = new CopyOnWriteArrayList<>();
    private static final List<Request> paused = new CopyOnWriteArrayList<>();

    /** Starts the fetch of url into path; false when that download is already running. */
    public boolean check(String url, String path, boolean pathIsDirectory, int mode) {
        Request request = null;
        // With duplicate matches the last one wins; the path is compared with Objects.equals, so a
        // null path can match.
        for (Request candidate : Dispatcher.instance.requests) {
            if (candidate.name.equals(url) && Objects.equals(candidate.text, path)) {
                request = candidate;
            }
        }
        // A request that was never launched, or is already fetching, gives false without starting
        // a thread.
        if (request == null || running.contains(request)) {
            return false;
        }
        running.add(request);
        final Request fetched = request;
        Thread thread = new Thread(() -> fetch(fetched));
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /** Stops the running fetches whose tag is the given one. */
    public void pause(Object tag) {
        for (Request request : running) {
            if (Objects.equals(request.task.tag, tag)) {
                paused.add(request);
            }
        }
    }

    private static void fetch(Request request) {
        File file = new File(request.text);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.name).openConnection();
            // Any status outside 200 to 299, such as 404 or 304, fails the fetch as an
            // IOException.
            if (connection.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (paused.remove(request)) {
                        throw new java.io.IOException("paused");
                    }
                    out.write(buffer, 0, read);
                }
            }
            running.remove(request);
            Dispatcher.instance.onCompleted(request);
        } catch (Exception e) {
            running.remove(request);
            Dispatcher.instance.onError(request, new ErrorEvent(request, e));
        }
    }
}
