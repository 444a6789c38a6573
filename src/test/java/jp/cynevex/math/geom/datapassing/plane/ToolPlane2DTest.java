/*
 * Checks ToolPlane2D's classification, area and orientation of simple closed polylines. It also
 * checks the pieces ToolClip2D keeps of a segment cut by a polygon. Those pieces come back as a
 * flat array of x1, y1, x2, y2 per piece, or null when nothing is inside.
 */
package jp.cynevex.math.geom.datapassing.plane;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class ToolPlane2DTest {

	@Test
	void pointsAreaAndDirectionOfASquare() {
		ToolPolyline square = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 10, 0, 10, 10, 0, 10);
		assertEquals(ToolPlane2D.INSIDE, ToolPlane2D.determinatePoint(square, 5, 5));
		assertEquals(ToolPlane2D.OUTSIDE, ToolPlane2D.determinatePoint(square, 15, 5));
		// A point on the right edge is neither inside nor outside.
		assertEquals(ToolPlane2D.ONFIGURE, ToolPlane2D.determinatePoint(square, 10, 5));
		assertEquals(100, ToolPlane2D.findArea(square, false), 1e-9);
		assertEquals(ToolPlane2D.CCW, ToolPlane2D.getDirection(square));
		// The same square listed the other way round is clockwise.
		assertEquals(ToolPlane2D.CW, ToolPlane2D.getDirection(Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 0, 10, 10, 10, 10, 0)));
	}

	@Test
	void clipASegment() throws Exception {
		ToolPolyline square = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 10, 0, 10, 10, 0, 10);
		assertArrayEquals(new double[] { 0, 5, 10, 5 }, ToolClip2D.clip(square, -5, 5, 15, 5), 1e-12);
		// A segment wholly inside comes back unchanged.
		assertArrayEquals(new double[] { 2, 3, 4, 5 }, ToolClip2D.clip(square, 2, 3, 4, 5), 1e-12);
		assertNull(ToolClip2D.clip(square, 20, 3, 40, 5));
		ToolPolyline triangle = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 10, 0, 5, 10);
		// At half height the triangle is half as wide, spanning 2.5 to 7.5.
		assertArrayEquals(new double[] { 2.5, 5, 7.5, 5 }, ToolClip2D.clip(triangle, -5, 5, 15, 5), 1e-12);
		// a U: the segment leaves and enters again
		ToolPolyline u = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 30, 0, 30, 10, 20, 10, 20, 5, 10, 5, 10, 10, 0, 10);
		// The notch spans x = 10 to 20 above y = 5, so the line y = 8 yields two pieces.
		assertArrayEquals(new double[] { 0, 8, 10, 8, 20, 8, 30, 8 }, ToolClip2D.clip(u, -5, 8, 35, 8), 1e-12);
	}
}
