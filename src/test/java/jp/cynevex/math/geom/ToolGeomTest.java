/*
 * Spot-checks static helpers of ToolGeom2D, ToolIntersectDirect2D and ToolGeom3D on small figures
 * whose answers can be worked by hand. Results come back through an output array, r or c, that
 * each call overwrites. Every assertion therefore reads the array straight after the call that
 * filled it.
 */
package jp.cynevex.math.geom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ToolGeomTest {

	@Test
	void segmentsAndCircles() throws Exception {
		double[] r = new double[4];
		// The diagonals of the 2 by 2 square cross at their midpoint (1,1).
		assertTrue(ToolGeom2D.getIntersectPoints(r, 0, 0, 2, 2, 0, 2, 2, 0));
		assertArrayEquals(new double[] { 1, 1 }, new double[] { r[0], r[1] }, 1e-12);
		// Two parallel horizontal segments do not meet.
		assertFalse(ToolGeom2D.getIntersectPoints(r, 0, 0, 1, 0, 0, 1, 1, 1));
		// The segment (0,0)-(5,0) is taken as an unbounded line against the circle of radius 5
		// about (8,0). x = 8 ± 5 gives 3 and 13, returned in slots 0 and 2 in no asserted order.
		assertEquals(2, ToolGeom2D.getIntersectPointsExtension(r, 0, 0, 5, 0, 8, 0, 5));
		assertEquals(3, Math.min(r[0], r[2]), 1e-9);
		assertEquals(13, Math.max(r[0], r[2]), 1e-9);
		assertEquals(5, ToolGeom2D.getDistance(0, 0, 3, 4), 1e-12);
		// (1,0) lies a quarter of the way along (0,0)-(4,0).
		assertEquals(0.25, ToolGeom2D.getParameter(1, 0, 0, 0, 4, 0), 1e-12);
		// The foot of the perpendicular from (2,3) onto the x axis is (2,0).
		assertTrue(ToolGeom2D.getPerpendicularPoint(r, 2, 3, 0, 0, 4, 0));
		assertArrayEquals(new double[] { 2, 0 }, new double[] { r[0], r[1] }, 1e-12);
		// Corners given as (3,4) and (1,2) come back with the minimum first.
		ToolGeom2D.getFitRectangle(r, 3, 4, 1, 2);
		assertArrayEquals(new double[] { 1, 2, 3, 4 }, r, 1e-12);
		// y up: (0,1) is left of (0,0)->(1,0)
		assertEquals(2, ToolGeom2D.getSideOfPointWithLine(0, 1, 0, 0, 1, 0));
		// 1 is the right side, and 3 is a point on the line itself.
		assertEquals(1, ToolGeom2D.getSideOfPointWithLine(0, -1, 0, 0, 1, 0));
		assertEquals(3, ToolGeom2D.getSideOfPointWithLine(2, 0, 0, 0, 1, 0));
	}

	@Test
	void arcMeasuresDoNotDependOnDirection() {
		// The quarter from (1,0) to (0,1) sweeps π/2 counter-clockwise. With the flag true it goes
		// the other way round, -3π/2.
		assertEquals(Math.PI / 2, ToolGeom2D.getAngleOfArc(1, 0, 0, 1, 0, 0, false), 1e-12);
		assertEquals(-3 * Math.PI / 2, ToolGeom2D.getAngleOfArc(1, 0, 0, 1, 0, 0, true), 1e-12);
		assertEquals(Math.PI / 2, ToolGeom2D.getLength(1, 0, 0, 1, 0, 0, 1, false), 1e-12);
		// The same quarter traced from (0,1) back to (1,0) with the flag true still has length
		// π/2.
		assertEquals(Math.PI / 2, ToolGeom2D.getLength(0, 1, 1, 0, 0, 0, 1, true), 1e-12);
		double[] p = new double[2];
		// Walking π/4 along the unit arc from (1,0) lands at 45 degrees.
		ToolGeom2D.getPointFromDistance(p, 1, 0, 0, 1, 0, 0, 1, false, Math.PI / 4, true);
		assertArrayEquals(new double[] { Math.sqrt(0.5), Math.sqrt(0.5) }, p, 1e-12);
		// semicircles either way round, and a quarter: r^2 (θ - sin θ) / 2
		assertEquals(Math.PI / 2, ToolGeom2D.findAreaOfSegment(0, 1, 0, -1, 0, 0, 1, false), 1e-12);
		assertEquals(Math.PI / 2, ToolGeom2D.findAreaOfSegment(0, -1, 0, 1, 0, 0, 1, true), 1e-12);
		// For θ = π/2 and r = 1 the formula gives (π/2 - 1)/2.
		assertEquals((Math.PI / 2 - 1) / 2, ToolGeom2D.findAreaOfSegment(1, 0, 0, 1, 0, 0, 1, false), 1e-12);
		// the left half circle from 90 to 270 degrees crosses the seam: 10 degrees before its start
		// and 10 past its end lie on the nearer extension
		double a = Math.toRadians(80);
		// 10 of the arc's 180 degrees is 1/18 of its sweep.
		assertEquals(-1.0 / 18, ToolGeom2D.getParameter(Math.cos(a), Math.sin(a), 0, 1, 0, -1, 0, 0, 1, false), 1e-12);
		assertEquals(1 + 1.0 / 18, ToolGeom2D.getParameter(Math.cos(a), -Math.sin(a), 0, 1, 0, -1, 0, 0, 1, false), 1e-12);
	}

	@Test
	void offsetsOfLinesAndArcs() {
		double[] r = new double[5];
		// With the flag true, the line travelling along +x moves to its right, y = -2.
		ToolGeom2D.getOffsetOfLine(r, 0, 0, 10, 0, 2, true);
		assertArrayEquals(new double[] { 0, -2, 10, -2 }, new double[] { r[0], r[1], r[2], r[3] }, 1e-12);
		// Flag true grows the quarter arc to radius 12 and flag false shrinks it to 8. The five
		// slots hold start, end and radius.
		assertTrue(ToolGeom2D.getOffsetOfArc(r, 10, 0, 0, 10, 0, 0, 10, 2, false, true));
		assertArrayEquals(new double[] { 12, 0, 0, 12, 12 }, r, 1e-12);
		assertTrue(ToolGeom2D.getOffsetOfArc(r, 10, 0, 0, 10, 0, 0, 10, 2, false, false));
		assertArrayEquals(new double[] { 8, 0, 0, 8, 8 }, r, 1e-12);
		// An inward offset of 12 exceeds the radius of 10, so no arc exists and false comes back.
		assertFalse(ToolGeom2D.getOffsetOfArc(r, 10, 0, 0, 10, 0, 0, 10, 12, false, false));
	}

	@Test
	void directionOfOneFigureAgainstAnother() {
		// The second segment crosses x = 1 going from y = 1 to y = -1, from the left of the first
		// segment to its right. Reversed, it gives CROSS_LEFT.
		assertEquals(ToolIntersectDirect2D.CROSS_RIGHT, ToolIntersectDirect2D.getDirectionOfLineToLine(0, 0, 2, 0, 1, 1, 1, -1));
		assertEquals(ToolIntersectDirect2D.CROSS_LEFT, ToolIntersectDirect2D.getDirectionOfLineToLine(0, 0, 2, 0, 1, -1, 1, 1));
	}

	@Test
	void spaceGeometry() {
		double[] c = new double[3];
		// For two points, the sphere is centred on their midpoint with radius half their distance,
		// 1.
		assertEquals(1, ToolGeom3D.getCenterOfCapsularSphere(c, new double[] { 0, 0, 0, 2, 0, 0 }), 1e-12);
		assertArrayEquals(new double[] { 1, 0, 0 }, c, 1e-12);
		// (2,0,0) × (0,3,0) is (0,0,6); the asserted result is scaled to unit length.
		ToolGeom3D.getVectorProduct(c, 2, 0, 0, 0, 3, 0);
		assertArrayEquals(new double[] { 0, 0, 1 }, c, 1e-12);
		// The mean of the three points: (0+2+1)/3, (0+0+3)/3 and (0+0+6)/3.
		ToolGeom3D.getGravityPoint(c, new double[] { 0, 0, 0, 2, 0, 0, 1, 3, 6 });
		assertArrayEquals(new double[] { 1, 1, 2 }, c, 1e-12);
		// For the square of side 100, the centre is (50,50,0) and the radius is half the diagonal,
		// 50√2.
		assertEquals(50 * Math.sqrt(2), ToolGeom3D.getCenterOfCapsularSphere(c, new double[] { 0, 0, 0, 100, 0, 0, 100, 100, 0, 0, 100, 0 }), 1e-9);
		assertArrayEquals(new double[] { 50, 50, 0 }, c, 1e-9);
	}
}
