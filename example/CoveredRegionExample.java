/*
 * Builds the outline of a 2000 x 1000 rectangle, runs CoveredRegionCreator.getCoveredRegion on it
 * with six empty vectors, and prints the result. It prints the success flag, the bar positions and
 * the ends of every deck line. The layout numbers match the tests' layOut call, for which the same
 * rectangle gives positions 200, 500 and 800.
 */
import java.util.Vector;

import jp.cynevex.math.applications.regionslt.CoveredRegionCreator;
import jp.cynevex.math.applications.regionslt.Line;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

/**
 * Plays the host CAD program: lays out the lines of a 2000 x 1000 floor region and prints them.
 * Run after the build: java -cp target/classes example/CoveredRegionExample.java
 */
public class CoveredRegionExample {
	public static void main(String[] args) throws Exception {
		ToolPolylineCollection region = new ToolPolylineCollection();
		ToolPolyline outline = (ToolPolyline) region.add();
		// Region 3 marks the area itself; the tests use 4 for holes.
		outline.setRegion((byte) 3);
		outline.setFirstX(0);
		outline.setFirstY(0);
		double[] corners = { 2000, 0, 2000, 1000, 0, 1000, 0, 0 };
		// Each pair is the end of one edge, continuing from (0,0) set above; the last pair returns
		// to (0,0) so the outline closes.
		for (int i = 0; i < corners.length; i += 2) {
			ToolFigure2D edge = outline.add(1);
			edge.setX2(corners[i]);
			edge.setY2(corners[i + 1]);
		}

		Vector barLines = new Vector(), deck = new Vector(), beam = new Vector(),
				fixField = new Vector(), tmpFixField = new Vector(), walls = new Vector();
		boolean done = new CoveredRegionCreator().getCoveredRegion(region, barLines, deck, beam,
				fixField, tmpFixField, walls, 100, 200, 250, 300, 0, 0, 0, 0, 50);

		System.out.println("laid out: " + done);
		// The first element of barLines is a double array of the positions, not a Line.
		System.out.println("bar positions: " + java.util.Arrays.toString((double[]) barLines.get(0)));
		// Elements of deck are cast to Line, so anything else placed there would throw here.
		for (Object o : deck) {
			Line line = (Line) o;
			System.out.println("deck line: (" + line.getStartPoint().getXd() + ", " + line.getStartPoint().getYd()
					+ ") - (" + line.getEndPoint().getXd() + ", " + line.getEndPoint().getYd() + ")");
		}
	}
}
