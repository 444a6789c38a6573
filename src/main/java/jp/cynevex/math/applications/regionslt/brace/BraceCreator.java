/*
 * Adds lines inside the polyline of scaledBase whose region is 3, growing the caller's line and
 * point Vectors in place. execute hands off to execute2, which first runs fillUpExcessLimit on a
 * radius offset of that polyline. It then walks the polyline edge by edge: it finds the widest
 * covered span beside the edge (getDispositionArea, getLongestLineInArea), fits that span to the
 * existing lines (adjustLines), and places lines through fillUpArea and putPermutatedPoints.
 * Segments built by putPermutatedPoints pass through putNewLine, which drops crossed or duplicate
 * segments and registers their endpoints through putNewPoint. One BinarySort is passed down the
 * call chain; each query fills it, reads it with getAllNode and empties it with clearNodes, so
 * results from one query never carry into the next.
 */
package jp.cynevex.math.applications.regionslt.brace;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.applications.regionslt.Line;
import jp.cynevex.math.applications.regionslt.Point;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.ToolJudge2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolLine2D;
import jp.cynevex.math.geom.datapassing.ToolPoint2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolClip2D;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.geom.offset.ToolOffset2D;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
 * Holds no fields of its own; all state lives in the Vectors and the BinarySort passed between the
 * methods. comp, createSortOf*, Comp, Coordinate and checkCrossed come from CRBasicFunc or its
 * package.
 */
public class BraceCreator extends CRBasicFunc {
	/**
	 * Passes every argument unchanged to execute2 and returns its result: false when scaledBase
	 * has no region-3 polyline, true otherwise.
	 */
	public boolean execute(Vector lines, Vector points, ToolPolyline2DCollection scaledBase, Vector new_lines, Vector new_points,
			double radius, double cornerRadius) throws AlgebraException {
		return execute2(lines, points, scaledBase, new_lines, new_points, radius, cornerRadius);
	}

	/**
	 * lines and points are the existing geometry, and new lines and points are appended to them.
	 * new_lines and new_points are read as further sources of candidate coordinates.
	 */
	public boolean execute2(Vector lines, Vector points, ToolPolyline2DCollection scaledBase, Vector new_lines, Vector new_points,
		double radius, double cornerRadius) throws AlgebraException {
		
		ToolPolylineCollection base = new ToolPolylineCollection();
		ToolPolyline2D checkArea = null;

		// 飽和ライン長
		double saturatedLength = 900;

		ToolFigure2D donotEvenLongLine = null;
		ToolFigure2D donotEvenFaceLine = null;

		double longestFaceLineLength = 0;
		double longestFaceLine = 0;

		// Shared output buffer of the per-edge search: getLongestLineInArea writes a segment into
		// it as x1, y1, x2, y2, and adjustLines may then move either end to an intersection.
		double al[] = new double[4];

		// 片付け幅
		double kataduke = 0.1;
		// 部分的な重なりの許容幅
		double thresholdCorner = 10;
		// 対象とする線分の最小長さ
		double thresholdEdge = 20;

		// Only the first polyline with region 3 is used; any later one is ignored.
		for (int j = 0; j < scaledBase.size(); j++){
			ToolPolyline2D tmpPolyline = scaledBase.get(j);
			if (tmpPolyline.getRegion() == 3){
				checkArea = tmpPolyline;
				break;
			}
		}
		if(checkArea==null) return false;
		
		// dir == 1 picks the left side for the strip built by getDispositionArea, so the strip
		// falls on the side that getDirection reports for the polyline.
		int dir = ToolPlane2D.getDirection(checkArea);
		
		// Reused for every candidate query below. Each use has to end with clearNodes, because the
		// next createSortOf* call adds to whatever nodes are still held.
		BinarySort lineSort  = new BinarySort(new Comp());
		Vector    lineCand  = new Vector(10, 10);
		Vector    lineCand2 = new Vector(10, 10);

		// Runs before the per-edge pass, so the lines and points it adds are already visible to
		// the per-edge searches. Its boolean result is ignored here.
		fillUpExcessLimit(lines, points, scaledBase, new_lines, new_points, radius, cornerRadius);

		// Walks the original edges through getNext until null. For each edge the search strip is
		// widened by kataduke (radius + 0.1); thresholdCorner becomes the overlap tolerance and
		// thresholdEdge becomes the minimum line length.
		for (ToolFigure2D mime = (ToolFigure2D) checkArea.firstElement(); 
		     mime != null; 
		     mime = (ToolFigure2D) mime.getNext()){

			// 最大長さの線分を2点だけ抽出する
			getLongestLineInArea(al, new_lines, null, points, new_points,
					getDispositionArea(mime, radius + kataduke, (dir == 1)), mime,
					radius, thresholdCorner, thresholdEdge);
			// 重なっている部分があるなら短くする
			adjustLines(lines, points, new_points, al, radius);

			// Closes the ring: the first edge's previous is the last element, and the last edge's
			// next is the first element.
			ToolFigure2D previousLine = (mime.getPrev() != null) ? (ToolFigure2D) mime.getPrev() : (ToolFigure2D) checkArea
					.lastElement();
			ToolFigure2D nextLine = (mime.getNext() != null) ? (ToolFigure2D) mime.getNext() : (ToolFigure2D) checkArea
					.firstElement();

			// Only two cases are handled: Y equal with X different (horizontal) and X equal with Y
			// different (vertical). Slanted and zero-length edges fall through and add nothing.
			int comp1X = comp(mime.getX1(), mime.getX2());
			int comp1Y = comp(mime.getY1(), mime.getY2());
			double currentLength = ToolGeomFigure2D.getLength(mime);
			// The candidates come from both point sets along the found segment al rather than
			// along the edge itself. The two sets share one sort, so lineCand holds their merged
			// order.
			createSortOfPoints(lineSort, new_points, al[0], al[1], al[2], al[3]);
			createSortOfPoints(lineSort, points, al[0], al[1], al[2], al[3]);
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();
			if ((comp1X != 0) && (comp1Y == 0)){
				// 水平線
				if (lineCand.size() < 4){
					// With fewer than four candidates along the span, lines are laid along the
					// span itself, split at the candidates.
					putPermutatedPoints(scaledBase, lines, points, new_lines, 
							new_points, lineCand, al[0], al[1], al[2], al[3], radius, saturatedLength);
				}

				// Only spans longer than cornerRadius (e.g. 120 against 40) get cross lines.
				// isXMaximum false makes fillUpArea place vertical lines at the candidate X
				// values.
				if (comp(Math.abs(al[0] - al[2]), cornerRadius) > 0){
					// 補完するか決定
					fillUpArea(lines, points, new_lines, new_points, lineCand, scaledBase, lineSort, al[0], al[1],
							radius, saturatedLength, cornerRadius, false);
				}

				// Checks whether the horizontal edge sits between two neighbours whose Y
				// comparisons are opposite (one rising, one falling) or both zero, and whether at
				// least one neighbour exceeds cornerRadius.
				double previousLen = ToolGeomFigure2D.getLength(previousLine);
				double nextLen = ToolGeomFigure2D.getLength(nextLine);
				int previousComp = comp(previousLine.getY1(), previousLine.getY2());
				int nextComp = comp(nextLine.getY1(), nextLine.getY2());
				if ((lineCand.size() < 4) && (previousComp == -nextComp)
						&& ((comp(previousLen, cornerRadius) > 0) || (comp(nextLen, cornerRadius) > 0))){
					ToolFigure2D baseFigure;
					// On equal lengths the next edge is chosen. The candidates are then taken
					// along the chosen neighbour, so their values are Y positions.
					if (previousLen > nextLen){
						baseFigure = previousLine;
						createSortOfPoints(lineSort, new_points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure
								.getY2());
						createSortOfPoints(lineSort, points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure.getY2());
					} else {
						baseFigure = nextLine;
						createSortOfPoints(lineSort, new_points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure
								.getY2());
						createSortOfPoints(lineSort, points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure.getY2());
					}
					lineCand2.clear();
					lineSort.getAllNode(lineCand2);
					lineSort.clearNodes();
					// isXMaximum true makes fillUpArea place horizontal lines at these Y values,
					// spanning the width of scaledBase.
					if (lineCand2.size() > 0){
						fillUpArea(lines, points, new_lines, new_points, lineCand2, scaledBase, lineSort, al[0], al[1],
								radius, saturatedLength, cornerRadius, true);
					}
				}

			} else if ((comp1X == 0) && (comp1Y != 0)){
				// 縦線
				putPermutatedPoints(scaledBase, lines, points, new_lines, new_points, lineCand,
						al[0], al[1], al[2], al[3], radius, saturatedLength);
			}
		}

		return true;
	}

