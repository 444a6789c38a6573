/*
 * Static helpers that read a ToolFigure2D's type and pass its coordinates to the matching
 * ToolGeom2D routine. A type 1 figure is passed as a segment through getX1, getY1, getX2 and
 * getY2. Types 2 and 3 are cast to ToolFigure2DArc and also pass the center, the radius and, in
 * many calls, isCw. Results come back as the return value or are written into an out array the
 * caller supplies. In the methods that branch on type, any other type skips ToolGeom2D. Those
 * methods then give a fixed value such as 0, false, -1, Math.PI or REGION_INIT, or leave out
 * unchanged.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;

/**
 * 図形タイプ 1 は線、2 と 3 は円弧として扱う。
 */
public class ToolGeomFigure2D{
	
	/**
	 * Returns the figure after this one in its parent polyline. It returns null when getNext has
	 * come back to the parent's first element, so a loop built on this stops after the last figure
	 * instead of starting over. For example, if figures A, B and C have C.getNext() equal to A,
	 * then getNext(C) is null. The figure must have a parent.
	 */
	public static ToolFigure2D getNext(ToolFigure2D figure){
		ToolPolyline2D poly = figure.getParent();
		ToolFigure2D next = (ToolFigure2D)figure.getNext();
		return (next == (ToolFigure2D)poly.firstElement()) ? null : next;
	}
	
	/**
	 * beginPoint方向から見て点が図形の右左どちら側にあるかを判断する。
	 * @param x 対照点のX座標
	 * @param y 対照点のY座標
	 * @return 線以外の図形の場合は ToolPolyline2D.REGION_INIT
	 */

	public static synchronized byte getSideOfPoint(double x, double y, ToolFigure2D figure){

		// Only lines get a side test. Arcs and any other type return REGION_INIT without calling
		// ToolGeom2D.
		switch (figure.getType()) {
			case 1:
				return ToolGeom2D
					.getSideOfPointWithLine(x, y, figure.getX1(), figure.getY1(), figure.getX2(), figure.getY2());
			default:
				return ToolPolyline2D.REGION_INIT;
		}
	}

	/**
	 * 指定する2つの図形の交点を、延長線上での交差も含めて計算する。
	 * @param out 交点座標を格納する double 配列
	 * @param figureA
	 * @param figureB
	 * @return 交点の数
	 * @throws AlgebraException 交点が計算できない場合
	 */
	public static int getIntersectPointsExtension(double[] out, ToolFigure2D figureA,
														ToolFigure2D figureB)
														throws AlgebraException{
		int aType = figureA.getType();
		int bType = figureB.getType();
		
		// Line with line: the boolean from ToolGeom2D becomes a count of 1 or 0.
		if (aType == 1
				&& bType == 1){
			return ToolGeom2D.getIntersectPointsExtension(out,
				figureA.getX1(), figureA.getY1(), figureA.getX2(), figureA.getY2(),
				figureB.getX1(), figureB.getY1(), figureB.getX2(), figureB.getY2()) ? 1 : 0; 
		}
		// Line with arc: only the arc's center and radius are passed, so its endpoints and
		// direction play no part in this extended intersection.
		if (aType == 1
				&& (bType == 2 || bType == 3)){

			ToolFigure2DArc arc = (ToolFigure2DArc)figureB;
			return ToolGeom2D.getIntersectPointsExtension(out,
				figureA.getX1(), figureA.getY1(), figureA.getX2(), figureA.getY2(),
				arc.getCX(), arc.getCY(), arc.getRadius());
		}
		// Arc with line: the same call with the arguments reordered so the line comes first. The
		// count is returned unchanged.
		if (bType == 1
				&& (aType == 2 || aType == 3)){

			ToolFigure2DArc arc = (ToolFigure2DArc)figureA;
			return ToolGeom2D.getIntersectPointsExtension(out,
				figureB.getX1(), figureB.getY1(), figureB.getX2(), figureB.getY2(),
				arc.getCX(), arc.getCY(), arc.getRadius());
		}
		// Arc with arc: two circles given by center and radius. Any pair not matched above, such
		// as one with an unknown type, reaches the else and returns 0.
		if ((aType == 2 || aType == 3)
				&& (bType == 2 || bType == 3)){
			ToolFigure2DArc arcA = (ToolFigure2DArc)figureA;
			ToolFigure2DArc arcB = (ToolFigure2DArc)figureB;
			return ToolGeom2D.getIntersectPointsExtension(out,
				arcA.getCX(), arcA.getCY(), arcA.getRadius(),
				arcB.getCX(), arcB.getCY(), arcB.getRadius()); 

		}else{
			return 0;
		}
	}	
	
