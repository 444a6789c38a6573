/*
 * Works out how this polyline's segment meets another polyline's segment at each shared
 * intersection point, and stores a side code and a cross status on each IntersectRegionSort node
 * in that point's chain. The public determinate walks the chain from drs through samePointsNext.
 * For each unresolved node it first tests for overlap. If there is none, it compares the two
 * segments directly, or, when the point sits on an end of the target segment, it also consults the
 * target's preceding segment through checkDirection. Direction codes come from the private
 * determinate, which picks one piece of this segment beside the point and dispatches to
 * ToolIntersectDirect2D by the types of the two figures. getStatus then turns a direction code and
 * the other manager's region into the stored status.
 */
package jp.cynevex.math.geom.logicaloperation.crossway;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.ToolIntersectDirect2D;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.logicaloperation.CrossPointChecker;
import jp.cynevex.math.geom.logicaloperation.IntersectRegionSort;
import jp.cynevex.math.geom.logicaloperation.OverlapDeterminater;
import jp.cynevex.math.geom.logicaloperation.PolylineManager;

public class CrossWayDeterminater extends OverlapDeterminater {

    /**
     * Scratch buffer for the midpoint between the intersection and the figure's end point; it is
     * shared across calls, so one instance must not be used by two threads at once.
     */
    private double[] point = new double[2];