	/**
	 * Builds a closed four-segment strip on one side of line, offset by radius. The strip runs
	 * line start, line end, offset end, offset start, then back to the first point. The offset
	 * ends are trimmed to where the offset meets the neighbouring edges, so the strip follows the
	 * corners.
	 */
	ToolPolyline getDispositionArea(ToolFigure2D line, double radius, boolean leftSide) throws AlgebraException {
		double[] co = new double[4];
		double[] ret = new double[4];
		int cutFlag1 = 0;
		int cutFlag2 = 0;
		ToolPolyline area = new ToolPolyline(null, 0);

		// Neighbours wrap around the parent polyline in the same way as in execute2.
		ToolFigure2D previous = (ToolFigure2D) ((line.getPrev() != null) ? line.getPrev() : line.getParent().lastElement());
		ToolFigure2D next = (ToolFigure2D) ((line.getNext() != null) ? line.getNext() : line.getParent().firstElement());

		ToolGeom2D.getOffsetOfLine(co, line.getX1(), line.getY1(), line.getX2(), line
				.getY2(), radius, leftSide);
		// If the offset line meets the previous edge, its start is snapped to that intersection.
		if (ToolGeomFigure2D.getIntersectPoints(ret, previous, co[0], co[1], co[2], co[3]) > 0){
			co[0] = ret[0];
			co[1] = ret[1];
		} else {
			// On a miss, the start is moved by -radius along the offset line and the intersection
			// is tried again from the moved point. A second miss sets cutFlag1.
			ToolGeom2D.getPointFromDistance(ret, co[0], co[1], co[2], co[3], -radius, true);
			co[0] = ret[0];
			co[1] = ret[1];
			if (ToolGeomFigure2D.getIntersectPoints(ret, previous, co[0], co[1], co[2], co[3]) > 0){
				co[0] = ret[0];
				co[1] = ret[1];
			} else {
				cutFlag1 = 1;
			}
		}

		// The end is tested with the start already updated, so both intersection tests see the
		// trimmed start.
		if (ToolGeomFigure2D.getIntersectPoints(ret, next, co[0], co[1], co[2], co[3]) > 0){
			co[2] = ret[0];
			co[3] = ret[1];
		} else {
			ToolGeom2D.getPointFromDistance(ret, co[0], co[1], co[2], co[3], -radius, false);
			co[2] = ret[0];
			co[3] = ret[1];
			if (ToolGeomFigure2D.getIntersectPoints(ret, next, co[0], co[1], co[2], co[3]) > 0){
				co[2] = ret[0];
				co[3] = ret[1];
			} else {
				// cutFlag2 records that the offset end met neither the next edge nor its moved
				// version.
				cutFlag2 = 1;
			}
		}

		ToolFigure2D appendedArea21 = area.add(1);
		// When the offset could not reach the neighbour, the strip's base corner is also moved by
		// -radius along line, so the base stays matched to the shortened offset side.
		if (cutFlag1 != 0){
			ToolGeomFigure2D.getPointFromDistance(ret, line, -radius, true);
			appendedArea21.setX1(ret[0]);
			appendedArea21.setY1(ret[1]);
		} else {
			appendedArea21.setX1(line.getX1());
			appendedArea21.setY1(line.getY1());
		}
		if (cutFlag2 != 0){
			ToolGeomFigure2D.getPointFromDistance(ret, line, -radius, false);
			appendedArea21.setX2(ret[0]);
			appendedArea21.setY2(ret[1]);
		} else {
			appendedArea21.setX2(line.getX2());
			appendedArea21.setY2(line.getY2());
		}

		// Each later add sets only its end point. The strip's vertices come from this chain of
		// ends starting at appendedArea21.
		ToolFigure2D appendedArea22 = area.add(1);
		appendedArea22.setX2(co[2]);
		appendedArea22.setY2(co[3]);

		ToolFigure2D appendedArea23 = area.add(1);
		appendedArea23.setX2(co[0]);
		appendedArea23.setY2(co[1]);

		// Closes the strip back at its first point.
		ToolFigure2D appendedArea24 = area.add(1);
		appendedArea24.setX2(area.getFirstX());
		appendedArea24.setY2(area.getFirstY());

		return area;
	}

