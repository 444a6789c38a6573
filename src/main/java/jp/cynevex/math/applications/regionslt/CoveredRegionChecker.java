/*
 * Checks how wide the strips are that a set of straight data segments leaves along each side of a
 * reference polyline, and returns the code of the first rule that is broken. checkCoveredRegion
 * loads the segments into a searchable collection. It then visits each reference segment whose
 * orientation matches the mode and collects the points where nearby segments cross it. For slanted
 * segments those points come from a band around the segment, found through getIntersectWithOffset
 * and getIntersect. It compares the gaps at both ends and between neighbouring crossings with the
 * given bounds. checkLegalInterval is a standalone static test that sorts points along an
 * entry-to-exit line and checks their spacing.
 */
package jp.cynevex.math.applications.regionslt;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.complete.ToolFigure;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.IntersectSortedParameter;
import jp.cynevex.math.geom.datapassing.plane.IntersectSortedParameters;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

/**
 * <p>Title: カバードリージョン(需要不足/過剰)チェッカ</p>
 * <p>Description: ルートに対して非直交のバウンダリーに覆われないリージョンをチェック</p>
 */

public class CoveredRegionChecker
	extends CRBasicFunc {

	public CoveredRegionChecker() {
	}

	//バリエーション
	public static final int INIT = 0;
	/**
	 * Bit values for the variation mask: a found segment adds true crossings only when the bit for
	 * its own orientation is set, so ALL (7) admits vertical, horizontal and slanted segments.
	 */
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;
	public static final int SKEW = 4;
	public static final int ALL = 7;
	/**
	 * Passed as mode, this selects the slanted reference segments; the section switch has no case
	 * for it, so its default fills every position with 0.0.
	 */
	public static final int BOOTH = 8;

	// checkCoveredRegion の戻り値
	public static final int CHECK_COVERED_REGION_CORRECT = 0;
	/**
	 * checkCoveredRegion returns at the first failed check, so one call reports at most one of
	 * these codes.
	 */
	public static final int CHECK_COVERED_REGION_DEFICIT_AT_END = 1;
	public static final int CHECK_COVERED_REGION_EXCESS_AT_END = 2;
	public static final int CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE = 3;
	public static final int CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE = 4;
	public static final int CHECK_COVERED_REGION_LESS_THAN_LEAST_LINES = 5;

	/**
	 * 戻り値はboolean。
	 * チェック範囲は[start,end]の範囲までで、線の延長はしない。
	 * @param dnStDistances double[]
	 * @param rictStart double
	 * @param rictStart2 double
	 * @param rictEnd double
	 * @param rictEnd2 double
	 * @param rictStart_min double
	 * @param rictStart_max double
	 * @param blnNormal_min double
	 * @param blnNormal_max double
	 * @param epsilon double
	 */
	public static boolean checkLegalInterval(double[] dnStDistances,
							   double rictStart,
							   double rictStart2,
							   double rictEnd,
							   double rictEnd2,
							   double rictStart_min,
							   double rictStart_max,
							   double blnNormal_min,
							   double blnNormal_max,
							   double epsilon) {

		// Parameter of each point along the start-to-end line, kept in ascending order by the
		// insertion sort below; s holds the matching original point index.
		double[] rast;
		rast = new double[dnStDistances.length/2];

		//                     入口から出口への長さ
		double rlength = ToolGeom2D.getDistance(rictStart, rictStart2,
													 rictEnd, rictEnd2);

		int[] s;
		s = new int[dnStDistances.length/2];

		// 接続点（原点）距離による整列
		//距離整列 rast=数値分離距離 s=元位置
		if ( (rlength < blnNormal_min +  2 * rictStart_min) && (dnStDistances.length == 2)) {
			// A single point on a line shorter than one normal spacing plus two end margins is
			// accepted without checking any distance.
			return true;
		}
		else {
			for (int i = 0; i < dnStDistances.length/2; i++) {

				// dnStDistances holds flat x,y pairs, so pair i sits at 2i and 2i+1, and an odd
				// trailing value is ignored by the /2 bounds. dn only orders the points; all
				// spacing below is plain point-to-point distance.
				double dn = ToolGeom2D.getParameter(dnStDistances [i * 2], dnStDistances [i * 2 + 1],
												rictStart, rictStart2, rictEnd, rictEnd2);
				boolean first = true;
				// Insertion sort: dn goes before the first earlier entry with a strictly larger
				// parameter, and the entries from there up shift one slot, so ties keep input
				// order. Example: parameters 0.5, 0.2, 0.8 give s = {1, 0, 2}.
				for (int j = 0; j < i; j++) {
					if (dn < rast[j]) {
						for (int k = i; k > j; k--) {
							rast[k] = rast[k - 1];
							s[k] = s[k - 1];
						}
						rast[j] = dn;
						s[j] = i;
						first = false;
						break;
					}
				}
				if (first) {
					rast[i] = dn;
					s[i] = i;
				}
			}

			// *** 入口と定義する距離 Distance
			double Distance = ToolGeom2D.getDistance(rictStart, rictStart2,
						 								     dnStDistances [s [0] * 2 + 0],
															 dnStDistances [s [0] * 2 + 1]);

	            // The entry gap from the start point to the first sorted point must lie within
	            // [rictStart_min, rictStart_max], widened by epsilon on both sides; the exit gap
	            // at the end uses the same bounds.
	            if ( (Distance < rictStart_min  - epsilon) || (rictStart_max + epsilon < Distance))
					return false;

			// 配置相互のDistance
			for (int i = 0; i + 1 < s.length; i++) {
				double Distance2 = ToolGeom2D.getDistance(dnStDistances[s[i] * 2],
															  dnStDistances[s[i] * 2 +  1],
															  dnStDistances[s[i + 1] * 2],
															  dnStDistances[s[i + 1] * 2 +  1]);
	            	// Neighbours in sorted order must be between blnNormal_min and blnNormal_max
	            	// apart, with epsilon slack. Example: bounds 10..20 and epsilon 0.01 let a gap
	            	// of 9.995 pass and fail a gap of 9.98.
	            	if ( (Distance2 < blnNormal_min  - epsilon) || (blnNormal_max + epsilon < Distance2))
						return false;
			}

			// *** 出口と定義する距離 Distance3
			double Distance3 = ToolGeom2D.getDistance(dnStDistances[s[s.length - 1] * 2],
														  dnStDistances[s[s.length - 1] * 2 + 1],
														  rictEnd, rictEnd2);
	            if ( (Distance3 < rictStart_min  - epsilon) || (rictStart_max + epsilon < Distance3))
					return false;
		}
		return true;
	}

	//---- カバードリージョンのチェック rict入力データ ---------
	public int checkCoveredRegion(ToolPolyline2D rict,
				   				  double[] distances,
				   				  double borderMin,
								  double borderMax,
								  double crossBorderMin,
								  double crossBorderMax,
								  double offset,
								  double epsilon,
								  int minLine,
								  int variation,
								  int mode,
								  boolean isBorderEndValid,
								  boolean isBorderStartValid)
		throws AlgebraException {

		// Never changed; every failure returns directly, so reaching the end means
		// CHECK_COVERED_REGION_CORRECT.
		int retValue = CHECK_COVERED_REGION_CORRECT;

		// 前回の水平/垂直交点位置
		double savedPos = 0;
		// Fixed tolerance for calling a segment vertical or horizontal, independent of the
		// caller's epsilon.
		double epsilon2 = 1e-4;
		// 端の斜め線を飛ばすかどうか(0 のままなので飛ばさない)
		int skewFlag = 0;

		// plyColl holds the data segments. paraCollection receives true crossings of
		// variation-admitted segments with the current reference segment. paraCollection2 receives
		// the coverage crossings, including band hits for slanted segments.
		ToolPolylineCollection plyColl = new ToolPolylineCollection();
		IntersectSortedParameters paraCollection = new IntersectSortedParameters();
		IntersectSortedParameters paraCollection2 = new IntersectSortedParameters();
		Vector foundCollection = new Vector(10, 10);
		// Scratch buffer shared by every intersection call; each call overwrites it, so results
		// must be read before the next call. Ten slots leave room for the four points
		// getIntersectWithOffset can write.
		double[] xy = new double[10];

		// Wraps a segment type as the payload object stored with each crossing, read back through
		// get().
		class Type {
			int type;
			Type(int type) {
				this.type = type;
			}
		}

		// 線を図形ポリラインコレクションにセット
		for (int i = 0; i + 3 < distances.length; i+=4) {
			// Each group of four values x1,y1,x2,y2 becomes a one-segment polyline; a trailing
			// group of fewer than four values is dropped.
			PolylineEditable ply = (PolylineEditable) plyColl.add();
			ply.setFirstX(distances[i]);
			ply.setFirstY(distances[i + 1]);
			ToolFigure line = (ToolFigure) ply.add(1);
			line.setX2(distances[i + 2]);
			line.setY2(distances[i + 3]);
		}
		// リストツリーを生成
		ToolGeomPolyline2D.makeTree(plyColl);
		// Trees are built on both the data and the reference polyline before any search or
		// traversal below.
		ToolGeomPolyline2D.makeTree(rict);

		//rict方向判定
		int rictDir = ToolPlane2D.getDirection(rict);
		//rict線チェック
		ToolFigure rictLine = (ToolFigure) rict.firstElement();
		while (rictLine != null) {
			//rict線々種類判定とモードの照合
			boolean target;
			// Only reference segments matching mode are checked: vertical ones for VERTICAL,
			// horizontal ones for HORIZONTAL, slanted ones for BOOTH.
			if (Math.abs(rictLine.getX1() - rictLine.getX2()) <= epsilon2)
				target = mode == VERTICAL;
			else if (Math.abs(rictLine.getY1() - rictLine.getY2()) <= epsilon2)
				target = mode == HORIZONTAL;
			else
				target = mode == BOOTH;
			if (target) {

				// Per-segment state is reset here; savedPos is not, so it carries over from
				// earlier reference segments.
				paraCollection.clear();
				paraCollection2.clear();
				foundCollection.clear();
				// Counts data segments that add at least one coverage crossing; the count is
				// compared with minLine.
				int normalNum = 0;

				// 検査区間のバウンディングボックスで線を検索
				plyColl.search(foundCollection,
								rictLine.getLeft() - offset - epsilon,
								rictLine.getLower() - offset - epsilon,
								rictLine.getRight() + offset + epsilon,
								rictLine.getUpper() + offset + epsilon);
				// The search box is the reference segment's bounds grown by offset plus epsilon on
				// every side, so segments that end just short of the segment are still returned.
				for (int i = 0; i < foundCollection.size(); ++i) {
					ToolPolyline2D linePly = (ToolPolyline2D) foundCollection.get(i);
					// Only the first segment of each found polyline is read; the polylines built
					// above each have exactly one.
					ToolFigure sLine = (ToolFigure) linePly.firstElement();
					//Data線種類判定
					int sLineType;
					if (Math.abs(sLine.getX1() - sLine.getX2()) <= epsilon2)
						sLineType = VERTICAL;
					else if (Math.abs(sLine.getY1() - sLine.getY2()) <= epsilon2)
						sLineType = HORIZONTAL;
					else if (Math.abs(sLine.getX1() - sLine.getX2()) > epsilon2
							 && Math.abs(sLine.getY1() - sLine.getY2()) > epsilon2)
						sLineType = SKEW;
					else
						sLineType = INIT;
					//Data線がrict正側か判定
					boolean normalSide = !( ( (rictDir == 1)
						  && (ToolGeomFigure2D.getSideOfPoint(sLine.getX1(),
							 	sLine.getY1(), rictLine) != 1)
						  && (ToolGeomFigure2D.getSideOfPoint(sLine.getX2(),
							 	sLine.getY2(), rictLine) != 1))
						 || ( (rictDir == 2)
							 && (ToolGeomFigure2D.getSideOfPoint(sLine.getX1(),
						 		sLine.getY1(), rictLine) != 2)
							 && (ToolGeomFigure2D.getSideOfPoint(sLine.getX2(),
						 		sLine.getY2(), rictLine) != 2)));
					// normalSide is false only when rictDir is 1 or 2 and neither endpoint of the
					// data segment lies on that side; touching that side with one end is enough.
					// True crossings also need the variation bit for the segment's type.
					if  ( normalSide == true &&
						 ( ( ( (variation & VERTICAL) != 0) && (sLineType == VERTICAL))
						 || ( ( (variation & HORIZONTAL) != 0) && (sLineType == HORIZONTAL))
						 || ( ( (variation & SKEW) != 0) && (sLineType == SKEW)))) {

						int paraCount = ToolGeomFigure2D.getIntersectPoints(xy, rictLine, sLine);
						for (int j = 0; j < paraCount; ++j) {
							paraCollection.add(rictLine, sLine,
											   new Type(sLineType), xy[j * 2 + 0], xy[j * 2 + 1]);
						}
					}
					// 斜め線はオフセットした線との交点、それ以外は正側の線との交点
					int paraCount2;
					// Coverage crossings ignore variation. Slanted segments are tested through a
					// band offset/2 wide on each side, even off the normal side. Other segments
					// count only on the normal side and only where they meet the reference segment
					// itself.
					if (sLineType == SKEW) {
						paraCount2 = getIntersectWithOffset(xy, rictLine, sLine,
							offset / 2.0, epsilon, rictDir);
					}else if (normalSide == true) {
						paraCount2 = ToolGeomFigure2D.getIntersectPoints(xy, rictLine, sLine);
					}else {
						paraCount2 = 0;
					}
					for (int j = 0; j < paraCount2; ++j) {
						paraCollection2.add(rictLine, sLine,
											new Type(sLineType), xy[j * 2 + 0], xy[j * 2 + 1]);
					}
					if (paraCount2 != 0) {
						normalNum++;
					}
				}

				// 最低ライン数チェック
				if (normalNum < minLine) {
					// Returns at the first reference segment with too few covering segments,
					// before any width check runs.
					return CHECK_COVERED_REGION_LESS_THAN_LEAST_LINES;
				}
				// 対象線がない場合(最低ライン数 0)はこの rict 線のセクションチェックを行わない
				if (paraCollection2.size() == 0) {
					// Nothing covers this segment, so it is skipped and the checks that read
					// paraCollection2's first and last entries are not reached.
					rictLine = ( (ToolFigure) ToolGeomFigure2D.getNext(rictLine));
					continue;
				}

				// セクションチェック
				ToolFigure prevLine = (ToolFigure)
					(rictLine.getPrev() != null ?
					 rictLine.getPrev() : rictLine.getParent().lastElement());
				// Neighbours wrap around: the first segment's predecessor is the parent's last
				// element and the last segment's successor is its first, treating the polyline as
				// closed.
				ToolFigure nextLine = (ToolFigure)
					(rictLine.getNext() != null ?
					 rictLine.getNext() : rictLine.getParent().firstElement());
				int prevDirecton, nextDirecton;
				// A direction of zero from comp means the neighbour has no extent along the mode's
				// axis; only then can the adjoining end gap be too small.
				prevDirecton = nextDirecton = 0;
				double pos1, pos2;
				int firstType, lastType;
				double firstPos, firstCross, minValue, startEdge;
				double lastPos, lastCross, maxValue, endEdge;

				switch (mode) {
					case VERTICAL:
						{
							// In VERTICAL mode positions are Y values, running from pos1 at the
							// segment's start to pos2 at its end.
							pos1 = rictLine.getY1();
							pos2 = rictLine.getY2();
							prevDirecton = comp(prevLine.getY2() - prevLine.getY1(), 0.0);
							nextDirecton = comp(nextLine.getY2() - nextLine.getY1(), 0.0);
							IntersectSortedParameter firstNode = null;
							// skewFlag stays 0, so this loop runs once and firstNode is the first
							// coverage crossing.
							do {
								firstNode = firstNode == null ? paraCollection2.getFirst() : firstNode.getNext();
								firstType = ((Type) firstNode.get()).type;
							}
							while (skewFlag != 0 && prevDirecton == 0 && firstType == SKEW);
							firstPos = firstNode.getY();
							// When there is no true crossing, Double.MAX_VALUE makes the
							// firstCross term lose in the Math.min below.
							firstCross = (paraCollection.getFirst() != null) ?
								 paraCollection.getFirst().getY() :
								 Double.MAX_VALUE;
							// If the first true crossing is more than crossBorderMax from pos1,
							// and the first two coverage hits come from the same data segment, the
							// second hit replaces it. Example: pos1 = 0, crossBorderMax = 50,
							// firstCross = 80 and a second hit at 30 give firstCross = 30.
							if (comp(Math.abs(pos1 - firstCross), crossBorderMax) > 0
								&& firstNode.getNext() != null
								&& firstNode.getPairFigure() == firstNode.getNext().getPairFigure()) {
								firstCross = firstNode.getNext().getY();
							}
							// Start gap: the distance from pos1 to the nearer of firstPos and
							// firstCross. Example: pos1 = 0, firstPos = 12 and firstCross = 8 give
							// 8.
							minValue = Math.min(Math.abs(pos1 - firstPos), Math.abs(pos1 - firstCross));
							// Recomputes the direct crossing of the first covering segment, whose
							// Y is xy[1]. It becomes startEdge only if it lies within borderMax of
							// pos1 in the running direction; otherwise firstPos is used.
							int firstCount = (paraCollection2.size() > 0) ?
								ToolGeomFigure2D.getIntersectPoints(xy, rictLine,
								paraCollection2.getFirst().getPairFigure()) : 0;
							if (pos1 < pos2) {
								startEdge = (firstCount > 0 && xy[1] < pos1 + borderMax) ? xy[1] : firstPos;
							}
							else {
								startEdge = (firstCount > 0 && xy[1] > pos1 - borderMax) ? xy[1] : firstPos;
							}

							// Mirrors the start side from the end: the loop runs once to give the
							// last coverage hit, lastCross may fall back to the previous hit of
							// the same segment, and maxValue is the gap to pos2.
							IntersectSortedParameter lastNode = null;
							do {
								lastNode = lastNode == null ? paraCollection2.getLast() : lastNode.getNext();
								lastType = ((Type) lastNode.get()).type;
							}
							while (skewFlag != 0 && nextDirecton == 0 && lastType == SKEW);
							lastPos = lastNode.getY();
							lastCross = (paraCollection.getLast() != null) ?
								paraCollection.getLast().getY() :
								Double.MAX_VALUE;
							if (comp(Math.abs(pos2 - lastCross), crossBorderMax) > 0
								&& lastNode.getPrev() != null
								&& lastNode.getPairFigure() == lastNode.getPrev().getPairFigure()) {
								lastCross = lastNode.getPrev().getY();
							}
							maxValue = Math.min(Math.abs(pos2 - lastPos), Math.abs(pos2 - lastCross));
							int lastCount = (paraCollection2.size() > 0) ?
								ToolGeomFigure2D.getIntersectPoints(xy, rictLine,
								paraCollection2.getLast().getPairFigure()) : 0;
							// endEdge takes the recomputed crossing only if it lies within
							// borderMax before pos2 for an ascending segment, or after pos2 for a
							// descending one.
							if (pos1 < pos2) {
								endEdge = (lastCount > 0 && xy[1] > pos2 - borderMax) ? xy[1] : lastPos;
								break;
							}
							endEdge = (lastCount > 0 && xy[1] < pos2 + borderMax) ? xy[1] : lastPos;
							break;
						}
					case HORIZONTAL:
						{
							// Same steps as the VERTICAL case, using X values and xy[0] as the
							// recomputed crossing.
							pos1 = rictLine.getX1();
							pos2 = rictLine.getX2();
							prevDirecton = comp(prevLine.getX2() - prevLine.getX1(), 0.0);
							nextDirecton = comp(nextLine.getX2() - nextLine.getX1(), 0.0);
							IntersectSortedParameter firstNode = null;
							do {
								firstNode = firstNode == null ? paraCollection2.getFirst() : firstNode.getNext();
								firstType = ((Type) firstNode.get()).type;
							}
							while (skewFlag != 0 && prevDirecton == 0 && firstType == SKEW);
							firstPos = firstNode.getX();
							firstCross = (paraCollection.getFirst() != null) ?
								 paraCollection.getFirst().getX() :
								 Double.MAX_VALUE;
							if (comp(Math.abs(pos1 - firstCross), crossBorderMax) > 0
								&& firstNode.getNext() != null
								&& firstNode.getPairFigure() == firstNode.getNext().getPairFigure()) {
								firstCross = firstNode.getNext().getX();
							}
							minValue = Math.min(Math.abs(pos1 - firstPos), Math.abs(pos1 - firstCross));
							int firstCount = (paraCollection2.size() > 0) ?
								ToolGeomFigure2D.getIntersectPoints(xy, rictLine,
								paraCollection2.getFirst().getPairFigure()) : 0;
							if (pos1 < pos2) {
								startEdge = (firstCount > 0 && xy[0] < pos1 + borderMax) ? xy[0] : firstPos;
							}
							else {
								startEdge = (firstCount > 0 && xy[0] > pos1 - borderMax) ? xy[0] : firstPos;
							}

							IntersectSortedParameter lastNode = null;
							do {
								lastNode = lastNode == null ? paraCollection2.getLast() : lastNode.getNext();
								lastType = ((Type) lastNode.get()).type;
							}
							while (skewFlag != 0 && nextDirecton == 0 && lastType == SKEW);
							lastPos = lastNode.getX();
							lastCross = (paraCollection.getLast() != null) ?
								paraCollection.getLast().getX() :
								Double.MAX_VALUE;
							if (comp(Math.abs(pos2 - lastCross), crossBorderMax) > 0
								&& lastNode.getPrev() != null
								&& lastNode.getPairFigure() == lastNode.getPrev().getPairFigure()) {
								lastCross = lastNode.getPrev().getX();
							}
							maxValue = Math.min(Math.abs(pos2 - lastPos), Math.abs(pos2 - lastCross));
							int lastCount = (paraCollection2.size() > 0) ?
								ToolGeomFigure2D.getIntersectPoints(xy, rictLine,
								paraCollection2.getLast().getPairFigure()) : 0;
							if (pos1 < pos2) {
								endEdge = (lastCount > 0 && xy[0] > pos2 - borderMax) ? xy[0] : lastPos;
								break;
							}
							endEdge = (lastCount > 0 && xy[0] < pos2 + borderMax) ? xy[0] : lastPos;
							break;
						}
					default:
						// With every position 0.0, pos1 equals pos2, so both end-gap checks below
						// are skipped.
						endEdge = 0.0;
						startEdge = 0.0;
						lastCross = 0.0;
						firstCross = 0.0;
						lastPos = 0.0;
						firstPos = 0.0;
						pos2 = 0.0;
						pos1 = 0.0;
						lastType = 0;
						firstType = 0;
						maxValue = 0.0;
						minValue = 0.0;
						break;
				}

				// 始点側の端の幅チェック
				if ( ( (pos1 < pos2 && isBorderEndValid) ||
					  (pos1 > pos2 && isBorderStartValid))) {
					// isBorderEndValid gates ascending segments and isBorderStartValid gates
					// descending ones. Too small counts only when the previous segment turns
					// across and the first hit is not slanted; too large always counts. Example:
					// borderMin 5, epsilon 0.1 and minValue 4.8 return DEFICIT_AT_END.
					if ( (prevDirecton == 0 && firstType != SKEW) &&
						minValue < borderMin - epsilon) {
						return CHECK_COVERED_REGION_DEFICIT_AT_END;
					}
					if ( (borderMax + epsilon < minValue)) {
						return CHECK_COVERED_REGION_EXCESS_AT_END;
					}
				}
				// 終点側の端の幅チェック
				if ( ( (pos1 < pos2 && isBorderStartValid) ||
					  (pos1 > pos2 && isBorderEndValid))) {
					// End-side counterpart with the two flags swapped, using nextDirecton,
					// lastType and maxValue.
					if ( (nextDirecton == 0 && lastType != SKEW) &&
						maxValue < borderMin - epsilon) {
						return CHECK_COVERED_REGION_DEFICIT_AT_END;
					}
					if ( (borderMax + epsilon < maxValue)) {
						return CHECK_COVERED_REGION_EXCESS_AT_END;
					}
				}

				// rict線との交点がない場合は両端間の幅をチェック
				if (paraCollection.size() == 0) {
					// With no true crossing, the whole span between the two edges is checked
					// against the cross-border bounds; a slanted hit at either end waives the
					// minimum.
					double borderValue = Math.abs(startEdge - endEdge);

					Type type1 = (Type) paraCollection2.getFirst().get();
					Type type2 = (Type) paraCollection2.getLast().get();
					if ( (type1.type != SKEW) && (type2.type != SKEW)
						&& (borderValue < crossBorderMin - epsilon)) {
						return CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE;
					}
					if (crossBorderMax + epsilon < borderValue) {
						return CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE;
					}
				}

				// 始点側の端から最初の交点までの幅
				if (paraCollection.size() > 0 && Math.abs(startEdge - firstCross) > offset) {
					// The gap from the start edge to the first true crossing is checked only when
					// it exceeds offset.
					double bv = Math.abs(startEdge - firstCross);
					if ( ( (Type) paraCollection2.getFirst().get()).type != SKEW
						&& bv < crossBorderMin - epsilon) {
						return CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE;
					}
					if (crossBorderMax + epsilon < bv) {
						return CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE;
					}
				}

				// 最後の交点から終点側の端までの幅
				if (paraCollection.size() > 0 && Math.abs(endEdge - lastCross) > offset) {
					// Same check for the gap from the last true crossing to the end edge.
					double bv = Math.abs(endEdge - lastCross);
					if ( ( (Type) paraCollection2.getLast().get()).type != SKEW
						&& bv < crossBorderMin - epsilon) {
						return CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE;
					}
					if (crossBorderMax + epsilon < bv) {
						return CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE;
					}
				}

				// 隣り合う交点間の幅チェック
				IntersectSortedParameter saved = null;
				// Walks each consecutive pair of true crossings; saved remembers the latest
				// crossing whose data segment runs across the reference segment.
				IntersectSortedParameter prevNode = paraCollection.getFirst();
				while (prevNode != null && prevNode.getNext() != null) {
					IntersectSortedParameter nextNode = prevNode.getNext();

					// 0 when the crossing line runs across the rict line: level in VERTICAL mode,
					// upright in HORIZONTAL mode.
					int prevType = mode == HORIZONTAL ?
						comp(prevNode.getPairFigure().getX1(), prevNode.getPairFigure().getX2()) :
						comp(prevNode.getPairFigure().getY1(), prevNode.getPairFigure().getY2());
					int nextType = mode == HORIZONTAL ?
						comp(nextNode.getPairFigure().getX1(), nextNode.getPairFigure().getX2()) :
						comp(nextNode.getPairFigure().getY1(), nextNode.getPairFigure().getY2());
					if (prevType == 0) {
						saved = prevNode;
					}

					double currentDistance;
					switch (mode) {
						case VERTICAL:
							// savedPos is refreshed only when saved exists; firstPos and lastPos
							// are reused here for the current pair.
							if (saved != null) {
								savedPos = saved.getY();
							}
							firstPos = prevNode.getY();
							lastPos = nextNode.getY();
							currentDistance = Math.abs(firstPos - lastPos);
							break;
						case HORIZONTAL:
							if (saved != null) {
								savedPos = saved.getX();
							}
							firstPos = prevNode.getX();
							lastPos = nextNode.getX();
							currentDistance = Math.abs(firstPos - lastPos);
							break;
						default:
							currentDistance = 0.0;
							break;
					}

					// 最低幅チェック
					if (saved != null && nextType == 0
						&& Math.abs(savedPos - lastPos) < crossBorderMin - epsilon) {
						// Minimum rule: the gap from the last across-running crossing to the next
						// one, when that one also runs across. Example: savedPos 10, lastPos 14,
						// crossBorderMin 5 and epsilon 0.1 give a deficit.
						return CHECK_COVERED_REGION_DEFICIT_ON_NEITHER_SIDE;
					}

					// 最大幅チェック
					if (crossBorderMax + epsilon < currentDistance) {
						// A too-wide gap is excused only at the ends. For the first pair, a
						// coverage hit of prevNode's segment within crossBorderMax of lastPos
						// excuses it; for the last pair, a hit of nextNode's segment near firstPos
						// does. An interior gap fails at once.
						boolean occur = false;
						if (prevNode == paraCollection.getFirst()) {
							// Stops at the first coverage hit that belongs to a different data
							// segment.
							for (IntersectSortedParameter c2node = paraCollection2.getFirst();
								 c2node.getPairFigure() == prevNode.getPairFigure();
								 c2node = c2node.getNext()) {
								if (crossBorderMax + epsilon >= Math.abs((mode == HORIZONTAL ? c2node.getX() : c2node.getY()) - lastPos)) {
									occur = true;
									break;
								}
							}
							if (!occur) {
								return CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE;
							}
						}
						else if (nextNode.getNext() == null) {
							for (IntersectSortedParameter c2node = paraCollection2.getLast();
								 c2node.getPairFigure() == nextNode.getPairFigure();
								 c2node = c2node.getPrev()) {
								if (crossBorderMax + epsilon >= Math.abs(firstPos - (mode == HORIZONTAL ? c2node.getX() : c2node.getY()))) {
									occur = true;
									break;
								}
							}
							if (!occur) {
								return CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE;
							}
						}
						else {
							return CHECK_COVERED_REGION_EXCESS_ON_NEITHER_SIDE;
						}
					}
					prevNode = prevNode.getNext();
				}
			}
			// Moves to the following reference segment; the loop ends once this yields null.
			rictLine = ( (ToolFigure) ToolGeomFigure2D.getNext(rictLine));
		}
		return retValue;
	}

	/**
	 * Finds where the band around cs_line meets boundary and returns the point count. The band is
	 * formed by offset copies of cs_line on both sides plus caps joining their ends. Each side
	 * tries its copy at offset + epsilon, then at offset, then at offset - epsilon, until one
	 * hits. If the +epsilon copy has neither end on scanDirection's side, only that first try is
	 * skipped.
	 */
	private int getIntersectWithOffset(double[] xy,
									   ToolFigure2D boundary, ToolFigure2D cs_line,
									   double offset, double epsilon, int scanDirection) throws
		AlgebraException {
		// getOffset writes each copy's endpoints into slots 0 to 3; getIntersect also reads slot 5
		// when cs_line is an arc.
		double[] tmp = new double[8];
		double[] xytmp = new double[4];
		int n = 0;
		// f1 and f2 record whether each side's +epsilon copy reaches the scan side; the end caps
		// are tried only if either does.
		boolean f1, f2;
		f1 = f2 = true;
		int num;
		ToolGeomFigure2D.getOffset(tmp, cs_line, offset + epsilon, true);
		if ( ( (scanDirection == 1)
			  && (ToolGeomFigure2D.getSideOfPoint(tmp[0], tmp[1], boundary) != 1)
			  && (ToolGeomFigure2D.getSideOfPoint(tmp[2], tmp[3], boundary) != 1))
			 || ( (scanDirection == 2)
				 && (ToolGeomFigure2D.getSideOfPoint(tmp[0], tmp[1], boundary) != 2)
				 && (ToolGeomFigure2D.getSideOfPoint(tmp[2], tmp[3], boundary) != 2))) {
			f1 = false;
			num = 0;
		}
		else {
			// getIntersect moves tmp's endpoints in place, so later reads of tmp see the adjusted
			// copy.
			num = getIntersect(xytmp, tmp, boundary, cs_line, epsilon);
		}
		if (num > 0) {
			xy[n++] = xytmp[0];
			xy[n++] = xytmp[1];
		}
		else {
			ToolGeomFigure2D.getOffset(tmp, cs_line, offset, true);
			if (getIntersect(xytmp, tmp, boundary, cs_line, epsilon) > 0) {
				xy[n++] = xytmp[0];
				xy[n++] = xytmp[1];
			}
			else {
				ToolGeomFigure2D.getOffset(tmp, cs_line, offset - epsilon, true);
				if (getIntersect(xytmp, tmp, boundary, cs_line, epsilon) > 0) {
					xy[n++] = xytmp[0];
					xy[n++] = xytmp[1];
				}
			}
		}

		// Copies slots 0 to 3 into 4 to 7, keeping the first side's last tried copy for the caps
		// before the other side's copy is computed into tmp.
		for (int i = 0; i < tmp.length / 2; i++) {
			tmp[i + tmp.length / 2] = tmp[i];
		}
		ToolGeomFigure2D.getOffset(tmp, cs_line, offset + epsilon, false);
		if ( ( (scanDirection == 1)
			  && (ToolGeomFigure2D.getSideOfPoint(tmp[0], tmp[1], boundary) != 1)
			  && (ToolGeomFigure2D.getSideOfPoint(tmp[2], tmp[3], boundary) != 1))
			 || ( (scanDirection == 2)
				 && (ToolGeomFigure2D.getSideOfPoint(tmp[0], tmp[1], boundary) != 2)
				 && (ToolGeomFigure2D.getSideOfPoint(tmp[2], tmp[3], boundary) != 2))) {
			f2 = false;
			num = 0;
		}
		else {
			num = getIntersect(xytmp, tmp, boundary, cs_line, epsilon);
		}
		if (num > 0) {
			xy[n++] = xytmp[0];
			xy[n++] = xytmp[1];
		}
		else {
			ToolGeomFigure2D.getOffset(tmp, cs_line, offset, false);
			if (getIntersect(xytmp, tmp, boundary, cs_line, epsilon) > 0) {
				xy[n++] = xytmp[0];
				xy[n++] = xytmp[1];
			}
			else {
				ToolGeomFigure2D.getOffset(tmp, cs_line, offset - epsilon, false);
				if (getIntersect(xytmp, tmp, boundary, cs_line, epsilon) > 0) {
					xy[n++] = xytmp[0];
					xy[n++] = xytmp[1];
				}
			}
		}

		// 両側のオフセット線の端点同士を結ぶ線との交点
		if (f1 || f2) {
			// Each cap joins the two copies' start points or their end points and can add one
			// point.
			if (getIntersect(xytmp,
							 new double[] {tmp[0], tmp[1], tmp[tmp.length / 2],
							 tmp[tmp.length / 2 + 1]}, boundary, cs_line, epsilon) > 0) {
				xy[n++] = xytmp[0];
				xy[n++] = xytmp[1];
			}
			if (getIntersect(xytmp,
							 new double[] {tmp[2], tmp[3], tmp[tmp.length / 2 + 2],
							 tmp[tmp.length / 2 + 3]}, boundary, cs_line, epsilon) > 0) {
				xy[n++] = xytmp[0];
				xy[n++] = xytmp[1];
			}
		}

		// With two hits, the first one lying off boundary is moved to the boundary end it passes.
		// Example: parameters -0.2 and 0.6 replace the first point with boundary's start; -0.2 and
		// 1.3 give n = 0.
		if (n / 2 == 2) {
			double rict = ToolGeomFigure2D.getParameter(xy[0], xy[1], boundary);
			double rict1 = ToolGeomFigure2D.getParameter(xy[2], xy[3], boundary);

			if ( (ToolGeom2D.compare(rict, 0.0) >= 0 && ToolGeom2D.compare(rict, 1.0) <= 0) ||
				(ToolGeom2D.compare(rict1, 0.0) >= 0 && ToolGeom2D.compare(rict1, 1.0) <= 0)) {
				if (ToolGeom2D.compare(rict, 0.0) < 0) {
					xy[0] = boundary.getX1();
					xy[1] = boundary.getY1();
				}
				else if (ToolGeom2D.compare(rict, 1.0) > 0) {
					xy[0] = boundary.getX2();
					xy[1] = boundary.getY2();
				}
				else if (ToolGeom2D.compare(rict1, 0.0) < 0) {
					xy[2] = boundary.getX1();
					xy[3] = boundary.getY1();
				}
				else if (ToolGeom2D.compare(rict1, 1.0) > 0) {
					xy[2] = boundary.getX2();
					xy[3] = boundary.getY2();
				}
			}
			else {
				n = 0;
			}
		}
		else if (n / 2 == 1) {
			// A single hit is kept only if it lies on boundary itself.
			if (!ToolGeomFigure2D.checkPointOnWithoutDistance(xy[0], xy[1], boundary)) {
				n = 0;
			}
		}
		// Three or four hits are returned unchanged.
		return n / 2;
	}

	/**
	 * Intersects boundary with the piece given by tmp's endpoints, shaped like cs_line. The start
	 * and then the end are moved by -epsilon through getPointFromDistance and written back into
	 * tmp. Extended intersections are then kept only if they lie on that piece and are packed to
	 * the front of xy. A figure that isLine rejects must be a ToolFigure2DArc.
	 */
	private int getIntersect(double[] xy, double[] tmp, ToolFigure2D boundary, ToolFigure2D cs_line,
							 double epsilon) throws AlgebraException {
		int n = 0;

		//boundary線種ループ
		if (ToolFigureType.isLine(cs_line.getType())) {
			ToolGeom2D.getPointFromDistance(xy, tmp[0], tmp[1], tmp[2], tmp[3], - epsilon, true);
			tmp[0] = xy[0];
			tmp[1] = xy[1];
			// Uses the already moved start point, so the end is computed against the updated
			// piece.
			ToolGeom2D.getPointFromDistance(xy, tmp[0], tmp[1], tmp[2], tmp[3], - epsilon, false);
			tmp[2] = xy[0];
			tmp[3] = xy[1];
			// Kept pairs are copied down to slot n, so the results stay contiguous at the front of
			// xy.
			int num = ToolGeomFigure2D.getIntersectPointsExtension(xy, boundary, tmp[0], tmp[1],
				tmp[2], tmp[3]);
			for (int i = 0; i < num; i++) {
				if (ToolGeom2D.checkPointOnLinearWithoutDistance(xy[i * 2], xy[i * 2 + 1], tmp[0],
					tmp[1], tmp[2], tmp[3])) {
					if (i != n) {
						xy[n * 2] = xy[i * 2];
						xy[n * 2 + 1] = xy[i * 2 + 1];
					}
					n++;
				}
			}
		}
		else {
			ToolFigure2DArc arc = (ToolFigure2DArc) cs_line;
			// The arc version takes its center and direction from cs_line and reads the value in
			// tmp[5] from getOffset's output.
			ToolGeom2D.getPointFromDistance(xy, tmp[0], tmp[1], tmp[2], tmp[3], arc.getCX(),
				arc.getCY(), tmp[5], arc.isCw(), - epsilon, true);
			tmp[0] = xy[0];
			tmp[1] = xy[1];
			ToolGeom2D.getPointFromDistance(xy, tmp[0], tmp[1], tmp[2], tmp[3], arc.getCX(),
				arc.getCY(), tmp[5], arc.isCw(), - epsilon, false);
			tmp[2] = xy[0];
			tmp[3] = xy[1];
			// Intersections are computed against the extension of cs_line's arc, then kept only if
			// they lie between tmp's adjusted endpoints.
			int num = ToolGeomFigure2D.getIntersectPointsExtension(xy, boundary, arc);
			for (int i = 0; i < num; i++) {
				if (ToolGeom2D.checkPointOnCircleWithoutDistance(xy[i * 2], xy[i * 2 + 1], tmp[0],
					tmp[1], tmp[2], tmp[3], arc.getCX(), arc.getCY(), arc.isCw())) {
					if (i != n) {
						xy[n * 2] = xy[i * 2];
						xy[n * 2 + 1] = xy[i * 2 + 1];
					}
					n++;
				}
			}
		}

		return n;
	}


}
