package app.web2;

/** Settings of the page frame. */
public final class AppConfig {
    private AppConfig() {
    }

    public static final class Flags {
        /** While set, a tap on the loading frame does not load the home page. */
        public static boolean loading = false;

        private Flags() {
        }
    }
}
