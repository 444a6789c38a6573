/*
 * Finds which closed polylines lie inside which others and records the answer on annotations
 * attached to each polyline. Each public pass walks the polylines and fills the shared
 * vectorPolylines buffer with candidates from ToolGeomPolyline2D.search. It drops the polyline
 * itself as a candidate and, in the process methods, also drops members of its own crossing group.
 * Candidates then go through a bounding-box filter, and the subclass's determinate makes the
 * actual inside test. The two process methods require a PolylineManager on every polyline, tally
 * signed inclusion levels and set plane flags on it, while processOfHierarchy links each polyline
 * under its smallest enclosing one.
 */
package jp.cynevex.math.geom.logicaloperation;

import java.util.Vector;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;

public abstract class InOutChecker {
	/**
	 * Scratch list refilled by each search call for the current polylineFirst; it is cleared
	 * before every search and shared by all three passes, so its contents only hold for one outer
	 * iteration.
	 */
	Vector vectorPolylines= new Vector(10, 10);
	/**
	 * Scratch box written by ToolPlane2D.getFitRectangle in processOfHierarchy; the area formula
	 * there pairs rect[0] with rect[2] and rect[1] with rect[3].
	 */
	double[] rect= new double[4];

	/**
	 * 指定された複数の閉領域polylinesに対して、それらを比較し、内部外部の関係を判定する。
	 */
	public boolean process(ToolPolyline2DCollection polylines) {
		for (int i= 0; i < polylines.size(); i++) {
			ToolPolyline2D polylineFirst= polylines.get(i);
			PolylineManager managerFirst=
				(PolylineManager) polylineFirst.get(ToolAdditData.POLYLINE_MANAGER);
			CrossPolylineGroup groupFirst=
				managerFirst.getGroup();
			//各グループの先頭のものだけを抽出する
			if (groupFirst != null
				&& groupFirst.getFirst() != polylineFirst) {
				// A grouped polyline other than its group's first is skipped, so each crossing
				// group is tested once and its level goes to the group, not to each member.
				continue;

			}

			RectangleSupplier polylineRectangleFirst=
				(polylineFirst instanceof RectangleSupplier)
					? (RectangleSupplier) polylineFirst
					: null;
			vectorPolylines.clear();
			// Candidates may include polylineFirst itself, which the identity check below skips.
			ToolGeomPolyline2D.search(
				vectorPolylines,
				polylines,
				polylineFirst);
			for (int j= 0; j < vectorPolylines.size(); j++) {
				ToolPolyline2D polylineSecond= (ToolPolyline2D) vectorPolylines.get(j);
				if (polylineFirst == polylineSecond) {
					continue;

				}

				PolylineManager managerSecond=
					(PolylineManager) polylineSecond.get(ToolAdditData.POLYLINE_MANAGER);
				CrossPolylineGroup groupSecond= managerSecond.getGroup();
				if (groupFirst != null
					&& groupSecond != null
					&& groupFirst == groupSecond) {
					continue;

				}

				// The test below lets determinate run when either polyline lacks a
				// RectangleSupplier, or when first's box lies within second's on all four sides by
				// compareDistance; e.g. first x 2..5, y 1..3 against second x 0..6, y 0..4 passes,
				// but a first right edge of 7 against 6 skips the pair.
				RectangleSupplier polylineRectangleSecond=
					(polylineSecond instanceof RectangleSupplier)
						? (RectangleSupplier) polylineSecond
						: null;
				//※指定した領域全体よりchecked領域の方が小さい場合
				//指定したへの内部外部の判定は決して成功しないので以後の判定を行わせない
				if (polylineRectangleFirst == null
					|| polylineRectangleSecond == null
					|| (ToolGeom2D.compareDistance(
							polylineRectangleFirst.getLeft(),
							polylineRectangleSecond.getLeft())
						>= 0
						&& ToolGeom2D.compareDistance(
							polylineRectangleFirst.getRight(),
							polylineRectangleSecond.getRight())
							<= 0
						&& ToolGeom2D.compareDistance(
							polylineRectangleFirst.getLower(),
							polylineRectangleSecond.getLower())
							>= 0
						&& ToolGeom2D.compareDistance(
							polylineRectangleFirst.getUpper(),
							polylineRectangleSecond.getUpper())
							<= 0)) {
					//含まれていなければ無視する
					boolean crossFlag= determinate(polylineFirst, polylineSecond);
					if (crossFlag) {
						//囲んだ数だけ設定（内側は＋１、外側は−１）
						if (groupFirst != null) {
							// Each enclosing inside region adds +1 and each enclosing outside
							// region adds -1, so two inside containers and one outside container
							// give a level of 1.
							groupFirst.addIncludedLevel(
								managerSecond.isRegionInside()
									? 1
									: (-1));
						} else {
							managerFirst.addIncludedLevel(
								managerSecond.isRegionInside()
									? 1
									: (-1));
						}

						// The container's flag follows polylineFirst's own inside flag, not the
						// group's.
						if (managerFirst.isRegionInside()) {
							managerSecond.setIncludeInnerRegionPlane(
								true);
						} else {
							managerSecond.setIncludeOuterRegionPlane(
								true);
						}
					}
				}
			}
		}
		// Always true; results exist only in the managers and groups.
		return true;
	}

