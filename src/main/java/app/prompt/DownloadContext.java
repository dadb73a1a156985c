package app.prompt;

import android.app.Activity;

/** Where an image download started: the screen that shows its result. */
public abstract class DownloadContext {
    public final Activity activity;

    protected DownloadContext(Activity activity) {
        this.activity = activity;
    }
}
