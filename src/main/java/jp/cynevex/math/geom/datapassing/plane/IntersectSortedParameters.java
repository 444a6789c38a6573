/*
 * Keeps intersection points in a doubly linked list ordered first by their figure's index and then
 * by the parameter along that figure, and counts the nodes it stores.
 */
package jp.cynevex.math.geom.datapassing.plane;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;

public class IntersectSortedParameters {
	IntersectSortedParameter root, last;
	int counter;
	public IntersectSortedParameters() {
		super();
		this.root = null;
		this.last = null;
		counter = 0;
	}

	public void clear() {
		this.root = null;
		this.last = null;
		counter = 0;
	}

	public IntersectSortedParameter getFirst() {
		return root;
	}

	public IntersectSortedParameter getLast() {
		return last;
	}

	public int size() {
		return counter;
	}

	public boolean add(ToolFigure2D figure, ToolFigure2D figurePair, Object object, double x, double y) {
		IntersectSortedParameter tmp, tmpPrev, ispNew;
		int index, indexTmp;
		double parameter;

		parameter = ToolGeomFigure2D.getParameter(x, y, figure);
		index = figure.getIndex();
		// A point whose parameter falls outside 0 to 1 is rejected with false and not stored.
		if (parameter < 0. || 1. < parameter) return false;
		// Stops at the first node with a greater figure index, or the same index and a greater
		// parameter, and inserts before it, so an equal parameter lands after the existing ones;
		// with (1, 0.5) and (2, 0.2) stored, adding (1, 0.7) goes between them.
		for (tmpPrev = null, tmp = this.root; tmp != null; tmpPrev = tmp, tmp = tmp.getNext()) {
			if ((indexTmp = tmp.figure.getIndex()) > index) {
			}
			else if (indexTmp == index) {
				if (parameter < tmp.parameter) {
				}
				else continue;
			}
			else continue;
			// create new one
			ispNew = new IntersectSortedParameter(figure, figurePair, object, x, y, parameter);
			ispNew.prev = tmpPrev;
			tmp.prev = ispNew;
			ispNew.next = tmp;
			if (tmpPrev == null) this.root = ispNew;
			else tmpPrev.next = ispNew;
			counter++;
			return true;
		}
		// create new one
		ispNew = new IntersectSortedParameter(figure, figurePair, object, x, y, parameter);
		if (this.last != null) this.last.next = ispNew;
		if (this.root == null) this.root = ispNew;
		ispNew.prev = this.last;
		this.last = ispNew;
		counter++;
		return true;
	}
}
