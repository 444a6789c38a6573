/*
 * Checks offsets and lengths computed by ToolGeomFigure2D, comparing a counter-clockwise and a
 * clockwise quarter arc of radius 10 about the origin and a straight line.
 */
package jp.cynevex.math.geom.datapassing;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class ToolGeomFigure2DTest {

	@Test
	void arcOffsetsLandOnTheSideAsked() {
		ToolPolylineCollection c = new ToolPolylineCollection();
		ToolFigure2DArc ccw = Shapes.arc(Shapes.open(c, 10, 0), 3, 0, 10, 0, 0, 10);
		ToolFigure2DArc cw = Shapes.arc(Shapes.open(c, 0, 10), 2, 10, 0, 0, 0, 10);
		double[] out = new double[5];
		// reverse = false is the left of travel, as for a line
		assertTrue(ToolGeomFigure2D.getOffset(out, ccw, 2, false));
		// Left of counter-clockwise travel faces the centre, so the radius is 10 - 2.
		assertEquals(8, out[4], 1e-12);
		assertTrue(ToolGeomFigure2D.getOffset(out, cw, 2, false));
		// For clockwise travel, left faces outward, so the radius is 10 + 2.
		assertEquals(12, out[4], 1e-12);
		assertTrue(ToolGeomFigure2D.getOffset(out, ccw, 2, true));
		assertEquals(12, out[4], 1e-12);
		// The start of the offset arc also sits on radius 12.
		assertEquals(12, Math.hypot(out[0], out[1]), 1e-12);
		ToolFigure2D line = Shapes.line(Shapes.open(c, 0, 0), 10, 0);
		assertTrue(ToolGeomFigure2D.getOffset(out, line, 2, false));
		// Left of a line along +x is y = 2.
		assertEquals(2, out[1], 1e-12);
		// A quarter circle of radius 10 is 2π·10/4 = 5π long.
		assertEquals(Math.PI * 5, ToolGeomFigure2D.getLength(cw), 1e-12);
	}
}
