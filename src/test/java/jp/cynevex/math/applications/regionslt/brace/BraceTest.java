/*
 * Checks brace generation and brace checking on rectangular regions built with Shapes. The first
 * test gives each of the four BraceCreator entry points the same inputs: a 1600 by 1000 outline,
 * four candidate lines along its inset boundary, one crossing line and six junction points. It
 * then checks every resulting line against the inset box, the point list and the other lines. The
 * second test runs BraceChecker on a 2000 by 1000 frame of edges and uprights, with and without a
 * crossbar, and with explicit corner points.
 */
package jp.cynevex.math.applications.regionslt.brace;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.applications.regionslt.Line;
import jp.cynevex.math.applications.regionslt.Point;
import jp.cynevex.math.geom.datapassing.ToolPoint2D;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class BraceTest {

	/**
	 * Builds a Point through its setters, for the junction and corner lists.
	 */
	static Point point(double x, double y) {
		Point p = new Point();
		p.setX(x);
		p.setY(y);
		return p;
	}

	/**
	 * Adds one closed rectangle with a corner at the origin to a fresh collection, under the given
	 * region code.
	 */
	static ToolPolylineCollection rectangle(int region, double w, double h) {
		ToolPolylineCollection c = new ToolPolylineCollection();
		Shapes.polygon(c, region, 0, 0, w, 0, w, h, 0, h);
		return c;
	}

	/**
	 * Matches within 1e-6 on both axes, so ends computed in floating point still count as hits.
	 * Each element is cast to ToolPoint2D.
	 */
	static boolean hasPoint(Vector points, double x, double y) {
		for (Object o : points) {
			ToolPoint2D p = (ToolPoint2D) o;
			if (Math.abs(p.getXd() - x) < 1e-6 && Math.abs(p.getYd() - y) < 1e-6)
				return true;
		}
		return false;
	}

	@Test
	void bracesInsideTheOffsetRegion() throws Exception {
		// Forms 0 to 3 select execute, execute2, execute_ and fillUpExcessLimit. Each run gets
		// fresh vectors, so output from one form cannot reach the next.
		for (int form = 0; form < 4; form++) {
			// 1600 x 1000, radius 50: candidates along the offset outline, a line across the middle
			Vector lines = new Vector(), points = new Vector(), candidates = new Vector(), newPoints = new Vector();
			candidates.add(new Line(50, 50, 1550, 50));
			candidates.add(new Line(1550, 50, 1550, 950));
			candidates.add(new Line(1550, 950, 50, 950));
			candidates.add(new Line(50, 950, 50, 50));
			lines.add(new Line(800, 50, 800, 950));
			for (double[] p : new double[][] { { 50, 50 }, { 800, 50 }, { 1550, 50 }, { 1550, 950 }, { 800, 950 }, { 50, 950 } })
				points.add(point(p[0], p[1]));
			BraceCreator creator = new BraceCreator();
			// Region code 3 around the whole 1600 by 1000 area; the candidates lie 50 inside it on
			// every side.
			ToolPolylineCollection base = rectangle(3, 1600, 1000);
			boolean done = form == 0 ? creator.execute(lines, points, base, candidates, newPoints, 50, 100)
					: form == 1 ? creator.execute2(lines, points, base, candidates, newPoints, 50, 100)
					: form == 2 ? creator.execute_(lines, points, base, candidates, newPoints, 50, 100)
					: creator.fillUpExcessLimit(lines, points, base, candidates, newPoints, 50, 100);
			assertTrue(done);
			assertTrue(lines.size() > 1, "form " + form);
			Set<String> seen = new HashSet<>();
			for (Object o : lines) {
				Line l = (Line) o;
				double x1 = l.getStartPoint().getXd(), y1 = l.getStartPoint().getYd(), x2 = l.getEndPoint().getXd(), y2 = l.getEndPoint().getYd();
				String at = "form " + form + " " + Shapes.point(x1, y1) + "-" + Shapes.point(x2, y2);
				// Every brace must be exactly horizontal or vertical, because this comparison has
				// no tolerance.
				assertTrue(x1 == x2 || y1 == y2, at);
				for (double x : new double[] { x1, x2 })
					assertTrue(x >= 50 - 1e-6 && x <= 1550 + 1e-6, at);
				for (double y : new double[] { y1, y2 })
					assertTrue(y >= 50 - 1e-6 && y <= 950 + 1e-6, at);
				// The longest span allowed is 900, the inset height. The 1500-long top and bottom
				// candidates must therefore come back split, for instance at the junctions
				// (800,50) and (800,950).
				assertTrue(Math.hypot(x2 - x1, y2 - y1) <= 900 + 1e-6, at);
				assertTrue(hasPoint(points, x1, y1) && hasPoint(points, x2, y2), at);
				// Orders each coordinate pair by min and max, so a line and its reverse give the
				// same key and count as a duplicate.
				String key = Math.min(x1, x2) + "," + Math.min(y1, y2) + "," + Math.max(x1, x2) + "," + Math.max(y1, y2);
				assertTrue(seen.add(key), "duplicate " + at);
			}
		}
		// With empty line, point and candidate lists and a region-4 rectangle, execute reports
		// false.
		assertFalse(new BraceCreator().execute(new Vector(), new Vector(), rectangle(4, 1600, 1000), new Vector(), new Vector(), 50, 100));
	}

	/**
	 * Builds the four edges of a 2000 by 1000 frame, then one full-height upright at each given x.
	 */
	static Vector braces(double... uprights) {
		Vector b = new Vector();
		b.add(new Line(0, 0, 2000, 0));
		b.add(new Line(2000, 0, 2000, 1000));
		b.add(new Line(2000, 1000, 0, 1000));
		b.add(new Line(0, 1000, 0, 0));
		for (double x : uprights)
			b.add(new Line(x, 0, x, 1000));
		return b;
	}

	@Test
	void checkBraces() throws Exception {
		Vector full = braces(500, 1000, 1500);
		full.add(new Line(0, 500, 2000, 500));
		// The same three uprights pass once a crossbar at y = 500 is added and fail without it,
		// with the final arguments 0 and 600.
		assertTrue(new BraceChecker().execute(rectangle(3, 2000, 1000), full, new Vector(), 0, 600));
		assertFalse(new BraceChecker().execute(rectangle(3, 2000, 1000), braces(500, 1000, 1500), new Vector(), 0, 600));

		// Corner points are listed at the frame corners and at both ends of each upright. Three
		// uprights 500 apart pass; the pair at 500 and 1500 alone fails.
		for (double[] uprights : new double[][] { { 500, 1000, 1500 }, { 500, 1500 } }) {
			Vector corners = new Vector();
			for (double[] p : new double[][] { { 0, 0 }, { 2000, 0 }, { 2000, 1000 }, { 0, 1000 } })
				corners.add(point(p[0], p[1]));
			for (double x : uprights) {
				corners.add(point(x, 0));
				corners.add(point(x, 1000));
			}
			// a gap of 1000 between uprights is more than the tolerance
			assertEquals(uprights.length == 3,
					new BraceChecker().execute(rectangle(3, 2000, 1000), braces(uprights), corners, 0, 0, 0, 0, 600));
		}
	}
}
