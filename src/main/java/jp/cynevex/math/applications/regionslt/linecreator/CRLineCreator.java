package jp.cynevex.math.applications.regionslt.linecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

/**
 * Base for strategies that create the lines of a span whose scan line meets the region once;
 * CoveredRegionCreator calls execute for each such span.
 */
public abstract class CRLineCreator extends CRBasicFunc {
	/**
	 * Implementations write into the three working collections and the output collection. The
	 * boolean result and any AlgebraException go back to CoveredRegionCreator, which calls this
	 * once per span.
	 */
	public abstract boolean execute(ToolPolylineCollection a, ToolPolylineCollection b, ToolPolylineCollection c, ToolPolyline2DCollection output, Vector coord_Head, ToolFigure2D Segment_S, ToolFigure2D Segment_E, double minWidth, double maxWidth, double LineWidth, double NoGap, double offsetStart, double offsetEnd, double startX, double startY, double endX, double endY, double Cutoff, boolean LengthFixed, boolean permitOverlap, boolean RegionIsClosed) throws AlgebraException;
}
