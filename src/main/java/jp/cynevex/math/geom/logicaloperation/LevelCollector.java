/*
 * Finds the outlines of regions that meet level conditions over one or two collections of
 * polylines whose crossings are stored as IntersectRegionSort nodes, and walks them one boundary
 * step at a time. A set, or, and, sub or cut call fixes the collections, comparison operators and
 * levels, and resets the cursor. Each findNext call then returns NEW_POLYLINE at the start of a
 * region, FIGURE for the next line or arc end reached, or FAIL when the scan is over; getX, getY,
 * getType, the arc getters, getRegion and getOriginal describe the step just returned. search
 * picks unflagged starting intersections, and searchAtIntersect chooses which polyline to follow
 * at each crossing. Flags written on the nodes mark points already used, so later scans skip them.
 * For OVERLAP_TOP, getOverlapTop, checkOpenPolyline, doesIncludeOthers and determinatePoint first
 * filter candidates by level peaks, loop closure and winding-angle containment; all progress lives
 * in instance fields.
 */
package jp.cynevex.math.geom.logicaloperation;

import java.util.Vector;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;

/** 共通領域・累積領域・差集合領域同士の塗りつぶし領域を検出するクラスです。
 */
public class LevelCollector{
/**
 * Per-axis tolerance used by equalPoints, so points within 1e-8 in both x and y count as one
 * point.
 */
public final static double TOLERANCE_DISTANCE = 1e-8;
/**
 * Status codes returned by findNext, search and searchAtIntersect and kept in lastStatus;
 * PARENT_POLYGON and CHILD_POLYGON also serve as search_polygonAttr and search_type values.
 */
public final static int FAIL = -1;
public final static int INIT = 0;
public final static int NOT_FOUND = 1;
public final static int NEW_POLYLINE = 2;
public final static int FIGURE = 3;
public final static int JOINT = 4;
public final static int PARENT_POLYGON = 5;
public final static int CHILD_POLYGON = 6;
/**
 * Operator codes are read only by judgeLevel and the OVERLAP_TOP tests, so sharing the values 5
 * and 6 with the status codes never mixes the two sets.
 */
public final static int LESS = 5;
public final static int EQUAL = 6;
public final static int GREATER = 7;
public final static int LESS_EQUAL = 8;
public final static int GREATER_EQUAL = 9;
public final static int NOT_EQUAL = 10;
public final static int OVERLAP_TOP = 11;
public final static int NONE = 12;

/**
 * Compares each axis separately, so (0, 0) and (5e-9, -5e-9) are equal, but (0, 0) and (2e-8, 0)
 * are not.
 */
boolean equalPoints(double x1, double y1, double x2, double y2){
	return Math.abs(x1 - x2) <= TOLERANCE_DISTANCE &&
		   Math.abs(y1 - y2) <= TOLERANCE_DISTANCE;
}

/**
 * Tests test against cond with the given operator code, e.g. judgeLevel(2, 1, GREATER_EQUAL) is
 * true; codes outside LESS..NONE, such as the 0 set into sign2 by the one-collection set, also
 * give false.
 */
boolean judgeLevel(int test, int cond, int operator){
	switch(operator){
		case LESS:
			return test < cond;
		case EQUAL:
			return test == cond;
		case GREATER:
			return test > cond;
		case LESS_EQUAL:
			return test <= cond;
		case GREATER_EQUAL:
			return test >= cond;
		case NOT_EQUAL:
			return test != cond;
		// The OVERLAP_TOP level test is plain equality; its wider meaning comes from search, which
		// switches to a separate path when either operator is OVERLAP_TOP.
		case OVERLAP_TOP:
			return test == cond;
		case NONE:
			return false;
	}
	return false;
}

/** 見つけた領域のX値を返します。
 * @return  (X, Y)平面のX値
 */
public double getX(){ return search_x; }
/** 見つけた領域のY値を返します。
 * @return  (X, Y)平面のY値
 */
public double getY(){ return search_y; }
/** 見つけた円弧の中心のX値を返します。
 * @return  円弧の中心のX値
 */
public double getXC(){ return search_xc; }
/** 見つけた円弧の中心のY値を返します。
 * @return  円弧の中心のY値
 */
public double getYC(){ return search_yc; }
/** 見つけた円弧の半径を返します。
 * @return  円弧の半径
 */
public double getRadius(){ return search_radius; }
/** 見つけた領域を得るための線分属性を返します。
 * @return  領域を得るための線分属性
 * @see jp.cynevex.math.geom.datapassing.ToolFigureType
 */
public int getType(){ return search_type; }
/** 見つけた領域の塗りつぶし方向を返します。
 * @return  領域の塗りつぶし方向
 */
public byte getRegion(){
	// Uses the figure about to be walked, or the one just reported when that is null; at least one
	// of them must be set.
	ToolPolyline2D prev = (search_figure != null ? search_figure : search_currentFigure).getParent();
	if(prev instanceof PolylineEditable){
		// Region codes 1, 3 and 4 keep their side when walking forward and swap 1 and 2 when
		// walking backward; code 2 does the opposite, and any other code or a polyline that is not
		// PolylineEditable gives 0.
		switch(prev.getRegion()){
			case 0:			return 0;
			case 1:
			case 3:
			case 4:
				return search_goForth ? (byte)1 : (byte)2;
			case 2:
				return search_goForth ? (byte)2 : (byte)1;
		}
	}
	return 0;
}
/** 見つけた領域の属性を返します。
 * @return  領域の属性(0:不明、5:最初の外周線、6:それ以降の外周線)
 */
public int getPolygonAttr(){ return search_polygonAttr; }
/** 現在の位置に対応する元の図形(またはポリライン)を配列に格納します。
 * @param targets 図形が格納される配列
 * @param highlight 取得する図形を切り替えるフラグ
 * @return 格納された個数
 */
public int getOriginal(Object[] targets, boolean highlight){
	// A null current figure means the last step stopped at an intersection, so all figures meeting
	// there are collected; targets must have room for one entry per node in the same-point chain
	// plus one.
	if(search_currentFigure == null){
		if(search_intersect == null) return 0;
		IntersectRegionSort intersect = search_intersect.samePointsRoot;
		// Keeps only the fractional part of the parameter: 3.0 gives 0 and counts as a vertex hit,
		// while 3.25 gives 0.25 and adds nothing for the root node.
		double param = intersect.parameterOfFigure - Math.floor(intersect.parameterOfFigure);
		int index = 0;
		ToolFigure2D parent;
		if(param == 0){
			parent = intersect.figure;
			// When the intersection lies on the start of the figure, the figure before it is the
			// one that ends there; if there is none, the owning polyline is stored instead.
			if(equalPoints(search_intersect.x, search_intersect.y, parent.getX1(), parent.getY1())) parent = (ToolFigure2D)(parent.getPrev());
			targets[index++] = parent != null ? parent : intersect.figure.getParent();
		}
		// Each node at this point links to the node of the crossing polyline through pair, and
		// each of those pair roots with an integer parameter adds one more entry.
		while(intersect != null){
			param = intersect.pair.samePointsRoot.parameterOfFigure;
			if(param == Math.floor(param)){
				parent = intersect.pair.samePointsRoot.figure;
				if(equalPoints(search_intersect.x, search_intersect.y, parent.getX1(), parent.getY1())) parent = (ToolFigure2D)(parent.getPrev());
				targets[index++] = parent != null ? parent : intersect.pair.samePointsRoot.figure.getParent();
			}
			intersect = intersect.samePointsNext;
		}
		return index;
	}else{
		// Forward with highlight gives the figure before the current one, and without highlight
		// gives the current one; backward gives the same two choices swapped.
		if(search_goForth){
			if(highlight){
				targets[0] = search_currentFigure.getPrev();
				if(targets[0] == null){
					// At the first figure there is no previous figure, so the last figure is used
					// when it ends where the first begins (a closed outline); otherwise the
					// polyline itself is returned.
					ToolFigure2D last = (ToolFigure2D)search_currentFigure.getParent().lastElement();
					if(equalPoints(search_currentFigure.getX1(), search_currentFigure.getY1(),
					               last.getX2(), last.getY2())) targets[0] = last;
					else targets[0] = search_currentFigure.getParent();
				}
			}else{
				targets[0] = search_currentFigure;
			}
		}else{
			if(highlight){
				targets[0] = search_currentFigure;
			}else{
				targets[0] = search_currentFigure.getPrev();
				if(targets[0] == null){
					ToolFigure2D last = (ToolFigure2D)search_currentFigure.getParent().lastElement();
					if(equalPoints(search_currentFigure.getX1(), search_currentFigure.getY1(),
					               last.getX2(), last.getY2())) targets[0] = last;
					else targets[0] = search_currentFigure.getParent();
				}
			}
		}
		return 1;
	}
}

/** 本オブジェクトに、累積領域の検出対象が含まれる累積領域コレクションや、対象の累積領域領域を設定します。
 * @param collection コレクション1
 * @param operator 累積領域の大小判定演算子
 * @param level1 コレクション1に含まれる累積領域の階調
 * @param getSurface 面上の交点も対象とする場合true、そうでない場合false
 */
public void set(ToolPolyline2DCollection collection, int operator, short level1, boolean getSurface){
	// One-collection mode: collection2 stays null, and sign2 is 0, so no collection2 test can
	// pass; markSecondCollection keeps whatever value it had before.
	collection1 = collection;
	collection2 = null;
	this.level1 = level1;
	level2 = -1;
	sign1 = operator;
	sign2 = 0;
	// lastStatus INIT makes the next findNext start a fresh search.
	lastStatus = 0;
	search_polygonAttr = 0;
	this.getSurface = getSurface;
	// search_fase counts the collections left to scan; search moves to collection2 and decrements
	// it after each full pass, so 1 means only collection1 is scanned.
	search_fase = 1;
	search_independentPlane = false;
	search_collection = collection1;
	// -1 so that the first increment in search selects polyline 0.
	search_polyline = -1;
	search_manager = null;
	search_intersect = null;
}
/** 本オブジェクトに、累積領域の検出対象が含まれる累積領域コレクションや、対象の累積領域領域を設定します。
 * @param collection1 コレクション1
 * @param collection2 コレクション2
 * @param operator1 コレクション1の累積領域の大小判定演算子
 * @param operator2 コレクション2の累積領域の大小判定演算子
 * @param level1 コレクション1に含まれる累積領域の階調
 * @param level2 コレクション2に含まれる累積領域の階調
 * @param markSecondCollection コレクション2の交点もマークする場合true、そうでない(コレクション1のみ)場合false
 * @param getSurface 面上の交点も対象とする場合true、そうでない場合false
 */
public void set(ToolPolyline2DCollection collection1, ToolPolyline2DCollection collection2, int operator1, int operator2, short level1, short level2, boolean markSecondCollection, boolean getSurface){
	// Two-collection mode. search_fase 2 scans collection1 and then collection2. As in the
	// single-collection version, search_independentPlane is reset here.
	this.collection1 = collection1;
	this.collection2 = collection2;
	sign1 = operator1;
	sign2 = operator2;
	this.level1 = level1;
	this.level2 = level2;
	lastStatus = 0;
	// When false, nodes reached while scanning collection2 are not flagged, so cut can reuse them;
	// collection1 nodes are always flagged.
	this.markSecondCollection = markSecondCollection;
	search_polygonAttr = 0;
	this.getSurface = getSurface;
	search_fase = 2;
	search_independentPlane = false;
	search_collection = collection1;
	search_polyline = -1;
	search_manager = null;
	search_intersect = null;
}
/** コレクションに含まれる累積領域を集合論で言うところの、OR演算を行なう対象として設定します。
 * @param collection
 */
public void or(ToolPolyline2DCollection collection){
	set(collection, EQUAL, (short)0, false);
}
/** 二つのコレクションに含まれる累積領域を集合論で言うところの、OR演算を行なう対象として設定します。
 * @param collection1
 * @param collection2
 */
public void or(ToolPolyline2DCollection collection1, ToolPolyline2DCollection collection2){
	set(collection1, collection2, EQUAL, EQUAL, (short)0, (short)0, true, false);
}
/** コレクションに含まれる累積領域を集合論で言うところの、AND演算を行なう対象として設定します。
 * コレクション内の重なり合う領域を検出します。
 * @param collection
 */
public void and(ToolPolyline2DCollection collection){
	set(collection, OVERLAP_TOP, (short)0, false);
}
/** コレクションに含まれる累積領域を集合論で言うところの、AND演算を行なう対象として設定します。
 * 二つのコレクション内の重なり合う領域を検出します。
 * @param collection1
 * @param collection2
 */
public void and(ToolPolyline2DCollection collection1, ToolPolyline2DCollection collection2){
	set(collection1, collection2, OVERLAP_TOP, OVERLAP_TOP, (short)0, (short)0, true, false);
}
/** コレクションに含まれる累積領域を集合論で言うところの、Subtract演算を行なう対象として設定します。
 * @param collection1
 * @param collection2
 */
public void sub(ToolPolyline2DCollection collection1, ToolPolyline2DCollection collection2){
	set(collection1, collection2, EQUAL, GREATER_EQUAL, (short)0, (short)1, true, true);
}
/** subと同じ条件で設定しますが、コレクション2の交点にはマークしません。
 * @param collection1 コレクション1
 * @param collection2 コレクション2
 */
public void cut(ToolPolyline2DCollection collection1, ToolPolyline2DCollection collection2){
	set(collection1, collection2, EQUAL, GREATER_EQUAL, (short)0, (short)1, false, true);
}
/** 次の線分を取得します。
 * @return 取得した線分を表す整数定数、取得できない場合は {@link jp.cynevex.math.geom.logicaloperation.LevelCollector#FAIL}
 */
public int findNext(){ return findNext(true, true); }
/**
 * eachReset is the flag value written to visited nodes; first allows a new search to start from
 * INIT or FAIL. doesIncludeOthers and determinatePoint pass false for both, so their walks end
 * with FAIL rather than moving on to another region.
 */
private int findNext(boolean eachReset, boolean first){ //次の線分を取得
	// FAIL is stored when a walk runs off an open polyline or search ends, so the next public call
	// starts scanning for the next region.
	if(lastStatus == INIT || lastStatus == FAIL) return first ? search(eachReset) : FAIL;	//初期状態は最初に検出を行う
	// A polyline with no intersections is emitted figure by figure from its first element, each
	// step reporting the end point of one figure.
	if(search_independentPlane){
		if(search_figure == null){	//終了
			search_independentPlane = false;
			search_manager = null;
			return search(eachReset);
		}
		search_x = search_figure.getX2();		//ポリゴンの端点を返す
		search_y = search_figure.getY2();
		search_type = search_figure.getType();
		// Types 2 and 3 are handled as arcs and cast to ToolFigure2DArc to copy the centre and
		// radius; other types leave the arc fields as they were.
		if(search_type == 2 || search_type == 3){
			ToolFigure2DArc circle = (ToolFigure2DArc)search_figure;
			search_xc = circle.getCX();
			search_yc = circle.getCY();
			search_radius = circle.getRadius();
		}
		lastStatus = FIGURE;
		search_currentFigure = search_figure;
		search_figure = ToolGeomFigure2D.getNext(search_figure);
		return FIGURE;
	}
	//交点エントリへ跳ぶ
	if(search_intersectNext != null && lastStatus == NEW_POLYLINE && search_figure == search_intersectNext.figure &&
	   (search_intersectLast == null ||
	   (search_goForth && search_intersectLast.parameterOfFigure < search_intersectNext.parameterOfFigure) ||
	   (!search_goForth && search_intersectLast.parameterOfFigure > search_intersectNext.parameterOfFigure))){
		// Right after NEW_POLYLINE, when the next intersection lies on the figure being walked and
		// ahead in the walking direction (larger parameterOfFigure going forward, smaller going
		// backward), the step ends at that intersection.
		search_x = search_intersectNext.x;
		search_y = search_intersectNext.y;
		search_type = search_goForth ? search_figure.getType() : ToolFigureType.getReverseType(search_figure.getType());
		search_currentFigure = null;
		if(search_type == 2 || search_type == 3){
			ToolFigure2DArc circle = (ToolFigure2DArc)search_figure;
			search_xc = circle.getCX();
			search_yc = circle.getCY();
			search_radius = circle.getRadius();
		}
		// Chooses how to go on from the intersection, updating search_figure, the direction and
		// the next and last intersection nodes; its FAIL result shows up in lastStatus, not here.
		searchAtIntersect(eachReset);
		return FIGURE;
	}
	//交点エントリへ跳ぶ
	if(search_intersectNext != null && (search_figure == search_intersectNext.figure &&
	  (search_intersectLast != null && search_intersectLast.figure != search_intersectNext.figure ||
	   (search_goForth && (search_intersectLast == null || search_intersectLast.parameterOfFigure < search_intersectNext.parameterOfFigure)) ||
	   (search_goForth && equalPoints(search_x, search_y, search_figure.getX1(), search_figure.getY1())) ||
	   (!search_goForth && (search_intersectLast == null || search_intersectLast.parameterOfFigure > search_intersectNext.parameterOfFigure)) ||
	   (!search_goForth && equalPoints(search_x, search_y, search_figure.getX2(), search_figure.getY2()))) ||
	   (search_goForth && equalPoints(search_figure.getX2(), search_figure.getY2(), search_intersectNext.x, search_intersectNext.y)) ||
	   (!search_goForth && equalPoints(search_figure.getX1(), search_figure.getY1(), search_intersectNext.x, search_intersectNext.y)))){
		// Also stops at the intersection when the walk has just moved onto its figure from another
		// figure's intersection, when the node is ahead, when the position is at the figure's
		// entry end, or when the figure's exit end coincides with the intersection even if the
		// node belongs to another figure.
		search_x = search_intersectNext.x;
		search_y = search_intersectNext.y;
		search_type = search_goForth ? search_figure.getType() : ToolFigureType.getReverseType(search_figure.getType());
		search_currentFigure = null;
		if(search_type == 2 || search_type == 3){
			ToolFigure2DArc circle = (ToolFigure2DArc)search_figure;
			search_xc = circle.getCX();
			search_yc = circle.getCY();
			search_radius = circle.getRadius();
		}
		searchAtIntersect(eachReset);
		return FIGURE;
	}
	//図形に沿って次の線分へ進む
	if(search_goForth){
		// No intersection is due on this figure: reports its end in the walking direction and
		// moves on. On a closed polyline the last figure wraps to the first element, and when
		// walking backward the first wraps to the last.
		search_x = search_figure.getX2();
		search_y = search_figure.getY2();
		search_type = search_figure.getType();
		if(search_type == 2 || search_type == 3){
			ToolFigure2DArc circle = (ToolFigure2DArc)search_figure;
			search_xc = circle.getCX();
			search_yc = circle.getCY();
			search_radius = circle.getRadius();
		}
		search_currentFigure = search_figure;
		ToolPolyline2D prevPolyline = search_figure.getParent();
		ToolFigure2D next = ToolGeomFigure2D.getNext(search_figure);
		if(ToolGeomPolyline2D.isClosed(prevPolyline)){
			search_figure = next == null ? (ToolFigure2D) search_figure.getParent().firstElement() : ToolGeomFigure2D.getNext(search_figure);
		}else{
			search_figure = ToolGeomFigure2D.getNext(search_figure);
		}
	}else{
		search_x = search_figure.getX1();
		search_y = search_figure.getY1();
		// Walking backward reverses the figure, so the type is reversed too, for example so that
		// arc sweep direction matches the reported travel.
		search_type = ToolFigureType.getReverseType(search_figure.getType());
		if(search_type == 2 || search_type == 3){
			ToolFigure2DArc circle = (ToolFigure2DArc)search_figure;
			search_xc = circle.getCX();
			search_yc = circle.getCY();
			search_radius = circle.getRadius();
		}
		search_currentFigure = search_figure;
		ToolPolyline2D prevPolyline = search_figure.getParent();
		ToolFigure2D prev = (ToolFigure2D)search_figure.getPrev();
		if(ToolGeomPolyline2D.isClosed(prevPolyline)){
			search_figure = prev == null ? (ToolFigure2D) search_figure.getParent().lastElement() : (ToolFigure2D) search_figure.getPrev();
		}else{
			search_figure = (ToolFigure2D)search_figure.getPrev();
		}
	}
	// The walk has left an open polyline; the step just computed is still returned as FIGURE, and
	// the FAIL status makes the next call search again.
	if(search_figure == null){
		search_intersectNext = null;
		search_intersectLast = null;
		lastStatus = FAIL;
		return FIGURE;
	}
	lastStatus = FIGURE;
	return FIGURE;
}

/**
 * Polyline currently scanned by search, shared with doesIncludeOthers' caller; open-polyline
 * starts use its first figure as the region start.
 */
ToolPolyline2D polylineTmp = null;
/**
 * Scans polylines and their intersections for the next region start and returns NEW_POLYLINE, or
 * FAIL when every pass has finished; flag is the value stored in nodes marked as used.
 */
int search(boolean flag){
// With OVERLAP_TOP on either collection, levels are not compared with level1 and level2; any
// positive level becomes a candidate and then sets level1 and level2 itself.
int typeOperation = 0;	//OVERLAP_TOPの演算なら1
// Set only when scanning starts from the manager's first intersection, and used to let an open
// polyline start at its very beginning.
int polylineSwitch = 0;	//ポリラインの最初の交点から処理を始めたら1
if(sign1 == OVERLAP_TOP || sign2 == OVERLAP_TOP) typeOperation = 1;
ToolPolyline2DCollection collectionTmp = null;
loop1:
	while(search_fase > 0){
	while(search_intersect != null){	//交点
		// The collection that owns the node decides which level and operator pair applies to it.
		if(search_intersect != null) collectionTmp = search_intersect.figure.getParent().getParent();
		//一つ前の交点
		IntersectRegionSort prevIntersect = IntersectRegionSort.getPrevNode(search_intersect, false);
		// Closed polylines start a region at the first unflagged intersection whose level passes
		// the test, skipping surface intersections unless getSurface is set.
		if(typeOperation == 0){
			//交点からポリゴンを見つける
			if(!search_intersect.flag &&
			   ToolGeomPolyline2D.isClosed(search_intersect.figure.getParent()) &&
								(getSurface || search_intersect.getSurfaceCount() == 0) && (
			   (collection1 == collectionTmp &&
			    judgeLevel(search_intersect.getLevel(absLevel), level1, sign1)) ||
			   (collection2 == collectionTmp &&
				judgeLevel(search_intersect.getLevel(absLevel), level2, sign2)))){
				// The first region found on a polyline is PARENT_POLYGON and later ones are
				// CHILD_POLYGON, until the counter is reset when the next polyline is taken.
				search_polygonAttr = (search_polygonAttr == 0) ? PARENT_POLYGON : CHILD_POLYGON;
				lastStatus = NEW_POLYLINE;
				search_x = startX = search_intersect.x;
				search_y = startY = search_intersect.y;
				search_intersectLast = search_intersect;
				// Flagging the start node keeps later scans from starting the same region again.
				if(search_collection == collection1 || markSecondCollection) search_intersect.flag = flag;
				search_type = CHILD_POLYGON;
				search_goForth = true;
				search_currentFigure = null;
				search_figure = search_intersect.figure;
				// The walk leaves the start point forward along its figure, aiming at the
				// following node.
				search_intersectNext = IntersectRegionSort.getNextNode(search_intersect, true);
				return NEW_POLYLINE;
			}
			//開いたポリラインの交点
			if(!ToolGeomPolyline2D.isClosed(search_intersect.figure.getParent()) &&
								(getSurface || search_intersect.getSurfaceCount() == 0)){
				// dlevel1 and dlevel2 are the net crossing changes at this point and at the
				// previous intersection: each 1→2 transition adds one and each 2→1 or 2→0
				// subtracts one, so nodes with 1→2, 1→2 and 2→0 give +1.
				int dlevel1 = 0, dlevel2 = 0;
				for(IntersectRegionSort tmp = search_intersect.samePointsRoot; tmp != null; tmp = tmp.samePointsNext){
					if(tmp.crossPrevStatus == 1 && tmp.crossStatus == 2){
						dlevel1 ++;
					}else if((tmp.crossPrevStatus == 2 && tmp.crossStatus == 1) || (tmp.crossPrevStatus == 2 && tmp.crossStatus == 0)){
						dlevel1 --;
					}
				}
				if(prevIntersect != null){
					for(IntersectRegionSort tmp = prevIntersect.samePointsRoot; tmp != null; tmp = tmp.samePointsNext){
						if(tmp.crossPrevStatus == 1 && tmp.crossStatus == 2){
							dlevel2 ++;
						}else if((tmp.crossPrevStatus == 2 && tmp.crossStatus == 1) || (tmp.crossPrevStatus == 2 && tmp.crossStatus == 0)){
							dlevel2 --;
						}
					}
				}

				// An open-polyline node starts a region when its own level passes and either the
				// polyline begins outside any crossing, the node is a 2→0 exit, it is not at the
				// end of its figure, or its figure has a next figure.
				if(
				   !search_intersect.flag && ((collection1 == collectionTmp &&
								judgeLevel(search_intersect.getLevel(absLevel), level1, sign1)) ||
								(collection2 == collectionTmp &&
								judgeLevel(search_intersect.getLevel(absLevel), level2, sign2))) &&
								(
								(polylineSwitch == 1 && search_intersect.crossPrevStatus == 0) || search_intersect.crossPrevStatus == 2 && search_intersect.crossStatus == 0
								||
								!ToolGeom2D.equalPoints(search_intersect.x, search_intersect.y, search_intersect.figure.getX2(), search_intersect.figure.getY2()) ||
								search_intersect.figure.getNext() != null)
				){
					search_polygonAttr = (search_polygonAttr == 0) ? PARENT_POLYGON : CHILD_POLYGON;
					lastStatus = NEW_POLYLINE;
					search_intersectLast = search_intersect;
					if(search_collection == collection1 || markSecondCollection) search_intersect.flag = flag;
					search_type = CHILD_POLYGON;
					search_goForth = true;
					search_currentFigure = null;
					// Starts at the polyline's first point when the node is the first one with
					// previous status 0 or a 0→0 or 2→0 node; otherwise the region starts at the
					// intersection.
					if(polylineSwitch == 1 && search_intersect.crossPrevStatus == 0 || search_intersect.crossPrevStatus == 2 && search_intersect.crossStatus == 0 ||
					   (search_intersect.crossPrevStatus == 0 && search_intersect.crossStatus == 0)
					){
						search_figure = (ToolFigure2D) polylineTmp.firstElement();
						search_x = startX = (double)search_figure.getX1();
						search_y = startY = (double)search_figure.getY1();
					}else{
						search_figure = search_intersect.figure;
						search_x = startX = search_intersect.x;
						search_y = startY = search_intersect.y;
					}
					search_intersectNext = search_intersect;
					// Skips forward past nodes whose crossing status does not change, flagging
					// them, so the walk aims at the next node where the status changes.
					do{
						search_intersectNext = IntersectRegionSort.getNextNode(search_intersectNext, false);
						if(search_intersectNext != null && (search_collection == collection1 || markSecondCollection)) search_intersectNext.flag = flag;
					}while(search_intersectNext != null && search_intersectNext.crossPrevStatus == search_intersectNext.crossStatus);
					if(search_intersectNext != null && (search_collection == collection1 || markSecondCollection)) search_intersectNext.flag = flag;
					return NEW_POLYLINE;
				}
				// Otherwise the level adjusted by the net crossing change decides, using this node
				// when it is the first and the previous node otherwise.
				if(
								(prevIntersect == null && !search_intersect.flag && ((collection1 == collectionTmp && judgeLevel(search_intersect.getLevel(absLevel) + dlevel1, level1, sign1)) ||
								(collection2 == collectionTmp && judgeLevel(search_intersect.getLevel(absLevel) + dlevel1, level2, sign2))))
								||
								(prevIntersect != null && !prevIntersect.flag && ((collection1 == collectionTmp && judgeLevel(prevIntersect.getLevel(absLevel) + dlevel2, level1, sign1)) ||
								(collection2 == collectionTmp && judgeLevel(prevIntersect.getLevel(absLevel) + dlevel2, level2, sign2))))
				){
					search_polygonAttr = (search_polygonAttr == 0) ? PARENT_POLYGON : CHILD_POLYGON;
					lastStatus = NEW_POLYLINE;
					search_intersectNext = search_intersect;
					//交差状態の変わる前の交点まで戻る
					do{
						// Walks back to the nearest earlier node where the crossing status
						// changes, flagging every node passed.
						search_intersect = IntersectRegionSort.getPrevNode(search_intersect, false);
						if(search_intersect != null && (search_collection == collection1 || markSecondCollection)) search_intersect.flag = flag;
					}while(search_intersect != null && search_intersect.crossPrevStatus == search_intersect.crossStatus);
					// With no such node the region starts at the polyline's first point and aims
					// at the node after the original one.
					if(search_intersect == null){
						//前の交点が無い場合はポリラインの始点から始める
						search_intersect = search_intersectNext;
						search_intersectNext = IntersectRegionSort.getNextNode(search_intersect, false);
						search_x = startX = polylineTmp.getFirstX();
						search_y = startY = polylineTmp.getFirstY();
						search_figure = search_currentFigure = (ToolFigure2D) polylineTmp.firstElement();
					}else{
						search_x = startX = search_intersect.x;
						search_y = startY = search_intersect.y;
						search_figure = search_intersect.figure;
					}
					search_intersectLast = search_intersect;
					search_type = CHILD_POLYGON;
					search_goForth = true;
					if(search_intersect != null && (search_collection == collection1 || markSecondCollection)) search_intersect.flag = flag;
					return NEW_POLYLINE;
				}
			}
		}else{
		    // OVERLAP_TOP path: any unflagged node with a positive level is tried, subject to the
		    // surface filter.
		    if(!search_intersect.flag && search_intersect.getLevel(absLevel) > 0 &&
								(getSurface || search_intersect.getSurfaceCount() == 0)){
			// A node starts a region only if tracing same-level intersections from it closes the
			// loop and the loop encloses no other polyline; a trace that does not close is
			// repeated with flagging on, so its nodes are not tried again.
			if(checkOpenPolyline(false)){
			    if(!doesIncludeOthers()){
				search_polygonAttr = (search_polygonAttr == 0) ? PARENT_POLYGON : CHILD_POLYGON;
				// Later searchAtIntersect calls only follow nodes of the level of this start node.
				level1 = level2 = search_intersect.getLevel(absLevel);
				lastStatus = NEW_POLYLINE;
				search_x = startX = search_intersect.x;
				search_y = startY = search_intersect.y;
				search_intersectLast = search_intersect;
				if(search_collection == collection1 || markSecondCollection) search_intersect.flag = flag;
				search_type = CHILD_POLYGON;
				search_goForth = true;
				search_currentFigure = null;
				search_figure = search_intersect.figure;
				search_intersectNext = IntersectRegionSort.getNextNode(search_intersect, true);
				return NEW_POLYLINE;
			    }
			}else checkOpenPolyline(true);
		    }
		}
		// search_manager is always set here, because the inner loop runs only after a polyline has
		// been taken below.
		search_intersect = search_manager.getNext();
	}

	// A manager of size 0 makes its polyline a candidate for an independent plane, emitted whole
	// without intersection jumps.
	if(search_manager != null && search_manager.size() == 0){
	    // Under OVERLAP_TOP the polyline is skipped when the manager reports an inner region
	    // plane.
	    boolean checkCandidate = (typeOperation == 0);
	    if(!checkCandidate){
		if(!search_manager.checkIncludeInnerRegionPlane()){
		    checkCandidate = true;
		}
	    }

	    if(checkCandidate){
		// Polylines with region code 3 or 4 that are not inside count one level less, e.g. an
		// included level of 2 becomes 1.
		int level = search_manager.getIncludedLevel();
		if((search_manager.getPolyline().getRegion() == 3 || search_manager.getPolyline().getRegion() == 4) &&
				!search_manager.isRegionInside())level --;

		// OVERLAP_TOP accepts any positive level; otherwise the level is tested with the current
		// collection's level and operator.
		if((typeOperation != 0 && level > 0) || (typeOperation == 0 && (search_collection == collection1 && judgeLevel(level, level1, sign1) ||
						search_collection == collection2 && judgeLevel(level, level2, sign2)))){
		 //独立平面が見つかった
		search_polygonAttr = (search_polygonAttr == 0) ? PARENT_POLYGON : CHILD_POLYGON;
		//このポリゴンにあった最初の線分を取得する
		search_independentPlane = true;
		// The independent plane starts at the first point of the first figure, and findNext then
		// reports each figure end in turn.
		polylineTmp = search_collection.get(search_polyline);
		search_currentFigure = search_figure = (ToolFigure2D)polylineTmp.firstElement();
		search_x = startX = (double)search_figure.getX1();
		search_y = startY = (double)search_figure.getY1();
		search_type = CHILD_POLYGON;
		lastStatus = NEW_POLYLINE;
		return NEW_POLYLINE;
		}
	    }
	}

	//次の線分
	if(search_group != null){
			//グループ内の次のポリライン
			polylineTmp = search_group.next();
			// The group yields its polylines in order; when it has none left, the collection index
			// takes over.
			if(polylineTmp == null){	//グループは終了
				search_group = null;
			}else{
				// Every polyline carries its PolylineManager under POLYLINE_MANAGER, which gives
				// the intersections and the group.
				search_manager = (PolylineManager) polylineTmp.get(ToolAdditData.POLYLINE_MANAGER);
				search_group = search_manager.getGroup();
			}
	}
		// Polylines of a group other than its first are skipped here, since each group is entered
		// once through its first polyline.
		if(search_group == null){	//コレクション内の次のポリライン
			do{
				search_polyline++;
				// At the end of a collection the scan moves to collection2 and the loop test ends
				// the search when search_fase reaches 0.
				if(search_polyline >= search_collection.size()){	//コレクションの終了
					search_fase--;
					search_collection = collection2;
					search_polyline = -1;
					search_manager = null;
					search_intersect = null;
					continue loop1;
				}
				polylineTmp = search_collection.get(search_polyline);
				search_manager = (PolylineManager) polylineTmp.get(ToolAdditData.POLYLINE_MANAGER);
				// When an OVERLAP_TOP scan enters a new group, getOverlapTop first flags every
				// node that is not a level peak.
				if(typeOperation != 0){
					if(search_group != search_manager.getGroup() && search_manager.getGroup() != null)
								getOverlapTop(search_manager.getGroup());
				}
				search_group = search_manager.getGroup();
			}while(search_group != null && search_group.getFirst() != polylineTmp);
			// Resets the attribute so the first region of the new polyline is PARENT_POLYGON.
			search_polygonAttr = 0;
		}
		//同一平面ポリゴンのグループ
		//初期化
		if(typeOperation == 0 && search_group != null && search_group.getFirst() == polylineTmp){
			search_group.iterFirst();
			search_intersect = search_group.outerMostPoint;
		}else{
			//ポリゴンの最初の交点を見つける
			//初期化
			polylineSwitch = 1;
			// Other polylines, and groups under OVERLAP_TOP, start from the manager's first
			// intersection.
			search_intersect = search_manager.getFirst();
		}
	}	//フェイズの終了
	// Clears the cursor so a later findNext call starts a fresh search via the FAIL status.
	search_figure = null;
	search_intersectNext = null;
	search_intersectLast = null;
	lastStatus = FAIL;
	return FAIL;
}

/**
 * Flags all nodes of each polyline in the group except runs whose level is strictly above both
 * neighbouring runs: levels 1, 2, 1 keep the run at 2 unflagged, while 1, 2, 3 flag it.
 */
void getOverlapTop(CrossPolylineGroup group){
	ToolPolyline2D polyline = group.iterFirst();
	IntersectRegionSort first, prev2, prev;
	while(polyline != null){
		PolylineManager tmpManager = (PolylineManager) polyline.get(ToolAdditData.POLYLINE_MANAGER);
		first = tmpManager.getFirst();
		// prev starts at the nearest earlier node with a level different from first; the check
		// against first stops the backward walk from passing first.
		prev = IntersectRegionSort.getPrevNode(first, true);
		while(prev != first && prev.getLevel(absLevel) == first.getLevel(absLevel)){
		    prev = IntersectRegionSort.getPrevNode(prev, true);
		}
		// prev2 goes back one more run, to a node whose level differs from prev's.
		prev2 = IntersectRegionSort.getPrevNode(prev, true);
		while(prev2 != first && prev2.getLevel(absLevel) == prev.getLevel(absLevel)){
		    prev2 = IntersectRegionSort.getPrevNode(prev2, true);
		}
		while(first != null){
			// Unless prev's run is higher than both the run before and the run at first, the nodes
			// from prev up to first are flagged; surface nodes are only considered when getSurface
			// is set.
			if(!prev.flag &&
				(getSurface || prev.getSurfaceCount() == 0) && (
		        prev.getLevel(absLevel) == first.getLevel(absLevel) ||
		        prev2.getLevel(absLevel) >= prev.getLevel(absLevel) ||
		        prev.getLevel(absLevel) <= first.getLevel(absLevel))){
		        IntersectRegionSort tmp = prev;
		        while(tmp != first){
		            if(search_collection == collection1 || markSecondCollection) tmp.flag = true;
		            tmp = IntersectRegionSort.getNextNode(tmp, true);
		        }
			}
			// The three-run window slides only when the level changes, so equal neighbours stay in
			// one run.
			if(prev.getLevel(absLevel) != first.getLevel(absLevel)){
				prev2 = prev;
				prev = first;
			}
			first = tmpManager.getNext();
		}
		polyline = group.next();
	}
}

/**
 * Traces same-level intersections from search_intersect and returns true if the trace comes back
 * to its start point; initSurfaceAttr true flags the start and every node visited.
 */
boolean checkOpenPolyline(boolean initSurfaceAttr){
    //開始点から交点をたどり、開始点に戻るか調べる
    IntersectRegionSort tmpIntersect = search_intersect;
    double startX = tmpIntersect.x;
    double startY = tmpIntersect.y;
    double x = 0, y = 0;
    search_intersectNext = search_intersect;
    search_goForth = true;
    if(initSurfaceAttr) search_intersect.flag = true;
    // Restricts searchAtIntersect to nodes of the start node's level.
    level1 = level2 = search_intersect.getLevel(absLevel);
    int count = 0;
    // With false, searchAtIntersect writes false only to nodes it picked, and it picks only
    // unflagged ones, so a dry run leaves every flag as it was.
    while(searchAtIntersect(initSurfaceAttr) != -1){
        if(equalPoints(startX, startY, search_intersectNext.x, search_intersectNext.y)){
            search_intersect = tmpIntersect;
            return true;
        }
        count ++;
    }
    // search_intersect is restored, but search_intersectNext, level1 and level2 keep the values
    // from the trace.
    search_intersect = tmpIntersect;
    return false;
}

/**
 * Reused result buffer for the rectangle search; cleared on each call.
 */
private Vector search_vector = new Vector(10, 10);
/**
 * Returns true when the loop starting at search_intersect encloses the start point of another
 * polyline or group in collection1, and false when any group whose regionInside is set is found
 * first.
 */
boolean doesIncludeOthers(){
    double x = 0, y = 0;
    lastStatus = NEW_POLYLINE;

    x = search_intersect.x;		//スタート点
    y = search_intersect.y;
    search_x = startX = x;
    search_y = startY = y;
    search_intersectLast = search_intersect;
    search_type = CHILD_POLYGON;
    search_goForth = true;
    search_currentFigure = null;
    search_figure = search_intersect.figure;
    search_intersectNext = IntersectRegionSort.getNextNode(search_intersect, true);
    int count = 0;
    // Walks the loop with findNext(false, false), so the walk ends with FAIL instead of starting a
    // new search, and grows rect1 to the bounding box of every step.
    while(findNext(false, false) != -1){
        //矩形取得
        if(ToolFigureType.isLine(getType())){
            // Line steps are boxed from the previous point to the new one; arc steps also use the
            // centre and radius, with type 2 passed as the sweep flag.
            ToolGeom2D.getFitRectangle(rect2, x, y, getX(), getY());
        }else if(ToolFigureType.isArc(getType())){
            ToolGeom2D.getFitRectangle(rect2, x, y, getX(), getY(), getXC(), getYC(), getRadius(),
                   getType() == 2);
        }
        x = getX();
        y = getY();

        // After the first step the start is moved to its end point, so the loop ends when the walk
        // reaches that point again.
        if(count == 0){
            startX = x;
            startY = y;
            rect1[0] = rect2[0];
            rect1[1] = rect2[1];
            rect1[2] = rect2[2];
            rect1[3] = rect2[3];
        }else{
            ToolGeom2D.getFitRectangleOr(rect1, rect1[0], rect1[1], rect1[2], rect1[3], rect2[0], rect2[1], rect2[2], rect2[3]);
        }
        if(equalPoints(startX, startY, x, y)){
            break;
        }
        count ++;
    }
    //rect1でサーチ
    search_vector.clear();
    // rect1 holds left, lower, right, upper in indexes 0 to 3, the order the bounds checks below
    // compare against.
    ToolGeomPolyline2D.search(search_vector, collection1, rect1[0], rect1[1], rect1[2], rect1[3]);
    for(int index = 0; index < search_vector.size(); index ++){
	ToolPolyline2D polyline = (ToolPolyline2D) search_vector.get(index);
	PolylineManager tmpManager = (PolylineManager) polyline.get(ToolAdditData.POLYLINE_MANAGER);
	// The own polyline and group members other than the group's first are skipped, so each group
	// is tested once.
	if(search_manager == tmpManager){
	    continue;
	}
	CrossPolylineGroup group = tmpManager.getGroup();
	if(group != null && group.getFirst() != polyline){
	    continue;
	}
	if(group != null && group.regionInside){
	    return false;
	}
	RectangleSupplier rs = (polyline instanceof RectangleSupplier) ? (RectangleSupplier)polyline : null;
	// Only polylines whose bounds lie inside rect1 can be enclosed; polylines that are not
	// RectangleSupplier are tested without this check.
	if(rs == null || (ToolGeom2D.compareDistance(rs.getLeft(), rect1[0]) >= 0 &&
			 ToolGeom2D.compareDistance(rs.getLower(), rect1[1]) >= 0 &&
			 ToolGeom2D.compareDistance(rs.getRight(), rect1[2]) <= 0 &&
			 ToolGeom2D.compareDistance(rs.getUpper(), rect1[3]) <= 0)){	//rect1の範囲内
	    // A group is tested at its stored point and a plain polyline at its first vertex; result 3
	    // means the loop winds around that point.
	    int result = determinatePoint(
			        (group != null) ? group.x : ((ToolFigure2D) polyline.firstElement()).getX1(),
					(group != null) ? group.y : ((ToolFigure2D) polyline.firstElement()).getY1());
	    if(result == 3){
		return true;	//包含されます。
	    }
	}
    }
    return false;
}
/**
 * Walks the loop starting at search_intersect and adds up the angle swept around (oriX, oriY). It
 * returns 3 for about one full turn, JOINT for about zero, PARENT_POLYGON when the point is on the
 * outline, and 0 otherwise.
 */
int determinatePoint(double oriX, double oriY){
    double x = 0, y = 0;

    double angles = 0;
    double nextAngle = 0;
    lastStatus = NEW_POLYLINE;

    x = search_intersect.x;		//スタート点
    y = search_intersect.y;
    search_x = startX = x;
    search_y = startY = y;
    search_intersectLast = search_intersect;
    search_type = CHILD_POLYGON;
    search_goForth = true;
    search_currentFigure = null;
    search_figure = search_intersect.figure;
    search_intersectNext = IntersectRegionSort.getNextNode(search_intersect, true);
    // The starting point is read before any step, and the one findNext call that follows is not
    // added to the sum.
    double nowX = getX();
    double nowY = getY();
    findNext(false, false);
    double nowAngle = Math.atan2(nowY - oriY, nowX - oriX);
    int count = 0;
    while(findNext(false, false) != -1){
        double tmp = getY() - oriY;
		double tmp2 = getX() - oriX;
		nextAngle = Math.atan2(tmp, tmp2);
		// Two steps ending at the same point return PARENT_POLYGON at once.
		if(equalPoints(nowX, nowY, getX(), getY())){	//直前の点と同じ点
		    return PARENT_POLYGON;
		}
		if(getType() == 1){
			//直線。角度の差を-π～πに補正
			double tmp3 = nextAngle - nowAngle;
			// Normalises the difference into -π..π: angles 3.0 then -3.0 give -6.0, which becomes
			// about 0.283.
			if(tmp3 < -Math.PI) tmp3 += Math.PI * 2.0;
			else if(tmp3 > Math.PI) tmp3 = tmp3 - Math.PI * 2.0;
			// A step that turns by π passes straight through the point, so the point lies on that
			// segment.
			if(Math.abs(Math.abs(tmp3) - Math.PI) <= 1e-8) return PARENT_POLYGON;	//点が線分上にある
			else angles += tmp3;
		}else if(getType() == 2 || getType() == 3){
			// Inside the circle an arc sweeps around the point, so type 2 sweeps are forced
			// negative and type 3 sweeps positive by adding or subtracting 2π; outside, the arc is
			// handled like a line.
			if(ToolGeom2D.getDistance(getXC(), getYC(), oriX, oriY) < getRadius()){
				if(getType() == 2 && nowAngle < nextAngle)
				    angles += nextAngle - nowAngle - Math.PI * 2.0;
				else if(getType() == 3 && nowAngle > nextAngle)
				    angles += Math.PI * 2.0 - nowAngle + nextAngle;
				else
				    angles += nextAngle - nowAngle;
			}else{
				double tmp3 = nextAngle - nowAngle;
				if(tmp3 < -Math.PI) tmp3 += Math.PI * 2.0;
				else if(tmp3 > Math.PI) tmp3 = tmp3 - Math.PI * 2.0;
				angles += tmp3;
			}
		}else{
			// Any other figure type stops the count with 0.
			return 0;	//線種不明
		}

	    if(equalPoints(startX, startY, getX(), getY())) break;	//スタート点に戻った

            nowAngle = nextAngle;
        nowX = getX();
        nowY = getY();
        count ++;
    }
    // 1.8π leaves room for rounding: a unit square walked counterclockwise around an inner point
    // adds four steps of π/2, giving 2π.
    if(Math.abs(angles) > Math.PI * 1.8) return 3;
    // A point outside the loop gives a total near 0, e.g. steps of +0.3 and -0.3.
    if(Math.abs(angles) <= 1e-2) return JOINT;
    return 0;
}


/**
 * Chooses how the walk leaves the intersection search_intersectNext, trying unflagged,
 * level-passing nodes in order: own polyline forward, own polyline backward, then each crossing
 * polyline forward before backward. It returns FIGURE with search_figure, direction and next and
 * last nodes set, or FAIL.
 */
int searchAtIntersect(boolean flag){
	IntersectRegionSort tmp = search_intersectNext.samePointsRoot;
	ToolPolyline2DCollection collectionTmp = tmp.figure.getParent().getParent();
	search_currentFigure = null;

	// Reaching the start point again sets tmp to null, which skips every candidate and ends the
	// walk with FAIL.
	if(equalPoints(startX, startY, tmp.x, tmp.y)){
		//開始点に戻ったので探索しない
		tmp = null;
	}else{
		// Forward on the same polyline: the walk continues along the node's figure toward the node
		// after it.
		if(!tmp.flag && (getSurface || tmp.getSurfaceCount() == 0) && tmp != search_intersectLast &&
		   (collectionTmp == collection1 &&
		    judgeLevel(tmp.getLevel(absLevel), level1, sign1) ||
		    collectionTmp == collection2 &&
			judgeLevel(tmp.getLevel(absLevel), level2, sign2))){ //開始位置と同じ平面が見つかった
			search_goForth = true;
			lastStatus = FIGURE;
			search_figure = tmp.figure;
			search_intersectLast = tmp;
			if(collectionTmp == collection1 || markSecondCollection) search_intersectLast.flag = flag;
			search_intersectNext = IntersectRegionSort.getNextNode(search_intersectLast, true);
			return FIGURE;
		}
		// Backward on the same polyline: the target becomes the previous node, and the figure
		// steps back one when the position is at its start, wrapping to the last figure.
		IntersectRegionSort prev = IntersectRegionSort.getPrevNode(tmp, true);
		if(!prev.flag && (getSurface || prev.getSurfaceCount() == 0) && prev != search_intersectLast &&
		   (collectionTmp == collection1 &&
		    judgeLevel(prev.getLevel(absLevel), level1, sign1) ||
		    collectionTmp == collection2 &&
			judgeLevel(prev.getLevel(absLevel), level2, sign2))){ //開始位置と同じ平面が見つかった
			search_goForth = false;
			lastStatus = FIGURE;
			search_figure = tmp.figure;
			if(equalPoints(search_x, search_y, search_figure.getX1(), search_figure.getY1())){
				search_figure = search_figure.getPrev() == null ? (ToolFigure2D) search_figure.getParent().lastElement() : (ToolFigure2D)search_figure.getPrev();
			}
			search_intersectLast = tmp;
			search_intersectNext = prev;
			if(collectionTmp == collection1 || markSecondCollection) search_intersectNext.flag = flag;
			return FIGURE;
		}
	}

	// Each node at this point has a pair on the crossing polyline; that pair's root node is tried
	// forward and its previous node backward.
	for(; tmp != null; tmp = tmp.samePointsNext){
		IntersectRegionSort pairRoot = tmp.pair.samePointsRoot;
		ToolPolyline2DCollection prevCollection = pairRoot.figure.getParent().getParent();
		if(!pairRoot.flag && (getSurface || pairRoot.getSurfaceCount() == 0) &&
		   pairRoot != search_intersectLast && pairRoot != search_intersectNext &&
		   (prevCollection == collection1 &&
		    judgeLevel(pairRoot.getLevel(absLevel), level1, sign1) ||
		    prevCollection == collection2 &&
			judgeLevel(pairRoot.getLevel(absLevel), level2, sign2))){ //開始位置と同じ平面が見つかった
			search_goForth = true;
			lastStatus = FIGURE;
			search_figure = pairRoot.figure;
			// Going forward from a figure's end point moves on to the next figure, wrapping to the
			// first element.
			if(equalPoints(search_x, search_y, search_figure.getX2(), search_figure.getY2())){
				search_figure = ToolGeomFigure2D.getNext(search_figure) == null ? (ToolFigure2D) search_figure.getParent().firstElement() : ToolGeomFigure2D.getNext(search_figure);
			}
			search_intersectLast = pairRoot;
			search_intersectNext = IntersectRegionSort.getNextNode(search_intersectLast, true);
			if(prevCollection == collection1 || markSecondCollection) search_intersectLast.flag = flag;
			return FIGURE;
		}
		IntersectRegionSort prev = IntersectRegionSort.getPrevNode(pairRoot, true);
		if(!prev.flag && (getSurface || prev.getSurfaceCount() == 0) && prev != search_intersectLast && prev != search_intersectNext &&
		   (prevCollection == collection1 &&
		    judgeLevel(prev.getLevel(absLevel), level1, sign1) ||
		    prevCollection == collection2 &&
			judgeLevel(prev.getLevel(absLevel), level2, sign2))){ //開始位置と同じ平面が見つかった
			search_goForth = false;
			lastStatus = FIGURE;
			search_figure = pairRoot.figure;
			if(equalPoints(search_x, search_y, search_figure.getX1(), search_figure.getY1())){
				search_figure = search_figure.getPrev() == null ? (ToolFigure2D) search_figure.getParent().lastElement() : (ToolFigure2D)search_figure.getPrev();
			}
			search_intersectLast = pairRoot;
			search_intersectNext = prev;
			if(prevCollection == collection1 || markSecondCollection) search_intersectNext.flag = flag;
			return FIGURE;
		}
	}
	// No candidate passed, so the walk and the loop it was tracing end here.
	search_figure = null;
	search_intersectNext = null;
	search_intersectLast = null;
	lastStatus = FAIL;
	return FAIL;
}

/**
 * Position reported by the last step, read by getX and getY.
 */
private double search_x, search_y;		//見つけた位置
/**
 * Centre of the last arc step; only updated for types 2 and 3, together with search_radius.
 */
private double search_xc, search_yc;	//円弧の中心
private int search_type;
private int search_polygonAttr;
/**
 * Number of collection passes left: 1 or 2 after set, decremented at the end of each collection.
 */
private int search_fase;
private boolean markSecondCollection = true;
private boolean getSurface = false;
/**
 * Bounding-box buffers for doesIncludeOthers: rect2 holds one step and rect1 their union, both as
 * left, lower, right, upper.
 */
private double[] rect1 = new double[4], rect2 = new double[4];
/**
 * Next figure to walk; null after a failed walk or at the end of an independent plane.
 */
private ToolFigure2D search_figure = null;
/**
 * Figure whose end was just reported; null when the last step ended at an intersection.
 */
private ToolFigure2D search_currentFigure = null;
/**
 * Intersection the walk is heading for next; search_intersectLast is the one it last left.
 */
private IntersectRegionSort search_intersectNext = null;
private IntersectRegionSort search_intersectLast = null;
/**
 * True when figures are walked from their start to their end point.
 */
private boolean search_goForth = true;
private boolean search_independentPlane = false;	//独立平面を処理中ならtrue
private CrossPolylineGroup search_group = null;	//現在処理中のポリライングループ
private ToolPolyline2DCollection search_collection = null;
/**
 * Index of the current polyline in search_collection; -1 before the first.
 */
private int search_polyline = 0;
/**
 * Manager of the current polyline, giving its intersections one by one.
 */
private PolylineManager search_manager = null;
/**
 * Node currently examined by search, and the start node used by the OVERLAP_TOP checks.
 */
private IntersectRegionSort search_intersect = null;
private ToolPolyline2DCollection collection1, collection2;
/**
 * Levels compared in judgeLevel; under OVERLAP_TOP search and checkOpenPolyline overwrite both
 * with the level of the node being traced.
 */
private short level1, level2;
private int sign1 = EQUAL, sign2 = EQUAL;
/**
 * Last status returned; INIT and FAIL make findNext start a search.
 */
private int lastStatus = 0;
/**
 * Start point of the region being walked; searchAtIntersect stops when it comes back here.
 */
private double startX, startY;	//現在の領域の開始点
private double search_radius;
/**
 * Passed as the argument of every getLevel call; it starts false.
 */
private boolean absLevel = false;
}
