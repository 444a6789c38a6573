/*
 * Stand-in for the maker's own geometry library (jp.cynevex.lib), which cannot be had here.
 * It holds only the members that this library calls.
 */
package jp.cynevex.lib.util;

/** An ordered collection read from either end. */
public interface KCollection<E> {
	E firstElement();
	E lastElement();
}
