package callback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.tencent.smtt.sdk.DownloadListener;

import app.browser.BrowserActivity;
import app.callback.Checker;
import app.callback.UrlTask;
import app.callback.TaskDispatcher;
import app.task.TaskRunner;
import app.web2.ViewActionListener;

/**
 * One callback object for several jobs, chosen by kind: 15 reports a download to its
 * ViewActionListener, 16 is the X5 page's download listener (target: the BrowserActivity),
 * 17 and 18 take a permission answer, 20 runs work on background threads.
 */
public final class BoolCallback implements DownloadListener {
    public final int kind;
    public final Object target;
    public final ExecutorService executor;
    public Boolean result;

    public BoolCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.executor = null;
    }

    public BoolCallback(int kind, boolean daemon) {
        this.kind = kind;
        this.target = null;
        this.executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(daemon);
            return thread;
        });
    }

    /** The answer to a permission request. */
    public void onResult(boolean granted) {
        result = granted;
    }

    public void submit(Runnable task) {
        executor.submit(task);
    }

    /** Hands a paused task's tag on to the checker that pauses it. */
    public void accept(Object tag) {
        ((Checker) target).pause(tag);
    }

    /** A finished download (kind 15): the bar hides and the done dialog shows. */
    public void completed(UrlTask task) {
        BrowserActivity activity = ((ViewActionListener) target).activity;
        activity.runOnUiThread(new TaskDispatcher(7, this));
        activity.runOnUiThread(new TaskRunner(new java.io.File(task.path), 8, activity));
    }

    /** A failed download (kind 15): the bar hides and the error shows. */
    public void error(UrlTask task, Throwable error) {
        BrowserActivity activity = ((ViewActionListener) target).activity;
        activity.runOnUiThread(new TaskDispatcher(7, this));
        app.prompt.MediaUtils.showToast(activity, String.valueOf(error));
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        BrowserActivity activity = (BrowserActivity) target;
        if (config.AppConfig.downloadConfirm) {
            activity.runOnUiThread(new app.web2.UrlTitleRunnable(activity, activity, url));
        } else {
            new Thread(new TaskRunner(this, 4, url)).start();
        }
    }
}
