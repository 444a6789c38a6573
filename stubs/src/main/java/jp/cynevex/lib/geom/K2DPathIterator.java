/*
 * Stand-in for the maker's own geometry library (jp.cynevex.lib), which cannot be had here.
 * It holds only the members that this library calls.
 */
package jp.cynevex.lib.geom;

/** Walks the figures of a path; null past either end. */
public interface K2DPathIterator {
	K2DPathFigure getNext();
	K2DPathFigure getPrev();
}
