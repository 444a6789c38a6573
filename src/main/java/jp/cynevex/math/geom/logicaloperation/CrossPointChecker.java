/*
 * Finds intersections between polyline figures and records each one in the PolylineManager stored
 * as additional data on each polyline. searchForEach handles intersections inside one polyline,
 * search(collection) handles them between polylines of one collection, and search(collection,
 * collection2) between two collections. Each candidate figure pair goes to the subclass's
 * crossRect, which returns ERROR, zero, or a point count whose x,y pairs it has left in intersect.
 * putIntersectRegionSort then turns those points into paired IntersectRegionSort entries on both
 * managers, and the managers are grouped. Any ERROR stops the scan and returns false.
 */
package jp.cynevex.math.geom.logicaloperation;

import java.util.Vector;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

/**
 * ポリラインの交点を解析するクラスです。
 * 内部でPolylineManagerを拡張コレクションとして使用します。
 *
 */
public abstract class CrossPointChecker {

	/**
	 * 演算エラーを示します。
	 */
	public static final int ERROR = -1;

	/**
	 * テンポラリ
	 */
	Vector vectorPolylines = new Vector(10, 10);

	/**
	 * テンポラリ
	 */
	Vector vectorFigures = new Vector(10, 10);

	/**
	 * 交点
	 */
	public double[] intersect = new double[4];

	/**
	 * コンストラクタ
	 */
	public CrossPointChecker() {}

