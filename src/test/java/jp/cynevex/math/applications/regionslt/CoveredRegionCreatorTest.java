/*
 * Runs CoveredRegionCreator layouts on a rectangle, an L, a plate with a hole, a plate with a
 * round end and a notched U. Each test checks the returned flag, the bar positions and the deck
 * lines, written as text by lines. region builds the area plus its holes. The instance vectors
 * collect the outputs and are cleared where one test runs several layouts. assertInside checks
 * that deck lines stay in the area and out of the holes.
 */
package jp.cynevex.math.applications.regionslt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.applications.regionslt.edgelinecreator.CREdgeLineCreator;
import jp.cynevex.math.applications.regionslt.edgelinecreator.EdgeLineCreator;
import jp.cynevex.math.applications.regionslt.edgelinecreator.EdgeLineCreatorWithConstantOffset;
import jp.cynevex.math.applications.regionslt.frame.Frame1;
import jp.cynevex.math.applications.regionslt.frame.Frame2;
import jp.cynevex.math.applications.regionslt.frame.FrameMaker;
import jp.cynevex.math.applications.regionslt.linecreator.CRLineCreator;
import jp.cynevex.math.applications.regionslt.linecreator.LineCreator;
import jp.cynevex.math.applications.regionslt.lineremover.CRLineRemover;
import jp.cynevex.math.applications.regionslt.lineremover.LineRemover;
import jp.cynevex.math.applications.regionslt.lineremover.LineRemoverWithConstantOffset;
import jp.cynevex.math.applications.regionslt.reinforcecreator.CRCreateReinforcement;
import jp.cynevex.math.applications.regionslt.reinforcecreator.CreateBrace;
import jp.cynevex.math.applications.regionslt.reinforcecreator.CreateBraceForLowDeck;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;

class CoveredRegionCreatorTest {

	/**
	 * Corners as flat x, y pairs; the L is 2000 wide up to y = 1000 and 1000 wide from there up to
	 * 2000.
	 */
	static final double[] RECTANGLE = { 0, 0, 2000, 0, 2000, 1000, 0, 1000 };
	static final double[] L_SHAPE = { 0, 0, 2000, 0, 2000, 1000, 1000, 1000, 1000, 2000, 0, 2000 };

	/** The area (region 3) and its holes (region 4). */
	static ToolPolylineCollection region(double[] area, double[]... holes) {
		ToolPolylineCollection c = new ToolPolylineCollection();
		// The area goes in first, so index 0 is the area and later indexes are holes, as
		// assertInside expects.
		Shapes.polygon(c, 3, area);
		for (double[] hole : holes)
			Shapes.polygon(c, 4, hole);
		return c;
	}

	/**
	 * JUnit creates a new test instance for each test method by default, so these vectors start
	 * empty in every test.
	 */
	Vector bars = new Vector(), deck = new Vector(), beam = new Vector(), fix = new Vector(), walls = new Vector();

	boolean layOut(ToolPolylineCollection region) throws Exception {
		// The numbers match the example program, so only the region changes between tests.
		return new CoveredRegionCreator().getCoveredRegion(region, bars, deck, beam, fix, new Vector(), walls,
				100, 200, 250, 300, 0, 0, 0, 0, 50);
	}

	/**
	 * Elements other than Line are skipped; each line prints as start-end, such as
	 * (0,200)-(2000,200).
	 */
	static String lines(Vector v) {
		StringBuilder s = new StringBuilder();
		for (Object o : v)
			if (o instanceof Line) {
				Line l = (Line) o;
				s.append(s.length() > 0 ? " " : "").append(Shapes.point(l.getStartPoint().getXd(), l.getStartPoint().getYd()))
						.append("-").append(Shapes.point(l.getEndPoint().getXd(), l.getEndPoint().getYd()));
			}
		return s.toString();
	}

	/** Every line of v has its ends and middle inside the area or on its edge, and outside the holes. */
	static void assertInside(ToolPolylineCollection region, Vector v) {
		// An empty vector fails, so a layout that produced nothing cannot pass.
		assertFalse(v.isEmpty());
		for (Object o : v) {
			if (!(o instanceof Line))
				continue;
			Line l = (Line) o;
			double x1 = l.getStartPoint().getXd(), y1 = l.getStartPoint().getYd(), x2 = l.getEndPoint().getXd(), y2 = l.getEndPoint().getYd();
			// t = 0, 0.5 and 1 give the start, middle and end; for (0,200)-(2000,200) those are
			// (0,200), (1000,200) and (2000,200).
			for (double t : new double[] { 0, 0.5, 1 }) {
				double x = x1 + (x2 - x1) * t, y = y1 + (y2 - y1) * t;
				// Lying on the outline is allowed: only OUTSIDE fails for the area and only INSIDE
				// fails for a hole.
				assertNotEquals(ToolPlane2D.OUTSIDE, ToolPlane2D.determinatePoint(region.get(0), x, y), lines(v));
				for (int h = 1; h < region.size(); h++)
					assertNotEquals(ToolPlane2D.INSIDE, ToolPlane2D.determinatePoint(region.get(h), x, y), lines(v));
			}
		}
	}

