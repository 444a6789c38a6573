/*
 * Checks that OffsetLineExtender stretches a line lying close to the boundary of a 1000 by 1000
 * square out to the outline, while a line far from every edge keeps its ends.
 */
package jp.cynevex.math.applications.regionslt.editor;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.applications.regionslt.Line;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class OffsetLineExtenderTest {

	@Test
	void lineNearAnEdgeIsExtendedToTheOutline() throws Exception {
		ToolPolylineCollection square = new ToolPolylineCollection();
		Shapes.polygon(square, 3, 0, 0, 1000, 0, 1000, 1000, 0, 1000);
		Vector lines = new Vector();
		// near runs 100 above the bottom edge and far runs 500 above it; both stop 50 short of
		// each side.
		Line near = new Line(50, 100, 950, 100), far = new Line(50, 500, 950, 500);
		lines.add(near);
		lines.add(far);
		assertTrue(new OffsetLineExtender().execute(square, lines, new Vector(), new Vector(), 100, 200, 250, 300, 0, 200, 200));
		assertEquals("(0,100)-(1000,100)", Shapes.point(near.getStartPoint().getXd(), near.getStartPoint().getYd()) + "-"
				+ Shapes.point(near.getEndPoint().getXd(), near.getEndPoint().getYd()));
		// The lines are changed in place, so the original objects are read back.
		assertEquals(50, far.getStartPoint().getXd());
	}
}
