package app.prompt;

import events.ResultValue;
import galois.GaloisField;

/** A polynomial over a Galois field, highest coefficient first, without leading zeros. */
public final class GfPoly {
    public final GaloisField field;
    public final int[] coefficients;

    public GfPoly(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        this.coefficients = java.util.Arrays.copyOfRange(coefficients, first, coefficients.length);
    }

    /** The constant polynomial of value over GF(929); with negate, its additive inverse. */
    public GfPoly(int value, boolean negate) {
        this(GaloisField.INSTANCE, new int[]{negate ? (929 - value % 929) % 929 : value % 929});
    }

    /** The polynomial as a tracker value, or null for the zero polynomial. */
    public ResultValue getResult() {
        return coefficients.length == 1 && coefficients[0] == 0 ? null : new ResultValue(coefficients);
    }
}
