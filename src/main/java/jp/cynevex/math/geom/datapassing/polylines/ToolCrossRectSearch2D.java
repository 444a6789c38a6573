/*
 * Finds pairs of figures from different polylines in one collection and hands each pair to a
 * ToolCrossRectFigures2D callback. For each polyline, ToolGeomPolyline2D.search first narrows the
 * collection to candidate polylines, then narrows each candidate to figures for every figure of
 * the current polyline. A false return from the callback ends the whole scan. Both temporary
 * vectors are fields reused on every call.
 */
package jp.cynevex.math.geom.datapassing.polylines;

import java.util.Vector;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;

/**
 * 線分、ポリライン同士の領域が交差する可能性がある組合せのみを抽出します。
 *
 */
public class ToolCrossRectSearch2D {

	/**
	 * テンポラリ
	 */
	Vector vectorPolylines = new Vector(10, 10);

	/**
	 * テンポラリ
	 */
	Vector vectorFigures = new Vector(10, 10);

	/**
	 * 処理を実行します。
	 * @return 整理用関数がfalseを返却した場合falseを、それ以外はtrueを返却します。
	 * @param collection 整理対象となる線分、ポリラインを格納するコレクションクラスです。
	 * @param cross 整理用関数です。この関数を用いて交差している組合せ同士のみを処理出来ます。
	 */
	public boolean search(ToolPolyline2DCollection collection, ToolCrossRectFigures2D cross) {
		// var
		ToolFigure2D figure;
		ToolPolyline2D polyline;
		ToolPolyline2D polyline2;

		// initialize
		vectorPolylines.clear();
		vectorFigures.clear();

		// do
		for (int ii = 0; ii < collection.size(); ++ii) {
			polyline = collection.get(ii);

			// ポリラインを取得
			vectorPolylines.clear();
			// Cleared first so candidates gathered for the previous polyline are not reused.
			ToolGeomPolyline2D.search(vectorPolylines, collection, polyline);

			// ループ
			for (int jj = 0; jj < vectorPolylines.size(); ++jj) {
				polyline2 = (ToolPolyline2D)vectorPolylines.get(jj);
				// Only the polyline itself is excluded; no index check limits a pair to one
				// direction.
				if (polyline != polyline2) {

					// 接している領域内の線分から処理
					for (figure = (ToolFigure2D)polyline.firstElement(); figure != null; figure = ToolGeomFigure2D.getNext(figure)) {

						// ループ
						vectorFigures.clear();
						ToolGeomPolyline2D.search(vectorFigures, polyline2, figure);
						for(int ll = 0; ll < vectorFigures.size(); ++ll) {
							// A false from the callback returns at once, leaving every remaining
							// pair unvisited.
							if(!cross.crossRect(figure, (ToolFigure2D)vectorFigures.get(ll))) {
								return false;
							}
						}
					}
				}
			}
		}
		return true;
	}
}
