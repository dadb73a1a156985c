package prompt;

import android.content.SharedPreferences;

/** The page text size in percent, kept in preferences. */
public final class TextSizePrefs {
    public static int textSize = 100;
    public static SharedPreferences preferences;

    private TextSizePrefs() {
    }
}
