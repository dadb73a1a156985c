package config;

/** Page settings of the system page view. */
public final class Flags {
    /** Comma separated entries; when set, only web addresses containing one of them load in the page. */
    public static String blockedHosts = "";
    /** A script run on every finished page. */
    public static String initScript = "";
    public static boolean skipDefaultScript = false;
    public static boolean extraScriptEnabled = false;

    private Flags() {
    }
}