	@Test
	void rectangleGetsThreeDeckLines() throws Exception {
		assertTrue(layOut(region(RECTANGLE)));
		// Positions 200, 500 and 800 in a height of 1000 leave 200 at each edge and 300 between
		// lines.
		assertArrayEquals(new double[] { 200, 500, 800 }, (double[]) bars.get(0));
		assertEquals("(0,200)-(2000,200) (0,500)-(2000,500) (0,800)-(2000,800)", lines(deck));
		assertTrue(beam.isEmpty());
	}

	@Test
	void wallsStayAmongThePositions() throws Exception {
		// Walls are given as Float values in the order 600 then 300; afterwards 300f is first, and
		// the positions start at 300 and 600.
		walls.add(600f);
		walls.add(300f);
		assertTrue(layOut(region(RECTANGLE)));
		assertEquals(300f, walls.get(0));
		double[] positions = (double[]) bars.get(0);
		assertEquals(300, positions[0]);
		assertEquals(600, positions[1]);
		assertInside(region(RECTANGLE), deck);
	}

	@Test
	void linesStayInsideAnLAndAroundAHole() throws Exception {
		ToolPolylineCollection l = region(L_SHAPE);
		assertTrue(layOut(l));
		assertInside(l, deck);
		// The upper arm spans y 1000 to 2000, so its line at 1800 sits 200 below the top edge and
		// ends at the arm's right side, x = 1000.
		assertTrue(lines(deck).contains("(0,1800)-(1000,1800)"), lines(deck));

		deck.clear();
		// A 3000 x 2000 plate with a 600 x 600 hole from (1200,700) to (1800,1300).
		ToolPolylineCollection holed = region(new double[] { 0, 0, 3000, 0, 3000, 2000, 0, 2000 },
				new double[] { 1200, 700, 1200, 1300, 1800, 1300, 1800, 700 });
		assertTrue(layOut(holed));
		assertInside(holed, deck);
	}

	@Test
	void spansTooShortFail() throws Exception {
		// no room for two ends of 100 and a span of 250
		assertFalse(layOut(region(new double[] { 0, 0, 2000, 0, 2000, 300, 0, 300 })));
		// a hole 300 from the edge leaves a span too short between them
		assertFalse(layOut(region(RECTANGLE, new double[] { 800, 300, 800, 700, 1200, 700, 1200, 300 })));
	}

	@Test
	void otherLayouts() throws Exception {
		CoveredRegionCreator creator = new CoveredRegionCreator();
		// Each round calls a different entry point with the same numbers; deck and bars are
		// cleared first so one round's lines are not read in the next.
		for (int k = 0; k < 4; k++) {
			deck.clear();
			bars.clear();
			ToolPolylineCollection r = region(RECTANGLE);
			boolean done;
			if (k == 0)
				done = creator.getCoveredMergeRegion(r, bars, deck, beam, fix, new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 50);
			else if (k == 1)
				done = creator.getCoveredRegionForLowDeck(r, bars, deck, beam, fix, new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 50);
			else if (k == 2)
				done = creator.getCoveredMergeRegionForLowDeck(r, bars, deck, beam, fix, new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 50);
			else
				done = creator.getCoveredRegionForLumberGirder(r, bars, deck, beam, fix, new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 50);
			assertTrue(done);
			assertEquals("(0,200)-(2000,200) (0,500)-(2000,500) (0,800)-(2000,800)", lines(deck), "layout " + k);
		}
	}

