/*
 * Walks every non-arc figure of every polyline in plp and builds a cover line beside each
 * non-vertical one, unless a nearby line in pldPlds1 already covers it within the width limits;
 * arc figures are skipped. Horizontal figures in polylines whose region is 4 take their width from
 * the distances to nearby lines. Horizontal figures in other polylines use the fixed
 * offsetDistance given to the constructor. Each new cover line is joined to the previous figure's
 * line where a sloped and a horizontal figure meet. A final ToolHashPolylines pass runs over
 * pldPlds and pldPlds1 in both orders.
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

public class EdgeLineCreatorWithConstantOffset extends CREdgeLineCreator {
	
	/**
	 * Used as the cover width for every horizontal figure in a polyline whose region is not 4;
	 * those figures skip the coverage test.
	 */
	private double offsetDistance = 0;
	
	public EdgeLineCreatorWithConstantOffset(double dist) { this.offsetDistance = dist; }
	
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

		ToolPolyline2D nLine = null;
		
		ToolPolyline2D[] res = new ToolPolyline2D[1];
		
		Object obj1 = null, obj2 = null;
		
        int curr_dir, prev_dir;
        double m, pos_x, pos_y, end_x, wide_dir;
        double y3;
        double mindist, plp_dist;
        boolean on2;
        double[] ret = new double[4];
        double[] ret1 = new double[4];
        double t1, t2;
                
        // nLine is reset per polyline, so joining never spans two polylines.
        for(int i=0; i<plp.size(); i++) {
			ToolPolyline2D pld1 = (ToolPolyline2D) plp.get(i);
			nLine = null;
			// Read once per polyline; it chooses how horizontal figures are sized below.
			boolean reg4 = pld1.getRegion() == 4;
			ToolFigure2D fig1 = (ToolFigure2D)pld1.firstElement();
			// Figures are visited in chain order through getNext until it returns null.
			while( fig1 != null) {
				ToolPolyline2D cLine = null;

				// "break figure" moves on to the next figure; arcs are skipped
				figure:
				if ( !ToolFigureType.isArc(fig1.getType()) ) {
					
					// Closed-polyline neighbours: the first figure's predecessor is the last
					// figure, and the last figure's successor is the first.
					ToolFigure2D prev_fig = fig1.getPrev() != null ?
							(ToolFigure2D)fig1.getPrev() :
							(ToolFigure2D)pld1.lastElement();
					ToolFigure2D next_fig = fig1.getNext() != null ?
							(ToolFigure2D)fig1.getNext() :
							(ToolFigure2D)pld1.firstElement();
					
					// A zero direction marks a horizontal figure; the join step needs one of
					// prev_fig and fig1 horizontal and the other sloped.
					prev_dir = comp(prev_fig.getY1(), prev_fig.getY2());
					
					curr_dir = comp(fig1.getY1(), fig1.getY2());
					
					wide_dir = maxWidth;
					on2 = false;
					
					// The cover line starts from the left endpoint, and on2 records whether that
					// is (X1, Y1); vertical figures are skipped with cLine still null.
					if (comp(fig1.getX1(), fig1.getX2()) < 0) {
						pos_x = fig1.getX1(); pos_y = fig1.getY1(); end_x = fig1.getX2();
						wide_dir = maxWidth; on2 = true;
					}else if (comp(fig1.getX1(), fig1.getX2()) > 0) {
						pos_x = fig1.getX2(); pos_y = fig1.getY2(); end_x = fig1.getX1();
						wide_dir = maxWidth; on2 = false;
					}else{ break figure; }
					
					
					int dr = comp(fig1.getY1(), fig1.getY2());
					if (dr == 0) {
						// Region 4: skip when the nearest pldPlds1 line lies between minWidth and
						// m; otherwise narrow the width to mindist - margin when that stays at
						// least minWidth and mindist is below maxWidth + margin.
						if (reg4 == true) {
							mindist = getMinimumDistance(res, pldPlds1, fig1,
									fig1.getX1(), fig1.getY1(), fig1.getX2(), fig1.getY2(), on2);

							// Kept even when the figure is skipped, so the next figure can still
							// join against this existing line.
							cLine = res[0];
							plp_dist = getMinimumDistance(null, plp, fig1,
									fig1.getX1(), fig1.getY1(), fig1.getX2(),
									fig1.getY2(), on2);
							// With plp_dist 10, margin 2 and maxWidth 5: 10 < 12, so m = (10 - 2)
							// / 2 = 4.
							if (comp(plp_dist, maxWidth * 2 + margin) >= 0) {
								m = maxWidth;
							} else {
								m = (plp_dist - margin) / 2;
							}

							// Continuing with minWidth 1, mindist 3 lies in [1, 4] and the figure
							// is skipped.
							if (comp(mindist, minWidth) >= 0 && comp(mindist, m) <= 0) {
								break figure;
							}

							// For mindist 6 in the same example, 6 < 7 and 6 - 2 >= 1, so wide_dir
							// = 4; otherwise it keeps maxWidth.
							if (comp(mindist, maxWidth + margin) < 0
									&& comp(mindist - margin, minWidth) >= 0) {
								wide_dir = mindist - margin;	
							}
						} else {
							// Other regions ignore nearby lines and always get a cover line
							// offsetDistance wide.
							wide_dir = this.offsetDistance;
						}
					}else {
						
						// Only res[0], the nearest pldPlds1 line, is needed; the returned distance
						// is ignored.
						getMinimumDistance(res, pldPlds1, fig1,
								fig1.getX1(), fig1.getY1(), fig1.getX2(), fig1.getY2(), on2);
						
						// fig2 is the first figure of the nearest line, or null when none was
						// found.
						ToolFigure2D fig2 = res[0] != null ? (ToolFigure2D)res[0].firstElement() : null;
						
						// Sloped figure: vertical rays from both ends are tested against the
						// nearest line, if there is one. When both hit it within width limits, the
						// figure counts as covered.
						if (fig2 != null && ToolGeomFigure2D.getIntersectPoints(ret, fig1, fig2) == 0) {
						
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
							
							// Both hits must lie on fig2 before the gaps are measured.
							if (ToolGeomFigure2D.checkPointOnWithoutDistance(ret[0], ret[1], fig2) &&
								ToolGeomFigure2D.checkPointOnWithoutDistance(ret1[0], ret1[1], fig2)) {
								 
								t1 = ToolGeom2D.getDistance(ret[0], ret[1], fig1.getX1(), fig1.getY1());
								t2 = ToolGeom2D.getDistance(ret1[0], ret1[1], fig1.getX2(), fig1.getY2());
								
								// With maxWidth 5 and minWidth 1, gaps 0.5 and 3 count as covered
								// only if prev_fig is vertical, since a vertical neighbour waives
								// the minWidth floor at that end.
								if (
									comp(t1, maxWidth) <= 0 &&
									comp(t2, maxWidth) <= 0 &&
									(comp(prev_fig.getX1(), prev_fig.getX2()) == 0 || comp(t1, minWidth) >= 0) &&
									(comp(next_fig.getX1(), next_fig.getX2()) == 0 || comp(t2, minWidth) >= 0)	
								) { break figure; }
								
							}
						}
					}  
							
					// Reached for every non-vertical figure not skipped above; the returned
					// polyline becomes cLine, the partner for the next figure's join.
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
						false, true, false);
					
					// Join step: runs only when both this figure and the previous one left a line.
					if (nLine != null && cLine != null ) {
						ToolFigure2D nLineFig = null;
		            	 ToolFigure2D cLineFig = null;
		            	 
		            	 if(nLine != null) nLineFig = (ToolFigure2D)nLine.firstElement();
		            	 if(cLine != null) cLineFig = (ToolFigure2D)cLine.firstElement();
		            	 
		            	 // Sloped then horizontal: cLine must start left of fig1.X1, and its start
		            	 // (left-to-right figure) or end (right-to-left) must lie on prev_fig.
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
		            		 // along nLine with getParameter and getValueFromParameter.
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
            				 
			           		 // Horizontal then sloped: mirror of the case above, moving cLine's
			           		 // end to nLine's x and recomputing y along cLine.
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
			
			// cLine is null after a vertical or covered sloped figure, so the next figure skips
			// the join.
			fig1 = (ToolFigure2D) fig1.getNext();
			nLine = cLine;
		} // while
	}
	
	 // Runs once all polylines are done, processing pldPlds1 against pldPlds and then the reverse.
	 ToolHashPolylines xPlds = new ToolHashPolylines();
	 xPlds.process(pldPlds1, pldPlds);
	 xPlds.process(pldPlds, pldPlds1);
	 
	// The result is true whenever no AlgebraException propagates.
	return true;
}


} // class EdgeLineCreatorWithConstantOffset
