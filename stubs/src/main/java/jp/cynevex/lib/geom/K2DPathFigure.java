/*
 * Stand-in for the maker's own geometry library (jp.cynevex.lib), which cannot be had here.
 * It holds only the members that this library calls.
 */
package jp.cynevex.lib.geom;

/** A figure of a path: its type code (1 line, 2 clockwise arc, 3 counter-clockwise arc). */
public interface K2DPathFigure {
	int getType();
}
