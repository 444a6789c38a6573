package jp.cynevex.math.geom;

/**
 * 二次元図形について、交差する方向を求める為のツール・クラス。<br>
 */
public class ToolIntersectDirect2D extends ToolGeom2D {
	/**
	 *  中立を表す定数。
	 */	
	public static final byte NEUTRAL = 0;
	/**
	 * 右側を表す定数。第一要素から第二要素へ向くベクトルの右側を指す。
	 */
	public static final byte RIGHT = 1;
	/**
	 * 左側を表す定数。第一要素から第二要素へ向くベクトルの左側を指す。
	 */
	public static final byte LEFT = 2;
	/**
	 * 第一要素の終端から始まるベクトルが、
	 * 第二要素内を右側へ通って抜け出していくことを表す定数。<br>
	 * または第一要素が第二要素に対して終端にて接する場合、
	 * 接点から第一要素によるベクトルが第二要素内に進入することを表す。
	 */
	public static final byte CROSS_RIGHT = 3;
	/**
	 * 第一要素の終端から始まるベクトルが、
	 * 第二要素内を左側へ通って抜け出していくことを表す定数。<br>
	 * または第一要素が第二要素に対して始点にて接する場合、
	 * 接点から第一要素によるベクトルが第二要素外に出て行くことを表す。
	 */	
	public static final byte CROSS_LEFT = 4;
	/**
	 * 第一要素の交点が、第一要素の終端と第二要素の始点または終端と一致することを表す定数。<br>
	 * また、この定数は第一と第二要素が重なる項目が存在する場合にも用いる。<br>
	 * この場合、境界線に沿って右側へ進んだ場合の方が一部分で領域が広くなる場合に限り
	 * 道なりが狭くなってしまう左側よりも優先的にこの要素は用いられる。
	 * @see #RIGHT
	 */
	public static final byte SUPERPOSITION = 5;
	/**
	 * 第一要素の延長上に交点があることを表す定数。<br>
	 * この場合、第一要素の端点から第二要素上の接点を結ぶベクトルを生成した場合、
	 * 要素内部を突き抜けるかどうかを意味し、次の対応となる。<br>
	 * 突き抜けない(=CROSS_RIGHTとCROSS_LEFTが以外の場合に該当)場合、
	 * 初のベクトルは要素に対して交差を起こさず、近いか交差が発生しないという意味を伴う。<br>
	 * そして、この値が取られた場合、交点では左右どちらかの方向に必ず進んでいる為、
	 * 重なっている項目が無い限り、この値は取られ得ない。<br>
	 */
	public static final byte EXTENSION = 6;
	
