package jp.cynevex.math.geom;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.algebra.ToolAlgebra2DQuadratic;

/**
 * 二つの二次元上の図形の交点を求める為のツール・クラス。<br>
 */
public class ToolIntersectPoint2D extends ToolJudge2D {
	/**
	 * 距離において同一であると判断する許容範囲を表す定数。
	 */
	public static final double TOLERANCE_DISTANCE = 1.0e-08;
	/**
	 * この値は現在 {@link ToolIntersectPoint2D#TOLERANCE_DISTANCE} と全く等しい。
	 */
	public static final double TOLERANCE = 1.0e-08;
	
	/**
	 * Three-way comparison in which differences up to TOLERANCE_DISTANCE count as equal. Example:
	 * 1.0 and 1.000000005 give 0.
	 */
	public static int compareDistance(double d1, double d2) {
		if (Math.abs(d1 - d2) <= TOLERANCE_DISTANCE) {
			return 0;
		} else if (d1 < d2) {
			return -1;
		} else {
			return 1;
		}
	}
	
	public static int compare(double x1, double x2) {
		if (Math.abs(x1 - x2) <= TOLERANCE) {
			return 0;
		} else if (x1 < x2) {
			return -1;
		} else {
			return 1;
		}
	}
	
	/**
	 * Perpendicular distance from (px,py) to the infinite line through the two points. If the two
	 * points coincide, the divisor is zero.
	 */
	public static double getDistance(double px, double py, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		return Math.abs(dy * px - dx * py - dy * x1 + dx * y1) / Math.sqrt(dx * dx + dy * dy);
	}
	