	/**
	 * Works like the figure-pair version, but the second operand is the line through (bx0, by0)
	 * and (bx1, by1). A line figure gives 1 or 0. An arc puts the line first and passes only its
	 * center and radius. Other types give 0.
	 */
	public static int getIntersectPointsExtension(double[] out, ToolFigure2D figureA, 
														double bx0, double by0, double bx1, double by1)
														throws AlgebraException{

		int aType = figureA.getType();
		if (aType == 1){
			return ToolGeom2D.getIntersectPointsExtension(out, 
				figureA.getX1(), figureA.getY1(), figureA.getX2(), figureA.getY2(), 
				bx0, by0, bx1, by1) ? 1 : 0;
		}else if (aType == 2 || aType == 3){
			ToolFigure2DArc arc = (ToolFigure2DArc)figureA;
			return ToolGeom2D.getIntersectPointsExtension(out,
				bx0, by0, bx1, by1, 
				arc.getCX(), arc.getCY(), arc.getRadius());
		}else{
			return 0;
		}
	}
	
	
	/**
	 * Unlike the extension versions, these calls also pass each arc's endpoints and isCw.
	 * ToolGeom2D therefore receives the bounded arc, not only its circle.
	 */
	public static int getIntersectPoints(double[] out, ToolFigure2D figureA, 
														ToolFigure2D figureB)
														throws AlgebraException{
		int aType = figureA.getType();
		int bType = figureB.getType();
		
		if (aType == 1
				&& bType == 1){
			// Segment with segment: the boolean result is turned into a count of 1 or 0.
			return ToolGeom2D.getIntersectPoints(out,
				figureA.getX1(), figureA.getY1(), figureA.getX2(), figureA.getY2(),
				figureB.getX1(), figureB.getY1(), figureB.getX2(), figureB.getY2()) ? 1 : 0; 
		}
		if (aType == 1
				&& (bType == 2 || bType == 3)){
			ToolFigure2DArc arc = (ToolFigure2DArc)figureB;
			return ToolGeom2D.getIntersectPoints(out,
				figureA.getX1(), figureA.getY1(), figureA.getX2(), figureA.getY2(),
				arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2(), 
				arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw());
		}else if (bType == 1
				&& (aType == 2 || aType == 3)){
			ToolFigure2DArc arc = (ToolFigure2DArc)figureA;
			return ToolGeom2D.getIntersectPoints(out,
				figureB.getX1(), figureB.getY1(), figureB.getX2(), figureB.getY2(), 
				arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2(), 
				arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw());
		}
		// Arc with arc, passing full data for both. Any other combination returns 0.
		if ((aType == 2 || aType == 3)
				&& (bType == 2 || bType == 3)){
			ToolFigure2DArc arcA = (ToolFigure2DArc)figureA;
			ToolFigure2DArc arcB = (ToolFigure2DArc)figureB;
			return ToolGeom2D.getIntersectPoints(out, 
				arcA.getX1(), arcA.getY1(), arcA.getX2(), arcA.getY2(), 
				arcA.getCX(), arcA.getCY(), arcA.getRadius(), arcA.isCw(), 
				arcB.getX1(), arcB.getY1(), arcB.getX2(), arcB.getY2(), 
				arcB.getCX(), arcB.getCY(), arcB.getRadius(), arcB.isCw()); 
		}else{
			return 0;
		}
	}
	/**
	 * 指定する図形と線の交点を計算する。
	 * @param out
	 * @param figure
	 * @param bx0
	 * @param by0
	 * @param bx1
	 * @param by1
	 * @return 交点の数
	 * @throws AlgebraException
	 */
	public static int getIntersectPoints(double[] out,
										ToolFigure2D figure,
										double bx0, double by0, double bx1, double by1) 																		  	
														throws AlgebraException{

		// Intersects the figure with the segment from (bx0, by0) to (bx1, by1). An arc passes the
		// segment first, then its own endpoints, center, radius and isCw.
		int aType = figure.getType();
		if (aType == 1){
			return ToolGeom2D.getIntersectPoints(out,
				figure.getX1(), figure.getY1(), figure.getX2(), figure.getY2(), 
				bx0, by0, bx1, by1) ? 1 : 0; 
		}else if (aType == 2 || aType == 3){
			ToolFigure2DArc arc = (ToolFigure2DArc)figure;
			return ToolGeom2D.getIntersectPoints(out, 
				bx0, by0, bx1, by1,
				arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2(), 
				arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw());
		}else{
			return 0;
		}
	}

