package ui.toast;

import android.webkit.MimeTypeMap;

import java.io.File;

public final class ChromeClientState {
    public static int state;

    private ChromeClientState() {
    }

    /** The MIME type of a file by its extension, or any type when the extension is unknown. */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type != null ? type : "*/*";
    }
}
