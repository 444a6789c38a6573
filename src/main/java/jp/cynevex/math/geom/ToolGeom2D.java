package jp.cynevex.math.geom;

import jp.cynevex.math.algebra.AlgebraException;

/**
 * 2次元幾何学ツールクラス<br><br>
 */
public class ToolGeom2D
	extends ToolIntersectPoint2D
{
	/** 線種別 */
	public static final int LINE = 1;
	public static final int ARCCW = 2;
	public static final int ARCCCW = 3;

	public ToolGeom2D()
	{}

	// テスト用
	public static void main(String[] args)
	{
		double[] pointIntersect = new double[4];
		try {
			double n = 2. / Math.sqrt(2.);
			getIntersectPoints(pointIntersect, 0, n, n, 0,
							   1, 0, -1, 0, 0, 0, 1, false);
		} catch (AlgebraException ae) {}
	}
	
	public static int compareAngle(double angle1, double angle2)
	{
		// Angles closer than 0.0001 rad count as equal. Otherwise the sign of angle1 − angle2 is
		// returned as -1 or 1.
		if (Math.abs(angle2 - angle1) < 0.0001) return 0;
		if (angle1 < angle2) return -1;
		return 1;
	}

	
	/**
	 * ラインパラメータを返す
	 * @param pos	double	ライン直線上の位置
	 * @param start	double	ライン始点座標
	 * @param end		double	ライン終点座標
	 */
	public static double getParameter(double pos,
									  double start, double end)
	{
		double vec = end - start;

		// When start and end are closer than 1e-08, the parameter is undefined and
		// POSITIVE_INFINITY is returned instead of dividing by almost zero.
		double ret = Double.POSITIVE_INFINITY;
		if (Math.abs(vec) > 1e-08)
			ret = (pos - start) / vec;
		// Results within 1e-10 of zero snap to exactly 0, so a point at the start compares equal
		// to parameter 0.
		if (Math.abs(ret) <= 1e-10) ret = 0;
		return ret;
	}
	
	/**
	 * ラインパラメータを返す
	 * @param posx	double	点の座標(x)
	 * @param posy	double	点の座標(y)
	 * @param start1x	double	ライン始点座標(x)
	 * @param start1y	double	ライン始点座標(y)
	 * @param end1x	double		ライン終点座標(x)
	 * @param end1y	double		ライン終点座標(y)
	 */
	public static double getParameter(double posx, double posy,
									  double start1x, double start1y,
									  double end1x, double end1y)
	{
		double dx = end1x - start1x, dy = end1y - start1y;
		double ret = Double.POSITIVE_INFINITY;
		// The x span is used unless it is below 1e-08, then the y span; this assumes pos lies on
		// the line, since only one axis is looked at.
		if (Math.abs(dx) > 1e-08)
			ret = (posx - start1x) / dx;
		else if (Math.abs(dy) > 1e-08)
			ret = (posy - start1y) / dy;
		if (Math.abs(ret) <= 1e-10) ret = 0;
		return ret;
	}
	
	/**
	 * ライン(表示用)パラメータを返す
	 * @param posx	double	点の座標(x)
	 * @param posy	double	点の座標(y)
	 * @param start1x	double	ライン始点座標(x)
	 * @param start1y	double	ライン始点座標(y)
	 * @param end1x	double		ライン終点座標(x)
	 * @param end1y	double		ライン終点座標(y)
	 * @param cx		double		中心座標(x)
	 * @param cy		double		中心座標(y)
	 * @param r		double			半径
	 * @param bClockwise	boolean		時計回りフラグ
	 */
	public static double getParameter(double posx, double posy,
										double start1x, double start1y,
										double end1x, double end1y,
										double cx, double cy, double r,
										boolean bClockwise)
	{
		double angS = Math.atan2(start1y - cy, start1x - cx);
		double angE = Math.atan2(end1y - cy, end1x - cx);
		double angP = Math.atan2(posy - cy, posx - cx);
		
		int case_ = 0;
		double angDiff;
		// With atan2 angles in (-π, π], the end angle is lowered by 2π (clockwise) or raised by 2π
		// (counter-clockwise) when the arc passes through the ±π seam.
		if (bClockwise && (angS < angE)) {
			angDiff = angE - angS - Math.PI * 2.;
			case_ = 1;
		} else
		if (! bClockwise && (angS > angE)) {
			angDiff = Math.PI * 2. - angS + angE;
			case_ = 2;
		} else angDiff = angE - angS;

		switch (case_) {
		case 1 :
			// Clockwise across the seam, a point whose angle is above angS is moved down by 2π so
			// it falls between angS and the lowered end angle.
			if (angS < angP) angP -= Math.PI * 2;
			break;
		case 2 :
			// Counter-clockwise across the seam, a point below angS is raised by 2π to continue
			// past π.
			if (angS > angP) angP += Math.PI * 2;
		}
		// In case 1 angDiff is negative, so for a point on the arc the quotient still lands in
		// 0..1; shifting angP by 2π first keeps points past the ±π seam on the same side as angS.
		double ret = (angP - angS) / angDiff;
		// A point off the arc gets the parameter of the nearer extension, below 0 just before
		// the start and above 1 just past the end, wherever the seam falls.
		double turn = Math.PI * 2. / Math.abs(angDiff);
		if (ret > (1. + turn) / 2.) ret -= turn;
		else if (ret < (1. - turn) / 2.) ret += turn;
		return ret;
	}

	/**
	 * パラメータのライン値を返す
	 * @param start	double	ライン始点座標
	 * @param end		double	ライン終点座標
	 * @param p		double	パラメータ
	 */
	public static double getValueFromParameter(double start,
											   double end,
											   double p)
	{
		return start + (end - start) * p;
	}
	
	/**
	 * パラメータの対象座標を返す
	 * @param start1x	double	ライン始点座標(x)
	 * @param start1y	double	ライン始点座標(y)
	 * @param end1x	double		ライン終点座標(x)
	 * @param end1y	double		ライン終点座標(y)
	 * @param p		double		パラメータ
	 */
	public static void getPointFromParameter(double[] resultPoint,
											 double start1x, double start1y,
											 double end1x, double end1y,
											 double p)
	{
		resultPoint[0] = getValueFromParameter(start1x, end1x, p);
		resultPoint[1] = getValueFromParameter(start1y, end1y, p);
	}

	/**
	 * パラメータのライン(表示用)座標を返す
	 * @param resultPoint		double[]	結果点座標(back)
	 * @param start1x	double	ライン始点座標(x)
	 * @param start1y	double	ライン始点座標(y)
	 * @param end1x	double		ライン終点座標(x)
	 * @param end1y	double		ライン終点座標(y)
	 * @param cx		double		中心座標(x)
	 * @param cy		double		中心座標(y)
	 * @param r		double			半径
	 * @param bClockwise	boolean	時計回りフラグ
	 * @param p		double			パラメータ
	 */
	public static void getPointFromParameter(double[] resultPoint,
											 double start1x, double start1y,
											 double end1x, double end1y,
											 double cx, double cy, double r,
											 boolean bClockwise, double p)
	{
		double angS, angE;
		double sa = angS = Math.atan2(start1y - cy, start1x - cx);
		double ea = angE = Math.atan2(end1y - cy, end1x - cx);
		
		double angLen;
		// This is the same signed sweep as in getAngleOfArc: negative for clockwise, with 2π added
		// or taken off across the seam.
		if (bClockwise && (sa < ea))
			angLen = angE - (sa + Math.PI * 2);
		else
		if (! bClockwise && (sa > ea))
			angLen = angE - (sa - Math.PI * 2);
		else angLen = angE - sa;

		// The angle is interpolated from the start with the signed sweep, then brought back into
		// (-π, π] once; p = 0 gives the start point and p = 1 the end point.
		double ang = p * angLen + angS;
		if (ang > Math.PI) ang -= Math.PI * 2;
		else
		if (ang < -Math.PI) ang += Math.PI * 2;
		resultPoint[0] = (cx + Math.cos(ang) * r);
		resultPoint[1] = (cy + Math.sin(ang) * r);
	}	

	/**
	 * 距離のライン座標を返す
	 * @param resultPoint	double[]	結果点座標(back)
	 * @param start1x		double			ライン始点座標(x)
	 * @param start1y		double			ライン始点座標(y)
	 * @param end1x		double				ライン終点座標(x)
	 * @param end1y		double				ライン終点座標(y)
	 * @param d		double					距離
	 * @param bFromStart	boolean			始点からの距離フラグ
	 */
	public static void getPointFromDistance(double[] resultPoint,
											double start1x, double start1y,
											double end1x, double end1y,
											double d, boolean bFromStart)
	{
		double len = getLength(start1x, start1y, end1x, end1y);
		// With bFromStart false, d is measured back from the end; a zero length gives an infinite
		// or NaN parameter.
		double p = (bFromStart) ? (d / len) : ((len - d) / len);
		getPointFromParameter(resultPoint, start1x, start1y, end1x, end1y, p);
	}
	
	/**
	 * 距離のライン(表示用)座標を返す
	 * @param resultPoint	double[]	結果点座標(back)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param cx		double				中心座標(x)
	 * @param cy		double				中心座標(y)
	 * @param r		double					半径
	 * @param bClockwise	boolean			時計回りフラグ
	 * @param d		double					距離
	 * @param bFromStart	boolean			始点からの距離フラグ
	 */
	public static void getPointFromDistance(double[] resultPoint,
											double start1x, double start1y,
											double end1x, double end1y,
											double cx, double cy, double r,
											boolean bClockwise, double d,
											boolean bFromStart)
	{
		double len = getLength(start1x, start1y, end1x, end1y,
								   cx, cy, r, bClockwise);
		// With bFromStart false, d is measured back from the end.
		double p = (bFromStart) ? (d / len) : ((len - d) / len);
		getPointFromParameter(resultPoint, start1x, start1y, end1x, end1y,
							  cx, cy, r, bClockwise, p);
	}
	
	/**
	 * ライン垂直点を返す
	 * @param resultPoint	double[]	結果点座標(back)
	 * @param posx		double			対象座標(x)
	 * @param posy		double			対象座標(y)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 */
	public static boolean getPerpendicularPoint(double[] resultPoint,
												double posx, double posy,
												double start1x, double start1y,
												double end1x, double end1y)
	{
		boolean ret = true;
		double dx = end1x - start1x, dy = end1y - start1y;
		// A vertical segment projects to its shared x and the point's y; for a horizontal one, the
		// point's x and the shared y are used.
		if (compare(dx, 0, 1e-08) == 0)
		{
			resultPoint[0] = (end1x + start1x) / 2.;
			resultPoint[1] = posy;
		} else if (compare(dy, 0, 1e-08) == 0)
		{
			resultPoint[0] = posx;
			resultPoint[1] = (end1y + start1y) / 2.;
		} else
		{
			double length = Math.sqrt(dx * dx + dy * dy);
			// s is the signed distance from the point to the line: the cross product of the
			// vectors to the start and end, divided by the length.
			double s = ((start1x - posx) * (end1y - posy)
					  - (start1y - posy) * (end1x - posx)) / length;
			double h = -dy * (s / length);
			double y = dx * (s / length);
			resultPoint[0] = posx + h;
			resultPoint[1] = posy + y;
			double x1 = (resultPoint[0] - start1x) / dx;
			double y1 = (resultPoint[1] - start1y) / dy;
			// The normal direction can point the wrong way; if the foot's x and y parameters along
			// the segment disagree, it is off the line, so the opposite offset is used.
			if (Math.abs(x1 - y1) > 1e-08)
			{
				resultPoint[0] = posx - h;
				resultPoint[1] = posy - y;
			}
		}
		return ret;
	}
	
	/**
	 * ライン(表示用)垂直点を返す
	 * @param resultPoint	double[]	結果点座標(back)
	 * @param posx		double			対象座標(x)
	 * @param posy		double			対象座標(y)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param cx		double				中心座標(x)
	 * @param cy		double				中心座標(y)
	 * @param r		double					半径
	 * @param bClockwise	boolean			時計回りフラグ
	 */
	public static boolean getPerpendicularPoint(double[] resultPoint,
												double posx, double posy,
												double start1x, double start1y,
												double end1x, double end1y,
												double cx, double cy, double r,
												boolean bClockwise)
	{
		boolean ret = true;
		double dx = posx - cx, dy = posy - cy;
		double length = Math.sqrt(dx * dx + dy * dy);
		// A point at the centre has no unique nearest point on the circle, so false is returned
		// and resultPoint is left untouched.
		if (length == 0) ret = false;
		else {
			resultPoint[0] = cx + dx * (r / length);
			resultPoint[1] = cy + dy * (r / length);
		}
		return ret;
	}

	/**
	 * ライン最小外接矩形を返す
	 * @param resultFitRect	double[]	外接矩形(back)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 */
	public static void getFitRectangle(double[] resultFitRect,
									   double start1x, double start1y,
									   double end1x, double end1y)
	{
		resultFitRect[0] = Math.min(start1x, end1x);
		resultFitRect[1] = Math.min(start1y, end1y);
		resultFitRect[2] = Math.max(start1x, end1x);
		resultFitRect[3] = Math.max(start1y, end1y);
	}

	/**
	 * ライン(表示用)最小外接矩形を返す
	 * @param resultFitRect	double[]	外接矩形(back)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param cx		double				中心座標(x)
	 * @param cy		double				中心座標(y)
	 * @param r		double					半径
	 * @param bClockwise	boolean			時計回りフラグ
	 */
	public static void getFitRectangle(double[] resultFitRect,
									   double start1x, double start1y,
									   double end1x, double end1y,
									   double cx, double cy, double r,
									   boolean bClockwise)
	{
		// A radius of zero, going by compareDistance, is replaced by the mean distance from the
		// two endpoints to the centre.
		if (compareDistance(r, 0) == 0)
		{
			r = getRadius(start1x, start1y, end1x, end1y, cx, cy);
		}
		double angS, angE;
		// Clockwise arcs swap their start and end angles, so every arc is read counter-clockwise
		// from angS to angE below.
		if (! bClockwise)
		{
			angS = Math.atan2(start1y - cy, start1x - cx);
			angE = Math.atan2(end1y - cy, end1x - cx);
		} else
		{
			angE = Math.atan2(start1y - cy, start1x - cx);
			angS = Math.atan2(end1y - cy, end1x - cx);
		}
			
		// The box starts as the endpoints' extent and is then widened wherever the arc passes an
		// axis extreme of the circle.
		if (start1x < end1x)
		{
			resultFitRect[0] = start1x;
			resultFitRect[2] = end1x;
		} else
		{
			resultFitRect[0] = end1x;
			resultFitRect[2] = start1x;
		}
		if (start1y < end1y)
		{
			resultFitRect[1] = start1y;
			resultFitRect[3] = end1y;
		} else
		{
			resultFitRect[1] = end1y;
			resultFitRect[3] = start1y;
		}
		
		// Without a wrap, the arc covers the angles between angS and angE. The -π/2, 0 and π/2
		// crossings push out the bottom, right and top edges; π cannot be inside.
		if (angS < angE)
		{
			if (angS < -Math.PI / 2 && angE > -Math.PI / 2)
				resultFitRect[1] = cy - r;
			if (angS < 0 && angE > 0)
				resultFitRect[2] = cx + r;
			if (angS < Math.PI / 2 && angE > Math.PI / 2)
				resultFitRect[3] = cy + r;
		} else
		{
			resultFitRect[0] = cx - r;

			if (angS < -Math.PI / 2 || angE > -Math.PI / 2)
				resultFitRect[1] = cy - r;
			if (angS < 0 || angE > 0)
				resultFitRect[2] = cx + r;
			if (angS < Math.PI / 2 || angE > Math.PI / 2)
				resultFitRect[3] = cy + r;
		}
	}

	/**
	 * ２つの外接矩形のORを返す
	 * @param resultFitRect	double[]	外接矩形(back)
	 * @param rect1x1	double				外接矩形1点目(x)
	 * @param rect1y1	double				外接矩形1点目(y)
	 * @param rect1x2	double				外接矩形2点目(x)
	 * @param rect1y2	double				外接矩形2点目(y)
	 * @param rect2x1	double				外接矩形3点目(x)
	 * @param rect2y1	double				外接矩形3点目(y)
	 * @param rect2x2	double				外接矩形4点目(x)
	 * @param rect2y2	double				外接矩形4点目(y)
	 */
	public static void getFitRectangleOr(double[] resultFitRect,
										   double rect1x1, double rect1y1,
										   double rect1x2, double rect1y2,
										   double rect2x1, double rect2y1,
										   double rect2x2, double rect2y2)
	{
		resultFitRect[0] = Math.min(rect1x1, rect2x1);
		resultFitRect[1] = Math.min(rect1y1, rect2y1);
		resultFitRect[2] = Math.max(rect1x2, rect2x2);
		resultFitRect[3] = Math.max(rect1y2, rect2y2);
	}

	/**
	 * ２つの外接矩形のANDを返す
	 * @param resultFitRect	double[]	外接矩形(back)
	 * @param rect1x1	double				外接矩形1点目(x)
	 * @param rect1y1	double				外接矩形1点目(y)
	 * @param rect1x2	double				外接矩形2点目(x)
	 * @param rect1y2	double				外接矩形2点目(y)
	 * @param rect2x1	double				外接矩形3点目(x)
	 * @param rect2y1	double				外接矩形3点目(y)
	 * @param rect2x2	double				外接矩形4点目(x)
	 * @param rect2y2	double				外接矩形4点目(y)
	 * @return	boolean	true:ANDが存在する　false:ANDが存在しない
	 */
	public static boolean getFitRectangleAnd
							(double[] resultFitRect,
							 double rect1x1, double rect1y1,
							 double rect1x2, double rect1y2,
							 double rect2x1, double rect2y1,
							 double rect2x2, double rect2y2)
	{
		// Rectangles are [x1, y1, x2, y2] with x1 <= x2 and y1 <= y2. If they are apart on either
		// axis, false is returned and resultFitRect is not written.
		if (rect1x2 < rect2x1 ||
			rect1x1 > rect2x2 ||
			rect1y2 < rect2y1 ||
			rect1y1 > rect2y2) return false;

		if ((rect1x1 >= rect2x1) && (rect1x1 <= rect2x2))
		{
			resultFitRect[0] = rect1x1;
		} else
		{
			resultFitRect[0] = rect2x1;
		}
		if ((rect1y1 >= rect2y1) && (rect1y1 <= rect2y2))
		{
			resultFitRect[1] = rect1y1;
		} else
		{
			// When neither y1 bound lies inside the other rectangle, resultFitRect[1] is not
			// assigned.
			if ((rect2y1 >= rect1y1) && (rect2y1 <= rect1y2))
				resultFitRect[1] = rect2y1;
		}
		if ((rect1x2 >= rect2x1) && (rect1x2 <= rect2x2))
		{
			resultFitRect[2] = rect1x2;
		} else
		{
			resultFitRect[2] = rect2x2;
		}
		if ((rect1y2 >= rect2y1) && (rect1y2 <= rect2y2))
		{
			resultFitRect[3] = rect1y2;
		} else
		{
			resultFitRect[3] = rect2y2;
		}
		return true;
	}

	/**
	 * ２つの外接矩形の交差をチェック(ANDチェックのみ)
	 * @param rect1x1	double				外接矩形1点目(x)
	 * @param rect1y1	double				外接矩形1点目(y)
	 * @param rect1x2	double				外接矩形2点目(x)
	 * @param rect1y2	double				外接矩形2点目(y)
	 * @param rect2x1	double				外接矩形3点目(x)
	 * @param rect2y1	double				外接矩形3点目(y)
	 * @param rect2x2	double				外接矩形4点目(x)
	 * @param rect2y2	double				外接矩形4点目(y)
	 * @return	boolean	true:交差あり　false:交差なし
	 */
	public static boolean checkFitRectangleIntersect
							(double rect1x1, double rect1y1,
							 double rect1x2, double rect1y2,
							 double rect2x1, double rect2y1,
							 double rect2x2, double rect2y2)
	{
		// Unlike getFitRectangleAnd, this uses the tolerant compare, so boxes that touch or nearly
		// touch count as intersecting.
		if (compare(rect1x2, rect2x1) >= 0 &&
			compare(rect1x1, rect2x2) <= 0 &&
			compare(rect1y2, rect2y1) >= 0 &&
			compare(rect1y1, rect2y2) <= 0) return true;
		return false;
	}

	/**
	 * 弓形の面積を求める
	 * Area = 0.5 * r * r (θ - sinθ)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double			ライン終点座標(x)
	 * @param end1y	double			ライン終点座標(y)
	 * @param cx		double			中心座標(x)
	 * @param cy		double			中心座標(y)
	 * @param r		double			半径
	 * @param bClockwise	boolean	時計回りフラグ
	 * @return	double	弓形の面積
	 */
	public static double findAreaOfSegment
													   (double start1x, double start1y,
														double end1x, double end1y,
														double cx, double cy, double r,
														boolean bClockwise)
	{
		double ret = 0;
		double angS = Math.atan2(start1y - cy, start1x - cx);
		double angE = Math.atan2(end1y - cy, end1x - cx);
		double angDiff;
		// The angle of a clockwise sweep is measured from the end angle back to the start angle.
		// The formula is 0.5·r²(θ − sinθ); for θ = π/2 and r = 1 that gives about 0.285.
		if (bClockwise)
		{
			if (angE > angS)
			{
				angDiff = Math.PI * 2 - (angE - angS);
			} else
			{
				angDiff = angS - angE;
			}
		} else
		{
			if (angS > angE)
			{
				angDiff = Math.PI * 2 - (angS - angE);
			} else
			{
				angDiff = angE - angS;
			}
		}
		angDiff = Math.abs(angDiff);
		ret = r * r * angDiff / 2 - (r * r * Math.sin(angDiff) / 2);
		return ret;
	}
	
	/**
	 * 円弧角度を返す
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double			ライン終点座標(x)
	 * @param end1y	double			ライン終点座標(y)
	 * @param cx		double			中心座標(x)
	 * @param cy		double			中心座標(y)
	 * @param bClockwise	boolean	時計回りフラグ
	 * @return	double	円弧角度
	 */
	public static double getAngleOfArc(double start1x, double start1y,
	                                   double end1x, double end1y,
	                                   double cx, double cy,
	                                   boolean bClockwise)
	{
		double angS, angE;
		double sa = angS = Math.atan2(start1y - cy, start1x - cx);
		double ea = angE = Math.atan2(end1y - cy, end1x - cx);
		
		double angLen;
		// Clockwise sweeps come out negative or zero; going clockwise with start < end wraps once,
		// so 2π is taken off to keep the sign.
		if (bClockwise && (sa < ea))
			angLen = angE - sa - (Math.PI * 2);
		else
		if (! bClockwise && (sa > ea))
			angLen = Math.PI * 2 - sa + ea;
		else angLen = angE - sa;
		
		return angLen;
	}

	/**
	 * 同接点での接線の角度差（radian）を返す
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double			ライン終点座標(x)
	 * @param end1y	double			ライン終点座標(y)
	 * @param cx1		double			中心座標(x)
	 * @param cy1		double			中心座標(y)
	 * @param linetype1	int			線種別
	 * @param start2x	double			ライン始点座標(x)
	 * @param start2y	double			ライン始点座標(y)
	 * @param end2x	double			ライン終点座標(x)
	 * @param end2y	double			ライン終点座標(y)
	 * @param cx2		double			中心座標(x)
	 * @param cy2		double			中心座標(y)
	 * @param linetype2	int			線種別
	 * @return	double	角度差（弧度）
	 */
	public static double getAngleTwoTangentsOfFiguresAtJoint(
														 double start1x, double start1y,
														 double end1x, double end1y,
														 double cx1, double cy1, int linetype1,
														 double start2x, double start2y,
														 double end2x, double end2y,
														 double cx2, double cy2, int linetype2)
	{
		// 1本目は終点、2本目は始点での接線方向
		double ang1;
		if (linetype1 == LINE)
		{
			ang1 = Math.atan2(end1y - start1y, end1x - start1x);
		} else
		{
			// An arc's tangent is the radius direction turned by 90°, and the sign depends on the
			// arc direction. Arc 1 uses its end point; arc 2 uses its start point.
			ang1 = Math.atan2(end1y - cy1, end1x - cx1) +
				   ((linetype1 == ARCCW) ? -Math.PI/2 : Math.PI/2);
		}

		double ang2;
		if (linetype2 == LINE)
		{
			ang2 = Math.atan2(end2y - start2y, end2x - start2x);
		} else
		{
			ang2 = Math.atan2(start2y - cy2, start2x - cx2)+
				   ((linetype2 == ARCCW) ? -Math.PI/2 : Math.PI/2);
		}
			
		// Both tangent angles are folded into (-π, π] before taking the difference.
		if (ang1 <= -Math.PI) ang1 += Math.PI * 2;
		if (ang1 > Math.PI) ang1 -= Math.PI * 2;
		if (ang2 <= -Math.PI) ang2 += Math.PI * 2;
		if (ang2 > Math.PI) ang2 -= Math.PI * 2;

		double result = ang2 - ang1;
		// A difference of exactly ±π is ambiguous, since the curves turn back. Which side of the
		// joint geometry a probe point lies on decides whether +π or -π is returned.
		if (compareAngle(Math.abs(result), Math.PI) == 0)
		{
			if ((linetype1 == 2) || (linetype1 == 3))
			{
				double x1, y1;
				if (linetype2 == 3)
				{
					x1 = start2x + start2y - cy1;
					y1 = start2y - start2x - cx1;
				} else if (linetype2 == 2)
				{
					x1 = start2x - start2y - cy1;
					y1 = start2y + start2x - cx1;
				} else
				{
					x1 = start2x;
					y1 = start2y;
				}
				if (getSideOfPointWithLine(x1, y1, end2x, end2y, cx1, cy1) == 1)
				{
					return -Math.abs(result);
				}
				return Math.abs(result);
			}
			if ((linetype2 == 2) || (linetype2 == 3))
			{
				double x1, y1;
				if (linetype1 == 3)
				{
					x1 = end1x + end1y - cy1;
					y1 = end1y - end1x - cx1;
				} else if (linetype1 == 2)
				{
					x1 = end1x - end1y - cy1;
					y1 = end1y + end1x - cx1;
				} else
				{
					x1 = start1x;
					y1 = start1y;
				}
				if (getSideOfPointWithLine(x1, y1, end1x, end1y, cx2, cy2) == 1)
				{
					return -Math.abs(result);
				}
				return Math.abs(result);
			}
			// Two straight lines that reverse direction always give +π.
			if ((linetype1 == 1) && (linetype2 == 1))
			{
				return Math.PI;
			}
		}
		// The difference is wrapped back into [-π, π] within the 0.0001 tolerance of compareAngle.
		if (compareAngle(result, -Math.PI) == -1) return result + Math.PI * 2;
		if (compareAngle(result, Math.PI) == 1) return result - Math.PI * 2;
		return result;
	}
	
	/**
	 * 線分の中点を返す
	 * @param resultPoint	double[]	結果点座標(back)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 */
	public static void getMidPoint(double[] resultPoint,
								   double start1x, double start1y,
								   double end1x, double end1y)
	{
		resultPoint[0] = (start1x + end1x) / 2;
		resultPoint[1] = (start1y + end1y) / 2;
	}

	/**
	 * 中点をはさんでの垂線と半径点を返す
	 * @param resultPoint	double[]	結果点座標(back)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param px		double				第２特異点(x)
	 * @param py		double				第２特異点(y)
	 * @param r		double					半径
	 * @param bLeft	boolean				左側フラグ(true:left)
	 */
	public static void getMidPoint(double[] resultPoint,
								   double start1x, double start1y,
								   double end1x, double end1y, double px, double py,
								   double r, boolean bLeft)
	{
		int result = getSideOfPointWithLine(px, py, start1x, start1y, end1x, end1y);
		// Going by the branch below, result 3 from getSideOfPointWithLine seems to mean the point
		// is on the line. The perpendicular is then built from the vector (px, py) − start, turned
		// ±90° without scaling to r.
		if (result == 3)
		{
			double rx = px - start1x, ry = py - start1y;
			resultPoint[0] = px + (bLeft ? -ry : ry);
			resultPoint[1] = py + (bLeft? rx : -rx);
		} else
		{
			double pcx = (end1x + start1x) / 2;
			double pcy = (end1y + start1y) / 2;
			// cp Vector
			double cpx = pcx - px;
			double cpy = pcy - py;
			// When px, py is the midpoint of the chord, this divides by zero and gives an infinite
			// rate.
			double rate = r /
				Math.sqrt(cpx * cpx + cpy * cpy);

			// The result moves r along the direction from p towards the chord's midpoint, or away
			// from it, depending on which side p lies and the bLeft flag.
			if ((bLeft && (result == 1)) ||
				(!bLeft && (result == 2)))
			{
				resultPoint[0] = px + cpx * rate;
				resultPoint[1] = py + cpy * rate;
			} else
			{
				resultPoint[0] = px + cpx * -rate;
				resultPoint[1] = py + cpy * -rate;
			}
		}
	}

	/**
	 * 半径を返す
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param cx		double				中心座標(x)
	 * @param cy		double				中心座標(y)
	 * @return	半径
	 */
	public static double getRadius(double start1x, double start1y,
								   double end1x, double end1y,
								   double cx, double cy)
	{
		// The two centre distances are averaged, so endpoints slightly off the circle still give
		// one radius.
		return (getDistance(start1x, start1y, cx, cy) +
				getDistance(end1x, end1y, cx, cy)) / 2;
	}
	
	/**
	 * 線長を返す
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @return	線長
	 */
	public static double getLength(double start1x, double start1y,
								   double end1x, double end1y)
	{
		return getDistance(start1x, start1y, end1x, end1y);
	}
	
	/**
	 * 線長（円弧）を返す
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param cx		double				中心座標(x)
	 * @param cy		double				中心座標(y)
	 * @param r		double	半径
	 * @param bClockwise	boolean			時計回りフラグ
	 * @return	double	線長
	 */
	public static double getLength(double start1x, double start1y,
								   double end1x, double end1y,
								   double cx, double cy, double r,
								   boolean bClockwise)
	{
		// getPointFromDistance divides d by this length.
		return Math.abs(getAngleOfArc(start1x, start1y, end1x, end1y, cx, cy, bClockwise)) * r;
	}
	
	/**
	 * ライン(表示用)オフセットデータを返す
	 * @param resultPoint	double[]		結果点座標(back)
	 * @param start1x	double				ライン始点座標(x)
	 * @param start1y	double				ライン始点座標(y)
	 * @param end1x	double					ライン終点座標(x)
	 * @param end1y	double					ライン終点座標(y)
	 * @param distance	double				オフセット距離
	 * @param bLeft	boolean					左側フラグ(true:left)
	 */
	public static void getOffsetOfLine(double[] resultPoint,
									   double start1x, double start1y,
									   double end1x, double end1y,
									   double distance, boolean bLeft)
	{	
		double dx = end1x - start1x;
		double dy = end1y - start1y;
		// A zero-length segment divides by zero here, so the offsets become NaN.
		double length = Math.sqrt(dx * dx + dy * dy);
		dx *= (distance / length);
		dy *= (distance / length);
		
		// bLeft shifts the segment by (dy, -dx) scaled to the distance; otherwise it shifts by
		// (-dy, dx).
		if (bLeft)
		{
			resultPoint[0] = start1x + dy;
			resultPoint[1] = start1y - dx;
			resultPoint[2] = end1x + dy;
			resultPoint[3] = end1y - dx;
		} else
		{
			resultPoint[0] = start1x - dy;
			resultPoint[1] = start1y + dx;
			resultPoint[2] = end1x - dy;
			resultPoint[3] = end1y + dx;
		}
	}

	/**
	 * ライン(表示用)オフセットデータを返す
	 * @param resultPoint	double[]		結果点座標(left)
	 * @param start1x	double				ライン始点座標(x)
	 * @param start1y	double				ライン始点座標(y)
	 * @param end1x	double					ライン終点座標(x)
	 * @param end1y	double					ライン終点座標(y)
	 * @param cx		double					中心座標(x)
	 * @param cy		double					中心座標(y)
	 * @param r		double					半径
	 * @param distance	double				オフセット距離
	 * @param bClockwise	boolean			時計回りフラグ
	 * @param bLeft	boolean					左側フラグ(true:left)
	 */
	public static boolean getOffsetOfArc(double[] resultPoint,
										 double start1x, double start1y,
										 double end1x, double end1y,
										 double cx, double cy, double r,
										 double distance, boolean bClockwise, boolean bLeft)
	{	
		boolean ret = true;
		// The radius shrinks when the offset side is towards the centre, that is when bClockwise
		// equals bLeft. Endpoints are scaled about the centre; for example, r = 10 and distance 2
		// give 8, a factor of 0.8.
		double offsetr = r + (((bClockwise == bLeft) ? -distance : distance));
		resultPoint[0] = getValueFromParameter(cx, start1x, (offsetr / r));
		resultPoint[1] = getValueFromParameter(cy, start1y, (offsetr / r));
		resultPoint[2] = getValueFromParameter(cx, end1x, (offsetr / r));
		resultPoint[3] = getValueFromParameter(cy, end1y, (offsetr / r));
		resultPoint[4] = offsetr;
		// An offset radius of zero or less, or NaN, returns false, but the points and offsetr are
		// still written to resultPoint[0..4].
		if (!(offsetr > 0)) ret = false;
		return ret;
	}

	/**
	 * ライン最小距離を返す
	 * @param posx	double				対象座標(x)
	 * @param posy	double				対象座標(y)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @return	double	最小距離
	 */
	public static double getMinimumDistance(double posx, double posy,
											double start1x, double start1y,
											double end1x, double end1y)
	{
		double result;
		double[] pointPer = new double[2];
		// The perpendicular foot is used only when it lies on the segment or arc; otherwise the
		// distance to the nearer endpoint is used.
		if (getPerpendicularPoint(pointPer, posx, posy, start1x, start1y, end1x, end1y) &&
			checkPointOn(pointPer[0], pointPer[1], start1x, start1y, end1x, end1y))
		{
			result = getDistance(posx, posy, pointPer[0], pointPer[1]);
		} else
		{
			double d1 = getDistance(posx, posy, start1x, start1y);
			double d2 = getDistance(posx, posy, end1x, end1y);
			result = (d1 <= d2) ? d1 : d2;
		}
		return result;
	}

	/**
	 * ライン(表示用)最小距離を返す
	 * @param posx	double				対象座標(x)
	 * @param posy	double				対象座標(y)
	 * @param start1x	double			ライン始点座標(x)
	 * @param start1y	double			ライン始点座標(y)
	 * @param end1x	double				ライン終点座標(x)
	 * @param end1y	double				ライン終点座標(y)
	 * @param cx		double				中心座標(x)
	 * @param cy		double				中心座標(y)
	 * @param r		double					半径
	 * @param bClockwise	boolean			時計回りフラグ
	 * @return	double	最小距離
	 */
	public static double getMinimumDistance(double posx, double posy,
											double start1x, double start1y,
											double end1x, double end1y,
											double cx, double cy, double r,
											boolean bClockwise)
	{
		double result;
		double[] pointPer = new double[2];
		if (getPerpendicularPoint(pointPer, posx, posy,
									start1x, start1y, end1x, end1y,
									cx, cy, r, bClockwise) &&
			checkPointOn(pointPer[0], pointPer[1],
						 start1x, start1y, end1x, end1y,
						 cx, cy, r, bClockwise))
		{
			result = getDistance(posx, posy, pointPer[0], pointPer[1]);
		} else
		{
			double d1 = getDistance(posx, posy, start1x, start1y);
			double d2 = getDistance(posx, posy, end1x, end1y);
			result = (d1 <= d2) ? d1 : d2;
		}
		return result;
	}
}
