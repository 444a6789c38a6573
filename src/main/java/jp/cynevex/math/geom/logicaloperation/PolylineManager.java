/*
 * Attached to a polyline under POLYLINE_MANAGER and keeps that polyline's intersection nodes
 * sorted by parameter in a BinarySort. Nodes whose parameters differ by at most 1e-8 are merged
 * into one same-point chain instead of stored apart. It also holds orientation, region side,
 * inclusion flags, an accumulated level and the group of polylines it crosses. init resets this
 * state but keeps the nodes, while reset also clears them.
 */
package jp.cynevex.math.geom.logicaloperation;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.searches.NodeComparator;
import jp.cynevex.math.searches.binarysort.BinarySort;
import jp.cynevex.math.searches.binarysort.BinarySortBuilder;
import jp.cynevex.math.searches.binarytree.BinaryTreeNode;

public class PolylineManager implements ToolAdditData {
	
	public static final byte REGION_NONE = 0;
	public static final byte REGION_RIGHT = (byte)1;
	public static final byte REGION_LEFT = (byte)2;
	
	
	private IntersectRegionComparator comparator = new IntersectRegionComparator();
	private BinarySort intersectRegionSort;
	
	private boolean cw;
	private byte region;
	private boolean includeInnerRegionPlane;
	private boolean includeOuterRegionPlane;
	private int includedLevel;
	
	private CrossPolylineGroup group;
	
	private ToolPolyline2D polyline;

	public PolylineManager(BinarySortBuilder builder, ToolPolyline2D poly) {
		intersectRegionSort = new BinarySort(comparator, builder);
		polyline = poly;
		init();
	}
		
	public void reset() {
		init();
		intersectRegionSort.clearNodes();
	}
	
	public void init() {
		cw = true;
		region = REGION_NONE;
		includeInnerRegionPlane = includeOuterRegionPlane = false;
		includedLevel = 0;

		group = null;
	}
	
	class IntersectRegionComparator implements NodeComparator<IntersectRegionSort> {
		
		/**
		 * E.g. 0.5 and 0.5 + 5e-9 compare as 0, while 0.5 + 2e-8 against 0.5 gives 1.
		 */
		static final double TOLERANCE = 1e-8d;
		
		int compareParameter(double parameter1, double parameter2) {
			if (Math.abs(parameter1 - parameter2) <= TOLERANCE) {
				return 0;
			}
			if (parameter1 > parameter2) {
				return 1;
			}
			else {
				return -1;
			}
		}
		
		@Override
		public int compare(IntersectRegionSort node1, IntersectRegionSort node2) {
			return compareParameter(node1.parameterOfFigure, node2.parameterOfFigure);
		}
		
		@Override
		public int compare(IntersectRegionSort node1, double parameter) {
			return compareParameter(node1.parameterOfFigure, parameter);
		}
		
		@Override
		public boolean addSameValue(IntersectRegionSort node1, IntersectRegionSort node2) {
			if (node1.samePointsNext == null) {
				node1.samePointsNext = node2;
				node2.samePointsRoot = node1;
				node1.samePointsRoot = node1;
			}
			else {
				node2.samePointsNext = node1.samePointsNext.samePointsNext;
				node1.samePointsNext.samePointsNext = node2;
				node2.samePointsRoot = node1;
			}
			return true;
		}

	}
	
	@Override
	public int getKey() {
		return POLYLINE_MANAGER;
	}

	/**
	 * Returns null when no node matches the parameter within the tolerance.
	 */
	public IntersectRegionSort get(double paramInFigure) {
		BinaryTreeNode node = intersectRegionSort.search(paramInFigure);
		if (node == null) {
			return null;
		}
		return (IntersectRegionSort)node.get();
	}

	/**
	 * getFirst and the no-argument getNext move a cursor kept inside the BinarySort, so two walks
	 * over the same manager share one position.
	 */
	public IntersectRegionSort getFirst() {
		return (IntersectRegionSort)intersectRegionSort.getFirst();
	}
	
	public IntersectRegionSort getNext() {
		return (IntersectRegionSort)intersectRegionSort.getNext();
	}
	
	public IntersectRegionSort getPrev(IntersectRegionSort sort) {
		return (IntersectRegionSort)intersectRegionSort.getPrev(sort);
	}
	
	public IntersectRegionSort getNext(IntersectRegionSort sort) {
		return (IntersectRegionSort)intersectRegionSort.getNext(sort);
	}
	
	/**
	 * Leftmost and rightmost nodes of the ascending sort, i.e. the smallest and largest parameter.
	 */
	public IntersectRegionSort getTop() {
		return (IntersectRegionSort)intersectRegionSort.getLeftMost();
	}
	
	public IntersectRegionSort getBottom() {
		return (IntersectRegionSort)intersectRegionSort.getRightMost();
	}

	public void setCw(boolean cw) {
		this.cw = cw;
	}
	
	public boolean isCw() {
		return cw;
	}
	
	public void setRegion(byte region) {
		this.region = region;
	}
	
	public byte getRegion() {
		return region;
	}
	
	/**
	 * True for clockwise with REGION_RIGHT or counter-clockwise with REGION_LEFT; false when no
	 * region is set.
	 */
	public boolean isRegionInside() {
		if ((region == REGION_NONE) ||
			 (cw != (region == REGION_RIGHT))) {
			return false;
		}
		return true;
	}
	
	public void setIncludeInnerRegionPlane(boolean bCross) {
		includeInnerRegionPlane = bCross;
	}
	
	public boolean checkIncludeInnerRegionPlane() {
		return includeInnerRegionPlane;
	}

	public void setIncludeOuterRegionPlane(boolean bCross) {
		includeOuterRegionPlane = bCross;
	}
	
	public boolean checkIncludeOuterRegionPlane() {
		return includeOuterRegionPlane;
	}

	/**
	 * Makes the node its own root so the shared level accessors work before any merge.
	 */
	public IntersectRegionSort add(ToolFigure2D figure, double x, double y, double parameter) {
		IntersectRegionSort region = new IntersectRegionSort();
		region.figure = figure;
		region.x = x;
		region.y = y;
		region.parameterOfFigure = parameter;
		region.samePointsRoot = region;
		intersectRegionSort.add(region);
		return region;
	}
	
	public int size() {
		return intersectRegionSort.getNodeCount();
	}

	public ToolPolyline2D getPolyline() {
		return polyline;
	}

	public CrossPolylineGroup getGroup() {
		return group;
	}
	
	public void setGroup(CrossPolylineGroup g) {
		group = g;
	}
	
	/**
	 * Same group or same manager returns the current group; if only one side has a group the other
	 * joins it; if both differ, man's group is integrated into this one and man is pointed at it;
	 * if neither has one, a new group holding both is created.
	 */
	public CrossPolylineGroup addGroup(PolylineManager man) {
		CrossPolylineGroup ret = group;
		CrossPolylineGroup retOther = man.group;
		if (((group != null) && (group == retOther)) ||
			(this == man)) {
			return ret;
		}

		if (group == null) {
			if (retOther != null) {
				retOther.add(this);
				group = man.group;
				return retOther;
			}
		}
		else {
			if (retOther == null) {
				ret.add(man);
				man.group = group;
				return ret;
			}
			else {
				ret.integrate(retOther);
				man.group = group;
				return group;
			}
		}
		
		group = man.group = new CrossPolylineGroup();
		group.add(this);
		group.add(man);
		return group;
	}
	
	/**
	 * Accumulates across calls until init resets it to 0.
	 */
	public void addIncludedLevel(int add) {
		includedLevel += add;
	}

	public int getIncludedLevel() {
		return includedLevel;
	}

}
