/*
 * A 2D point exposed as double coordinates through getXd and getYd.
 */
package jp.cynevex.math.geom.datapassing;

public interface ToolPoint2D {

	double getXd();
	double getYd();
}
