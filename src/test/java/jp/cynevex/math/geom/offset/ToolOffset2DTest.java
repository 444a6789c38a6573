package jp.cynevex.math.geom.offset;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class ToolOffset2DTest {

	static final double[] OPEN = { 0, 0, 10, 0, 10, 10 };

	static ToolPolyline open() {
		return Shapes.open(new ToolPolylineCollection(), OPEN);
	}

	static String lines(ToolPolylineCollection c) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < c.size(); i++)
			s.append(i > 0 ? " | " : "").append(Shapes.figures(c.get(i)));
		return s.toString();
	}

	@Test
	void openPolylines() throws Exception {
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, open(), 1, false));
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
		assertEquals(3, ((ToolFigure2D) ((ToolFigure2D) out.get(0).firstElement()).getNext()).getType());
	}

	@Test
	void closedPolylines() throws Exception {
		ToolPolylineCollection out = new ToolPolylineCollection();
		ToolPolyline square = Shapes.polygon(new ToolPolylineCollection(), 3, 0, 0, 10, 0, 10, 10, 0, 10);
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, square, 1, false));
		assertEquals("(1,1)-(9,1) (9,1)-(9,9) (9,9)-(1,9) (1,9)-(1,1)", lines(out));
		// an L whose first vertex gets a round join and whose last one an intersection
		ToolPolyline l = Shapes.polygon(new ToolPolylineCollection(), 3, 5, 10, 0, 10, 0, 0, 10, 0, 10, 5, 5, 5);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, l, 1, true));
		String ring = lines(out);
		assertTrue(ring.startsWith("(6,6)-(6,10) (6,10)-(5,11)"), ring);
		assertTrue(ring.endsWith("(10,6)-(6,6)"), ring);
		// a square starting mid-edge: no intersection at the first vertex
		ToolPolyline midEdge = Shapes.polygon(new ToolPolylineCollection(), 3, 5, 0, 10, 0, 10, 10, 0, 10, 0, 0);
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffsetWithExtension(out, midEdge, 1, false));
		assertTrue(lines(out).endsWith("(9,9)-(1,9) (1,9)-(1,1) (1,1)-(5,1)"), lines(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getPrimitiveOffset(out, midEdge, 1, false));
		assertTrue(lines(out).startsWith("(1,1)-(5,1)"), lines(out));
		assertTrue(lines(out).endsWith("(1,9)-(1,1)"), lines(out));
	}

	@Test
	void bandsAndBuffer() throws Exception {
		ToolPolylineCollection in = new ToolPolylineCollection();
		Shapes.open(in, OPEN);
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 1, true));
		assertEquals("(0,1)-(9,1) (9,1)-(11,-1) (11,-1)-(0,-1) (0,-1)-(0,1) | (9,1)-(9,10) (9,10)-(11,10) (11,10)-(11,-1) (11,-1)-(9,1)", lines(out));
		out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnect(out, in, 1, true));
		assertEquals(2, out.size());
		out = new ToolPolylineCollection();
		assertTrue(new ToolOffset2D().getOffset(out, in, 1, true));
		assertEquals("(11,-1)-(0,-1) (0,-1)-(0,1) (0,1)-(9,1) (9,1)-(9,10) (9,10)-(11,10) (11,10)-(11,-1)", lines(out));
	}

	@Test
	void bandOfAnArcKeepsItsOwnCentre() throws Exception {
		ToolPolylineCollection in = new ToolPolylineCollection();
		ToolPolyline p = Shapes.open(in, 0, 0, 10, 0);
		Shapes.arc(p, 3, 20, 0, 15, 0, 5);
		Shapes.line(p, 30, 0);
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(ToolOffset2D.getEachPrimitiveOffsetConnectWithExtension(out, in, 1, true));
		assertEquals(3, out.size());
		assertEquals(1, ((ToolFigure2D) out.get(0).firstElement()).getType());
		jp.cynevex.math.geom.datapassing.ToolFigure2DArc a = (jp.cynevex.math.geom.datapassing.ToolFigure2DArc) out.get(1).firstElement();
		assertEquals(15, a.getCX(), 1e-9);
		assertEquals(4, a.getRadius(), 1e-9);
	}
}
