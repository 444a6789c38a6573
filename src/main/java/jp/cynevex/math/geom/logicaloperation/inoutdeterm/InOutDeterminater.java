/*
 * Decides how every unresolved node sharing one intersection lies against the other polyline by
 * testing a single probe point against that polyline's plane. The public determinate first picks
 * the probe. It uses the midpoint between drs and the next intersection brs when brs lies further
 * along the same or the next segment, or wraps from the last segment to parameter 0.0. Otherwise
 * it uses the end of drs's segment. Each node in the samePointsNext chain still at status 0 is
 * then classified by the private determinate. midPoint is scratch storage shared between calls.
 */
package jp.cynevex.math.geom.logicaloperation.inoutdeterm;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.logicaloperation.IntersectRegionSort;
import jp.cynevex.math.geom.logicaloperation.OverlapDeterminater;
import jp.cynevex.math.geom.logicaloperation.PolylineManager;
import jp.cynevex.math.geom.logicaloperation.ToolPlaneLogic;

public class InOutDeterminater extends OverlapDeterminater {

    /** 内外判定に使う点 */
    double[]	midPoint = new double[2];
    
    /**
     * 同じ交点を持つ線分同士の判定をします。<br>
     * @param	thisPolyline	自分のポリライン
     * @param	targetLineManager	他ポリラインのＰＬＭ
     * @param	drs	同じ交点を共有するＩＲＳの先頭
     * @param	brs	次のＩＲＳ
     * @param	checkParameter	パラメータでの比較をするかどうか
     * @param	checkPrevious	１つ前の線分についての判定もするかどうか
     * @return	判定できた場合はtrueを返す。<br>
     * 				判定できなかった場合はfalseを返す。<br>
     */
    @Override
    public boolean determinate(ToolPolyline2D thisPolyline, PolylineManager targetLineManager,
            IntersectRegionSort drs, IntersectRegionSort brs, boolean checkParameter,
            boolean checkPrevious) {
        IntersectRegionSort d;

        // E.g. drs at 2.3 qualifies with brs at 2.7 or exactly 3.0 but not 3.1, since (int)2.3 + 1
        // is compared with the whole double; with a 5-element polyline, drs at 4.6 and brs at 0.0
        // also qualify.
        if(((((int)drs.parameterOfFigure == (int)brs.parameterOfFigure) ||
                (((int)drs.parameterOfFigure + 1) == brs.parameterOfFigure)) &&
                (drs.parameterOfFigure < brs.parameterOfFigure)) ||
                ((int)drs.parameterOfFigure == (thisPolyline.size()-1) &&
                brs.parameterOfFigure == 0.0)) {
                // 次の交点が同じ線分上にあるので、２つの交点の中点を使う。
                switch(drs.figure.getType()) {
                    case 1:
                    ToolGeom2D.getMidPoint(midPoint, drs.x, drs.y, brs.x, brs.y);
                    break;
                                        
                    case 2:
                    case 3:
                    // For an arc the midpoint runs along drs's arc, so the probe stays on the
                    // figure between the two intersections.
                    ToolFigure2DArc arc = (ToolFigure2DArc)drs.figure;
                    ToolGeom2D.getMidPoint(midPoint, drs.x, drs.y, brs.x, brs.y,
                        arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw());
                    break;
                }
        } else {
            // それ以外は線分の終点を使う。
            midPoint[0] = drs.figure.getX2();
            midPoint[1] = drs.figure.getY2();
        }

        for(d=drs;d!=null;d=d.samePointsNext) {
            // All nodes here meet at one point, so they share the same probe; nodes already
            // holding a status are skipped.
            if(d.crossStatus == 0) {
                if(!determinate(d, midPoint[0], midPoint[1])) {
                    return false;
                }
            }
        }
            
        return true;
    }


    /**
     * 点が相手のポリラインに対してどこにあるかで状態を設定する。
     */
    private boolean determinate(IntersectRegionSort thisIrs, double px, double py) {
        ToolPolyline2D thisPolyline = thisIrs.figure.getParent();
        ToolPolyline2D targetPolyline = thisIrs.pair.figure.getParent();

        // determinatePoint results 3, 4 and 5 become side codes 1, 2 and 3; any other result
        // leaves sideToVersaFigures as it was before crossStatus is derived from it.
        byte result = (byte) ToolPlane2D.determinatePoint(targetPolyline, px, py);
	    switch(result) {
            case 3:
         	    thisIrs.sideToVersaFigures = 1;
            break;
            case 4:
                thisIrs.sideToVersaFigures = 2;
	    	    break;

    	    case 5:
         	    thisIrs.sideToVersaFigures = 3;
        	    break;
	    }
        thisIrs.crossStatus = ToolPlaneLogic.getCrossStatus(targetPolyline, thisIrs.sideToVersaFigures, false);

        return true;
    }

}