	/**
	 * Intersects the figure with an arc given by plain values: endpoints (bx0, by0) to (bx1, by1),
	 * center (bcx, bcy), radius br and direction cw. A figure that is an arc passes its own full
	 * data first.
	 */
	public static int getIntersectPoints(double[] out, ToolFigure2D figure, 
														double bx0, double by0, double bx1, double by1, 
														double bcx, double bcy, double br, boolean cw)
														throws AlgebraException{

		int aType = figure.getType();
		if (aType == 1){
			return ToolGeom2D.getIntersectPoints(out,
					figure.getX1(), figure.getY1(), figure.getX2(), figure.getY2(),
					bx0, by0, bx1, by1, 
					bcx, bcy, br, cw);
		}else if (aType == 2 || aType == 3){
			ToolFigure2DArc arc = (ToolFigure2DArc)figure;
			return ToolGeom2D.getIntersectPoints(out,
					arc.getX1(), arc.getY1(), arc.getX2(), arc.getY2(), 
					arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw(),
					bx0, by0, bx1, by1, 
					bcx, bcy, br, cw);
		}else{
			return 0;
		}
	}
	

	/**
	 * 指定した点が、自分の線上にあるかどうかを調べる
	 * @param x
	 * @param y
	 * @return 上にある時は true
	 */
	public static synchronized boolean checkPointOnWithoutDistance(double x, double y, ToolFigure2D figure){
		// The arc check passes the endpoints, center and isCw but not the radius, unlike
		// checkPointOn below. Other types return false.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.checkPointOnLinearWithoutDistance(x,y, 
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.checkPointOnCircleWithoutDistance(x,y,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), arc.isCw());
			}
		}
		return false;
	}
	
	/**
	 * 指定した点が、自分の線上にあるかどうかを調べる。
	 * @param x
	 * @param y
	 * @return 上にある時は true
	 */
	public static synchronized boolean checkPointOn(double x, double y, ToolFigure2D figure){
		// The line check passes only the endpoints. The arc check adds the center, radius and
		// isCw.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.checkPointOn(x,y, 
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.checkPointOn(x,y,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(),
					arc.getRadius(), arc.isCw());
			}
		}
		return false;
	}

	/**
	 * 線の始点からの距離を、パラメータ化したもの。
	 * @param x 調べる点
	 * @param y 調べる点
	 * @param figure
	 * @return 最初の点からのパラメータ化された距離。対象外の図形の場合は -1
	 */
	public static double getParameter(double x, double y, ToolFigure2D figure){
		// -1 marks a type that is neither line nor arc, so callers can test for a negative result.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.getParameter(x,y, 
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.getParameter(x,y,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2(),
					arc.getCX(), arc.getCY(), arc.getRadius(), arc.isCw());
			}
		}
		return -1D;
	}

	/**
	 * 線の始点からの距離をパラメータとして、座標を返す。
	 * @param out 0,1 を使用する。
	 * @param figure
	 * @param prm パラメータ化された距離
	 */
	public static void getPointFromParameter(double[] out, ToolFigure2D figure, double prm){
		// For any other type, out is left as it was and the caller gets no signal.
		switch(figure.getType()){
			case 1:
				ToolGeom2D.getPointFromParameter(out,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2(), 
					prm);break;
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				ToolGeom2D.getPointFromParameter(out,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw(),
					prm);break;
			}
		}
	}
	/**
	 * 始点からの実距離を指定して、座標を返す。
	 * @param out 0,1 だけ使用する。
	 * @param figure
	 * @param distance 始点からの「実距離」。
	 * @param isTwo ToolGeom2D.getPointFromDistance に渡すフラグ
	 * @return 線または円弧の場合は true
	 */
	public static boolean getPointFromDistance(double[] out, ToolFigure2D figure, double distance, boolean isTwo){
		// Returns true once a line or arc has been passed on. Nothing from the ToolGeom2D call is
		// checked. For other types, out is left untouched and the method returns false.
		switch(figure.getType()){
			case 1:
				ToolGeom2D.getPointFromDistance(out,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2(), 
					distance, isTwo); return true;
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				ToolGeom2D.getPointFromDistance(out,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw(),
					distance, isTwo); return true;
			}
		}
		return false;
	}

	/**
	 * 指定した点が、自分から最も離れている距離を返す。
	 * @param x
	 * @param y
	 * @return 最も離れる距離。見つからない場合は、負の値。本質的に０以上。
	 */
	public static double getDistance(double x, double y, ToolFigure2D figure){
		// Only type 1 is handled here. Arcs, like any other type, return -1.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.getDistance(x,y, 
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
		}
		return -1D;
	}

	/**
	 * 指定した点が、自分から最も近い距離を返す。
	 * @param x
	 * @param y
	 * @return 最も近い距離。見つからない場合は、負の値。本質的に０以上
	 */
	public static double getMinimumDistance(double x, double y, ToolFigure2D figure){
		// Both lines and arcs are handled. -1 is returned for any other type.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.getMinimumDistance(x,y, 
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.getMinimumDistance(x, y, 
					arc.getX1(), arc.getY1(), 
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw());
			}
		}
		return -1D;
	}

	/** 点から自分に下ろした垂線と、自分との交点を得る。
	 * @param out 0,1
	 * @param x 対象点X
	 * @param y 対象点Y
	 * @return 交点が得られた時は true
	 */
	public static boolean getPerpendicularPoint(double[] out, double x, double y, ToolFigure2D figure){
		// For lines and arcs, the boolean from ToolGeom2D is returned as it is. Other types give
		// false without touching out.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.getPerpendicularPoint(out, x,y,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.getPerpendicularPoint(out, x,y,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2(),
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw());
			}
		}
		return false;
	}

	/**
	 * この図形にフィットする矩形の座標を計算する。
	 * 戻り値 false のときは、フィットする矩形座標は求まらない。
	 */
	public static boolean getFitRectangle(double[] out, ToolFigure2D figure){
		// Returns true for types 1, 2 and 3 after ToolGeom2D has written the rectangle into out.
		// False means out was not written.
		switch(figure.getType()){
			case 1:
				ToolGeom2D.getFitRectangle(out,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
				return true;
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				ToolGeom2D.getFitRectangle(out,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(), 
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 弧と弦とで囲まれた面積の計算。
	 * @param arc
	 * @return 領域の面積
	 */
	public static double findAreaOfSegment(ToolFigure2DArc arc) {
		// Uses the arc's data directly without checking getType, as getAngleOfArc also does.
		return ToolGeom2D.findAreaOfSegment(
			arc.getX1(), arc.getY1(),
			arc.getX2(), arc.getY2(),
			arc.getCX(), arc.getCY(), 
			arc.getRadius(), arc.isCw()); 
	}
		
	/**
	 * アークの回転角度を得る。
	 */
	public static double getAngleOfArc(ToolFigure2DArc arc){
		return ToolGeom2D.getAngleOfArc(
			arc.getX1(), arc.getY1(),
			arc.getX2(), arc.getY2(),
			arc.getCX(), arc.getCY(),
			arc.isCw());
	}
	
	/**
	 * 2つの図形の接合点における、接線同士の角度を返す。
	 * @return 接線同士の角度。対応しない図形の組み合わせの場合は Math.PI
	 */
	public static double getAngleTwoTangentsOfFiguresAtJoint(
									ToolFigure2D a, ToolFigure2D b){
		// Each side is passed as endpoints, a center and a type code. A line side passes center
		// (0, 0) with type 1. An arc side passes its real center and its getType(), which is 2 or
		// 3.
		if (a.getType() == 1
				&& b.getType() == 1){
			return ToolGeom2D.getAngleTwoTangentsOfFiguresAtJoint(
					a.getX1(), a.getY1(),
					a.getX2(), a.getY2(),
					0, 0, 1,
					b.getX1(), b.getY1(),
					b.getX2(), b.getY2(),
					0, 0, 1);
		}
		// Line first, then arc. The arc supplies its own center and type.
		if (a.getType() == 1
				&& (b.getType() == 2 || b.getType() == 3)){
			ToolFigure2DArc arc = (ToolFigure2DArc)b;
			return ToolGeom2D.getAngleTwoTangentsOfFiguresAtJoint(
					a.getX1(), a.getY1(),
					a.getX2(), a.getY2(),
					0, 0, 1,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), arc.getType());
		}
		// Arc first, then line. Here b.getType() is 1, so the line side again carries type 1 with
		// center (0, 0).
		if ((a.getType() == 2 || a.getType() == 3)
				&& b.getType() == 1){
			ToolFigure2DArc arc = (ToolFigure2DArc)a;
			return ToolGeom2D.getAngleTwoTangentsOfFiguresAtJoint(
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), arc.getType(),
					b.getX1(), b.getY1(),
					b.getX2(), b.getY2(),
					0, 0, b.getType());
		}
		// After the three branches above, any pair that is not arc with arc includes an unknown
		// type and returns Math.PI.
		if (!((a.getType() == 2 || a.getType() == 3)
				&& (b.getType() == 2 || b.getType() == 3))){
			return Math.PI;
		}
		ToolFigure2DArc arcA = (ToolFigure2DArc)a;
		ToolFigure2DArc arcB = (ToolFigure2DArc)b;
		return ToolGeom2D.getAngleTwoTangentsOfFiguresAtJoint(
					arcA.getX1(), arcA.getY1(),
					arcA.getX2(), arcA.getY2(),
					arcA.getCX(), arcA.getCY(), arcA.getType(),
					arcB.getX1(), arcB.getY1(),
					arcB.getX2(), arcB.getY2(),
					arcB.getCX(), arcB.getCY(), arcB.getType());
	}
	
	/**
	 * 線の中点を返す。
	 * @param out 0,1 を使用する。
	 * @param figure
	 */
	public static void getMidPoint(double[] out, ToolFigure2D figure){
		// For any other type, out is left unchanged.
		switch(figure.getType()){
			case 1:
				ToolGeom2D.getMidPoint(out,
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2()); break;
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				ToolGeom2D.getMidPoint(out,
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw()); break;
			}
		}
	}
	
	/**
	 * 線の全体的な長さを得る。
	 * @param figure
	 */
	public static double getLength(ToolFigure2D figure){
		// Returns -1 for a type that is neither line nor arc.
		switch(figure.getType()){
			case 1:
				return ToolGeom2D.getLength(
					figure.getX1(), figure.getY1(),
					figure.getX2(), figure.getY2());
			case 2:
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.getLength(
					arc.getX1(), arc.getY1(),
					arc.getX2(), arc.getY2(),
					arc.getCX(), arc.getCY(), 
					arc.getRadius(), arc.isCw());
			}
		}
		return -1;
	}
	
	
	/**
	 * 指定した線に対してオフセットを取る。
	 * @param out オフセットした始点と終点の座標を格納する。0-3
	 * @param dist オフセット
	 * @param reverse 法線を反対にする
	 */
	public static boolean getOffset(double[] out, ToolFigure2D figure, double dist, boolean reverse){
		// Types 2 and 3 use the same ToolGeom2D call and differ only in the boolean before
		// reverse: true for type 2, false for type 3. A line always returns true. An arc returns
		// the result from ToolGeom2D. Other types return false and leave out untouched.
		switch(figure.getType()){
			case 1:
				ToolGeom2D.getOffsetOfLine(out,
											figure.getX1(), figure.getY1(),
											figure.getX2(), figure.getY2(), 
											dist, reverse);
				return true;
			case 2:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.getOffsetOfArc(out,
											figure.getX1(), figure.getY1(),
											figure.getX2(), figure.getY2(), 
											arc.getCX(), arc.getCY(), 
											arc.getRadius(), 
											dist, true, reverse);
			}
			case 3:{
				ToolFigure2DArc arc = (ToolFigure2DArc)figure;
				return ToolGeom2D.getOffsetOfArc(out,
											figure.getX1(), figure.getY1(),
											figure.getX2(), figure.getY2(), 
											arc.getCX(), arc.getCY(), 
											arc.getRadius(), 
											dist, false, reverse);
			}
			
		}
		return false;
	}

}
