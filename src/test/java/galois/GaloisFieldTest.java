/*
 * Checks arithmetic in GaloisField.INSTANCE against plain integers mod 929, and that GfPoly drops
 * leading zero coefficients.
 */
package galois;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import app.prompt.GfPoly;

public class GaloisFieldTest {
    private final GaloisField field = GaloisField.INSTANCE;

    @Test
    public void fieldArithmeticFollowsGf929() {
        // 928 + 2 = 930, which is 1 mod 929.
        assertEquals(1, field.add(928, 2));
        for (int a = 1; a < 929; a++) {
            assertEquals(a * 500 % 929, field.multiply(a, 500));
            // Every nonzero element has an inverse; 0 has none and throws ArithmeticException.
            assertEquals(1, field.multiply(a, field.inverse(a)));
        }
        assertEquals(0, field.multiply(0, 7));
        assertThrows(ArithmeticException.class, () -> field.inverse(0));
    }

    @Test
    public void polynomialDropsLeadingZeros() {
        // Leading zeros go, while the zero polynomial keeps a single 0.
        assertArrayEquals(new int[]{3, 0, 1}, new GfPoly(field, new int[]{0, 0, 3, 0, 1}).coefficients);
        assertArrayEquals(new int[]{0}, field.zeroPoly.coefficients);
        assertArrayEquals(new int[]{1}, field.onePoly.coefficients);
    }
}