	/**
	 * Scans the strip level by level (Y levels for a horizontal border, X levels for a vertical
	 * one) at the positions of points found inside it. At each level it measures how far points
	 * and clipped lines spread along the border. The widest spread is written to al, pulled to
	 * within radius of the border, and its ends are registered as points.
	 */
	void getLongestLineInArea(double[] al, Vector edge, Vector newEdge, Vector point, Vector newPoint,
			ToolPolyline area, ToolFigure2D border, double radius, double permitPartial, double minLineLength)
			throws AlgebraException{

		// Collects the points in area. Their levels drive the scan, and their positions seed the
		// width found at each level.
		Vector subPoints = new Vector(10, 10);
		Vector pointObj = point;
		Vector edgeObj = edge;

		double resultP1 = 0;
		double resultP2 = 0;
		double resultLineLength = 0;
		double bestSaisho = 0;
		double resultNum;

		double rsltResultP1, rsltResultP2, rsltResultNum, rsltResultLen;

		double[] ret = new double[2];

		int xy = 0; // 1:境界線が水平
		int up = 0; // 1:小さい値から走査、0:大きい値から走査
		double saisho = 0;

		// xy selects the scan axis, and up selects whether levels are visited from the smallest up
		// (1) or the largest down (0).
		xy = (comp(border.getY1(), border.getY2()) == 0) ? 1 : 0;
		up = (xy == 1) ? ((comp(border.getX1(), border.getX2()) < 0) ? 1 : 0) : ((comp(border
				.getY1(), border.getY2()) > 0) ? 1 : 0);

		// Starts from the opposite extreme so that the first qualifying point becomes the start
		// level: the minimum level when up is 1, the maximum when up is 0.
		saisho = (up == 1) ? Double.MAX_VALUE : -Double.MAX_VALUE;

		// Pass k = 0 reads point and pass k = 1 reads newPoint, so both sets feed subPoints.
		for (int k = 0; k < 2; k++){
			for (int p = 0; p < pointObj.size(); p++){
				ToolPoint2D point0 = (ToolPoint2D) pointObj.get(p);
				// Points lying level with the border itself are skipped, so the border's own
				// vertices never become scan levels.
				if ((xy == 1) && ((comp(point0.getYd(), border.getY1()) == 0) || (comp(point0.getYd(),
						border.getY2()) == 0))){
					continue;
				} else if ((xy != 1) && ((comp(point0.getXd(), border.getX1()) == 0) || (comp(point0
						.getXd(), border.getX2()) == 0))){
					continue;
				}

				// Only points that determinatePoint classes as 3 or 5 against area are kept.
				int pipInf = ToolPlane2D.determinatePoint(area, point0.getXd(), point0
						.getYd());
				if ((pipInf == 3) || (pipInf == 5)){

					subPoints.add(point0);
					// 走査の開始値を求める
					double tmp = (xy == 1) ? point0.getYd() : point0.getXd();
					// The comparison is 1 when saisho > tmp. Matching it to up keeps the lower
					// level when up is 1 and the higher (or equal) level otherwise.
					if (((comp(saisho, tmp) > 0) ? 1 : 0) == up){
						saisho = tmp;
					}
				}
			}
			// Switches the source for the second pass.
			pointObj = newPoint;
		}

		double resultSaisho, resultLen, tmp1, tmp2;
		
		// Each pass handles one level, resultSaisho, and finds the next distinct level in scan
		// direction. After the last real level saisho stays at the sentinel; the following pass
		// starts at the sentinel and breaks.
		do {
			resultSaisho = saisho;

			resultLen = 0;

			// Reset to the sentinel so that only levels strictly beyond resultSaisho can replace
			// it.
			saisho = (up == 1) ? Double.MAX_VALUE : -Double.MAX_VALUE;

			tmp1 = Double.MAX_VALUE;
			tmp2 = -Double.MAX_VALUE;
			for (int p = 0; p < subPoints.size(); p++){
				ToolPoint2D point0 = (ToolPoint2D) subPoints.get(p);

				double level = (xy == 1) ? point0.getYd() : point0.getXd();

				// Points on the current level start the span [tmp1, tmp2] along the border
				// direction.
				if (comp(resultSaisho, level) == 0){
					double pos = (xy == 1) ? point0.getXd() : point0.getYd();
					if (comp(tmp1, pos) > 0)
						tmp1 = pos;
					if (comp(tmp2, pos) < 0)
						tmp2 = pos;
				}
				// 次に走査する値を求める
				if ((((up == 1) && (comp(resultSaisho, level) < 0) && (comp(saisho, level) > 0)) || ((up != 1)
						&& (comp(resultSaisho, level) > 0) && (comp(saisho, level) < 0)))){
					// Keeps the nearest level beyond the current one: the smallest greater level
					// when scanning up, the largest smaller level when scanning down.
					saisho = level;
				}
			}
			// True when the current level is the sentinel itself, either because subPoints is
			// empty or because every level is done. With an empty subPoints, al receives zeros
			// that the clamping below pulls toward the border.
			if (resultSaisho == saisho){
				break;
			}

			// Checks edge first and then newEdge. The loop stops early when newEdge is null, as
			// execute2 passes it.
			Vector modEdge = edge;
			for (int k = 0; k < 2; k++){
				for (int p = 0; p < modEdge.size(); p++){
					ToolLine2D line0 = (ToolLine2D) modEdge.get(p);

					double lineLen = ToolGeom2D.getDistance(line0.getStartPoint().getXd(), line0.getStartPoint().getYd(), line0
							.getEndPoint().getXd(), line0.getEndPoint().getYd());
					// 長さが閾値以下なら無視
					if (comp(lineLen, minLineLength) <= 0){
						continue;
					}
					// A cheap bounding-box test rejects lines before the clip.
					if (!ToolPlane2D.checkFitRectangleIntersect(line0.getStartPoint().getXd(), line0.getStartPoint().getYd(),
						line0.getEndPoint().getXd(), line0.getEndPoint().getYd(), area.getLeft(), area.getLower(), area
								.getRight(), area.getUpper())){
						continue;
					}

					rsltResultP1 = line0.getStartPoint().getXd();
					rsltResultP2 = line0.getStartPoint().getYd();
					rsltResultNum = line0.getEndPoint().getXd();
					rsltResultLen = line0.getEndPoint().getYd();

					// A null clip means the line has no part inside area.
					double[] as = ToolClip2D.clip(area, rsltResultP1, rsltResultP2, rsltResultNum, rsltResultLen);
					if (as != null){
						rsltResultP1 = as[0];
						rsltResultP2 = as[1];
						rsltResultNum = as[2];
						rsltResultLen = as[3];
					} else {
						continue;
					}

					// clipLength is the part of the line inside the strip. It is compared with the
					// longest line lying on the level and with radius + permitPartial below.
					double clipLength = ToolGeom2D.getDistance(rsltResultP1, rsltResultP2, rsltResultNum, rsltResultLen);
 
					double sx1, sy1, sx2, sy2, cx;
					// The scan line crosses the whole bounding box of area at the current level.
					// cx is the clipped start's coordinate on the scan axis, used below to detect
					// lines lying on the level.
					if (xy == 1) {
						sx1 = area.getLeft();
						sy1 = resultSaisho;
						sx2 = area.getRight();
						sy2 = resultSaisho;
						cx  = rsltResultP2;
					}else {
						sx1 = resultSaisho;
						sy1 = area.getLower();
						sx2 = resultSaisho;
						sy2 = area.getUpper();
						cx  = rsltResultP1;
					}
					// A crossing line adds only its crossing position to the span.
					if (ToolGeom2D.getIntersectPoints(ret, sx1, sy1, sx2, sy2, rsltResultP1, rsltResultP2, rsltResultNum, rsltResultLen)) {
						if (xy == 1) {
							// The span is widened only when a crossing lies more than
							// permitPartial beyond it. For example, with tmp1 = 100 and
							// permitPartial 10, a crossing at 95 is ignored and a crossing at 85
							// sets tmp1 to 85.
							if (comp(ret[0], tmp1-permitPartial) < 0){
								tmp1 = ret[0];
							}
							if (comp(ret[0], tmp2+permitPartial) > 0) {
								tmp2 = ret[0];
							}
						} else {
							if (comp(ret[1], tmp1-permitPartial) < 0){
								tmp1 = ret[1];
							}
							if (comp(ret[1], tmp2+permitPartial) > 0){
								tmp2 = ret[1];
							}
						}
					} else {
						// Reached when the scan line does not cross the clipped line but the
						// line's start lies on the level, so the line runs along the level.
						if (comp(resultSaisho, cx) == 0) {
							if (comp(resultLen, clipLength) < 0){
								// resultLen keeps the longest line lying on this level, used by
								// the horizontal width check after the edge loop.
								resultLen = clipLength;
							}

							// 境界に近い端点は radius だけ内側へ寄せる
							if (
							(ToolGeomPolyline2D.getDistance(border.getParent(), rsltResultP1, rsltResultP2) <= 10.0)
							&&
									(clipLength > radius + permitPartial)){
								// An end within 10.0 of the border's polyline moves radius toward
								// the other end, but only when the clipped line is long enough to
								// survive the move.
								ToolGeom2D.getPointFromDistance(ret, rsltResultP1, rsltResultP2, rsltResultNum, 
										rsltResultLen, radius, true);

								rsltResultP1 = ret[0];
								rsltResultP2 = ret[1];
							}
							if (
							(ToolGeomPolyline2D.getDistance(border.getParent(), rsltResultNum, rsltResultLen) <= 10.0)
							&&
									(clipLength > radius + permitPartial)){
								ToolGeom2D.getPointFromDistance(ret, rsltResultNum, rsltResultLen, rsltResultP1, 
										rsltResultP2, radius, true);

								rsltResultNum = ret[0];
								rsltResultLen = ret[1];
							}

							// Ends that determinatePoint does not class as 3 are replaced by the
							// other end. If neither end is 3, the line adds nothing to the span.
							int pipInf1 = ToolGeomPolyline2D.determinatePoint(border.getParent(), rsltResultP1, rsltResultP2);
							int pipInf2 = ToolGeomPolyline2D.determinatePoint(border.getParent(), rsltResultNum, rsltResultLen);

							if (pipInf1 != 3){
								rsltResultP1 = rsltResultNum;
								rsltResultP2 = rsltResultLen;
							}
							if (pipInf2 != 3){
								rsltResultNum = rsltResultP1;
								rsltResultLen = rsltResultP2;
							}

							// Only lines with at least one accepted end widen the span, with the
							// same permitPartial tolerance as crossings.
							boolean enable = (pipInf1 == 3) || (pipInf2 == 3);

							if (enable){
								if (xy == 1){
									if (comp(Math.min(rsltResultP1, rsltResultNum), tmp1 - permitPartial) < 0){
										tmp1 = Math.min(rsltResultP1, rsltResultNum);
									}
									if (comp(Math.max(rsltResultP1, rsltResultNum), tmp2 + permitPartial) > 0){
										tmp2 = Math.max(rsltResultP1, rsltResultNum);
									}
								} else {
									if (comp(Math.min(rsltResultP2, rsltResultLen), tmp1 - permitPartial) < 0){
										tmp1 = Math.min(rsltResultP2, rsltResultLen);
									}
									if (comp(Math.max(rsltResultP2, rsltResultLen), tmp2 + permitPartial) > 0){
										tmp2 = Math.max(rsltResultP2, rsltResultLen);
									}
								}
							}
						}
					}
				}
				modEdge = newEdge;
				if (modEdge == null){
					break;
				}
			}
			// 水平の場合、重なる線より長い区間は採用しない
			if ((xy == 1) && (comp(tmp2 - tmp1, resultLen) > 0)){
				// For a horizontal border, a level whose span is wider than the longest line lying
				// on it is skipped. When no line lies on the level, resultLen is 0, so any
				// positive span is skipped.
				continue;
			}
			// The span replaces the best so far only when ToolJudge2D.compare, given tolerance
			// 10.0, ranks it longer. The level and both ends are kept together.
			if (ToolJudge2D.compare(resultLineLength, tmp2 - tmp1, 10.0) < 0){
				resultLineLength = tmp2 - tmp1; // 結果の長さ
				bestSaisho = resultSaisho;
				resultP1 = tmp1;
				resultP2 = tmp2;
			}
		} while (comp(resultSaisho, saisho) != 0);

		// A horizontal border gives a horizontal result at Y = bestSaisho; a vertical one gives a
		// vertical result at X = bestSaisho.
		if (xy == 1){
			al[0] = resultP1;
			al[2] = resultP2;
			al[3] = bestSaisho;
			al[1] = bestSaisho;
		} else {
			al[1] = resultP1;
			al[3] = resultP2;
			al[2] = bestSaisho;
			al[0] = bestSaisho;
		}

		// 境界線から radius 以上離れないように丸める
		resultNum = al[0] - Math.min(border.getX1(), border.getX2());
		// Each coordinate is held within radius of the border's matching extreme. For example,
		// with border X from 100 to 500, radius 30 and al[0] = 50, the offset is -50, so al[0]
		// becomes 100 - 30 = 70.
		if (comp(Math.abs(resultNum), radius) > 0){
			al[0] = Math.min(border.getX1(), border.getX2()) + ((resultNum < 0) ? -radius : radius);
		}
		resultNum = al[1] - Math.min(border.getY1(), border.getY2());
		if (comp(Math.abs(resultNum), radius) > 0){
			al[1] = Math.min(border.getY1(), border.getY2()) + ((resultNum < 0) ? -radius : radius);
		}
		resultNum = al[2] - Math.max(border.getX1(), border.getX2());
		if (comp(Math.abs(resultNum), radius) > 0){
			al[2] = Math.max(border.getX1(), border.getX2()) + ((resultNum < 0) ? -radius : radius);
		}
		resultNum = al[3] - Math.max(border.getY1(), border.getY2());
		if (comp(Math.abs(resultNum), radius) > 0){
			al[3] = Math.max(border.getY1(), border.getY2()) + ((resultNum < 0) ? -radius : radius);
		}

		// 始点、終点を登録
		putNewPoint(point, newPoint, al[0], al[1]);
		// Registers both ends into point; ends already in point or newPoint are left alone.
		putNewPoint(point, newPoint, al[2], al[3]);
	}

