/*
 * Tests ScanPatterns on synthetic BitMatrix images. A start pattern drawn from FINDER_RATIO at two
 * pixels per module over a band of rows must yield its four corners. A band that is too short, or
 * an empty matrix, must yield four nulls. variance must answer infinity for input it rejects.
 */
package scan.pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import geometry.PatternPoint;

public class ScanPatternsTest {
    private static final int MODULE = 2;
    private static final int LEFT = 10;

    /** The start pattern, then a bar, drawn from column LEFT on rows top to bottom - 1. */
    private static BitMatrix drawStartPattern(int top, int bottom) {
        // 100 wide by 60 tall. Each row alternates runs of ratio times MODULE pixels, starting
        // black, and then ends with a 2-module bar.
        BitMatrix matrix = new BitMatrix(100, 60);
        for (int y = top; y < bottom; y++) {
            int x = LEFT;
            boolean black = true;
            for (int modules : ScanPatterns.FINDER_RATIO) {
                if (black) {
                    matrix.setRegion(x, y, modules * MODULE, 1);
                }
                x += modules * MODULE;
                black = !black;
            }
            matrix.setRegion(x, y, 2 * MODULE, 1);
        }
        return matrix;
    }

    @Test
    public void findsTheFourCornersOfAStartPattern() {
        PatternPoint[] corners = ScanPatterns.findVertices(drawStartPattern(5, 40), 60, 100, 0, 0, ScanPatterns.FINDER_RATIO);
        // Right corners are expected 17 modules past LEFT: 10 + 17 × 2 = 44.
        int right = LEFT + 17 * MODULE;
        for (PatternPoint corner : corners) {
            assertNotNull(corner);
        }
        // Corners run top-left, top-right, bottom-left, bottom-right; the bottom y is 39 because
        // rows 5 to 39 are drawn.
        assertEquals(LEFT, corners[0].x, 0f);
        assertEquals(5, corners[0].y, 0f);
        assertEquals(right, corners[1].x, 0f);
        assertEquals(LEFT, corners[2].x, 0f);
        assertEquals(39, corners[2].y, 0f);
        assertEquals(right, corners[3].x, 0f);
    }

    @Test
    public void aShortOrMissingPatternGivesNoCorners() {
        PatternPoint[] none = new PatternPoint[4];
        // Rows 5 to 11, seven in all, are too few to count as a pattern.
        assertArrayEquals(none, ScanPatterns.findVertices(drawStartPattern(5, 12), 60, 100, 0, 0, ScanPatterns.FINDER_RATIO));
        assertArrayEquals(none, ScanPatterns.findVertices(new BitMatrix(100, 60), 60, 100, 0, 0, ScanPatterns.FINDER_RATIO));
    }

    @Test
    public void varianceRejectsTooFewModulesAndWildBars() {
        // 2 pixels for 4 modules is under one pixel a module. Bars of 10 and 0 against 1:1 are too
        // far apart. Bars of 4 and 2 match 2:1 exactly, which gives 0.
        assertEquals(Float.POSITIVE_INFINITY, ScanPatterns.variance(new int[]{1, 1}, new int[]{2, 2}), 0f);
        assertEquals(Float.POSITIVE_INFINITY, ScanPatterns.variance(new int[]{10, 0}, new int[]{1, 1}), 0f);
        assertEquals(0f, ScanPatterns.variance(new int[]{4, 2}, new int[]{2, 1}), 0f);
    }
}
