/*
 * Checks how edge lines are laid along the curved side of a region. archedRegion is a 2000 by 1000
 * rectangle whose top is replaced by a half circle of radius 1000 about (1000,1000), and arcs
 * collects the arc figures of a collection. The tests run CoveredRegionCreator with the inArc flag
 * on and off and count deck lines whose ends sit on radius 800. They also call
 * EdgeLineCreator.execute directly to inspect the arc it adds, alone and beside an existing
 * concentric arc.
 */
package jp.cynevex.math.applications.regionslt.edgelinecreator;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.applications.regionslt.CoveredRegionCreator;
import jp.cynevex.math.applications.regionslt.Line;
import jp.cynevex.math.applications.regionslt.frame.Frame1;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.Shapes;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

class EdgeArcCreatorTest {

	/** (0,0)-(2000,0)-(2000,1000), a counter-clockwise arc about (1000,1000) to (0,1000), back to (0,0). */
	static ToolPolylineCollection archedRegion() {
		ToolPolylineCollection region = new ToolPolylineCollection();
		ToolPolyline p = Shapes.open(region, 0, 0, 2000, 0, 2000, 1000);
		p.setRegion((byte) 3);
		// Runs counter-clockwise from (2000,1000) over the top through (1000,2000) to (0,1000);
		// the following line back to (0,0) closes the region.
		Shapes.arc(p, 3, 0, 1000, 1000, 1000, 1000);
		Shapes.line(p, 0, 0);
		return region;
	}

	/** The arcs of c, newest first. */
	static Vector<ToolFigure2DArc> arcs(ToolPolylineCollection c) {
		Vector<ToolFigure2DArc> arcs = new Vector<>();
		// Walks each polyline's linked figures from firstElement through getNext. Any type other
		// than 1 is cast to an arc, and inserting at index 0 reverses the order.
		for (int i = 0; i < c.size(); i++)
			for (ToolFigure2D f = (ToolFigure2D) c.get(i).firstElement(); f != null; f = (ToolFigure2D) f.getNext())
				if (f.getType() != 1)
					arcs.add(0, (ToolFigure2DArc) f);
		return arcs;
	}

	/** Lines of the layout whose both ends lie 800 from the arc's centre, above it. */
	static int linesOnInnerArc(boolean inArc) throws Exception {
		Vector bar = new Vector(), deck = new Vector(), beam = new Vector(), fix = new Vector();
		// The same inArc value goes to both CoveredRegionCreator and EdgeLineCreator. The call
		// must report success before deck is inspected.
		assertTrue(new CoveredRegionCreator(inArc).getCoveredRegion(new Frame1(), new EdgeLineCreator(inArc),
				null, null, null, archedRegion(), bar, deck, beam, fix, new Vector(), new Vector(),
				100, 200, 250, 300, 0, 0, 0, 0, 50, true));
		int n = 0;
		for (Object o : deck) {
			Line l = (Line) o;
			// Both ends must lie within 1e-6 of radius 800 about the arc centre, which is 200
			// inside the edge arc of radius 1000.
			if (Math.abs(Math.hypot(l.getStartPoint().getXd() - 1000, l.getStartPoint().getYd() - 1000) - 800) < 1e-6
					&& Math.abs(Math.hypot(l.getEndPoint().getXd() - 1000, l.getEndPoint().getYd() - 1000) - 800) < 1e-6)
				n++;
		}
		return n;
	}

	@Test
	void arcEdgeGetsAnEdgeLineOnlyWhenAsked() throws Exception {
		// Only with inArc true does the deck hold a line on that inner circle, and then exactly
		// one.
		assertEquals(1, linesOnInnerArc(true));
		assertEquals(0, linesOnInnerArc(false));
	}

	@Test
	void edgeArcIsConcentricOnTheInnerSide() throws Exception {
		ToolPolylineCollection lines = new ToolPolylineCollection();
		new EdgeLineCreator(true).execute(new ToolPolylineCollection(), new ToolPolylineCollection(), lines,
				archedRegion(), new Vector(), 100, 200, 250, 300, 50, true, false);
		// With no existing lines, the call adds a single arc.
		assertEquals(1, arcs(lines).size());
		ToolFigure2DArc a = arcs(lines).get(0);
		// Type 3, counter-clockwise like the edge it follows. It runs from (1800,1000) round to
		// (200,1000) with radius 1000 - 200.
		assertEquals(3, a.getType());
		assertEquals(1000, a.getCX(), 1e-9);
		assertEquals(1000, a.getCY(), 1e-9);
		assertEquals(800, a.getRadius(), 1e-9);
		assertEquals(1800, a.getX1(), 1e-9);
		assertEquals(200, a.getX2(), 1e-9);
		assertEquals(1000, a.getY2(), 1e-9);
	}

	@Test
	void coveredOrNarrowedByAConcentricLine() throws Exception {
		// an existing arc 150 inside the edge covers it: within [minWidth, maxWidth]
		ToolPolylineCollection lines = new ToolPolylineCollection();
		// From (1850,1000) to (150,1000), radius 850 about the same centre.
		Shapes.arc(Shapes.open(lines, 1850, 1000), 3, 150, 1000, 1000, 1000, 850);
		new EdgeLineCreator(true).execute(new ToolPolylineCollection(), new ToolPolylineCollection(), lines,
				archedRegion(), new Vector(), 100, 200, 250, 300, 50, true, false);
		// Still one arc, so nothing new was added.
		assertEquals(1, arcs(lines).size());

		// one 400 inside narrows the new arc to 400 - margin 250 = 150
		lines = new ToolPolylineCollection();
		Shapes.arc(Shapes.open(lines, 1600, 1000), 3, 400, 1000, 1000, 1000, 600);
		new EdgeLineCreator(true).execute(new ToolPolylineCollection(), new ToolPolylineCollection(), lines,
				archedRegion(), new Vector(), 100, 200, 250, 300, 50, true, false);
		// The new arc is added beside the existing one. Being newest, it comes first from arcs,
		// and its radius of 850 places it 150 inside the edge.
		assertEquals(2, arcs(lines).size());
		assertEquals(850, arcs(lines).get(0).getRadius(), 1e-9);
	}
}
