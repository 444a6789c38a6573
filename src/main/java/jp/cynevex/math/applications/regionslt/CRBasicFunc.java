/*
 * Geometry helpers for routing cover lines beside polyline figures. They measure clearances
 * between a segment and surrounding figures, build or lengthen offset segments inside polyline
 * collections, trim or split existing segments, gather crossing and point positions into a
 * BinarySort, and test segments for crossings. createCoverLine is the main builder: it measures
 * free space with getMinimumDistance, snaps short slanted ends with createShortestLine, and checks
 * for collinear existing lines with findExtendFigure before adding a new polyline. The createSort
 * family wraps each hit in a Coordinate keyed by one scalar; Comp orders those keys within
 * 0.000001 and chains equal keys through Coordinate.next, which changeSort flattens back into a
 * Vector.
 */
package jp.cynevex.math.applications.regionslt;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolLine2D;
import jp.cynevex.math.geom.datapassing.ToolPoint2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolHashPolylines;
import jp.cynevex.math.searches.NodeComparator;
import jp.cynevex.math.searches.binarysort.BinarySort;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * Holds no state besides tolerance. Coordinate, Comp and Type are inner classes, so creating them
 * needs an instance of this class.
 */
public class CRBasicFunc {
	/**
	 * Band used by comp: values closer than this count as equal. It is protected, so a subclass
	 * changing it shifts every comp-based test at once.
	 */
	protected double tolerance = 0.001;
	/**
	 * Three-way compare with the tolerance band: comp(1.0, 1.0005) is 0, comp(1.0, 1.002) is -1
	 * and comp(1.002, 1.0) is 1. The test is strict, so a difference of tolerance or more is never
	 * treated as equal.
	 */
	protected int comp(double arg1, double arg2) {
		if (Math.abs(arg1 - arg2) < tolerance)
			return 0;
		return arg1 < arg2 ? -1 : 1;
	}

    /**
     * Smallest clearance between the segment (x1,y1)-(x2,y2) of line and every figure of every
     * polyline in colines, each measured by getDistance in minimum mode with ext as its side flag.
     * ret, when not null, receives the polyline that owns the nearest figure. When no figure
     * yields a distance, for example with an empty collection, ret is left untouched and
     * Double.MAX_VALUE is returned.
     */
    protected double getMinimumDistance(ToolPolyline2D[] ret, ToolPolyline2DCollection colines, ToolFigure2D line, double x1, double y1, double x2, double y2, boolean ext)
            throws AlgebraException {
        double min = Double.MAX_VALUE;
        // The vertical probe band covers the collection and both segment ends, plus 10 on each
        // side. With getLower 0, getUpper 50, y1 20 and y2 60 it runs from -10 to 70; areaUpper
        // holds the smaller value.
        double areaUpper = Math.min(colines.getLower(),Math.min(y1,y2))-10.0;
        double areaLower = Math.max(colines.getUpper(),Math.max(y1,y2))+10.0;
        for (int k = 0;k < colines.size();k++) {
            ToolPolyline2D routetmp = colines.get(k);
            for (ToolFigure2D tmp = (ToolFigure2D)routetmp.firstElement();  tmp != null; tmp = (ToolFigure2D)tmp.getNext()) {
                double val = getDistance(line, tmp, x1, y1, x2, y2, areaUpper, areaLower, ext, true);
                if (val < min) {
                    min = val;
                    if (ret != null)
                        ret[0] = routetmp;
                }
            }
        }
        return min;
    }
    /**
     * Among figures whose x span covers line's x span, finds the one nearest to line on the side
     * opposite to ext. It then returns the largest distance from that figure to line, using a
     * second getDistance call in maximum mode. Roles are reversed compared with
     * getMinimumDistance: each candidate is the probed segment and line is the status figure.
     * Returns Double.MAX_VALUE when no candidate qualifies; ret gets the nearest candidate's
     * polyline.
     */
    protected double getMaximumDistance(ToolPolyline2D[] ret, ToolPolyline2DCollection colines, ToolFigure2D line, boolean ext)
            throws AlgebraException {
        ToolFigure2D max = null;
        double min = Double.MAX_VALUE;
        double max_length = Double.MAX_VALUE;
        double areaUpper = colines.getLower()-10.0;
        double areaLower = colines.getUpper()+10.0;
        for (int k = 0;k < colines.size();k++) {
            ToolPolyline2D routetmp = colines.get(k);
            for (ToolFigure2D tmp = (ToolFigure2D)routetmp.firstElement();  tmp != null; tmp = (ToolFigure2D)tmp.getNext()) {
                // Skips figures that do not cover line horizontally. With line spanning 10..40, a
                // figure spanning 0..50 is kept, while one spanning 15..50 is skipped because 10
                // lies left of 15 by more than tolerance.
                if (comp(Math.min(line.getX1(),line.getX2()),Math.min(tmp.getX1(),tmp.getX2())) < 0
                        || comp(Math.max(line.getX1(),line.getX2()),Math.max(tmp.getX1(),tmp.getX2())) > 0)
                    continue;
                double val = getDistance(tmp, line, tmp.getX1(), tmp.getY1(), tmp.getX2(), tmp.getY2(), areaUpper, areaLower, !ext, true);
                if (val < min) {
                    min = val;
                    max = tmp;
                    if (ret != null)
                        ret[0] = routetmp;
                }
            }
        }
        // max holds the nearest candidate, not the farthest; only that candidate's extreme
        // distance is reported.
        if (max != null)
            max_length = getDistance(max, line, max.getX1(), max.getY1(), max.getX2(), max.getY2(), areaUpper, areaLower, !ext, false);
        return max_length;
    }

