/*
 * Trims lines that sit too close to either side of a scan line, then hands the rest of the work to
 * the base LineRemover. execute first reads the scan line's boundary values from the two figures.
 * It merges the hole lines, region lines and list9 into one sorted list of coordinates. It
 * measures the gap from each boundary to the nearest sorted coordinate and calls cutLine on that
 * coordinate when the gap is below the constant offset. Finally it delegates to the inherited
 * execute with the original arguments.
 */
package jp.cynevex.math.applications.regionslt.lineremover;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.ScanLineStatus;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.searches.binarysort.BinarySort;

public class LineRemoverWithConstantOffset extends LineRemover{
	/**
	 * This is the minimum gap kept between a scan-line boundary and the nearest sorted coordinate.
	 * It is set only by the constructor.
	 */
	private double offsetDistance = 0.0d;
	public LineRemoverWithConstantOffset(
			double offsetDistance){
		this.offsetDistance = offsetDistance;
	}
	
	@Override
	public boolean execute(
			ToolPolylineCollection lines, // 領域ライン
			ToolPolylineCollection list9, // 領域ライン
			ToolPolylineCollection tools, // 領域内穴あきライン
			ToolPolyline2DCollection lines2D, // ボロノイ図線分群
			Vector voronoi, // ボロノイ点群
			
			ToolFigure2D figure, // 処理対象の直線(左辺線)
			ToolFigure2D figure2, // 処理対象の直線(右辺線)
			double pixelMax,
			double scanLine,
			double scanLineWidth,
			double aData,
			double aPoint,
			double pixelMin,
			double boundingBoxMinX, // Region(Min X)
			double boundingBoxMinY, // Region(Min Y)
			double boundingBoxMaxX, // Region(Max X)
			double boundingBoxMaxY, // Region(Max Y)
			boolean isBottom,
			boolean isTop)
					throws AlgebraException{

		Vector nodes = new Vector(10, 10);
		int drawIndex = 0;
		int returnFlag = 0;
		ScanLineStatus s_sts = new ScanLineStatus();
		// Fills s_sts with the boundary values v1 and v2, value, and the bSkewMin/bSkewMax flags.
		// The gap checks below read only these fields.
		s_sts.getScanLineStatus(figure, figure2, 
				boundingBoxMinX, boundingBoxMinY, 
				boundingBoxMaxX, boundingBoxMaxY, 
				isBottom, isTop);
		
		boolean existsCrossPoint = false;
		if(comp(s_sts.v2 - s_sts.v1, pixelMax * 2.0d + scanLineWidth) >= 0){
			existsCrossPoint = true;
		}
		
		// 結果ソートクラス
		BinarySort sort = new BinarySort(new Comp());
		// 0. 並び替えの準備
		
		// 領域内穴あきラインのソート
		createSort(sort,
				tools,
				boundingBoxMinX, boundingBoxMinY, 
				boundingBoxMaxX, boundingBoxMaxY, 
				isBottom, isTop, true);

		// 領域ラインのソート
		createSort(sort,
				lines,
				boundingBoxMinX, boundingBoxMinY, 
				boundingBoxMaxX, boundingBoxMaxY, 
				isBottom, isTop, true);

		// 領域ラインのソート
		createSort(sort,
				list9,
				boundingBoxMinX, boundingBoxMinY, 
				boundingBoxMaxX, boundingBoxMaxY, 
				isBottom, isTop, true);
	
		// All three collections feed the same BinarySort, so nodes holds their entries in one
		// combined order before changeSort is applied.
		sort.getAllNode(nodes);
		
		changeSort(nodes);
		
		// 先頭・2番目・末尾の座標を取得する
		Coordinate first9 = null;
		Coordinate next9 = null;
		Coordinate coord = null;
		Coordinate cPrev = null;
		
		for(int i = 0; i < nodes.size(); i++){
			coord = (Coordinate)nodes.get(i);
			if(first9 == null){
				first9 = coord;
			}else if(next9 == null){
				next9 = coord;
			}
			Coordinate pre9 = cPrev;
			cPrev = coord;
		}
		
		// After the next loop, v9_1 and v9_2 are the first two entries and v9_1_p and v9_2_p are
		// the last two. With a single entry, v9_1 and v9_2_p are the same entry and v9_1_p stays
		// null.
		Coordinate v9_1 = null;
		Coordinate v9_2 = null;
		Coordinate v9_1_p = null;
		Coordinate v9_2_p = null;
		
		boolean b1 = false;
		boolean b2 = false;
		boolean b1p = false;
		boolean b2p = false;
		
		double d0 = -1.0d;
		double d1 = -1.0d;
		double d2 = -1.0d;
		double d3 = -1.0d;
		
		// 先頭・2番目・末尾の1つ前・末尾の座標を取得する
		for(int i = 0; i < nodes.size(); i++){
			coord = (Coordinate)nodes.get(i);
			if(v9_1 == null){
				v9_1 = coord;
			}else if(v9_2 == null){
				v9_2 = coord;
			}
			v9_1_p = v9_2_p;
			v9_2_p = coord;
		}
		// 斜線（X・Yともに変化する線分）かどうか
		if(v9_1 != null){
			// A segment counts as slanted only when both its X ends and its Y ends differ by
			// ToolGeom2D.compare. Horizontal and vertical segments give false.
			b1 = (ToolGeom2D.compare(v9_1.original.getX1(), v9_1.original.getX2()) != 0 && ToolGeom2D.compare(v9_1.original.getY1(), v9_1.original.getY2()) != 0);
		}
		if(v9_2 != null){
			b2 = (ToolGeom2D.compare(v9_2.original.getX1(), v9_2.original.getX2()) != 0 && ToolGeom2D.compare(v9_2.original.getY1(), v9_2.original.getY2()) != 0);
		}
		if(v9_1_p != null){
			b1p = (ToolGeom2D.compare(v9_1_p.original.getX1(), v9_1_p.original.getX2()) != 0 && ToolGeom2D.compare(v9_1_p.original.getY1(), v9_1_p.original.getY2()) != 0);
		}
		if(v9_2_p != null){
			b2p = (ToolGeom2D.compare(v9_2_p.original.getX1(), v9_2_p.original.getX2()) != 0 && ToolGeom2D.compare(v9_2_p.original.getY1(), v9_2_p.original.getY2()) != 0);
		}
		
		if(v9_1 != null){
			d0 = v9_1.value - s_sts.v1;
		}
		// d0 is the gap from v1 to the first value, and the last computed d is the gap from the
		// final value to v2; unused d values stay at -1. For example, values 3, 5, 8 with v1=1 and
		// v2=9 give d0=2, d1=2, d2=3 and d3=1.
		switch(nodes.size()){
		case 0:
			break;
		case 1:
			d1 = s_sts.v2 - v9_1.value;
			break;
		case 2:
			d1 = v9_2.value - v9_1.value;
			d2 = s_sts.v2 - v9_2.value;
			break;
		default:
			d0 = v9_1.value - s_sts.v1;
			d1 = v9_2.value - v9_1.value;
			d2 = v9_2_p.value - v9_1_p.value;
			d3 = s_sts.v2 - v9_2_p.value;
			break;
		}
		// The first coordinate's line is trimmed only when the start side is not skewed and that
		// line is not slanted. With an offset of 2.5, the example's d0=2 triggers the cut.
		if(!s_sts.bSkewMin){
			if(!b1){
				if(nodes.size() > 0){
					if(comp(d0, offsetDistance) < 0){ // 幅判定
						cutLine(v9_1, s_sts.value, aPoint, pixelMin, isBottom, isTop);
					}
				}
			}
		}
		// The end-side check uses the gap to v2 for whichever entry is last, and b2p comes from
		// that same entry. With one entry, both blocks test the same coordinate. In the example,
		// d3=1 cuts the entry at 8.
		if(!s_sts.bSkewMax && !b2p){
			if(nodes.size() == 1 && comp(d1, offsetDistance) < 0){
				cutLine(v9_1, s_sts.value, aPoint, pixelMin, isBottom, isTop);
			}else if(nodes.size() == 2 && comp(d2, offsetDistance) < 0){
				cutLine(v9_2, s_sts.value, aPoint, pixelMin, isBottom, isTop);
			}else if(nodes.size() > 2 && comp(d3, offsetDistance) < 0){
				cutLine(v9_2_p, s_sts.value, aPoint, pixelMin, isBottom, isTop);
			}
		}
		
		// The base processing runs after the trims with the arguments unchanged, and its result
		// becomes this method's result.
		return super.execute(lines, list9, tools, lines2D, voronoi, figure, figure2, 
				pixelMax, scanLine, scanLineWidth, aData, aPoint, 
				pixelMin, 
				boundingBoxMinX, boundingBoxMinY, 
				boundingBoxMaxX, boundingBoxMaxY, 
				isBottom, isTop);
	}
}
