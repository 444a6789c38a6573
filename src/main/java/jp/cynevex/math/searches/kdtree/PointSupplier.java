/*
 * Gives read access to a point's x and y coordinates as doubles.
 */
package jp.cynevex.math.searches.kdtree;

public interface PointSupplier {
	double	getX();
	double	getY();
}
