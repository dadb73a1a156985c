package app.config;

import java.io.File;

/** Defaults of the download launcher. */
public final class Flags {
    public static int value = 0;

    private Flags() {
    }

    /** The file named key inside the directory path. */
    public static String resolve(String path, String key) {
        return new File(path, key).getPath();
    }
}
