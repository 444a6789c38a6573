package jp.cynevex.math.geom.datapassing.iojudge;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

/** This is tools of polyline object.
 * Static member functions are inside judgement.
 */
public class ToolInOutJudge2D {
	/** Judge point in or out.
	 * If point inside closed polylines then true.
	 */
	public static boolean isInside(ToolPolyline2DCollection listPolyline2D, double px, double py) {
		ToolPolyline2D polyline2D;
		int in, out, iTmp, io;

		// Each closed polyline containing the point (result 3) counts as in if its region is 3,
		// else as out; open polylines and other results are ignored.
		for (in = out = 0, iTmp = 0; iTmp < listPolyline2D.size(); iTmp++) {
			polyline2D = (ToolPolyline2D)listPolyline2D.get(iTmp);
			if (ToolGeomPolyline2D.isClosed(polyline2D)) {
				io = ToolPlane2D.determinatePoint(polyline2D, px, py);
				if (io == 3) {
					if (polyline2D.getRegion() == 3) in++;
					else out++;
				}
			}
		}
		// Ties, including no closed polylines, give false.
		return (in > out);
	}

	/** Judge polyline or not in area.
	 * For each closed polyline, the first point of polyline2DIn that is judged decides.
	 */
	public static boolean isInside(ToolPolyline2DCollection listPolyline2D, ToolPolyline2D polyline2DIn) {
		ToolPolyline2D polyline2D;
		ToolFigure2D figure2D;
		int in, out, iTmp, io;

		for (in = out = 0, iTmp = 0; iTmp < listPolyline2D.size(); iTmp++) {
			polyline2D = (ToolPolyline2D)listPolyline2D.get(iTmp);
			if (! ToolGeomPolyline2D.isClosed(polyline2D)) continue; // not closed or open.

			figure2D = (ToolFigure2D)polyline2DIn.firstElement();
			// Result 3 counts and stops; 4 stops without counting; any other result tries the next
			// start point.
			while (figure2D != null) {
				io = ToolPlane2D.determinatePoint(polyline2D, figure2D.getX1(), figure2D.getY1());
				switch (io) {
				case 3:
					if (polyline2D.getRegion() == 3) in++;
					else out++;
					break;
				case 4: // go to next polyline without counting
					break;
				default:
					figure2D = ToolGeomFigure2D.getNext(figure2D);
					continue;
				}
				break; // decided for this polyline. next.
			}
			// Only reached when every start point gave an undecided result, including an empty
			// polyline2DIn; this counts as in.
			if (figure2D == null) in++; // no point decided the result
		}
		return (in > out);
	}
}
