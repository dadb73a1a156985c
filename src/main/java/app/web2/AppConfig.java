package app.web2;

import android.view.View;

import app.refresh.RefreshHandler;

/** Settings of the page frame. */
public final class AppConfig {
    private AppConfig() {
    }

    /** What a pull-to-refresh frame asks: may the content be pulled, and what a refresh does. */
    public abstract static class Flags {
        /** While set, a tap on the loading frame does not load the home page. */
        public static boolean loading = false;

        public abstract boolean checkContentCanBePulledDown(View content);

        public abstract void onRefreshBegin(RefreshHandler frame);
    }
}