	/**
	 * 二つの直線の交点の方向を取得する。<br>
	 * @param lx1 第一要素の直線の始点の x 座標
	 * @param ly1 第一要素の直線の始点の y 座標
	 * @param lx2 第一要素の直線の終点の x 座標
	 * @param ly2 第一要素の直線の終点の y 座標
	 * @param lox1 第二要素の直線の始点の x 座標
	 * @param loy1 第二要素の直線の始点の y 座標
	 * @param lox2 第二要素の直線の終点の x 座標
	 * @param loy2 第二要素の直線の終点の y 座標
	 * @return 二つの直線の交点の方向
	 */
	public static byte getDirectionOfLineToLine(double lx1, double ly1, double lx2, double ly2, double lox1, double loy1, double lox2, double loy2) {
		// Returns NEUTRAL only when no branch below assigns a different side; every other value
		// comes from getSideOfPointWithLine or from the remapping below.
		byte result = NEUTRAL;
		
		// The branches check which endpoint of the second segment lies on the first segment. The
		// start point is checked first, so when both lie on it, only the start point is used.
		if(checkPointOn(lox1, loy1, lx1, ly1, lx2, ly2)) {
			result = getSideOfPointWithLine(lox2, loy2, lx1, ly1, lx2, ly2);
			
			// CROSS_RIGHT from getSideOfPointWithLine is remapped here to EXTENSION or
			// SUPERPOSITION. Callers never see it in the meaning it has as a side result.
			if(result == CROSS_RIGHT) {
				// The result is EXTENSION only when the touching point is an endpoint of the first
				// segment, the far endpoint is not within the first segment's bounding box, and
				// the first segment is not wholly inside the second's box. Every other case counts
				// as an overlap.
				if((equalPoints(lox1, loy1, lx1, ly1) || equalPoints(lox1, loy1, lx2, ly2))
						&& !(checkPointOnLinearWithoutDistance(lox2, loy2, lx1, ly1, lx2, ly2))
						&& (!checkPointOnLinearWithoutDistance(lx1, ly1, lox1, loy1, lox2, loy2)
								|| !checkPointOnLinearWithoutDistance(lx2, ly2, lox1, loy1, lox2, loy2))) {
					result = EXTENSION;
				} else {
					result = SUPERPOSITION;
				}
			}
			
		} else if(checkPointOn(lox2, loy2, lx1, ly1, lx2, ly2)) {
			result = getSideOfPointWithLine(lox1, loy1, lx1, ly1, lx2, ly2);
			
			if(result == CROSS_RIGHT) {
				if((equalPoints(lox2, loy2, lx1, ly1) || equalPoints(lox2, loy2, lx2, ly2))
						&& !(checkPointOnLinearWithoutDistance(lox1, loy1, lx1, ly1, lx2, ly2))
						&& (!checkPointOnLinearWithoutDistance(lx1, ly1, lox1, loy1, lox2, loy2)
								|| !checkPointOnLinearWithoutDistance(lx2, ly2, lox1, loy1, lox2, loy2))) {
					result = EXTENSION;
				} else {
					result = SUPERPOSITION;
				}
			}
		} else {
			// Neither endpoint of the second segment lies on the first, so each endpoint is
			// classified separately against the first segment's line.
			result = getSideOfPointWithLine(lox1, loy1, lx1, ly1, lx2, ly2);
			byte result2 = getSideOfPointWithLine(lox2, loy2, lx1, ly1, lx2, ly2);
			
			// Both endpoints return CROSS_RIGHT, so the segments are treated as collinear. They
			// overlap only if the first segment's start lies within the second segment's bounding
			// box.
			if(result == CROSS_RIGHT && result2 == CROSS_RIGHT) {
				if(checkPointOnLinearWithoutDistance(lx1, ly1, lox1, loy1, lox2, loy2)) {
					result = SUPERPOSITION;
				} else {
					result = EXTENSION;
				}
				
			} else if(result == LEFT && result2 == RIGHT) {
				result = CROSS_RIGHT;
			} else if(result == RIGHT && result2 == LEFT) {
				result = CROSS_LEFT;
			} else if(result == CROSS_RIGHT) {
				result = result2;
			}
		}
		
		return result;
	}
	
	/**
	 * 直線に対して円弧がどの方向に矛盾を起こすかを調べる。<br>
	 * →重なり→左側重なり→右側重なり→
	 * の順に検査する。<br>
	 * 重なりとは、直線の端点または端点へと向かう延長線が、
	 * 円弧領域内側にその存在の幾何学的影響が及ぶことを指す。
	 * 
	 * @param ax1 第一要素の円弧の始点の x 座標
	 * @param ay1 第一要素の円弧の始点の y 座標
	 * @param ax2 第一要素の円弧の終点の x 座標
	 * @param ay2 第一要素の円弧の終点の y 座標
	 * @param axc 第一要素の円弧の中心の x 座標
	 * @param ayc 第一要素の円弧の中心の y 座標
	 * @param radius 第一要素の円弧の半径
	 * @param isCw 第一要素の円弧が時計回りの有無。 true を指定した場合、時計回りの円弧として扱う。
	 * @param lox1 第二要素の線の始点の x 座標
	 * @param loy1 第二要素の線の始点の y 座標
	 * @param lox2 第二要素の線の終点の x 座標
	 * @param loy2 第二要素の線の終点の y 座標
	 * @return 円弧に対する直線の入り組みの方向
	 */
	public static byte getDirectionOfLineToArc(double ax1, double ay1, double ax2, double ay2, double axc, double ayc, double radius, boolean isCw, double lox1, double loy1, double lox2, double loy2) {
		byte result = NEUTRAL;
		
		double lx1 = 0, ly1 = 0;
		double lx2 = 0, ly2 = 0;
		
		// When a line endpoint lies on the arc, the arc is replaced at that point by its tangent,
		// oriented along the arc's direction. Example: centre (0,0), point (1,0), clockwise gives
		// the tangent end (1,-1).
		if(checkPointOn(lox1, loy1, ax1, ay1, ax2, ay2, axc, ayc, radius, isCw)) {
			lx1 = lox1; ly1 = loy1;
			double dx = lx1 - axc, dy = ly1 - ayc;
			lx2 = lx1 + (isCw ?  dy : -dy);
			ly2 = ly1 + (isCw ? -dx :  dx);
		} else if(checkPointOn(lox2, loy2, ax1, ay1, ax2, ay2, axc, ayc, radius, isCw)) {
			lx1 = lox2; ly1 = loy2;
			double dx = lx1 - axc, dy = ly1 - ayc;
			lx2 = lx1 + (isCw ?  dy : -dy);
			ly2 = ly1 + (isCw ? -dx :  dx);
		} else {
			// 重なりが無い場合
			double dx = lox2 - axc, dy = loy2 - ayc;
			double dist = Math.sqrt(dx * dx + dy * dy);
			
			// Only the line's end point is tested against the circle here. Inside the radius gives
			// the crossing side that matches the arc's rotation, and outside or on the radius
			// gives the opposite side.
			if(dist < radius) {
				return isCw ? CROSS_RIGHT : CROSS_LEFT;
			} else {
				return isCw ? CROSS_LEFT : CROSS_RIGHT;
			}
		}
		
		result = getDirectionOfLineToLine(lx1, ly1, lx2, ly2, lox1, loy1, lox2, loy2);
		
		// An overlap with the tangent is resolved to the side toward which the arc curves: LEFT
		// for clockwise, RIGHT otherwise.
		if(result == SUPERPOSITION) {
			result = isCw ? LEFT : RIGHT;
		}
		
		return result;
	}
	
