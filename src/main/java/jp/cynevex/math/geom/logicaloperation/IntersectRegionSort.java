/*
 * Each instance is one intersection point on a figure of a polyline, ordered by its parameter
 * along that figure. Points with equal parameters are chained through samePointsNext, and
 * samePointsRoot points at the chain's first node. Inclusion level, overlap and doubled counts
 * live only on that root, so every node of a chain reads and writes the same values. The surface
 * flag is kept per node and counted across the chain. The static helpers step to neighbouring
 * points through the PolylineManager attached to the figure's parent polyline.
 */
package jp.cynevex.math.geom.logicaloperation;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;

public class IntersectRegionSort {

	
	/**
	 * Side classification values; DOUBLED is INNER and OUTER combined bitwise (0x01 | 0x02 =
	 * 0x03).
	 */
	public static final byte INIT = (byte)0x00;
	public static final byte INNER = (byte)0x01;
	public static final byte OUTER = (byte)0x02;
	public static final byte DOUBLED = (byte)0x03;
	
	public static final short OVERLAP_INIT = (short)0;
	
	public ToolFigure2D figure = null;

	public IntersectRegionSort pair = null;


	/**
	 * Chain of nodes at the same parameter, built by PolylineManager's comparator;
	 * PolylineManager.add makes a new node its own root.
	 */
	public IntersectRegionSort samePointsNext = null;
	public IntersectRegionSort samePointsRoot = null;
	public boolean flag = false;
	private boolean surface = false;

	public double parameterOfFigure = -1d;
	public double x = 0d;
	public double y = 0d;

	public byte sideToVersaFigures = (byte)0;
	public byte crossPrevStatus = 0;
	public byte crossStatus = 0;

	/**
	 * These three are read and written only through samePointsRoot, so on non-root nodes they keep
	 * their initial values.
	 */
	private short overlap = OVERLAP_INIT;
	private short doubled = OVERLAP_INIT;
	private short levelInclusion = -1;
	
	public IntersectRegionSort() { }
	
	/**
	 * True selects the inclusion level, false the overlap count; samePointsRoot must be set, which
	 * a bare constructor leaves null.
	 */
	public short getLevel(boolean typeInclusion) {
		if (typeInclusion) {
			return samePointsRoot.levelInclusion;
		}
		else {
			return samePointsRoot.overlap;
		}
	}

	public void setLevel(short status, boolean typeInclusion) {
		if (typeInclusion) {
			samePointsRoot.levelInclusion = status;
		}
		else {
			samePointsRoot.overlap = status;
		}
	}

	public short getDoubled() {
		return samePointsRoot.doubled;
	}

	public void setDoubled(short status) {
		samePointsRoot.doubled = status;
	}
	
	/**
	 * Walks the whole chain from the root, e.g. a chain of three nodes with two surface flags set
	 * gives 2.
	 */
	public short getSurfaceCount() {
		IntersectRegionSort ptr = samePointsRoot;
		short dup = 0;
		while (ptr != null) {
			if (ptr.surface)
				dup++;
			ptr = ptr.samePointsNext;
		}
		return dup;
	}

	public boolean getSurface() {
		return surface;
	}

	public void setSurface(boolean surface) {
		this.surface = surface;
	}
	
	/**
	 * Steps back in the manager's sort order; with bClose, the first node wraps to the bottom
	 * (rightmost) node instead of returning null.
	 */
	static IntersectRegionSort getPrevNode(IntersectRegionSort node, boolean bClose) {
		ToolPolyline2D poly = (ToolPolyline2D)node.figure.getParent();
		PolylineManager manager = (PolylineManager)poly.get(ToolAdditData.POLYLINE_MANAGER);
		IntersectRegionSort nodePrev = manager.getPrev(node);
		if ((nodePrev == null) && bClose) {
			nodePrev = manager.getBottom();
		}
		return (IntersectRegionSort)nodePrev;
	}

	/**
	 * Mirrors getPrevNode, wrapping the last node to the top (leftmost) node when bClose is set.
	 */
	static IntersectRegionSort getNextNode(IntersectRegionSort node, boolean bClose) {
		ToolPolyline2D poly = (ToolPolyline2D)node.figure.getParent();
		PolylineManager manager = (PolylineManager)poly.get(ToolAdditData.POLYLINE_MANAGER);
		IntersectRegionSort nodeNext = manager.getNext(node);
		if ((nodeNext == null) && bClose) {
			nodeNext = manager.getTop();
		}
		return (IntersectRegionSort)nodeNext;
	}
}
