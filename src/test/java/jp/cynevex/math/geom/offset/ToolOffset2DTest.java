/*
 * Checks the offset routines of ToolOffset2D on lines, arcs and mixed polylines. Helpers build an
 * L, a D-shaped ring and a line-arc-line run. They print results either as plain figures per
 * polyline, or for the first polyline with L/Acw/Accw tags, centre and radius; area measures a
 * ring using its own direction. The tests move from single-sided offsets, with and without
 * extension to the crossing of neighbouring offsets, to per-figure bands and to getOffset, which
 * merges bands into rings. A side flag of false is the left of travel and true the right, as the
 * expected coordinates show.
 */
package jp.cynevex.math.geom.offset;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;

class ToolOffset2DTest {

	/**
	 * An L turning left at (10,0): along +x, then up to (10,10).
	 */
	static final double[] OPEN = { 0, 0, 10, 0, 10, 10 };

	static ToolPolyline open() {
		return Shapes.open(new ToolPolylineCollection(), OPEN);
	}

	/**
	 * Joins polylines with " | " so that several rings compare as one string.
	 */
	static String lines(ToolPolylineCollection c) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < c.size(); i++)
			s.append(i > 0 ? " | " : "").append(Shapes.figures(c.get(i)));
		return s.toString();
	}

	/** The figures of the first polyline of c as L(..)-(..) or Acw/Accw(..)-(..)c(cx,cy)rR. */
	static String figures(ToolPolylineCollection c) {
		StringBuilder s = new StringBuilder();
		for (ToolFigure2D f = (ToolFigure2D) c.get(0).firstElement(); f != null; f = (ToolFigure2D) f.getNext()) {
			// Type 1 is a straight figure; any other type is read as an arc.
			s.append(s.length() > 0 ? " " : "").append(f.getType() == 1 ? "L" : ((ToolFigure2DArc) f).isCw() ? "Acw" : "Accw")
					.append(Shapes.point(f.getX1(), f.getY1())).append("-").append(Shapes.point(f.getX2(), f.getY2()));
			if (f.getType() != 1) {
				ToolFigure2DArc a = (ToolFigure2DArc) f;
				s.append("c").append(Shapes.point(a.getCX(), a.getCY())).append("r").append(Math.round(a.getRadius() * 1000) / 1000.0);
			}
		}
		return s.toString();
	}

	static double area(ToolPolyline2D p) {
		// The flag passed is the ring's own direction, so a ring listed either way is measured
		// consistently.
		return ToolPlane2D.findArea(p, ToolPlane2D.getDirection(p) == ToolPlane2D.CW);
	}

	/** A D: the line (6,-1)-(6,7) and a counter-clockwise arc about (6,3) back, listed from the line or the arc. */
	static ToolPolyline d(boolean fromArc) {
		// Without fromArc, the line comes first and the arc closes back to (6,-1). With it, the
		// arc starts at (6,7) and the line closes the ring.
		ToolPolyline p = Shapes.open(new ToolPolylineCollection(), fromArc ? new double[] { 6, 7 } : new double[] { 6, -1, 6, 7 });
		// The arc of radius 4 about (6,3) bulges to x = 2, left of the line.
		Shapes.arc(p, 3, 6, -1, 6, 3, 4);
		if (fromArc)
			Shapes.line(p, 6, 7);
		return p;
	}

	/** Line (0,0)-(6,0), clockwise arc about (10,0) of radius 4 up and over to (14,0), line to (20,0). */
	static ToolPolyline rightAngles(ToolPolylineCollection c) {
		ToolPolyline p = Shapes.open(c, 0, 0, 6, 0);
		// Runs from (6,0) over (10,4) to (14,0).
		Shapes.arc(p, 2, 14, 0, 10, 0, 4);
		Shapes.line(p, 20, 0);
		return p;
	}

	/**
	 * Lets one set of assertions run against each overload.
	 */
	interface Offset {
		boolean of(ToolPolylineCollection out, ToolPolyline p) throws Exception;
	}

	/**
	 * Three ways of taking a left offset of 1; the third passes two further arguments of 1.
	 */
	static final Offset[] PRIMITIVE_FORMS = { (o, p) -> ToolOffset2D.getPrimitiveOffset(o, p, 1, false),
			(o, p) -> ToolOffset2D.getPrimitiveOffsetWithExtension(o, p, 1, false),
			(o, p) -> ToolOffset2D.getPrimitiveOffsetWithExtension(o, p, 1, 1, 1, false) };

	@Test
	void lastFiguresAreWrittenWhole() throws Exception {
		for (Offset form : PRIMITIVE_FORMS) {
			ToolPolylineCollection out = new ToolPolylineCollection();
			// a closed ring whose last figure, an arc, is the first one's predecessor
			assertTrue(form.of(out, d(false)));
			// The line x = 6 moves left to x = 5. Left is the arc's inside, so the arc shrinks to
			// radius 3, and that circle meets x = 5 at 3 ± √8, which is 0.172 and 5.828.
			assertEquals("L(5,0.172)-(5,5.828) Accw(5,5.828)-(5,0.172)c(6,3)r3.0", figures(out));
			out = new ToolPolylineCollection();
			assertTrue(form.of(out, Shapes.open(new ToolPolylineCollection(), 3, 1, 9, 1)));
			// The line at y = 1 moves left to y = 2.
			assertEquals("L(3,2)-(9,2)", figures(out));
			out = new ToolPolylineCollection();
			ToolPolyline lineArc = Shapes.open(new ToolPolylineCollection(), 0, 0, 10, 0);
			Shapes.arc(lineArc, 3, 10, 10, 10, 5, 5);
			assertTrue(form.of(out, lineArc));
			// The half circle of radius 5 about (10,5) shrinks to 4 and touches the line y = 1 at
			// (10,1).
			assertEquals("L(0,1)-(10,1) Accw(10,1)-(10,9)c(10,5)r4.0", figures(out));
		}
		ToolPolylineCollection out = new ToolPolylineCollection();
		ToolPolyline quarter = Shapes.open(new ToolPolylineCollection(), 10, 0);
		Shapes.arc(quarter, 3, 0, 10, 0, 0, 10);
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, quarter, 2, false));
		// Offsetting the quarter by 2 toward its centre leaves radius 8.
		assertEquals("Accw(8,0)-(0,8)c(0,0)r8.0", figures(out));
	}

	@Test
	void extendedCrossingsNearestTheVertex() throws Exception {
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, rightAngles(new ToolPolylineCollection()), 1, false));
		// Left of clockwise travel is outside, giving radius 5. The line y = 1 meets that circle
		// at 10 ± √24, and the crossings 5.101 and 14.899 lie nearest the old joints (6,0) and
		// (14,0).
		assertEquals("L(0,1)-(5.101,1) Acw(5.101,1)-(14.899,1)c(10,0)r5.0 L(14.899,1)-(20,1)", figures(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, rightAngles(new ToolPolylineCollection()), 1, true));
		// On the right the arc shrinks to radius 3. The line y = -1 meets it at 10 ± √8, which is
		// 7.172 and 12.828.
		assertEquals("L(0,-1)-(7.172,-1) Acw(7.172,-1)-(12.828,-1)c(10,0)r3.0 L(12.828,-1)-(20,-1)", figures(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, d(true), 1, true));
		// Right of the upward line is x = 7, and right of the counter-clockwise arc is outside,
		// radius 5. They meet at 3 ± √24, so the line is lengthened to run between 7.899 and
		// -1.899.
		assertEquals("Accw(7,7.899)-(7,-1.899)c(6,3)r5.0 L(7,-1.899)-(7,7.899)", figures(out));

		// the bands meet at the same corners, and their union is one ring around the polyline
		ToolPolylineCollection in = new ToolPolylineCollection();
		rightAngles(in);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 1, false));
		// The first band runs along the right side from (0,-1) to (7.172,-1), crosses to the left
		// side at (5.101,1), and comes back along y = 1, using the crossings found above.
		assertEquals("L(0,-1)-(7.172,-1) L(7.172,-1)-(5.101,1) L(5.101,1)-(0,1) L(0,1)-(0,-1)", figures(out));
		out = new ToolPolylineCollection();
		assertTrue(new ToolOffset2D().getOffset(out, in, 1, false));
		assertEquals(1, out.size());
		// The merged result is a single ring.
		assertEquals(49.313, area(out.get(0)), 1e-3);
		// around a closed D: a ring and its hole
		in = new ToolPolylineCollection();
		in.add(d(true));
		out = new ToolPolylineCollection();
		assertTrue(new ToolOffset2D().getOffset(out, in, 1, false));
		// The outer ring repeats the right-side offset of the D.
		assertEquals("Accw(7,7.899)-(7,-1.899)c(6,3)r5.0 L(7,-1.899)-(7,7.899)", figures(out));
		assertEquals(2, out.size());
		// The hole is the disc of radius 3 cut by x = 5, a chord at distance 1 from the centre:
		// 9·acos(1/3) - √8 ≈ 8.25.
		assertEquals(8.25, area(out.get(1)), 1e-3);
	}

	@Test
	void openPolylines() throws Exception {
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, open(), 1, false));
		// The left offsets y = 1 and x = 9 meet at the inner corner (9,1).
		assertEquals("(0,1)-(9,1) (9,1)-(9,10)", lines(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, open(), 1, 1, 1, false));
		assertEquals("(0,1)-(9,1) (9,1)-(9,10)", lines(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, open(), 1, false));
		assertEquals("(0,1)-(9,1) (9,1)-(9,10)", lines(out));
		// round join on the outer side of the corner
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, open(), 1, true));
		assertEquals("(0,-1)-(10,-1) (10,-1)-(11,0) (11,0)-(11,10)", lines(out));
		// The middle figure is an arc of type 3 whose ends both lie 1 from the corner (10,0).
		assertEquals(3, ((ToolFigure2D) ((ToolFigure2D) out.get(0).firstElement()).getNext()).getType());
	}

	@Test
	void closedPolylines() throws Exception {
		ToolPolylineCollection out = new ToolPolylineCollection();
		ToolPolyline square = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 10, 0, 10, 10, 0, 10);
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, square, 1, false));
		// The square is listed counter-clockwise, so its left is the inside and each edge moves 1
		// inward.
		assertEquals("(1,1)-(9,1) (9,1)-(9,9) (9,9)-(1,9) (1,9)-(1,1)", lines(out));
		// an L whose first vertex gets a round join and whose last one an intersection
		ToolPolyline l = Shapes.polygon(new ToolPolylineCollection(), 3, 5, 10, 0, 10, 0, 0, 10, 0, 10, 5, 5, 5);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, l, 1, true));
		String ring = lines(out);
		// The ring opens on the closing edge moved right to x = 6, then rounds the convex corner
		// (5,10). It ends at the reflex corner (5,5), whose offsets meet at (6,6).
		assertTrue(ring.startsWith("(6,6)-(6,10) (6,10)-(5,11)"), ring);
		assertTrue(ring.endsWith("(10,6)-(6,6)"), ring);
		// a square starting mid-edge: no intersection at the first vertex
		ToolPolyline midEdge = Shapes.polygon(new ToolPolylineCollection(), 3, 5, 0, 10, 0, 10, 10, 0, 10, 0, 0);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, midEdge, 1, false));
		// In the extended form, the closing edge's offset (1,1)-(5,1) comes last, following input
		// order.
		assertTrue(lines(out).endsWith("(9,9)-(1,9) (1,9)-(1,1) (1,1)-(5,1)"), lines(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, midEdge, 1, false));
		// The plain form starts with that piece instead and ends coming down the left side to
		// (1,1).
		assertTrue(lines(out).startsWith("(1,1)-(5,1)"), lines(out));
		assertTrue(lines(out).endsWith("(1,9)-(1,1)"), lines(out));
	}

	@Test
	void bandsAndBuffer() throws Exception {
		ToolPolylineCollection in = new ToolPolylineCollection();
		Shapes.open(in, OPEN);
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 1, true));
		// Each band joins the left offset, cut at the inner corner (9,1), to the right offset, run
		// out to the outer crossing (11,-1).
		assertEquals("(0,1)-(9,1) (9,1)-(11,-1) (11,-1)-(0,-1) (0,-1)-(0,1) | (9,1)-(9,10) (9,10)-(11,10) (11,10)-(11,-1) (11,-1)-(9,1)", lines(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnect(out, in, 1, true));
		// Without extension there are still two bands.
		assertEquals(2, out.size());
		out = new ToolPolylineCollection();
		assertTrue(new ToolOffset2D().getOffset(out, in, 1, true));
		// The merged ring follows the outline of both bands, with the outer corner at (11,-1) and
		// the inner corner at (9,1).
		assertEquals("(11,-1)-(0,-1) (0,-1)-(0,1) (0,1)-(9,1) (9,1)-(9,10) (9,10)-(11,10) (11,10)-(11,-1)", lines(out));

		// the band of a quarter arc: its inner side runs back the other way round
		in = new ToolPolylineCollection();
		Shapes.arc(Shapes.open(in, 10, 0), 3, 0, 10, 0, 0, 10);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnect(out, in, 2, false));
		// 75.398 is 24π. That is the quarter ring between radii 8 and 12, π(144 - 64)/4 = 20π,
		// plus 4π, the area of a disc of radius 2.
		assertEquals(75.398, area(out.get(0)), 1e-3);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 2, false));
		// With extension, the band is just the quarter ring, 20π.
		assertEquals(62.832, area(out.get(0)), 1e-3);
		in = new ToolPolylineCollection();
		ToolPolyline u = Shapes.open(in, 0, 0, 10, 0);
		Shapes.arc(u, 3, 10, 10, 10, 5, 5);
		Shapes.line(u, 0, 10);
		out = new ToolPolylineCollection();
		assertTrue(new ToolOffset2D().getOffset(out, in, 1, false));
		assertEquals(1, out.size());
		// Two straight strips of 10 by 2 give 40, and the half ring between radii 4 and 6 gives
		// π(36 - 16)/2 = 10π, so the total is 71.416.
		assertEquals(71.416, area(out.get(0)), 1e-3);

		// a last figure of no length is skipped
		in = new ToolPolylineCollection();
		// The repeated final point (10,10) makes a figure of no length.
		Shapes.open(in, 0, 0, 10, 0, 10, 10, 10, 10);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 1, true));
		// Only the two real lines get bands.
		assertEquals(2, out.size());
	}

	@Test
	void bandOfAnArcKeepsItsOwnCentre() throws Exception {
		ToolPolylineCollection in = new ToolPolylineCollection();
		ToolPolyline p = Shapes.open(in, 0, 0, 10, 0);
		Shapes.arc(p, 3, 20, 0, 15, 0, 5);
		Shapes.line(p, 30, 0);
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 1, true));
		// One band each for the line, the arc and the second line.
		assertEquals(3, out.size());
		assertEquals(1, ((ToolFigure2D) out.get(0).firstElement()).getType());
		jp.cynevex.math.geom.datapassing.ToolFigure2DArc a = (jp.cynevex.math.geom.datapassing.ToolFigure2DArc) out.get(1).firstElement();
		assertEquals(15, a.getCX(), 1e-9);
		// The arc band starts on radius 4, which is 5 - 1, about the original centre x = 15.
		assertEquals(4, a.getRadius(), 1e-9);
	}
}
