/*
 * Edit operations on a collection of ToolPolyline2D objects: adding one or many, removing one, and
 * clearing.
 */
package jp.cynevex.math.geom.datapassing;

public interface CollectionEditable{	

	ToolPolyline2D add(ToolPolyline2D polyline);
	boolean addAll(ToolPolyline2DCollection polylines);
	
	boolean remove(ToolPolyline2D polyline);
	
	ToolPolyline2D add();
	void clear();
}
