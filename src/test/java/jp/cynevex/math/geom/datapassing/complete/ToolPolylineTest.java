/*
 * Checks the linked figure structure of ToolPolyline, box search through ToolGeomPolyline2D, and
 * copying a collection. It also checks how an arc whose given centre and radius disagree with its
 * ends is corrected.
 */
package jp.cynevex.math.geom.datapassing.complete;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

class ToolPolylineTest {

	@Test
	void squareChainsAndIsSearchedByBox() {
		ToolPolylineCollection c = new ToolPolylineCollection();
		ToolPolyline p = Shapes.polygon(c, 3, 0, 0, 10, 0, 10, 10, 0, 10);
		// Four points give four figures, the last one closing back to (0,0).
		assertEquals(4, p.size());
		ToolFigure2D f = p.firstElement();
		assertNull(f.getPrev());
		// Each figure's prev is the figure before it, and its start is that figure's end.
		for (ToolFigure2D next = (ToolFigure2D) f.getNext(); next != null; f = next, next = (ToolFigure2D) next.getNext()) {
			assertSame(f, next.getPrev());
			assertEquals(f.getX2(), next.getX1());
			assertEquals(f.getY2(), next.getY1());
		}
		assertSame(p.lastElement(), f);
		assertEquals(0, f.getX2());
		assertEquals(0, f.getY2());

		Vector found = new Vector();
		// only the right edge (10,0)-(10,10) meets this box
		ToolGeomPolyline2D.search(found, p, 9, 4, 12, 6);
		assertEquals(1, found.size());
		// Searching a single polyline yields the matching figure, here the second one.
		assertSame(p.elementAt(1), found.get(0));
		found.clear();
		// Searching the collection yields the polyline that owns the figure and returns the count.
		assertEquals(1, ToolGeomPolyline2D.search(found, c, 9, 4, 12, 6));
		assertSame(p, found.get(0));
		found.clear();
		assertEquals(0, ToolGeomPolyline2D.search(found, c, 20, 20, 30, 30));
		// a polyline added after a search: the next search builds the tree again
		c.add();
		assertEquals(1, ToolGeomPolyline2D.search(found, c, 9, 4, 12, 6));
	}

	@Test
	void addAllCopiesArcs() {
		ToolPolylineCollection c = new ToolPolylineCollection();
		Shapes.arc(Shapes.open(c, 10, 0), 3, 0, 10, 0, 0, 10);

		// The copy constructor must keep the arc's type, direction, ends, centre and radius.
		ToolPolylineCollection copy = new ToolPolylineCollection(c);
		ToolPolyline2D q = copy.get(0);
		ToolFigure2DArc b = (ToolFigure2DArc) q.firstElement();
		assertEquals(3, b.getType());
		// Type 3 is the counter-clockwise kind.
		assertFalse(b.isCw());
		assertEquals(10, b.getX1());
		assertEquals(0, b.getX2());
		assertEquals(10, b.getY2());
		assertEquals(0, b.getCX());
		assertEquals(0, b.getCY());
		assertEquals(10, b.getRadius());
	}

	@Test
	void arcWithItsCentreOffIsReconciled() {
		ToolPolylineCollection c = new ToolPolylineCollection();
		// end points 10 from (0,0), centre given at (1,0)
		ToolFigure2DArc a = Shapes.arc(Shapes.open(c, 10, 0), 3, 0, 10, 1, 0, 10);
		// The centre moves to (0,0), the point 10 from both ends.
		assertEquals(0, a.getCX(), 1e-9);
		assertEquals(0, a.getCY(), 1e-9);
		assertEquals(10, a.getRadius(), 1e-9);
		// a radius that differs from the common end distance takes that distance
		a = Shapes.arc(Shapes.open(c, 10, 0), 3, 0, 10, 0, 0, 12);
		assertEquals(10, a.getRadius(), 1e-9);
	}
}
