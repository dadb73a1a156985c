package app.browser;

import android.content.Context;

/** State shared by both page views. */
public final class AppInitializer {
    public static Context appContext;
    public static boolean enabled;
    public static boolean debugMode;

    private AppInitializer() {
    }
}
