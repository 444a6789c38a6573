/*
 * Walks every figure of every polyline in plp and builds a cover line for each non-arc,
 * non-vertical figure that no nearby line in pldPlds1 already covers within the width limits;
 * createCoverLine produces that line. Arc figures go to an EdgeArcCreator when the arc flag is
 * set. Each new cover line is checked against the line made for the preceding figure. Where a
 * sloped and a horizontal figure meet, one line's endpoint is moved to the other's x, with y
 * recomputed along the moved line. After all polylines are done, a ToolHashPolylines pass runs
 * over pldPlds and pldPlds1 in both orders, and the method returns true.
 */
package jp.cynevex.math.applications.regionslt.edgelinecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.polylines.ToolHashPolylines;

/**
 * Concrete creator whose only setting is whether arc figures are handed to EdgeArcCreator.
 */
public class EdgeLineCreator extends CREdgeLineCreator {
	
	static final int ERROR = -1, FAIL = 0, DONE = 1, NONEED = 2;
	/**
	 * When false, arc figures are skipped entirely.
	 */
	boolean arc = false;
	
	public EdgeLineCreator(boolean arc) { this.arc = arc; }
	
	@Override
	public boolean execute(
		final ToolPolylineCollection pldPlds0,
		final ToolPolylineCollection pldPlds,
		final ToolPolylineCollection pldPlds1,
		final ToolPolyline2DCollection plp,
		final Vector exc_lines,
		final double minWidth, final double maxWidth, final double margin,
		final double len, final double w, boolean nf, boolean pp)
		throws AlgebraException {

		// Created once per call and reused for every arc figure.
		EdgeArcCreator arcCreator = new EdgeArcCreator();
		
		ToolPolyline2D nLine = null;
		
		ToolPolyline2D[] res = new ToolPolyline2D[1];
		
		Object obj1 = null, obj2 = null;
		
        int curr_dir, prev_dir;
        double m, pos_x, pos_y, end_x, wide_dir;
        double y3;
        double mindist, plp_dist;
        boolean on1, on2, prev_flag, covr_flag;
        double[] ret = new double[4];
        double[] ret1 = new double[4];
        double t1, t2;
                
        // nLine is reset for each polyline, so joining never crosses from one polyline into the
        // next.
        for(int i=0; i<plp.size(); i++) {
			ToolPolyline2D pld1 = (ToolPolyline2D) plp.get(i);
			nLine = null;
			ToolFigure2D fig1 = (ToolFigure2D)pld1.firstElement();
			// Figures are visited in chain order through getNext until it returns null.
			while( fig1 != null) {
				ToolPolyline2D cLine = null;

				// "break figure" moves on to the next figure
				figure:
				if ( ToolFigureType.isArc(fig1.getType()) ) {
					if (arc) {
						// The arc's result is not stored in cLine, so the next figure is never
						// joined to an arc's edge line.
						arcCreator.execute(pldPlds0, pldPlds, pldPlds1, plp, exc_lines, pld1, fig1, minWidth, maxWidth, margin, len, 111, w, nf, pp);
					}
					
				}else{
					
					// The polyline is treated as closed: the first figure's predecessor is the
					// last figure, and the last figure's successor is the first.
					ToolFigure2D prev_fig = fig1.getPrev() != null ?
							(ToolFigure2D)fig1.getPrev() :
							(ToolFigure2D)pld1.lastElement();
					ToolFigure2D next_fig = fig1.getNext() != null ?
							(ToolFigure2D)fig1.getNext() :
							(ToolFigure2D)pld1.firstElement();
					
					// A zero direction marks a horizontal figure; the join step below needs one of
					// prev_fig and fig1 horizontal and the other sloped.
					prev_dir = comp(prev_fig.getY1(), prev_fig.getY2());
					prev_flag = ToolFigureType.isLine(prev_fig.getType());
					
					curr_dir = comp(fig1.getY1(), fig1.getY2());
					on1 = ToolFigureType.isLine(fig1.getType());
					
					wide_dir = maxWidth;
					on2 = false;
					
					// The cover line always starts from the figure's left end: (X1, Y1) with on2
					// true when X1 < X2, (X2, Y2) with on2 false when X1 > X2; vertical figures
					// get no cover line.
					if (comp(fig1.getX1(), fig1.getX2()) < 0) {
						pos_x = fig1.getX1(); pos_y = fig1.getY1(); end_x = fig1.getX2();
						wide_dir = maxWidth; on2 = true;
					}else if (comp(fig1.getX1(), fig1.getX2()) > 0) {
						pos_x = fig1.getX2(); pos_y = fig1.getY2(); end_x = fig1.getX1();
						wide_dir = maxWidth; on2 = false;
					}else{ break figure; }
					
					
					int dr = comp(fig1.getY1(), fig1.getY2());
					// Horizontal figure: measure the nearest line in pldPlds1 and the nearest
					// polyline in plp, then decide coverage and width.
					if (dr == 0) {
												
						mindist = getMinimumDistance(res, pldPlds1, fig1, 
								fig1.getX1(), fig1.getY1(), fig1.getX2(), fig1.getY2(), on2);

						// If the figure turns out covered, this existing nearest line stays as
						// cLine, so the join step can still trim the previous cover line against
						// it.
						cLine = res[0];
						plp_dist = getMinimumDistance(
								null, plp, fig1, 
								fig1.getX1(), fig1.getY1(),
								fig1.getX2(), fig1.getY2(), on2 );
						// m is the upper bound for an acceptable gap; with plp_dist 10, margin 2
						// and maxWidth 5, 10 < 12, so m = (10 - 2) / 2 = 4.
						if ( comp( plp_dist, maxWidth * 2 + margin ) >= 0 ){
							m = maxWidth;
						}else{
							m = ( plp_dist - margin ) / 2;
						}
	
						// Covered only when the nearest line lies between minWidth and m;
						// continuing the example with minWidth 1, a mindist of 3 is covered and
						// 4.5 is not.
						if(	comp( mindist, minWidth )       <  0 ||
							comp( mindist, m           )       > 0) {
							
							covr_flag = false;
						}else{
							covr_flag = true;
						}
						
						// With mindist 3, margin 2, maxWidth 5 and minWidth 1: 3 < 7 and 1 >= 1,
						// so wide_dir = 1; outside that range the full maxWidth is used.
						if(	comp( mindist, maxWidth + margin ) < 0 &&
							comp( mindist-margin, minWidth)    >= 0) {
							
							wide_dir = mindist - margin;
						}else{
							wide_dir = maxWidth;
						}
						
						
					}else{
						
						// Sloped figure: only the nearest line left in res[0] is used here, and
						// the returned distance is ignored.
						getMinimumDistance(res, pldPlds1, fig1,
								fig1.getX1(), fig1.getY1(), fig1.getX2(), fig1.getY2(), on2);
						
						Object obj = res[0];
						if ( obj != null ) {	
							ToolFigure2D fig2 = (ToolFigure2D)((ToolPolyline2D)obj).firstElement();
							
							// A figure that crosses its nearest line is never counted as covered.
							if (ToolGeomFigure2D.getIntersectPoints(ret, fig1, fig2) == 0) {
							
								// ret and ret1 receive fig2's intersection with the vertical line
								// through fig1's first and second endpoint.
								ToolGeomFigure2D.getIntersectPointsExtension(
										ret, fig2,
										fig1.getX1(), fig1.getY1(),
										fig1.getX1(), fig1.getY1() + 100 );
								
								ToolGeomFigure2D.getIntersectPointsExtension(
										ret1, fig2,
										fig1.getX2(), fig1.getY2(),
										fig1.getX2(), fig1.getY2() + 100 );
								
								// Both vertical hits must fall on fig2 before their distances are
								// compared.
								if (ToolGeomFigure2D.checkPointOnWithoutDistance(ret[0], ret[1], fig2) &&
									ToolGeomFigure2D.checkPointOnWithoutDistance(ret1[0], ret1[1], fig2)) {
									 
									t1 = ToolGeom2D.getDistance(ret[0], ret[1], fig1.getX1(), fig1.getY1());
									t2 = ToolGeom2D.getDistance(ret1[0], ret1[1], fig1.getX2(), fig1.getY2());
									
									// Skip the figure when both endpoint gaps are at most
									// maxWidth; the minWidth floor at an end is waived when the
									// neighbouring figure on that side is vertical. With maxWidth
									// 5 and minWidth 1, gaps 0.5 and 3 count as covered only if
									// prev_fig is vertical.
									if (
										comp(t1, maxWidth) <= 0 &&
										comp(t2, maxWidth) <= 0 &&
										(comp(prev_fig.getX1(), prev_fig.getX2()) == 0 || comp(t1, minWidth) >= 0) &&
										(comp(next_fig.getX1(), next_fig.getX2()) == 0 || comp(t2, minWidth) >= 0)	
									) { break figure; }
									 
								}
							}
						}
						
						// Reached when there is no nearest line, the lines cross, a hit misses
						// fig2 or a gap is out of range, so a cover line is made.
						covr_flag = false;
					}
							
					
					if( !covr_flag ) {

						// The returned polyline becomes cLine; prev_flag tells createCoverLine
						// whether the previous figure is a straight line.
						cLine = createCoverLine(
							plp,
							pldPlds,
							pldPlds1,
							fig1,
							pos_x, pos_y,
							pos_x, end_x,
							0.0,
							wide_dir,
							minWidth,
							maxWidth,
							margin,
							len,
							w, nf, 
							 false, true, on2, pp, 
							false, prev_flag, false);
						
						
					}
					
					
					// Join step: runs only when both this figure and the previous one left a line.
					if (nLine != null && cLine != null ) {
						ToolFigure2D nLineFig = null;
		            	 ToolFigure2D cLineFig = null;
		            	 
		            	 if(nLine != null) nLineFig = (ToolFigure2D)nLine.firstElement();
		            	 if(cLine != null) cLineFig = (ToolFigure2D)cLine.firstElement();
		            	 
		            	 // Sloped then horizontal: cLine must start left of fig1.X1, and its start
		            	 // (left-to-right figure) or end (right-to-left figure) must lie on
		            	 // prev_fig.
		            	 if ( 
		            		prev_dir != 0 && cLineFig != null &&
		            		curr_dir == 0 &&
		            		comp(fig1.getX1(), cLineFig.getX1()) > 0 &&
		            		(
		            			(comp(fig1.getX1(), fig1.getX2()) < 0 && ToolGeomFigure2D.checkPointOn(cLineFig.getX1(), cLineFig.getY1(), prev_fig))
		            		 ||
		            		 	(comp(fig1.getX1(), fig1.getX2()) > 0 && ToolGeomFigure2D.checkPointOn(cLineFig.getX2(), cLineFig.getY2(), prev_fig))
		            		)
		            	 ) {
		            		 // nLine's near end is moved to cLine's x, and its y is recomputed
		            		 // along nLine through getParameter and getValueFromParameter.
		            		 if ( comp(fig1.getX1(), fig1.getX2()) < 0 ) {
			            		 
		            			 m = ToolGeom2D.getParameter(cLineFig.getX1(), nLineFig.getX1(), nLineFig.getX2());
		            			 y3 = ToolGeom2D.getValueFromParameter(nLineFig.getY1(), nLineFig.getY2(), m);
		            			 
		            			 nLineFig.setX2(cLineFig.getX1());
		            			 nLineFig.setY2(y3);
		            			 
		            		 }else{
		            			 m = ToolGeom2D.getParameter(cLineFig.getX2(), nLineFig.getX1(), nLineFig.getX2());
		            			 y3 = ToolGeom2D.getValueFromParameter(nLineFig.getY1(), nLineFig.getY2(), m);
		            			 
		            			 nLineFig.setX1(cLineFig.getX2());
		            			 nLineFig.setY1(y3);
		            		 }
		            	 } else if (
			            		prev_dir == 0 &&
			            		nLineFig != null &&
			            		curr_dir != 0 && 
			            		comp(fig1.getX1(), nLineFig.getX2()) < 0 &&
			            		(
			            			(comp(fig1.getX1(), fig1.getX2()) < 0 && ToolGeomFigure2D.checkPointOn(nLineFig.getX2(), nLineFig.getY2(), fig1))
			            		 ||
			            		 	(comp(fig1.getX1(), fig1.getX2()) > 0 && ToolGeomFigure2D.checkPointOn(nLineFig.getX1(), nLineFig.getY1(), fig1))
			            		)
			            	 ){
            				 
			           		 // Horizontal then sloped mirrors the case above: here cLine's end is
			           		 // moved to nLine's x, and y is recomputed along cLine.
			           		 if ( comp(fig1.getX1(), fig1.getX2()) < 0 ) {
			           			 
			           			 m = ToolGeom2D.getParameter(nLineFig.getX2(), cLineFig.getX1(), cLineFig.getX2());
			           			 y3 = ToolGeom2D.getValueFromParameter(cLineFig.getY1(), cLineFig.getY2(), m);
			           			 
			           			 cLineFig.setX1(nLineFig.getX2());
				           		 cLineFig.setY1(y3);
			           			 
			           		 }else{
			           			 
			           			 m = ToolGeom2D.getParameter(nLineFig.getX1(), cLineFig.getX1(), cLineFig.getX2());
			           			 y3 = ToolGeom2D.getValueFromParameter(cLineFig.getY1(), cLineFig.getY2(), m);
			           			 
			           			 cLineFig.setX2(nLineFig.getX1());
			           			 cLineFig.setY2(y3);
			           		 }
		           	 }
				}
			} // if
			
			// cLine is null after an arc, a vertical figure or a covered sloped figure, which
			// disables joining for the next figure.
			fig1 = (ToolFigure2D) fig1.getNext();
			nLine = cLine;
		} // while
	}
	
	 // Runs once every polyline is done, processing pldPlds1 against pldPlds and then the reverse.
	 ToolHashPolylines xPlds = new ToolHashPolylines();
	 xPlds.process(pldPlds1, pldPlds);
	 xPlds.process(pldPlds, pldPlds1);
	 
	// The result is true whenever no AlgebraException escapes.
	return true;
}


} // class EdgeLineCreator
