package app.web2;

import android.os.Handler;
import android.view.View;

import app.browser.BrowserActivity;

/** Ends the start screen: the loading frame gives way to the page (mode 0 X5, 1 system). */
public final class RefreshTask implements Runnable {
    public final BrowserActivity activity;
    public final Handler handler;
    public final int mode;

    public RefreshTask(BrowserActivity activity, Handler handler, int mode) {
        this.activity = activity;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void run() {
        activity.loadingFrame.setVisibility(View.GONE);
        if (mode == 0) {
            activity.x5WebView.requestFocus();
        } else {
            activity.systemWebView.requestFocus();
        }
    }
}
