package app.scroll;

/** Timing of an automatic scroll. */
public final class ScrollState {
    public long startTime;
    public long stopTime;
    public long lastTime;
    public float stopValue;
    public int rampDownDuration = 500;
    public int rampUpDuration = 500;
    public float scale = 1f;

    /** The ramp from 0 to 1 since the start, 0.5 at rampUpDuration. */
    public float interpolate(long now) {
        if (now < startTime) {
            return 0f;
        }
        return Math.min(1f, 0.5f * (now - startTime) / rampUpDuration);
    }
}
