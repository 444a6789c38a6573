/*
 * Builds a polyline of MFigureCon nodes that wrap existing figures in order, chaining each node to
 * its neighbours and numbering it by position. After the chain is complete, makeTree computes
 * every node's rectangle, merges them into the polyline's bounds and builds a region tree over the
 * nodes.
 */
package jp.cynevex.math.geom.datapassing.contain;

import java.io.Serializable;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DBase;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.Searchable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.searches.regiontree.RegionTree;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

public class MPolylineCon extends ToolPolyline implements PolylineEditable, Searchable, Serializable {

	/** Make empty polyline. */
	public MPolylineCon(ToolPolyline2DCollection parent, int index) {
		super(parent, index);
	}

	public MPolylineCon(ToolPolyline2DCollection parent, ToolPolyline2D polylineBase, int index) {
		this(parent, index);
		addAll(polylineBase);
	}

	public MPolylineCon(ToolPolyline2D polylineBase, int index) {
		this(null, polylineBase, index);
	}

	/** Add all figures of the polyline and take over its region.
	 */
	public ToolPolyline2D addAll(ToolPolyline2D polylineBase) {
		// Follows ToolGeomFigure2D.getNext from the source's first figure, so every figure
		// reachable from it is appended in order; the region value is copied afterwards.
		for (ToolFigure2D figureBase = (ToolFigure2D)polylineBase.firstElement(); figureBase != null;
				figureBase = ToolGeomFigure2D.getNext(figureBase))
			add(figureBase);
		this.setRegion(polylineBase.getRegion());
		return this;
	}

	/** Wrap the figure and append it to the end.
	 */
	public ToolFigure2D add(ToolFigure2DBase figureBase) {
		MFigureCon figure = null;
		// Types 1, 2 and 3 get the same wrapper, and the index is N before it is incremented, so
		// the third figure added gets index 2.
		switch (figureBase.getType()) {
		case 1:
			figure = new MFigureCon(this, N);
			break;
		case 2:
		case 3:
			figure = new MFigureCon(this, N);
			break;
		}
		figure.setOriginalFigure(figureBase);
		// The new node points back at the old last node, and that node, if present, points forward
		// to the new one; the first node added also becomes first.
		figure.setPrev(last);
		if (first == null) first = figure;
		else {
			MFigureCon tmp = (MFigureCon)last;
			tmp.setNext(figure);
		}
		last = figure;
		N++;
		return figure;
	}

	/** Not support
	 */
	public ToolFigure2D add(int type) {
		return null; // NOT SUPPORTED
	}

	/** Set rectangles of all figures and build the region tree.
	 */
	public void makeTree(RegionTreeBuilder builder) {
		boolean bFirst = true;
		MFigureCon figure;

		if (builder == null) builder = new RegionTreeBuilder();
		figure = (MFigureCon)firstElement();
		while (figure != null) {
			builder.addNodes(figure);
			// Refits each figure's rectangle before it is merged into this polyline's bounds.
			figure.setRect();
			// The first figure seeds the bounds and later ones widen them; rectangles (0,0,2,1)
			// and (1,-1,3,0) give left 0, lower -1, right 3, upper 1.
			if (bFirst) {
				rect[0] = figure.getLeft();
				rect[1] = figure.getLower();
				rect[2] = figure.getRight();
				rect[3] = figure.getUpper();
			}
			else {
				rect[0] = Math.min(rect[0], figure.getLeft());
				rect[1] = Math.min(rect[1], figure.getLower());
				rect[2] = Math.max(rect[2], figure.getRight());
				rect[3] = Math.max(rect[3], figure.getUpper());
			}
			figure = (MFigureCon)ToolGeomFigure2D.getNext(figure);
			bFirst = false;
		}
		// The tree is created once and reused on later calls; with no figures the bounds keep
		// their previous values and build still runs.
		if (tree == null) tree = new RegionTree();
		builder.build(tree);
	}
}
