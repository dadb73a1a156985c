/*
 * Shared static helpers: suffix lists for sorting file names into image or video types, a lazily
 * created string cache filled by putProperty, and showToast, which shows a long toast.
 */
package app.prompt;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import app.task.TaskRunner;

public abstract class MediaUtils {

    public static final String[] IMAGE_SUFFIXES = new String[]{".bmp", ".gif", ".jpeg", ".jpg", ".png"};
    public static final String[] VIDEO_SUFFIXES = new String[]{".mp3", ".3gp", ".avi", ".m3u", ".m4a", ".m4b", ".m4p", ".m4u", ".m4v", ".mov", ".mp2", ".mp3", ".mpc", ".mpe", ".mpeg", ".mpg", ".mpg4", ".rmvb"};

    /**
     * Created on the first putProperty call; for each key, the first value stored wins and later
     * calls are ignored.
     */
    public static HashMap cache;
    public static int counter;

    public static void putProperty(String k, String v) {
        if (cache == null) cache = new HashMap();

        if (cache.containsKey(k)) {
            return;
        }
        // For input such as a="x"] only the text after the first '=' is kept, with quotes and ']'
        // removed, so x is stored; input like a= splits into one piece and stores nothing.
        if (v != null && v.contains("=")) {
            String[] ret = v.split("=");
            if (ret != null && ret.length >= 2) {
                cache.put(k, ret[1].replace("\"", "").replace("]", ""));
            }
        } else {
            cache.put(k, v);
        }
    }

    public static void showToast(final Context context, final String message) {
        // Activity contexts go through runOnUiThread, so callers on worker threads can use this;
        // other contexts make the toast on the calling thread.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new TaskRunner(context, message, 9, false));
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