	/**
	 * Mirror of getDirectionOfLineToArc with the roles swapped. The arc endpoint that touches the
	 * line is replaced by its tangent, and the line stays the first element.
	 */
	public static byte getDirectionOfArcToLine(double lx1, double ly1, double lx2, double ly2, double aox1, double aoy1, double aox2, double aoy2, double aoxc, double aoyc, double aoRadius, boolean aoIsCw) {
		byte result = NEUTRAL;
		
		double lox1 = 0, loy1 = 0;
		double lox2 = 0, loy2 = 0;
		
		if(checkPointOn(aox1, aoy1, lx1, ly1, lx2, ly2)) {
			lox1 = aox1; loy1 = aoy1;
			double dx = lox1 - aoxc, dy = loy1 - aoyc;
			lox2 = lox1 + (aoIsCw ?  dy : -dy);
			loy2 = loy1 + (aoIsCw ? -dx :  dx);
		} else if(checkPointOn(aox2, aoy2, lx1, ly1, lx2, ly2)) {
			lox1 = aox2; loy1 = aoy2;
			double dx = lox1 - aoxc, dy = loy1 - aoyc;
			lox2 = lox1 + (aoIsCw ?  dy : -dy);
			loy2 = loy1 + (aoIsCw ? -dx :  dx);
		} else {
			// No arc endpoint lies on the line, so the side of the arc's start point is returned
			// as it is, including the raw CROSS_RIGHT value for collinear points.
			return getSideOfPointWithLine(aox1, aoy1, lx1, ly1, lx2, ly2);
		}
		
		result = getDirectionOfLineToLine(lx1, ly1, lx2, ly2, lox1, loy1, lox2, loy2);
		
		if(result == SUPERPOSITION) {
			// An overlap between the line and the tangent is resolved by which side of the line
			// the arc's centre lies on.
			result = getSideOfPointWithLine(aoxc, aoyc, lx1, ly1, lx2, ly2);
		}
		
		return result;
	}
	