	public static double getDistance(double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		return Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * These shared solvers are mutable state. The methods that use them are synchronized on the
	 * class so that concurrent calls do not overwrite each other's equations.
	 */
	private static ToolAlgebra2DQuadratic lineLineQuadratic1 = new ToolAlgebra2DQuadratic();
	private static ToolAlgebra2DQuadratic lineLineQuadratic2 = new ToolAlgebra2DQuadratic();
	
	/**
	 * 拡張された直線二つの交点を取得する。<br>
	 * @param result 結果を表す座標を格納する配列。x 座標が要素[0]、y 座標が要素[1]に、それぞれ格納される。また、交点が存在しない場合、この値は上書きされない。
	 * @param l1x1 第一要素の直線が示す端点の x 座標
	 * @param l1y1 第一要素の直線が示す端点の y 座標
	 * @param l1x2 第一要素の直線が示す、 l1x1, l1y1 と異なる要素の端点の x 座標
	 * @param l1y2 第一要素の直線が示す、 l1x1, l1y1 と異なる要素の端点の y 座標
	 * @param l2x1 第二要素の直線が示す要素の端点の x 座標
	 * @param l2y1 第二要素の直線が示す要素の端点の y 座標
	 * @param l2x2 第二要素の直線が示す、 l2x1, l2y1 と異なる要素の端点の x 座標
	 * @param l2y2 第二要素の直線が示す、 l2x1, l2y1 と異なる要素の端点の y 座標
	 * @return 交点が存在した場合 true 。そうでない場合は false 。
	 * @throws AlgebraException 代数学的処理で方程式を扱うことが出来ない場合に発生する。
	 */	
	public static synchronized boolean getIntersectPointsExtension(double[] result, double l1x1, double l1y1, double l1x2, double l1y2, double l2x1, double l2y1, double l2x2, double l2y2) throws AlgebraException {
		final ToolAlgebra2DQuadratic quadratic1 = lineLineQuadratic1;
		final ToolAlgebra2DQuadratic quadratic2 = lineLineQuadratic2;
		
		// 第一要素の端点を座標系の原点まで平行移動させる。
		l1x2 -= l1x1; l1y2 -= l1y1;
		l2x1 -= l1x1; l2y1 -= l1y1;
		l2x2 -= l1x1; l2y2 -= l1y1;
		
		quadratic1.linear(0, 0, l1x2, l1y2);
		quadratic2.linear(l2x1, l2y1, l2x2, l2y2);
		
		// Only exactly one solution counts as an intersection. Parallel or coincident lines leave
		// result untouched and return false.
		if (quadratic1.solve(quadratic2) == 1) {
			result[0] = quadratic1.getSolutionX(0) + l1x1;
			result[1] = quadratic1.getSolutionY(0) + l1y1;
			return true;
		} else {
			return false;
		}
	}
	
	private static ToolAlgebra2DQuadratic lineCircleQuadratic1 = new ToolAlgebra2DQuadratic();
	private static ToolAlgebra2DQuadratic lineCircleQuadratic2 = new ToolAlgebra2DQuadratic();
	
	/**
	 * 直線と円の交点を拡張された形で取得する。
	 * 
	 * @param result 結果を表す座標を格納する配列。x 座標が要素[0]、y 座標が要素[1]に、それぞれ格納される。また、数多く交点が出来る場合は、交点の数分だけ後ろの要素の添え字を二つずつ使って結果を格納する。
	 * @param lx1 直線が示す端点の x 座標
	 * @param ly1 直線が示す端点の y 座標
	 * @param lx2 直線が示す、 lx1, ly1 と異なる要素の端点の x 座標
	 * @param ly2 直線が示す、 lx1, ly1 と異なる要素の端点の y 座標
	 * @param axc 円の中心の x 座標
	 * @param ayc 円の中心の y 座標
	 * @param aR 円の半径
	 * @return 交点の数
	 * @throws AlgebraException 代数学的処理で方程式を扱うことが出来ない場合に発生する。
	 */
	public static synchronized int getIntersectPointsExtension(double[] result, double lx1, double ly1, double lx2, double ly2, double axc, double ayc, double aR) throws AlgebraException {
		final ToolAlgebra2DQuadratic quadratic1 = lineCircleQuadratic1;
		final ToolAlgebra2DQuadratic quadratic2 = lineCircleQuadratic2;
		
		// 単位円と扱える大きさまで小さくして扱う。
		lx1 -= axc;
		ly1 -= ayc;
		lx2 -= axc;
		ly2 -= ayc;
		lx1 /= aR;
		ly1 /= aR;
		lx2 /= aR;
		ly2 /= aR;

		quadratic1.linear(lx1, ly1, lx2, ly2);
		quadratic2.circle(0, 0, 1);
		
		int iOut = quadratic1.solve(quadratic2);
		
		for(int i = 0; i < iOut; ++i) {
			// Each solution is scaled back by aR and moved by the centre, in the reverse order of
			// the normalisation.
			result[i * 2] = quadratic1.getSolutionX(i) * aR + axc;
			result[i * 2 + 1] = quadratic1.getSolutionY(i) * aR + ayc;
		}		
		return iOut;
	}
	
	private static ToolAlgebra2DQuadratic circleCircleQuadratic1 = new ToolAlgebra2DQuadratic();
	private static ToolAlgebra2DQuadratic circleCircleQuadratic2 = new ToolAlgebra2DQuadratic();
	
	/**
	 * 二つの円の交点を拡張された形で取得する。
	 * @param result 結果を表す座標を格納する配列。x 座標が要素[0]、y 座標が要素[1]に、それぞれ格納される。また、数多く交点が出来る場合は、交点の数分だけ後ろの要素の添え字を二つずつ使って結果を格納する。
	 * @param a1xc 第一要素の円弧の中心の x 座標
	 * @param a1yc 第一要素の円弧の中心の y 座標
	 * @param a1R 第一要素の円弧の半径
	 * @param a2xc 第二要素の円弧の中心の x 座標
	 * @param a2yc 第二要素の円弧の中心の y 座標
	 * @param a2R 第二要素の円弧の半径
	 * @return 交点の数
	 */
	public static synchronized int getIntersectPointsExtension(double[] result, double a1xc, double a1yc, double a1R, double a2xc, double a2yc, double a2R) {
		ToolAlgebra2DQuadratic quadratic1 = circleCircleQuadratic1;
		ToolAlgebra2DQuadratic quadratic2 = circleCircleQuadratic2;
		
		// 第一要素の円を単位円とみなして扱う。
		a2xc -= a1xc;
		a2yc -= a1yc;
		a2xc /= a1R;
		a2yc /= a1R;
		a2R /= a1R;
		
		// 第一要素：座標系の原点を中心とする単位円
		quadratic1.circle(0, 0, 1);
		// 第二要素：(a2xc, a2yc)を中心とする半径 a2R の円
		quadratic2.circle(a2xc, a2yc, a2R);
		
		// result must have room for 2 × (solution count) doubles.
		int iOut = quadratic1.solve(quadratic2);
		
		for(int i = 0; i < iOut; ++i) {
			result[i * 2] = quadratic1.getSolutionX(i) * a1R + a1xc;
			result[i * 2 + 1] = quadratic1.getSolutionY(i) * a1R + a1yc;
		}		
		return iOut;
	}
	
	/**
	 * 二つの直線の交点を取得する。<br>
	 * 
	 * この場合、交点が存在しても、二つの線分いずれかが直線で延長したときの延長線だけで交点が存在する場所にある場合、交点が存在しないと判断されることに注意する。
	 * 
	 * @param result 結果を表す座標を格納する配列。x 座標が要素[0]、y 座標が要素[1]に、それぞれ格納される。また、交点が存在しない場合、この値は上書きされない。
	 * @param l1x1 第一要素の直線が示す端点の x 座標
	 * @param l1y1 第一要素の直線が示す端点の y 座標
	 * @param l1x2 第一要素の直線が示す、 l1x1, l1y1 と異なる要素の端点の x 座標
	 * @param l1y2 第一要素の直線が示す、 l1x1, l1y1 と異なる要素の端点の y 座標
	 * @param l2x1 第二要素の直線が示す要素の端点の x 座標
	 * @param l2y1 第二要素の直線が示す要素の端点の y 座標
	 * @param l2x2 第二要素の直線が示す、 l2x1, l2y1 と異なる要素の端点の x 座標
	 * @param l2y2 第二要素の直線が示す、 l2x1, l2y1 と異なる要素の端点の y 座標
	 * @return 交点が存在した場合 true 。そうでない場合は false 。
	 * @throws AlgebraException 代数学的処理で方程式を扱うことが出来ない場合に発生する。
	 */
	public static synchronized boolean getIntersectPoints(double[] result, double l1x1, double l1y1, double l1x2, double l1y2, double l2x1, double l2y1, double l2x2, double l2y2) throws AlgebraException {
		// The infinite-line intersection is computed first and then kept only if it lies within
		// both segments' bounding boxes. A rejected point still stays written into result.
		if(!getIntersectPointsExtension(result, l1x1, l1y1, l1x2, l1y2, l2x1, l2y1, l2x2, l2y2)) {
			return false;
		}
		
		if(checkPointOnLinearWithoutDistance(result[0], result[1], l1x1, l1y1, l1x2, l1y2)
				&& checkPointOnLinearWithoutDistance(result[0], result[1], l2x1, l2y1, l2x2, l2y2)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @param result 結果を表す座標を格納する配列。x 座標が要素[0]、y 座標が要素[1]に、それぞれ格納される。また、数多く交点が出来る場合は、交点の数分だけ後ろの要素の添え字を二つずつ使って結果を格納する。
	 * @param lx1 直線上の点の x 座標
	 * @param ly1 直線上の点の y 座標
	 * @param lx2 直線上の点の x 座標
	 * @param ly2 直線上の点の y 座標
	 * @param ax1 円弧の始点の x 座標
	 * @param ay1 円弧の始点の y 座標
	 * @param ax2 円弧の終点の x 座標
	 * @param ay2 円弧の終点の y 座標
	 * @param axc 円弧の中心の x 座標
	 * @param ayc 円弧の中心の y 座標
	 * @param aR 円弧の半径
	 * @param cw 円弧が時計回りに描かれたことによる有無
	 * @return 交点数
	 * @throws AlgebraException 代数学的処理で方程式を扱うことが出来ない場合に発生する。
	 */
	public static synchronized int getIntersectPoints(double[] result, double lx1, double ly1, double lx2, double ly2, double ax1, double ay1, double ax2, double ay2, double axc, double ayc, double aR, boolean cw) throws AlgebraException {
		int value = getIntersectPointsExtension(result, lx1, ly1, lx2, ly2, axc, ayc, aR);
		
		int iOut = 0;
		
		// Candidates are compacted in place so that the accepted points occupy the leading pairs
		// of result.
		for(int i = 0; i < value; ++i) {
			if(checkPointOnLinearWithoutDistance(result[i * 2], result[i * 2 + 1], lx1, ly1, lx2, ly2)
					&& checkPointOnCircleWithoutDistance(result[i * 2], result[i * 2 + 1], ax1, ay1, ax2, ay2, axc, ayc, cw)) {
				if(i != iOut) {
					result[iOut * 2] = result[i * 2];
					result[iOut * 2 + 1] = result[i * 2 + 1];
				}
				++iOut;
			}
		}
		
		// Fallback when the solver finds no point within the segment and arc. Segment endpoints on
		// the circle and arc endpoints on the line are accepted within TOLERANCE_DISTANCE, up to
		// two points.
		if(iOut == 0) {
			double tolerance = TOLERANCE_DISTANCE;
			double dist = getDistance(lx1, ly1, axc, ayc);
			
			if(Math.abs(dist - aR) <= tolerance) {
				if(checkPointOnCircleWithoutDistance(lx1, ly1, ax1, ay1, ax2, ay2, axc, ayc, cw)) {
					result[iOut * 2] = lx1;
					result[iOut * 2 + 1] = ly1;
					++iOut;
				}
			}
			
			dist = getDistance(lx2, ly2, axc, ayc);
			if(Math.abs(dist - aR) <= tolerance) {
				if(checkPointOnCircleWithoutDistance(lx2, ly2, ax1, ay1, ax2, ay2, axc, ayc, cw)) {
					// Skips a point equal to the last one stored, so a shared endpoint is not
					// counted twice.
					if(iOut == 0 || !equalPoints(lx2, ly2, result[iOut * 2 - 2], result[iOut * 2 - 1])) {
						result[iOut * 2] = lx2;
						result[iOut * 2 + 1] = ly2;
						++iOut;
					}
				}
			}
			
			if(iOut < 2) {
				// 円弧の端点が許容誤差の範囲内で直線上にある場合、
				// その端点を交点として扱う。
				
				dist = getDistance(ax1, ay1, lx1, ly1, lx2, ly2);
				if(Math.abs(dist) <= tolerance) {
					if(checkPointOnLinearWithoutDistance(ax1, ay1, lx1, ly1, lx2, ly2)) {
						if(iOut == 0 || !equalPoints(ax1, ay1, result[iOut * 2 - 2], result[iOut * 2 - 1])) {
							result[iOut * 2] = ax1;
							result[iOut * 2 + 1] = ay1;
							++iOut;
						}
					}
				}
			}
			
			if(iOut < 2) {
				dist = getDistance(ax2, ay2, lx1, ly1, lx2, ly2);
				if(Math.abs(dist) <= tolerance) {
					if(checkPointOnLinearWithoutDistance(ax2, ay2, lx1, ly1, lx2, ly2)) {
						if(iOut == 0 || !equalPoints(ax2, ay2, result[iOut * 2 - 2], result[iOut * 2 - 1])) {
							result[iOut * 2] = ax2;
							result[iOut * 2 + 1] = ay2;
							++iOut;
						}
					}
				}
			}
		}
		
		return iOut;
	}
	
	/**
	 * @param result 結果を表す座標を格納する配列。x 座標が要素[0]、y 座標が要素[1]に、それぞれ格納される。また、数多く交点が出来る場合は、交点の数分だけ後ろの要素の添え字を二つずつ使って結果を格納する。
	 * @param a1x1 第一要素の円弧の始点の x 座標
	 * @param a1y1 第一要素の円弧の始点の y 座標
	 * @param a1x2 第一要素の円弧の終点の x 座標
	 * @param a1y2 第一要素の円弧の終点の y 座標
	 * @param a1xc 第一要素の円弧の中心の x 座標
	 * @param a1yc 第一要素の円弧の中心の y 座標
	 * @param a1R 第一要素の円弧の半径
	 * @param a1cw 第一要素の円弧が時計回りの有無。 true を指定した場合、時計回りの円弧として扱う。
	 * @param a2x1 第二要素の円弧の始点の x 座標
	 * @param a2y1 第二要素の円弧の始点の y 座標
	 * @param a2x2 第二要素の円弧の終点の x 座標
	 * @param a2y2 第二要素の円弧の終点の y 座標
	 * @param a2xc 第二要素の円弧の中心の x 座標
	 * @param a2yc 第二要素の円弧の中心の y 座標
	 * @param a2R 第二要素の円弧の半径
	 * @param a2cw 第二要素の円弧が時計回りの有無。 true を指定した場合、時計回りの円弧として扱う。
	 * @return 交点数
	 */
	public static synchronized int getIntersectPoints(double[] result, double a1x1, double a1y1, double a1x2, double a1y2, double a1xc, double a1yc, double a1R, boolean a1cw, double a2x1, double a2y1, double a2x2, double a2y2, double a2xc, double a2yc, double a2R, boolean a2cw) {
		// The circle–circle candidates are kept only if they fall within both arcs' angular spans.
		// Unlike line–arc, there is no endpoint fallback.
		int value = getIntersectPointsExtension(result, a1xc, a1yc, a1R, a2xc, a2yc, a2R);
		
		int iOut = 0;
		for(int i = 0; i < value; ++i) {
			if(checkPointOnCircleWithoutDistance(result[i * 2], result[i * 2 + 1], a1x1, a1y1, a1x2, a1y2, a1xc, a1yc, a1cw)
					&& checkPointOnCircleWithoutDistance(result[i * 2], result[i * 2 + 1], a2x1, a2y1, a2x2, a2y2, a2xc, a2yc, a2cw)) {
				if(i != iOut) {
					result[iOut * 2] = result[i * 2];
					result[iOut * 2 + 1] = result[i * 2 + 1];
				}
				++iOut;
			}
		}
		return iOut;
	}
	
	/**
	 * まず点から直線への垂線を得て、次にその垂線の先同士が直線内に含まれているかを判定する。
	 * @param px 検査される点の x 座標
	 * @param py 検査される点の y 座標
	 * @param x1 直線の始点の x 座標
	 * @param y1 直線の始点の y 座標
	 * @param x2 直線の終点の x 座標
	 * @param y2 直線の終点の y 座標
	 * @return true / false
	 */
	public static synchronized boolean checkPointOnWithoutDistance(double px, double py, double x1, double y1, double x2, double y2) {
		// Allocates a fresh array on each call, so nothing is shared between threads.
		double[] point = new double[2];
		ToolGeom2D.getPerpendicularPoint(point, px, py, x1, y1, x2, y2);
		return checkPointOnLinearWithoutDistance(point[0], point[1], x1, y1, x2, y2);
	}
	
	public static boolean checkPointOnWithoutDistance(double px, double py, double x1, double y1, double x2, double y2, double xc, double yc, boolean cw) {
		double[] point = new double[2];
		double radius = ToolGeom2D.getRadius(x1, y1, x2, y2, xc, yc);
		ToolGeom2D.getPerpendicularPoint(point, px, py, x1, y1, x2, y2, xc, yc, radius, cw);
		return checkPointOnCircleWithoutDistance(point[0], point[1], x1, y1, x2, y2, xc, yc, cw);
	}
	
	/**
	 * 直線上に点が立っているかどうかの判別を行う。<br>
	 * 始点・終点と重なる点については存在するものとして含む。
	 * @param px 検査される点の x 座標
	 * @param py 検査される点の y 座標
	 * @param x1 直線の始点の x 座標
	 * @param y1 直線の始点の y 座標
	 * @param x2 直線の終点の x 座標
	 * @param y2 直線の終点の y 座標
	 * @return true / false
	 */
	public static synchronized boolean checkPointOnLinearWithoutDistance(double px, double py, double x1, double y1, double x2, double y2) {
		// A bounding-box test only. Collinearity is not checked here, and points within
		// TOLERANCE_DISTANCE outside the box are still accepted.
		if(compareDistance(px, Math.min(x1, x2)) == -1
				|| compareDistance(Math.max(x1, x2), px) == -1
				|| compareDistance(py, Math.min(y1, y2)) == -1
				|| compareDistance(Math.max(y1, y2), py) == -1)	{
			// 許容誤差を超えて直線の範囲外にある場合
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Decides whether a point's direction falls within the arc span from the chord side, relative
	 * to the centre. Only the chord and direction are used, and the radius is ignored.
	 */
	public static boolean checkPointOnCircleWithoutDistance(double px, double py, double x1, double y1, double x2, double y2, double xc, double yc, boolean cw) {
		x1 -= xc;
		y1 -= yc;
		x2 -= xc;
		y2 -= yc;
		px -= xc;
		py -= yc;
		
		xc = 0;
		yc = 0;
		
		byte side = getSideOfPointWithLine(px, py, x1, y1, x2, y2);
		// The point lies on the chord's line. The literals 1, 2 and 3 match RIGHT, LEFT and
		// CROSS_RIGHT in ToolIntersectDirect2D.
		if(side == 0) {
			return true;
		} else if(side == 3 || side == 1 && !cw
				|| side == 2 && cw) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 直線上に点が立っているかどうかの判別を行う。
	 * @param px 検査される点の x 座標
	 * @param py 検査される点の y 座標
	 * @param x1 直線の始点の x 座標
	 * @param y1 直線の始点の y 座標
	 * @param x2 直線の終点の x 座標
	 * @param y2 直線の終点の y 座標
	 * @return true / false
	 */
	public static synchronized boolean checkPointOn(double px, double py, double x1, double y1, double x2, double y2) {
		double dist = getDistance(px, py, x1, y1, x2, y2);
		// A segment test needs both conditions: a perpendicular distance within tolerance and a
		// position within the segment's bounding box.
		if(compareDistance(dist, 0) != 0) {
			return false;
		}
		return checkPointOnLinearWithoutDistance(px, py, x1, y1, x2, y2);
	}
	
	/**
	 * 円弧上に点が立っているかどうかの判別を行う。
	 * @param px 検査する対象の点の x 座標
	 * @param py 検査する対象の点の y 座標
	 * @param x1 円弧の始点の x 座標
	 * @param y1 円弧の始点の y 座標
	 * @param x2 円弧の終点の x 座標
	 * @param y2 円弧の終点の y 座標
	 * @param xc 円弧の中心の x 座標
	 * @param yc 円弧の中心の y 座標
	 * @param radius 円弧の半径
	 * @param cw 円弧が時計回りの有無
	 * @return true / false
	 */
	public static synchronized boolean checkPointOn(double px, double py, double x1, double y1, double x2, double y2, double xc, double yc, double radius, boolean cw) {
		double dist = getDistance(px, py, xc, yc);
		// Tests the distance from the centre against radius first, then the angular span.
		if(compareDistance(dist, radius) != 0) {
			return false;
		}
		return checkPointOnCircleWithoutDistance(px, py, x1, y1, x2, y2, xc, yc, cw);
	}
}
