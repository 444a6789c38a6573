/*
 * Checks polyline operations: crossings with a line, point distance, joining nearly touching
 * polylines, and the fewest-lines path between two polylines. It also covers callback searches
 * over crossing figures and splitting at crossings with ToolHashPolylines. Shapes builds the
 * inputs, and results are compared through Shapes.point and Shapes.figures, which round to three
 * places.
 */
package jp.cynevex.math.geom.datapassing.polylines;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class ToolPolylinesTest {

	@Test
	void crossingsWithALine() throws Exception {
		double[] r = new double[8];
		ToolPolyline square = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 10, 0, 10, 10, 0, 10);
		assertEquals(2, ToolGeomPolyline2D.getIntersectPointsWithLine(r, square, 15, 5, -5, 5));
		// Crossings come in order along the line, which runs from x = 15 to x = -5.
		assertEquals("(10,5) (0,5)", Shapes.point(r[0], r[1]) + " " + Shapes.point(r[2], r[3]));
		// the arc meets x = 10 at the shared joint (10,0) and again at (10,10)
		ToolPolyline withArc = Shapes.open(new ToolPolylineCollection(), 0, 0, 10, 0);
		// A counter-clockwise half circle of radius 5 from (10,0) to (10,10), bulging out to x =
		// 15.
		Shapes.arc(withArc, 3, 10, 10, 10, 5, 5);
		// The joint (10,0) belongs to both figures yet is counted once.
		assertEquals(2, ToolGeomPolyline2D.getIntersectPointsWithLine(r, withArc, 10, -5, 10, 15));
		assertEquals("(10,0) (10,10)", Shapes.point(r[0], r[1]) + " " + Shapes.point(r[2], r[3]));
	}

	@Test
	void distanceConnectAndFewestLines() throws Exception {
		ToolPolylineCollection c = new ToolPolylineCollection();
		// The foot of (1,5) falls inside the segment, so the distance is 5.
		assertEquals(5, ToolGeomPolyline2D.getDistance(Shapes.open(c, 0, 0, 2, 0), 1, 5), 1e-12);
		// The foot of (5,5) lies beyond the segment's end, and Double.MAX_VALUE comes back.
		assertEquals(Double.MAX_VALUE, ToolGeomPolyline2D.getDistance(Shapes.open(c, 0, 0, 2, 0), 5, 5));

		c = new ToolPolylineCollection();
		Shapes.open(c, 0, 0, 10, 0);
		Shapes.open(c, 10.5, 0, 20, 0, 20, 5);
		// The 0.5 gap is within the tolerance of 1, so the two polylines become one.
		assertTrue(ToolGeomPolyline2D.connectPolylines(c, 1, true));
		assertEquals(1, c.size());
		// The collinear pieces from 0 to 10 and from 10.5 to 20 merge into a single figure.
		assertEquals("(0,0)-(20,0) (20,0)-(20,5)", Shapes.figures(c.get(0)));

		// a straight corridor is crossed in one line
		ToolPolyline lower = Shapes.open(c, 0, 0, 10, 0, 20, 0, 30, 0);
		ToolPolyline upper = Shapes.open(c, 0, 10, 10, 10, 20, 10, 30, 10);
		ToolPolyline dest = new ToolPolyline(null, 0);
		// Between two parallel polylines 10 apart, one straight line joins (0,5) to (30,5).
		assertTrue(ToolGeomPolyline2D.getFewestLinesBetweenTwoPolylines(dest, lower, upper, 0, 5, 30, 5, 0, true, false));
		assertEquals("(0,5)-(30,5)", Shapes.figures(dest));
	}

	@Test
	void splitAndVisitCrossings() throws Exception {
		ToolPolylineCollection x = new ToolPolylineCollection();
		Shapes.open(x, 0, 0, 2, 2);
		Shapes.open(x, 0, 2, 2, 0);
		StringBuilder calls = new StringBuilder();
		assertTrue(new ToolIntersection2D().search(x, (f1, f2, at, n) -> {
			calls.append(n).append(Shapes.point(at[0], at[1]));
			return true;
		}));
		// The callback ran twice, each time receiving 1 and the crossing at (1,1).
		assertEquals("1(1,1)1(1,1)", calls.toString());

		Shapes.open(x, 0, 1, 2, 1);
		int[] pairs = { 0 };
		new ToolCrossRectSearch2D().search(x, (f1, f2) -> {
			assertNotSame(f1.getParent(), f2.getParent());
			pairs[0]++;
			return true;
		});
		// With a third line through (1,1), the pair callback ran 6 times, never for two figures of
		// one polyline.
		assertEquals(6, pairs[0]);

		x = new ToolPolylineCollection();
		Shapes.open(x, 0, 0, 2, 2);
		Shapes.open(x, 0, 2, 2, 0);
		// Each diagonal is cut at (1,1), giving four polylines in the order of the originals.
		new ToolHashPolylines().process(x);
		assertEquals(4, x.size());
		assertEquals("(0,0)-(1,1)", Shapes.figures(x.get(0)));
		assertEquals("(1,1)-(2,2)", Shapes.figures(x.get(1)));
		assertEquals("(0,2)-(1,1)", Shapes.figures(x.get(2)));
		assertEquals("(1,1)-(2,0)", Shapes.figures(x.get(3)));

		// the crossing lies on the second figure: the piece is carried up to it
		x = new ToolPolylineCollection();
		Shapes.open(x, 0, 0, 10, 0, 10, 10);
		Shapes.open(x, 5, -5, 5, 5, 15, 5);
		new ToolHashPolylines().process(x);
		// Each polyline is cut at (5,0) and (10,5), three pieces apiece.
		assertEquals(6, x.size());
		assertEquals("(5,0)-(10,0) (10,0)-(10,5)", Shapes.figures(x.get(1)));
		assertEquals("(10,5)-(10,10)", Shapes.figures(x.get(2)));
		assertEquals("(5,0)-(5,5) (5,5)-(10,5)", Shapes.figures(x.get(4)));
	}

	@Test
	void clockwiseArcPiecesAreKept() throws Exception {
		ToolPolylineCollection c = new ToolPolylineCollection();
		// A clockwise half circle of radius 10 from (-10,0) over (0,10) to (10,0); the line x = 0
		// crosses it at (0,10).
		Shapes.arc(Shapes.open(c, -10, 0), 2, 10, 0, 0, 0, 10);
		Shapes.open(c, 0, -5, 0, 15);
		new ToolHashPolylines().process(c);
		assertEquals(4, c.size());
		// Four pieces: the arc and the line, each cut in two.
		assertEquals("(-10,0)-(0,10)", Shapes.figures(c.get(0)));
		// The second arc piece keeps type 2, clockwise.
		assertEquals(2, ((jp.cynevex.math.geom.datapassing.ToolFigure2D) c.get(1).firstElement()).getType());
	}
}