	/**
	 * ポリライン内部の交点を取得します。
	 * @param collection ポリライン群のコレクション
	 * @return 正常にポリラインを作成できたかどうかを返却します。
	 */
	public boolean searchForEach(ToolPolyline2DCollection collection) {
		// var
		ToolPolyline2D polyline;
		ToolFigure2D figure;
		ToolFigure2D figure2;

		// do
		double tolerance = 1.e-7;
		for (int ii = 0; ii < collection.size(); ++ii) {
			polyline = collection.get(ii);
			// Both sides of a self-intersection use this one manager.
			PolylineManager manager = (PolylineManager)polyline.get(ToolAdditData.POLYLINE_MANAGER);
			int index = 0;
			for (figure = (ToolFigure2D)polyline.firstElement();
				 figure != null;
				 figure = ToolGeomFigure2D.getNext(figure), ++index) {
				vectorFigures.clear();
				ToolGeomPolyline2D.search(vectorFigures, polyline, figure, tolerance);
				for (int jj = 0; jj < vectorFigures.size(); ++jj) {
					figure2 = (ToolFigure2D)vectorFigures.get(jj);
					// Requiring a lower index on figure skips the figure itself and visits each
					// unordered pair once; for example, figures 2 and 5 are processed only when
					// figure is 2.
					if(figure != figure2 && figure.getIndex() < figure2.getIndex()) {
						int itemp = crossRect(polyline, polyline, figure, figure2, manager, manager);
						if(itemp == ERROR) {
							return false;
						}
						else if(itemp > 0) {
							if (putIntersectRegionSort(polyline, polyline, figure, figure2, manager, manager, itemp)) {
								// putIntersectRegionSort always returns true, so addGroup runs
								// with the manager itself whenever crossRect reports points.
								manager.addGroup(manager);
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * ポリライン外部の交点を取得します。
	 * @param collection ポリライン群のコレクション
	 * @return 正常にポリラインを作成できたかどうかを返却します。
	 */
	public boolean search(ToolPolyline2DCollection collection) {
		// var
		ToolPolyline2D polyline;
		ToolPolyline2D polyline2;
		ToolFigure2D figure;
		ToolFigure2D figure2;

		// do
		double tolerance = 1.e-7;
		for (int ii = 0; ii < collection.size(); ++ii) {
			polyline = collection.get(ii);
			PolylineManager manager = (PolylineManager)polyline.get(ToolAdditData.POLYLINE_MANAGER);

			// ポリラインを取得
			vectorPolylines.clear();
			// Candidate polylines are searched with the same 1e-7 tolerance used for figures.
			ToolGeomPolyline2D.search(vectorPolylines, collection, polyline, tolerance);

			// ループ
			for (int jj = 0; jj < vectorPolylines.size(); ++jj) {
				polyline2 = (ToolPolyline2D)vectorPolylines.get(jj);
				// Partners whose index is below ii are skipped; where getIndex equals the
				// collection position, each pair of polylines is handled once, from the lower
				// index.
				if (polyline != polyline2 && polyline2.getIndex() >= ii) {
					PolylineManager manager2 = (PolylineManager)polyline2.get(ToolAdditData.POLYLINE_MANAGER);
					for (figure = (ToolFigure2D)polyline.firstElement();
						 figure != null;
						 figure = ToolGeomFigure2D.getNext(figure)) {

						// ループ
						vectorFigures.clear();
						ToolGeomPolyline2D.search(vectorFigures, polyline2, figure, tolerance);
						for(int ll = 0; ll < vectorFigures.size(); ++ll) {
							figure2 = (ToolFigure2D)vectorFigures.get(ll);

							int itemp = crossRect(polyline, polyline2, figure, figure2, manager, manager2);

							if(itemp == ERROR) {
								return false;
							}
							else if (itemp > 0) {
								if (putIntersectRegionSort(polyline, polyline2, figure, figure2, manager, manager2, itemp)) {
									// addGroup is called with the partner's manager once for every
									// figure pair that produced points.
									manager.addGroup(manager2);
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * ポリライン外部の交点を取得します。
	 * @param collection ポリライン群のコレクション
	 * @param collection2 ポリライン群のコレクション
	 * @return 正常にポリラインを作成できたかどうかを返却します。
	 */
	public boolean search(
		ToolPolyline2DCollection collection,
		ToolPolyline2DCollection collection2) {
		// var
		ToolPolyline2D polyline1;
		ToolPolyline2D polyline2;
		ToolFigure2D figure1;
		ToolFigure2D figure2;

		// do
		for (int ii = 0; ii < collection.size(); ++ii) {
			polyline1 = collection.get(ii);
			PolylineManager manager1 = (PolylineManager)polyline1.get(ToolAdditData.POLYLINE_MANAGER);

			// ポリラインを取得
			vectorPolylines.clear();
			// Unlike the other searches, no tolerance is passed and no pair filter is used: every
			// polyline of collection is tested against each candidate from collection2.
			ToolGeomPolyline2D.search(vectorPolylines, collection2, polyline1);

			// ループ
			for(int jj = 0; jj < vectorPolylines.size(); ++jj) {
				polyline2 = (ToolPolyline2D)vectorPolylines.get(jj);
				{
					PolylineManager manager2 = (PolylineManager)polyline2.get(ToolAdditData.POLYLINE_MANAGER);
					for(figure1 = (ToolFigure2D)polyline1.firstElement(); figure1 != null; figure1 = ToolGeomFigure2D.getNext(figure1)) {

						// ループ
						vectorFigures.clear();
						ToolGeomPolyline2D.search(vectorFigures, polyline2, figure1);
						for(int ll = 0; ll < vectorFigures.size(); ++ll) {
							figure2 = (ToolFigure2D)vectorFigures.get(ll);

							int itemp = crossRect(polyline1, polyline2, figure1, figure2, manager1, manager2);

							if(itemp == ERROR) {
								return false;
							}
							else if (itemp > 0) {
								if (putIntersectRegionSort(polyline1, polyline2, figure1, figure2, manager1, manager2, itemp)) {
									manager1.addGroup(manager2);
								}
							}
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 交点をもつ2セグメント領域についてsearch関数を通して処理を実行します。
	 * @param polyline ポリラインのコレクション
	 * @param polyline2 ポリラインのコレクション
	 * @param pFigure2D ポリラインを構成するセグメントクラス
	 * @param pFigure2D2 ポリラインを構成するセグメントクラス
	 * @param manager ポリラインの拡張コレクションクラス
	 * @param manager2 ポリラインの拡張コレクションクラス
	 */
	public abstract int crossRect(
		ToolPolyline2D polyline,
		ToolPolyline2D polyline2,
		ToolFigure2D pFigure2D,
		ToolFigure2D pFigure2D2,
		PolylineManager manager,
		PolylineManager manager2);

	/**
	 * ポリラインの拡張コレクションにIntersectRegionSortを追加します。
	 * @param polyline ポリラインのコレクション
	 * @param polyline2 ポリラインのコレクション
	 * @param pFigure2D ポリラインを構成するセグメントクラス
	 * @param pFigure2D2 ポリラインを構成するセグメントクラス
	 * @param manager ポリラインの拡張コレクションクラス
	 * @param manager2 ポリラインの拡張コレクションクラス
	 * @return IntersectRegionSortの追加結果
	 */
	private boolean putIntersectRegionSort(
		ToolPolyline2D polyline,
		ToolPolyline2D polyline2,
		ToolFigure2D pFigure2D,
		ToolFigure2D pFigure2D2,
		PolylineManager manager,
		PolylineManager manager2,
		int crossCount) {
		// var
		IntersectRegionSort sort;
		IntersectRegionSort sort2;
		double x;
		double y;

		// do
		for(int ii = 0; ii < crossCount; ++ii) {
			x = intersect[ii * 2];
			y = intersect[ii * 2 + 1];
			// Each point is located as a parameter along both figures; the comparisons with 1.0
			// below decide whether it sits at a figure's end.
			double param = ToolGeomFigure2D.getParameter(x, y, pFigure2D);
			double param2 = ToolGeomFigure2D.getParameter(x, y, pFigure2D2);
			// A point at the end of a figure, with param not below 1.0 within 1e-10, is attributed
			// to the following figure, so a shared joint is treated as the start of the next
			// figure.
			ToolFigure2D next1 = compareParameters(param, 1.0) < 0 ? pFigure2D: (ToolFigure2D)ToolGeomFigure2D.getNext(pFigure2D);
			ToolFigure2D next2 = compareParameters(param2, 1.0) < 0 ? pFigure2D2: (ToolFigure2D)ToolGeomFigure2D.getNext(pFigure2D2);
			boolean isStartPoint = param == 0. || param == 1. ? true: false;
			boolean isStartPoint2 = param2 == 0. || param2 == 1. ? true: false;
			// index gives the position along the polyline as figure index plus parameter; a point
			// a quarter along figure 3 gets 3.25, and the end of figure 2 gets 3.0, the same as
			// the start of figure 3.
			double index = param + (pFigure2D != null ? pFigure2D.getIndex(): polyline.size() - 1);
			double index2 = param2 + (pFigure2D2 != null ? pFigure2D2.getIndex(): polyline2.size() - 1);

			// At the end of the last figure of a closed polyline there is no next figure, so the
			// point wraps to the first figure and index 0, matching the same point seen as the
			// start of figure 0.
			if(next1 == null && ToolGeomPolyline2D.isClosed(pFigure2D.getParent())) {
				// 閉じてる
				next1 = (ToolFigure2D)pFigure2D.getParent().firstElement();
				index = 0;
			}
			if(next2 == null && ToolGeomPolyline2D.isClosed(pFigure2D2.getParent())) {
				// 閉じてる
				next2 = (ToolFigure2D)pFigure2D2.getParent().firstElement();
				index2 = 0;
			}

			// どの線分上の交点か特定
			if(polyline != polyline2 || index != index2) {
				// 既存の交点を探し、無ければ追加
				sort = manager.get(index);
				if(sort != null) {
					while(sort != null && (sort.pair.figure != next2)) {
						sort = sort.samePointsNext;
					}
				}
				if(sort == null) {
					sort = manager.add(next1 != null ? next1: pFigure2D, x, y, index);
				}
				sort2 = manager2.get(index2);
				if(sort2 != null) {
					while(sort2 != null && (sort2.pair.figure != next1)) {
						sort2 = sort2.samePointsNext;
					}
				}
				if(sort2 == null) {
					sort2 = manager2.add(next2 != null ? next2: pFigure2D2, x, y, index2);
				}
				// The two entries are linked to each other, so either side can reach the other
				// polyline at this crossing.
				sort.pair = sort2;
				sort2.pair = sort;
			}
		}
		return true;
	}

	/**
	 * 数値比較のテンポラリ処理です。
	 * @param param1 パラメーター1
	 * @param param2 パラメーター2
	 * @return 比較結果
	 */
	public static int compareParameters(double param1, double param2) {
		// 1e-10 is the tolerance passed to ToolGeom2D.compare, so parameters closer than that
		// compare as equal to the given bound.
		return ToolGeom2D.compare(param1, param2, 1e-10);
	}

}
