package settings;

/** The page's fast mode; 0 is off. */
public final class FastModeSettings {
    public static int mode = 0;

    private FastModeSettings() {
    }
}
