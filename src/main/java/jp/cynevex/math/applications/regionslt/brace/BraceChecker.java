/*
 * Checks whether brace lines cover the outline of a region. Each execute offsets every source
 * polyline: polylines tagged with region code 3 get an extending offset, and the last of these
 * becomes the brace outline. The others are offset in Y by createVerticalOffset or by the
 * extending offset. The brace outline is then walked figure by figure. A horizontal segment must
 * have a parallel chain of brace lines (findOffsetFigures), and the cross lines accepted by
 * findCompletedLines must leave no gap wider than the tolerance, both along it and along its
 * longer neighbour at a U-shaped turn. A vertical segment needs only the parallel chain.
 */
package jp.cynevex.math.applications.regionslt.brace;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolLine2D;
import jp.cynevex.math.geom.datapassing.ToolPoint2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.logicaloperation.PolygonCollector;
import jp.cynevex.math.geom.logicaloperation.ToolPlaneLogic;
import jp.cynevex.math.geom.offset.ToolOffset2D;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
  *
  * Class for brace checker.
  *
  */
public class BraceChecker extends CRBasicFunc
{
	/**
	  * 高さに関係なく隅を回り込む式のブレースのチェック.
	  *
	  * @param srcRegion		検査対象の形状
	  * @param srcBraces		形状に接するブレースの集合
	  * @param coordinates		座標列
	  * @param boundaryX1		ＸＹ境界の外側のブレースを張る間隔
	  * @param dToleranceLength	チェックの許容誤差
	  * @return					問題ありの時はfalse,問題ない時はtrue
	  * @throws AlgebraException 
	  **/
	public boolean execute(
		ToolPolyline2DCollection srcRegion, Vector srcBraces, Vector coordinates,
		double boundaryX1, double dToleranceLength)
		throws AlgebraException
	{
		// Every failed check below returns false at once, so reaching the final return means every
		// segment passed.
		boolean result = true;
		Vector coordinateList = coordinates;
		ToolPolylineCollection offsetRegion = new ToolPolylineCollection();
		ToolPolyline2D braceRegion = null;
		final double OFFSET_BIG_VALUE = 900.0;

		/* ブレースを含む線分を探し出す */
		for (int i = 0; i < srcRegion.size(); ++i) {
			ToolPolyline2D region = srcRegion.get(i);
			// The direction value picks the offset side, but the two branches test different
			// values: 1 for the extending offset and 2 for the vertical offset.
			int nDirection = ToolPlane2D.getDirection(region);

			/* オフセットを求める（延長をする） */
			if (region.getRegion() == 3) {
				ToolOffset2D.getPrimitiveOffsetWithExtension(
					offsetRegion, region, boundaryX1,
					(nDirection == 1 ? true : false));
				// The brace outline is whatever polyline is last in offsetRegion after a code-3
				// offset, so with several code-3 regions only the last one is walked.
				braceRegion = offsetRegion.get(offsetRegion.size()-1);
			}
			else {
				createVerticalOffset(offsetRegion, region, boundaryX1,
					(nDirection == 2) ? true : false);
			}
		}
		// Without any code-3 region there is no brace outline to walk, so the check fails.
		if (braceRegion == null) {
			return false;
		}

		/* 領域種別を設定する */
		for (int i = 0; i < offsetRegion.size(); ++i) {
			ToolPolyline zonePolyline = (ToolPolyline)offsetRegion.get(i);
			zonePolyline.setRegion((byte)(zonePolyline == braceRegion ? 3 : 4));
		}

		/* 座標ソート関数を用意する */
		BinarySort coorSort = new BinarySort(new Comp());
		Vector addCoorList = new Vector(10, 10);
		Vector completedLineList = new Vector(10, 10);

		// Figures are linked through getNext until null. prevZone and nextZone wrap from first to
		// last and back, so the outline is treated as closed.
		for (ToolFigure2D zone = (ToolFigure2D)braceRegion.firstElement(); zone != null; zone = (ToolFigure2D)zone.getNext()) {
			ToolFigure2D prevZone = (ToolFigure2D)(zone.getPrev() != null ? zone.getPrev() : braceRegion.lastElement());
			ToolFigure2D nextZone = (ToolFigure2D)(zone.getNext() != null ? zone.getNext() : braceRegion.firstElement());

			// The comp results are used only by sign. Equal X means vertical and equal Y means
			// horizontal. A slanted segment, or one with both ends equal, enters neither branch
			// and is passed over.
			int xDifferrence = comp(zone.getX1(), zone.getX2());
			int yDifferrence = comp(zone.getY1(), zone.getY2());
			double zoneLength = ToolGeomFigure2D.getLength(zone);

			/* 線分の交点をソートする */
			createSortOfPoints(coorSort, coordinateList,
				zone.getX1(), zone.getY1(), zone.getX2(), zone.getY2());
			// addCoorList receives this segment's sorted points. clearNodes empties the sorter
			// before the next segment.
			addCoorList.clear();
			coorSort.getAllNode(addCoorList);
			coorSort.clearNodes();

			/* 水平線 */
			if (xDifferrence != 0 && yDifferrence == 0) {
				// With fewer than four sorted points, a parallel brace chain covering the whole
				// segment is required. With four or more, this test and the corner test further
				// down are both skipped.
				if (addCoorList.size() < 4) {
					/* オフセット線が存在するかをチェック */
					if (!findOffsetFigures(srcBraces,
						zone.getX1(), zone.getY1(), zone.getX2(), zone.getY2(), 0, 0))
					{
						return false;
					}
				}

				/* 対になる線が存在するかをチェック */
				if (comp(zoneLength, dToleranceLength) > 0) {
					findCompletedLines(completedLineList, offsetRegion, srcBraces,
						zone.getX1(), zone.getY1(), zone.getX2(), zone.getY2());

					/* 完全に埋まっているかをチェック */
					double startX = Math.min(zone.getX1(), zone.getX2());

					// The extra pass where i equals the list size measures the last gap, up to the
					// segment's far end.
					for (int i = 0; i <= completedLineList.size(); ++i) {
						double targetX;
						if (i < completedLineList.size()) {
							Coordinate ct = (Coordinate)completedLineList.get(i);
							targetX = ct.value;
						}
						else {
							targetX = Math.max(zone.getX1(), zone.getX2());
						}
						if (comp(Math.abs(targetX-startX), dToleranceLength) > 0) {
							return false;
						}
						startX = targetX;
					}
					// The list is cleared so the corner scan and later segments start empty.
					completedLineList.clear();
				}

				double prevZoneLength = ToolGeomFigure2D.getLength(prevZone);
				double nextZoneLength = ToolGeomFigure2D.getLength(nextZone);
				// The corner test runs only when the neighbours change Y in opposite senses.
				// Example: prev going Y 0→10 gives -1 and next going Y 10→0 gives +1, so -1 equals
				// -(+1) and the test proceeds.
				int prevDifferrence = comp(prevZone.getY1(), prevZone.getY2());
				int nextDifferrence = comp(nextZone.getY1(), nextZone.getY2());

				/* 対の関係を調べる（回りこみがどちら側にあるかを調べる） */
				if (addCoorList.size() >= 4 || prevDifferrence != -nextDifferrence ||
					(comp(prevZoneLength, dToleranceLength) <= 0 &&
					comp(nextZoneLength, dToleranceLength) <= 0))
				{
					continue;
				}

				double fStartY, fEndY;
				// The longer neighbour is the one scanned along Y; a tie goes to nextZone.
				if (prevZoneLength > nextZoneLength) {
					findCompletedLines(completedLineList, offsetRegion, srcBraces,
						prevZone.getX1(), prevZone.getY1(), prevZone.getX2(), prevZone.getY2());
					fStartY = Math.min(prevZone.getY1(), prevZone.getY2());
					fEndY = Math.max(prevZone.getY1(), prevZone.getY2());
				}
				else {
					findCompletedLines(completedLineList, offsetRegion, srcBraces,
						nextZone.getX1(), nextZone.getY1(), nextZone.getX2(), nextZone.getY2());
					fStartY = Math.min(nextZone.getY1(), nextZone.getY2());
					fEndY = Math.max(nextZone.getY1(), nextZone.getY2());
				}

				/* 完全に埋まっているかをチェック */
				for (int i = 0; i <= completedLineList.size(); ++i) {
					double targetY;
					if (i < completedLineList.size()) {
						Coordinate ct = (Coordinate)completedLineList.get(i);
						targetY = ct.value;
					}
					else {
						targetY = fEndY;
					}
					if (comp(Math.abs(targetY-fStartY),	dToleranceLength) > 0) {
						return false;
					}
					fStartY = targetY;
				}
				completedLineList.clear();
				// continue skips the vertical test, which cannot match a horizontal segment
				// anyway.
				continue;
			}

			/* 垂直線：オフセット線が存在するかをチェック */
			if (xDifferrence == 0 && yDifferrence != 0) {
				// A vertical segment only needs a parallel brace chain. No gap scan is done for
				// it.
				if (!findOffsetFigures(srcBraces,
					zone.getX1(), zone.getY1(), zone.getX2(), zone.getY2(), 0, 0))
				{
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * 盛り込み対象の形状.
	 * @param srcRegion		検査対象の形状
	 * @param srcBraces		形状に接するブレースの集合
	 * @param coordinates	座標列
	 * @param boundaryX1	X方向の下限
	 * @param boundaryX2	X方向の上限
	 * @param boundaryY1	Y方向の下限
	 * @param boundaryY2	Y方向の上限
	 * @param dToleranceLength	チェックの許容誤差
	 * @return				問題ありの時はfalse、問題ない時はtrue
	 * @throws AlgebraException 
	 */
	public boolean execute(
		ToolPolyline2DCollection srcRegion, Vector srcBraces, Vector coordinates,
		double boundaryX1, double boundaryX2, double boundaryY1, double boundaryY2,
		double dToleranceLength)
		throws AlgebraException
	{
		// The outcome comes from status at the end. A nonzero status breaks the loop, while codes
		// 4 and 5 return at once.
		boolean result = true;
		Vector coordinateList = coordinates;
		ToolPolylineCollection offsetRegion = new ToolPolylineCollection();
		ToolPolylineCollection zoneRegion = new ToolPolylineCollection();
		ToolPolyline2D braceRegion = null;
		ToolPolyline2D intRegion = null;
		// vars[0..3] hold the possibly trimmed segment ends. vars[4..7] hold the offset line ends,
		// second point first. nVars receives the offset line, and f receives single points from
		// getPointFromDistance.
		double[] vars = new double[8];
		double[] nVars = new double[4];
		double[] f = new double[2];
		final double OFFSET_BIG_VALUE = 900.0;

		/* 領域の幅と高さを調べる */
		double width = boundaryX2 - boundaryX1;
		double height = boundaryY2 - boundaryY1;

		/* ブレースを含む線分のオフセットを求める */
		int status = 0; /* 0=正常, 1=形状なし, 2=領域外, 3=ブレースなし,
						 *  4=対の線(A)なし, 5=対の線(B)なし, 6=形状なし, 7=領域外, 8=ブレースなし */
		for (int i = 0; i < srcRegion.size(); ++i) {
			ToolPolyline2D region = srcRegion.get(i);
			int nDirection = ToolPlane2D.getDirection(region);

			/* オフセットを求める（延長をする） */
			if (region.getRegion() == 3) {
				// The same extending offset is made twice from identical arguments. One copy in
				// offsetRegion becomes the walked outline; the other in zoneRegion becomes
				// intRegion, the shape handed to findCompletedLines.
				ToolOffset2D.getPrimitiveOffsetWithExtension(
					offsetRegion, region, boundaryX1, boundaryY1,
					Math.min(boundaryX1, boundaryY1), (nDirection == 1 ? true : false));
				braceRegion = offsetRegion.get(offsetRegion.size()-1);

				/* より外側の座標をもつ形状 */
				ToolOffset2D.getPrimitiveOffsetWithExtension(
					zoneRegion, region, boundaryX1, boundaryY1,
					Math.min(boundaryX1, boundaryY1), (nDirection == 1 ? true : false));
				intRegion = zoneRegion.get(zoneRegion.size()-1);
			}
			else {
				// Non-brace polylines are offset in Y by boundaryY1 for offsetRegion. zoneRegion
				// gets an extending offset that uses the larger of boundaryX1 and boundaryY1.
				createVerticalOffset(offsetRegion, region, boundaryY1,
					(nDirection == 2) ? true : false);

				/* より外側の座標をもつ形状 */
				ToolOffset2D.getPrimitiveOffsetWithExtension(
					zoneRegion, region, boundaryX1, boundaryY1,
					Math.max(boundaryX1, boundaryY1), (nDirection == 2) ? true : false);
			}
		}
		if (braceRegion == null) {
			return false;
		}

		// Same identity tagging as in the first execute, done separately for each collection
		// against its own chosen polyline.
		for (int i = 0; i < offsetRegion.size(); ++i) {
			ToolPolyline zonePolyline = (ToolPolyline)offsetRegion.get(i);
			zonePolyline.setRegion((byte)(zonePolyline == braceRegion ? 3 : 4));
		}
		for (int i = 0; i < zoneRegion.size(); ++i) {
			ToolPolyline zonePolyline = (ToolPolyline)zoneRegion.get(i);
			zonePolyline.setRegion((byte)(zonePolyline == intRegion ? 3 : 4));
		}

		/* 参照方向 */
		int braceDir = ToolPlane2D.getDirection(braceRegion);

		/* 座標ソート関数を用意する */
		BinarySort coorSort = new BinarySort(new Comp());
		Vector addCoorList = new Vector(10, 10);
		Vector completedLineList = new Vector(10, 10);

		for (ToolFigure2D zone = (ToolFigure2D)braceRegion.firstElement(); zone != null; zone = (ToolFigure2D)zone.getNext()) {
			ToolFigure2D prevZone = (ToolFigure2D)(zone.getPrev() != null ? zone.getPrev() : braceRegion.lastElement());
			ToolFigure2D nextZone = (ToolFigure2D)(zone.getNext() != null ? zone.getNext() : braceRegion.firstElement());

			int xDifferrence = comp(zone.getX1(), zone.getX2());
			int yDifferrence = comp(zone.getY1(), zone.getY2());
			double zoneLength = ToolGeomFigure2D.getLength(zone);
			// startAngle and endAngle are the tangent angles at the joints with the wrapped
			// neighbours. Only their signs are used below.
			double startAngle = ToolGeomFigure2D.getAngleTwoTangentsOfFiguresAtJoint(
				prevZone, zone);
			double endAngle = ToolGeomFigure2D.getAngleTwoTangentsOfFiguresAtJoint(
				zone, nextZone);
			// shift is the box size along the segment's own axis, and destShiftLength is the size
			// across it. Example: box X 0..20, Y 0..30: a horizontal segment gets shift 20 and
			// destShiftLength 30, a vertical one the reverse.
			double shift = (xDifferrence == 0 ? boundaryY2-boundaryY1 : boundaryX2-boundaryX1);
			double destShiftLength = (xDifferrence != 0 ? boundaryY2-boundaryY1 : boundaryX2-boundaryX1);
			boolean cutStartX = false;
			boolean cutEndX = false;

			/* 線分の座標 */
			vars[0] = zone.getX1(); vars[1] = zone.getY1();
			vars[2] = zone.getX2(); vars[3] = zone.getY2();

			/* 左端の線分を調べカットする必要があるか */
			if ((braceDir == 1 && comp(startAngle, 0) > 0) ||
				(braceDir == 2 && comp(startAngle, 0) < 0))
			{
				ToolGeom2D.getPointFromDistance(f, vars[0], vars[1], vars[2], vars[3], -shift, true);
				vars[0] = f[0];	vars[1] = f[1];
				cutStartX = true;
			}

			/* 右端の線分を調べカットする必要があるか */
			if ((braceDir == 1 && comp(endAngle, 0) > 0) ||
				(braceDir == 2 && comp(endAngle, 0) < 0))
			{
				// The end trim is computed from vars[0..1], which may already hold the trimmed
				// start.
				ToolGeom2D.getPointFromDistance(f, vars[0], vars[1], vars[2], vars[3], -shift, false);
				vars[2] = f[0];	vars[3] = f[1];
				cutEndX = true;
			}

			/* 実際の判定に利用するオフセット線を求める */
			ToolGeom2D.getOffsetOfLine(nVars, vars[0], vars[1], vars[2], vars[3],
				destShiftLength, braceDir == 1);
			vars[4] = nVars[2];	vars[5] = nVars[3];
			vars[6] = nVars[0];	vars[7] = nVars[1];

			/* 線分の交点をソートする */
			createSortOfPoints(coorSort, srcBraces, coordinateList, zone, vars);
			addCoorList.clear();
			coorSort.getAllNode(addCoorList);
			coorSort.clearNodes();

			/* 水平線 */
			if (xDifferrence != 0 && yDifferrence == 0) {
				// addHeight moves the segment across by the box height: upward (+height) when X
				// increases along it, downward otherwise.
				double addHeight = (xDifferrence < 0 ? height : -height);

				if (addCoorList.size() < 4) {
					// No sorted points at all is failure code 1.
					if (addCoorList.size() == 0) {
						status = 1;
						break;
					}

					/* 通常時はこっちを使う */
					Coordinate startDiff, endDiff;
					ToolPoint2D startPos = null, endPos = null;
					double startX, endX;
					double startY, endY;

					/* 左端にある交点を利用する */
					if (xDifferrence < 0) {
						startDiff = (Coordinate)addCoorList.firstElement();
						endDiff = (Coordinate)addCoorList.lastElement();
					}
					/* 右端にある交点を利用する */
					else {
						startDiff = (Coordinate)addCoorList.lastElement();
						endDiff = (Coordinate)addCoorList.firstElement();
					}

					// After a start trim, the walk goes from the start side. It keeps the last
					// point not yet past zone's X1 and stops at the first one beyond it; if the
					// first is already beyond, the default start point stays.
					if (cutStartX == true) {
						for (int j = 0; j < addCoorList.size(); ++j) {
							Coordinate temp;

							if (xDifferrence < 0) {
								temp = (Coordinate)addCoorList.get(j);
								ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
								if (comp(zone.getX1(), tPos.getXd()) < 0) {
									break;
								}
							}
							else {
								temp = (Coordinate)addCoorList.get(addCoorList.size()-j-1);
								ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
								if (comp(zone.getX1(), tPos.getXd()) > 0) {
									break;
								}
							}
							startDiff = temp;
						}
					}

					startPos = (ToolPoint2D)startDiff.originalObj;
					startX = startPos.getXd();
					startY = startPos.getYd();

					// After an end trim, the walk goes from the end side. It keeps the last point
					// not short of zone's X2 and stops at the first one before it.
					if (cutEndX == true) {
						for (int j = 0; j < addCoorList.size(); ++j) {
							Coordinate temp;

							if (xDifferrence < 0) {
								temp = (Coordinate)addCoorList.get(addCoorList.size()-j-1);
								ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
								if (comp(zone.getX2(), tPos.getXd()) > 0) {
									break;
								}
							}
							else {
								temp = (Coordinate)addCoorList.get(j);
								ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
								if (comp(zone.getX2(), tPos.getXd()) < 0) {
									break;
								}
							}
							endDiff = temp;
						}
					}

					endPos = (ToolPoint2D)endDiff.originalObj;
					endX = endPos.getXd();
					endY = endPos.getYd();

					/* 隣あった座標がオフセット線にあるかを調べる */
					if (comp(Math.min(startDiff.value, endDiff.value), Math.min(vars[0], vars[2])) < 0 ||
						comp(Math.max(startDiff.value, endDiff.value), Math.max(vars[0], vars[2])) > 0 ||
						comp(Math.min(startDiff.value, endDiff.value), Math.min(vars[0], vars[2])+boundaryX2-boundaryX1) > 0 ||
						comp(Math.max(startDiff.value, endDiff.value), Math.max(vars[0], vars[2])-boundaryX2+boundaryX1) < 0 ||
						comp(Math.abs(startPos.getYd() - zone.getY1()), boundaryY2-boundaryY1) > 0 ||
						comp(Math.abs(endPos.getYd() - zone.getY1()), boundaryY2-boundaryY1) > 0)
					{
						status = 2;
						break;
					}

					/* オフセット線が存在するかをチェック */
					if (!findOffsetFigures(srcBraces,
						Math.min(startX, endX), Math.min(startY, endY),
						Math.max(startX, endX), Math.max(startY, endY), 0, 0))
					{
						status = 3;
						break;
					}
				}

				/* 対になる線が存在するかをチェック */
				if (comp(zoneLength, dToleranceLength) > 0) {
					// Cross lines are sought on zoneRegion along the segment moved by addHeight,
					// accepting chain ends up to one box height away.
					findCompletedLines(completedLineList, zoneRegion, srcBraces,
						zone.getX1(), zone.getY1()+addHeight,
						zone.getX2(), zone.getY2()+addHeight, 0, boundaryY2-boundaryY1);
					// addCoorList is non-empty here: the empty case broke out above, and otherwise
					// it holds four or more points. The scan starts at the first sorted value
					// rather than at the segment's lower end.
					double startX = ((Coordinate)addCoorList.get(0)).value;

					/* 完全に埋まっているかをチェック */
					for (int i = 0; i <= completedLineList.size(); ++i) {
						double targetX;
						if (i < completedLineList.size()) {
							Coordinate ct = (Coordinate)completedLineList.get(i);
							targetX = ct.value;
						}
						else {
							targetX = Math.max(zone.getX1(), zone.getX2());
						}
						if (comp(Math.abs(targetX-startX), dToleranceLength) > 0) {
							status = 4;
							// A gap wider than the tolerance returns false at once with code 4,
							// without finishing the walk.
							result = (status == 0 ? true : false);
							return result;
						}
						startX = targetX;
					}
					completedLineList.clear();
				}

				double prevZoneLength = ToolGeomFigure2D.getLength(prevZone);
				double nextZoneLength = ToolGeomFigure2D.getLength(nextZone);
				int prevDifferrence = comp(prevZone.getY1(), prevZone.getY2());
				int nextDifferrence = comp(nextZone.getY1(), nextZone.getY2());

				/* 対の関係を調べる（回りこみがどちら側にあるかを調べる） */
				if (addCoorList.size() >= 4 || prevDifferrence != -nextDifferrence ||
					(comp(prevZoneLength, dToleranceLength) <= 0 &&
					comp(nextZoneLength, dToleranceLength) <= 0))
				{
					continue;
				}

				/* どちら側を中心にするかを考慮する */
				double fStartY, fEndY;
				// The longer neighbour is moved sideways by the box width. It moves left (-width)
				// when its Y increases, since comp gives a negative result, and right otherwise.
				// Cross lines then accept chain ends up to one width away.
				if (prevZoneLength > nextZoneLength) {
					double addWidth;
					if (prevDifferrence < 0) {
						addWidth = -width;
					}
					else {
						addWidth = width;
					}

					findCompletedLines(completedLineList, zoneRegion, srcBraces,
						prevZone.getX1()+addWidth, prevZone.getY1(),
						prevZone.getX2()+addWidth, prevZone.getY2(),
						0, boundaryX2-boundaryX1);
					fStartY = Math.min(prevZone.getY1(), prevZone.getY2());
					fEndY = Math.max(prevZone.getY1(), prevZone.getY2());
				}
				else {
					double addWidth;
					if (nextDifferrence < 0) {
						addWidth = -width;
					}
					else {
						addWidth = width;
					}

					findCompletedLines(completedLineList, zoneRegion, srcBraces,
						nextZone.getX1()+addWidth, nextZone.getY1(),
						nextZone.getX2()+addWidth, nextZone.getY2(),
						0, boundaryX2-boundaryX1);
					fStartY = Math.min(nextZone.getY1(), nextZone.getY2());
					fEndY = Math.max(nextZone.getY1(), nextZone.getY2());
				}

				/* 完全に埋まっているかをチェック */
				for (int i = 0; i <= completedLineList.size(); ++i) {
					double targetY;
					if (i < completedLineList.size()) {
						Coordinate ct = (Coordinate)completedLineList.get(i);
						targetY = ct.value;
					}
					else {
						targetY = fEndY;
					}
					if (comp(Math.abs(targetY-fStartY),	dToleranceLength) > 0) {
						status = 5;
						result = (status == 0 ? true : false);
						return result;
					}
					fStartY = targetY;
				}
				completedLineList.clear();
			}
			/* 垂直線：オフセット線が存在するかをチェック */
			else if (xDifferrence == 0 && yDifferrence != 0) {
				// The vertical branch mirrors the horizontal point selection and band test with X
				// and Y swapped, using codes 6, 7 and 8. It has no completed-line scan.
				if (addCoorList.size() == 0) {
					status = 6;
					break;
				}

				Coordinate startDiff, endDiff;
				ToolPoint2D startPos = null, endPos = null;
				double startX, endX;
				double startY, endY;

				/* 上端にある交点を利用する */
				if (yDifferrence < 0) {
					startDiff = (Coordinate)addCoorList.firstElement();
					endDiff = (Coordinate)addCoorList.lastElement();
				}
				/* 下端にある交点を利用する */
				else {
					startDiff = (Coordinate)addCoorList.lastElement();
					endDiff = (Coordinate)addCoorList.firstElement();
				}

				if (cutStartX == true) {
					for (int j = 0; j < addCoorList.size(); ++j) {
						Coordinate temp;

						if (yDifferrence < 0) {
							temp = (Coordinate)addCoorList.get(j);
							ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
							if (comp(zone.getY1(), tPos.getYd()) < 0) {
								break;
							}
						}
						else {
							temp = (Coordinate)addCoorList.get(addCoorList.size()-j-1);
							ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
							if (comp(zone.getY1(), tPos.getYd()) > 0) {
								break;
							}
						}
						startDiff = temp;
					}
				}

				startPos = (ToolPoint2D)startDiff.originalObj;
				startX = startPos.getXd();
				startY = startPos.getYd();

				if (cutEndX == true) {
					for (int j = 0; j < addCoorList.size(); ++j) {
						Coordinate temp;

						if (yDifferrence < 0) {
							temp = (Coordinate)addCoorList.get(addCoorList.size()-j-1);
							ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
							if (comp(zone.getY2(), tPos.getYd()) > 0) {
								break;
							}
						}
						else {
							temp = (Coordinate)addCoorList.get(j);
							ToolPoint2D tPos = (ToolPoint2D)temp.originalObj;
							if (comp(zone.getY2(), tPos.getYd()) < 0) {
								break;
							}
						}
						endDiff = temp;
					}
				}

				endPos = (ToolPoint2D)endDiff.originalObj;
				endX = endPos.getXd();
				endY = endPos.getYd();

				/* 隣あった座標がオフセット線にあるかを調べる */
				if (comp(Math.min(startDiff.value, endDiff.value), Math.min(vars[1], vars[3])) < 0 ||
					comp(Math.max(startDiff.value, endDiff.value), Math.max(vars[1], vars[3])) > 0 ||
					comp(Math.min(startDiff.value, endDiff.value), Math.min(vars[1], vars[3])+boundaryY2-boundaryY1) > 0 ||
					comp(Math.max(startDiff.value, endDiff.value), Math.max(vars[1], vars[3])-boundaryY2+boundaryY1) < 0 ||
					comp(Math.abs(startPos.getXd() - zone.getX1()), boundaryX2-boundaryX1) > 0 ||
					comp(Math.abs(endPos.getXd() - zone.getX1()), boundaryX2-boundaryX1) > 0)
				{
					status = 7;
					break;
				}

				/* オフセット線が存在するかをチェック */
				if (!findOffsetFigures(
					srcBraces, Math.min(startX, endX), Math.min(startY, endY),
					Math.max(startX, endX), Math.max(startY, endY), 0, 0))
				{
					status = 8;
					break;
				}
			}
		}

		// Only a walk that never set status reports success.
		result = (status == 0 ? true : false);

		return result;
	}


	/**
	 * 上辺と並行にあるオフセットが存在するかを検索する.
	 *
	 * @param srcBraces	検索対象の線分集合
	 * @param pos1X		線分の始点のX座標
	 * @param pos1Y		線分の始点のY座標
	 * @param pos2X		線分の終点のX座標
	 * @param pos2Y		線分の終点のY座標
	 * @param tolMin	端点との距離の下限
	 * @param tolMax	端点との距離の上限
	 * @return			指定された線分に並行なフィギュアがあればtrue、なければfalse.
	 */
	boolean findOffsetFigures(
		Vector srcBraces,
		double pos1X, double pos1Y,
		double pos2X, double pos2Y,
		double tolMin, double tolMax)
	{
		// Gathers every brace line whose two ends both have zero distance to their perpendicular
		// point on the line through pos1 and pos2, with at least one such point judged on the
		// segment. Those lines are joined into one chain, and the chain is tested against both
		// ends.
		Vector offsetFigureList = new Vector(10, 10);
		boolean result = false;
		double startX = pos1X;
		double startY = pos1Y;
		double dTolerance = 1E-6;
		double[] vars = new double[4];

		/* 存在する図形を全探査 */
		for (int i = 0; i < srcBraces.size(); ++i) {
			ToolLine2D line = (ToolLine2D)srcBraces.get(i);
			double line1Way = line.getStartPoint().getXd();
			double line1WayY = line.getStartPoint().getYd();
			double line2Way = line.getEndPoint().getXd();
			double line2WayY = line.getEndPoint().getYd();

			/* まずは、オフセット線の座標を近似的にチェックする */
			ToolGeom2D.getPerpendicularPoint(vars, line.getStartPoint().getXd(), line.getStartPoint().getYd(), pos1X, pos1Y, pos2X, pos2Y);
			boolean condition1 = ToolGeom2D.checkPointOnLinearWithoutDistance(vars[0], vars[1], pos1X, pos1Y, pos2X, pos2Y);
			double condition1Length = ToolGeom2D.getDistance(vars[0], vars[1], line.getStartPoint().getXd(), line.getStartPoint().getYd());
			ToolGeom2D.getPerpendicularPoint(vars, line.getEndPoint().getXd(), line.getEndPoint().getYd(), pos1X, pos1Y, pos2X, pos2Y);
			boolean condition2 = ToolGeom2D.checkPointOnLinearWithoutDistance(vars[0], vars[1], pos1X, pos1Y, pos2X, pos2Y);
			double condition2Length = ToolGeom2D.getDistance(vars[0], vars[1], line.getEndPoint().getXd(), line.getEndPoint().getYd());

			/* 座標が求めた線上にあれば追加 */
			if ((condition1 || condition2) && comp(condition1Length, 0) == 0 && comp(condition2Length, 0) == 0) {
				// Only lines collinear with the query line are kept; which one starts the chain
				// depends on srcBraces order.
				offsetFigureList.add(line); continue;
			}
		}

		// With no collinear line there is nothing to chain.
		if (offsetFigureList.size() == 0) {
			return false;
		}

		/* 連結させるため座標のソートを行う */
		ToolLine2D fStartLine = (ToolLine2D)offsetFigureList.get(0);
		offsetFigureList.remove(0);

		double fStartPosX = fStartLine.getStartPoint().getXd();
		double fStartPosY = fStartLine.getStartPoint().getYd();
		double fEndPosX = fStartLine.getEndPoint().getXd();
		double fEndPosY = fStartLine.getEndPoint().getYd();
		boolean needSearch = true;

		while (needSearch) {
			needSearch = false;

			for (int i = 0; i < offsetFigureList.size(); ++i) {
				ToolLine2D searchFigure = (ToolLine2D)offsetFigureList.get(i);
				double searchStartX = searchFigure.getStartPoint().getXd();
				double searchStartY = searchFigure.getStartPoint().getYd();
				double searchEndX = searchFigure.getEndPoint().getXd();
				double searchEndY = searchFigure.getEndPoint().getYd();

				/* 始点同士が一致するかをチェック */
				if (ToolGeom2D.equalPoints(fStartPosX, fStartPosY, searchStartX, searchStartY)) {
					/* 終点が直線内に存在するかをチェック */
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(fEndPosX, fEndPosY,
						searchFigure.getStartPoint().getXd(), searchFigure.getStartPoint().getYd(),
						searchFigure.getEndPoint().getXd(), searchFigure.getEndPoint().getYd()))
					{
						continue;
					}
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(searchFigure.getEndPoint().getXd(), searchFigure.getEndPoint().getYd(),
						fStartPosX, fStartPosY, fEndPosX, fEndPosY))
					{
						continue;
					}
					fStartPosX = searchFigure.getEndPoint().getXd();
					fStartPosY = searchFigure.getEndPoint().getYd();
					offsetFigureList.remove(i);
					needSearch = true;
					break;
				}
				else if (ToolGeom2D.equalPoints(fStartPosX, fStartPosY, searchEndX, searchEndY)) {
					/* 終点が直線内に存在するかをチェック */
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(fEndPosX, fEndPosY,
						searchFigure.getStartPoint().getXd(), searchFigure.getStartPoint().getYd(),
						searchFigure.getEndPoint().getXd(), searchFigure.getEndPoint().getYd()))
					{
						continue;
					}
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(searchFigure.getStartPoint().getXd(), searchFigure.getStartPoint().getYd(),
						fStartPosX, fStartPosY, fEndPosX, fEndPosY))
					{
						continue;
					}
					fStartPosX = searchFigure.getStartPoint().getXd();
					fStartPosY = searchFigure.getStartPoint().getYd();
					offsetFigureList.remove(i);
					needSearch = true;
					break;
				}
				else if (ToolGeom2D.equalPoints(fEndPosX, fEndPosY, searchStartX, searchStartY)) {
					/* 始点が直線内に存在するかをチェック */
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(fStartPosX, fStartPosY,
						searchFigure.getStartPoint().getXd(), searchFigure.getStartPoint().getYd(),
						searchFigure.getEndPoint().getXd(), searchFigure.getEndPoint().getYd()))
					{
						continue;
					}
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(searchFigure.getEndPoint().getXd(), searchFigure.getEndPoint().getYd(),
						fStartPosX, fStartPosY, fEndPosX, fEndPosY))
					{
						continue;
					}
					fEndPosX = searchFigure.getEndPoint().getXd();
					fEndPosY = searchFigure.getEndPoint().getYd();
					offsetFigureList.remove(i);
					needSearch = true;
					break;
				}
				else if (ToolGeom2D.equalPoints(fEndPosX, fEndPosY, searchEndX, searchEndY)) {
					/* 始点が直線内に存在するかをチェック */
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(fStartPosX, fStartPosY,
						searchFigure.getStartPoint().getXd(), searchFigure.getStartPoint().getYd(),
						searchFigure.getEndPoint().getXd(), searchFigure.getEndPoint().getYd()))
					{
						continue;
					}
					if (ToolGeom2D.checkPointOnLinearWithoutDistance(searchFigure.getStartPoint().getXd(), searchFigure.getStartPoint().getYd(),
						fStartPosX, fStartPosY, fEndPosX, fEndPosY))
					{
						continue;
					}
					fEndPosX = searchFigure.getStartPoint().getXd();
					fEndPosY = searchFigure.getStartPoint().getYd();
					offsetFigureList.remove(i);
					needSearch = true;
					break;
				}
			}
		}

		// The pos1 side passes when either chain end is within tolMin..tolMax of pos1, or when the
		// chain's lower X and lower Y are not above the query's. The pos2 side is then tested the
		// same way with upper bounds. Example with zero tolerances on y=5: query 0..100 with chain
		// -10..120 passes, while chain 20..100 fails on the pos1 side.
		double start2D = ToolGeom2D.getDistance(pos1X, pos1Y, fStartPosX, fStartPosY);
		double end2D = ToolGeom2D.getDistance(pos1X, pos1Y, fEndPosX, fEndPosY);

		/* 辺との距離を調べる */
		if ((comp(start2D, tolMin) >= 0 && comp(start2D, tolMax) <= 0) ||
			(comp(end2D, tolMin) >= 0 && comp(end2D, tolMax) <= 0) ||
			(comp(Math.min(pos1X, pos2X), Math.min(fStartPosX, fEndPosX)) >= 0 &&
			comp(Math.min(pos1Y, pos2Y), Math.min(fStartPosY, fEndPosY)) >= 0))
		{
			start2D = ToolGeom2D.getDistance(pos2X, pos2Y, fStartPosX, fStartPosY);
			end2D = ToolGeom2D.getDistance(pos2X, pos2Y, fEndPosX, fEndPosY);

			/* 辺との距離を調べる */
			if ((comp(start2D, tolMin) >= 0 && comp(start2D, tolMax) <= 0) ||
				(comp(end2D, tolMin) >= 0 && comp(end2D, tolMax) <= 0) ||
				(comp(Math.max(pos1X, pos2X), Math.max(fStartPosX, fEndPosX)) <= 0 &&
				comp(Math.max(pos1Y, pos2Y), Math.max(fStartPosY, fEndPosY)) <= 0))
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * オフセット線を求める関数.
	 *
	 * @param polyPlane
	 * @param line
	 * @param offset
	 * @param negative
	 */
	void createVerticalOffset(
		ToolPolylineCollection polyPlane, ToolPolyline2D line,
		double offset, boolean negative)
	{
		// Exactly one polyline is appended and starts at the source's first point. Each source
		// figure adds a line (type 1), a clockwise arc (2) or another arc (3) ending at the same
		// end point.
		ToolPolyline poly = (ToolPolyline)polyPlane.add();
		ToolFigure2DArc preArc = null;
		boolean isFirstMoved = false;
		boolean isLastMoved = false;
		int nCounter = 0;

		poly.setFirstX(line.getFirstX());
		poly.setFirstY(line.getFirstY());

		for (ToolFigure2D orgfig = (ToolFigure2D)line.firstElement(); orgfig != null; orgfig = (ToolFigure2D)orgfig.getNext()) {
			int xDifferrence = comp(orgfig.getX1(), orgfig.getX2());

			// isLastMoved is reset for every figure, so after the loop it describes the last
			// figure only; isFirstMoved describes the first.
			isLastMoved = false;

			ToolFigure2D fig;

			if (ToolFigureType.isLine(orgfig.getType())) {
				/* ラインを追加する */
				fig = poly.add(1);	// 直線
			}
			else {
				// preArc is the source arc currently being copied; its Y values and centre are the
				// base for the shifted arc.
				preArc = (ToolFigure2DArc)orgfig;
				/* 円弧を追加する */
				fig = poly.add(preArc.isCw() ? 2 : 3); // 時計回りなら2
			}

			fig.setX2(orgfig.getX2());
			fig.setY2(orgfig.getY2());

			if (ToolFigureType.isLine(orgfig.getType()) && xDifferrence != 0) {
				// Non-vertical lines are moved in Y. The shift is -offset when negative equals "X
				// increases", for example negative true with X1 < X2, and +offset otherwise.
				// Vertical lines keep only their end point.
				double shift = ((negative == (xDifferrence < 0)) ? -offset : offset);
				fig.setY1(orgfig.getY1()+shift);
				fig.setY2(orgfig.getY2()+shift);

				if (nCounter == 0) {
					isFirstMoved = true;
				}
				isLastMoved = true;
			}
			else if (ToolFigureType.isArc(orgfig.getType())) {
				ToolFigure2DArc arc = (ToolFigure2DArc)fig;
				/* 外回り線なら */
				double shift = (!(negative == ((xDifferrence < 0) == preArc.isCw())) ? -offset : offset);
				arc.setY1(preArc.getY1()+shift);
				arc.setY2(preArc.getY2()+shift);
				arc.setCX(preArc.getCX());
				arc.setCY(preArc.getCY()+shift);

				if (nCounter == 0) {
					isFirstMoved = true;
				}
				isLastMoved = true;
			}
			++nCounter;
		}

		// The outline is closed by case. If both the first and last figure were moved, or neither
		// was, a closing line back to the first point is added. If only the first moved, the last
		// figure's end snaps to the first point. If only the last moved, the first point moves to
		// the last figure's end.
		if (isFirstMoved == isLastMoved) {
			/* ラインを追加する */
			ToolFigure2D closefig = poly.add(1);	// 直線
			closefig.setX2(poly.getFirstX());
			closefig.setY2(poly.getFirstY());
		}
		else if (isFirstMoved == true && isLastMoved == false) {
			ToolFigure2D closefig = (ToolFigure2D)poly.lastElement();
			closefig.setX2(poly.getFirstX());
			closefig.setY2(poly.getFirstY());
		}
		else if (isFirstMoved == false && isLastMoved == true) {
			ToolFigure2D closefig = (ToolFigure2D)poly.lastElement();
			poly.setFirstX(closefig.getX2());
			poly.setFirstY(closefig.getY2());
		}
	}

	/**
	 * 対の関係にあるYコード線を検出する.
	 *
	 * @param compLineList	完全線の座標列
	 * @param polyPlaneList
	 * @throws AlgebraException 
	 */
	boolean findCompletedLines(
		Vector compLineList, ToolPolyline2DCollection polyPlaneList,
		Vector srcBraces, double startX, double startY, double endX, double endY)
		throws AlgebraException
	{
		/* 引算を求めるための座標系準備 */
		ToolPolylineCollection intersectPolyCollection = new ToolPolylineCollection();
		// A cut line is made for each sorted value along the given segment, spanning
		// polyPlaneList's extent crosswise. A vertical segment gets horizontal cuts at Y = value
		// from left to right; a horizontal segment gets vertical cuts at X = value from lower to
		// upper. The value is accepted only if every piece the cut leaves inside the region has a
		// brace chain.
		ToolPolylineCollection crossPolyCollection = new ToolPolylineCollection();

		/* 座標ソート関数を用意する */
		BinarySort coorSort2D = new BinarySort(new Comp());
		Vector addCoorList2D = new Vector(10, 10);

		double dTolerance = 1E-6;

		/* 線分の交点をソートする */
		createSortOfIntersect(coorSort2D, srcBraces, startX, startY, endX, endY, 0);

		addCoorList2D.clear();
		coorSort2D.getAllNode(addCoorList2D);
		coorSort2D.clearNodes();

		ToolPlaneLogic logic = new ToolPlaneLogic();
		PolygonCollector groupCollector = new PolygonCollector();

		for (int i = 0; i < addCoorList2D.size(); ++i) {
			Coordinate yCoord = (Coordinate)addCoorList2D.get(i);
			ToolPolyline polyline = (ToolPolyline)intersectPolyCollection.add();
			ToolFigure2D zone = polyline.add(1);

			if (comp(startX, endX) == 0) {
				zone.setX1(polyPlaneList.getLeft());
				zone.setY1(yCoord.value);
				zone.setX2(polyPlaneList.getRight());
				zone.setY2(yCoord.value);
			}
			else if (comp(startY, endY) == 0) {
				zone.setX1(yCoord.value);
				zone.setY1(polyPlaneList.getLower());
				zone.setX2(yCoord.value);
				zone.setY2(polyPlaneList.getUpper());
			}

			/* 領域と切断線の論理演算を行う */
			boolean isSuccessed = logic.process(polyPlaneList, intersectPolyCollection);

			// A failed plane operation ends the search with false. Values accepted before that
			// point stay in compLineList.
			if (!isSuccessed) {
				return false;
			}

			/* 引き算結果を求める */
			groupCollector.set(polyPlaneList, intersectPolyCollection,
				12,
				10,
				(short)0,
				(short)0,
				true,
				false);

			groupCollector.get(crossPolyCollection);

			/* 途中で切れていないかをチェック */
			boolean isBrokenLineCut = true;

			// Each resulting piece is judged by its first figure alone.
			for (int j = 0; j < crossPolyCollection.size(); ++j) {
				ToolPolyline2D poly = crossPolyCollection.get(j);
				ToolFigure2D target = (ToolFigure2D)poly.firstElement();

				/* オフセット線が存在するかを参照する */
				if (!findOffsetFigures(srcBraces,
					target.getX1(), target.getY1(), target.getX2(), target.getY2(), 0, 0))
				{
					isBrokenLineCut = false;
					break;
				}
			}

			/* 交差する形状がない場合 */
			if (crossPolyCollection.size() == 0) {
				isBrokenLineCut = false;
			}

			// Both collections are cleared so each cut is evaluated on its own against the
			// unchanged region.
			intersectPolyCollection.clear();
			crossPolyCollection.clear();

			if (isBrokenLineCut == true) {
				compLineList.add(yCoord);
			}
		}

		return true;
	}

	/**
	 * 対の関係にあるYコード線を検出する.
	 *
	 * @param compLineList	完全線の座標列
	 * @param polyPlaneList
	 * @param tolMin
	 * @param tolMax
	 * @throws AlgebraException 
	 */
	boolean findCompletedLines(
		Vector compLineList, ToolPolyline2DCollection polyPlaneList,
		Vector srcBraces, double startX, double startY, double endX, double endY,
		double tolMin, double tolMax)
		throws AlgebraException
	{
		/* 引算を求めるための座標系準備 */
		ToolPolylineCollection intersectPolyCollection = new ToolPolylineCollection();
		// Same cut-and-check search as the seven-argument overload, except that tolMin and tolMax
		// are passed on to findOffsetFigures, so piece ends may lie within that distance window.
		ToolPolylineCollection crossPolyCollection = new ToolPolylineCollection();

		/* 座標ソート関数を用意する */
		BinarySort coorSort2D = new BinarySort(new Comp());
		Vector addCoorList2D = new Vector(10, 10);

		double dTolerance = 1E-6;

		/* 線分の交点をソートする */
		createSortOfIntersect(coorSort2D, srcBraces, startX, startY, endX, endY, 0);

		addCoorList2D.clear();
		coorSort2D.getAllNode(addCoorList2D);
		coorSort2D.clearNodes();

		ToolPlaneLogic logic = new ToolPlaneLogic();
		PolygonCollector groupCollector = new PolygonCollector();

		for (int i = 0; i < addCoorList2D.size(); ++i) {
			Coordinate yCoord = (Coordinate)addCoorList2D.get(i);
			ToolPolyline polyline = (ToolPolyline)intersectPolyCollection.add();
			ToolFigure2D zone = polyline.add(1);

			if (comp(startX, endX) == 0) {
				zone.setX1(polyPlaneList.getLeft());
				zone.setY1(yCoord.value);
				zone.setX2(polyPlaneList.getRight());
				zone.setY2(yCoord.value);
			}
			else if (comp(startY, endY) == 0) {
				zone.setX1(yCoord.value);
				zone.setY1(polyPlaneList.getLower());
				zone.setX2(yCoord.value);
				zone.setY2(polyPlaneList.getUpper());
			}

			/* 領域と切断線の論理演算を行う */
			boolean isSuccessed = logic.process(polyPlaneList, intersectPolyCollection);

			if (!isSuccessed) {
				return false;
			}

			/* 引き算結果を求める */
			groupCollector.set(polyPlaneList, intersectPolyCollection,
				12,
				10,
				(short)0,
				(short)0,
				true,
				false);

			groupCollector.get(crossPolyCollection);

			/* 途中で切れていないかをチェック */
			boolean isBrokenLineCut = true;

			for (int j = 0; j < crossPolyCollection.size(); ++j) {
				ToolPolyline2D poly = crossPolyCollection.get(j);
				ToolFigure2D target = (ToolFigure2D)poly.firstElement();

				/* オフセット線が存在するかを参照する */
				if (!findOffsetFigures(srcBraces,
					target.getX1(), target.getY1(), target.getX2(), target.getY2(), tolMin, tolMax))
				{
					isBrokenLineCut = false;
					break;
				}
			}

			/* 交差する形状がない場合 */
			if (crossPolyCollection.size() == 0) {
				isBrokenLineCut = false;
			}

			intersectPolyCollection.clear();
			crossPolyCollection.clear();

			if (isBrokenLineCut == true) {
				compLineList.add(yCoord);
			}
		}

		return true;
	}

	/**
	 * 対の関係にあるYコード線を検出する.
	 *
	 * @param compLineList	完全線の座標列
	 * @param polyPlaneList
	 * @param tolerance
	 * @param toleranceLength
	 * @throws AlgebraException 
	 */
	boolean findCompletedLines(
		Vector compLineList, ToolPolyline2DCollection polyPlaneList, Vector srcBraces,
		double pos1X1, double pos1Y1, double pos1X2, double pos1Y2,
		double pos2X1, double pos2Y1, double pos2X2, double pos2Y2,
		double tolerance, double toleranceLength)
		throws AlgebraException
	{
		// Points are sorted along the midline of two parallel segments. Each sorted value gives a
		// rung from the first segment's line to the second's, accepted when a brace chain spans it
		// within the tolerances. Example: x=0 and x=10 give midline x=5, and value 20 gives rung
		// (0,20)-(10,20).
		boolean condition = false;

		/* 座標ソート関数を用意する */
		BinarySort coorSort2D = new BinarySort(new Comp());
		Vector addCoorList2D = new Vector(10, 10);
		double sPos1X = 0, ePos1X = 0;
		double sPos1Y = 0, ePos1Y = 0;
		double dTolerance = 1E-6;

		/* 線分の交点をソートする */
		createSortOfIntersect(coorSort2D, srcBraces,
			(pos1X1+pos2X1)/2, (pos1Y1+pos2Y1)/2, (pos1X2+pos2X2)/2, (pos1Y2+pos2Y2)/2, 0);

		addCoorList2D.clear();
		coorSort2D.getAllNode(addCoorList2D);
		coorSort2D.clearNodes();

		for (int i = 0; i < addCoorList2D.size(); ++i) {
			Coordinate yCoord = (Coordinate)addCoorList2D.get(i);

			// Only pos1X1 and pos2X1, or pos1Y1 and pos2Y1, fix the rung ends across. A slanted
			// first segment matches neither branch, so the previous rung ends are reused.
			if (comp(pos1X1, pos1X2) == 0) {
				sPos1X = pos1X1; sPos1Y = yCoord.value;
				ePos1X = pos2X1; ePos1Y = yCoord.value;
			}
			else if (comp(pos1Y1, pos1Y2) == 0) {
				sPos1X = yCoord.value; sPos1Y = pos1Y1;
				ePos1X = yCoord.value; ePos1Y = pos2Y1;
			}

			/* オフセット線が存在するかを参照する */
			if (findOffsetFigures(srcBraces, sPos1X, sPos1Y, ePos1X, ePos1Y, tolerance, toleranceLength))
			{
				compLineList.add(yCoord);
			}
		}

		// This overload always reports true; its result is only the values added to compLineList.
		condition = true;
		return condition;
	}
}
