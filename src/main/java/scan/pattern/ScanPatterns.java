/*
 * Locates a bar pattern of given width ratios in a binary image and the four corners around it.
 * findGuard scans one row for a sequence of runs whose widths fit the ratios within a variance
 * limit. findVertices probes every fifth row until findGuard matches, walks up to the topmost
 * matching row, then follows the pattern down while both ends move under five pixels, tolerating
 * gaps. variance scores how far measured runs stray from the scaled ratios.
 */
package scan.pattern;

import geometry.PatternPoint;

import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public abstract class ScanPatterns {

    /**
     * Index orders and rotation angles for callers; no method here reads them.
     */
    public static final int[] ORDER_A = {0, 4, 1, 5};
    public static final int[] ORDER_B = {6, 2, 7, 3};
    /**
     * Ratio sets for findVertices: the first totals 17 modules, the second 18.
     */
    public static final int[] FINDER_RATIO = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    public static final int[] GUARD_RATIO = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};
    public static final int[] ROTATIONS = {0, 180, 270, 90};

    /**
     * Searches {@code row} from {@code start} up to {@code width} for the given ratios.
     */
    public static int[] findGuard(final BitMatrix image, int start, final int row, final int width,
                                   final int[] ratios, final int[] counters) {
        // counters is caller-owned scratch reused across calls, so it is zeroed here; it must be
        // as long as ratios.
        Arrays.fill(counters, 0, counters.length, 0);
        // Step back over up to three set pixels to the left.
        for (int x = 0; image.get(start, row) && start > 0 && x < 3; x++) {
            start--;
        }
        int patternStart = start;
        int patternLength = ratios.length;
        int counterPosition = 0;
        int pixel = start;
        // While isWhite is false, set pixels extend the current counter, so even positions hold
        // set runs and odd positions unset runs.
        boolean isWhite = false;

        while (pixel < width) {
            boolean pixelValue = image.get(pixel, row);
            if (pixelValue != isWhite) {
                counters[counterPosition]++;
            } else {
                // All counters are full: test the match, and on failure slide the window by one
                // set and one unset run so the next try still begins on a set run.
                if (counterPosition == patternLength - 1) {
                    float bestVariance = ScanPatterns.variance(counters, ratios);
                    if (bestVariance < 0.42f) {
                        // Returns the start column and the first column after the last run.
                        return new int[]{patternStart, pixel};
                    }
                    patternStart += counters[0] + counters[1];
                    // With 8 ratios, counterPosition is 7: positions 2..7 move to 0..5, positions
                    // 6 and 7 are cleared, and position 6 restarts at 1.
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            pixel++;
        }
        // Handles a pattern whose last run reaches width; the end is then the last column scanned.
        if (counterPosition == patternLength - 1) {
            float bestVariance = ScanPatterns.variance(counters, ratios);

            // determine if the best variance is good enough to be a match
            if (bestVariance < 0.42f) {
                return new int[]{patternStart, pixel - 1};
            }
        }
        return null;
    }

    /**
     * Finds the 4 PatternPoints bounding the given pattern in the binary bitmap
     */
    public static PatternPoint[] findVertices(final BitMatrix image,
                                              final int height,
                                              final int width,
                                              int startRowNumber,
                                              final int startColumnNumber,
                                              final int[] ratios) {

        PatternPoint[] poles = new PatternPoint[4];
        // Allocated once and reused by every findGuard call.
        int[] counters = new int[ratios.length];
        // Scan right below, search for top PatternPoint
        boolean isFinderPattern = false;
        // Each probe row is scanned from startColumnNumber; the search steps five rows at a time.
        while (startRowNumber < height) {
            int[] resultRanges = findGuard(image, startColumnNumber, startRowNumber, width, ratios, counters);
            if (resultRanges != null) {
                // Walk upwards while the pattern still matches
                while (startRowNumber > 0) {
                    int[] previousRanges = findGuard(image, startColumnNumber, startRowNumber - 1, width, ratios, counters);
                    if (previousRanges == null) {
                        break;
                    }
                    resultRanges = previousRanges;
                    startRowNumber--;
                }
                poles[0] = new PatternPoint((float) resultRanges[0], (float) startRowNumber);
                poles[1] = new PatternPoint((float) resultRanges[1], (float) startRowNumber);
                isFinderPattern = true;
                break;
            }
            startRowNumber += 5;
        }
        int skipRowLevel = startRowNumber + 1;
        if (isFinderPattern) {
            // Found a contiguous range of pixels matching the pattern. Follow it downwards now
            int[] previousRange = new int[]{(int) poles[0].x, (int) poles[1].x};
            int maxAttempts = 5;
            // Move down
            int missedAttempts = 0;
            // A row is accepted only if both ends lie within 4 pixels of the last accepted row;
            // the scan start follows the last accepted left edge.
            while (skipRowLevel < height) {
                int[] resultRanges = findGuard(image, previousRange[0], skipRowLevel, width, ratios, counters);
                if (resultRanges != null && Math.abs(previousRange[0] - resultRanges[0]) < maxAttempts && Math.abs(previousRange[1] - resultRanges[1]) < maxAttempts) {
                    previousRange = resultRanges;
                    missedAttempts = 0;
                } else {
                    // Breaks on the 27th consecutive miss, when missedAttempts has reached 26.
                    if (missedAttempts > maxAttempts * 5) {
                        break;
                    }
                    missedAttempts++;
                }
                skipRowLevel++;
            }
            // Steps back to the last accepted row: accepted at 40, misses at 41 to 66 give 26, the
            // break comes at 67, and 67 minus 27 is 40.
            skipRowLevel -= missedAttempts + 1;
            poles[2] = new PatternPoint((float) previousRange[0], (float) skipRowLevel);
            poles[3] = new PatternPoint((float) previousRange[1], (float) skipRowLevel);
        }

        // Patterns spanning fewer than 10 rows are rejected; when nothing was found, skipRowLevel
        // is startRowNumber plus one, so the corners stay null.
        if (skipRowLevel - startRowNumber < 10) {
            Arrays.fill(poles, null);
        }
        return poles;
    }

    /**
     * Returns the mean absolute gap per pixel between run widths and ratios scaled to the total,
     * or infinity when the total is below the ratio sum or any run strays over 0.8 unit widths.
     * Ratios 8,1,1,1,1,1,1,3 with runs 16,2,2,2,2,2,2,6 give unit 2 and variance 0.
     */
    public static float variance(int[] counters, int[] ratios) {
        int length = counters.length;
        int totalModules = 0;
        int patternSize = 0;
        for (int i = 0; i < length; i++) {
            int count = counters[i];
            totalModules += count;
            patternSize += ratios[i];
        }
        if (totalModules < patternSize) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) totalModules / patternSize;
        float maxIndividualVariance = 0.8f * unitBarWidth;
        float totalVariance = 0.0f;
        for (int i = 0; i < length; i++) {
            int count = counters[i];
            float scaledSize = ratios[i] * unitBarWidth;
            float variance = count > scaledSize ? count - scaledSize : scaledSize - count;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / totalModules;
    }

}
