/*
 * Lets an object build a region tree through a builder and search it with a rectangle given by its
 * minimal and maximal corners. Matches are gathered into the list the caller passes in.
 */
package jp.cynevex.math.geom.datapassing;

import java.util.List;

import jp.cynevex.math.searches.regiontree.RectangleSupplier;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

public interface ISearchable {
  public void makeTree(RegionTreeBuilder builder);
  public int search(List<RectangleSupplier> result, double p_minimalX, double p_minimalY, double p_maximalX, double p_maximalY);
}