	/**
	 * Runs in two passes over a radius offset of the region-3 polyline. The first pass picks two
	 * edges: the longest horizontal edge, and the horizontal edge whose longer neighbour is
	 * longest. Both are filled first; the second pass then fills edge by edge along the edges
	 * themselves rather than along a searched span.
	 */
	public boolean execute_(Vector lines, Vector points, ToolPolyline2DCollection scaledBase, Vector new_lines, Vector new_points,
			double radius, double cornerRadius) throws AlgebraException {
		
		ToolPolylineCollection base = new ToolPolylineCollection();
		
		ToolPolyline2D checkArea = null;

		// 飽和ライン長
		double saturatedLength = 900;

		ToolFigure2D longestFaceLine = null;
		ToolFigure2D longestFaceLine1 = null;

		double longestLineLength = 0;
		double longestFaceLineLength = 0;

		for (int j = 0; j < scaledBase.size(); j++){
			ToolPolyline2D tmpPolyline = scaledBase.get(j);
			if (tmpPolyline.getRegion() == 3){
				checkArea = tmpPolyline;
				break;
			}
		}
		if(checkArea==null) return false;
		
		// おふせっとがいる
		int dir = ToolPlane2D.getDirection(checkArea);
		// All later work uses the first polyline of the offset, not the original boundary.
		ToolOffset2D.getPrimitiveOffsetWithExtension(base, checkArea, radius, dir == 1);

		checkArea = base.get(0);

		BinarySort lineSort  = new BinarySort(new Comp());
		Vector    lineCand  = new Vector(10, 10);
		Vector    lineCand2 = new Vector(10, 10);
		Vector    lineCand3 = new Vector(10, 10);

		for (ToolFigure2D mime = (ToolFigure2D) checkArea.firstElement(); mime != null; mime = (ToolFigure2D) mime.getNext()){
			ToolFigure2D previousLine = (mime.getPrev() != null) ? (ToolFigure2D) mime.getPrev() : (ToolFigure2D) checkArea
					.lastElement();
			ToolFigure2D nextLine = (mime.getNext() != null) ? (ToolFigure2D) mime.getNext() : (ToolFigure2D) checkArea
					.firstElement();

			int comp1X = comp(mime.getX1(), mime.getX2());
			int comp1Y = comp(mime.getY1(), mime.getY2());
			double currentLength = ToolGeomFigure2D.getLength(mime);
			createSortOfPoints(lineSort, new_points, mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2());
			createSortOfPoints(lineSort, points, mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2());
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();
			if ((comp1X != 0) && (comp1Y == 0)){
				// 水平線
				if ((comp(currentLength, cornerRadius) > 0) && (longestFaceLineLength < currentLength)){
					// The strict < keeps the earliest edge when two qualifying edges have the same
					// length.
					longestFaceLine = mime;
					longestFaceLineLength = currentLength;
				}

				double previousLen = ToolGeomFigure2D.getLength(previousLine);
				double nextLen = ToolGeomFigure2D.getLength(nextLine);
				int previousComp = comp(previousLine.getY1(), previousLine.getY2());
				int nextComp = comp(nextLine.getY1(), nextLine.getY2());
				// Uses the same neighbour test as execute2, and additionally keeps only the edge
				// whose longer neighbour beats the best found so far.
				if ((lineCand.size() < 4) && (previousComp == -nextComp)
						&& (Math.max(previousLen, nextLen) > longestLineLength)
						&& ((comp(previousLen, cornerRadius) > 0) || (comp(nextLen, cornerRadius) > 0))){
					longestFaceLine1 = mime;
					longestLineLength = Math.max(previousLen, nextLen);
				}
			}
		}

		// Fills vertical lines across the longest horizontal edge.
		if (longestFaceLine != null){

			ToolFigure2D localMime = longestFaceLine;
			createSortOfPoints(lineSort, new_points, localMime.getX1(), localMime.getY1(), localMime.getX2(), localMime
					.getY2());
			createSortOfPoints(lineSort, points, localMime.getX1(), localMime.getY1(), localMime.getX2(), localMime
					.getY2());
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();
			fillUpArea(lines, points, new_lines, new_points, lineCand, scaledBase, lineSort, localMime.getX1(), localMime
					.getY1(), radius, saturatedLength, cornerRadius, false);
		}
		// Fills horizontal lines at candidates taken along the longer neighbour of the chosen edge
		// (the next edge on a tie).
		if (longestFaceLine1 != null){
			ToolFigure2D baseFigure;
			ToolFigure2D localMime = longestFaceLine1;
			ToolFigure2D previousLine = (localMime.getPrev() != null) ? (ToolFigure2D) localMime.getPrev()
					: (ToolFigure2D) checkArea.lastElement();
			ToolFigure2D nextLine = (localMime.getNext() != null) ? (ToolFigure2D) localMime.getNext() : (ToolFigure2D) checkArea
					.firstElement();
			double previousLen = ToolGeomFigure2D.getLength(previousLine);
			double nextLen = ToolGeomFigure2D.getLength(nextLine);
			int previousComp = comp(previousLine.getY1(), previousLine.getY2());
			int nextComp = comp(nextLine.getY1(), nextLine.getY2());
			if (previousLen > nextLen){
				baseFigure = previousLine;
				createSortOfPoints(lineSort, new_points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure
						.getY2());
				createSortOfPoints(lineSort, points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure.getY2());
			} else {
				baseFigure = nextLine;
				createSortOfPoints(lineSort, new_points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure
						.getY2());
				createSortOfPoints(lineSort, points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure.getY2());
			}
			lineCand2.clear();
			lineSort.getAllNode(lineCand2);
			lineSort.clearNodes();
			fillUpArea(lines, points, new_lines, new_points, lineCand2, scaledBase, lineSort, localMime.getX1(), localMime
					.getY1(), radius, saturatedLength, cornerRadius, true);
		}

		// Repeats the execute2 per-edge steps, using the offset edge as the span to sample.
		for (ToolFigure2D mime = (ToolFigure2D) checkArea.firstElement(); mime != null; mime = (ToolFigure2D) mime.getNext()){
			ToolFigure2D previousLine = (mime.getPrev() != null) ? (ToolFigure2D) mime.getPrev() : (ToolFigure2D) checkArea
					.lastElement();
			ToolFigure2D nextLine = (mime.getNext() != null) ? (ToolFigure2D) mime.getNext() : (ToolFigure2D) checkArea
					.firstElement();

			int comp1X = comp(mime.getX1(), mime.getX2());
			int comp1Y = comp(mime.getY1(), mime.getY2());
			double currentLength = ToolGeomFigure2D.getLength(mime);
			createSortOfPoints(lineSort, new_points, mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2());
			createSortOfPoints(lineSort, points, mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2());
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();
			if ((comp1X != 0) && (comp1Y == 0)){
				// 水平線
				if (lineCand.size() < 4){
					putPermutatedPoints(scaledBase, lines, points, new_lines, new_points, lineCand,
							mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2(), radius, saturatedLength);
				}
				if ((comp(currentLength, cornerRadius) > 0)){
					// 補完するか決定
					fillUpArea(lines, points, new_lines, new_points, lineCand, scaledBase, lineSort, mime.getX1(), mime
							.getY1(), radius, saturatedLength, cornerRadius, false);
				}

				double previousLen = ToolGeomFigure2D.getLength(previousLine);
				double nextLen = ToolGeomFigure2D.getLength(nextLine);
				int previousComp = comp(previousLine.getY1(), previousLine.getY2());
				int nextComp = comp(nextLine.getY1(), nextLine.getY2());
				if ((lineCand.size() < 4) && (previousComp == -nextComp)
						&& ((comp(previousLen, cornerRadius) > 0) || (comp(nextLen, cornerRadius) > 0))){
					ToolFigure2D baseFigure;
					if (previousLen > nextLen){
						baseFigure = previousLine;
						createSortOfPoints(lineSort, new_points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure
								.getY2());
						createSortOfPoints(lineSort, points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure.getY2());
					} else {
						baseFigure = nextLine;
						createSortOfPoints(lineSort, new_points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure
								.getY2());
						createSortOfPoints(lineSort, points, baseFigure.getX1(), baseFigure.getY1(), baseFigure.getX2(), baseFigure.getY2());
					}
					lineCand2.clear();
					lineSort.getAllNode(lineCand2);
					lineSort.clearNodes();
					fillUpArea(lines, points, new_lines, new_points, lineCand2, scaledBase, lineSort, mime.getX1(), mime
							.getY1(), radius, saturatedLength, cornerRadius, true);
				}

			} else if ((comp1X == 0) && (comp1Y != 0)){
				// 縦線
				putPermutatedPoints(scaledBase, lines, points, new_lines, new_points, lineCand,
						mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2(), radius, saturatedLength);

			}
		}
		return true;
	}

