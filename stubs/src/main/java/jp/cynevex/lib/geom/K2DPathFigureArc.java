/*
 * Stand-in for the maker's own geometry library (jp.cynevex.lib), which cannot be had here.
 * It holds only the members that this library calls.
 */
package jp.cynevex.lib.geom;

/** An arc from (x1, y1) to (x2, y2) about a centre, clockwise or not. */
public interface K2DPathFigureArc extends K2DPathFigureLine {
	double getCX();
	double getCY();
	double getRadius();
	boolean isCw();
	void setCX(double x);
	void setCY(double y);
	void setRadius(double r);
	void setCw(boolean cw);
}
