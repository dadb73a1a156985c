package app.callback;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import callback.BoolCallback;

/** One download: its address, the file it goes to and the listener that hears the result. */
public final class UrlTask {
    static final ScheduledExecutorService LAUNCHER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public final String url;
    public String path;
    public boolean force;
    public Object tag;
    public int delay;
    public final Progress handler = new Progress();
    public BoolCallback listener;
    public boolean started;

    public UrlTask(String url) {
        this.url = url;
    }

    /** Queues the launch after the task's delay; a task starts once. */
    public void start() {
        if (started) {
            throw new IllegalStateException("the task has already started");
        }
        started = true;
        Request request = new Request(this);
        LaunchState launch = new LaunchState(request);
        RequestQueueHolder.INSTANCE.getQueue().add(request);
        LAUNCHER.schedule(new TaskDispatcher(1, launch), delay, TimeUnit.MILLISECONDS);
    }

    /** How the task reports progress. */
    public static final class Progress {
        public final Options options = new Options();
    }

    public static final class Options {
        /** Milliseconds between progress reports. */
        public int interval;
    }
}
