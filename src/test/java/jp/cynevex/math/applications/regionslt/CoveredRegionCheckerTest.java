/*
 * Tests CoveredRegionChecker.checkCoveredRegion on 1000-unit squares, with lines given as flat x1,
 * y1, x2, y2 arrays, and tests the static checkLegalInterval. The check helper fixes every setting
 * except the outline, the mode and the lines, so each case varies only the layout and compares the
 * returned code.
 */
package jp.cynevex.math.applications.regionslt;

import static jp.cynevex.math.applications.regionslt.CoveredRegionChecker.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class CoveredRegionCheckerTest {

	static final ToolPolyline SQUARE = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 1000, 0, 1000, 1000, 0, 1000);

	static int check(ToolPolyline outline, int mode, double... lines) throws Exception {
		// The 2 after 10 and 1 acts as the least number of lines; one test passes 0 there to lift
		// that limit.
		return new CoveredRegionChecker().checkCoveredRegion(outline, lines, 100, 200, 300, 300, 10, 1, 2, ALL, mode, true, true);
	}

	@Test
	void levelLinesAgainstUprightEdges() throws Exception {
		// Level lines at 200, 500 and 800 leave gaps of 200, 300, 300 and 200 up to the edges at 0
		// and 1000.
		assertEquals(CHECK_COVERED_REGION_CORRECT, check(SQUARE, VERTICAL, 0, 200, 1000, 200, 0, 500, 1000, 500, 0, 800, 1000, 800));
		// Without the line at 500, the gap from 200 to 800 is 600, which is reported as excess.
		assertEquals(CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE, check(SQUARE, VERTICAL, 0, 200, 1000, 200, 0, 800, 1000, 800));
		// One line is below the least count of 2.
		assertEquals(CHECK_COVERED_REGION_LESS_THAN_LEAST_LINES, check(SQUARE, VERTICAL, 0, 500, 1000, 500));
		// The lines at 400 and 480 are only 80 apart, which is reported as a deficit.
		assertEquals(CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE,
				check(SQUARE, VERTICAL, 0, 200, 1000, 200, 0, 400, 1000, 400, 0, 480, 1000, 480, 0, 800, 1000, 800));
		// with no least count, upright edges that no line reaches are let be
		assertEquals(CHECK_COVERED_REGION_CORRECT, new CoveredRegionChecker().checkCoveredRegion(SQUARE, new double[] { 300, 500, 700, 500 },
				100, 200, 300, 300, 10, 1, 0, ALL, VERTICAL, true, true));
	}

	@Test
	void uprightLinesAgainstLevelEdges() throws Exception {
		// The same spacing as the level case, measured along x against the square's level edges.
		assertEquals(CHECK_COVERED_REGION_CORRECT, check(SQUARE, HORIZONTAL, 200, 0, 200, 1000, 500, 0, 500, 1000, 800, 0, 800, 1000));
		assertEquals(CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE, check(SQUARE, HORIZONTAL, 200, 0, 200, 1000, 800, 0, 800, 1000));
		// the minimum gap is checked along x here
		assertEquals(CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE,
				check(SQUARE, HORIZONTAL, 200, 0, 200, 1000, 400, 0, 400, 1000, 480, 0, 480, 1000, 800, 0, 800, 1000));
	}

	@Test
	void deficitAtTheEndNextToTheClosingEdge() throws Exception {
		// the outline starts with an upright edge, so its neighbour before it is the last edge
		ToolPolyline square = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 1000, 0, 0, 1000, 0, 1000, 1000);
		// The lines stop short of the right edge, and the near-top line at 950 sits next to the
		// closing edge.
		assertEquals(CHECK_COVERED_REGION_DEFICIT_AT_END, check(square, VERTICAL, 0, 950, 400, 950, 0, 500, 1000, 500, 0, 200, 1000, 200));
	}

	@Test
	void legalIntervals() {
		// Positions 200, 500 and 800 between 0 and 1000 give gaps of 200, 300, 300 and 200; the
		// next line gives them out of order with the same result.
		assertTrue(checkLegalInterval(new double[] { 0, 200, 0, 500, 0, 800 }, 0, 0, 0, 1000, 100, 200, 250, 300, 1));
		assertTrue(checkLegalInterval(new double[] { 0, 800, 0, 200, 0, 500 }, 0, 0, 0, 1000, 100, 200, 250, 300, 1));
		// The gap from 200 to 600 is 400, too wide.
		assertFalse(checkLegalInterval(new double[] { 0, 200, 0, 600, 0, 800 }, 0, 0, 0, 1000, 100, 200, 250, 300, 1));
		assertFalse(checkLegalInterval(new double[] { 0, 50, 0, 500, 0, 800 }, 0, 0, 0, 1000, 100, 200, 250, 300, 1));
	}
}
