/*
 * Wraps one figure of a polyline as a node that passes its type and endpoints through to that
 * figure, keeps a bounding rectangle for a region tree, and links to its neighbouring nodes. The
 * owning polyline creates each node with its position as index, hands it the figure through
 * setOriginalFigure and sets prev and next. The endpoint setters do not refit the rectangle, so
 * setRect must run again after they are used. Extra data objects are stored by their integer key.
 */
package jp.cynevex.math.geom.datapassing.contain;

import java.io.Serializable;
import java.util.Hashtable;

import jp.cynevex.lib.geom.K2DPathFigure;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigure2DBase;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;

/** This is contain classes of RegionTree and graphic structure.
 */
public class MFigureCon implements ToolFigure2D, RectangleSupplier, Serializable {
	private ToolPolyline2D parent;
	private ToolFigure2DBase figure;
	private ToolFigure2D prev, next;
	/**
	 * Entries are keyed by the decimal string of each item's integer key, so put and get with the
	 * same int reach the same entry.
	 */
	private Hashtable hash;
	private double[] rect;
	private int index;

	public MFigureCon(ToolPolyline2D parent, int index) {
		this.parent = parent;
		this.figure = null;
		this.next = null;
		this.prev = null;
		this.hash = new Hashtable();
		rect = new double[] { 0., 0., 0., 0. }; // left, lower, right, upper
		// MPolylineCon passes its current figure count here, so the first node added reports index
		// 0 through getIndex.
		this.index = index;
	}

	/** Return ToolFigure2D.GEOMETRY_TYPE_xxx */
	public int getType() {
		// figure stays null until setOriginalFigure runs, so this and every method that delegates
		// to the figure need it set first.
		return figure.getType();
	}

	/** Return ToolFigure2D.GEOMETRY_TYPE_xxx. Direction is inverted. */
	public int getReverseType() {
		// Swaps 2 with 3 and 4 with 5, keeps 1, and returns 0 for any other type; for example a
		// type 4 figure reports 5.
		switch (figure.getType()) {
		case 1: return 1;
		case 2: return 3;
		case 3: return 2;
		case 4: return 5;
		case 5: return 4;
		}
		return 0;
	}

	public double getX1() {
		return figure.getX1();
	}

	public double getY1() {
		return figure.getY1();
	}

	public double getX2() {
		return figure.getX2();
	}

	public double getY2() {
		return figure.getY2();
	}

	/**
	 * The change goes straight to the wrapped figure, and rect keeps its old bounds until setRect
	 * or setOriginalFigure refits it.
	 */
	public void setX1(double x) {
		figure.setX1(x);
	}

	public void setY1(double y) {
		figure.setY1(y);
	}

	public void setX2(double x) {
		figure.setX2(x);
	}

	public void setY2(double y) {
		figure.setY2(y);
	}

	/** Return parent polyline */
	public ToolPolyline2D getParent() {
		return parent;
	}

	/** Return graphic structure */
	public K2DPathFigure getPrev() {
		return (K2DPathFigure)prev;
	}

	/** Return graphic structure */
	public K2DPathFigure getNext() {
		return (K2DPathFigure)next;
	}

	/** Call at MPolylineCon.makeTree(). */
	public void setRect() {
		// Refits the rectangle as setOriginalFigure does, so an arc keeps its bulge.
		setOriginalFigure(figure);
	}

	public ToolFigure2DBase getOriginalFigure() {
		return figure;
	}

	/** Set original figure */
	public void setOriginalFigure(ToolFigure2DBase figure) {
		this.figure = figure;
		ToolFigure2DArc arc = null;
		// Types 2 and 3 both cast to ToolFigure2DArc and differ only in the last flag; other types
		// leave rect unchanged.
		switch (figure.getType()) {
		case 1:
			ToolGeom2D.getFitRectangle(rect, figure.getX1(), figure.getY1(), figure.getX2(), figure.getY2());
			break;
		case 2:
			arc = (ToolFigure2DArc)this.figure;
			ToolGeom2D.getFitRectangle(rect, arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), arc.getRadius(), true);
			break;
		case 3:
			arc = (ToolFigure2DArc)this.figure;
			ToolGeom2D.getFitRectangle(rect, arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), arc.getRadius(), false);
			break;
		}
	}

	void setPrev(ToolFigure2D figure) {
		this.prev = figure;
	}

	void setNext(ToolFigure2D figure) {
		this.next = figure;
	}

	/** RectangleSupplier */
	public double getLeft() {
		return rect[0];
	}

	/** RectangleSupplier */
	public double getRight() {
		return rect[2];
	}

	/** RectangleSupplier */
	public double getLower() {
		return rect[1];
	}

	/** RectangleSupplier */
	public double getUpper() {
		return rect[3];
	}

	/** RectangleSupplier */
	public int getIndex() {
		return index;
	}

	public ToolAdditData get(int key) {
		return (ToolAdditData)hash.get(Integer.toString(key));
	}

	public ToolAdditData put(ToolAdditData value) {
		// Hashtable.put replaces any entry under the same key and returns the value it held, or
		// null; a second put with key 7 returns the first value stored under "7".
		return (ToolAdditData)hash.put(Integer.toString(value.getKey()), value);
	}
}
