/*
 * Builds offset geometry for chains of line and arc figures and writes the resulting polylines
 * into a CollectionEditable. One family walks a chain vertex by vertex. It offsets each figure,
 * trims neighbours at their crossing or bridges a gap with an arc around the original vertex, then
 * closes the ring or ends at the last figure's offset end. Another family wraps each figure in its
 * own closed band made of its offsets on both sides plus two connectors; the extension variant
 * places the band ends at crossings found by getIntersect and builds each band with
 * makeOnePolygonWithExtension. getOffset sends those bands through a scratch collection, a region
 * tree, plane logic and a polygon collector before writing the collected result to the caller.
 * Each collection overload applies its single-polyline form in collection order and returns false
 * at the first polyline that fails.
 */
package jp.cynevex.math.geom.offset;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.ToolJudge2D;
import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.geom.logicaloperation.PolygonCollector;
import jp.cynevex.math.geom.logicaloperation.ToolPlaneLogic;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * プリミティブや図形のオフセット
 * 
 */
public class ToolOffset2D {

	//オフセット(連続)//////////////////////////////////////////
	
	/**
	 * 折線コレクションのオフセットを得る
	 * @param cle 出力先コレクション
	 * @param gc 折線コレクション
	 * @param distance 距離
	 * @param inside 内側フラグ
	 * @throws AlgebraException
	 */
	public boolean getOffset(CollectionEditable cle, ToolPolyline2DCollection gc, double distance
			, boolean inside) throws AlgebraException{
		
		// Polylines are handled in collection order; a false from one stops the loop, and output
		// already written for earlier polylines stays in cle.
		for(int i = 0; i < gc.size(); i++){
			if(!getOffset(cle, gc.get(i), distance, inside)) return false;
		}
		
		return true;
	}
	
	/**
	 * 折線のオフセットを得る
	 * @param cle 出力先コレクション
	 * @param gpl 折線
	 * @param distance 距離
	 * @param inside 内側フラグ
	 * @throws AlgebraException
	 */
	public static boolean getOffset(CollectionEditable cle
			, ToolPolyline2D gpl, double distance, boolean inside) throws AlgebraException{
		
		// Bands go into this scratch collection rather than cle, so when the band step returns
		// false the method returns before cle receives anything.
		ToolPolylineCollection coll_temp
		= new ToolPolylineCollection();
		
		//各線分のオフセット
		if(!getEachPrimitiveOffsetConnectWithExtension(coll_temp, gpl, distance, inside)) return false;

		// The region tree is built over the bands before the plane logic processes the same
		// collection.
		coll_temp.makeTree(new RegionTreeBuilder());
		
		final ToolPlaneLogic plane = new ToolPlaneLogic();
		plane.process(coll_temp);
		
		// or is given the processed collection and get writes what was collected into cle; this is
		// the only write to the caller's collection in this method.
		final PolygonCollector containPolygons = new PolygonCollector();
		containPolygons.or(coll_temp);
		containPolygons.get(cle);
		
		return true;
	}
	
	//オフセット(不連続)//////////////////////////////////
	
	/**
	 * プリミティブのコレクションのオフセット
	 * @param cle
	 * @param coll
	 * @param distance
	 * @param inside true内側 false外側
	 * @throws AlgebraException 
	 */
	public static boolean getPrimitiveOffset(CollectionEditable cle
			, ToolPolyline2DCollection coll, double distance, boolean inside) throws AlgebraException {
		
		// Same order and early stop as the other collection overloads: the first polyline
		// returning false ends the loop, and earlier output stays in cle.
		for(int i = 0; i < coll.size(); i++){
			if(!getPrimitiveOffset(cle, coll.get(i), distance, inside)) return false;
		}
		
		return true;
	}
	
	/**
	 * プリミティブのオフセット
	 * @param cle
	 * @param prim
	 * @param distance
	 * @param inside true内側 false外側
	 * @throws AlgebraException 
	 */
	public static boolean getPrimitiveOffset(CollectionEditable cle, ToolPolyline2D prim, double distance, boolean inside) throws AlgebraException{
		
		ToolPolyline2D gen = cle.add();

		ToolFigure2DArc prim_arc = null;
		ToolFigure2DArc prim_arc_old = null;
		
		// The previous and current figures' offsets live in two buffers that are swapped by
		// reference each step instead of copied, so a start point trimmed into line_atts_new
		// becomes line_atts_old's start on the next pass.
		double[] line_atts_old = new double[5]; //[0][1]始点 [2][3]終点 [4]半径
		double[] line_atts_new = new double[5];
		
		double[] intersects = new double[4]; //交点 [0][1] [2][3]
		
		// index counts vertices handled; in a closed chain index 0 is the vertex joining the last
		// figure to the first, where the last figure's trimmed start is not known yet.
		int index = 0;
		boolean is_first_linked = false;
		
		// A chain counts as closed when the first figure's start and the last figure's end are
		// equal under ToolGeom2D.equalPoints.
		boolean isClosed = ToolGeom2D.equalPoints(((ToolFigure2D) prim.firstElement()).getX1(), ((ToolFigure2D) prim.firstElement()).getY1(), ((ToolFigure2D) prim.lastElement()).getX2(), ((ToolFigure2D) prim.lastElement()).getY2());
		
		if(!(gen instanceof PolylineEditable)) return false;
		final PolylineEditable pl_gen = (PolylineEditable) gen;
		
		ToolFigure2D line_old, line_new;
		// Closed chains start at the pair (last, first) so the first vertex is handled like the
		// others; open chains start at (first, second) with index 1, so the first figure keeps its
		// untrimmed offset start. With closed figures A, B, C the pairs visited are (C,A), (A,B),
		// (B,C), and C itself is written by the ring step after the loop.
		if(isClosed){
			line_old = (ToolFigure2D) prim.lastElement();
			line_new = (ToolFigure2D) prim.firstElement();
		}else{
			line_old = (ToolFigure2D) prim.firstElement();
			line_new = ToolGeomFigure2D.getNext(line_old);
			index++;
		}
		
		//プリミティブ 前
		ToolGeomFigure2D.getOffset(line_atts_old, line_old, distance, inside);
		// prim_arc holds the most recently seen arc and prim_arc_old the arc of line_old; each is
		// read only when the matching figure is an arc.
		if(ToolFigureType.isArc(line_old.getType())) prim_arc = prim_arc_old = (ToolFigure2DArc) line_old;
		
		while(line_new != null){
			
			if(ToolFigureType.isArc(line_new.getType())) prim_arc = (ToolFigure2DArc) line_new;
			
			//プリミティブ 次
			ToolGeomFigure2D.getOffset(line_atts_new, line_new, distance, inside);
			
			int pairs = 0;
			// The crossing routine is chosen by the pair of figure types; a figure that is neither
			// a line nor an arc makes the method return false, leaving whatever was already added
			// to gen.
			if(ToolFigureType.isLine(line_old.getType())
					&& ToolFigureType.isLine(line_new.getType())){
				//線PQ
				
				//交点0 or 1
				pairs = (ToolGeom2D.getIntersectPoints(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						))?1:0;
				
			}else if(ToolFigureType.isLine(line_old.getType())
					&& ToolFigureType.isArc(line_new.getType())){
				//線PC 円弧
				
				//交点0 or 1 or 2
				pairs = ToolGeom2D.getIntersectPoints(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4], prim_arc.isCw());
				
			}else if(ToolFigureType.isArc(line_old.getType())
					&& ToolFigureType.isLine(line_new.getType())){
				//円弧CP 線
				//交点0 or 1 or 2
				pairs = ToolGeom2D.getIntersectPoints(intersects
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_old[4], prim_arc.isCw());
				
			}else if(ToolFigureType.isArc(line_old.getType())
					&& ToolFigureType.isArc(line_new.getType())){
				//交点0 or 1 or 2
				pairs = ToolGeom2D.getIntersectPoints(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, prim_arc_old.getCX(), prim_arc_old.getCY(), line_atts_old[4], prim_arc_old.isCw()
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4], prim_arc.isCw());
				
			}else{
				return false;
			}
			
