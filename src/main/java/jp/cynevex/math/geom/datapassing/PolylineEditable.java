/*
 * Setters and edit operations for one polyline: its parent, its region byte, its first point, and
 * adding or removing figures.
 */
package jp.cynevex.math.geom.datapassing;

public interface PolylineEditable {
	
	/** 
	 * アクセッサ
	 */
	void setParent(ToolPolyline2DCollection newParent);
	void setRegion(byte newRegion);
	
	ToolFigure2D add(int index);
	ToolPolyline2D addAll(ToolPolyline2D polyline);
	
	boolean remove(ToolFigure2D figure);
	
	void setFirstX(double firstX);
	void setFirstY(double firstY);

}
