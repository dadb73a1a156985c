package color;

/** Scratch space for colour conversions, one array per thread. */
public final class ColorMath {
    public static final ThreadLocal<double[]> tempArray = new ThreadLocal<>();

    private ColorMath() {
    }
}