	/**
	 * Gathers spans from the offset polyline and merges those that overlap. prevNext holds the X
	 * ranges of long horizontal edges; longSegment holds the Y ranges of the longer vertical
	 * neighbours. Each merged span then gets one fillUpArea call. Returns false only when no
	 * region-3 polyline exists.
	 */
	public boolean fillUpExcessLimit(Vector lines, Vector points, ToolPolyline2DCollection scaledBase, Vector new_lines, Vector new_points,
			double radius, double cornerRadius) throws AlgebraException {
		ToolPolylineCollection base = new ToolPolylineCollection();

		ToolPolyline2D checkArea = null;

		// 飽和ライン長
		double saturatedLength = 900;
		Line objEdgeLine;

		for (int j = 0; j < scaledBase.size(); j++){
			ToolPolyline2D tmpPolyline = scaledBase.get(j);
			if (tmpPolyline.getRegion() == 3){
				checkArea = tmpPolyline;
				break;
			}
		}

		if(checkArea==null) return false;
		
		// おふせっとがいる
		int dir = ToolPlane2D.getDirection(checkArea);
		ToolOffset2D.getPrimitiveOffsetWithExtension(base, checkArea, radius, dir == 1);
		// Works on the radius offset of the region-3 polyline, as execute_ does.
		checkArea = base.get(0);

		BinarySort lineSort = new BinarySort(new Comp());
		Vector lineCand = new Vector(10, 10);
		Vector prevNext = new Vector(10, 10);
		Vector longSegment = new Vector(10, 10);

		// lineCand is still gathered per edge, but here it only feeds the fewer-than-four test on
		// the neighbours.
		for (ToolFigure2D mime = (ToolFigure2D) checkArea.firstElement(); mime != null; mime = (ToolFigure2D) mime.getNext()){

			ToolFigure2D previousLine = (mime.getPrev() != null) ? (ToolFigure2D) mime.getPrev() : (ToolFigure2D) checkArea
					.lastElement();
			ToolFigure2D nextLine = (mime.getNext() != null) ? (ToolFigure2D) mime.getNext() : (ToolFigure2D) checkArea
					.firstElement();

			int comp1X = comp(mime.getX1(), mime.getX2());
			int comp1Y = comp(mime.getY1(), mime.getY2());
			double currentLength = ToolGeomFigure2D.getLength(mime);
			createSortOfPoints(lineSort, new_points, mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2());
			createSortOfPoints(lineSort, points, mime.getX1(), mime.getY1(), mime.getX2(), mime.getY2());
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();
			if ((comp1X != 0) && (comp1Y == 0)){
				// 水平線：重なる既存区間があれば広げ、なければ追加する
				if ((comp(currentLength, cornerRadius) > 0)){
					// The range is normalised so that its start is the smaller X, whatever the
					// edge's direction.
					double  targetBottom = Math.min(mime.getX1(), mime.getX2());
					double  targetTop    = Math.max(mime.getX1(), mime.getX2());
					boolean targetChoocho = false;

					// A stored range merges with the target only when they overlap by more than
					// cornerRadius / 2. With cornerRadius 20 and stored 0..100, a target 95..200
					// stays separate (90 <= 95), while 85..200 merges and widens the stored range
					// to 0..200.
					for (int n = 0; n < prevNext.size(); n++){
						objEdgeLine = (Line) prevNext.get(n);
						double bottom0 = objEdgeLine.getStartPoint().getXd();
						double top0    = objEdgeLine.getEndPoint().getXd();
						if ((comp(bottom0+cornerRadius*0.5, targetTop)    >= 0) ||
						    (comp(top0   -cornerRadius*0.5, targetBottom) <= 0)){
							// Not overlapping enough; the next stored range is tried.
							continue;
						}
						// Merging only ever widens the stored range. Its Y stays that of the edge
						// that created it, even if the merged edge has a different Y.
						if (comp(bottom0,targetBottom) > 0) { 
							objEdgeLine.setX1(targetBottom);
						}
						if (comp(top0   ,targetTop)    < 0) {
							objEdgeLine.setX2(targetTop   );
						}
						// Only the first overlapping range takes the edge, and flag counts each
						// merge into it.
						targetChoocho = true;
						objEdgeLine.flag += 1;
						break;
					}
					// Without a match the edge starts a new range at its own Y.
					if (!targetChoocho){
						objEdgeLine = new Line();
						objEdgeLine.setX1(targetBottom);
						objEdgeLine.setY1(mime.getY1());
						objEdgeLine.setX2(targetTop);
						objEdgeLine.setY2(mime.getY2());
						prevNext.add(objEdgeLine);
					}
				}

				// 候補がない且つ充分
				double previousLen = ToolGeomFigure2D.getLength(previousLine);
				double nextLen = ToolGeomFigure2D.getLength(nextLine);
				int previousComp = comp(previousLine.getY1(), previousLine.getY2());
				int nextComp = comp(nextLine.getY1(), nextLine.getY2());
				// Same neighbour test as execute2.
				if ((lineCand.size() < 4) && (previousComp == -nextComp)
						&& ((comp(previousLen, cornerRadius) > 0) || (comp(nextLen, cornerRadius) > 0))){
					double  targetBottom, targetTop;
					double  targetX;
					boolean targetChoocho = false;
					// The longer neighbour supplies the Y range; ties pick the next edge. Its X1
					// fixes the X of the vertical span.
					if (previousLen > nextLen){
						targetBottom = Math.min(previousLine.getY1(), previousLine.getY2());
						targetTop    = Math.max(previousLine.getY1(), previousLine.getY2());
						targetX      = previousLine.getX1();
					} else {
						targetBottom = Math.min(nextLine.getY1(), nextLine.getY2());
						targetTop    = Math.max(nextLine.getY1(), nextLine.getY2());
						targetX      = nextLine.getX1();
					}
					// Same overlap-and-widen rule as for prevNext, applied to Y.
					for (int n = 0; n < longSegment.size(); n++){
						objEdgeLine = (Line) longSegment.get(n);
						double bottom0 = objEdgeLine.getStartPoint().getYd();
						double top0    = objEdgeLine.getEndPoint().getYd();
						if ((comp(bottom0+cornerRadius*0.5, targetTop  ) >=0) ||
						    (comp(top0   -cornerRadius*0.5, targetBottom) <=0)){
							continue;
						}
						if (comp(bottom0,targetBottom) > 0) {
							objEdgeLine.setY1(targetBottom);
						}
						if (comp(top0   ,targetTop)    < 0) {
							objEdgeLine.setY2(targetTop   );
						}
						targetChoocho = true;
						objEdgeLine.flag += 1;
						break;
					}
					if (!targetChoocho){
						objEdgeLine = new Line();
						objEdgeLine.setX1(targetX);
						objEdgeLine.setY1(targetBottom);
						objEdgeLine.setX2(targetX);
						objEdgeLine.setY2(targetTop);
						longSegment.add(objEdgeLine);
					}
				}
			}
		}

		lineCand.clear();
		// Ranges with flag > 0 took at least one merge and gather candidates with
		// createSortOfAllPoints; unmerged ranges use createSortOfPoints.
		for (int n = 0; n < prevNext.size(); n++){
			objEdgeLine = (Line) prevNext.get(n);
			if (objEdgeLine.flag > 0){
				createSortOfAllPoints(lineSort, new_points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
				createSortOfAllPoints(lineSort, points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
			} else {
				createSortOfPoints(lineSort, new_points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
				createSortOfPoints(lineSort, points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
			}
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();

			// Vertical cross lines across each stored horizontal range.
			fillUpArea(lines, points, new_lines, new_points, lineCand, scaledBase, lineSort, objEdgeLine.getStartPoint().getXd(),
					objEdgeLine.getStartPoint().getYd(), radius, saturatedLength, cornerRadius, false);
		}
		for (int n = 0; n < longSegment.size(); n++){
			objEdgeLine = (Line) longSegment.get(n);
			if (objEdgeLine.flag > 0){
				createSortOfAllPoints(lineSort, new_points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
				createSortOfAllPoints(lineSort, points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
			} else {
				createSortOfPoints(lineSort, new_points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
				createSortOfPoints(lineSort, points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(),
						objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
			}
			lineCand.clear();
			lineSort.getAllNode(lineCand);
			lineSort.clearNodes();

			// Horizontal cross lines along each stored vertical span.
			fillUpArea(lines, points, new_lines, new_points, lineCand, scaledBase, lineSort, objEdgeLine.getStartPoint().getXd(),
					objEdgeLine.getStartPoint().getYd(), radius, saturatedLength, cornerRadius, true);
		}
		return true;
	}

	/**
	 * Places full-width or full-height lines at chosen candidate values: vertical lines at X
	 * values when isXMaximum is false, horizontal lines at Y values when it is true. x and y fix
	 * the other coordinate for the findLinesAtPoint and checkFillUpLine probes.
	 */
	void fillUpArea(Vector lines, Vector points, Vector new_lines, Vector new_points, Vector lineCand, ToolPolyline2DCollection scaledBase,
			BinarySort lineSort, double x, double y, double radius, double saturatedLength, double cornerRadius, boolean isXMaximum)
			throws AlgebraException {
		Coordinate cand = null;
		Coordinate firstCand = null;
		double dif = Double.MAX_VALUE;

		// Passed as low to putPermutatedPoints, which forwards it to createSortOfIntersect.
		double low = 52.5;
		// With no candidates nothing is placed.
		if (lineCand.size() == 0){
			return;
		}

		Coordinate c00, c01;

		// c00 is the first candidate and c01 the last.
		c00 = c01 = (Coordinate) lineCand.firstElement();
		c01 = (Coordinate) lineCand.lastElement();

		// 候補の幅が狭いときは中央寄りの1本だけ作る
		if (Math.abs(c00.value - c01.value) <= cornerRadius * 1.5){
			// Narrow case: when the candidates spread no more than 1.5 × cornerRadius, at most one
			// line is placed, near kijun, the midpoint. For example, with cornerRadius 20 and
			// candidates 100, 110, 125, the spread is 25 <= 30 and kijun is 112.5.
			double kijun = (c00.value + c01.value) / 2.0;

			// Among candidates that pass checkFillUpLine, keeps the one nearest kijun. In the
			// example, if all pass, 110 (2.5 away) wins. When the loop ends, c01 is again the last
			// candidate.
			for (int l = 0; l < lineCand.size(); l++){
				c01 = (Coordinate) lineCand.get(l);

				if (checkFillUpLine(points, new_points, scaledBase, lineSort, 
						isXMaximum ? x : c01.value, isXMaximum ? c01.value : y, radius, cornerRadius, isXMaximum)){
					if ((firstCand == null)
							|| (comp(Math.abs(c01.value - kijun), Math.abs(firstCand.value - kijun)) < 0)){
						firstCand = c01;
					}
				}
			}

			// The preferred candidate is dropped when it lies more than cornerRadius from either
			// the first or the last candidate. In the example, 10 and 15 are both within 20, so
			// 110 is kept.
			if (firstCand != null){
				if ((comp(Math.abs(c00.value - firstCand.value), cornerRadius) > 0)
						|| (comp(Math.abs(c01.value - firstCand.value), cornerRadius) > 0)){
					firstCand = null;
				}
			}
			// Starting from index 1: if a matching line already exists at a candidate within
			// cornerRadius of both ends, the range is taken as covered and nothing is added.
			// Otherwise the candidate nearest kijun becomes the fallback.
			for (int l = 1; (l < lineCand.size()); l++){
				Coordinate target = (Coordinate) lineCand.get(l);
				if (isXMaximum
						&& (findLinesAtPoint(lines, x, target.value, true))){
					if ((comp(Math.abs(c00.value - target.value), cornerRadius) <= 0)
							&& (comp(Math.abs(target.value - c01.value), cornerRadius) <= 0)){
						return;
					}
				} else if (!isXMaximum
						&& (findLinesAtPoint(lines, target.value, y, false))){
					if ((comp(Math.abs(c00.value - target.value), cornerRadius) <= 0)
							&& (comp(Math.abs(target.value - c01.value), cornerRadius) <= 0)){
						return;
					}
				} else if (Math.abs(target.value - kijun) < dif){
					dif = Math.abs(target.value - kijun);
					cand = target;
				}
			}
			// A candidate that passed checkFillUpLine wins over the fallback.
			if (firstCand != null){
				cand = firstCand;
			}
			if (cand == null){
				return;
			}
			// The line spans the whole of scaledBase; putPermutatedPoints then trims it to the
			// candidates found along it.
			if (!isXMaximum){
				putPermutatedPoints(scaledBase, lines, points, new_lines, new_points,
						lineSort, cand.value, scaledBase.getLower(), cand.value, scaledBase.getUpper(), low, radius,
						saturatedLength);
			} else {
				putPermutatedPoints(scaledBase, lines, points, new_lines, new_points,
						lineSort, scaledBase.getLeft(), cand.value, scaledBase.getRight(), cand.value, low, 
						radius, saturatedLength);
			}
			return;
		}

		// Wide case: candidates are walked in runs that end at the next candidate already carrying
		// a matching line. Within a run, a line goes at the candidate just before each one lying
		// more than cornerRadius past c00.
		for (int r = 0; r < lineCand.size();){
			int rNxt;
			// rNxt stops at the first candidate with an existing line, or at the end of the list.
			for (rNxt = r + 1; rNxt < lineCand.size(); rNxt++){
				cand = (Coordinate) lineCand.get(rNxt);
				if (
					(
					 isXMaximum
					  &&
					  (findLinesAtPoint(lines, x, cand.value, true)))
					||
					 (!isXMaximum
					  && 
					  (findLinesAtPoint(lines, cand.value, y, false)))){
					break;
				}
			}
			for (r++; (r <= rNxt) && (r < lineCand.size()); r++){
				// Trace with cornerRadius 20, candidates 0, 10, 25, 40 and no existing lines: 10
				// is skipped, 25 is 25 past 0 so a line goes at 10, and 40 is 30 past 10 so a line
				// goes at 25.
				if (comp(((Coordinate) lineCand.get(r)).value - c00.value, cornerRadius) <= 0){
					continue;
				}
				// c00 moves to the candidate where a line was placed, so the next gap is measured
				// from there.
				c00 = (Coordinate) lineCand.get(r - 1);

				if (!isXMaximum){
					putPermutatedPoints(scaledBase, lines, points, new_lines, new_points, 
							lineSort, c00.value, scaledBase.getLower(), c00.value, scaledBase.getUpper(), low, radius,
							saturatedLength);
				} else {
					putPermutatedPoints(scaledBase, lines, points, new_lines, new_points, 
							lineSort, scaledBase.getLeft(), c00.value, scaledBase.getRight(), c00.value, low, radius,
							saturatedLength);
				}
			}
			// The next run measures from the candidate where the search stopped.
			c00 = cand;
		}
	}

	/**
	 * Trims the span to the candidates found along it, then splits it into pieces. Candidates come
	 * from both point sets and from crossings with new_lines. Returns false when none are found.
	 */
	boolean putPermutatedPoints(ToolPolyline2DCollection scaledBase, Vector lines, Vector points, Vector new_lines, Vector new_points, BinarySort lineSort,
			double x1, double y1, double x2, double y2, double low, double radius, double saturatedLength)
			throws AlgebraException {
		Vector selectionLength = new Vector(10, 10);

		createSortOfPoints(lineSort, new_points, x1, y1, x2, y2);
		createSortOfPoints(lineSort, points, x1, y1, x2, y2);
		createSortOfIntersect(lineSort, new_lines, x1, y1, x2, y2, low);
		selectionLength.clear();
		lineSort.getAllNode(selectionLength);
		lineSort.clearNodes();
		// With no candidate along the span nothing is placed.
		if (selectionLength.size() == 0){
			return false;
		}

		Coordinate firstc0 = (Coordinate) selectionLength.get(0);
		Coordinate firstc1 = (Coordinate) selectionLength.get(selectionLength.size() - 1);
		// A vertical span takes its Y ends from the first and last candidate, a horizontal one its
		// X ends. A slanted span keeps its given ends.
		if (comp(x1, x2) == 0){
			y1 = firstc0.value;
			y2 = firstc1.value;
		} else if (comp(y1, y2) == 0){
			x1 = firstc0.value;
			x2 = firstc1.value;
		}

		// The same candidates become the split points.
		return putPermutatedPoints(scaledBase, lines, points, new_lines, new_points, selectionLength, x1, y1, x2, y2, radius,
				saturatedLength);
	}

	/**
	 * Cuts the span at the candidates into pieces and sends each through putNewLine. A new piece
	 * is cut when the next candidate would take it past saturatedLength. Returns true only when
	 * every step cut a piece, and false once any step extended one.
	 */
	boolean putPermutatedPoints(ToolPolyline2DCollection scaledBase, Vector lines, Vector points, Vector new_lines, Vector new_points,
			Vector selectionLength, double x1, double y1, double x2, double y2, double radius, double saturatedLength) throws AlgebraException {
		boolean selectResultLen = true;

		if (selectionLength.size() == 0){
			return false;
		}

		// fwdX1,fwdY1: 線分の始点、fwdX2,fwdY2: 線分の終点、posX,posY: 現在の候補点
		double fwdX1, fwdY1, fwdX2, fwdY2, posX, posY;

		// Starts from the smaller corner and assumes the candidates run upward from it.
		fwdX1 = fwdX2 = posX = Math.min(x1, x2);
		fwdY1 = fwdY2 = posY = Math.min(y1, y2);

		boolean onceMore = true;

		double line_len = 0;
		// Runs over every candidate plus one final step to the larger corner. A retried candidate
		// adds another step.
		for (int i = 0; (onceMore == true) || (i < selectionLength.size()); i++){
			// Only the moving coordinate is taken from the candidate; the other stays on the span.
			if (i < selectionLength.size()){
				Coordinate pos = (Coordinate) selectionLength.get(i);
				
				if (comp(x1, x2) == 0) {
					posY = pos.value;
				} else {
					posX = pos.value;
				}
			} else {
				// The final step targets the larger corner and clears onceMore, so this step
				// always cuts the last piece.
				onceMore = false;
				posX = Math.max(x1, x2);
				posY = Math.max(y1, y2);
			}
			// Distance from the start of the current piece to the candidate, along the moving
			// axis.
			if (comp(x1, x2) == 0){
				line_len = Math.abs(posY - fwdY1);
			} else {
				line_len = Math.abs(posX - fwdX1);
			}

			// lengthSub is the length built so far in the current piece; zero means the piece has
			// not grown yet.
			double lengthSub = ToolGeom2D.getDistance(fwdX1, fwdY1, fwdX2, fwdY2);
			// Worked example with saturatedLength 900, span 0..2000 and candidates 0, 500, 1000,
			// 1500. The pieces cut are 0–500, 500–1000 and 1000–2000, and the result is false
			// because pieces were extended along the way.
			if ((comp(line_len, saturatedLength) < 0) && (onceMore == true || (comp(lengthSub, 0.0) == 0))){
				// 飽和長に満たないので終点だけ延ばす
				if (comp(x1, x2) == 0){
					fwdY2 = posY;
				} else {
					fwdX2 = posX;
				}
				selectResultLen = false;
			} else {
				// 飽和長を超える場合は手前までの線分を作り、候補点を再評価する
				if ((onceMore == true) && (comp(lengthSub, 0.0) > 0) && (comp(line_len, saturatedLength) > 0)){
					// Cuts the piece before this candidate and retries the candidate from the new
					// start. The lengthSub > 0 test stops repeated retries when one gap alone
					// exceeds saturatedLength; such a gap is cut as a single piece.
					i--;
				} else if (comp(x1, x2) == 0){
					fwdY2 = posY;
				} else {
					fwdX2 = posX;
				}
				// The piece ends at the last accepted candidate and is offered to putNewLine,
				// which may reject it.
				Line sendLine = new Line();
				sendLine.setX1(fwdX1);
				sendLine.setY1(fwdY1);
				sendLine.setX2(fwdX2);
				sendLine.setY2(fwdY2);
				putNewLine(scaledBase, lines, points, new_lines, new_points, radius, sendLine);

				// The next piece starts where this one ended, whether or not putNewLine kept it.
				fwdX1 = fwdX2;
				fwdY1 = fwdY2;
			}
		}
		// false as soon as any step extended a piece instead of cutting it.
		return selectResultLen;
	}

	/**
	 * Adds one segment unless checkCrossed rejects it against scaledBase. Returns false on
	 * rejection; otherwise returns true and registers both endpoints.
	 */
	boolean putNewLine(ToolPolyline2DCollection scaledBase, Vector lines, Vector points, Vector new_lines, Vector new_points, double radius, ToolLine2D objEdgeLine)
			throws AlgebraException {
		
		boolean flag = false;
		int foundF = 0;
		// A rejected segment adds neither a line nor any points.
		if (checkCrossed(scaledBase, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd(), objEdgeLine
				.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd(), false)){
			return flag;
		}

		ToolLine2D line;

		// A line with the same ends in either order counts as a duplicate, and lines is left
		// unchanged.
		for (int i = 0; i < lines.size(); i++){
			line = (ToolLine2D) lines.get(i);
			if (comp(objEdgeLine.getStartPoint().getXd(), line.getStartPoint().getXd()) == 0
					&& comp(objEdgeLine.getStartPoint().getYd(), line.getStartPoint().getYd()) == 0
					&& comp(objEdgeLine.getEndPoint().getXd(), line.getEndPoint().getXd()) == 0 && comp(objEdgeLine.getEndPoint()
							.getYd(), line.getEndPoint().getYd()) == 0){
				foundF = 1;
				break;
			} else if (comp(objEdgeLine.getStartPoint().getXd(), line.getEndPoint().getXd()) == 0
					&& comp(objEdgeLine.getStartPoint().getYd(), line.getEndPoint().getYd()) == 0
					&& comp(objEdgeLine.getEndPoint().getXd(), line.getStartPoint().getXd()) == 0 && comp(objEdgeLine.getEndPoint()
							.getYd(), line.getStartPoint().getYd()) == 0){
				foundF = 1;
				break;
			}
		}
		if (foundF == 0){
			lines.add(objEdgeLine);
		}
		// Endpoints are registered even for a duplicate line; putNewPoint ignores those already
		// known.
		putNewPoint(points, new_points, objEdgeLine.getStartPoint().getXd(), objEdgeLine.getStartPoint().getYd());
		putNewPoint(points, new_points, objEdgeLine.getEndPoint().getXd(), objEdgeLine.getEndPoint().getYd());
		flag = true;
		return flag;
	}

	/**
	 * Returns true when (x, y) already appears in points or new_points, checked with comp on each
	 * coordinate. Otherwise a new Point is appended to points only, and false is returned.
	 */
	boolean putNewPoint(Vector points, Vector new_points, double x, double y) throws AlgebraException {
		boolean ret = false;

		ToolPoint2D obj;

		for (int i = 0; i < points.size(); i++){
			obj = (ToolPoint2D) points.get(i);
			if ((comp(x, obj.getXd()) == 0) && (comp(y, obj.getYd()) == 0)){
				ret = true;
				break;
			}
		}
		// new_points is searched only if points has no match.
		if (!ret){
			for (int i = 0; i < new_points.size(); i++){
				obj = (ToolPoint2D) new_points.get(i);
				if ((comp(x, obj.getXd()) == 0) && (comp(y, obj.getYd()) == 0)){
					ret = true;
					break;
				}
			}
		}

		if (!ret){
			Point newObj = new Point();
			newObj.setX(x);
			newObj.setY(y);
			points.add(newObj);
		}
		return ret;
	}

	// b が true なら水平線、false なら垂直線の上に点があるか調べる
	boolean findLinesAtPoint(Vector edge, double x, double y, boolean b) {
		// Returns on the first line that contains the point and has the requested orientation.
		// Slanted lines never match.
		ToolLine2D forward;
		for (int i = 0; i < edge.size(); i++){
			forward = (ToolLine2D) edge.get(i);
			if (ToolGeom2D.checkPointOn(x, y, forward.getStartPoint().getXd(), forward.getStartPoint().getYd(), forward.getEndPoint().getXd(), forward.getEndPoint().getYd())){
				if ((b) && (comp(forward.getStartPoint().getYd(), forward.getEndPoint().getYd()) == 0)){
					return true;
				} else if ((!b) && (comp(forward.getStartPoint().getXd(), forward.getEndPoint().getXd()) == 0)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fits the segment forward1 (al in execute2) to the lines in edge. Where the two cross
	 * strictly inside both, each is cut back to the crossing. An end of forward1 left touching no
	 * line may then be joined by a bridging line from checkDistance.
	 */
	boolean adjustLines(Vector edge, Vector point, Vector new_point, double[] forward1, double delta) throws AlgebraException {
		Line forward = null;
		boolean flag1 = false;
		boolean flag2 = false;
		boolean flag3 = false;
		boolean flag4 = false;
		boolean flag1x = false;
		boolean flag2x = false;

		ToolPoint2D obj1, obj2;
		double data320;
		double data330;
		double[] ret34 = new double[4];

		// forward1 is changed inside this loop, so later lines are tested against the already
		// shortened segment.
		for (int i = 0; i < edge.size(); i++){
			forward = (Line) edge.get(i);
			flag1 = false;
			flag2 = false;

			if (ToolGeom2D.getIntersectPoints(ret34, forward1[0], forward1[1], forward1[2], forward1[3], forward.getStartPoint().getXd(), forward.getStartPoint()
					.getYd(), forward.getEndPoint().getXd(), forward.getEndPoint().getYd())){
				// data320 locates the crossing along forward1 and data330 along the edge line.
				data320 = ToolGeom2D.getParameter(ret34[0], ret34[1], forward1[0], forward1[1], forward1[2], forward1[3]);
				data330 = ToolGeom2D.getParameter(ret34[0], ret34[1], forward.getStartPoint().getXd(), forward.getStartPoint().getYd(), forward.getEndPoint().getXd(), forward.getEndPoint()
					.getYd());

				// 両方の線分の内側で交わるなら、近い側の端点を交点に合わせる
				if ((comp(data320, 0) > 0) && (comp(data320, 1) < 0) && (comp(data330, 0) > 0)
						&& (comp(data330, 1) < 0)){
					// The end nearer the crossing moves: a parameter below 0.5 moves the start,
					// otherwise the end. For example, a crossing at 0.3 of forward1 moves its
					// start there.
					if (data320 < 0.5){
						forward1[0] = ret34[0];
						forward1[1] = ret34[1];
					} else {
						forward1[2] = ret34[0];
						forward1[3] = ret34[1];
					}
					flag1 = true;
					if (data330 < 0.5){
						forward.setX1(ret34[0]);
						forward.setY1(ret34[1]);
					} else {
						forward.setX2(ret34[0]);
						forward.setY2(ret34[1]);
					}
					flag2 = true;
				}

				// A crossing that reshaped both segments becomes a registered point.
				if ((flag1 == true) && (flag2 == true)){
					putNewPoint(point, new_point, ret34[0], ret34[1]);
				}
			}
			// flag1x and flag2x mark whether the start and end of forward1 already coincide with
			// an end of some line. Marked ends skip the search for a bridging line.
			if ((ToolGeom2D.equalPoints(forward1[0], forward1[1], forward.getStartPoint().getXd(), forward.getStartPoint().getYd()))
				|| (ToolGeom2D.equalPoints(forward1[0], forward1[1], forward.getEndPoint().getXd(), forward.getEndPoint().getYd()))){
					flag1x = true;
			}
			if ((ToolGeom2D.equalPoints(forward1[2], forward1[3], forward.getStartPoint().getXd(), forward.getStartPoint().getYd()))
				|| (ToolGeom2D.equalPoints(forward1[2], forward1[3], forward.getEndPoint().getXd(), forward.getEndPoint().getYd()))){
					flag2x = true;
			}
		}

		// edge.size() is read again on every pass, so lines added here by checkDistance are
		// examined too.
		for (int i = 0; i < edge.size(); i++){
			forward = (Line) edge.get(i);
			obj1 = forward.getStartPoint();
			obj2 = forward.getEndPoint();

			// Stops once both ends are attached.
			if ((flag1x == true) && (flag2x == true)){
				break;
			}
			if (!flag1x){
				// 始点側のチェック
				flag3 = false;
				flag4 = false;

				// Four pairings are tried in order, and the first success attaches the start: the
				// start against the line from either end, then either end of the line against
				// forward1.
				if (checkDistance(edge, forward1[0], forward1[1], obj1.getXd(), obj1.getYd(), obj2.getXd(),
						obj2.getYd(), delta)){
					flag3 = true;
				} else if (checkDistance(edge, forward1[0], forward1[1], obj2.getXd(), obj2.getYd(), obj1
						.getXd(), obj1.getYd(), delta)){
					flag3 = true;
				} else if (checkDistance(edge, obj1.getXd(), obj1.getYd(), forward1[0], forward1[1], forward1[2],
						forward1[3], delta)){
					flag3 = true;
				} else if (checkDistance(edge, obj2.getXd(), obj2.getYd(), forward1[0], forward1[1], forward1[2],
						forward1[3], delta)){
					flag3 = true;
				}
				if (flag3 == true){
					flag1x = true;
				}
			}
			if (!flag2x){
				// 終点側のチェック
				flag3 = false;
				flag4 = false;

				// Same four pairings for the end of forward1.
				if (checkDistance(edge, forward1[2], forward1[3], obj1.getXd(), obj1.getYd(), obj2.getXd(),
						obj2.getYd(), delta)){
					flag4 = true;
				} else if (checkDistance(edge, forward1[2], forward1[3], obj2.getXd(), obj2.getYd(), obj1
						.getXd(), obj1.getYd(), delta)){
					flag4 = true;
				} else if (checkDistance(edge, obj1.getXd(), obj1.getYd(), forward1[2], forward1[3],
						forward1[0], forward1[1], delta)){
					flag4 = true;
				} else if (checkDistance(edge, obj2.getXd(), obj2.getYd(), forward1[2], forward1[3],
						forward1[0], forward1[1], delta)){
					flag4 = true;
				}
				if (flag4 == true){
					flag2x = true;
				}
			}
		}
		return flag1 || flag2;
	}

	/**
	 * Adds a bridging Line from (forwardX1, forwardY1) to (x, y) and returns true when three
	 * conditions hold. The point has zero distance by the six-argument getDistance. It lies within
	 * delta of the first end. And checkPointOn does not report it on the segment.
	 */
	boolean checkDistance(Vector edge, double x, double y, double forwardX1, double forwardY1, double forwardX2, double forwardY2, double delta) {
		boolean false00 = false;

		if ((comp(ToolGeom2D.getDistance(x, y, forwardX1, forwardY1, forwardX2, forwardY2), 0) == 0)
				&& (comp(ToolGeom2D.getDistance(x, y, forwardX1, forwardY1), delta) <= 0)
				&& (!ToolGeom2D.checkPointOn(x, y, forwardX1, forwardY1, forwardX2, forwardY2))){

			// The new line is appended straight to edge, without putNewLine or crossing checks.
			Line adjustLine = new Line();
			adjustLine.setX1(forwardX1);
			adjustLine.setY1(forwardY1);
			adjustLine.setX2(x);
			adjustLine.setY2(y);
			edge.add(adjustLine);
			false00 = true;
		}
		return false00;
	}

	/**
	 * Probes a full line through the candidate and checks that each place it crosses scaledBase
	 * has a point within radius. The probe is horizontal at y when isXYReverse, vertical at x
	 * otherwise. The delta parameter is not read.
	 */
	boolean checkFillUpLine(Vector edge, Vector points, ToolPolyline2DCollection scaledBase, BinarySort lineSort, 
		double x, double y, double radius, double delta, boolean isXYReverse) throws AlgebraException {
		Vector intercept = new Vector(10, 10);
		Vector horizontal = new Vector(10, 10);

		double x1, y1, x2, y2;
		double currentLen = 0;

		// The probe reaches 100 units past the bounds of scaledBase, so crossings at the outer
		// boundary are included.
		if (isXYReverse){
			x1 = scaledBase.getLeft() - 100;
			y1 = y;
			x2 = scaledBase.getRight() + 100;
			y2 = y;
		} else {
			x1 = x;
			y1 = scaledBase.getLower() - 100;
			x2 = x;
			y2 = scaledBase.getUpper() + 100;
		}

		// intercept gets the probe's crossings with scaledBase.
		createSortOfIntersect(lineSort, scaledBase, x1, y1, x2, y2, isXYReverse);
		intercept.clear();
		lineSort.getAllNode(intercept);
		lineSort.clearNodes();
		// horizontal gets the probe positions of points from both point sets.
		createSortOfPoints(lineSort, points, x1, y1, x2, y2);
		createSortOfPoints(lineSort, edge, x1, y1, x2, y2);
		horizontal.clear();
		lineSort.getAllNode(horizontal);
		lineSort.clearNodes();

		Coordinate coord1;
		Coordinate coord2;
		for (int k = 0; k < intercept.size(); k++){
			coord1 = (Coordinate) intercept.get(k);
			double tmp = Double.MAX_VALUE;
			for (int r = 0; r < horizontal.size(); r++){

				coord2 = (Coordinate) horizontal.get(r);
				currentLen = coord2.value - coord1.value;

				// Even-indexed crossings accept only points at a greater value, odd-indexed only
				// points at or below. For example, crossings 0 and 400 with points 20 and 390 give
				// distances 20 and 10.
				if (((k % 2 == 0) == (comp(currentLen, 0) > 0)) && (comp(tmp, Math.abs(currentLen)) > 0)){
					tmp = Math.abs(currentLen);
				}
			}
			// A crossing with no point on its side keeps tmp at the maximum and fails here. In the
			// example, with radius 30 both crossings pass.
			if (comp(tmp, radius) > 0){
				return false;
			}
		}
		// Also true when the probe finds no crossings at all.
		return true;
	}
}