	@Test
	void everyStrategyLaysOutAnL() throws Exception {
		// Each row gives a frame maker, an edge line creator, a line remover, a line creator and a
		// reinforcement creator; the third row leaves the last three null.
		Object[][] strategies = {
				{ new Frame1(), new EdgeLineCreator(false), new LineRemover(), new LineCreator(), new CreateBrace() },
				{ new Frame2(), new EdgeLineCreatorWithConstantOffset(150), new LineRemoverWithConstantOffset(150),
						new LineCreator(), new CreateBraceForLowDeck() },
				{ new Frame1(), new EdgeLineCreator(true), null, null, null } };
		String[] firstLines = { "(0,200)-(2000,200)", "(0,150)-(2000,150)", "(0,200)-(2000,200)" };
		for (int s = 0; s < strategies.length; s++) {
			Object[] st = strategies[s];
			deck.clear();
			ToolPolylineCollection l = region(L_SHAPE);
			assertTrue(new CoveredRegionCreator().getCoveredRegion((FrameMaker) st[0], (CREdgeLineCreator) st[1],
					(CRLineRemover) st[2], (CRLineCreator) st[3], (CRCreateReinforcement) st[4], l, bars, deck, beam, fix,
					new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 50, true));
			assertInside(l, deck);
			assertTrue(lines(deck).contains(firstLines[s]), s + ": " + lines(deck));
		}
	}

	@Test
	void deckLinesReachIntoARoundEnd() throws Exception {
		// 2000 x 1000, closed on the right by a half circle about (2000,500)
		ToolPolylineCollection d = new ToolPolylineCollection();
		// The outline runs from (0,0) to (2000,0), then along a half circle of radius 500 about
		// (2000,500) up to (2000,1000), then back to (0,0).
		ToolPolyline outline = Shapes.open(d, 0, 0, 2000, 0);
		Shapes.arc(outline, 3, 2000, 1000, 2000, 500, 500);
		Shapes.line(outline, 0, 1000);
		Shapes.line(outline, 0, 0);
		outline.setRegion((byte) 3);
		// This uses the same strategy set as the second row of the L test above.
		assertTrue(new CoveredRegionCreator().getCoveredRegion(new Frame2(), new EdgeLineCreatorWithConstantOffset(150),
				new LineRemoverWithConstantOffset(150), new LineCreator(), new CreateBraceForLowDeck(), d, bars, deck, beam, fix,
				new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 50, true));
		// the lines beside the straight edges run on to the arc (x = 2400 on it at y = 200 and 800)
		assertEquals("(0,200)-(2357.071,200) (0,500)-(2500,500) (0,800)-(2357.071,800)", lines(deck));
	}

	@Test
	void edgesWithNoDeckLineNearAndEndBracesThatCannotBeMade() throws Exception {
		// a slanted first edge with no deck line near it; every line is shorter than the minimum of 5000
		ToolPolylineCollection trapezoid = region(new double[] { 3000, 0, 2500, 1400, 500, 1400, 0, 0 });
		// The minimum line length of 5000 exceeds the trapezoid's 3000-wide base, so no line can
		// qualify and the layout fails.
		assertFalse(new CoveredRegionCreator().getCoveredRegion(new Frame2(), new EdgeLineCreatorWithConstantOffset(150),
				new LineRemoverWithConstantOffset(150), new LineCreator(), new CreateBraceForLowDeck(), trapezoid, bars, deck,
				beam, fix, new Vector(), walls, 100, 200, 250, 300, 0, 0, 0, 0, 5000, true));
		// After this failed layout, deck is left empty.
		assertTrue(deck.isEmpty());

		// a fixed line in the way of an end brace: the other braces are still made
		double[] u = { 0, 0, 3000, 0, 3000, 2000, 2000, 2000, 2000, 800, 1000, 800, 1000, 2000, 0, 2000 };
		// The U is 3000 x 2000 with a notch between x = 1000 and 2000 that reaches down to y =
		// 800; this fixed line lies on the notch's left side.
		Vector tmpFix = new Vector();
		tmpFix.add(new Line(1000, 800, 1000, 2000));
		deck.clear();
		// The four settings that are zero in other layouts are set to 300, 500, 500 and 100 here.
		assertTrue(new CoveredRegionCreator().getCoveredRegionForLowDeck(region(u), bars, deck, beam, fix, tmpFix, walls,
				100, 200, 250, 300, 300, 500, 500, 100, 50));
		// The second run replaces that line with two fixed lines below the notch, at x = 1000 and
		// x = 2000, from y = 0 to 800.
		tmpFix.set(0, new Line(1000, 0, 1000, 800));
		tmpFix.add(new Line(2000, 0, 2000, 800));
		deck.clear();
		// Only this second layout is checked with assertInside.
		assertTrue(new CoveredRegionCreator().getCoveredRegionForLowDeck(region(u), bars, deck, beam, fix, tmpFix, walls,
				100, 200, 250, 300, 150, 200, 200, 50, 50));
		assertInside(region(u), deck);
	}
}
