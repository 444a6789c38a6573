/*
 * Walks every polyline of a collection and passes each consecutive pair of its sorted intersection
 * nodes to a subclass's determinate, stopping with false at the first failure. Node order comes
 * from the manager's internal cursor (getFirst, then getNext).
 */
package jp.cynevex.math.geom.logicaloperation;

import java.util.Vector;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

public abstract class OverlapDeterminater {
	
	/**
	 * Partner polylines already met while walking the current polyline; cleared for each polyline.
	 */
	Vector vectorSort = new Vector(10, 10);

	public boolean process(ToolPolyline2DCollection vector) {
		for (int i = 0; i < vector.size(); i++) {
			ToolPolyline2D poly = vector.get(i);
			PolylineManager manager = (PolylineManager)poly.get(ToolAdditData.POLYLINE_MANAGER);
			IntersectRegionSort nodePrev, nodeNext;
			boolean bFirst = true;

			vectorSort.clear();
			
			boolean bLoop = true;
			
			boolean bClose = ToolGeomPolyline2D.isClosed(poly);

			nodePrev = manager.getFirst();
			nodeNext = manager.getNext();
			
			// When the cursor runs out, the last pair is (last, first) and the loop ends, so a
			// polyline with one node yields a single call with that node as both arguments.
			while (bLoop && nodePrev != null) {
				if (nodeNext == null) {
					nodeNext = manager.getFirst();
					bLoop = false;
				}
								
				// For an open polyline, bFirst is true only when nodePrev's pair lies on a partner
				// polyline not yet seen; for a closed one it stays true only on the first pair.
				if (!bClose) {
					bFirst = true;
					for (int ii = 0; ii < vectorSort.size(); ii++) {
						ToolPolyline2D polyline = (ToolPolyline2D)vectorSort.get(ii);
						if (polyline == nodePrev.pair.figure.getParent()) {
							bFirst = false;
							break;
						}
					}
					if (bFirst) {
						vectorSort.add(nodePrev.pair.figure.getParent());
					}
				}
								
				if (!determinate(poly, manager, nodePrev, nodeNext, bClose, bFirst)) {
					return false;
				}

				nodePrev = nodeNext;
				nodeNext = manager.getNext();
				bFirst = false;
			}
		}
		return true;
	}

	public abstract boolean determinate(
		ToolPolyline2D poly,
		PolylineManager manager, 
		IntersectRegionSort nodePrev, 
		IntersectRegionSort nodeNext, 
		boolean bClose,
		boolean bContinuous);
}
