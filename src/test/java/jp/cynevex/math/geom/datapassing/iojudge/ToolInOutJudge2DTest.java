/*
 * Checks point and polygon containment for a 10 by 10 square of region code 3 that holds a 4 by 4
 * square of region code 4.
 */
package jp.cynevex.math.geom.datapassing.iojudge;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class ToolInOutJudge2DTest {

	@Test
	void insideTheAreaAndOutsideItsHole() {
		ToolPolylineCollection c = new ToolPolylineCollection();
		Shapes.polygon(c, 3, 0, 0, 10, 0, 10, 10, 0, 10);
		Shapes.polygon(c, 4, 3, 3, 3, 7, 7, 7, 7, 3);
		assertTrue(ToolInOutJudge2D.isInside(c, 1, 1));
		// (5,5) lies in the inner square, which counts as outside.
		assertFalse(ToolInOutJudge2D.isInside(c, 5, 5));
		assertFalse(ToolInOutJudge2D.isInside(c, 20, 5));
		ToolPolylineCollection inner = new ToolPolylineCollection();
		// A triangle in the solid part is inside; one within the inner square is not.
		assertTrue(ToolInOutJudge2D.isInside(c, Shapes.polygon(inner, 3, 1, 1, 2, 1, 2, 2)));
		assertFalse(ToolInOutJudge2D.isInside(c, Shapes.polygon(inner, 3, 4, 4, 5, 4, 5, 5)));
	}
}
