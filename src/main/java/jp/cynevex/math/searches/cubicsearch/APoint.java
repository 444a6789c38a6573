/*
 * Mutable 3D point with float coordinates and no behavior.
 */
package jp.cynevex.math.searches.cubicsearch;

/**
 * 点示す構造体
 *
 */
public class APoint {
	/**
	 * Package-private fields, zero by default.
	 */
	float x, y, z;		// 座標
}
