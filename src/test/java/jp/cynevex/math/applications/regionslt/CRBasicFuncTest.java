/*
 * Tests CRBasicFunc helpers on small shapes. It covers lines that overlap a segment, crossings
 * between segments, arcs and outlines, and the nearest point where a ray from a given point meets
 * an arc.
 */
package jp.cynevex.math.applications.regionslt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class CRBasicFuncTest {

	@Test
	void linesLyingOnASegment() {
		Vector found = new Vector(), lines = new Vector();
		Line a = new Line(0, 0, 0, 500), b = new Line(0, 400, 0, 1200);
		lines.add(a);
		lines.add(b);
		lines.add(new Line(10, 0, 10, 500));
		lines.add(new Line(0, 1000, 0, 1100));
		// Only a and b lie on x = 0 and overlap 0 to 1000. The line at x = 10 is off the segment,
		// and the one starting at y = 1000 only touches its end.
		assertEquals(2, new CRBasicFunc().getSuperpositionLines(found, lines, 0, 0, 0, 1000));
		assertTrue(found.contains(a) && found.contains(b));
	}

	@Test
	void crossingsOfSegments() throws Exception {
		CRBasicFunc f = new CRBasicFunc();
		ToolPolylineCollection c = new ToolPolylineCollection();
		Shapes.polygon(c, 3, 0, 0, 10, 0, 10, 10, 0, 10);
		assertTrue(f.checkCrossed(c, -5, 5, 5, 5, false));
		assertFalse(f.checkCrossed(c, 2, 2, 8, 8, false));
		// The segment from (-5,5) crosses the square's left side, so the figure returned starts at
		// x = 0.
		assertEquals(0, f.getCrossed(c, -5, 5, 5, 5, false).getX1());
		assertNull(f.getCrossed(c, 2, 2, 8, 8, false));
		// two segments, a touch at an end counting only when asked
		assertTrue(f.checkCrossed(0, 0, 2, 2, 0, 2, 2, 0, false, false));
		// Two parallel level segments never meet, even when touching at an end is allowed.
		assertFalse(f.checkCrossed(0, 0, 1, 0, 0, 1, 1, 1, true, true));
		assertFalse(f.checkCrossed(1, 1, 3, 3, 0, 2, 2, 0, false, true));
		assertTrue(f.checkCrossed(1, 1, 3, 3, 0, 2, 2, 0, true, true));
		// a segment through both sides of a half circle above its centre
		assertTrue(f.checkCrossed(-20, 5, 20, 5, 10, 0, -10, 0, 0, 0, 10, false, false, false));
		// At y = -5 the segment stays below the centre, where the half circle has no points.
		assertFalse(f.checkCrossed(-20, -5, 20, -5, 10, 0, -10, 0, 0, 0, 10, false, false, false));
	}

	@Test
	void nearestCrossingOfARay() throws Exception {
		// one arc met twice by the ray y = 0: at (5,0) and (15,0)
		ToolPolylineCollection c = new ToolPolylineCollection();
		Shapes.arc(Shapes.open(c, 10, -5), 3, 6, -3, 10, 0, 5);
		double[] at = new double[2];
		CRBasicFunc f = new CRBasicFunc();
		assertTrue(f.createShortestLine(at, c, 0, 0, false));
		assertEquals(5, at[0], 1e-9);
		// From (20,0) with the flag set, the nearest crossing is the other one, at 15.
		assertTrue(f.createShortestLine(at, c, 20, 0, true));
		assertEquals(15, at[0], 1e-9);
		// A ray from (0,20) misses the arc, so false comes back.
		assertFalse(f.createShortestLine(at, c, 0, 20, false));
	}
}
