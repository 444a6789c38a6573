/*
 * Declares the single entry point shared by edge-line creators: execute takes three polyline
 * collections, the source polylines plp, the vector exc_lines and width, margin and length limits,
 * returns a boolean and may throw AlgebraException.
 */
package jp.cynevex.math.applications.regionslt.edgelinecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;

public abstract class CREdgeLineCreator extends CRBasicFunc {
	public abstract boolean execute(
			final ToolPolylineCollection pldPlds0,
			final ToolPolylineCollection pldPlds,
			final ToolPolylineCollection pldPlds1,
			final ToolPolyline2DCollection plp,
			final Vector exc_lines,
			final double minWidth, final double maxWidth, final double margin,
			final double len, final double w, boolean nf, boolean pp)
			throws AlgebraException;
}
