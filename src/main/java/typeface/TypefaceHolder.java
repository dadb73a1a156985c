/*
 * Holds the last typeface set; each call replaces it, null included.
 */
package typeface;

import android.graphics.Typeface;

/** Keeps a loaded typeface. */
public final class TypefaceHolder {
    public Typeface typeface;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