	/**
	 * polylinesFirstの各閉領域がpolylinesSecondの閉領域の内に含まれているかを判定する。
	 */
	public boolean process(
		ToolPolyline2DCollection polylinesFirst,
		ToolPolyline2DCollection polylinesSecond) {
		// Box of the current polylineFirst; when neither a group nor a RectangleSupplier sets it,
		// it keeps the previous iteration's values, but then polylineRectangleFirst is null and
		// the box test short-circuits before reading them.
		double firstLeft= 0, firstLower= 0, firstRight= 0, firstUpper= 0;
		for (int i= 0; i < polylinesFirst.size(); i++) {
			ToolPolyline2D polylineFirst= polylinesFirst.get(i);
			PolylineManager managerFirst=
				(PolylineManager) polylineFirst.get(ToolAdditData.POLYLINE_MANAGER);
			CrossPolylineGroup groupFirst=
				managerFirst.getGroup();
			//各グループの先頭のものだけを抽出する
			if (groupFirst != null
				&& groupFirst.getFirst() != polylineFirst) {
				continue;

			}

			RectangleSupplier polylineRectangleFirst=
				(polylineFirst instanceof RectangleSupplier)
					? (RectangleSupplier) polylineFirst
					: null;
			// A grouped polyline is filtered by its group's box, read from rect as left, lower,
			// right, upper, so the whole group must fit inside the candidate's box.
			if (groupFirst != null) {
				firstLeft= groupFirst.rect[0];
				firstLower= groupFirst.rect[1];
				firstRight= groupFirst.rect[2];
				firstUpper= groupFirst.rect[3];

			} else if (polylineRectangleFirst != null) {
				firstLeft= polylineRectangleFirst.getLeft();
				firstLower= polylineRectangleFirst.getLower();
				firstRight= polylineRectangleFirst.getRight();
				firstUpper= polylineRectangleFirst.getUpper();
			}
			vectorPolylines.clear();
			// Candidates come only from polylinesSecond; the identity check still matters when
			// polylineFirst also belongs to that collection.
			ToolGeomPolyline2D.search(
				vectorPolylines,
				polylinesSecond,
				polylineFirst);
			for (int j= 0; j < vectorPolylines.size(); j++) {
				ToolPolyline2D polylineSecond=
					(ToolPolyline2D) vectorPolylines.get(j);
				if (polylineFirst == polylineSecond) {
					continue;

				}

				PolylineManager managerSecond=
					(PolylineManager) polylineSecond.get(ToolAdditData.POLYLINE_MANAGER);
				CrossPolylineGroup groupSecond= managerSecond.getGroup();
				if (groupFirst != null
					&& groupSecond != null
					&& groupFirst == groupSecond) {
					continue;

				}

				RectangleSupplier polylineRectangleSecond=
					(polylineSecond instanceof RectangleSupplier)
						? (RectangleSupplier) polylineSecond
						: null;
				//※指定した領域全体よりchecked領域の方が小さい場合
				//指定したへの内部外部の判定は決して成功しないので以後の判定を行わせない
				if (polylineRectangleFirst == null
					|| polylineRectangleSecond == null
					|| (ToolGeom2D.compareDistance(
						firstLeft,
						polylineRectangleSecond.getLeft())
						>= 0
						&& ToolGeom2D.compareDistance(
							firstRight,
							polylineRectangleSecond.getRight())
							<= 0
						&& ToolGeom2D.compareDistance(
							firstLower,
							polylineRectangleSecond.getLower())
							>= 0
						&& ToolGeom2D.compareDistance(
							firstUpper,
							polylineRectangleSecond.getUpper())
							<= 0)) {
					//以降はprocessと同じ処理
					boolean crossFlag=
						determinate(polylineFirst, polylineSecond);
					if (crossFlag) {
						//囲んだ数だけ設定（内側は＋１、外側は−１）
						if (groupFirst != null) {
							groupFirst.addIncludedLevel(
								managerSecond.isRegionInside()
									? 1
									: (-1));
						} else {
							managerFirst.addIncludedLevel(
								managerSecond.isRegionInside()
									? 1
									: (-1));
						}

						if (managerFirst.isRegionInside()) {
							managerSecond.setIncludeInnerRegionPlane(true);
						} else {
							managerSecond.setIncludeOuterRegionPlane(true);
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * 各閉領域を、それを含む閉領域のうち外接矩形の面積が最小のものの子として階層構造を作る
	 */
	public boolean processOfHierarchy(ToolPolyline2DCollection polylines) {
		// Unlike process, crossing groups are ignored here: every polyline gets its own parent
		// search.
		for (int i= 0; i < polylines.size(); i++) {
			ToolPolyline2D polylineFirst= polylines.get(i);
			// A HierarchyStructure is created on first sight, whether the polyline appears as
			// first or as a candidate, and is stored on it, so each polyline keeps one node across
			// the pass.
			HierarchyStructure structFirst=
				(HierarchyStructure) polylineFirst.get(4098);
			if (structFirst == null) {
				structFirst= new HierarchyStructure(polylineFirst);
				polylineFirst.put(structFirst);
			}
			RectangleSupplier polylineRectangleFirst=
				(polylineFirst instanceof RectangleSupplier)
					? (RectangleSupplier) polylineFirst
					: null;

			vectorPolylines.clear();
			ToolGeomPolyline2D.search(
				vectorPolylines,
				polylines,
				polylineFirst);
			// Starting from Double.MAX_VALUE lets any container win; the strict < below keeps the
			// earlier candidate on ties, and with container boxes of area 12 and 4 the area-4 one
			// becomes the parent.
			double dMinArea= Double.MAX_VALUE;
			HierarchyStructure structMin= null;
			for (int j= 0; j < vectorPolylines.size(); j++) {
				ToolPolyline2D polylineSecond=
					(ToolPolyline2D) vectorPolylines.get(j);
				if (polylineFirst == polylineSecond) {
					continue;

				}

				HierarchyStructure structSecond=
					(HierarchyStructure) polylineSecond.get(4098);
				if (structSecond == null) {
					structSecond= new HierarchyStructure(polylineSecond);
					polylineSecond.put(structSecond);
				}

				RectangleSupplier polylineRectangleSecond=
					(polylineSecond instanceof RectangleSupplier)
						? (RectangleSupplier) polylineSecond
						: null;
				//※指定した領域全体よりchecked領域の方が小さい場合
				//指定したへの内部外部の判定は決して成功しないので以後の判定を行わせない
				if (polylineRectangleFirst == null
					|| polylineRectangleSecond == null
					|| (ToolGeom2D.compareDistance(
							polylineRectangleFirst.getLeft(),
							polylineRectangleSecond.getLeft())
						>= 0
						&& ToolGeom2D.compareDistance(
							polylineRectangleFirst.getRight(),
							polylineRectangleSecond.getRight())
							<= 0
						&& ToolGeom2D.compareDistance(
							polylineRectangleFirst.getLower(),
							polylineRectangleSecond.getLower())
							>= 0
						&& ToolGeom2D.compareDistance(
							polylineRectangleFirst.getUpper(),
							polylineRectangleSecond.getUpper())
							<= 0)) {
					//含まれていなければ無視する
					boolean crossFlag= determinate(polylineFirst, polylineSecond);
					if (crossFlag) {
						double dArea;
						if (polylineRectangleSecond != null) {
							dArea=
								(polylineRectangleSecond.getUpper()
									- polylineRectangleSecond.getLower())
									* (polylineRectangleSecond.getRight()
										- polylineRectangleSecond.getLeft());

						} else {
							// Only a candidate without a RectangleSupplier reaches here; e.g. rect
							// {0, 0, 3, 2} gives (3 - 0) * (2 - 0) = 6.
							ToolPlane2D.getFitRectangle(rect, polylineSecond);
							dArea=
								(rect[2] - rect[0]) * (rect[3] - rect[1]);
						}
						if (dArea < dMinArea) {
							dMinArea= dArea;
							structMin= structSecond;
						}
					}
				}
			}
			// A polyline that no candidate contains gets no parent and remains a root.
			if (structMin != null) {
				structMin.addChild(structFirst);
			}
		}
		return true;
	}

	/**
	 * 内外の判定のみ（指定されたポリラインpolylineFirstが,polylineSecondの内に含まれているかいないか）
	 * 実際の内外判定処理に関しては派生クラスへ委譲するためここでは行わない
	 */
	public abstract boolean determinate(
		ToolPolyline2D polylineFirst,
		ToolPolyline2D polylineSecond);
}
