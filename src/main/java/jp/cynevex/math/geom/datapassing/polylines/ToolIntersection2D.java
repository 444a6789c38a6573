/*
 * Reports intersection points between figures of different polylines. search installs the caller's
 * callback in an inner checker and runs ToolCrossRectSearch2D with it. For each candidate figure
 * pair the checker computes points into the shared intersect array and forwards them with their
 * count.
 */
package jp.cynevex.math.geom.datapassing.polylines;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;

/**
 * ポリライン同士の交点を取得します。
 *
 */
public class ToolIntersection2D {

	/**
	 * テンポラリ
	 */
	ToolCrossRectSearch2D searcher = new ToolCrossRectSearch2D();

	/**
	 * テンポラリ
	 */
	CheckIntersect checker = new CheckIntersect();

	/**
	 * テンポラリ
	 */
	double[] intersect = new double[4];

	/**
	 * コンストラクタ
	 */
	public ToolIntersection2D() {}

	/**
	 * 処理を実行します。
	 * @param param 処理用関数
	 */
	public boolean search(ToolPolyline2DCollection collection, ToolIntersectFigures2D param) {
		checker.param = param;
		return searcher.search(collection, checker);
	}

	/**
	 * ポリライン同士の交点を取得します。
	 *
	 */
	private class CheckIntersect implements ToolCrossRectFigures2D {

		/**
		 * 処理用関数
		 */
		ToolIntersectFigures2D param;

		/**
		 * 交点を取得します。
		 */
		public boolean crossRect(ToolFigure2D fig1, ToolFigure2D fig2) {
			int count = 0;

			try {
				count = ToolGeomFigure2D.getIntersectPoints(intersect, fig1, fig2);
			} catch(Exception e) {
				// An exception while intersecting aborts the entire search with false rather than
				// skipping the pair.
				return false;
			}
			// intersect is overwritten for the next pair, so a callback must copy any values it
			// keeps.
			return param.crossRect(fig1, fig2, intersect, count);
		}
	}
}
