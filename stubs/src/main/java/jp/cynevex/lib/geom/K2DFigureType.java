/*
 * Stand-in for the maker's own geometry library (jp.cynevex.lib), which cannot be had here.
 * It holds only the members that this library calls.
 */
package jp.cynevex.lib.geom;

/** Marks a class that holds figure type codes. */
public interface K2DFigureType {
}
