/*
 * Places braces along each target line in a scan range by choosing offsets from the line's ends
 * and passing them to makeReinforcement. execute first reads the scan-line status and sorts
 * coordinates from the editable, original and outer collections into one BinarySort. It then walks
 * each line from getSuperpositionLines, collects the coordinates on its span and the nearest ones
 * below and above it, and derives a bottom and a top offset from those gaps. isWideArea judges the
 * end figures by a direction angle, and setUncrossedLine lengthens a short line only when the
 * longer line crosses nothing in crossableList.
 */
package jp.cynevex.math.applications.regionslt.reinforcecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.applications.regionslt.ScanLineStatus;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolLine2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
 ブレースを作成します。
*/
public class CreateBrace extends CRCreateReinforcement {
	/**
	 ブレースを作成します。
	*/
	@Override
	public boolean execute(ToolPolylineCollection originalList, ToolPolylineCollection outerList, ToolPolylineCollection editableList,
						   ToolPolyline2DCollection crossableList, Vector targetList, ToolFigure2D beamOriginalFigure, ToolFigure2D beamOuterFigure,
						   double bsSpaceFromMemberside, double bsPitch, double bsDistanceToStartPoint, double bsMaximumPitch, double minimumLengthLineArea,
						   double bsArrangeSpaceSE, double bsDistanceToEdgePoint, double lineAreaReduction, double baseAreaReduction,
						   double targetMinimum, double targetMaximum, double targetLeftValue, double targetRightValue,
						   boolean isVertical, boolean isMinimumEnabled) throws AlgebraException {
		// nodeList receives every sorted coordinate and lineList the overlapping target lines;
		// distanceList is cleared for each line and refilled with the coordinates on that line's
		// span.
		Vector nodeList = new Vector(10, 10);
		Vector lineList = new Vector(10, 10);
		Vector distanceList = new Vector(10, 10);
		// Because lowerLimit is zero, the skip test below also needs both nearest distances to be
		// non-negative, which in-span coordinates always are.
		double lowerLimit = 0.0;

		// bindingReinforce stays false and is passed only to the offset-based makeReinforcement
		// calls; the calls against neighbour coordinates pass true instead.
		boolean bindingReinforce = false;
		// 走査範囲の状態を取得します。
		ScanLineStatus statusObject = new ScanLineStatus();
		// The figureLessMin, figureLessMax, figureMoreMin and figureMoreMax fields filled here are
		// read later to set Original and Outer.
		statusObject.getScanLineStatus(beamOriginalFigure, beamOuterFigure, targetMinimum, targetMaximum, targetLeftValue, targetRightValue, isVertical, isMinimumEnabled);
		double targetValue;
		double crossMinimum;
		double crossMaximum;
		// crossMinimum and crossMaximum bound the distance checks against the scan edges, and
		// targetValue is passed to every makeReinforcement call; which target arguments supply
		// them depends on isVertical.
		if (isVertical){
			crossMinimum = targetMaximum;
			crossMaximum = targetRightValue;
			targetValue = targetMinimum;
		} else {
			crossMinimum = targetMinimum;
			crossMaximum = targetLeftValue;
			targetValue = targetMaximum;
		}
		// 走査情報、ソート
		BinarySort bsort = new BinarySort(new CRBasicFunc.Comp());
		// All three collections go into the same BinarySort, so after getAllNode, nodeList holds
		// their coordinates mixed together in the order set by CRBasicFunc.Comp.
		createSort(bsort, editableList, targetMinimum, targetMaximum, targetLeftValue, targetRightValue, isVertical, isMinimumEnabled, true);
		createSort(bsort, originalList, targetMinimum, targetMaximum, targetLeftValue, targetRightValue, isVertical, isMinimumEnabled, true);
		createSort(bsort, outerList, targetMinimum, targetMaximum, targetLeftValue, targetRightValue, isVertical, isMinimumEnabled, true);
		bsort.getAllNode(nodeList);
		// 重なる線を取得します。
		getSuperpositionLines(lineList, targetList, targetMinimum, targetMaximum, targetLeftValue, targetRightValue);
		CRBasicFunc.Coordinate co1;
		CRBasicFunc.Coordinate coleft;
		CRBasicFunc.Coordinate coleftlong;
		CRBasicFunc.Coordinate coright;
		CRBasicFunc.Coordinate corightlong;
		CRBasicFunc.Coordinate bsLessT, bsMoreT;
		CRBasicFunc.Coordinate loc1, loc2;
		boolean setLine;
		// 切片を調べます。
		for(int linenum =0; linenum <lineList.size(); linenum++){
			// The span is taken along Y when vertical and along X otherwise, using min and max so
			// the line's direction does not matter; a line from y=50 to y=10 gives bottom 10 and
			// top 50.
			ToolLine2D target = (ToolLine2D)lineList.get(linenum);
			double locatedValueTop, locatedValueBottom;
			if (isVertical == true){
				locatedValueBottom = Math.min(target.getStartPoint().getYd(), target.getEndPoint().getYd());
				locatedValueTop = Math.max(target.getStartPoint().getYd(), target.getEndPoint().getYd());
			} else {
				locatedValueBottom = Math.min(target.getStartPoint().getXd(), target.getEndPoint().getXd());
				locatedValueTop = Math.max(target.getStartPoint().getXd(), target.getEndPoint().getXd());
			}
			// Each line starts from clean state: an offset of -1 means no brace on that side, and
			// a negative offset skips the makeReinforcement calls at the end.
			distanceList.clear();
			loc2 = null;
			loc1 = null;
			bsMoreT = null;
			bsLessT = null;
			coright = corightlong = coleftlong = coleft = null;
			int suitCount = 0;
			double topOffset = -1;
			double bottomOffset = -1;
			double nearTopDist = Double.MAX_VALUE;
			double nearBottomDist = Double.MAX_VALUE;
			// この線上で交差する座標を集めます。
			for(int i = 0; i <nodeList.size(); i++){
				// Only coordinates whose original figure has X1 or X2 equal to targetMinimum under
				// comp are used; the empty branch drops the rest, and this test reads X even in
				// vertical mode.
				co1 = (CRBasicFunc.Coordinate)nodeList.get(i);
				// 走査範囲の始点に端点を持つ線だけを対象にします。
				if (comp(co1.original.getX1(), targetMinimum) != 0 && comp(co1.original.getX2(), targetMinimum) != 0){

				} else {
					// In-span values (ends included) are stored; a value below the span updates
					// bsLessT only if larger, so bsLessT is the closest one below, while bsMoreT
					// keeps the smallest value above.
					if (comp(co1.value, locatedValueBottom) >=0 && comp(co1.value, locatedValueTop) <=0){
						// 追加します。
						distanceList.add(co1);
						// 斜めでない線だけを数えます。
						if (ToolGeom2D.compare(co1.original.getX1(), co1.original.getX2()) != 0 && ToolGeom2D.compare(co1.original.getY1(), co1.original.getY2()) != 0){} else {
							// Only axis-aligned figures are counted. For a span 10..50 with
							// aligned values 14 and 40, suitCount is 2, nearBottomDist is 4 (loc1
							// at 14) and nearTopDist is 10 (loc2 at 40).
							suitCount ++;
							if (comp(co1.value - locatedValueBottom, nearBottomDist) < 0){
								nearBottomDist = co1.value - locatedValueBottom;
								loc1 = co1;
							}
							if (comp(locatedValueTop - co1.value, nearTopDist) < 0){
								nearTopDist = locatedValueTop - co1.value;
								loc2 = co1;
							}
						}
						// coleft is the first in-span coordinate in nodeList order and coleftlong
						// the second; coright is the last and corightlong the one before it, so a
						// single in-span coordinate makes coleft and coright the same object.
						if (coleft == null){
							coleft = co1;
						} else if (coleftlong == null){
							coleftlong = co1;
						}
						corightlong = coright;
						coright = co1;
					} else if (comp(co1.value, locatedValueBottom) < 0
							   && (bsLessT == null || bsLessT != null && comp(bsLessT.value, co1.value) <0)){
						bsLessT = co1;
					} else if (comp(co1.value, locatedValueTop) > 0
							   && (bsMoreT == null || bsMoreT != null && comp(bsMoreT.value, co1.value) > 0)){
						bsMoreT = co1;
					}
				}
			}
			// 集まったデータを検討して、使える位置にブレースを作ります。
			if (comp(Math.abs(locatedValueBottom - locatedValueTop), minimumLength) >= 0){
				// Lines shorter than minimumLength get nothing. A line is also skipped when two or
				// more aligned coordinates each lie within lineAreaReduction of an end, for
				// example span 10..50 with reduction 5 and values 12 and 47, or when one lies
				// within bsDistanceToStartPoint of both ends.
				if (suitCount >= 2 && comp(nearBottomDist, lineAreaReduction) <= 0
					&& comp(nearTopDist, lineAreaReduction) <= 0
					&& comp(nearBottomDist, lowerLimit) >= 0
					&& comp(nearTopDist, lowerLimit) >=0
					|| suitCount == 1 && comp(nearBottomDist, bsDistanceToStartPoint) <0 && comp(nearTopDist, bsDistanceToStartPoint) <0){
					// UncrrossLineの設定
					double spanord = ToolGeomFigure2D.getLength(coleft.original);
					// suitCount is at least one here, so coleft is set; when the original beam
					// figure is an arc and coleft's figure is shorter than minimumLengthLineArea,
					// it is lengthened, and isMinimumEnabled picks which X end moves.
					if (ToolFigureType.isArc(beamOriginalFigure.getType())){
						if (comp(spanord, minimumLengthLineArea) <0){
							if (isMinimumEnabled){
								setUncrossedLine(crossableList, coleft.original, minimumLengthLineArea, true);
							} else {
								setUncrossedLine(crossableList, coleft.original, minimumLengthLineArea, false);
							}
						}
					}
					// This is the same lengthening for coright, checked against the outer beam
					// figure's type.
					double spanend = ToolGeomFigure2D.getLength(coright.original);
					if (ToolFigureType.isArc(beamOuterFigure.getType())){
						if (comp(spanend, minimumLengthLineArea) <0){
							if (isMinimumEnabled){
								setUncrossedLine(crossableList, coright.original, minimumLengthLineArea, true);
							} else {
								setUncrossedLine(crossableList, coright.original, minimumLengthLineArea, false);
							}
						}
					}
					// Skipping here means no offsets are computed and makeReinforcement is never
					// called for this line.
					continue;
				}
				// 両端の領域の向きを調べます。
				boolean Original = false;
				// Original and Outer come from the min-side end figures when isMinimumEnabled,
				// else from the more-side ones; they only steer the branch for lines with no
				// aligned coordinate.
				boolean Outer = false;
				if (isMinimumEnabled){
					Original = isWideArea(statusObject.figureLessMin, true, isMinimumEnabled);
					Outer = isWideArea(statusObject.figureLessMax, false, isMinimumEnabled);
				} else {
					Original = isWideArea(statusObject.figureMoreMin, true, isMinimumEnabled);
					Outer = isWideArea(statusObject.figureMoreMax, false, isMinimumEnabled);
				}
				if (coleft != null){
					setLine = ToolGeom2D.compare(coleft.original.getX1(), coleft.original.getX2()) != 0 && ToolGeom2D.compare(coleft.original.getY1(), coleft.original.getY2()) != 0;
				}
				if (coleftlong != null){
					setLine = ToolGeom2D.compare(coleftlong.original.getX1(), coleftlong.original.getX2()) != 0 && ToolGeom2D.compare(coleftlong.original.getY1(), coleftlong.original.getY2()) != 0;
				}
				if (corightlong != null){
					setLine = ToolGeom2D.compare(corightlong.original.getX1(), corightlong.original.getX2()) != 0 && ToolGeom2D.compare(corightlong.original.getY1(), corightlong.original.getY2()) != 0;
				}
				if (coright != null){
					setLine = ToolGeom2D.compare(coright.original.getX1(), coright.original.getX2()) != 0 && ToolGeom2D.compare(coright.original.getY1(), coright.original.getY2()) != 0;
				}
				// The bottom side needs a gap to loc1 larger than lineAreaReduction and at least
				// bsDistanceToStartPoint, plus room below it. Example: start distance 3, bsLessT
				// at 4 and coleft at 12 gives 8 ≥ 6 and passes.
				if (suitCount >= 1 && comp(nearBottomDist, lineAreaReduction) >0 && comp(nearBottomDist, bsDistanceToStartPoint) >= 0
					&& (bsLessT == null && comp(loc1.value - crossMinimum, bsDistanceToEdgePoint + bsDistanceToStartPoint) >=0
						|| bsLessT != null && comp(coleft.value - bsLessT.value, bsDistanceToStartPoint *2) >=0)){
					// A nonzero result here ends execute at once with true, so the remaining lines
					// in lineList are not processed.
					if (bsLessT != null && makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															 , bsLessT, coleft, targetValue, bsLessT.value, locatedValueBottom, locatedValueTop
															 , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															 , true, isMinimumEnabled, isVertical, false, true) != 0){
						return true;
					}
					// bottomOffset is computed only when the call between coleft and coleftlong at
					// coleft.value returns 0; a nonzero result goes to the else branch instead.
					if (coleft != null && (coleft == null || makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															 , coleft, coleftlong, targetValue, coleft.value, locatedValueBottom, locatedValueTop
															 , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															 , true, isMinimumEnabled, isVertical, false, true) ==0)){
						// Example: pitch 100, start 20, max pitch 200 and gap 150 lies in [120,
						// 300]; with one coordinate, 150−20−100=30 ≥ 20, so bottomOffset becomes
						// bsPitch, 100.
						if (comp(nearBottomDist, bsPitch + bsMaximumPitch) <=0 && comp(nearBottomDist, bsPitch + bsDistanceToStartPoint) >= 0){
							if (suitCount >1) {
								bottomOffset = bsPitch;
							} else {
								if (comp(nearBottomDist - bsDistanceToStartPoint - bsPitch, bsDistanceToStartPoint) >= 0){
									bottomOffset = bsPitch;
									if (suitCount == 0){
										topOffset = nearTopDist + bsDistanceToStartPoint;
									}
								} else {
									if (comp(nearBottomDist, bsDistanceToEdgePoint + bsDistanceToStartPoint *2) > 0){
										bottomOffset = nearBottomDist - bsDistanceToStartPoint * 2;
										if (suitCount == 0){
											topOffset = nearTopDist + bsDistanceToStartPoint;
										}
									}
								}
							}
						} else {
							// The brace stops bsDistanceToStartPoint short of the nearest
							// coordinate: a gap of 50 with start 20 gives an offset of 30.
							if (comp(nearBottomDist, bsDistanceToStartPoint) >= 0){
								bottomOffset = nearBottomDist - bsDistanceToStartPoint;
							} else {
								if (coleftlong != null && comp(coleftlong.value - coleft.value, bsDistanceToStartPoint *2) >= 0){
									bottomOffset = nearBottomDist + bsDistanceToStartPoint;
								} else {
									if (comp(nearBottomDist, bsDistanceToEdgePoint + bsDistanceToStartPoint) < 0){
										bottomOffset = nearBottomDist + bsDistanceToStartPoint;
									}
								}
							}
						}
						// distc is negative because bsLessT lies below the span. With bottom 10,
						// bsLessT 8 (distc −2), start 3 and offset 0, the gap 2 is under 3, so the
						// offset rises to 1, which makes the gap exactly 3.
						if (bsLessT != null){
							double distc = bsLessT.value - locatedValueBottom;
							if (comp(bottomOffset - distc, bsDistanceToStartPoint) < 0){
								bottomOffset = bottomOffset + bsDistanceToStartPoint - (bottomOffset - distc);
							}
						}
					} else {
						// After a successful neighbour call, a lone in-span coordinate held as
						// both coleft and coright is dropped from the top side so it is not used
						// twice.
						if (coleft == coright){
							coright = null;
						}
					}
				} else {
					// When the bottom test fails, a short coleft is lengthened as in the skip
					// branch, but here whatever the beam figure type is.
					if (coleft != null && comp(ToolGeomFigure2D.getLength(coleft.original), minimumLengthLineArea) <0){
						if (isMinimumEnabled){
							setUncrossedLine(crossableList, coleft.original, minimumLengthLineArea, true);
						} else {
							setUncrossedLine(crossableList, coleft.original, minimumLengthLineArea, false);
						}
					}
				}
				// The top side mirrors the bottom, using loc2, bsMoreT, coright, corightlong and
				// crossMaximum, and runs only while topOffset is still negative.
				if (topOffset < 0 && suitCount >= 1 && comp(nearTopDist, lineAreaReduction) >0 && comp(nearTopDist, bsDistanceToStartPoint) >= 0
					&& (bsMoreT == null && comp(crossMaximum - loc2.value, bsDistanceToEdgePoint + bsDistanceToStartPoint) >=0
						|| bsMoreT != null && comp(bsMoreT.value - coright.value, bsDistanceToStartPoint * 2) >=0)){
					// As on the bottom side, a nonzero result from the neighbour call ends execute
					// with true.
					if (bsMoreT != null && makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															 , bsMoreT, coright, targetValue, bsMoreT.value, locatedValueBottom, locatedValueTop
															 , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															 , false, isMinimumEnabled, isVertical, false, true) != 0){
						return true;
					}
					// coright may have been cleared above; when it is null, no call is made and
					// topOffset is computed directly.
					if (coright == null || coright != null && makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															 , coright, corightlong, targetValue, coright.value, locatedValueBottom, locatedValueTop
															 , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															 , false, isMinimumEnabled, isVertical, false, true) == 0){
						// This is the pitch rule of the bottom side applied to nearTopDist.
						if (comp(nearTopDist, bsPitch + bsMaximumPitch) <=0 && comp(nearTopDist, bsPitch + bsDistanceToStartPoint) >= 0){
							if (suitCount >1) {
								topOffset = bsPitch;
							} else {
								if (comp(nearTopDist - bsDistanceToStartPoint - bsPitch, bsDistanceToStartPoint) >= 0){
									topOffset = bsPitch;
									if (suitCount == 0){
										bottomOffset = nearBottomDist + bsDistanceToStartPoint;
									}
								} else {
									if (comp(nearTopDist, bsDistanceToEdgePoint + bsDistanceToStartPoint *2) > 0){
										topOffset = nearTopDist - bsDistanceToStartPoint * 2;
										if (suitCount == 0){
											bottomOffset = nearBottomDist + bsDistanceToStartPoint;
										}
									}
								}
							}
						} else {
							if (comp(nearTopDist, bsDistanceToStartPoint) >= 0){
								topOffset = nearTopDist - bsDistanceToStartPoint;
							} else {
								if (corightlong != null && comp(coright.value - corightlong.value, bsDistanceToStartPoint *2) >= 0){
									topOffset = nearTopDist + bsDistanceToStartPoint;
								} else {
									if (comp(nearTopDist, bsDistanceToEdgePoint + bsDistanceToStartPoint) < 0){
										topOffset = nearTopDist + bsDistanceToStartPoint;
									}
								}
							}
						}
						// distc is negative because bsMoreT lies above the span; the top offset is
						// raised until its gap to bsMoreT reaches bsDistanceToStartPoint.
						if (bsMoreT != null){
							double distc = locatedValueTop - bsMoreT.value;
							if (comp(topOffset - distc, bsDistanceToStartPoint) < 0){
								topOffset = topOffset + bsDistanceToStartPoint - (topOffset - distc);
							}
						}
					}
				} else {
					// This mirrors the bottom fallback and lengthens a short coright regardless of
					// figure type.
					if (coright != null && comp(ToolGeomFigure2D.getLength(coright.original), minimumLengthLineArea) <0){
						if (isMinimumEnabled){
							setUncrossedLine(crossableList, coright.original, minimumLengthLineArea, true);
						} else {
							setUncrossedLine(crossableList, coright.original, minimumLengthLineArea, false);
						}
					}
				}
				// With no aligned coordinate on the span, offsets come from the span length and a
				// window cenL..cenR. Both offsets are still -1 here, since the side branches need
				// suitCount ≥ 1.
				if (suitCount == 0 && comp(crossMaximum - crossMinimum, bsDistanceToEdgePoint *2) >0){
					// cenL sits bsDistanceToEdgePoint inside crossMinimum, or
					// bsDistanceToStartPoint past bsLessT: edge 30 from 0 gives 30; bsLessT 40
					// with start 20 gives 60. cenR mirrors this.
					double cenL = bsLessT == null ? crossMinimum + bsDistanceToEdgePoint : bsLessT.value + bsDistanceToStartPoint;
					double cenR = bsMoreT == null ? crossMaximum - bsDistanceToEdgePoint : bsMoreT.value - bsDistanceToStartPoint;
					// Example: span 10..260, pitch 100 and start 20; 250 > 220, so braces sit at
					// 110 and 160.
					if (comp(locatedValueTop - locatedValueBottom, bsPitch *2 + bsDistanceToStartPoint) >0){
						topOffset = bsPitch;
						bottomOffset = bsPitch;
					} else if (comp(locatedValueTop - locatedValueBottom, bsPitch *2) >0) {
						// Centred offsets of (span−start)/2 put the two positions
						// bsDistanceToStartPoint apart around the middle; span 210 with start 20
						// gives 95 each. The next two branches anchor on cenL or cenR and cap the
						// far offset at bsPitch.
						if (Original && Outer
							&& comp(cenL, locatedValueBottom + (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2) <=0
							&& comp(cenR, locatedValueTop - (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2) >=0){
							bottomOffset = topOffset = (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2;
						} else if (Original && comp(cenL, locatedValueBottom) >=0 && comp(cenL + bsDistanceToStartPoint, locatedValueTop) <=0) {
							bottomOffset = cenL - locatedValueBottom;
							topOffset = locatedValueTop - (cenL + bsDistanceToStartPoint);
							if (comp(topOffset, bsPitch) >0){
								topOffset = bsPitch;
							}
						} else if (Outer && comp(cenR, locatedValueTop) <=0 && comp(cenR - bsDistanceToStartPoint, locatedValueBottom) >=0){
							bottomOffset = cenR - bsDistanceToStartPoint - locatedValueBottom;
							topOffset = locatedValueTop - cenR;
							if (comp(bottomOffset, bsPitch) >0){
								bottomOffset = bsPitch;
							}
						}
					} else if (comp(locatedValueTop - locatedValueBottom, bsDistanceToStartPoint) >=0
						&& comp(cenL, locatedValueBottom + (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2) <=0
						&& comp(cenR, locatedValueTop - (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2) >=0) {
						// When only Original holds, span 100 with start 20 and edge 30 gives
						// bottomOffset 30 and topOffset 50, so the positions are bottom+30 and
						// bottom+50, again start distance apart.
						if (comp(cenL, locatedValueBottom) >=0 && Original && comp(cenR, locatedValueTop) <=0 && Outer){
							bottomOffset = topOffset = (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2;
						} else if (comp(cenL, locatedValueBottom) >=0 && Original && !Outer) {
							// If the span cannot hold start plus edge distance, the bottom brace
							// sits at the end itself and the top takes the remaining span minus
							// start.
							if (comp(locatedValueTop - locatedValueBottom, bsDistanceToStartPoint + bsDistanceToEdgePoint) >=0){
								bottomOffset = bsDistanceToEdgePoint;
								topOffset = locatedValueTop - locatedValueBottom - (bsDistanceToStartPoint + bsDistanceToEdgePoint);
							} else {
								bottomOffset = 0;
								topOffset = locatedValueTop - locatedValueBottom - bsDistanceToStartPoint;
							}
						} else if (comp(cenR, locatedValueTop) <=0 && Outer && !Original){
							if (comp(locatedValueTop - locatedValueBottom, bsDistanceToStartPoint + bsDistanceToEdgePoint) >=0){
								bottomOffset = locatedValueTop - locatedValueBottom - (bsDistanceToStartPoint + bsDistanceToEdgePoint);
								topOffset = bsDistanceToEdgePoint;
							} else {
								bottomOffset = locatedValueTop - locatedValueBottom - bsDistanceToStartPoint;
								topOffset = 0;
							}
						} else {
							// When no side decides, the centred split is used.
							bottomOffset = topOffset = (locatedValueTop - locatedValueBottom - bsDistanceToStartPoint) /2;
						}
					} else {
						// Each branch here sets only one offset, so only one side places a brace:
						// the midpoint if it lies in the window, else bsSpaceFromMemberside from
						// the bottom, then from the top, else an offset of 0 at one end.
						double mulA = (locatedValueBottom + locatedValueTop) /2;
						if (comp(mulA, cenL) >=0 && comp(mulA, cenR) <=0){
							bottomOffset = mulA - locatedValueBottom;
						} else {
							mulA = locatedValueBottom + bsSpaceFromMemberside;
							if (comp(mulA, cenL) >=0 && comp(mulA, cenR) <=0){
								bottomOffset = bsSpaceFromMemberside;
							} else {
								mulA = locatedValueTop - bsSpaceFromMemberside;
								if (comp(mulA, cenL) >=0 && comp(mulA, cenR) <=0){
									topOffset = bsSpaceFromMemberside;
								} else {
									// The end is picked by comparing the midpoint's distance to
									// each end; when comp does not find the bottom distance
									// smaller, the top gets offset 0.
									if (comp(Math.abs(((locatedValueBottom + locatedValueTop) /2) - locatedValueBottom), Math.abs(locatedValueTop - ((locatedValueBottom + locatedValueTop) /2))) < 0){
										bottomOffset = 0;
									} else {
										topOffset = 0;
									}
								}
							}
						}
					}
					// With no in-span coordinate, coleft borrows bsLessT when its value lies
					// beyond the bottom position, or else bsMoreT under the same test.
					if (bottomOffset >=0 && coleft == null && bsLessT != null && comp(bsLessT.value, locatedValueBottom + bottomOffset) > 0){
						coleft = bsLessT;
					} else if (bottomOffset >=0 && coleft == null && bsMoreT != null && comp(bsMoreT.value, locatedValueBottom + bottomOffset) > 0){
						coleft = bsMoreT;
					}
					// coright borrows whichever neighbour lies below the top position, checking
					// bsLessT first.
					if (topOffset >= 0 && coright == null && bsLessT != null && comp(bsLessT.value, locatedValueTop - topOffset) < 0){
						coright = bsLessT;
					} else if (topOffset >= 0 && coright == null && bsMoreT != null && comp(bsMoreT.value, locatedValueTop - topOffset) < 0){
						coright = bsMoreT;
					}
					// A neighbour taken by both sides is kept for only one. Without bsLessT it
					// must be bsMoreT and coright is dropped; without bsMoreT coleft is dropped;
					// otherwise the side whose position is closer keeps it, and a tie keeps both.
					if (coleft != null && coleft == coright){
						if (bsLessT == null){
							coright = null;
						} else if (bsMoreT == null){
							coleft = null;
						} else {
							double distL1 = Math.abs(coleft.value - (locatedValueBottom + bottomOffset));
							double distL2 = Math.abs(coleft.value - (locatedValueTop - topOffset));
							if (comp(distL1, distL2) >0){
								coleft = null;
							} else if (comp(distL1, distL2) <0){
								coright = null;
							}
						}
					}
				}
				// The bottom position gets up to three attempts: with coleft and coleftlong, then
				// again with the ninth-from-last flag true, then with null and coleft. A result of
				// 1 with coleft equal to coright clears coright before the top side runs.
				if (bottomOffset >=0 && makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
												  ,coleft, coleftlong, targetValue, locatedValueBottom + bottomOffset, locatedValueBottom, locatedValueTop
												  , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
												  , true, isMinimumEnabled, isVertical, false, bindingReinforce) == 0){
					int result = makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
												  ,coleft, coleftlong, targetValue, locatedValueBottom + bottomOffset, locatedValueBottom, locatedValueTop
												  , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
												  , true, isMinimumEnabled, isVertical, true, bindingReinforce);
					if (result == 0){
						makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
													  ,null, coleft, targetValue, locatedValueBottom + bottomOffset, locatedValueBottom, locatedValueTop
													  , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
													  , true, isMinimumEnabled, isVertical, false, bindingReinforce);
					} else if (result == 1 && coleft == coright){
						coright = null;
					}
				}

				// The top side repeats the three attempts at top−topOffset with coright and
				// corightlong; only a zero from the retry leads to the null-partnered call.
				if (topOffset >= 0 && makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															   ,coright, corightlong, targetValue, locatedValueTop - topOffset, locatedValueBottom, locatedValueTop
															   , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															   , false, isMinimumEnabled, isVertical, false, bindingReinforce) == 0){
					if (makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															   ,coright, corightlong, targetValue, locatedValueTop - topOffset, locatedValueBottom, locatedValueTop
															   , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															   , false, isMinimumEnabled, isVertical, true, bindingReinforce)==0){
						makeReinforcement(originalList, outerList, editableList, crossableList, beamOriginalFigure, beamOuterFigure
															   ,null, coright, targetValue, locatedValueTop - topOffset, locatedValueBottom, locatedValueTop
															   , minimumLengthLineArea, bsArrangeSpaceSE, bsDistanceToEdgePoint, lineAreaReduction, bsDistanceToStartPoint
															   , false, isMinimumEnabled, isVertical, false, bindingReinforce);
					}
				}
			}
		}
		// Every path out of execute returns true, even when no line produced a brace.
		return true;
	}
	/**
	 この領域が横幅ありかどうかを調べます
	*/
	boolean isWideArea(ToolFigure2D FIGURE, boolean ISL, boolean ISMINENB){
		// The figure's direction angle is compared with π/6. A line runs from its lower-X end to
		// its higher-X end; an arc's tangent is the radius angle at one end turned ±π/2 by isCw,
		// then flipped by π when X1 is not less than X2.
		boolean rval = false;
		ToolFigure2DArc arcF = null;
		// arcF is set only for arcs and read only in the arc branch; any other type keeps dataC at
		// 0 and so returns true.
		if (ToolFigureType.isArc(FIGURE.getType())){
			arcF = (ToolFigure2DArc)FIGURE;
		}
		double dataC = 0;
		double target = Math.PI /6;
		// Equal X ends count as not less, so a vertical line with Y1 < Y2 gets atan2(negative, 0),
		// which is −π/2.
		boolean ISLESS = comp(FIGURE.getX1(), FIGURE.getX2()) <0;
		if (ToolFigureType.isLine(FIGURE.getType())){
			if (ISLESS){
				dataC = Math.atan2(FIGURE.getY2() - FIGURE.getY1(), FIGURE.getX2() - FIGURE.getX1());
			} else {
				dataC = Math.atan2(FIGURE.getY1() - FIGURE.getY2(), FIGURE.getX1() - FIGURE.getX2());
			}
		} else if (ToolFigureType.isArc(FIGURE.getType())){
			if ((ISMINENB == ISLESS)){
				dataC = Math.atan2(arcF.getY2() - arcF.getCY(), arcF.getX2() - arcF.getCX()) + (arcF.isCw() ? - Math.PI /2: Math.PI /2);
			} else {
				dataC = Math.atan2(arcF.getY1() - arcF.getCY(), arcF.getX1() - arcF.getCX()) + (arcF.isCw() ? - Math.PI /2: Math.PI /2);
			}
			if (ISLESS == false){
				dataC += Math.PI;
			}
		}
		// These loops bring the angle into [−π, π] so that the signed π/6 tests below are
		// meaningful.
		while(dataC > Math.PI){
			dataC -= Math.PI *2;
		}
		while(dataC < - Math.PI){
			dataC += Math.PI *2;
		}
		// If ISMINENB equals ISL, the angle must be at least −π/6; otherwise at most π/6. A
		// horizontal line at 0 passes both tests, while a 45° rise (π/4) fails the second.
		if (ISMINENB == ISL && dataC >= - target || ISMINENB != ISL && dataC <= target){
			rval = true;
		}
		return rval;
	}
	/**
	 線分を調べてcrossableListの中で交差するかどうかを調べ、交差しなければそのLINEを設定
	*/
	boolean setUncrossedLine(ToolPolyline2DCollection crossableList, ToolFigure2D LINE, double lineLimit, boolean setMinimum) throws AlgebraException{
		// Only one X end moves, so the new length equals lineLimit only for a horizontal line.
		// Example: X1 10, X2 14, limit 20 with setMinimum probes X1 = −6 and writes it only if
		// checkCrossed reports no crossing; LINE is changed in place and true is returned only
		// then.
		if (setMinimum){
			double valA = LINE.getX2() - lineLimit;
			if (checkCrossed(crossableList, valA, LINE.getY1(), LINE.getX2(), LINE.getY2(), false) == false){
				LINE.setX1(valA);
				return true;
			}
		} else {
			double valB = LINE.getX1() + lineLimit;
			if (checkCrossed(crossableList, LINE.getX1(), LINE.getY1(), valB, LINE.getY2(), false) == false){
				LINE.setX2(valB);
				return true;
			}
		}
		return false;
	}
}
