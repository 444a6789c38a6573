/*
 * Supplies the intersection test used for in/out determination: crossRect ignores both polylines
 * and managers, writes the two figures' intersections into the inherited intersect buffer, and
 * returns getIntersectPoints' result, or -1 if that throws.
 */
package jp.cynevex.math.geom.logicaloperation.inoutdeterm;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.logicaloperation.CrossPointChecker;
import jp.cynevex.math.geom.logicaloperation.PolylineManager;

public class CrossChecker extends CrossPointChecker {

    @Override
    public int crossRect(ToolPolyline2D enterPolyline, ToolPolyline2D leavePolyline,
        ToolFigure2D afig, ToolFigure2D bfig, PolylineManager alm, PolylineManager blm) {
        try {
            return ToolGeomFigure2D.getIntersectPoints(intersect, afig, bfig);
        } catch (Exception e) {
            return -1;
        }
    }

}
