package config;

/**
 * The browser's settings. Each is a plain static field with a working default; a run or a test sets
 * them before the screen starts.
 */
public final class AppConfig {
    /** The page the browser opens at start and when the loading frame is tapped. */
    public static String homePage = "http://localhost:8080/";
    /** Where the update check fetches its XML. */
    public static String updateUrl = "http://localhost:8080/update.xml";
    /** Tencent's X5 page view when true, the system android.webkit.WebView when false. */
    public static boolean useX5WebView = true;
    /** Puts the page view inside its pull-to-refresh frame. */
    public static boolean testWebView = false;
    /** Leaves the page empty at start instead of loading the home page. */
    public static boolean startBlankPage = false;
    /** Keeps the page's own long-press handling (no consumer, no splash task). */
    public static boolean debugWebPoint = false;
    /** Asks before a download; when false the address is handed to another app. */
    public static boolean downloadConfirm = true;
    /** Offers save and share on an image long-press. */
    public static boolean enabled = true;
    public static boolean cacheEnabled = true;
    public static String userAgent = "";

    // Full-screen video, system page view
    public static boolean customViewDisabled = false;
    public static boolean showPopupOnFullscreen = true;
    public static boolean fullscreenOnExit = false;
    public static String orientationSetting = "";

    // Full-screen video, X5 page view
    public static boolean disableCustomView = false;
    public static boolean showMenuPopup = true;
    public static boolean fullscreenOnHide = false;
    public static String orientationKey = "";

    /** The key that a registration code is checked with. */
    public static String registrationSalt = "";

    private AppConfig() {
    }
}
