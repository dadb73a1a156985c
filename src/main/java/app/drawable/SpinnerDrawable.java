/*
 * Draws a 270-degree stroked arc in its bounds; while running, each draw turns the start angle
 * with the clock and asks for another draw, so it spins about once a second until
 * setRunning(false).
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/** A turning arc while running. */
public final class SpinnerDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;

    public SpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void draw(Canvas canvas) {
        // 0.36 degrees per millisecond maps each 1000 ms to a full 360; at 250 ms past the second
        // the arc starts at 90 degrees.
        float start = running ? (SystemClock.uptimeMillis() % 1000) * 0.36f : 0f;
        canvas.drawArc(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, start, 270f, false, paint);
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
