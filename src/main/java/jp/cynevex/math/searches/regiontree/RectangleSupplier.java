/*
 * Supplies the four edge coordinates of a rectangle as doubles.
 */
package jp.cynevex.math.searches.regiontree;

public interface RectangleSupplier {
	public double getLeft();
	public double getRight();
	public double getLower();
	public double getUpper();
}