    /**
     * 同じ交点を持つポリライン同士の重なり方を判定し、設定する。<br>
     * @param	thisPolyline	自分のポリライン
     * @param	targetLineManager	他ポリラインのＰＬＭ
     * @param	drs	同じ交点を共有するＩＲＳの先頭
     * @param	brs	次のＩＲＳ
     * @param	checkParameter	パラメータでの比較をするかどうか
     * @param	checkPrevious	１つ前の線分についての判定もするかどうか
     * @return	常にtrueを返す。
     */
    @Override
    public boolean determinate(ToolPolyline2D thisPolyline, PolylineManager targetLineManager,
                               IntersectRegionSort drs, IntersectRegionSort brs,
                               boolean checkParameter, boolean checkPrevious) {
        IntersectRegionSort d;
        Object bresult = null;
        ToolFigure2D thisFigure, targetFigure, beforeTargetFig;
        byte thisPrevDirection = 0;
        boolean isFirst = false;

        // 交点が自分の線分の終点にあるかどうか
        boolean isSelfDrub = false;

        // 同じ交点を共有するＩＲＳを順に判定する。
        for (d = drs; d != null; d = d.samePointsNext) {
            // Nodes that already carry a non-zero status are left alone, so a repeated call on the
            // same chain only fills in the nodes still at 0.
            if (d.crossStatus != 0)
                continue;

            isSelfDrub = false;
            // Reset for each node so that a start-side direction or end-point flag from an earlier
            // node in the chain does not carry over into this one.
            thisPrevDirection = 0;

            thisFigure = d.figure;
            targetFigure = d.pair.figure;

            // 重なりのチェック
            if(checkOverlap(thisFigure, targetFigure, d.x, d.y)) {
                // 3 is the overlap code; getStatus maps it to status 3 whatever the region is.
                d.sideToVersaFigures = 3;
            } else {

                // 相手の線分上での交点のパラメータ
                double sa = d.pair.parameterOfFigure - d.pair.figure.getIndex();

                // sa is the target's parameter with the target segment's index subtracted, so for
                // example a parameter of 4.0 on index 4 gives 0.0 (isA0), and 5.0 gives 1.0
                // (isA1), when compareParameters returns 0 for those comparisons.
                boolean isA0 = CrossPointChecker.compareParameters(sa, 0.0) == 0 ? true : false;
                boolean isA1 = CrossPointChecker.compareParameters(sa, 1.0) == 0 ? true : false;

                if (!isA0 && !isA1) {
                    // 交点は相手の線分の途中にある。
                    d.sideToVersaFigures = determinate(thisFigure, targetFigure, d.x, d.y, false);
                    // When the point is also this segment's end, isSelfDrub later moves the
                    // computed status into crossPrevStatus.
                    if (ToolGeom2D.equalPoints(thisFigure.getX2(), thisFigure.getY2(), d.x, d.y)) {
                        isSelfDrub = true;
                    }
                } else {
                    // 交点は相手の線分の始点か終点にある。
                    // 相手の１つ前の線分（無ければ最後の線分）も使って判定する。
                    beforeTargetFig = targetFigure;
                    // With no previous segment the last element of the same parent is taken,
                    // wrapping around the polyline; for a one-element polyline this is the same
                    // object, which checkDirection handles.
                    if (targetFigure.getPrev() == null) {
                        targetFigure = (ToolFigure2D) targetFigure.getParent()
                                .lastElement();
                    } else {
                        targetFigure = (ToolFigure2D) targetFigure.getPrev();
                    }

                    boolean overFigure;
                    
                    // Unless the point is the target's end, the overlap test is made when
                    // checkParameter is set or this node's parameter differs from its polyline's
                    // size(); in every case it is also made when this segment's start lies on the
                    // previous target segment.
                    if ((!isA1 && (checkParameter ||
                            d.parameterOfFigure != (thisFigure.getParent().size())))
                        || ToolGeomFigure2D.checkPointOn(thisFigure.getX1(), thisFigure.getY1(),
                            targetFigure)) {
                        if (ToolGeomFigure2D.checkPointOn(thisFigure.getX2(), thisFigure.getY2(),
                            targetFigure)) {
                            // 終点が重なっているなら、中点も重なっているか: a line may be the chord
                            // of a target arc
                            overFigure = checkMidPointOn(thisFigure, d.x, d.y, targetFigure);
                        } else {
                            overFigure = false;
                        }

                        if (overFigure) {
                            d.sideToVersaFigures = 3;
                        } else {
                            // 重なっていないときは、周りの線分との向きで確定する。
                            d.sideToVersaFigures = checkDirection(d, targetFigure, beforeTargetFig, thisFigure,
                                    isA1, false);
                            // The start-side direction is computed only when checkPrevious is set
                            // and checkParameter is not, and it feeds crossPrevStatus further
                            // down.
                            if (checkPrevious && !checkParameter) {
                                thisPrevDirection = checkDirection(d, targetFigure, beforeTargetFig, thisFigure,
                                        isA1, true);
                            }

                        }

                    } else {
                        // This segment's start is off the previous target segment, so no overlap
                        // test is made and the directions alone decide.
                        d.sideToVersaFigures =  checkDirection(d, targetFigure, beforeTargetFig, thisFigure,
                                isA1, false);
                        if (checkPrevious && !checkParameter) {
                            thisPrevDirection = checkDirection(d, targetFigure, beforeTargetFig, thisFigure,
                                    isA1, true);
                        }

                    }
                }
            }
            // A 5 can come back from checkDirection or the private determinate; getStatus would
            // turn it into 0, so it is folded into the overlap code 3 first.
            if(d.sideToVersaFigures == 5) {
                d.sideToVersaFigures = 3;
            }

            // targetFigure may now be the previous target segment, so the manager, and with it the
            // region, is read from that figure's parent.
            PolylineManager plm = (PolylineManager) targetFigure.getParent()
                    .get(ToolAdditData.POLYLINE_MANAGER);
        	// A zero thisPrevDirection means no start-side direction was computed, and
        	// crossPrevStatus is then left as it was.
        	if(thisPrevDirection != 0) {
        		d.crossPrevStatus = getStatus(thisPrevDirection, plm.getRegion());
        	}
        	d.crossStatus = getStatus(d.sideToVersaFigures, plm.getRegion());
            // When the point is this segment's end, the computed status describes the part before
            // it, so it moves to crossPrevStatus and crossStatus becomes 2 if it was 1, else 0;
            // e.g. status 1 gives prev 1 and current 2, status 3 gives prev 3 and current 0.
            if(isSelfDrub) {
                d.crossPrevStatus = d.crossStatus;
                d.crossStatus = d.crossStatus == 1 ? (byte) 2 : (byte) 0;
            }
        }
        return true;
    }


    /**
     * 方向と領域からステータスを得ます。
     * @param direction 方向
     * @param region 領域
     * @return ステータス
     */
    byte getStatus(byte direction, byte region) {
    	int status = 0;
    	// Direction 1 matches region 1 and direction 2 matches region 2: a match gives 1, region 0
    	// gives 0, and any other region gives 2; direction 3 gives 3 in any region, and other
    	// directions give 0. E.g. direction 2 with region 1 gives 2.
    	switch (direction) {
    	case 1:
    		if(region == 0) {
    			status = 0;
    		} else if(region == 1) {
    			status = 1;
    		} else {
    			status = 2;
    		}
    		break;

    	case 2:
    		if(region == 0) {
    			status = 0;
    		} else if(region == 2) {
    			status = 1;
    		} else {
    			status = 2;
    		}
    		break;

    	case 3:
    		status = 3;
    		break;

    	default:
    		break;
    	}

    	return (byte)status;
    }