	public static byte getDirectionOfArcToArc(double ax1, double ay1, double ax2, double ay2, double axc, double ayc, double aRadius, boolean aIsCw, double aox1, double aoy1, double aox2, double aoy2, double aoxc, double aoyc, double aoRadius, boolean aoIsCw) {
		byte result = NEUTRAL;
		
		// Both arcs lie on the same circle. Shared endpoints decide the result: a start shared
		// with a start, or an end with an end, overlaps only when the directions agree. A start
		// shared with an end overlaps only when they differ.
		if(equalPoints(axc, ayc, aoxc, aoyc) && compareDistance(aRadius, aoRadius) == 0) {
			if(equalPoints(ax1, ay1, aox1, aoy1)) {
				return aIsCw == aoIsCw ? SUPERPOSITION : EXTENSION;
			} else if(equalPoints(ax1, ay1, aox2, aoy2)) {
				return aIsCw != aoIsCw ? SUPERPOSITION : EXTENSION;
			} else if(equalPoints(ax2, ay2, aox1, aoy1)) {
				return aIsCw != aoIsCw ? SUPERPOSITION : EXTENSION;
			} else if(equalPoints(ax2, ay2, aox2, aoy2)) {
				return aIsCw == aoIsCw ? SUPERPOSITION : EXTENSION;
			} else if(checkPointOn(aox1, aoy1, ax1, ay1, ax2, ay2, axc, ayc, aRadius, aIsCw)
						|| checkPointOn(aox2, aoy2, ax1, ay1, ax2, ay2, axc, ayc, aRadius, aIsCw)
						|| checkPointOn(ax1, ay1, aox1, aoy1, aox2, aoy2, aoxc, aoyc, aoRadius, aoIsCw)
						|| checkPointOn(ax2, ay2, aox1, aoy1, aox2, aoy2, aoxc, aoyc, aoRadius, aoIsCw)) {
				return SUPERPOSITION;
			} else {
				return EXTENSION;	
			}
		}

		double lx1 = 0, ly1 = 0;
		double lx2 = 0, ly2 = 0;
		double lox1 = 0, loy1 = 0;
		double lox2 = 0, loy2 = 0;
		
		// At a shared point, each arc is replaced by its own tangent, and the two tangents are
		// compared as lines.
		if(checkPointOn(aox1, aoy1, ax1, ay1, ax2, ay2, axc, ayc, aRadius, aIsCw)) {
			lox1 = lx1 = aox1; loy1 = ly1 = aoy1;
			double dx = lx1 - axc, dy = ly1 - ayc;
			lx2 = lx1 + (aIsCw ?  dy : -dy);
			ly2 = ly1 + (aIsCw ? -dx :  dx);
			dx = lox1 - aoxc; dy = loy1 - aoyc;
			lox2 = lox1 + (aoIsCw ?  dy : -dy);
			loy2 = loy1 + (aoIsCw ? -dx :  dx);
		} else if(checkPointOn(aox2, aoy2, ax1, ay1, ax2, ay2, axc, ayc, aRadius, aIsCw)) {
			lox1 = lx1 = aox2; loy1 = ly1 = aoy2;
			double dx = lx1 - axc, dy = ly1 - ayc;
			lx2 = lx1 + (aIsCw ?  dy : -dy);
			ly2 = ly1 + (aIsCw ? -dx :  dx);
			dx = lox1 - aoxc; dy = loy1 - aoyc;
			lox2 = lox1 + (aoIsCw ?  dy : -dy);
			loy2 = loy1 + (aoIsCw ? -dx :  dx);
		} else {
			// No endpoint of the second arc lies on the first arc, so only the second arc's end
			// point is classified as inside or outside the first circle.
			double dx = aox2 - axc, dy = aoy2 - ayc;
			double dist = Math.sqrt(dx * dx + dy * dy);
			
			if(dist < aRadius) {
				return aIsCw ? CROSS_RIGHT : CROSS_LEFT;
			} else {
				return aIsCw ? CROSS_LEFT : CROSS_RIGHT;
			}
		}
		result = getDirectionOfLineToLine(lx1, ly1, lx2, ly2, lox1, loy1, lox2, loy2);
		
		// The tangents coincide. Centres a distance r1 + r2 apart mean the circles touch
		// externally, so each arc curves away from the other. Otherwise they touch internally and
		// the side is reversed only when the second arc has the smaller radius.
		if(result == SUPERPOSITION) {
			double dist = getDistance(axc, ayc, aoxc, aoyc);
			// The fixed 1e-7 here is looser than TOLERANCE_DISTANCE (1e-8).
			if(Math.abs(dist) <= 1.0e-07) {
				// 円弧の中心が等しい場合
				result = SUPERPOSITION;
			} else if(Math.abs(dist - aRadius - aoRadius) <= 1.0e-07 || aoRadius > aRadius) {
				// 円弧同士が一点で触れ合う場合
				result = aIsCw ? LEFT : RIGHT;
			} else {
				result = aIsCw ? RIGHT : LEFT;
			}
		}
		
		return result;
	}
}
