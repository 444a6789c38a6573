package jp.cynevex.math.applications.regionslt.edgelinecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

/**
 * Makes the edge line of an arc figure of a region: an arc concentric with it on the region's
 * inner side (left of travel), at the width EdgeLineCreator uses for a straight edge.
 */
public class EdgeArcCreator extends CRBasicFunc {

	public EdgeArcCreator() {
	}

	/**
	 * Returns true when an edge arc was added to pldPlds1 (or pldPlds when its ends differ in both
	 * x and y, as createCoverLine sorts lines); false when the arc is already covered, the offset
	 * arc vanishes or it is shorter than minLength.
	 */
	public boolean execute(
		final ToolPolylineCollection pldPlds0,
		final ToolPolylineCollection pldPlds,
		final ToolPolylineCollection pldPlds1,
		final ToolPolyline2DCollection plp,
		final Vector exc_lines,
		final ToolPolyline2D pld1, final ToolFigure2D fig1,
		final double minWidth, final double maxWidth, final double margin,
		final double len, final double minLength, final double w, boolean nf, boolean pp)
		throws AlgebraException {

		ToolFigure2DArc arc = (ToolFigure2DArc) fig1;
		// The polyline is treated as closed: the first figure's neighbour before it is the last
		// figure, and the last figure's neighbour after it is the first.
		ToolFigure2D prev_fig = fig1.getPrev() != null ?
				(ToolFigure2D) fig1.getPrev() : (ToolFigure2D) pld1.lastElement();
		ToolFigure2D next_fig = fig1.getNext() != null ?
				(ToolFigure2D) fig1.getNext() : (ToolFigure2D) pld1.firstElement();

		double mindist = getRadialDistance(pldPlds1, arc, null, null);
		// The two neighbours share the arc's end points and would meet its radii there with a gap
		// of 0, so they are skipped.
		double plp_dist = getRadialDistance(plp, arc, prev_fig, next_fig);
		// Two widths plus one margin must fit in the gap. With maxWidth 250 and margin 50, a gap
		// of 550 or more gives 250, and a gap of 450 gives (450 - 50) / 2 = 200.
		double m = comp(plp_dist, maxWidth * 2 + margin) >= 0 ? maxWidth : (plp_dist - margin) / 2;

		// An existing line within [minWidth, m] already covers the arc.
		if (comp(mindist, minWidth) >= 0 && comp(mindist, m) <= 0) {
			return false;
		}
		double wide_dir = m;
		// Reached only when m < mindist < m + margin, and the width shrinks to keep a margin from
		// the existing line. With m 200, margin 50 and mindist 230, the width is 180, if that is
		// still at least minWidth.
		if (comp(mindist, m + margin) < 0 && comp(mindist - margin, minWidth) >= 0) {
			wide_dir = mindist - margin;
		}

		// The inner side is the left of travel, which getOffset reaches with reverse = false.
		double[] out = new double[5];
		// out receives the offset arc as x1, y1, x2, y2 and radius.
		if (!ToolGeomFigure2D.getOffset(out, fig1, wide_dir, false)) {
			return false;
		}
		// The length is measured on the offset arc around the original centre.
		if (comp(ToolGeom2D.getLength(out[0], out[1], out[2], out[3],
				arc.getCX(), arc.getCY(), out[4], arc.isCw()), minLength) < 0) {
			return false;
		}

		ToolPolylineCollection putplc =
				(comp(out[0], out[2]) != 0 && comp(out[1], out[3]) != 0) ? pldPlds : pldPlds1;
		PolylineEditable editable = (PolylineEditable) putplc.add();
		editable.setFirstX(out[0]);
		editable.setFirstY(out[1]);
		// This uses the source arc's type code, so ToolPolyline.add creates an arc figure.
		ToolFigure2DArc edge = (ToolFigure2DArc) editable.add(fig1.getType());
		edge.setX2(out[2]);
		edge.setY2(out[3]);
		edge.setCX(arc.getCX());
		edge.setCY(arc.getCY());
		edge.setRadius(out[4]);
		return true;
	}

	/**
	 * Smallest gap, measured along radii of arc on its inner side, between arc and the figures of
	 * colines other than arc itself and skip1, skip2; Double.MAX_VALUE when none lies there.
	 */
	double getRadialDistance(ToolPolyline2DCollection colines, ToolFigure2DArc arc,
			ToolFigure2D skip1, ToolFigure2D skip2) throws AlgebraException {
		double min = Double.MAX_VALUE;
		double cx = arc.getCX(), cy = arc.getCY(), r = arc.getRadius();
		// Inward the probe runs to the centre, outward to twice the radius.
		double reach = arc.isCw() ? 2.0 : 0.0;
		double[] ends = { arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2() };
		double[] p = new double[4];
		for (int k = 0; k < colines.size(); k++) {
			ToolPolyline2D routetmp = colines.get(k);
			for (ToolFigure2D tmp = (ToolFigure2D) routetmp.firstElement(); tmp != null;
					tmp = (ToolFigure2D) tmp.getNext()) {
				// The arc itself would meet its own radii at its end points and give a gap of 0.
				if (tmp == arc || tmp == skip1 || tmp == skip2) {
					continue;
				}
				// radii through the arc's end points
				for (int e = 0; e < 4; e += 2) {
					int n = ToolGeomFigure2D.getIntersectPoints(p, tmp, ends[e], ends[e + 1],
							ToolGeom2D.getValueFromParameter(cx, ends[e], reach),
							ToolGeom2D.getValueFromParameter(cy, ends[e + 1], reach));
					for (int i = 0; i < n; i++) {
						min = Math.min(min, ToolGeom2D.getDistance(p[i * 2], p[i * 2 + 1], ends[e], ends[e + 1]));
					}
				}
				// radii through the figure's end points that lie on the inner side
				double[] tends = { tmp.getX1(), tmp.getY1(), tmp.getX2(), tmp.getY2() };
				for (int e = 0; e < 4; e += 2) {
					double d = ToolGeom2D.getDistance(cx, cy, tends[e], tends[e + 1]);
					// A figure end at the centre (d = 0) would divide by zero in 2 * r / d. The
					// probe runs from the centre through the end to 2r. With r 100 and d 50, the
					// parameter is 4.
					if (comp(d, 0) == 0 || (arc.isCw() ? comp(d, r) <= 0 : comp(d, r) >= 0)) {
						continue;
					}
					// The gap counts only if that radius crosses the arc, so the figure end lies
					// within the arc's sweep.
					if (ToolGeomFigure2D.getIntersectPoints(p, arc, cx, cy,
							ToolGeom2D.getValueFromParameter(cx, tends[e], 2 * r / d),
							ToolGeom2D.getValueFromParameter(cy, tends[e + 1], 2 * r / d)) > 0) {
						min = Math.min(min, Math.abs(r - d));
					}
				}
			}
		}
		// Double.MAX_VALUE compares above any width, so the caller's covered test fails and an
		// edge arc is laid.
		return min;
	}
}
