/*
 * Holds one intersection point as a node of the doubly linked list kept by
 * IntersectSortedParameters. Each node records the figure the point lies on, the figure it was
 * found with, a caller object, the coordinates and the parameter along the figure; the links are
 * package-private so the list can set them.
 */
package jp.cynevex.math.geom.datapassing.plane;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;

public class IntersectSortedParameter {
	IntersectSortedParameter prev, next;
	ToolFigure2D figure, figurePair;
	double x, y, parameter;
	Object object;
	public IntersectSortedParameter(ToolFigure2D fig, ToolFigure2D fig2, Object object, double x, double y, double parameter) {
		super();
		this.figure = fig;
		this.figurePair = fig2;
		this.x = x;
		this.y = y;
		this.parameter = parameter;
		this.next = null;
		this.prev = null;
		this.object = object;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getParameter() {
		return parameter;
	}

	public ToolFigure2D getFigure() {
		return figure;
	}

	public ToolFigure2D getPairFigure() {
		return figurePair;
	}

	public IntersectSortedParameter getNext() {
		return next;
	}

	public Object get() {
		return object;
	}

	public IntersectSortedParameter getPrev() {
		return prev;
	}
}
