/*
 * Decides containment from one point, the start of polyFirst's first element, so a polyline that
 * crosses polySecond is judged by that point alone.
 */
package jp.cynevex.math.geom.logicaloperation;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;

public class InOutVertexTracking extends InOutChecker {

	public InOutVertexTracking() {
		super();
	}
	/**
	 * polyFirstの始点がpolySecondの内部にあるかで、polyFirstがpolySecondの内に含まれているかを判定する
	 */
	@Override
	public boolean determinate(
		ToolPolyline2D polyFirst,
		ToolPolyline2D polySecond) {
			// Only a determinatePoint result of 3 counts as inside.
			return ToolPlane2D.determinatePoint(polySecond,
				((ToolFigure2D) polyFirst.firstElement()).getX1(),
				((ToolFigure2D) polyFirst.firstElement()).getY1())
				== 3;
	}
}
