/*
 * Gives indexed, sized access to polylines and also acts as a RectangleSupplier for the region
 * tree package.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.math.searches.regiontree.RectangleSupplier;

/**
 * 複数の ToolPolyline2D を管理する。
 */
public interface ToolPolyline2DCollection extends RectangleSupplier{

	ToolPolyline2D get(int index);
	
	int size();
}
