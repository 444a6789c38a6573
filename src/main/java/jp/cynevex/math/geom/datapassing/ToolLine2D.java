/*
 * A line read as its start and end ToolPoint2D.
 */
package jp.cynevex.math.geom.datapassing;

public interface ToolLine2D {

	ToolPoint2D getStartPoint();
	ToolPoint2D getEndPoint();

}
