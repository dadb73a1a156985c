package galois;

import app.prompt.GfPoly;

public final class GaloisField {

  public static final GaloisField INSTANCE = new GaloisField();
  public final int[] expTable;
  public final int[] logTable;
  public final GfPoly zeroPoly;
  public final GfPoly onePoly;

  public GaloisField() {
    expTable = new int[929];
    logTable = new int[929];
    // Powers of the generator 3 modulo the prime 929
    int x = 1;
    for (int i = 0; i < 929; i++) {
      expTable[i] = x;
      x *= 3;
      x %= 929;
    }
    for (int i = 0; i < 928; i++) {
      logTable[expTable[i]] = i;
    }
    zeroPoly = new GfPoly(this, new int[]{0});
    onePoly = new GfPoly(this, new int[]{1});
  }

  /**
   * @param a The first value.
   * @param b The second value.
   * @return The sum of the two coefficients.
   */
  public final int add(final int a, final int b) {
    return (a + b) % 929;
  }

  public final int inverse(final int a) {
    if (a == 0) {
      throw new ArithmeticException();
    }
    return expTable[928 - logTable[a]];
  }

  public final int multiply(final int a, final int b) {
    if (a != 0 && b != 0) {
      return expTable[(logTable[a] + logTable[b]) % 928];
    }
    return 0;
  }

}
