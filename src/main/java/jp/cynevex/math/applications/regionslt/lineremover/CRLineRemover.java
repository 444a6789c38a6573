package jp.cynevex.math.applications.regionslt.lineremover;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

/**
 * Base for strategies that remove or trim the lines of a span whose scan line does not meet the
 * region; CoveredRegionCreator calls execute for each such span.
 */
public abstract class CRLineRemover extends CRBasicFunc {
	/**
	 * Implementations trim or drop lines held in the three working collections and Ct. The boolean
	 * result and any AlgebraException go back to CoveredRegionCreator, once per span.
	 */
	public abstract boolean execute(ToolPolylineCollection rc, ToolPolylineCollection rC, ToolPolylineCollection rC_r, ToolPolyline2DCollection Ct, Vector Refchains, ToolFigure2D RefcoordsArea, ToolFigure2D RefcoordsArea_r, double eps, double Canum, double Cdnum, double Carnum, double At, double t, double scan1, double scan2, double scan3, double scan4, boolean bCoordsNext, boolean bCoordsPrev) throws AlgebraException;
}
