package jp.cynevex.math.geom.datapassing.complete;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;

/** Builds the polylines the tests work on, through the library's own classes. */
public class Shapes {

	/** A closed polyline of the given region through the points, added to c. */
	public static ToolPolyline polygon(ToolPolylineCollection c, int region, double... xy) {
		ToolPolyline p = open(c, xy);
		p.setRegion((byte) region);
		// Closes the ring with a straight figure back to the first point, so the last figure ends
		// exactly where the first begins.
		ToolFigure2D f = p.add(1);
		f.setX2(xy[0]);
		f.setY2(xy[1]);
		return p;
	}

	/** An open polyline of straight figures through the points, added to c. */
	public static ToolPolyline open(ToolPolylineCollection c, double... xy) {
		ToolPolyline p = (ToolPolyline) c.add();
		p.setFirstX(xy[0]);
		p.setFirstY(xy[1]);
		// xy must hold whole pairs. With an odd length, xy[i + 1] reads past the end.
		for (int i = 2; i < xy.length; i += 2)
			line(p, xy[i], xy[i + 1]);
		return p;
	}

	/**
	 * Appends a straight figure of type 1. Its start is the previous end, as the chaining test
	 * checks.
	 */
	public static ToolFigure2D line(ToolPolyline p, double x2, double y2) {
		ToolFigure2D f = p.add(1);
		f.setX2(x2);
		f.setY2(y2);
		return f;
	}

	/** Appends an arc of type 2 (clockwise) or 3 to p. */
	public static ToolFigure2DArc arc(ToolPolyline p, int type, double x2, double y2, double cx, double cy, double r) {
		// The cast holds only if p.add returns an arc for types 2 and 3.
		ToolFigure2DArc a = (ToolFigure2DArc) p.add(type);
		a.setX2(x2);
		a.setY2(y2);
		a.setCX(cx);
		a.setCY(cy);
		a.setRadius(r);
		return a;
	}

	/** The figures of p as "(x1,y1)-(x2,y2)" joined by spaces, rounded to 3 places. */
	public static String figures(ToolPolyline2D p) {
		StringBuilder s = new StringBuilder();
		for (ToolFigure2D f = (ToolFigure2D) p.firstElement(); f != null; f = (ToolFigure2D) f.getNext())
			s.append(s.length() > 0 ? " " : "").append(point(f.getX1(), f.getY1())).append("-").append(point(f.getX2(), f.getY2()));
		return s.toString();
	}

	public static String point(double x, double y) {
		return "(" + round(x) + "," + round(y) + ")";
	}

	static String round(double v) {
		double r = Math.round(v * 1000) / 1000.0;
		// Whole values print without ".0": 2.0 gives "2", and 0.17157 gives Math.round(171.57) /
		// 1000.0 = "0.172".
		return r == Math.rint(r) ? Long.toString((long) r) : Double.toString(r);
	}
}
