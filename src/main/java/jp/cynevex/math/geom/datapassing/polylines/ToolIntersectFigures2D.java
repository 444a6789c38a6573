package jp.cynevex.math.geom.datapassing.polylines;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;

/**
 * ToolIntersection2Dクラス内部で交点抽出後コールバック関数として使用されるインターフェース
 * 
 */
public interface ToolIntersectFigures2D {
	/*
	 * 処理を実行します。処理を中断する場合falseを返却します。
	 */
	public boolean crossRect(
		ToolFigure2D nPolygon2D,
		ToolFigure2D nPolygon2D2,
		double [] intersect,
		int count);
}
