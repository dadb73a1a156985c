package app.config;

import android.util.Log;

import java.io.File;

/** Logging and the downloaded-file check of the download launcher. */
public final class AppConfig {
    private AppConfig() {
    }

    /** Logs a warning about a task. */
    public static void dispatch(Object source, String message, Object... args) {
        StringBuilder text = new StringBuilder(message);
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        Log.w(String.valueOf(source), text.toString());
    }

    /** True when the file is already there and the flags do not force a new download. */
    public static boolean tryHandle(int flags, String path, boolean pathIsDirectory, boolean report) {
        boolean done = path != null && (flags & 1) == 0 && !pathIsDirectory && new File(path).isFile();
        if (done && report) {
            Log.i("download", "already downloaded: " + path);
        }
        return done;
    }
}
