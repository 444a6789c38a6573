/*
 * Tests the polygon boolean operations. Each test fills ToolPolylineCollections through Shapes,
 * runs a ToolPlaneLogic or InOutVertexTracking pass over them, and only then asks a
 * PolygonCollector for or, and, sub or cut before reading the result out with get. Results are
 * compared as vertex strings, so both vertex order and starting point are part of each
 * expectation. Other tests check the link from output figures back to their source figures, the
 * hierarchy levels of nested squares, and a union involving an arc.
 */
package jp.cynevex.math.geom.logicaloperation;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.logicaloperation.inoutdeterm.CrossChecker;
import jp.cynevex.math.geom.logicaloperation.inoutdeterm.InOutDeterminater;

class PolygonLogicTest {

	/**
	 * Walks the figure chain from firstElement through getNext until null and appends only each
	 * figure's start point, so a closed outline lists each vertex once.
	 */
	static String vertices(ToolPolyline2D p) {
		StringBuilder s = new StringBuilder();
		for (ToolFigure2D f = (ToolFigure2D) p.firstElement(); f != null; f = (ToolFigure2D) f.getNext())
			s.append(Shapes.point(f.getX1(), f.getY1()));
		return s.toString();
	}

	/** A = [0,10]², B = [5,15]², processed by logic, then collected by op. */
	static String twoSquares(ToolPlaneLogic logic, Consumer<PolygonCollector> op, ToolPolylineCollection a, ToolPolylineCollection b) {
		Shapes.polygon(a, 3, 0, 0, 10, 0, 10, 10, 0, 10);
		Shapes.polygon(b, 3, 5, 5, 15, 5, 15, 15, 5, 15);
		// process must succeed before the collector runs, because op reads the same a and b that
		// were just processed.
		assertTrue(logic.process(a, b));
		PolygonCollector pc = new PolygonCollector();
		op.accept(pc);
		ToolPolylineCollection out = new ToolPolylineCollection();
		assertTrue(pc.get(out));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < out.size(); i++)
			s.append(i > 0 ? " | " : "").append(vertices(out.get(i)));
		return s.toString();
	}

	/**
	 * Each case runs twice, once with the default ToolPlaneLogic and once with explicitly supplied
	 * checker, determiner and tracking parts, and both runs must give the same string. New
	 * collections are made for each run and are shared with the lambda.
	 */
	static void bothStrategies(String expected, String op) {
		for (ToolPlaneLogic logic : new ToolPlaneLogic[] { new ToolPlaneLogic(),
				new ToolPlaneLogic(new CrossChecker(), new InOutDeterminater(), new InOutVertexTracking()) }) {
			ToolPolylineCollection a = new ToolPolylineCollection(), b = new ToolPolylineCollection();
			assertEquals(expected, twoSquares(logic, pc -> {
				switch (op) {
				case "or": pc.or(a, b); break;
				case "and": pc.and(a, b); break;
				case "sub": pc.sub(a, b); break;
				// Any op other than or, and or sub falls through to cut.
				default: pc.cut(a, b);
				}
			}, a, b), op);
		}
	}

	@Test
	void operationsOnTwoSquares() {
		// The union starts at (5,10), where A's top edge meets B, and goes around A's free
		// corners, then B's.
		bothStrategies("(5,10)(0,10)(0,0)(10,0)(10,5)(15,5)(15,15)(5,15)", "or");
		bothStrategies("(10,5)(10,10)(5,10)(5,5)", "and");
		// A minus the overlap [5,10]² leaves an L shape with its inner corner at (5,5).
		bothStrategies("(5,10)(0,10)(0,0)(10,0)(10,5)(5,5)", "sub");
		// Cut yields two outputs, separated by " | ": the same L shape as sub, plus a second piece
		// running from (5,10) to (5,5).
		bothStrategies("(5,10)(0,10)(0,0)(10,0)(10,5)(5,5) | (5,10)(5,5)", "cut");
	}

	@Test
	void collectedFiguresKeepTheirOriginals() {
		for (int k = 0; k < 2; k++) {
			ToolPolylineCollection a = new ToolPolylineCollection(), b = new ToolPolylineCollection();
			ToolPolyline square = Shapes.polygon(a, 3, 0, 0, 10, 0, 10, 10, 0, 10);
			Shapes.polygon(b, 3, 5, 5, 15, 5, 15, 15, 5, 15);
			assertTrue(new ToolPlaneLogic().process(a, b));
			PolygonCollector pc = new PolygonCollector();
			pc.and(a, b);
			ToolPolylineCollection out = new ToolPolylineCollection();
			Vector v = new Vector();
			// k switches between the collection and Vector overloads of get, and both must give
			// the same first figure.
			assertTrue(k == 0 ? pc.get(out) : pc.get(v));
			ToolPolyline2D p = k == 0 ? out.get(0) : (ToolPolyline2D) v.get(0);
			// (10,5)-(10,10) ends at the corner of the right edge of the first square
			assertArrayEquals(new Object[] { square.elementAt(1) }, PolygonCollector.getOriginalFigure((ToolFigure2D) p.firstElement()));
		}
	}

	@Test
	void commonPartAndUnionOfThree() {
		for (int k = 0; k < 2; k++) {
			ToolPolylineCollection c = new ToolPolylineCollection();
			Shapes.polygon(c, 3, 0, 0, 10, 0, 10, 10, 0, 10);
			Shapes.polygon(c, 3, 5, 5, 15, 5, 15, 15, 5, 15);
			// The common part of all three is x from max(0,5,3)=5 to min(10,15,12)=10 and y from
			// max(0,5,-2)=5 to min(10,15,8)=8, which gives the expected [5,10]×[5,8].
			Shapes.polygon(c, 3, 3, -2, 12, -2, 12, 8, 3, 8);
			assertTrue(new ToolPlaneLogic().process(c));
			PolygonCollector pc = new PolygonCollector();
			if (k == 0)
				pc.and(c);
			else
				pc.or(c);
			ToolPolylineCollection out = new ToolPolylineCollection();
			pc.get(out);
			assertEquals(1, out.size());
			assertEquals(k == 0 ? "(10,5)(10,8)(5,8)(5,5)" : "(5,10)(0,10)(0,0)(3,0)(3,-2)(12,-2)(12,5)(15,5)(15,15)(5,15)",
					vertices(out.get(0)));
		}
	}

	@Test
	void unionOfAnArcOverAChord() {
		// a half disc on a rectangle: the rectangle's top edge is the chord of the arc, not on it
		ToolPolylineCollection c = new ToolPolylineCollection();
		Shapes.arc(Shapes.open(c, 0, 0, 10, 0), 3, 0, 0, 5, 0, 5);
		Shapes.polygon(c, 3, 0, 0, 0, -3, 10, -3, 10, 0);
		assertTrue(new ToolPlaneLogic().process(c));
		PolygonCollector pc = new PolygonCollector();
		pc.or(c);
		ToolPolylineCollection out = new ToolPolylineCollection();
		pc.get(out);
		assertEquals(1, out.size());
		assertEquals("(10,0)(0,0)(0,-3)(10,-3)", vertices(out.get(0)));
		// The first output figure keeps type 3, the type code passed to every Shapes call here.
		assertEquals(3, ((ToolFigure2D) out.get(0).firstElement()).getType());
	}

	@Test
	void nestedSquaresHierarchy() {
		ToolPolylineCollection c = new ToolPolylineCollection();
		ToolPolyline outer = Shapes.polygon(c, 3, 0, 0, 10, 0, 10, 10, 0, 10);
		ToolPolyline middle = Shapes.polygon(c, 3, 2, 2, 8, 2, 8, 8, 2, 8);
		ToolPolyline inner = Shapes.polygon(c, 3, 3, 3, 4, 3, 4, 4, 3, 4);
		ToolPolyline apart = Shapes.polygon(c, 3, 20, 20, 21, 20, 21, 21);
		// Levels and parents are read back through HierarchyStructure, so this pass must run
		// before those reads.
		assertTrue(new InOutVertexTracking().processOfHierarchy(c));
		assertNull(HierarchyStructure.get(outer).getParent());
		// The outermost square has no parent and level 0, and each enclosing square adds one
		// level.
		assertEquals(0, HierarchyStructure.get(outer).getLevel());
		assertSame(outer, HierarchyStructure.get(middle).getParent().get());
		assertEquals(1, HierarchyStructure.get(middle).getLevel());
		assertSame(middle, HierarchyStructure.get(inner).getParent().get());
		assertEquals(2, HierarchyStructure.get(inner).getLevel());
		// The triangle at (20,20) lies outside every other polygon, so it gets no parent.
		assertNull(HierarchyStructure.get(apart).getParent());
	}
}