    /**
     * Measures vertical gaps between the segment (x1,y1)-(x2,y2) and statusline. Vertical probes
     * running from areaUpper to areaLower are crossed with one shape, and each crossing is
     * compared with a point of the other shape. With min true the smallest gap is kept, starting
     * from Double.MAX_VALUE; otherwise the largest, starting from 0.0. That starting value is
     * returned when nothing qualifies. upper picks which side counts. A non-line statusline must
     * be a ToolFigure2DArc, and object needs a parent whenever it has no previous or next figure.
     */
    protected double getDistance(ToolFigure2D object, ToolFigure2D statusline, double x1, double y1, double x2, double y2, double areaUpper, double areaLower, boolean upper, boolean min)
            throws AlgebraException {
        double ret =0.0;
        // Shared result buffer. Each intersection call overwrites it, and only the first point
        // written, elements 0 and 1, is ever read.
        double[] coordinate = new double[4];
        int count;
        if (min)
            ret = Double.MAX_VALUE;
        double onset = 175;

        boolean area = true;

        double start = Math.min(x1, x2);
        double end = Math.max(x1, x2);

        ToolPolyline2D parent = object.getParent();
        // When object is statusline itself, or its neighbour on either side, it shares an end with
        // statusline and is not measured; the starting value is returned. Neighbours wrap from the
        // parent's first figure to its last.
        if ((object.getPrev()!=null && object.getPrev() == statusline)
                || (object.getPrev()==null && parent.lastElement() == statusline)
                || object == statusline
                || (object.getNext()!=null && object.getNext() == statusline)
                || (object.getNext()==null && parent.firstElement() == statusline)) {
            return ret;
        }

        double object_start = Math.min(statusline.getX1(), statusline.getX2());
        double object_end = Math.max(statusline.getX1(), statusline.getX2());

        // Returns early unless the segment's right end lies at least 175 right of statusline's
        // left end, and its left end at least 175 left of statusline's right end, within
        // tolerance. Example: a segment spanning 0..300 against statusline 200..500 fails, since
        // 300-175=125 lies left of 200.
        if (comp(end-onset, object_start) < 0 || comp(start+onset, object_end) > 0)
            return ret;

        // Probe at statusline's first end: the vertical line through its x crosses the segment,
        // and the gap is the distance from that crossing to the end point. With upper false the
        // crossing's y must not be less than the end's y; with upper true it must not be greater.
        if (ToolGeom2D.getIntersectPoints(coordinate, x1, y1, x2, y2, statusline.getX1(), areaUpper, statusline.getX1(), areaLower))
        {
            boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0);
            int com = comp(coordinate[1], statusline.getY1());

            if ((area || movin) &&
                    (upper == false && com >= 0 || upper == true && com <= 0)) {
                double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], statusline.getX1(), statusline.getY1());
                if ((min == true && kyori < ret) || (min == false && kyori > ret))
                    ret = kyori;
            }
        }
        // Same probe at statusline's second end.
        if (ToolGeom2D.getIntersectPoints(coordinate, x1, y1, x2, y2, statusline.getX2(), areaUpper, statusline.getX2(), areaLower))
        {
            boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0);
            int com = comp(coordinate[1], statusline.getY2());

            if ((area || movin) &&
                    (upper == false && com >= 0 || upper == true && com <= 0)) {
                double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], statusline.getX2(), statusline.getY2());
                if ((min == true && kyori < ret) || (min == false && kyori > ret))
                    ret = kyori;
            }
        }
        // For a line statusline the probes are reversed: vertical lines through x1 and x2 cross
        // statusline, and the gap is measured to the segment's own end. The side test is mirrored
        // and strict, so in both directions upper true looks for statusline at larger y than the
        // segment.
        if (ToolFigureType.isLine(statusline.getType())) {
            if (ToolGeom2D.getIntersectPoints(coordinate,
                    statusline.getX1(), statusline.getY1(), statusline.getX2(), statusline.getY2(),
                    x1, areaUpper, x1, areaLower))
            {
                boolean movin = (comp(coordinate[0], Math.min(statusline.getX1(),statusline.getX2()) + onset) > 0 && comp(coordinate[0], Math.max(statusline.getX1(),statusline.getX2()) - onset) < 0);
                int com = comp(coordinate[1], y1);

                if ((area || movin) &&
                        (upper == true && com > 0 || upper == false && com < 0)) {
                    double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], x1, y1);
                    if ((min == true && kyori < ret) || (min == false && kyori > ret))
                        ret = kyori;
                }
            }
            if (ToolGeom2D.getIntersectPoints(coordinate,
                    statusline.getX1(), statusline.getY1(), statusline.getX2(), statusline.getY2(),
                    x2, areaUpper, x2, areaLower))
            {
                boolean movin = (comp(coordinate[0], Math.min(statusline.getX1(),statusline.getX2()) + onset) > 0 && comp(coordinate[0], Math.max(statusline.getX1(),statusline.getX2()) - onset) < 0);
                int com = comp(coordinate[1], y2);

                if ((area || movin) &&
                        (upper == true && com > 0 || upper == false && com < 0)) {
                    double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], x2, y2);
                    if ((min == true && kyori < ret) || (min == false && kyori > ret))
                        ret = kyori;
                }
            }
        } else {
            // Arc case: vertical lines through x1 and x2 cross the arc. The side test compares
            // with the arc's start or end y rather than the segment's, while the gap is measured
            // to the segment end. Only the first crossing written to the buffer is used.
            ToolFigure2DArc arc = (ToolFigure2DArc)statusline;
            count = ToolGeomFigure2D.getIntersectPoints(coordinate, arc, x1, areaUpper, x1, areaLower);
            if (count > 0)
            {
                boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0)
                        && (comp(coordinate[0], Math.min(arc.getX1(), arc.getX2()) + onset) > 0 && comp(coordinate[0], Math.max(arc.getX1(), arc.getX2()) - onset) < 0);
                int com = comp(coordinate[1], statusline.getY1());

                if ((area || movin) &&
                        (upper == false && com >= 0 || upper == true && com <= 0)) {
                    double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], x1, y1);
                    if ((min == true && kyori < ret) || (min == false && kyori > ret))
                        ret = kyori;
                }
            }
            count = ToolGeomFigure2D.getIntersectPoints(coordinate, arc, x2, areaUpper, x2, areaLower);
            if (count > 0)
            {
                boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0)
                        && (comp(coordinate[0], Math.min(arc.getX1(), arc.getX2()) + onset) > 0 && comp(coordinate[0], Math.max(arc.getX1(), arc.getX2()) - onset) < 0);
                int com = comp(coordinate[1], statusline.getY2());

                if ((area || movin) &&
                        (upper == false && com >= 0 || upper == true && com <= 0)) {
                    double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], x2, y2);
                    if ((min == true && kyori < ret) || (min == false && kyori > ret))
                        ret = kyori;
                }
            }
            // Third arc probe: the vertical through the arc centre crosses the segment, and the
            // gap is that crossing's distance to the centre minus the radius. Crossings closer to
            // the centre than the radius are ignored. Example: centre (0,0), radius 5 and a
            // crossing at (0,12) give 7.
            if (ToolGeom2D.getIntersectPoints(coordinate, x1, y1, x2, y2, arc.getCX(), areaUpper, arc.getCX(), areaLower)) {
                boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0)
                        && (comp(coordinate[0], Math.min(arc.getX1(), arc.getX2()) + onset) > 0 && comp(coordinate[0], Math.max(arc.getX1(), arc.getX2()) - onset) < 0);
                int com = comp(coordinate[1], statusline.getY1());

                if ((area || movin) &&
                        (upper == false && com >= 0 || upper == true && com <= 0)) {
                    double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], arc.getCX(), arc.getCY());
                    if (comp(kyori, arc.getRadius()) >= 0) {
                        if ((min == true && kyori-arc.getRadius() < ret) || (min == false && kyori-arc.getRadius() > ret))
                            ret = kyori-arc.getRadius();
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Nearest ToolLine2D in lines to the segment (x1,y1)-(x2,y2). It uses the same four vertical
     * probes as the line branch of getDistance, with ext as the side flag and an explicit band
     * from areaUpper to areaLower. Only lines whose x span overlaps the segment's by more than
     * tolerance are probed. ret, if given, receives the nearest line; Double.MAX_VALUE comes back
     * when none qualifies.
     */
    protected double getMinimumDistance(ToolLine2D[] ret, Vector lines, ToolFigure2D line, double x1, double y1, double x2, double y2, double areaUpper, double areaLower, boolean ext)
            throws AlgebraException {
        double min = Double.MAX_VALUE;
        // Length of the current best line, 0.0 until one is found; used only to break exact
        // distance ties.
        double legnth = 0.0;

        double[] coordinate = new double[4];

        double onset = 5;

        boolean area = true;

        double x1s = Math.min(x1, x2);
        double x1e = Math.max(x1, x2);

        // Reference length for tie-breaking: of two lines at exactly the same distance, the one
        // whose length is closer to line's wins. With lineLength 100, a first hit of length 90 is
        // kept against a later equal-distance hit of length 120, since 20 is not less than 10.
        double lineLength = ToolGeomFigure2D.getLength(line);

        for (int k = 0;k < lines.size();k++) {

            ToolLine2D linetmp = (ToolLine2D)lines.get(k);
            double length = ToolGeom2D.getLength(linetmp.getStartPoint().getXd(),linetmp.getStartPoint().getYd(),
                    linetmp.getEndPoint().getXd(),linetmp.getEndPoint().getYd());

            // The overlap test is strict on both sides, so a line that meets the segment's x span
            // at a single x is skipped.
            if (comp(x1e, Math.min(linetmp.getStartPoint().getXd(),linetmp.getEndPoint().getXd())) > 0
                    && comp(x1s, Math.max(linetmp.getStartPoint().getXd(),linetmp.getEndPoint().getXd())) < 0) {

                if (ToolGeom2D.getIntersectPoints(coordinate, x1, y1, x2, y2, linetmp.getStartPoint().getXd(), areaUpper, linetmp.getStartPoint().getXd(), areaLower))
                {
                    boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0);
                    int com = comp(coordinate[1], linetmp.getStartPoint().getYd());

                    if ((area || movin) &&
                            (ext == false && com >= 0 || ext == true && com <= 0)) {

                        double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1],
                                linetmp.getStartPoint().getXd(),linetmp.getStartPoint().getYd());

                        // Ties require exact equality of the two distances; comp is not used here.
                        if (kyori < min || (kyori == min && Math.abs(lineLength - length) < Math.abs(lineLength - legnth))) {
                            min = kyori;
                            legnth = length;
                            if (ret != null)
                                ret[0] = linetmp;
                        }
                    }
                }
                if (ToolGeom2D.getIntersectPoints(coordinate, x1, y1, x2, y2, linetmp.getEndPoint().getXd(), areaUpper, linetmp.getEndPoint().getXd(), areaLower))
                {
                    boolean movin = (comp(coordinate[0], Math.min(x1,x2) + onset) > 0 && comp(coordinate[0], Math.max(x1,x2) - onset) < 0);
                    int com = comp(coordinate[1], linetmp.getEndPoint().getYd());

                    if ((area || movin) &&
                            (ext == false && com >= 0 || ext == true && com <= 0)) {
                        double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], linetmp.getEndPoint().getXd(), linetmp.getEndPoint().getYd());
                        if (kyori < min || (kyori == min && Math.abs(lineLength - length) < Math.abs(lineLength - legnth))) {
                            min = kyori;
                            legnth = length;
                            if (ret != null)
                                ret[0] = linetmp;
                        }
                    }
                }
                // Reverse probes: vertical lines through the segment's ends cross linetmp. With
                // ext true the crossing must have y strictly greater than the end's y; with ext
                // false, strictly smaller.
                if (ToolGeom2D.getIntersectPoints(coordinate,
                        linetmp.getStartPoint().getXd(), linetmp.getStartPoint().getYd(), linetmp.getEndPoint().getXd(), linetmp.getEndPoint().getYd(),
                        x1, areaUpper, x1, areaLower))
                {
                    boolean movin = (comp(coordinate[0], Math.min(linetmp.getStartPoint().getXd(), linetmp.getEndPoint().getXd()) + onset) > 0
                            && comp(coordinate[0], Math.max(linetmp.getStartPoint().getXd(), linetmp.getEndPoint().getXd()) - onset) < 0);
                    int com = comp(coordinate[1], y1);

                    if ((area || movin) &&
                            (ext == true && com > 0 || ext == false && com < 0)) {
                        double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], x1, y1);
                        if (kyori < min || (kyori == min && Math.abs(lineLength - length) < Math.abs(lineLength - legnth))) {
                            min = kyori;
                            legnth = length;
                            if (ret != null)
                                ret[0] = linetmp;
                        }
                    }
                }
                if (ToolGeom2D.getIntersectPoints(coordinate,
                        linetmp.getStartPoint().getXd(), linetmp.getStartPoint().getYd(), linetmp.getEndPoint().getXd(), linetmp.getEndPoint().getYd(),
                        x2, areaUpper, x2, areaLower))
                {
                    boolean movin = (comp(coordinate[0], Math.min(linetmp.getStartPoint().getXd(), linetmp.getEndPoint().getXd()) + onset) > 0
                            && comp(coordinate[0], Math.max(linetmp.getStartPoint().getXd(), linetmp.getEndPoint().getXd()) - onset) < 0);
                    int com = comp(coordinate[1], y2);

                    if ((area || movin) &&
                            (ext == true && com > 0 || ext == false && com < 0)) {
                        double kyori = ToolGeom2D.getDistance(coordinate[0], coordinate[1], x2, y2);
                        if (kyori < min || (kyori == min && Math.abs(lineLength - length) < Math.abs(lineLength - legnth))) {
                            min = kyori;
                            legnth = length;
                            if (ret != null)
                                ret[0] = linetmp;
                        }
                    }
                }
            }
        }
        return min;
    }

	/**
	 * Convenience form with extend and shorter both true. The result is an existing polyline when
	 * one is found and reused, and null when a new polyline is added.
	 */
	protected ToolPolyline2D createCoverLine(ToolPolyline2DCollection area,
			ToolPolylineCollection crossing, ToolPolylineCollection neighborly,
			ToolFigure2D figur, double attach, double routeside, double upper, double lower, double neighborWidth, double width, double minWidth, double maxWidth, double space, double inner, double minLength, boolean x, boolean up, boolean offsetLine, boolean left, boolean trim, boolean end)
			throws AlgebraException {
			return createCoverLine(area, crossing, neighborly, figur, attach, routeside, upper, lower, neighborWidth, width, minWidth, maxWidth, space, inner, minLength, x, up, offsetLine, left, trim, end, true, true);
	}

	/**
	 * Takes the segment ends from figur itself.
	 */
	protected ToolPolyline2D createCoverLine(ToolPolyline2DCollection area,
			ToolPolylineCollection crossing, ToolPolylineCollection neighborly,
			ToolFigure2D figur, double attach, double routeside, double upper, double lower, double neighborWidth, double width, double minWidth, double maxWidth, double space, double inner, double minLength, boolean x, boolean up, boolean offsetLine, boolean left, boolean trim, boolean end, boolean extend, boolean shorter)
			throws AlgebraException {
		return createCoverLine(area, crossing, neighborly, figur, figur.getX1(), figur.getY1(), figur.getX2(), figur.getY2(), attach, routeside, upper, lower, neighborWidth, width, minWidth, maxWidth, space, inner, minLength, x, up, offsetLine, left, trim, end, extend, shorter);
	}

	/**
	 * Builds a segment offset from figur's span, bounded by attach and optionally trimmed. It then
	 * either lengthens an existing collinear polyline or adds a new one-figure polyline, to
	 * crossing when the result is slanted or to neighborly when it is axis-aligned. x chooses the
	 * main axis: ends are ordered and clamped along x and the offset is applied in y, or the
	 * reverse. left picks the sign of the offset and the side measured for clearance. Returns the
	 * reused polyline, the new one, or null after the shorter pass.
	 */
	protected ToolPolyline2D createCoverLine(ToolPolyline2DCollection area,
			ToolPolylineCollection crossing, ToolPolylineCollection neighborly,
			ToolFigure2D figur, double x1f, double y1f, double x2f, double y2f, double attach, double routeside, double upper, double lower, double neighborWidth, double width, double minWidth, double maxWidth, double space, double inner, double minLength, boolean x, boolean up, boolean offsetLine, boolean left, boolean trim, boolean end, boolean extend, boolean shorter)
			throws AlgebraException {
		ToolPolyline2D[] route = new ToolPolyline2D[1];

		double[] coordinate = new double[4];
		double w = width;

		// Orders the ends along the main axis so that x1f/y1f is the smaller end. The partner
		// coordinate is swapped too, so each point stays whole.
		if (x) {
			if (x1f > x2f) {
				double bfr = x1f;
				x1f = x2f;
				x2f = bfr;
				bfr = y1f;
				y1f = y2f;
				y2f = bfr;
			}
		} else {
			if (y1f > y2f) {
				double bfr = y1f;
				y1f = y2f;
				y2f = bfr;
				bfr = x1f;
				x1f = x2f;
				x2f = bfr;
			}
		}

		// narrow the offset when the free space to the nearest figure is too small
		double line = getMinimumDistance(null, area, figur, x1f, y1f, x2f, y2f, left);
		// Example: width 10, neighborWidth 0, space 2, minWidth 4, maxWidth 12 and a clearance of
		// 18. 18 is below 2*10+2=22 but not below 2*4+2=10, so w becomes 18-12=6 without
		// offsetLine, or (18-2)/2=8 with it. A width outside [minWidth, maxWidth] is never
		// narrowed.
		if (((neighborWidth > 0.0 && comp(line, w+neighborWidth+space) < 0) || (neighborWidth <= 0.0 && comp(line, w*2+space) < 0))
				&& comp(line,  minWidth*2+space) >= 0
				&& comp(w, minWidth) >= 0
				&& comp(w, maxWidth) <= 0) {
			if (offsetLine == false) {
				w = line - maxWidth;
				if (comp(w, space) < 0)
					w = space;
			} else {
				w = (line - space)/2;
				if (comp(w, maxWidth) > 0)
					w = maxWidth;
				else if (comp(w, minWidth) < 0)
					w = minWidth;
			}
		}

		// Ends lying past attach in the up direction (greater when up, smaller otherwise) are
		// pulled onto attach, with the cross coordinate set to routeside. Example in x mode with
		// up and attach 80: an end at x 95 becomes (80, routeside).
		if (x) {
			if ((up && x1f > attach) || (!up && x1f < attach)) {
				x1f = attach;
				y1f = routeside;
			}
			if ((up && x2f > attach) || (!up && x2f < attach)) {
				x2f = attach;
				y2f = routeside;
			}
		} else {
			if ((up && y1f > attach) || (!up	&& y1f < attach)) {
				x1f = routeside;
				y1f = attach;
			}
			if ((up && y2f > attach) || (!up	&& y2f < attach)) {
				x2f = routeside;
				y2f = attach;
			}
		}
		// Trimming cuts the segment where its main coordinate reaches upper (when up) or lower;
		// rate is the fraction along the segment. Example: x1f 0, x2f 100 and upper 40 give rate
		// 0.4 and a remaining x length of 60, so if minLength is at most 60 the start moves to x
		// 40. A zero-length span gives an infinite or NaN rate, which fails the range test, so
		// nothing is trimmed.
		if (trim) {
			double rate;
			if (x)
				rate = ((up ? upper : lower) - x1f)/(x2f-x1f);
			else
				rate = ((up ? upper : lower) - y1f)/(y2f-y1f);
			double dist = (up ? x2f-upper : lower-x1f);
			if (comp(0.0, rate) <= 0 && comp(1.0, rate) >= 0 && comp(dist, minLength) >= 0) {
				if (up) {
					x1f = ToolGeom2D.getValueFromParameter(x1f, x2f, rate);
					y1f = ToolGeom2D.getValueFromParameter(y1f, y2f, rate);
				} else {
					x2f = ToolGeom2D.getValueFromParameter(x1f, x2f, rate);
					y2f = ToolGeom2D.getValueFromParameter(y1f, y2f, rate);
				}
			}
		}
		// slanted, arcStart and arcEnd are computed before the offset shift. arcStart and arcEnd
		// tell whether either end still sits on figur's original start or end point. prev and next
		// wrap around the parent polyline.
		boolean slanted = (comp(x1f,x2f) != 0 && comp(y1f,y2f) != 0);
		boolean arcStart = (ToolGeom2D.equalPoints(x1f,y1f, figur.getX1(),figur.getY1())
				|| ToolGeom2D.equalPoints(x2f,y2f, figur.getX1(),figur.getY1()));
		boolean arcEnd = (ToolGeom2D.equalPoints(x1f,y1f, figur.getX2(),figur.getY2())
				|| ToolGeom2D.equalPoints(x2f,y2f, figur.getX2(),figur.getY2()));
		ToolPolyline2D parent = figur.getParent();
		ToolFigure2D prev = (ToolFigure2D)(figur.getPrev()!=null ? figur.getPrev() : parent.lastElement());
		ToolFigure2D next = (ToolFigure2D)(figur.getNext()!=null ? figur.getNext() : parent.firstElement());

		// Applies the offset across the main axis: w is added when left is true and subtracted
		// otherwise.
		if (x) {
			y1f += (left ? w : -w);
			y2f += (left ? w : -w);
		} else {
			x1f += (left ? w : -w);
			x2f += (left ? w : -w);
		}
		// When end is false, a slanted result shorter than minLength along x gets its far end
		// replaced by the nearest horizontal hit at the offset height. Hits are taken from
		// crossing at attach and from area just beside attach. Each createShortestLine call
		// overwrites coor, so the crossing hit is copied to xs/ys before the area call.
		if (slanted && end == false && comp(Math.abs(x2f-x1f),minLength) < 0) {
			double[] coor = new double[2];
			double xs = 0.0;
			double ys = 0.0;
			boolean flag = createShortestLine(coor, crossing, attach, routeside + (left ? w : -w), up);
			if (flag) {
				xs = coor[0];
				ys = coor[1];
			}
			boolean flag2 = createShortestLine(coor, area, attach + (up ? -1 : 1), routeside + (left ? w : -w), up);
			if (flag || flag2) {
				// The crossing hit is preferred when the area search found nothing, or when both
				// searches hit and the crossing hit lies further in the up direction (larger x
				// when up, smaller otherwise). Otherwise the area hit left in coor is kept.
				if ((flag == flag2 && ((up) ? xs > coor[0] : xs < coor[0])) || !flag2) {
					coor[0] = xs;
					coor[1] = ys;
				}
				// Only the end not lying on attach is replaced; if neither end equals attach, the
				// segment is kept as it is.
				if (comp(attach, x1f) == 0) {
					x2f = coor[0];
					y2f = coor[1];
				}	else	if (comp(attach, x2f) == 0) {
					x1f = coor[0];
					y1f = coor[1];
				}
			}
		} else if (!slanted) {
			// stretch the line up to the neighbouring figures
			ToolFigure2D tmp = prev;
			// Only an end still at figur's start is stretched, to where the segment's extension
			// meets prev. Candidate crossings not on prev itself are compacted away. With two
			// left, the one nearer the segment start is kept when both lie before it (parameters
			// below 0); otherwise the one with the smaller parameter is kept.
			if (arcStart == true) {
				int thru = ToolGeomFigure2D.getIntersectPointsExtension(coordinate, tmp, x1f, y1f, x2f, y2f);
				int cont = 0;
				for (int i = 0;i < thru;i++) {
					if (ToolGeomFigure2D.checkPointOnWithoutDistance(coordinate[i*2], coordinate[i*2+1], tmp)) {
						if (i != cont) {
							coordinate[cont*2] = coordinate[i*2];
							coordinate[cont*2+1] = coordinate[i*2+1];
						}
						cont++;
					}
				}
				// Example: parameters -0.2 and -0.5 keep -0.2; parameters 1.4 and 0.3 keep 0.3.
				if (cont == 2) {
					double pos1 = ToolGeom2D.getParameter(coordinate[0], coordinate[1], x1f, y1f, x2f, y2f);
					double pos2 = ToolGeom2D.getParameter(coordinate[2], coordinate[3], x1f, y1f, x2f, y2f);
					boolean smule = false;
					if (pos1 < 0.0 && pos2 < 0.0)
						smule = true;
					if (smule == (pos1 < pos2)) {
						coordinate[0] = coordinate[2];
						coordinate[1] = coordinate[3];
					}
				}
				// The end moves only if the kept crossing lies outside the segment, so this step
				// lengthens and never shortens. A crossing below parameter 0 replaces the start;
				// one above 1 replaces the end.
				if (cont > 0) {
					double thrupos1 = ToolGeom2D.getParameter(coordinate[0], coordinate[1], x1f, y1f, x2f, y2f);
					if (thrupos1 < 0.0) {
						x1f = coordinate[0];
						y1f = coordinate[1];
					} else if (thrupos1 > 1.0) {
						x2f = coordinate[0];
						y2f = coordinate[1];
					}
				}
			}
			tmp = next;
			// Mirror step for an end still at figur's end, checked against next. With two
			// crossings both beyond parameter 1, the smaller is kept; otherwise the larger.
			if (arcEnd == true) {
				int thru = ToolGeomFigure2D.getIntersectPointsExtension(coordinate, tmp, x1f, y1f, x2f, y2f);
				int cont = 0;
				for (int i = 0;i < thru;i++) {
					if (ToolGeomFigure2D.checkPointOnWithoutDistance(coordinate[i*2], coordinate[i*2+1], tmp)) {
						if (i != cont) {
							coordinate[cont*2] = coordinate[i*2];
							coordinate[cont*2+1] = coordinate[i*2+1];
						}
						cont++;
					}
				}
				if (cont == 2) {
					double pos1 = ToolGeom2D.getParameter(coordinate[0], coordinate[1], x1f, y1f, x2f, y2f);
					double pos2 = ToolGeom2D.getParameter(coordinate[2], coordinate[3], x1f, y1f, x2f, y2f);
					boolean smule = false;
					if (pos1 > 1.0 && pos2 > 1.0)
						smule = true;
					if (smule == (pos1 > pos2)) {
						coordinate[0] = coordinate[2];
						coordinate[1] = coordinate[3];
					}
				}
				if (cont > 0) {
					double thrupos1 = ToolGeom2D.getParameter(coordinate[0], coordinate[1], x1f, y1f, x2f, y2f);
					if (thrupos1 < 0.0) {
						x1f = coordinate[0];
						y1f = coordinate[1];
					} else if (thrupos1 > 1.0) {
						x2f = coordinate[0];
						y2f = coordinate[1];
					}
				}
			}
		}

		ToolPolylineCollection putplc = null;

		// The target collection is chosen from the final shifted and stretched ends: slanted
		// segments go to crossing, axis-aligned ones to neighborly.
		if (comp(x1f,x2f) != 0 && comp(y1f,y2f) != 0)
			putplc = crossing;
		else
			putplc = neighborly;

		// findExtendFigure returning false means an existing editable polyline already overlaps
		// the new segment; it is returned and nothing is added. neighborly is tried first, and
		// crossing only when neighborly yielded no touching figure.
		if (extend == true) {
			boolean expand = findExtendFigure(route, neighborly, null, x1f, y1f, x2f, y2f, up);
			if (expand == false)
				return route[0];
			if (route[0] == null) {
				expand = findExtendFigure(route, crossing, null, x1f, y1f, x2f, y2f, up);
				if (expand == false)
					return route[0];
			}
			// Instead of adding a new polyline, a touching collinear one is lengthened. Its first
			// figure's ends are widened along x to include the new ends, and it is returned
			// without the shorter pass.
			if (route[0] != null) {
				ToolFigure2D linesource = (ToolFigure2D)route[0].firstElement();
				if (comp(x2f, linesource.getX2()) > 0) {
					linesource.setX2(x2f);
					linesource.setY2(y2f);
				}
				if (comp(x1f, linesource.getX1()) < 0) {
					linesource.setX1(x1f);
					linesource.setY1(y1f);
				}
				return route[0];
			}
		}

		// Adds a new one-figure polyline; putplc must hand out PolylineEditable polylines for the
		// cast to hold. With offsetLine, the region byte is 1 for left and 2 for right.
		route[0] = putplc.add();
		PolylineEditable editable = (PolylineEditable)route[0];
		ToolFigure2D tmpline = editable.add(1);
		if (offsetLine == true) {
			editable.setRegion((left ? (byte)1 : (byte)2));
		}
		tmpline.setX1(x1f);
		tmpline.setY1(y1f);
		tmpline.setX2(x2f);
		tmpline.setY2(y2f);
		// Attaches a Type with key 0 carrying the offsetLine flag to the new figure.
		Type type = new Type();
		type.offsetLine = offsetLine;
		tmpline.put(type);

		// After ToolHashPolylines processes neighborly against crossing, and then crossing against
		// neighborly, route[0] is cleared, so null is returned.
		if (shorter == true) {
			ToolHashPolylines poly = new ToolHashPolylines();

			poly.process(neighborly, crossing);
			poly.process(crossing, neighborly);
			route[0] = null;
		}
		return route[0];
	}

	/**
	 * Casts a horizontal ray at ycoordinate from xcoordinate toward the collection's left bound
	 * (left true) or its right bound. The x of the crossing with the smallest parameter along that
	 * ray, plus ycoordinate, is written into coordinate. Candidates come from polylines found in a
	 * full-width search at that height, and every figure of each is tested. Returns false, with
	 * coordinate[0] set to Double.MAX_VALUE, when nothing is crossed.
	 */
	protected boolean createShortestLine(double[] coordinate, ToolPolyline2DCollection colines, double xcoordinate, double ycoordinate, boolean left) throws AlgebraException {

		Vector lines = new Vector(10,10);
		double[] coorbuffer = new double[2*2];
		double xx = Double.MAX_VALUE;
		double xsource = (left ? colines.getLeft() : colines.getRight());
		double distance = Double.MAX_VALUE;
		lines.clear();
		// The search box is a zero-height strip at ycoordinate spanning the collection's full
		// width.
		ToolGeomPolyline2D.search(lines, colines, colines.getLeft(), ycoordinate, colines.getRight(), ycoordinate);
		for (int i = 0; i < lines.size(); i++) {
			ToolPolyline2D polyline = (ToolPolyline2D)lines.get(i);
			for (ToolFigure2D tmp = (ToolFigure2D)polyline.firstElement();  tmp != null; tmp = (ToolFigure2D)tmp.getNext()) {
				int intersection = ToolGeomFigure2D.getIntersectPoints(coorbuffer, tmp, xcoordinate, ycoordinate, xsource, ycoordinate);
				for (int j = 0;j < intersection;j++) {
					double dis = ToolGeom2D.getParameter(coorbuffer[j*2], coorbuffer[j*2+1], xcoordinate, ycoordinate, xsource, ycoordinate);
					if (dis < distance) {
						distance = dis;
						xx = coorbuffer[j*2];
					}
				}
			}
		}
		coordinate[0] = xx;
		coordinate[1] = ycoordinate;
		return (xx != Double.MAX_VALUE);
	}

	/**
	 * Moves one end of coorcom.original to where its main coordinate equals attachment (x when x
	 * is true, else y), interpolating the other coordinate. left moves the start, otherwise the
	 * end. Example in x mode: (0,0)-(10,20) with attachment 5 gives parameter 0.5 and y 10, so
	 * with left the start becomes (5,10). The parameter divides by the span in the chosen axis,
	 * which must be non-zero.
	 */
	protected void cutLineAll(Coordinate coorcom, double attachment, boolean x, boolean left) {
		if (x) {
			double changex = attachment;
			double changey;

			changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
					((changex - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
			if (left) {
				coorcom.original.setX1(changex);
				coorcom.original.setY1(changey);
			} else {
				coorcom.original.setX2(changex);
				coorcom.original.setY2(changey);
			}
		} else {
			double changey = attachment;
			double changex;

			changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
					((changey - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
			if (left) {
				coorcom.original.setY1(changey);
				coorcom.original.setX1(changex);
			} else {
				coorcom.original.setY2(changey);
				coorcom.original.setX2(changex);
			}
		}

		// A figure collapsed to length 1e-8 or less takes its whole parent polyline out of the
		// grandparent collection, but only when that collection is CollectionEditable.
		if (ToolGeomFigure2D.getLength(coorcom.original) <= 0.00000001) {
			ToolPolyline2D parent = coorcom.original.getParent();
			ToolPolyline2DCollection plpo = parent.getParent();
			if (plpo instanceof CollectionEditable)
				((CollectionEditable)plpo).remove(parent);
		}

	}

	/**
	 * Cuts coorcom.original at cross and, depending on left and lessSide, may keep a split-off
	 * piece as a separate polyline. With left and lessSide: if connectdown lies past the start,
	 * the part from the start to connectdown is copied into a new polyline of the same collection,
	 * and then the start moves to cross. Example in x mode: (0,0)-(100,0) with connectdown 30 and
	 * cross 50 leaves (0,0)-(30,0) and (50,0)-(100,0). The main axis is x when x is true, else y.
	 */
	protected void cutLine(Coordinate coorcom, double cross, double connectdown, double connectup, boolean x, boolean left) {
		double changex;
		double changey;
		if (left) {
			if (coorcom.lessSide) {
				if (x) {
					changex = cross;
					if (comp(connectdown,coorcom.original.getX1())>0) {
						changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
								((connectdown - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
						// The split piece is built before the original's start is overwritten,
						// because it copies the old start. The cast requires the grandparent
						// collection to be a ToolPolylineCollection.
						ToolPolyline spp = (ToolPolyline)((ToolPolylineCollection)coorcom.original.getParent().getParent()).add();
						ToolFigure2D connectline = spp.add(1);
						connectline.setX1(coorcom.original.getX1());
						connectline.setY1(coorcom.original.getY1());
						connectline.setX2(connectdown);
						connectline.setY2(changey);
					}
					changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
							((changex - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
					coorcom.original.setX1(changex);
					coorcom.original.setY1(changey);
				} else {
					changey = cross;
					if (comp(connectdown,coorcom.original.getY1())>0) {
						changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
								((connectdown - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
						ToolPolyline spp = (ToolPolyline)((ToolPolylineCollection)coorcom.original.getParent().getParent()).add();
						ToolFigure2D connectline = spp.add(1);
						connectline.setX1(coorcom.original.getX1());
						connectline.setY1(coorcom.original.getY1());
						connectline.setY2(connectdown);
						connectline.setX2(changex);
					}
					changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
							((changey - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
					coorcom.original.setY1(changey);
					coorcom.original.setX1(changex);
				}
			} else {
				// With left but not lessSide the segment only shortens: the end moves back to
				// connectdown, which is first raised to the start's coordinate so the end never
				// passes the start.
				if (x) {
					connectdown = (connectdown > coorcom.original.getX1() ? connectdown : coorcom.original.getX1());
					changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
							((connectdown - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
					coorcom.original.setX2(connectdown);
					coorcom.original.setY2(changey);
				} else {
					connectdown = (connectdown > coorcom.original.getY1() ? connectdown : coorcom.original.getY1());
					changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
							((connectdown - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
					coorcom.original.setY2(connectdown);
					coorcom.original.setX2(changex);
				}
			}
		} else {
			// The right-hand cases mirror the left. With lessSide, when connectup lies before the
			// end, the part from connectup to the end becomes a new polyline, and the original's
			// end moves to cross.
			if (coorcom.lessSide) {
				if (x) {
					if (comp(connectup,coorcom.original.getX2()) < 0) {
						changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
								((connectup - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
						ToolPolyline spp = (ToolPolyline)((ToolPolylineCollection)coorcom.original.getParent().getParent()).add();
						ToolFigure2D connectline = spp.add(1);
						connectline.setX1(connectup);
						connectline.setY1(changey);
						connectline.setX2(coorcom.original.getX2());
						connectline.setY2(coorcom.original.getY2());
					}
					changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
							((cross - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
					coorcom.original.setX2(cross);
					coorcom.original.setY2(changey);
				} else {
					if (comp(connectup,coorcom.original.getY2()) < 0) {
						changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
								((connectup - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
						ToolPolyline spp = (ToolPolyline)((ToolPolylineCollection)coorcom.original.getParent().getParent()).add();
						ToolFigure2D connectline = spp.add(1);
						connectline.setY1(connectup);
						connectline.setX1(changex);
						connectline.setX2(coorcom.original.getX2());
						connectline.setY2(coorcom.original.getY2());
					}
					changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
							((cross - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
					coorcom.original.setY2(cross);
					coorcom.original.setX2(changex);
				}
			} else {
				// Without lessSide, the start moves forward to connectup, capped at the end.
				if (x) {
					connectup = (connectup < coorcom.original.getX2() ? connectup : coorcom.original.getX2());
					changey = ToolGeom2D.getValueFromParameter(coorcom.original.getY1(), coorcom.original.getY2(),
							((connectup - coorcom.original.getX1()) / (coorcom.original.getX2()-coorcom.original.getX1())));
					coorcom.original.setX1(connectup);
					coorcom.original.setY1(changey);
				} else {
					connectup = (connectup < coorcom.original.getY2() ? connectup : coorcom.original.getY2());
					changex = ToolGeom2D.getValueFromParameter(coorcom.original.getX1(), coorcom.original.getX2(),
							((connectup - coorcom.original.getY1()) / (coorcom.original.getY2()-coorcom.original.getY1())));
					coorcom.original.setY1(connectup);
					coorcom.original.setX1(changex);
				}
			}
		}

		// A cut leaving length 1e-8 or less removes the parent polyline, as in cutLineAll.
		if (ToolGeomFigure2D.getLength(coorcom.original) <= 0.00000001) {
			ToolPolyline2D parent = coorcom.original.getParent();
			ToolPolyline2DCollection plpo = parent.getParent();
			if (plpo instanceof CollectionEditable)
				((CollectionEditable)plpo).remove(parent);
		}
	}

	/**
	 * Looks among editable polylines in the segment's bounding box, except exception, for one
	 * whose first figure has both segment ends within 0.000001 of it, as measured by the
	 * six-argument getDistance. An overlapping one ends the search at once: route[0] gets it and
	 * false is returned. Otherwise route[0] holds the touching candidate nearest to the segment's
	 * end (up2) or start, or null, and true is returned. Only first figures are examined.
	 */
	protected boolean findExtendFigure(ToolPolyline2D[] route, ToolPolyline2DCollection colines, ToolPolyline2D exception, double x1, double y1, double x2, double y2, boolean up2) {
		Vector lines = new Vector(10,10);
		// Both segment ends must lie within this distance of a figure for it to count.
		double extend = 0.000001;

		// Reset first, so that a true result with null means no touching candidate was found.
		route[0] = null;

		ToolGeomPolyline2D.search(lines, colines, Math.min(x1,x2), Math.min(y1,y2), Math.max(x1,x2), Math.max(y1,y2));
		for (int i = 0;i < lines.size(); ++i) {
			ToolPolyline2D polyline = (ToolPolyline2D)lines.get(i);
			if (!(polyline instanceof PolylineEditable)
			|| (exception != null && exception == polyline))
				continue;
			ToolFigure2D line = (ToolFigure2D)polyline.firstElement();

			double startlen = ToolGeom2D.getDistance(x1,y1,line.getX1(),line.getY1(),line.getX2(),line.getY2());
			double endlen = ToolGeom2D.getDistance(x2,y2,line.getX1(),line.getY1(),line.getX2(),line.getY2());

			// Overlap is judged on x spans: both results positive means the spans share more than
			// tolerance. Spans that meet at a single x give 0 and count as touching.
			int overlapStart = comp(Math.max(x1,x2), Math.min(line.getX1(),line.getX2()));
			int overlapEnd = comp(Math.max(line.getX1(),line.getX2()), Math.min(x1,x2));

			if (!(overlapStart > 0 && overlapEnd > 0) && startlen <= extend && endlen <= extend) {
				// collinear and only touching: keep the figure nearest to the end to be extended
				if (route[0] != null) {
					ToolFigure2D routefigure = (ToolFigure2D)route[0].firstElement();
					double searchfirst = 0.0;
					double searchpre = 0.0;

					// Among several touching candidates, up2 compares distances from the segment's
					// end (x2,y2) to each candidate's end; otherwise distances from its start to
					// each candidate's start. The smaller wins, and a tie keeps the earlier
					// candidate.
					if (up2) {
						searchfirst = ToolGeom2D.getDistance(x2, y2, line.getX2(), line.getY2());
						searchpre = ToolGeom2D.getDistance(x2, y2, routefigure.getX2(), routefigure.getY2());
					} else {
						searchfirst = ToolGeom2D.getDistance(x1, y1, line.getX1(), line.getY1());
						searchpre = ToolGeom2D.getDistance(x1, y1, routefigure.getX1(), routefigure.getY1());
					}
					if (searchfirst < searchpre)
						route[0] = polyline;
				} else {
					route[0] = polyline;
				}
			} else if (overlapStart > 0 && overlapEnd > 0 && startlen <= extend && endlen <= extend) {
				// collinear and overlapping: the line is already covered
				route[0] = polyline;
				return false;
			}
		}
		return true;
	}
	/**
	 * Adds a Coordinate to sort for each crossing between the segment (x1,y1)-(x2,y2) and the
	 * colines figures found within radius 0.001 of it. With x true the key is the crossing's y,
	 * otherwise its x. all switches to extended intersections, filtered back to each figure's
	 * range. original is set to the figure, and lessSide/moreSide record which side the crossing
	 * serves.
	 */
	protected void createSort(BinarySort sort, ToolPolyline2DCollection colines, double x1, double y1, double x2, double y2, boolean x, boolean up2, boolean all)
			throws AlgebraException {
		Vector lines = new Vector(10,10);
		double[] coorbuffer = new double[2*2];
		// Used as the search radius, the endpoint-match tolerance and the widening of the type 1
		// range test.
		double radius = 0.001;

		for (int polylineNum = 0;polylineNum < colines.size();polylineNum++) {
			ToolPolyline2D plpo = colines.get(polylineNum);

			ToolGeomPolyline2D.search(lines, plpo, x1, y1, x2, y2, radius);
			for (int i = 0; i < lines.size(); i++) {
				ToolFigure2D tmp = (ToolFigure2D)lines.get(i);

				int intersection;
				if (all)
					intersection = ToolGeomFigure2D.getIntersectPointsExtension(coorbuffer, tmp, x1, y1, x2, y2);
				else
					intersection = ToolGeomFigure2D.getIntersectPoints(coorbuffer, tmp, x1, y1, x2, y2);
				for (int j = 0;j < intersection;j++) {
					double coor_x = coorbuffer[j*2];
					double coor_y = coorbuffer[j*2+1];

					if (all) {
						// extended intersections must still lie within the figure's range
						switch (tmp.getType()) {
							case 1:
								if (ToolGeom2D.compare(Math.min(tmp.getX1(), tmp.getX2()), coor_x, radius) <= 0
										&& ToolGeom2D.compare(Math.max(tmp.getX1(), tmp.getX2()), coor_x, radius) >= 0)
									break;
								continue;
							case 2:
							case 3:
								{
									ToolFigure2DArc arc = (ToolFigure2DArc)tmp;
									int startcomp = ToolGeom2D.compare(tmp.getX1(), coor_x, radius);
									int endcomp = ToolGeom2D.compare(tmp.getX2(), coor_x, radius);
									if (!ToolGeomFigure2D.checkPointOnWithoutDistance(coor_x, coor_y, tmp)
											&& ((coor_y < arc.getCY()) != (tmp.getY1() < arc.getCY())
											|| startcomp != 0 && ((coor_y < arc.getCY()) != (tmp.getY2() < arc.getCY())
											|| endcomp != 0)))
										continue;
									break;
								}
							default:
								break;
						}
					}

					Coordinate co;
					if (x)
						co = new Coordinate(coor_y);
					else
						co = new Coordinate(coor_x);
					co.original = tmp;

					// A crossing at the figure's start is kept only when the figure's other end
					// lies on side 2 of the segment (up2) or side 1 (otherwise), as reported by
					// getSideOfPointWithLine. Only lessSide (up2) or moreSide is then set, so a
					// figure that just touches the segment with an end is recorded for one side
					// only. Interior crossings set both flags.
					if (ToolGeom2D.equalPoints(tmp.getX1(),tmp.getY1(), coor_x,coor_y,radius)) {

						byte on = ToolGeom2D.getSideOfPointWithLine(tmp.getX2(),tmp.getY2(), x1,y1,x2,y2);

						if ((up2 && on == 2) || (!up2 && on == 1)) {
							if (up2)
								co.lessSide = true;
							else
								co.moreSide = true;
							sort.add(co);
						}
					} else if (ToolGeom2D.equalPoints(tmp.getX2(),tmp.getY2(), coor_x,coor_y,radius)) {

						byte on = ToolGeom2D.getSideOfPointWithLine(tmp.getX1(),tmp.getY1(), x1,y1,x2,y2);

						if ((up2 && on == 2) || (!up2 && on == 1)) {
							if (up2)
								co.lessSide = true;
							else
								co.moreSide = true;
							sort.add(co);
						}
					} else {
						co.moreSide = true;
						co.lessSide = true;
						sort.add(co);
					}
				}
			}
			// Emptied per polyline, so each polyline's figures are walked from a fresh search
			// result.
			lines.clear();
		}
	}

	/**
	 * Expands Coordinates that carry a next chain of equal-key entries into the vector itself.
	 * Each chained entry goes into the group starting at its head, ordered by the lowest y of its
	 * original figure and then the highest y; equal entries go after existing ones. Example: a
	 * head with lowest y 5 and a chain with 2 then 8 gives 2, 5, 8. Every chained Coordinate needs
	 * original set.
	 */
	protected void changeSort(Vector vector) {
		for (int i = 0;i < vector.size();i++) {
			Coordinate co = (Coordinate)vector.get(i);
			if (co.next != null) {
				int siz = 1;

				for (Coordinate lp = co.next; lp != null; lp = lp.next) {
					int j = 0;
					for (;j < siz;++j) {
						Coordinate cotmp = (Coordinate)vector.get(i + j);

						int order = comp(Math.min(lp.original.getY1(), lp.original.getY2()), Math.min(cotmp.original.getY1(), cotmp.original.getY2()));
						if (order == 0)
							order = comp(Math.max(lp.original.getY1(), lp.original.getY2()), Math.max(cotmp.original.getY1(), cotmp.original.getY2()));

						if (order < 0)
							break;
					}
					vector.add(i+j,lp);
					++siz;
				}
				// Jumps past the expanded group, so the inserted entries, whose next links are
				// still set, are not expanded again.
				i += (siz-1);
			}
		}
		// Links are cleared only after every group is expanded, because the expansion loop walks
		// them; afterwards no entry points to another.
		for (int i = 0;i < vector.size();i++) {
			Coordinate co = (Coordinate)vector.get(i);
			co.next = null;
		}
	}

	/**
	 * For each polyline of plpolyline, intersects its first figure with the first figure of every
	 * other polyline found in its bounding box. The search runs in leftall when given, else in
	 * plpolyline itself. Each crossing becomes a Coordinate keyed by x (x true) or y, with
	 * original set to the other polyline's figure. When leftall is null, a pair within the
	 * collection can be met from both sides, adding its crossing twice.
	 */
	protected void createSortOfIntersect(BinarySort sort, ToolPolylineCollection plpolyline, ToolPolylineCollection leftall, boolean x)
			throws AlgebraException {
		Vector lines = new Vector(10,10);
		double[] coorbuffer = new double[2*2];
		double radius = 0.001;

		plpolyline.makeTree(new RegionTreeBuilder());

		for (int polylineNum = 0;polylineNum < plpolyline.size();polylineNum++) {
			ToolPolyline plpo = (ToolPolyline)plpolyline.get(polylineNum);

			ToolFigure2D firstline = (ToolFigure2D)plpo.firstElement();

			ToolGeomPolyline2D.search(lines, (leftall != null ? leftall : plpolyline), plpo.getLeft(), plpo.getLower(), plpo.getRight(), plpo.getUpper());

			for (int i = 0; i < lines.size(); i++) {
				ToolPolyline fig = (ToolPolyline)lines.get(i);
				if (plpo == fig)
					continue;
				ToolFigure2D tmp = (ToolFigure2D)fig.firstElement();
				int intersection = ToolGeomFigure2D.getIntersectPoints(coorbuffer, firstline, tmp);
				for (int j = 0;j < intersection;j++) {
					double coor_x = coorbuffer[j*2];
					double coor_y = coorbuffer[j*2+1];


					Coordinate co;
					if (x)
						co = new Coordinate(coor_x);
					else
						co = new Coordinate(coor_y);

					co.original = tmp;
					sort.add(co);
				}
			}
			lines.clear();
		}
	}

	/**
	 * Only the first figure of each found polyline is tested. The search box comes from
	 * getFitRectangle with min1, min2, min3 and x, widened by 10 on every side. Polylines whose
	 * first figure does not overlap the segment's x span by more than tolerance are skipped. The
	 * key is the parameter from the matching getParameter overload, and originalObj holds the
	 * crossing point as a two-element array.
	 */
	protected void createSortOfIntersect(BinarySort sort, ToolPolyline2DCollection plpolyline, double x1, double y1, double x2, double y2, double min1, double min2, double min3, boolean x)
			throws AlgebraException {
		Vector lines = new Vector(10,10);
		double[] coorbuffer = new double[2*2];
		double connect = 10.0;
		double[] sea = new double[4];

		ToolGeom2D.getFitRectangle(sea, x1,y1, x2,y2, min1,min2,min3, x);

		ToolGeomPolyline2D.search(lines, plpolyline, sea[0]-connect, sea[1]-connect, sea[2]+connect, sea[3]+connect);

		for (int i = 0; i < lines.size(); i++) {
			ToolFigure2D first = (ToolFigure2D)((ToolPolyline)lines.get(i)).firstElement();

			if (comp(Math.min(x1,x2), Math.max(first.getX1(), first.getX2())) >= 0
					|| comp(Math.max(x1,x2), Math.min(first.getX1(), first.getX2())) <= 0)
				continue;

			int intersection = ToolGeomFigure2D.getIntersectPoints(coorbuffer, first, x1, y1, x2, y2, min1, min2, min3, x);

			for (int j = 0;j < intersection;j++) {

				double value = ToolGeom2D.getParameter(coorbuffer[j*2], coorbuffer[j*2+1], x1, y1, x2, y2, min1, min2, min3, x);
				Coordinate co;
				co = new Coordinate(value);
				double[] pos = {coorbuffer[j*2], coorbuffer[j*2+1]};
				co.original = first;
				co.originalObj = pos;
				sort.add(co);
			}
		}
	}

	/**
	 * Walks every figure of each polyline found in the getFitRectangle box widened by 10. Each
	 * crossing is keyed by its x (x true) or y, with original set to the figure and originalObj to
	 * the crossing point.
	 */
	protected void createSortOfIntersect(BinarySort sort, ToolPolyline2DCollection plpolyline, double x1, double y1, double x2, double y2, boolean x)
			throws AlgebraException {
		Vector lines = new Vector(10,10);
		double[] coorbuffer = new double[2*2];
		double connect = 10.0;
		double[] sea = new double[4];


		ToolGeom2D.getFitRectangle(sea, x1,y1, x2,y2);
		ToolGeomPolyline2D.search(lines, plpolyline, sea[0]-connect, sea[1]-connect, sea[2]+connect, sea[3]+connect);

		for (int i = 0; i < lines.size(); i++) {
			ToolPolyline polyline = (ToolPolyline)lines.get(i);
			for (ToolFigure2D first = (ToolFigure2D)polyline.firstElement();  first != null; first = (ToolFigure2D)first.getNext()) {
				int intersection = ToolGeomFigure2D.getIntersectPoints(coorbuffer, first, x1, y1, x2, y2);
				for (int j = 0;j < intersection;j++) {

					Coordinate co = new Coordinate(coorbuffer[j*2+(x?0:1)]);
					double[] pos = {coorbuffer[j*2], coorbuffer[j*2+1]};
					co.original = first;
					co.originalObj = pos;
					sort.add(co);
				}
			}
		}
	}

	/**
	 * Adds each ToolPoint2D that lies within 0.001 of the segment and whose foot falls on it. Keys
	 * are x for a horizontal segment or y for a vertical one; for a slanted segment nothing is
	 * added. originalObj holds the point; original stays null.
	 */
	protected void createSortOfPoints(BinarySort sort, Vector plpolyline, double x1, double y1, double x2, double y2)
			throws AlgebraException {
		double[] getpoint = new double[2];
		double radius = 0.001;

		int xsame = comp(x1,x2);
		int ysame = comp(y1,y2);

		for (int polylineNum = 0;polylineNum < plpolyline.size();polylineNum++) {
			ToolPoint2D getXY = (ToolPoint2D)plpolyline.get(polylineNum);

			double xx = getXY.getXd();
			double yy = getXY.getYd();

			ToolGeom2D.getPerpendicularPoint(getpoint, xx, yy, x1, y1, x2, y2);
			// Example: a point 0.0005 off a horizontal segment, with its foot inside the segment,
			// is accepted.
			if (ToolGeom2D.getDistance(xx, yy,getpoint[0],getpoint[1]) <= radius
					&& ToolGeom2D.checkPointOnLinearWithoutDistance(getpoint[0],getpoint[1], x1,y1,x2,y2)) {
				Coordinate co;
				if (ysame == 0)
					co = new Coordinate(getXY.getXd());
				else if (xsame == 0)
					co = new Coordinate(getXY.getYd());
				else
					continue;
				co.originalObj = getXY;
				sort.add(co);
			}
		}
	}

	/**
	 * Works like createSortOfPoints but without the distance test: a point counts when its
	 * coordinate along the segment lies between the ends, wherever it sits across it. The range
	 * test expects the ends in ascending order, so with y1 20 and y2 10 on a vertical segment no
	 * point passes.
	 */
	protected void createSortOfAllPoints(BinarySort sort, Vector plpolyline, double x1, double y1, double x2, double y2)
			throws AlgebraException {
		Coordinate co = null;

		int xsame = comp(x1,x2);
		int ysame = comp(y1,y2);

		for (int polylineNum = 0;polylineNum < plpolyline.size();polylineNum++) {
			ToolPoint2D getXY = (ToolPoint2D)plpolyline.get(polylineNum);

			if ((xsame == 0 && comp(y1,getXY.getYd()) <= 0 && comp(y2,getXY.getYd()) >= 0)
					|| (ysame == 0 && comp(x1,getXY.getXd()) <= 0 && comp(x2,getXY.getXd()) >= 0)) {
				if (ysame == 0)
					co = new Coordinate(getXY.getXd());
				else if (xsame == 0)
					co = new Coordinate(getXY.getYd());
				else
					continue;
				co.originalObj = getXY;
				sort.add(co);
			}
		}
	}

	/**
	 * Picks one row of points from leftall and adds that row's points to sort. Rows run across
	 * seike: by y when seike is horizontal, else by x, stepped in order from one end. Only points
	 * with determinatePoint code 3 or 5 against cross take part. The chosen row is the one whose
	 * points on plpolyline lines span the widest range, with at least two such points and a
	 * non-zero span; ties go to the row with more such points. Each point of that row is keyed by
	 * its other coordinate.
	 */
	protected void createSortOfPoints(BinarySort sort, Vector plpolyline, Vector leftall, ToolFigure2D seike, double[] cross) throws AlgebraException {
		Vector vec = new Vector(10,10);
		double x = 0.0;
		double y = 0.0;
		double areavalue = -Double.MAX_VALUE;
		double areawidth = 0.0;
		int intersect = 0;
		int bfr_intersect = 0;
		// intersection is true for a horizontal seike, whose y ends are equal within tolerance.
		boolean intersection = (comp(seike.getY1(), seike.getY2()) == 0 ? true : false);
		// startpoint fixes the walk direction: rows are taken in ascending order when true (a
		// horizontal seike drawn left to right, or a non-horizontal one whose first y is larger),
		// descending otherwise.
		boolean startpoint = (intersection ? (comp(seike.getX1(), seike.getX2()) < 0 ? true : false)
				: (comp(seike.getY1(), seike.getY2()) > 0 ? true : false));

		double lower = (startpoint ? -Double.MAX_VALUE : Double.MAX_VALUE);

		for (int k = 0;k < leftall.size();k++) {
			ToolPoint2D tmp = (ToolPoint2D)leftall.get(k);
			int getpoint = ToolPlane2D.determinatePoint(cross, tmp.getXd(),tmp.getYd(),tolerance);
			if (getpoint == 3 || getpoint == 5)
				vec.add(tmp);
		}
		// step through the point rows and keep the row with the widest span of points on the lines
		while (true) {
			// Next row value: with startpoint, the smallest value above lower; otherwise the
			// largest below it. x and y restart from the other coordinate of a point in that row.
			double nowpoint = (startpoint ? Double.MAX_VALUE : -Double.MAX_VALUE);
			boolean flag = false;
			for (int k = 0;k < vec.size();k++) {
				ToolPoint2D tmp = (ToolPoint2D)vec.get(k);

				double addvalue = (intersection ? tmp.getYd() : tmp.getXd());
				if ((startpoint && comp(nowpoint, addvalue) > 0
						&& comp(lower, addvalue) < 0)
						|| (!startpoint && comp(nowpoint, addvalue) < 0
								&& comp(lower, addvalue) > 0)) {
					nowpoint = addvalue;

					intersect = 0;
					x = y = (intersection ? tmp.getXd() : tmp.getYd());
					flag = true;
				}
			}
			// With no row left, every point in the best row is emitted. If no row qualified,
			// areavalue is still -Double.MAX_VALUE and nothing is added.
			if (flag == false) {
				for (int k = 0;k < vec.size();k++) {
					ToolPoint2D tmp = (ToolPoint2D)vec.get(k);
					double addvalue = (intersection ? tmp.getYd() : tmp.getXd());
					if (comp(addvalue, areavalue) == 0) {
						Coordinate co;
						if (intersection)
							co = new Coordinate(tmp.getXd());
						else
							co = new Coordinate(tmp.getYd());
						co.originalObj = tmp;
						sort.add(co);
					}
				}
				return;
			}
			lower = nowpoint;
			for (int k = 0;k < vec.size();k++) {
				ToolPoint2D tmp = (ToolPoint2D)vec.get(k);
				double addvalue = (intersection ? tmp.getYd() : tmp.getXd());
				if (checkPoint(plpolyline, tmp.getXd(),tmp.getYd()) && comp(nowpoint, addvalue) == 0) {
					double pos = (intersection ? tmp.getXd() : tmp.getYd());
					++intersect;
					if (comp(pos, x) < 0)
						x = pos;
					if (comp(pos, y) > 0)
						y = pos;
				}
			}
			// Example for a horizontal seike: row y 10 with on-line points at x 0, 5 and 20 spans
			// 20 with 3 points. A later row y 30 with x 2 and 22 also spans 20 but has only 2
			// points, so y 10 stays best.
			int width = comp(Math.abs(y-x), areawidth);
			if (intersect >= 2 && comp(x,y) != 0
					&& (width > 0 || (width == 0 && intersect > bfr_intersect))) {
				areawidth = Math.abs(y-x);
				areavalue = nowpoint;
				bfr_intersect = intersect;
			}
		}
	}

	/**
	 * Adds crossings of each ToolLine2D with the segment, keyed by x for a horizontal segment or y
	 * for a vertical one; slanted segments add nothing. When length is positive, crossings nearer
	 * than length to either end of the line are dropped: a line (0,0)-(0,100) crossed at y 5 with
	 * length 10 is skipped. Neither original nor originalObj is set.
	 */
	protected void createSortOfIntersect(BinarySort sort, Vector lines, double x1, double y1, double x2, double y2, double length) throws AlgebraException {
		double[] coorbuffer = new double[2*2];

		int xsame = comp(x1,x2);
		int ysame = comp(y1,y2);

		for (int k = 0; k < lines.size();k++) {
			ToolLine2D fig = (ToolLine2D)lines.get(k);
			if (ToolGeom2D.getIntersectPoints(coorbuffer,
					fig.getStartPoint().getXd(),fig.getStartPoint().getYd(),fig.getEndPoint().getXd(),fig.getEndPoint().getYd(),
					x1,y1,x2,y2)) {
				if (length > 0) {
					if (ToolGeom2D.getDistance(fig.getStartPoint().getXd(), fig.getStartPoint().getYd(), coorbuffer[0],coorbuffer[1]) < length)
						continue;
					if (ToolGeom2D.getDistance(fig.getEndPoint().getXd(), fig.getEndPoint().getYd(), coorbuffer[0],coorbuffer[1]) < length)
						continue;
				}
				Coordinate co;
				if (ysame == 0)
					co = new Coordinate(coorbuffer[0]);
				else if (xsame == 0)
					co = new Coordinate(coorbuffer[1]);
				else
					continue;
				sort.add(co);
			}
		}
	}

	/**
	 * Variant using the 14-argument getIntersectPoints and getParameter with x3, y3, x4 and x.
	 * Every crossing returned is filtered by length as above and keyed by its parameter, with
	 * originalObj set to the line.
	 */
	protected void createSortOfIntersect(BinarySort sort, Vector lines, double x1, double y1, double x2, double y2, double x3, double y3, double x4, double length, boolean x) throws AlgebraException {
		double[] coorbuffer = new double[2*2];
		for (int k = 0; k < lines.size();k++) {
			ToolLine2D fig = (ToolLine2D)lines.get(k);
			int intersection = ToolGeom2D.getIntersectPoints(coorbuffer,
						fig.getStartPoint().getXd(),fig.getStartPoint().getYd(),fig.getEndPoint().getXd(),fig.getEndPoint().getYd(),
						x1,y1,x2,y2,x3,y3,x4,x);
			if (intersection > 0) {
				for (int j = 0;j < intersection;j++) {
					if (length > 0) {
						if (ToolGeom2D.getDistance(fig.getStartPoint().getXd(), fig.getStartPoint().getYd(), coorbuffer[j*2],coorbuffer[j*2+1]) < length)
							continue;
						if (ToolGeom2D.getDistance(fig.getEndPoint().getXd(), fig.getEndPoint().getYd(), coorbuffer[j*2],coorbuffer[j*2+1]) < length)
							continue;
					}
					double value = ToolGeom2D.getParameter(coorbuffer[j*2], coorbuffer[j*2+1], x1, y1, x2, y2, x3, y3, x4, x);
					Coordinate co = new Coordinate(value);
					co.originalObj = fig;
					sort.add(co);
				}
			}
		}
	}

	/**
	 * Sort entry: value is the key compared by Comp, and the other fields point back to what
	 * produced it.
	 */
	protected class Coordinate {
		/**
		 * Figure the entry came from. It is set by createSort and by the createSortOfIntersect
		 * overloads that take polyline collections, and changeSort requires it.
		 */
		public ToolFigure2D original = null;
		/**
		 * Holds a two-element crossing point, a ToolPoint2D or a ToolLine2D, depending on which
		 * method created the entry.
		 */
		public Object originalObj = null;
		public double value = 0.0;
		/**
		 * Set by createSort: lessSide for crossings counted on the up2 side, moreSide for the
		 * other; interior crossings set both.
		 */
		public boolean lessSide = false;
		public boolean moreSide = false;

		/**
		 * Chain of further entries with an equal key, appended by Comp.addSameValue and flattened
		 * by changeSort.
		 */
		public Coordinate next = null;
		Coordinate(double value) {
			this.value = value;
		}

	}
	/**
	 * Orders Coordinates by value, treating keys within 0.000001, inclusive, as equal; this band
	 * is tighter than the outer tolerance. All three methods are synchronized on the Comp
	 * instance.
	 */
	protected class Comp implements NodeComparator {
		/**
		 * Shadows the outer tolerance field inside Comp.
		 */
		public static final double tolerance = 0.000001;
		public Comp() {

		}
		public synchronized int compare(Object target1, Object target2) {
			Coordinate pt1 = (Coordinate)target1;
			Coordinate pt2 = (Coordinate)target2;

			if (Math.abs(pt1.value - pt2.value) <= tolerance)
				return 0;
			if (pt1.value < pt2.value)
				return -1;
			return 1;
		}
		/**
		 * Same test as above, against a bare double key.
		 */
		public synchronized int compare(Object target1, double target2) {
			Coordinate pt1 = (Coordinate)target1;

			if (Math.abs(pt1.value - target2) <= tolerance)
				return 0;
			if (pt1.value < target2)
				return -1;
			return 1;
		}
		/**
		 * Appends the new entry at the tail of the existing entry's chain and returns true; the
		 * existing entry must not be null. Appending at the tail keeps chained entries in arrival
		 * order.
		 */
		public synchronized boolean addSameValue(Object originalNodeContent, Object theNodeContentToAdd) {
			Coordinate first = (Coordinate)originalNodeContent;
			Coordinate newco = (Coordinate)theNodeContentToAdd;

			while (first != null && first.next != null)
				first = first.next;
			first.next = newco;
			return true;
		}
	}
	/**
	 * Extra figure data with key 0 carrying the offsetLine flag; createCoverLine attaches one to
	 * each figure it adds.
	 */
	class Type implements ToolAdditData {
		public boolean offsetLine = false;

		public int getKey() {
			return 0;
		}
	}

	/**
	 * Collects lines lying on the infinite line through (x1,y1)-(x2,y2), with both ends within
	 * 0.01 of it, whose parameter range overlaps 0..1 by more than 0.000001. Example against
	 * (0,0)-(10,0): (5,0)-(20,0) is taken (parameters 0.5 and 2), while (10,0)-(20,0) only touches
	 * at parameter 1 and is not. The returned count includes anything already in retlines.
	 */
	public int getSuperpositionLines(Vector retlines, Vector lines, double x1, double y1, double x2, double y2) {
		double onset = 0.01;
		double onset2 = 0.000001;
		double[] coor = new double[2];

		for (int i = 0;i < lines.size();i++) {
			ToolLine2D testline = (ToolLine2D)lines.get(i);

			ToolGeom2D.getPerpendicularPoint(coor,
					testline.getStartPoint().getXd(),testline.getStartPoint().getYd(), x1,y1,x2,y2);
			if (ToolGeom2D.getDistance(coor[0],coor[1],
					testline.getStartPoint().getXd(),testline.getStartPoint().getYd()) > onset)
				continue;
			double ks = ToolGeom2D.getParameter(coor[0], coor[1], x1, y1, x2, y2);
			ToolGeom2D.getPerpendicularPoint(coor,
					testline.getEndPoint().getXd(),testline.getEndPoint().getYd(), x1,y1,x2,y2);
			if (ToolGeom2D.getDistance(coor[0],coor[1],
					testline.getEndPoint().getXd(),testline.getEndPoint().getYd()) > onset)
				continue;
			double ke = ToolGeom2D.getParameter(coor[0], coor[1], x1, y1, x2, y2);

			if (ToolGeom2D.compare(Math.max(ks,ke),0.0,onset2) > 0
					&& ToolGeom2D.compare(Math.min(ks,ke),1.0,onset2) < 0) {
				retlines.add(testline);
			}
		}
		return retlines.size();
	}
	/**
	 * Merges collinear pieces in place. For each target, a later Line qualifies when its ends lie
	 * within 0.01 of the target's infinite line and its parameter range meets 0..1, touching
	 * included. It widens the target to cover it and is removed. Because the ranges meet, at most
	 * one end falls below 0 and at most one above 1. Example: target (0,0)-(10,0) and test
	 * (10,0)-(25,0) give 1 and 2.5, so the target becomes (0,0)-(25,0).
	 */
	protected void joinFigures(Vector figs) {
		double onset = 0.01;
		double onset2 = 0.000001;
		double[] coor = new double[2];

		for (int j = 0;j < figs.size();++j) {
			Line targetline = (Line)figs.get(j);
			for (int i = j+1;i < figs.size();++i) {
				Line testline = (Line)figs.get(i);

				ToolGeom2D.getPerpendicularPoint(coor,
						testline.getStartPoint().getXd(),testline.getStartPoint().getYd(),
						targetline.getStartPoint().getXd(),targetline.getStartPoint().getYd(),
						targetline.getEndPoint().getXd(),targetline.getEndPoint().getYd());
				if (ToolGeom2D.getDistance(coor[0],coor[1],
						testline.getStartPoint().getXd(),testline.getStartPoint().getYd()) > onset)
					continue;
				double ks = ToolGeom2D.getParameter(coor[0], coor[1],
						targetline.getStartPoint().getXd(),targetline.getStartPoint().getYd(),
						targetline.getEndPoint().getXd(),targetline.getEndPoint().getYd());
				ToolGeom2D.getPerpendicularPoint(coor,
						testline.getEndPoint().getXd(),testline.getEndPoint().getYd(),
						targetline.getStartPoint().getXd(),targetline.getStartPoint().getYd(),
						targetline.getEndPoint().getXd(),targetline.getEndPoint().getYd());
				if (ToolGeom2D.getDistance(coor[0],coor[1],
						testline.getEndPoint().getXd(),testline.getEndPoint().getYd()) > onset)
					continue;
				double ke = ToolGeom2D.getParameter(coor[0], coor[1],
						targetline.getStartPoint().getXd(),targetline.getStartPoint().getYd(),
						targetline.getEndPoint().getXd(),targetline.getEndPoint().getYd());

				if (ToolGeom2D.compare(Math.max(ks,ke),0.0,onset2) >= 0
						&& ToolGeom2D.compare(Math.min(ks,ke),1.0,onset2) <= 0) {
					if (ks < 0.0) {
						targetline.setX1(testline.getStartPoint().getXd());
						targetline.setY1(testline.getStartPoint().getYd());
					} else if (ks > 1.0) {
						targetline.setX2(testline.getStartPoint().getXd());
						targetline.setY2(testline.getStartPoint().getYd());
					}
					if (ke < 0.0) {
						targetline.setX1(testline.getEndPoint().getXd());
						targetline.setY1(testline.getEndPoint().getYd());
					} else if (ke > 1.0) {
						targetline.setX2(testline.getEndPoint().getXd());
						targetline.setY2(testline.getEndPoint().getYd());
					}
					figs.remove(i);
					// Steps back so the entry shifted into this slot is tested against the now
					// longer target.
					--i;
				}
			}
		}
	}

	/**
	 * True when getCrossed finds any crossing figure.
	 */
	public boolean checkCrossed(ToolPolyline2DCollection colines, double x1, double y1, double x2, double y2, boolean includeoriginal) throws AlgebraException {
		return ((getCrossed(colines, x1, y1, x2, y2, includeoriginal) != null) ? true : false);
	}
	/**
	 * Returns the first figure of an editable polyline that crosses the segment, or null when
	 * there is none. With includeoriginal, any crossing counts, including one at a segment end.
	 * Otherwise crossings at either end are ignored, so a figure that only touches an end is not
	 * reported.
	 */
	public ToolFigure2D getCrossed(ToolPolyline2DCollection colines, double x1, double y1, double x2, double y2, boolean includeoriginal) throws AlgebraException {
		Vector lines = new Vector(10,10);
		Vector checklines = new Vector(10,10);
		double[] coor = new double[2*2];

		ToolGeomPolyline2D.search(lines, colines, Math.min(x1,x2), Math.min(y1,y2), Math.max(x1,x2), Math.max(y1,y2));

		for (int line = 0;line < lines.size();++line) {
			ToolPolyline2D checkfig = (ToolPolyline2D)lines.get(line);
			if (! (checkfig instanceof PolylineEditable))
				continue;
			ToolGeomPolyline2D.search(checklines, checkfig, Math.min(x1,x2), Math.min(y1,y2), Math.max(x1,x2), Math.max(y1,y2));
			for (int i = 0;i < checklines.size();++i) {
				ToolFigure2D checkline = (ToolFigure2D)checklines.get(i);
				int count = ToolGeomFigure2D.getIntersectPoints(coor, checkline, x1,y1,x2,y2);

				if (count > 0 && includeoriginal)
					return checkline;

				for (int j = 0;j < count;++j) {
					if (!(ToolGeom2D.equalPoints(coor[j*2],coor[j*2+1], x1,y1))
							&& !(ToolGeom2D.equalPoints(coor[j*2],coor[j*2+1], x2,y2)))
						return checkline;
				}
			}
			checklines.clear();
		}
		return null;
	}
	/**
	 * Tests whether the segment crosses the arc from (startx, starty) to (endx, endy) on the
	 * circle given by x, y and r, with direction set by leftward. Fewer than two line-circle
	 * intersections returns false, so a tangent never counts. A crossing on both the segment and
	 * the arc counts unless it lies within 5 of an end whose inc flag is false. Example: segment
	 * (0,0)-(100,0) crossed at x 3 with inc_startx false is ignored.
	 */
	public boolean checkCrossed(double x1, double y1, double x2, double y2,
			double startx, double starty, double endx, double endy, double x, double y, double r
			, boolean leftward, boolean inc_startx, boolean inc_endx) throws AlgebraException {
		double[] coor = new double[2*2];
		double onset = 5;
		int count = ToolGeom2D.getIntersectPointsExtension(coor, x1,y1,x2,y2, x,y,r);

		if (count <= 1)
			return false;

		for (int i = 0;i < count;++i) {
			if (!ToolGeom2D.checkPointOnLinearWithoutDistance(coor[i*2],coor[i*2+1], x1,y1,x2,y2))
				continue;
			if (!ToolGeom2D.checkPointOnCircleWithoutDistance(coor[i*2],coor[i*2+1], startx,starty,endx,endy,x,y,leftward))
				continue;
			double dis1 = ToolGeom2D.getDistance(coor[i*2],coor[i*2+1], x1,y1);
			double dis2 = ToolGeom2D.getDistance(coor[i*2],coor[i*2+1], x2,y2);

			if (!inc_startx && !(dis1 > onset))
				continue;
			if (!inc_endx && !(dis2 > onset))
				continue;

			return true;
		}
		return false;
	}

	/**
	 * Segment-segment test on the first intersection point only. A crossing at line1's start
	 * counts only with inc_line1x1, and one at its end only with inc_line1x2.
	 */
	public boolean checkCrossed(double line1x1, double line1y1, double line1x2, double line1y2,
			double line2x1, double line2y1, double line2x2, double line2y2, boolean inc_line1x1, boolean inc_line1x2) throws AlgebraException {
		double[] coor = new double[2*2];

		boolean flag = ToolGeom2D.getIntersectPoints(coor,line1x1,line1y1,line1x2,line1y2,line2x1,line2y1,line2x2,line2y2);

		if (flag
				&& (inc_line1x1 || !ToolGeom2D.equalPoints(coor[0],coor[1],line1x1,line1y1))
				&& (inc_line1x2 || !ToolGeom2D.equalPoints(coor[0],coor[1],line1x2,line1y2)))
			return true;
		else
			return false;
	}

	/**
	 * True as soon as a line crosses the segment within onset of one of that line's own ends; an
	 * onset of zero or less always gives false. Example: a line (0,0)-(0,100) crossed at y 3 with
	 * onset 5 returns true.
	 */
	protected boolean checkIntersect(Vector lines, double x1, double y1, double x2, double y2, double onset) throws AlgebraException {

		double[] coor = new double[2*2];

		for (int i = 0;i < lines.size();i++) {
			ToolLine2D linetmp = (ToolLine2D)lines.get(i);

			if (ToolGeom2D.getIntersectPoints(coor,
					linetmp.getStartPoint().getXd(),linetmp.getStartPoint().getYd(),linetmp.getEndPoint().getXd(),linetmp.getEndPoint().getYd(),
					x1,y1,x2,y2)
					&& onset > 0
					&& (ToolGeom2D.getDistance(linetmp.getStartPoint().getXd(), linetmp.getStartPoint().getYd(), coor[0],coor[1]) < onset
					|| ToolGeom2D.getDistance(linetmp.getEndPoint().getXd(), linetmp.getEndPoint().getYd(), coor[0],coor[1]) < onset)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * lines alternates a ToolLine2D at even positions with its boolean[2] flags at the next
	 * position. A missing pair is inserted as {false,false}, so the vector grows and i += 2 stays
	 * aligned. For each non-horizontal line, flag 0 is set when a horizontal line of getAll meets
	 * it at its start, and flag 1 when it meets it at its end, provided the horizontal line
	 * reaches the required side. Flags are only set, never cleared.
	 */
	protected void findOutTCross(Vector lines, Vector getAll) throws AlgebraException {
		double tolerance = 0.000001;

		double[] coor = new double[2*2];

		for (int i = 0;i < lines.size();i += 2) {
			ToolLine2D linetmp = (ToolLine2D)lines.get(i);
			boolean[] can_connect = null;
			if (i+1 < lines.size() && lines.get(i+1) instanceof boolean[])
				can_connect = (boolean[])lines.get(i+1);
			else {
				can_connect = new boolean[]{false, false};
				lines.add(i+1, can_connect);
			}

			if (comp(linetmp.getStartPoint().getYd(), linetmp.getEndPoint().getYd()) == 0)
				continue;
			for (int j = 0;j < getAll.size();j++) {
				ToolLine2D grouptmp = (ToolLine2D)getAll.get(j);

				if (comp(grouptmp.getStartPoint().getYd(), grouptmp.getEndPoint().getYd()) != 0)
					continue;
				boolean flag = ToolGeom2D.getIntersectPoints(coor,
						linetmp.getStartPoint().getXd(),linetmp.getStartPoint().getYd(), linetmp.getEndPoint().getXd(),linetmp.getEndPoint().getYd(),
						grouptmp.getStartPoint().getXd(),grouptmp.getStartPoint().getYd(), grouptmp.getEndPoint().getXd(),grouptmp.getEndPoint().getYd());

				if (flag == false)
					continue;
				// Crossings away from linetmp's ends are not T junctions and are skipped.
				boolean up = false;
				if  (ToolGeom2D.equalPoints(coor[0],coor[1], linetmp.getStartPoint().getXd(),linetmp.getStartPoint().getYd()))
					up = true;
				else if  (ToolGeom2D.equalPoints(coor[0],coor[1], linetmp.getEndPoint().getXd(),linetmp.getEndPoint().getYd()))
					up = false;
				else
					continue;

				// the horizontal line must reach to the side the other line comes from
				boolean reach;
				// Example: a vertical line (10,0)-(10,50) meeting (0,0)-(20,0) at its start has no
				// x left of 10, so the horizontal line must reach right of 10. It does, so flag 0
				// is set.
				if (comp(Math.min(linetmp.getStartPoint().getXd(),linetmp.getEndPoint().getXd()),coor[0]) < 0)
					reach = comp(Math.min(grouptmp.getStartPoint().getXd(),grouptmp.getEndPoint().getXd()),coor[0]) < 0;
				else
					reach = comp(Math.max(grouptmp.getStartPoint().getXd(),grouptmp.getEndPoint().getXd()),coor[0]) > 0;
				if (reach) {
					if (up)
						can_connect[0] = true;
					else
						can_connect[1] = true;
				}
			}
		}
	}

	/**
	 * fig must be a ToolFigure2DArc. A vertical probe at x spanning the full circle height meets
	 * the arc, and the crossing nearest to (x,y) decides: the result is whether that distance is
	 * at most length, within tolerance. No crossing returns false.
	 */
	protected boolean checkDistanceOfPointAndArc(ToolFigure2D fig, double x, double y, double length) throws AlgebraException {
		ToolFigure2DArc arc = (ToolFigure2DArc)fig;
		double[] coor = new double[2*2];
		double dist = 0.0;

		int count = ToolGeomFigure2D.getIntersectPoints(coor, fig, x, arc.getCY()-arc.getRadius(), x, arc.getCY()+arc.getRadius());
		if (count == 0)
			return false;
		if (count > 0)
			dist = ToolGeom2D.getDistance(coor[0], coor[1], x, y);
		if (count > 1 && dist > ToolGeom2D.getDistance(coor[2], coor[3], x, y))
			dist = ToolGeom2D.getDistance(coor[2], coor[3], x, y);
		return comp(dist, length) <= 0;
	}

	/**
	 * True when the point lies on any of the lines according to checkPointOn; an empty vector
	 * gives false.
	 */
	protected boolean checkPoint(Vector lines, double x, double y) {
		for (int i = 0;i < lines.size();i++) {
			ToolLine2D linetmp = (ToolLine2D)lines.get(i);
			ToolPoint2D start = linetmp.getStartPoint();
			ToolPoint2D end = linetmp.getEndPoint();
			if (ToolGeom2D.checkPointOn(x, y, start.getXd(), start.getYd(), end.getXd(), end.getYd()))
				return true;
		}
		return false;
	}
}
