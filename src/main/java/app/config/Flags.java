package app.config;

import java.io.File;

/** Paths of the download launcher. */
public final class Flags {
    private Flags() {
    }

    /** The file named key inside the directory path. */
    public static String resolve(String path, String key) {
        return new File(path, key).getPath();
    }
}
