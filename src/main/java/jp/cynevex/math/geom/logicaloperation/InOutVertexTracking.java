package jp.cynevex.math.geom.logicaloperation;

import jp.cynevex.math.geom.datapassing.IFigure2D;
import jp.cynevex.math.geom.datapassing.IPolyline2D;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;

/**
 * Decides containment from the first polyline's start point alone, so a region crossing the
 * other's boundary can give either answer.
 */
public class InOutVertexTracking extends InOutChecker {

	public InOutVertexTracking() {
		super();
	}
	/**
	 * polyFirstの始点がpolySecondの内部にあるかで、polyFirstがpolySecondの内に含まれているかを判定する
	 */
	@Override
	public boolean determinate(
		IPolyline2D polyFirst,
		IPolyline2D polySecond) {
			// Only a result of 3 from determinatePoint counts as contained.
			return ToolPlane2D.determinatePoint(polySecond,
				((IFigure2D) polyFirst.firstElement()).getX1(),
				((IFigure2D) polyFirst.firstElement()).getY1())
				== 3;
	}
}