			// The crossing count decides the join: none adds a bridging arc, one trims both
			// neighbours at the crossing, and two keeps the nearer crossing and then falls through
			// to the one-crossing code.
			switch(pairs){
			case 0://交点無し 
				//[old]old->new
				ToolFigure2D linen = pl_gen.add(line_old.getType());
				linen.setX1(line_atts_old[0]);
				linen.setY1(line_atts_old[1]);
				linen.setX2(line_atts_old[2]);
				linen.setY2(line_atts_old[3]);
				if(ToolFigureType.isArc(linen.getType())) {
					ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
					linen_arc.setCX(prim_arc_old.getCX());
					linen_arc.setCY(prim_arc_old.getCY());
					linen_arc.setCw(prim_arc_old.isCw());
					linen_arc.setRadius(line_atts_old[4]);
				}
				
				//接続
				ToolFigure2D link = pl_gen.add(inside?3:2);
				link.setX1(line_atts_old[2]);
				link.setY1(line_atts_old[3]);
				link.setX2(line_atts_new[0]);
				link.setY2(line_atts_new[1]);
				
				ToolFigure2DArc link_arc = (ToolFigure2DArc) link;
				// The bridge is centred on the original vertex, the start point of line_new, with
				// radius distance, and its turning sense is the opposite of inside.
				link_arc.setCX(line_new.getX1());
				link_arc.setCY(line_new.getY1());
				link_arc.setCw(!inside);
				link_arc.setRadius(distance);
				
				break;
				
			case 2:
				//パラメータの小さい方の交点を残す
				double s1;
				// Both parameters are taken along the next offset figure, so the crossing kept is
				// the one reached first along it; for example parameters 0.2 and 0.9 keep the
				// first crossing, while 0.9 and 0.2 copy the second crossing into slots 0 and 1.
				if(ToolFigureType.isLine(line_new.getType())){
					s1 = ToolGeom2D.getParameter(intersects[0], intersects[1]
							, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]);
				}else{
					//円弧
					s1 = ToolGeom2D.getParameter(intersects[0], intersects[1]
							, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
							, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4], prim_arc.isCw());
				}
				
				double s2;
				if(ToolFigureType.isLine(line_new.getType())){
					s2 = ToolGeom2D.getParameter(intersects[2], intersects[3]
					    , line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]);
				}else{
					//円弧
					s2 = ToolGeom2D.getParameter(intersects[2], intersects[3]
						    , line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						    , prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4], prim_arc.isCw());
				}
				
				
				if(s2 < s1){
					intersects[0] = intersects[2];
					intersects[1] = intersects[3];
				}
				
			// Reached directly with one crossing or by fall-through from case 2; either way the
			// chosen crossing is in intersects[0] and intersects[1].
			case 1:
				//[old]old->p
				if(index > 0){
					linen = pl_gen.add(line_old.getType());
					linen.setX1(line_atts_old[0]);
					linen.setY1(line_atts_old[1]);
					linen.setX2(intersects[0]);
					linen.setY2(intersects[1]);
					if(ToolFigureType.isArc(linen.getType())) {
						ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
						linen_arc.setCX(prim_arc_old.getCX());
						linen_arc.setCY(prim_arc_old.getCY());
						linen_arc.setCw(prim_arc_old.isCw());
						linen_arc.setRadius(line_atts_old[4]);
					}
				}else{
					is_first_linked = true;
				}
				
				//次の開始点
				line_atts_new[0] = intersects[0];
				line_atts_new[1] = intersects[1];
				
				break;
				
			// Any other count writes nothing for this vertex and leaves the next figure's offset
			// start as computed.
			default:
				break;
			}
			
			// Advance by one figure; the loop ends when getNext gives null after the last figure.
			line_old = line_new;
			prim_arc_old = prim_arc;
			line_new = ToolGeomFigure2D.getNext(line_new);
			
			//	配列の参照を切り替え
			double[] temp = line_atts_old;
			line_atts_old = line_atts_new;
			line_atts_new = temp;
			
			index++;
		}
		
		//RING
		
		//最初と最後をリンク
		if(isClosed){
			
			// is_first_linked means the first vertex is an intersection, so the ring closes with
			// the trimmed last figure ending at gen's first start point.
			if(is_first_linked){
				//[old]old->new
				ToolFigure2D linen = pl_gen.add(line_old.getType());
				linen.setX1(line_atts_old[0]);
				linen.setY1(line_atts_old[1]);
				ToolFigure2D gen_first = (ToolFigure2D) gen.firstElement();
				linen.setX2(gen_first.getX1());
				linen.setY2(gen_first.getY1());
				if(ToolFigureType.isArc(linen.getType())) {
					ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
					linen_arc.setCX(prim_arc_old.getCX());
					linen_arc.setCY(prim_arc_old.getCY());
					linen_arc.setCw(prim_arc_old.isCw());
					linen_arc.setRadius(line_atts_old[4]);
				}
				
			}else{
				// The first figure is the last one's offset, written whole; when the last vertex
				// was an intersection, that figure starts there (line_atts_old after the swap).
				ToolFigure2D gen_first = (ToolFigure2D) gen.firstElement();
				ToolFigure2D gen_last = (ToolFigure2D) gen.lastElement();
				if(!ToolJudge2D.equalPoints(gen_first.getX1(), gen_first.getY1(), gen_last.getX2(), gen_last.getY2())){
					gen_first.setX1(line_atts_old[0]);
					gen_first.setY1(line_atts_old[1]);
				}
			}
			
			// getDirection runs on the finished ring, and then a region code chosen by inside is
			// stored on it.
			ToolPlane2D.getDirection(gen);
			pl_gen.setRegion(inside?(byte)2:(byte)1);
		}else{
			//開いている場合は最後の終点まで
			ToolFigure2D linen = pl_gen.add(((ToolFigure2D) prim.lastElement()).getType());
			linen.setX1(line_atts_old[0]);
			linen.setY1(line_atts_old[1]);
			linen.setX2(line_atts_old[2]);
			linen.setY2(line_atts_old[3]);
			if(ToolFigureType.isArc(linen.getType())) {
				ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
				linen_arc.setCX(prim_arc_old.getCX());
				linen_arc.setCY(prim_arc_old.getCY());
				linen_arc.setCw(prim_arc_old.isCw());
				linen_arc.setRadius(line_atts_old[4]);
			}
		}
		
		return true;
	}
	
	/**
	 * プリミティブのオフセット
	 * 延長した交点で接続
	 * @param cle
	 * @param prim
	 * @param distance
	 * @param inside true内側 false外側
	 * @throws AlgebraException 
	 */
	public static boolean getPrimitiveOffsetWithExtension(CollectionEditable cle
			, ToolPolyline2D prim, double distance, boolean inside) throws AlgebraException{
		
		// An empty polyline returns false before anything is added to cle.
		if(prim.size() == 0) return false;
		
		ToolPolyline2D gen = cle.add();

		ToolFigure2DArc prim_arc = null;
		ToolFigure2DArc prim_arc_old = null;
		
		double[] line_atts_old = new double[5]; //[0][1]始点 [2][3]終点 [4]半径
		double[] line_atts_new = new double[5];
		
		double[] intersects = new double[4]; //交点 [0][1] [2][3]
		
		int index = 0;
		boolean is_first_linked = false;
		boolean isClosed = true;
		
		// Closed when the first figure's start equals the last figure's end under
		// ToolGeom2D.equalPoints; the walk order then matches getPrimitiveOffset.
		isClosed = ToolGeom2D.equalPoints(((ToolFigure2D) prim.firstElement()).getX1(), ((ToolFigure2D) prim.firstElement()).getY1(), ((ToolFigure2D) prim.lastElement()).getX2(), ((ToolFigure2D) prim.lastElement()).getY2());
		
		if(!(gen instanceof PolylineEditable)) return false;
		final PolylineEditable pl_gen = (PolylineEditable) gen;
		
		ToolFigure2D line_old, line_new;
		if(isClosed){
			line_old = (ToolFigure2D) prim.lastElement();
			line_new = (ToolFigure2D) prim.firstElement();
		}else{
			line_old = (ToolFigure2D) prim.firstElement();
			line_new = ToolGeomFigure2D.getNext(line_old);
			index++;
		}
		
		//プリミティブ 前
		ToolGeomFigure2D.getOffset(line_atts_old, line_old, distance, inside);
		if(ToolFigureType.isArc(line_old.getType())) prim_arc = prim_arc_old = (ToolFigure2DArc) line_old;
		
		while(line_new != null){
			
			if(ToolFigureType.isArc(line_new.getType())) prim_arc = (ToolFigure2DArc) line_new;
			
			//プリミティブ 次
			ToolGeomFigure2D.getOffset(line_atts_new, line_new, distance, inside);
			
			// Crossings here come from the extension routines, and arcs enter them only through
			// centre and offset radius, without end points or turning sense, so neighbours that
			// stop short of each other can still meet.
			int intersects_count = 0;
			if(ToolFigureType.isLine(line_old.getType())
					&& ToolFigureType.isLine(line_new.getType())){
				//線PQ
				
				//交点0 or 1 延長も有り
				intersects_count = (ToolGeom2D.getIntersectPointsExtension(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						))?1:0;
				
			}else if(ToolFigureType.isLine(line_old.getType())
					&& ToolFigureType.isArc(line_new.getType())){
				//線PC 円弧
				
				//交点0 or 1 or 2
				intersects_count = ToolGeom2D.getIntersectPointsExtension(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4]);
				
			}else if(ToolFigureType.isArc(line_old.getType())
					&& ToolFigureType.isLine(line_new.getType())){
				//円弧CP 線
				//交点0 or 1 or 2
				intersects_count = ToolGeom2D.getIntersectPointsExtension(intersects
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_old[4]);
				
			}else if(ToolFigureType.isArc(line_old.getType())
					&& ToolFigureType.isArc(line_new.getType())){
				//交点0 or 1 or 2
				intersects_count = ToolGeom2D.getIntersectPointsExtension(intersects
						, prim_arc_old.getCX(), prim_arc_old.getCY(), line_atts_old[4]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4]);
				
			}else{
				return false;
			}
			
			switch(intersects_count){
			case 0://交点無し 
				//接続
				ToolFigure2D link = pl_gen.add(inside?3:2);
				link.setX1(line_atts_old[2]);
				link.setY1(line_atts_old[3]);
				link.setX2(line_atts_new[0]);
				link.setY2(line_atts_new[1]);
				
				ToolFigure2DArc link_arc = (ToolFigure2DArc) link;
				link_arc.setCX(line_new.getX1());
				link_arc.setCY(line_new.getY1());
				link_arc.setCw(!inside);
				link_arc.setRadius(distance);
				
				break;
				
			case 2:
				//パラメータの小さい方の交点を残す
				// The parameter is measured as the distance from the start of the next offset
				// figure: an extended crossing may lie just before that start, where getParameter
				// is negative and so smaller than that of the far crossing.
				double s1 = ToolGeom2D.getDistance(intersects[0], intersects[1], line_atts_new[0], line_atts_new[1]);
				double s2 = ToolGeom2D.getDistance(intersects[2], intersects[3], line_atts_new[0], line_atts_new[1]);
				
				// For example distances 3.0 and 0.4 from the next offset's start replace the first
				// crossing with the second.
				if(s2 < s1){
					intersects[0] = intersects[2];
					intersects[1] = intersects[3];
				}
				
			case 1:
				//[old]old->p
				if(index > 0){
					ToolFigure2D linen = pl_gen.add(line_old.getType());
					linen.setX1(line_atts_old[0]);
					linen.setY1(line_atts_old[1]);
					linen.setX2(intersects[0]);
					linen.setY2(intersects[1]);
					if(ToolFigureType.isArc(linen.getType())) {
						ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
						linen_arc.setCX(prim_arc_old.getCX());
						linen_arc.setCY(prim_arc_old.getCY());
						linen_arc.setCw(prim_arc_old.isCw());
						linen_arc.setRadius(line_atts_old[4]);
					}
				}else{
					is_first_linked = true;
				}
				
				//次の開始点
				line_atts_new[0] = intersects[0];
				line_atts_new[1] = intersects[1];
				
				break;
				
			default:
				break;
			}
			
			line_old = line_new;
			prim_arc_old = prim_arc;
			line_new = ToolGeomFigure2D.getNext(line_new);
			
			//	配列の参照を切り替え
			double[] temp = line_atts_old;
			line_atts_old = line_atts_new;
			line_atts_new = temp;
			
			index++;
		}
		
		//RING
		
		//最初と最後をリンク
		if(isClosed){
			
			//生成した折線の始点と終点が離れている場合は接続: a bridging arc written first leaves
			// the last figure unwritten, as when the first vertex is an intersection
			ToolFigure2D gen_first = (ToolFigure2D) gen.firstElement();
			ToolFigure2D gen_last = (ToolFigure2D) gen.lastElement();
			// The closing figure is added when the first vertex was a crossing or when gen's first
			// start and last end differ; it is the last figure's offset from its trimmed start to
			// gen's first start.
			if(is_first_linked
					|| !ToolJudge2D.equalPoints(gen_first.getX1(), gen_first.getY1(), gen_last.getX2(), gen_last.getY2())){
				//[old]old->new
				ToolFigure2D linen = pl_gen.add(line_old.getType());
				linen.setX1(line_atts_old[0]);
				linen.setY1(line_atts_old[1]);
				linen.setX2(gen_first.getX1());
				linen.setY2(gen_first.getY1());
				if(ToolFigureType.isArc(linen.getType())) {
					ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
					linen_arc.setCX(prim_arc_old.getCX());
					linen_arc.setCY(prim_arc_old.getCY());
					linen_arc.setCw(prim_arc_old.isCw());
					linen_arc.setRadius(line_atts_old[4]);
				}
			}
			
			ToolPlane2D.getDirection(gen);
			pl_gen.setRegion(inside?(byte)2:(byte)1);
			
		}else{
			//開いている場合は最後の終点まで
			ToolFigure2D linen = pl_gen.add(((ToolFigure2D) prim.lastElement()).getType());
			linen.setX1(line_atts_old[0]);
			linen.setY1(line_atts_old[1]);
			linen.setX2(line_atts_old[2]);
			linen.setY2(line_atts_old[3]);
			if(ToolFigureType.isArc(linen.getType())) {
				ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
				linen_arc.setCX(prim_arc_old.getCX());
				linen_arc.setCY(prim_arc_old.getCY());
				linen_arc.setCw(prim_arc_old.isCw());
				linen_arc.setRadius(line_atts_old[4]);
			}
		}
		
		return true;
	}
	
	/**
	 * プリミティブのオフセット
	 * 延長した交点で接続
	 * @param cle
	 * @param prim
	 * @param distance_polyline1 垂直線のオフセット値
	 * @param distance_polyline2 水平線のオフセット値
	 * @param distance_polyline3 その他のオフセット値 接続円弧の半径にも使う
	 * @param inside true内側 false外側
	 * @throws AlgebraException 
	 */
	public static boolean getPrimitiveOffsetWithExtension(CollectionEditable cle
			, ToolPolyline2D prim
			, double distance_polyline1, double distance_polyline2, double distance_polyline3, boolean inside) throws AlgebraException{
		
		// An empty polyline returns false before anything is added to cle.
		if(prim.size() == 0) return false;
		
		ToolPolyline2D gen = cle.add();

		ToolFigure2DArc prim_arc = null;
		ToolFigure2DArc prim_arc_old = null;
		
		double[] line_atts_old = new double[5]; //[0][1]始点 [2][3]終点 [4]半径
		double[] line_atts_new = new double[5];
		
		double[] intersects = new double[4]; //交点 [0][1] [2][3]
		
		int index = 0;
		boolean is_first_linked = false;
		boolean isClosed = true;
		
		isClosed = ToolGeom2D.equalPoints(((ToolFigure2D) prim.firstElement()).getX1(), ((ToolFigure2D) prim.firstElement()).getY1(), ((ToolFigure2D) prim.lastElement()).getX2(), ((ToolFigure2D) prim.lastElement()).getY2());
		
		if(!(gen instanceof PolylineEditable)) return false;
		final PolylineEditable pl_gen = (PolylineEditable) gen;
		
		ToolFigure2D line_old, line_new;
		if(isClosed){
			line_old = (ToolFigure2D) prim.lastElement();
			line_new = (ToolFigure2D) prim.firstElement();
		}else{
			line_old = (ToolFigure2D) prim.firstElement();
			line_new = ToolGeomFigure2D.getNext(line_old);
			index++;
		}
		
		double distance;
		
		//プリミティブ 前
		int dx_old = ToolGeom2D.compare(line_old.getX1(), line_old.getX2());
		int dy_old = ToolGeom2D.compare(line_old.getY1(), line_old.getY2());
		// An arc whose end points share an x value also takes distance_polyline1, because only the
		// end points are compared.
		if(dx_old == 0){
			distance = distance_polyline1;
		}else if(dy_old == 0){
			distance = distance_polyline2;
		}else{
			distance = distance_polyline3;
		}
		ToolGeomFigure2D.getOffset(line_atts_old, line_old, distance, inside);
		if(ToolFigureType.isArc(line_old.getType())) prim_arc = prim_arc_old = (ToolFigure2DArc) line_old;
		
		while(line_new != null){
			
			if(ToolFigureType.isArc(line_new.getType())) prim_arc = (ToolFigure2DArc) line_new;
			
			//プリミティブ 次
			int dx_new = ToolGeom2D.compare(line_new.getX1(), line_new.getX2());
			int dy_new = ToolGeom2D.compare(line_new.getY1(), line_new.getY2());
			if(dx_new == 0){
				distance = distance_polyline1;
			}else if(dy_new == 0){
				distance = distance_polyline2;
			}else{
				distance = distance_polyline3;
			}
			ToolGeomFigure2D.getOffset(line_atts_new, line_new, distance, inside);
			
			int intersects_count = 0;
			if(ToolFigureType.isLine(line_old.getType())
					&& ToolFigureType.isLine(line_new.getType())){
				//線PQ
				
				//交点0 or 1 延長も有り
				intersects_count = (ToolGeom2D.getIntersectPointsExtension(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						))?1:0;
				
			}else if(ToolFigureType.isLine(line_old.getType())
					&& ToolFigureType.isArc(line_new.getType())){
				//線PC 円弧
				
				//交点0 or 1 or 2
				intersects_count = ToolGeom2D.getIntersectPointsExtension(intersects
						, line_atts_old[0], line_atts_old[1], line_atts_old[2], line_atts_old[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4]);
				
			}else if(ToolFigureType.isArc(line_old.getType())
					&& ToolFigureType.isLine(line_new.getType())){
				//円弧CP 線
				//交点0 or 1 or 2
				intersects_count = ToolGeom2D.getIntersectPointsExtension(intersects
						, line_atts_new[0], line_atts_new[1], line_atts_new[2], line_atts_new[3]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_old[4]);
				
			}else if(ToolFigureType.isArc(line_old.getType())
					&& ToolFigureType.isArc(line_new.getType())){
				//交点0 or 1 or 2
				intersects_count = ToolGeom2D.getIntersectPointsExtension(intersects
						, prim_arc_old.getCX(), prim_arc_old.getCY(), line_atts_old[4]
						, prim_arc.getCX(), prim_arc.getCY(), line_atts_new[4]);
				
			}else{
				return false;
			}
			
			switch(intersects_count){
			case 0://交点無し 
				//接続
				ToolFigure2D link = pl_gen.add(inside?3:2);
				link.setX1(line_atts_old[2]);
				link.setY1(line_atts_old[3]);
				link.setX2(line_atts_new[0]);
				link.setY2(line_atts_new[1]);
				
				ToolFigure2DArc link_arc = (ToolFigure2DArc) link;
				link_arc.setCX(line_new.getX1());
				link_arc.setCY(line_new.getY1());
				link_arc.setCw(!inside);
				// The bridge radius is distance_polyline3 whatever distances the two neighbouring
				// figures were offset by.
				link_arc.setRadius(distance_polyline3);
				
				break;
				
			case 2:
				//パラメータの小さい方の交点を残す
				// The parameter is measured as the distance from the start of the next offset
				// figure: an extended crossing may lie just before that start, where getParameter
				// is negative and so smaller than that of the far crossing.
				double s1 = ToolGeom2D.getDistance(intersects[0], intersects[1], line_atts_new[0], line_atts_new[1]);
				double s2 = ToolGeom2D.getDistance(intersects[2], intersects[3], line_atts_new[0], line_atts_new[1]);
				
				if(s2 < s1){
					intersects[0] = intersects[2];
					intersects[1] = intersects[3];
				}
				
			// Reached directly or by fall-through from case 2; the previous figure is trimmed to
			// the crossing except at index 0 of a closed chain, where only the flag is set.
			case 1:
				//[old]old->p
				if(index > 0){
					ToolFigure2D linen = pl_gen.add(line_old.getType());
					linen.setX1(line_atts_old[0]);
					linen.setY1(line_atts_old[1]);
					linen.setX2(intersects[0]);
					linen.setY2(intersects[1]);
					if(ToolFigureType.isArc(linen.getType())) {
						ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
						linen_arc.setCX(prim_arc_old.getCX());
						linen_arc.setCY(prim_arc_old.getCY());
						linen_arc.setCw(prim_arc_old.isCw());
						linen_arc.setRadius(line_atts_old[4]);
					}
				}else{
					is_first_linked = true;
				}
				
				//次の開始点
				line_atts_new[0] = intersects[0];
				line_atts_new[1] = intersects[1];
				
				break;
				
			default:
				break;
			}
			
			line_old = line_new;
			prim_arc_old = prim_arc;
			line_new = ToolGeomFigure2D.getNext(line_new);
			
			//	配列の参照を切り替え
			double[] temp = line_atts_old;
			line_atts_old = line_atts_new;
			line_atts_new = temp;
			
			index++;
		}
		
		//RING
		
		//最初と最後をリンク
		if(isClosed){
			
			//生成した折線の始点と終点が離れている場合は接続: a bridging arc written first leaves
			// the last figure unwritten, as when the first vertex is an intersection
			ToolFigure2D gen_first = (ToolFigure2D) gen.firstElement();
			ToolFigure2D gen_last = (ToolFigure2D) gen.lastElement();
			// Closed as in the single-distance variant: the last figure's offset runs from its
			// trimmed start to gen's first start when the first vertex was a crossing or the ends
			// do not meet.
			if(is_first_linked
					|| !ToolJudge2D.equalPoints(gen_first.getX1(), gen_first.getY1(), gen_last.getX2(), gen_last.getY2())){
				//[old]old->new
				ToolFigure2D linen = pl_gen.add(line_old.getType());
				linen.setX1(line_atts_old[0]);
				linen.setY1(line_atts_old[1]);
				linen.setX2(gen_first.getX1());
				linen.setY2(gen_first.getY1());
				if(ToolFigureType.isArc(linen.getType())) {
					ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
					linen_arc.setCX(prim_arc_old.getCX());
					linen_arc.setCY(prim_arc_old.getCY());
					linen_arc.setCw(prim_arc_old.isCw());
					linen_arc.setRadius(line_atts_old[4]);
				}
			}
			
			ToolPlane2D.getDirection(gen);
			pl_gen.setRegion(inside?(byte)2:(byte)1);
			
		}else{
			//開いている場合は最後の終点まで
			ToolFigure2D linen = pl_gen.add(((ToolFigure2D) prim.lastElement()).getType());
			linen.setX1(line_atts_old[0]);
			linen.setY1(line_atts_old[1]);
			linen.setX2(line_atts_old[2]);
			linen.setY2(line_atts_old[3]);
			if(ToolFigureType.isArc(linen.getType())) {
				ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
				linen_arc.setCX(prim_arc_old.getCX());
				linen_arc.setCY(prim_arc_old.getCY());
				linen_arc.setCw(prim_arc_old.isCw());
				linen_arc.setRadius(line_atts_old[4]);
			}
		}
		
		return true;
	}
	
	/**
	 * 各線分のオフセットを得て閉領域を作成する(分離している)
	 * 連続的な折線に対し、各線分独自の方向でオフセットしている。
	 * それらは通常閉領域になる。
	 * @param pc 収納コレクション
	 * @param gc 折線コレクション
	 * @param distance ぬりしろ
	 * @param is_in true内側 false外側
	 * @throws AlgebraException
	 */
	public static boolean getEachPrimitiveOffsetConnect(CollectionEditable pc
			, ToolPolyline2DCollection gc, double distance, boolean is_in)
			throws AlgebraException{
		
		// The first polyline returning false ends the loop; loops already built for earlier
		// polylines stay in pc.
		for(int i = 0; i < gc.size(); i++){
			if(!getEachPrimitiveOffsetConnect(pc, gc.get(i), distance, is_in)) return false;
		}
		return true;
	}
	
	/**
	 * 各線分のオフセットを得て閉領域を作成する(分離している)
	 * 連続的な折線に対し、各線分独自の方向でオフセットしている。
	 * それらは通常閉領域になる。
	 * @param pc 収納コレクション
	 * @param pl 折線
	 * @param distance ぬりしろ
	 * @param is_in true内側 false外側
	 * @throws AlgebraException
	 */
	public static boolean getEachPrimitiveOffsetConnect(CollectionEditable pc
			, ToolPolyline2D pl, double distance, boolean is_in)
			throws AlgebraException{
		
		
		// prim_arc is refreshed whenever the current figure is an arc and read only in that case.
		ToolFigure2DArc prim_arc = null;
		
		double[] line_atts_old = new double[5]; //[0][1]始点 [2][3]終点 [4]半径
		double[] line_atts_new = new double[5];
		
		int index = 0;
		int polygons = 0;
		
		// Each figure gets its own closed loop, independent of its neighbours; figures of length
		// 0.0 produce no output.
		for(ToolFigure2D gf = (ToolFigure2D) pl.firstElement(); gf != null; gf = ToolGeomFigure2D.getNext(gf)){

			//長さ0の図形は飛ばす
			if(ToolGeomFigure2D.getLength(gf) == 0.0) continue;
			
			// One output polyline is added per figure that has length.
			ToolPolyline2D backup = pc.add();
			polygons++;
			
			if(!(backup instanceof PolylineEditable)) return false;
			final PolylineEditable gen = (PolylineEditable) backup;
			
			if(ToolFigureType.isArc(gf.getType())) prim_arc = (ToolFigure2DArc) gf;
			
			//両側のオフセット
			ToolGeomFigure2D.getOffset(line_atts_old, gf, distance, !is_in);
			// line_atts_old holds the offset on the !is_in side and line_atts_new the offset on
			// the is_in side; both come from the current figure alone.
			ToolGeomFigure2D.getOffset(line_atts_new, gf, distance, is_in);
			
			//片側のオフセット線
			ToolFigure2D linen = gen.add(gf.getType());
			// The loop begins with the !is_in offset run in the figure's own direction, keeping
			// the original arc's centre and turning sense with the offset radius.
			linen.setX1(line_atts_old[0]);
			linen.setY1(line_atts_old[1]);
			linen.setX2(line_atts_old[2]);
			linen.setY2(line_atts_old[3]);
			if(ToolFigureType.isArc(gf.getType())) {
				ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
				linen_arc.setCX(prim_arc.getCX());
				linen_arc.setCY(prim_arc.getCY());
				linen_arc.setCw(prim_arc.isCw());
				linen_arc.setRadius(line_atts_old[4]);
			}
			
			//接続
			ToolFigure2D link = gen.add(is_in?2:3);
			link.setX2(line_atts_new[2]);
			link.setY2(line_atts_new[3]);
			
			ToolFigure2DArc link_arc = (ToolFigure2DArc) link;
			link_arc.setCX(gf.getX2());
			link_arc.setCY(gf.getY2());
			link_arc.setRadius(distance);
			
			//反対側のオフセット線
			linen = gen.add(ToolFigureType.getReverseType(gf.getType()));
			// The is_in offset is walked backwards with the reversed type and, for arcs, the
			// opposite turning sense, ending at that offset's start.
			linen.setX2(line_atts_new[0]);
			linen.setY2(line_atts_new[1]);
			if(ToolFigureType.isArc(gf.getType())) {
				ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
				linen_arc.setCX(prim_arc.getCX());
				linen_arc.setCY(prim_arc.getCY());
				linen_arc.setCw(!prim_arc.isCw());
				linen_arc.setRadius(line_atts_new[4]);
			}
			
			//接続
			link = gen.add(is_in?2:3);
			// The start cap, centred on the figure's start point, ends at the !is_in offset's
			// start and so closes the loop.
			link.setX2(line_atts_old[0]);
			link.setY2(line_atts_old[1]);
			
			link_arc = (ToolFigure2DArc) link;
			link_arc.setCX(gf.getX1());
			link_arc.setCY(gf.getY1());
			link_arc.setRadius(distance);
			
			// The region code maps is_in to 1 and otherwise to 2, the reverse of the mapping used
			// for rings in getPrimitiveOffset.
			ToolPlane2D.getDirection(backup);
			gen.setRegion(is_in?(byte)1:(byte)2);
			
			//	配列の参照を切り替え
			double[] temp = line_atts_old;
			line_atts_old = line_atts_new;
			line_atts_new = temp;
			
			index++;
		}
		
		return true;
	}
	
	/**
	 * 各線分のオフセットを得て閉領域を作成する(分離している)
	 * 連続的な折線に対し、各線分独自の方向でオフセットしている。
	 * それらは通常閉領域になる。
	 * @param pc 収納コレクション
	 * @param gc 汎用折線コレクション
	 * @param distance ぬりしろ
	 * @param is_in true内側 false外側
	 * @throws AlgebraException
	 */
	public static boolean getEachPrimitiveOffsetConnectWithExtension(CollectionEditable pc
			, ToolPolyline2DCollection gc, double distance, boolean is_in)
			throws AlgebraException{
		
		for(int i = 0; i < gc.size(); i++){
			if(!getEachPrimitiveOffsetConnectWithExtension(pc, gc.get(i), distance, is_in)) return false;
		}
		return true;
	}
	
	/**
	 * 各線分のオフセットを得て閉領域を作成する(分離している)
	 * 連続的な折線に対し、各線分独自の方向でオフセットしている。
	 * それらは通常閉領域になる。
	 * @param pc 収納コレクション
	 * @param pl 折線
	 * @param distance ぬりしろ
	 * @param is_in true内側 false外側
	 * @throws AlgebraException
	 */
	public static boolean getEachPrimitiveOffsetConnectWithExtension(CollectionEditable pc
			, ToolPolyline2D pl, double distance, boolean is_in) throws AlgebraException{

		// e_poss and e_rs hold the current figure's offsets on the !is_in and is_in sides; the
		// _old arrays hold the previous figure's, and each pair is swapped by reference every
		// step.
		double[] e_poss = new double[5]; //[0][1]始点 [2][3]終点 [4]半径
		double[] e_rs = new double[5];
		double[] e_poss_old = new double[5]; //前のオフセット値(内側)
		double[] e_rs_old = new double[5]; //前のオフセット値(外側)

		double[] intersects = new double[4]; //交点

		// Start vertex of the previous figure's band on each side; that band is emitted only once
		// the next vertex is known.
		double e_poss_pox1 = 0.0; //前の頂点
		double e_poss_poy1 = 0.0; //前の頂点
		double e_rs_pox1 = 0.0; //前の頂点
		double e_rs_poy1 = 0.0; //前の頂点
		
		double new_pox1 = 0.0;
		double new_poy1 = 0.0;
		double new_pox2 = 0.0;
		double new_poy2 = 0.0;
		
		// Vertices found at the first figure of a closed chain, kept so the last figure's band can
		// end at them.
		double firstx1 = 0.0;
		double firsty1 = 0.0;
		double firstx2 = 0.0;
		double firsty2 = 0.0;

		int index = 0;
		int polygons = 0;

		// new_f is the figure before f; for a closed chain it begins as the last figure so that
		// the first vertex joins last and first.
		ToolFigure2D new_f = (ToolFigure2D) pl.lastElement();
		ToolFigure2D f = (ToolFigure2D) pl.firstElement();
		
		// Closedness here comes from ToolGeomPolyline2D.isClosed rather than the end point test
		// used by the other methods.
		boolean isClosed_p = ToolGeomPolyline2D.isClosed(pl);
		
		//閉じている場合は最後の図形を直前の図形とする
		//開いている場合は直前の図形が無い
		if(!isClosed_p){
			new_f = null;
		}else{
			ToolGeomFigure2D.getOffset(e_poss_old, new_f, distance, !is_in);
			ToolGeomFigure2D.getOffset(e_rs_old, new_f, distance, is_in);
		}
		
		//交点の位置(頂点)
		double new_x = 0;
		double new_y = 0;
		
		//交点の位置(頂点)
		double new_xs = 0;
		double new_ys = 0;
		

		while(f != null){

			//長さ0の図形は飛ばす
			while(f != null && ToolGeom2D.equalPoints(f.getX1(), f.getY1(), f.getX2(), f.getY2())){
				f = ToolGeomFigure2D.getNext(f);
			}
			// Figures whose start and end points are equal are skipped; if nothing with length
			// remains the walk ends.
			if(f == null) break;
			
			ToolGeomFigure2D.getOffset(e_poss, f, distance, !is_in);
			ToolGeomFigure2D.getOffset(e_rs, f, distance, is_in);
					
			//開始点のオフセット値を得る
			if(new_f == null){
				//はじめ
				new_x = e_poss[0];
				// Open chain, first figure: the band starts at the untrimmed offset starts on both
				// sides.
				new_y = e_poss[1];
				new_xs = e_rs[0];
				new_ys = e_rs[1];
			}else{
				//交点
				if(getIntersect(intersects
						, new_f, f, e_poss_old, e_poss)){
					// Each side's vertex is the crossing of the previous and current offsets on
					// that side; without a crossing the current offset start is used instead.
					new_x = intersects[0];
					new_y = intersects[1];
					
				}else{
					//交点が無い場合はオフセット値のまま
					new_x = e_poss[0];
					new_y = e_poss[1];
				}
				//===================
				if(getIntersect(intersects
						, new_f, f, e_rs_old, e_rs)){
					new_xs = intersects[0];
					new_ys = intersects[1];
					
				}else{
					//交点が無い場合はオフセット値のまま
					new_xs = e_rs[0];
					new_ys = e_rs[1];
				}
				
				//最初
				if(index == 0){
					// At index 0 of a closed chain no band is emitted, since the previous figure
					// is the last one; these vertices are saved to end its band after the walk.
					firstx1 = new_x;
					firsty1 = new_y;
					firstx2 = new_xs;
					firsty2 = new_ys;
				}
			}

			//各図形オフセット
			if(index > 0){
				
				//頂点から頂点へ
				double old_s;
				double new_s;
				double old_ss;
				double new_ss;
				
				// From the second figure on, the previous figure's band is emitted between its
				// start vertex and the vertex just found.
				boolean isChangedIn = false;
				boolean isChangedOut = false;
				
				//直前の図形上のパラメータ
				if(ToolFigureType.isLine(new_f.getType())){
					
					// Both vertices are measured along the previous figure's offset on their own
					// side; the arc form also passes the original arc's centre and turning sense.
					old_s = ToolGeom2D.getParameter(e_poss_pox1, e_poss_poy1
							, e_poss_old[0], e_poss_old[1]
									, e_poss_old[2], e_poss_old[3]);
					new_s = ToolGeom2D.getParameter(new_x, new_y
							, e_poss_old[0], e_poss_old[1]
									, e_poss_old[2], e_poss_old[3]);
					
					old_ss = ToolGeom2D.getParameter(e_rs_pox1, e_rs_poy1
							, e_rs_old[0], e_rs_old[1]
									, e_rs_old[2], e_rs_old[3]);
					new_ss = ToolGeom2D.getParameter(new_xs, new_ys
							, e_rs_old[0], e_rs_old[1]
									, e_rs_old[2], e_rs_old[3]);
					
				}else if(ToolFigureType.isArc(new_f.getType())){
					final ToolFigure2DArc prim_arc = (ToolFigure2DArc) new_f;
					old_s = ToolGeom2D.getParameter(e_poss_pox1, e_poss_poy1
							, e_poss_old[0], e_poss_old[1]
									, e_poss_old[2], e_poss_old[3]
											, prim_arc.getCX(), prim_arc.getCY()
											, prim_arc.getRadius(), prim_arc.isCw());
					new_s = ToolGeom2D.getParameter(new_x, new_y
							, e_poss_old[0], e_poss_old[1]
									, e_poss_old[2], e_poss_old[3]
											, prim_arc.getCX(), prim_arc.getCY()
											, prim_arc.getRadius(), prim_arc.isCw());
					old_ss = ToolGeom2D.getParameter(e_rs_pox1, e_rs_poy1
							, e_rs_old[0], e_rs_old[1]
									, e_rs_old[2], e_rs_old[3]
											, prim_arc.getCX(), prim_arc.getCY()
											, prim_arc.getRadius(), prim_arc.isCw());
					new_ss = ToolGeom2D.getParameter(new_xs, new_ys
							, e_rs_old[0], e_rs_old[1]
									, e_rs_old[2], e_rs_old[3]
											, prim_arc.getCX(), prim_arc.getCY()
											, prim_arc.getRadius(), prim_arc.isCw());
				}else{
					return false;
				}
				
				// If the start vertex lies further along than the end vertex the two are exchanged
				// so the band's side runs forward; for example old_s 0.8 and new_s 0.3 make the
				// point at 0.3 the start. Each side is checked on its own.
				if(old_s > new_s){
					double temp = e_poss_pox1;
					e_poss_pox1 = new_x;
					new_x = temp;
					temp = e_poss_poy1;
					e_poss_poy1 = new_y;
					new_y = temp;
					
					isChangedIn = true;
				}
				
				if(old_ss > new_ss){
					double temp = e_rs_pox1;
					e_rs_pox1 = new_xs;
					new_xs = temp;
					temp = e_rs_poy1;
					e_rs_poy1 = new_ys;
					new_ys = temp;
					
					isChangedOut = true;
				}
				
				// Builds the previous figure's band from one segment on each side plus two
				// connectors.
				makeOnePolygonWithExtension(pc
						, new_f
						, e_poss_pox1, e_poss_poy1, new_x, new_y, e_poss_old[4]
						, e_rs_pox1, e_rs_poy1, new_xs, new_ys, e_rs_old[4]
						, is_in);
				
				// The exchange is undone so new_x, new_y again hold this vertex, which is stored
				// below as the next band's start.
				if(isChangedIn){
					double temp = e_poss_pox1;
					e_poss_pox1 = new_x;
					new_x = temp;
					temp = e_poss_poy1;
					e_poss_poy1 = new_y;
					new_y = temp;
				}
				
				if(isChangedOut){
					double temp = e_rs_pox1;
					e_rs_pox1 = new_xs;
					new_xs = temp;
					temp = e_rs_poy1;
					e_rs_poy1 = new_ys;
					new_ys = temp;
				}
			}
			
			// This vertex becomes the start vertex of the current figure's band.
			e_poss_pox1 = new_x;
			e_poss_poy1 = new_y;
			e_rs_pox1 = new_xs;
			e_rs_poy1 = new_ys;
			
			//	配列の参照を切り替え
			double[] temp = e_poss_old;
			e_poss_old = e_poss;
			e_poss = temp;
			
			//===================
			temp = e_rs_old;
			e_rs_old = e_rs;
			e_rs = temp;
			
			// The current figure becomes the previous one; its offsets are already in the _old
			// arrays after the swap.
			new_f = f;
			f = ToolGeomFigure2D.getNext(f);
			
			index++;
		}
		
		// 終わり //////
		if(isClosed_p){
			//閉じている場合は最初の交点まで
			new_x = firstx1;
			new_y = firsty1;
			new_xs = firstx2;
			new_ys = firsty2;
			
			double old_s;
			double new_s;
			double old_ss;
			double new_ss;
			
			//最後の図形上のパラメータ
			if(ToolFigureType.isLine(new_f.getType())){
				old_s = ToolGeom2D.getParameter(e_poss_pox1, e_poss_poy1
						, e_poss_old[0], e_poss_old[1]
								, e_poss_old[2], e_poss_old[3]);
				new_s = ToolGeom2D.getParameter(new_x, new_y
						, e_poss_old[0], e_poss_old[1]
								, e_poss_old[2], e_poss_old[3]);
				
				old_ss = ToolGeom2D.getParameter(e_rs_pox1, e_rs_poy1
						, e_rs_old[0], e_rs_old[1]
								, e_rs_old[2], e_rs_old[3]);
				new_ss = ToolGeom2D.getParameter(new_xs, new_ys
						, e_rs_old[0], e_rs_old[1]
								, e_rs_old[2], e_rs_old[3]);
				
			}else if(ToolFigureType.isArc(new_f.getType())){
				final ToolFigure2DArc prim_arc = (ToolFigure2DArc) new_f;
				old_s = ToolGeom2D.getParameter(e_poss_pox1, e_poss_poy1
						, e_poss_old[0], e_poss_old[1]
								, e_poss_old[2], e_poss_old[3]
										, prim_arc.getCX(), prim_arc.getCY()
										, prim_arc.getRadius(), prim_arc.isCw());
				new_s = ToolGeom2D.getParameter(new_x, new_y
						, e_poss_old[0], e_poss_old[1]
								, e_poss_old[2], e_poss_old[3]
										, prim_arc.getCX(), prim_arc.getCY()
										, prim_arc.getRadius(), prim_arc.isCw());
				old_ss = ToolGeom2D.getParameter(e_rs_pox1, e_rs_poy1
						, e_rs_old[0], e_rs_old[1]
								, e_rs_old[2], e_rs_old[3]
										, prim_arc.getCX(), prim_arc.getCY()
										, prim_arc.getRadius(), prim_arc.isCw());
				new_ss = ToolGeom2D.getParameter(new_xs, new_ys
						, e_rs_old[0], e_rs_old[1]
								, e_rs_old[2], e_rs_old[3]
										, prim_arc.getCX(), prim_arc.getCY()
										, prim_arc.getRadius(), prim_arc.isCw());
			}else{
				return false;
			}
			
			if(old_s > new_s){
				double temp = e_poss_pox1;
				e_poss_pox1 = new_x;
				new_x = temp;
				temp = e_poss_poy1;
				e_poss_poy1 = new_y;
				new_y = temp;
			}
			
			if(old_ss > new_ss){
				double temp = e_rs_pox1;
				e_rs_pox1 = new_xs;
				new_xs = temp;
				temp = e_rs_poy1;
				e_rs_poy1 = new_ys;
				new_ys = temp;
			}
			
		}else{
			//開いている場合は終点
			new_x = e_poss_old[2];
			new_y = e_poss_old[3];
			new_xs = e_rs_old[2];
			new_ys = e_rs_old[3];
		}

		//注意:直線相手のみ
		makeOnePolygonWithExtension(pc, (ToolFigure2D) pl.lastElement()
				, e_poss_pox1, e_poss_poy1, new_x, new_y, e_poss_old[4]
				, e_rs_pox1, e_rs_poy1, new_xs, new_ys, e_rs_old[4]
				, is_in);

		return true;
	}

	/**
	 * 2連続図形の交点を得る
	 * @param intersect_out 交点 [0][1] ([2][3]は2つ目の交点)
	 * @param f1 前の図形
	 * @param f2 後の図形
	 * @param line1_atts 前の図形のオフセット値 [0][1]始点 [2][3]終点 [4]半径
	 * @param line2_atts 後の図形のオフセット値 [0][1]始点 [2][3]終点 [4]半径
	 * @return 線同士で交点が無い場合、または直線・円弧以外の場合false
	 * @throws AlgebraException 
	 */
	static boolean getIntersect(double[] intersect_out
			, ToolFigure2D f1, ToolFigure2D f2
			, double[] line1_atts, double[] line2_atts) throws AlgebraException{

		ToolFigure2DArc prim_arc = null;
		// pairs is the crossing count from the arc branches; the line-line branch returns its
		// result directly.
		int pairs = 0;
		
		if(ToolFigureType.isLine(f1.getType())
				&& ToolFigureType.isLine(f2.getType())){
			//線PQ
			
			//交点0 or 1 延長も有り
			return ToolGeom2D.getIntersectPointsExtension(intersect_out
					, line1_atts[0], line1_atts[1], line1_atts[2], line1_atts[3]
					, line2_atts[0], line2_atts[1], line2_atts[2], line2_atts[3]
					);
			
		}else if(ToolFigureType.isLine(f1.getType())
				&& ToolFigureType.isArc(f2.getType())){
			//線PC 円弧
			
			//交点0 or 1 or 2
			prim_arc = (ToolFigure2DArc) f2;
			pairs = ToolGeom2D.getIntersectPointsExtension(intersect_out
					, line1_atts[0], line1_atts[1], line1_atts[2], line1_atts[3]
					, prim_arc.getCX(), prim_arc.getCY(), line2_atts[4]);
			
		}else if(ToolFigureType.isArc(f1.getType())
				&& ToolFigureType.isLine(f2.getType())){
			//円弧CP 線
			
			//交点0 or 1 or 2
			ToolFigure2DArc last_prim = (ToolFigure2DArc) f1;
			// The line's offset is passed first and the arc's circle second, the same order as the
			// line-arc case.
			pairs = ToolGeom2D.getIntersectPointsExtension(intersect_out
					, line2_atts[0], line2_atts[1], line2_atts[2], line2_atts[3]
					, last_prim.getCX(), last_prim.getCY(), line1_atts[4]);
			
		}else if(ToolFigureType.isArc(f1.getType())
				&& ToolFigureType.isArc(f2.getType())){
			//交点0 or 1 or 2
			ToolFigure2DArc old_prim = (ToolFigure2DArc) f1;
			prim_arc = (ToolFigure2DArc) f2;
			pairs = ToolGeom2D.getIntersectPointsExtension(intersect_out
					, old_prim.getCX(), old_prim.getCY(), line1_atts[4]
					, prim_arc.getCX(), prim_arc.getCY(), line2_atts[4]);
		}else{
			return false;
		}
		
		//交点が2つある場合
		if(pairs == 2){
			double s1,s2; //カーブパラメータ
			// Measured as the distance from the start of the later offset figure, since a
			// crossing just before that start has a negative parameter, smaller than that of the
			// far crossing.
			s1 = ToolGeom2D.getDistance(intersect_out[0], intersect_out[1], line2_atts[0], line2_atts[1]);
			s2 = ToolGeom2D.getDistance(intersect_out[2], intersect_out[3], line2_atts[0], line2_atts[1]);

			//後の図形上でパラメータの小さい方を残す
			if(s1 > s2){
				// For example distances 2.5 and 0.1 keep the second crossing, which is copied into
				// slots 0 and 1.
				intersect_out[0] = intersect_out[2];
				intersect_out[1] = intersect_out[3];
			}
		}
		// Arc branches return true only when at least one crossing was found.
		return pairs > 0;
	}

	/**
	 * 2本のオフセット線と2本の接続線で閉領域を1つ作る
	 * @param pc
	 * @param f 元の図形
	 * @param lineaz 片側の始点x
	 * @param linebz 片側の始点y
	 * @param lineax 片側の終点x
	 * @param lineay 片側の終点y
	 * @param ls 片側の半径
	 * @param linezz 反対側の始点x
	 * @param linebzz 反対側の始点y
	 * @param linezx 反対側の終点x
	 * @param linezy 反対側の終点y
	 * @param lss 反対側の半径
	 * @param is_in
	 */
	static boolean makeOnePolygonWithExtension(CollectionEditable pc
			, ToolFigure2D f
			, double lineaz, double linebz, double lineax, double lineay, double ls
			, double linezz, double linebzz, double linezx, double linezy, double lss
			, boolean is_in){
		
		// The polyline is added to pc before the type check, so pc already holds it if the check
		// fails.
		final ToolPolyline2D gen = pc.add();
		if(!(gen instanceof PolylineEditable)) return false;
		final PolylineEditable pl_gen = (PolylineEditable) gen;
		
		ToolFigure2DArc prim_arc = null;
		// prim_arc is set only for an arc figure and read only when f is an arc.
		if(ToolFigureType.isArc(f.getType())) prim_arc = (ToolFigure2DArc) f;
		
		//片側
		ToolFigure2D linen = pl_gen.add(f.getType());
		// The first side runs from (lineaz, linebz) to (lineax, lineay) in f's direction, with
		// radius ls when f is an arc.
		linen.setX1(lineaz);
		linen.setY1(linebz);
		linen.setX2(lineax);
		linen.setY2(lineay);
		if(ToolFigureType.isArc(f.getType())) {
			ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
			linen_arc.setCX(prim_arc.getCX());
			linen_arc.setCY(prim_arc.getCY());
			linen_arc.setCw(prim_arc.isCw());
			linen_arc.setRadius(ls);
		}
		
		//終点接続
		linen = pl_gen.add(1);
		// This connector is added with type code 1 and only its end point is set, at the far end
		// of the opposite side.
		linen.setX2(linezx);
		linen.setY2(linezy);
		
		//反対側
		linen = pl_gen.add(ToolFigureType.getReverseType(f.getType()));
		// The opposite side is walked backwards to (linezz, linebzz) with the reversed type and,
		// for arcs, the opposite turning sense and radius lss.
		linen.setX2(linezz);
		linen.setY2(linebzz);
		if(ToolFigureType.isArc(f.getType())) {
			ToolFigure2DArc linen_arc = (ToolFigure2DArc) linen;
			linen_arc.setCX(prim_arc.getCX());
			linen_arc.setCY(prim_arc.getCY());
			linen_arc.setCw(!prim_arc.isCw());
			linen_arc.setRadius(lss);
		}
		
		//始点へ戻る接続
		linen = pl_gen.add(1);
		// The last connector ends at the first side's start, closing the four-figure loop.
		linen.setX2(lineaz);
		linen.setY2(linebz);
		
		ToolPlane2D.getDirection(gen);
		// Same region mapping as getEachPrimitiveOffsetConnect: is_in gives 1, otherwise 2.
		pl_gen.setRegion(is_in?(byte)1:(byte)2);
		
		return true;
	}
	
}
