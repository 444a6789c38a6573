/*
 * Offers only indexed access and a size for polylines, and can be supplied as a rectangle source.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.math.searches.regiontree.RectangleSupplier;

/**
 * <P>汎用IPolylineコレクションインターフェース的なもの。
 */
public interface IPolyline2DCollection extends RectangleSupplier {

  IPolyline2D get(int pn);

  int size();
}
