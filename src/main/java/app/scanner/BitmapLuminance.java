/*
 * Turns a Bitmap's pixels into one gray byte each, once, at construction, so zxing can read them a
 * row at a time or as the whole matrix.
 */
package app.scanner;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/** A Bitmap's pixels as a zxing luminance source. */
public final class BitmapLuminance extends LuminanceSource {
    private final byte[] luminances;

    public BitmapLuminance(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int[] pixels = new int[getWidth() * getHeight()];
        bitmap.getPixels(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());
        luminances = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int red = (pixel >> 16) & 0xff;
            int green = (pixel >> 8) & 0xff;
            int blue = pixel & 0xff;
            // Gray is (red + 2 × green + blue) / 4, so green counts twice; for 0xFF102030 that is
            // (16 + 64 + 48) / 4 = 32. Results above 127 wrap to negative bytes.
            luminances[i] = (byte) ((red + 2 * green + blue) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        // A caller's row buffer is reused when it holds at least width bytes; otherwise a new one
        // of width bytes is made and returned.
        if (row == null || row.length < getWidth()) {
            row = new byte[getWidth()];
        }
        System.arraycopy(luminances, y * getWidth(), row, 0, getWidth());
        return row;
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }
}
