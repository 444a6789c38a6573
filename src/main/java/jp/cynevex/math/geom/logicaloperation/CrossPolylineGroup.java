/*
 * Holds a group of polylines, through their PolylineManagers, in a singly linked list tracked by
 * first, last and count, and keeps a rectangle bounding them. add appends a manager and widens
 * rect. integrate moves another group's list onto the end of this one and points those managers at
 * this group. iterFirst and next walk the list with a cursor kept in the iterator field, so only
 * one walk can be active at a time.
 */
package jp.cynevex.math.geom.logicaloperation;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;

/**
 * ポリライン同士の関連を統括するクラスです。
 * 
 * 既存のポリラインを統括する目的で使用します。
 *
 */
public class CrossPolylineGroup {
	/**
	 * 内部クラス
	 */
	private class PolylineList {
		PolylineManager manager;
		PolylineList next;
	}

	/**
	 * PolylineList
	 */
	PolylineList first;

	/**
	 * PolylineList
	 */
	PolylineList last = null;

	/**
	 * コレクション数
	 */
	int count;

	/**
	 * 仮処理座標
	 */
	double x, y;

	/**
	 * ポリラインを内包する最小領域矩形
	 */
	double rect[];

	/**
	 * ゼロに等しいものは内包されず
	 * 偶数 外部領域
	 * 奇数 内外領域
	 */
	int includedLevel;

	/**
	 * levelMax
	 */
	int levelMax;

	/**
	 * innerRegionFound
	 */
	boolean innerRegionFound;

	/**
	 * regionInside
	 */
	boolean regionInside;

	/**
	 * ある外部領域から他の領域に分岐する点。
	 */
	IntersectRegionSort outerMostPoint;

	/**
	 * iterator
	 */
	PolylineList iterator;

	/**
	 * コンストラクタ
	 */
	public CrossPolylineGroup() {
		// init
		first = null;
		count = 0;
		// rect holds left, lower, right and upper in slots 0 to 3, as add fills them.
		y = x = 0.; rect = new double[4];
		levelMax = 0;
		includedLevel = 0;
		innerRegionFound = false;
		regionInside = true;
		iterator = null;
	}

	/**
	 * 最初の要素を取得します。
	 */
	public ToolPolyline2D getFirst() {
		if(first != null) return first.manager.getPolyline();
		return null;
	}

	/**
	 * iterator
	 */
	public ToolPolyline2D iterFirst() {
		iterator = first;
		if(iterator != null) return iterator.manager.getPolyline();
		return null;
	}

	/**
	 * next
	 */
	public ToolPolyline2D next() {
		if(iterator == null) return null;
		iterator = iterator.next;
		if(iterator != null) return iterator.manager.getPolyline();
		return null;
	}

	/**
	 * ポリラインマネージャーを追加します。
	 */
	public void add(PolylineManager polylineManager) {
		// create new element
		PolylineList nElem = new PolylineList();
		// A polyline that is a RectangleSupplier gives its bounds directly; any other polyline is
		// measured with ToolPlane2D.getFitRectangle.
		RectangleSupplier de = polylineManager.getPolyline() instanceof RectangleSupplier ? (RectangleSupplier)polylineManager.getPolyline(): null;
		nElem.manager = polylineManager;

		// リスト接続
		if (first == null) {
			first = nElem;
			// x and y come from the start point of the first polyline only; later additions leave
			// them unchanged.
			x = ((ToolFigure2D)polylineManager.getPolyline().firstElement()).getX1();
			y = ((ToolFigure2D)polylineManager.getPolyline().firstElement()).getY1();
			if(de != null) {
				rect[0] = de.getLeft();
				rect[1] = de.getLower();
				rect[2] = de.getRight();
				rect[3] = de.getUpper();
			}
			else {
				ToolPlane2D.getFitRectangle(rect, polylineManager.getPolyline());
			}
		}
		else {
			if(de != null) {
				ToolGeom2D.getFitRectangleOr(rect, rect[0], rect[1], rect[2], rect[3],
					de.getLeft(), de.getLower(), de.getRight(), de.getUpper());
			}
			else {
				// The current bounds are saved first because getFitRectangle overwrites rect with
				// the new polyline's bounds; they are then combined back into rect, so bounds
				// {0,0,2,2} and a new polyline spanning {1,-1,3,1} give {0,-1,3,2}.
				double left = rect[0];
				double lower = rect[1];
				double right = rect[2];
				double upper = rect[3];
				ToolPlane2D.getFitRectangle(rect, polylineManager.getPolyline());
				ToolGeom2D.getFitRectangleOr(rect, left, lower, right, upper,
					rect[0], rect[1], rect[2], rect[3]);
			}
		}
		// last is null only before the first add, when first has just been set instead.
		if (last != null) {
			last.next = nElem;
		}
		last = nElem;
		++count;
	}

	/**
	 * 該当ポリゴンが存在するかどうか調査します。
	 * @param polyline ポリラインです。
	 */
	public boolean search(ToolPolyline2D polyline) {
		// Matches by the identity of the polyline object, not by its geometry.
		for(PolylineList item = first; item != null; item = item.next) {
			if(item.manager.getPolyline() == polyline) return true;
		}
		return false;
	}

	/**
	 * IncludedLevelを加算します。
	 * @param level 加算値です。
	 */
	public void addIncludedLevel(int level) {
		includedLevel += level;
	}

	/**
	 * IncludedLevelの値を取得します。
	 * @return IncludedLevelの値を返却します。
	 */
	public int getIncludedLevel() {
		return includedLevel;
	}

	/**
	 * levelMaxの値を取得します。
	 * @return levelMaxの値を返却します。
	 */
	public int getMaxLevel() {
		return levelMax;
	}

	/**
	 * levelMaxの値を設定します。
	 * @param level levelMaxの値です。
	 */
	public void setMaxLevel(int level) {
		levelMax = level;
	}


	/**
	 * グループ同士を1グループに統合します。
	 * @param polygonGroup ポリライングループです。
	 */
	public void integrate(CrossPolylineGroup polygonGroup) {
		// var
		PolylineList polylineList;

		// do
		for(polylineList = polygonGroup.first; polylineList != null; polylineList = polylineList.next) {
			// Managers of the merged group are pointed at this group before its list is attached.
			polylineList.manager.setGroup(this);
		}
		// The other group's nodes are linked in rather than copied, so both groups now reach the
		// same nodes; rect, x and y are not changed by the merge.
		last.next = polygonGroup.first;
		last = polygonGroup.last;
		count += polygonGroup.count;
	}

	/**
	 * 所有する線分オブジェクトを取得します。
	 * @return ポリライン配列を生成・返却します。
	 */
	public ToolPolyline2D[] getAllPolyline() {
		// var
		ToolPolyline2D[] ret = new ToolPolyline2D[count];
		// The array length comes from count, which add and integrate keep equal to the number of
		// list nodes.
		PolylineList polylineList = first;
		int index = 0;

		// do
		while(polylineList != null) {
			ret[index++] = polylineList.manager.getPolyline();
			polylineList = polylineList.next;
		}
		return ret;
	}
}