    /**
     * 交点の前後の線分から向きを見るメソッド<br>
     * @param d	対象のＩＲＳ
     * @param targetFig	相手の線分の１つ前の線分
     * @param brPrev	相手の線分
     * @param figure	自分の線分
     * @param isUse0	交点が相手の線分の終点にあるかどうか
     * @param isPrev	自分の線分の始点側で判定するかどうか
     * @return	方向を返す。<br>
     */
    private byte checkDirection(IntersectRegionSort d, ToolFigure2D targetFig,
                           ToolFigure2D brPrev, ToolFigure2D figure,
                           boolean isUse0, boolean isPrev) {
        // Starts from the node's current side code, which is returned unchanged when the targets'
        // relation hits the default case, or case 5 with differing results.
        byte result = d.sideToVersaFigures;
        byte resultA, resultB;

        // 相手の２つの線分それぞれに対する自分の線分の方向
        resultA = resultB = determinate(figure, targetFig, d.x, d.y, isPrev);
        // When both target figures are the same object, resultB keeps resultA instead of repeating
        // the same test.
        if(targetFig != brPrev) {
            resultB = determinate(figure, brPrev, d.x, d.y, isPrev);
        }

        // 相手の２つの線分同士の関係によって結果を決める。
        switch (determinate(brPrev, targetFig, d.x, d.y, false)) {
        // The relation of the two target segments is tested on brPrev's part after the point. Here
        // 0 or 6 defers to this segment's own result, taking resultA unless it is 6, then resultB,
        // else 6.
        case 0:
        case 6:
            if (resultA != 6) {
                result = resultA;
            } else if (resultB != 6) {
                result = resultB;
            } else {
                result = 6;
            }
            break;
        // A 5 on either side gives 3; 1 stays only if both sides are 1 or 6, otherwise the result
        // is 2; e.g. resultA 1 and resultB 2 give 2.
        case 1:
            if (resultA == 5 || resultB == 5) {
                result = 3;
            } else if ((resultA == 1 || resultA == 6) && (resultB == 1 || resultB == 6)) {
                result = 1;
            } else {
                result = 2;
            }
            break;
        // Mirror of case 1 with 1 and 2 swapped.
        case 2:
            if (resultA == 5 || resultB == 5) {
                result = 3;
            } else if ((resultA == 2 || resultA == 6) && (resultB == 2 || resultB == 6)) {
                result = 2;
            } else {
                result = 1;
            }
            break;
        // Relation 5 decides only when both sides agree; otherwise the starting value is kept.
        case 5:
            if (resultA == resultB) {
                result = resultA;
            }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * ２つの線分の方向の判定をするメソッド
     * @param figure 判定する線分
     * @param targetFig 基準になる線分
     * @param px		交点のX座標
     * @param py		交点のY座標
     * @param isPrev	交点より始点側の部分で判定するかどうか
     * @return byte	方向を示すＩＤ
     */
    private byte determinate(ToolFigure2D figure, ToolFigure2D targetFig,
            double px, double py, boolean isPrev) {

        double ax, ay, bx, by;
        // The piece tested runs from the figure's start to the point when the point is its end or
        // isPrev is set, and otherwise from the point to the figure's end.
        if(ToolGeom2D.equalPoints(figure.getX2(), figure.getY2(), px, py)) {
            // 交点が終点の時は始点から交点まで
            ax = figure.getX1();
            ay = figure.getY1();
            bx = px;
            by = py;
        } else {
            if(isPrev) {
                ax = figure.getX1();
                ay = figure.getY1();
                bx = px;
                by = py;
            } else {
                ax = px;
                ay = py;
                bx = figure.getX2();
                by = figure.getY2();
            }
        }

        // E.g. isPrev with the point at the figure's start, or the point at the figure's end while
        // checkDirection asks for the start side, gives a zero-length piece.
        if(ToolGeom2D.equalPoints(ax, ay, bx, by)) {
        	// 判定する部分の長さが0の場合
        	return 0;
        }
        
        // Types 2 and 3 are read as ToolFigure2DArc and pass centre, radius and isCw; any other
        // type of either figure gives 0.
        switch (targetFig.getType()) {
        case 1:
            switch (figure.getType()) {
            case 1:
                return ToolIntersectDirect2D.getDirectionOfLineToLine(
                        targetFig.getX1(), targetFig.getY1(),
                        targetFig.getX2(), targetFig.getY2(),
                        ax, ay, bx, by);

            case 2:
            case 3:
                ToolFigure2DArc arc2 = (ToolFigure2DArc) figure;
                return ToolIntersectDirect2D.getDirectionOfArcToLine(
                        targetFig.getX1(), targetFig.getY1(),
                        targetFig.getX2(), targetFig.getY2(),
                        ax, ay, bx, by,
                        arc2.getCX(), arc2.getCY(), arc2.getRadius(),
                        arc2.isCw());

            default:
                return 0;
            }

        case 3:
        case 2:
        {
            ToolFigure2DArc arc1 = (ToolFigure2DArc) targetFig;
            switch (figure.getType()) {
            case 1: {
                return ToolIntersectDirect2D.getDirectionOfLineToArc(
                        arc1.getX1(), arc1.getY1(),
                        arc1.getX2(), arc1.getY2(),
                        arc1.getCX(), arc1.getCY(), arc1.getRadius(),
                        arc1.isCw(),
                        ax, ay, bx, by);
            }

            case 2:
            case 3: {
                ToolFigure2DArc arc2 = (ToolFigure2DArc) figure;
                return ToolIntersectDirect2D.getDirectionOfArcToArc(
                        arc1.getX1(), arc1.getY1(),
                        arc1.getX2(), arc1.getY2(),
                        arc1.getCX(), arc1.getCY(), arc1.getRadius(),
                        arc1.isCw(),
                        ax, ay, bx, by,
                        arc2.getCX(), arc2.getCY(), arc2.getRadius(),
                        arc2.isCw());
            }

            default:
                return 0;
            }
        }

        default:
            return 0;
        }

    }


    /**
     * 線分が交点で重なっているかどうかを見る<br>
     * @param thisFigure   自分の線分
     * @param targetFigure 相手の線分
     * @param x        交点のX座標
     * @param y        交点のY座標
     * @return          重なり部分がある場合は、trueを返す。<br>
     *                  重なり部分がない場合は、falseを返す。<br>
     */
    private boolean checkOverlap(ToolFigure2D thisFigure,
                     ToolFigure2D targetFigure, double x, double y) {

        // sa and sb are 1 when the point is the figure's start, 2 when it is its end, and 0
        // otherwise; the start is checked first.
        int sa = ToolGeom2D.equalPoints(thisFigure.getX1(), thisFigure.getY1(), x, y) ?
                1 : (ToolGeom2D.equalPoints(thisFigure.getX2(), thisFigure.getY2(), x, y) ? 2 : 0);
        int sb = ToolGeom2D.equalPoints(targetFigure.getX1(), targetFigure.getY1(), x, y) ?
                1 : (ToolGeom2D.equalPoints(targetFigure.getX2(), targetFigure.getY2(), x, y) ? 2 : 0);

        // 交点が自分の終点でなく、自分の終点が相手の線分上にあれば重なっている。
        // The middle of the part from the point to the end must lie on it too: a chord and its
        // arc share both ends without overlapping.
        if (sa != 2 && ToolGeomFigure2D.checkPointOn(thisFigure.getX2(), thisFigure.getY2(),
                targetFigure)) {
            return checkMidPointOn(thisFigure, x, y, targetFigure);
        } else {
            return false;
        }
    }

    /**
     * Whether the middle of the figure's part from (x, y) to its end lies on the target figure;
     * 円弧の場合は交点から終点までの円弧上の中点。
     */
    private boolean checkMidPointOn(ToolFigure2D figure, double x, double y, ToolFigure2D targetFigure) {
        // For an arc the midpoint is taken along the arc from its centre, radius and direction, so
        // it lies on the figure itself rather than on the chord.
        if (ToolFigureType.isArc(figure.getType())) {
            ToolFigure2DArc arc = (ToolFigure2DArc) figure;
            ToolGeom2D.getMidPoint(point, x, y, arc.getX2(), arc.getY2(),
                    arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw());
        } else {
            ToolGeom2D.getMidPoint(point, x, y, figure.getX2(), figure.getY2());
        }
        // point is overwritten by every call, so its coordinates are tested straight away.
        return ToolGeomFigure2D.checkPointOn(point[0], point[1], targetFigure);
    }
}
