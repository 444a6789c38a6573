/*
 * Stand-in for the maker's own geometry library (jp.cynevex.lib), which cannot be had here.
 * It holds only the members that this library calls.
 */
package jp.cynevex.lib.geom;

/** A path figure given by its start (x1, y1) and end (x2, y2). */
public interface K2DPathFigureLine extends K2DPathFigure {
	double getX1();
	double getY1();
	double getX2();
	double getY2();
	void setX1(double x);
	void setY1(double y);
	void setX2(double x);
	void setY2(double y);
}
