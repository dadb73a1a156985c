package app.browser;

/**
 * Hands back the text it is given. The app keeps its strings hidden; nothing is decoded here.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    public static String decodeText(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
