/*
 * Builds a closed polyline from a half-circle arc and a closing line, wraps it in MPolylineCon and
 * builds its tree. It then checks that the upper bound and the search come from the arc's bulge
 * rather than from its end points.
 */
package jp.cynevex.math.geom.datapassing.contain;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class MPolylineConTest {

	@Test
	void treeFindsTheBulgeOfAnArc() {
		// a half circle about (0,0) from (10,0) to (-10,0) that reaches y = 10, closed by a line
		ToolPolyline p = Shapes.open(new ToolPolylineCollection(), 10, 0);
		Shapes.arc(p, 3, -10, 0, 0, 0, 10);
		Shapes.line(p, 10, 0);
		MPolylineCon m = new MPolylineCon(p, 0);
		m.makeTree(null);
		// Both end points lie on y = 0, so an upper bound of 10 can only come from the arc's top
		// at (0,10).
		assertEquals(10, m.getUpper());
		Vector found = new Vector();
		// The search returns how many elements it found and adds them to found, so exactly one
		// element matches here.
		assertEquals(1, m.search(found, -1, 9, 1, 11));
		assertSame(m.firstElement(), found.get(0));
	}
}
