/*
 * A polyline of figures held as a KCollection. It has a parent collection, an index in that
 * collection, a region byte, a first point and keyed ToolAdditData attachments.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.util.KCollection;

/**
 * 同じ向きのつながっているライン。
 */
public interface ToolPolyline2D extends KCollection{

	/** 領域を表す値。 */
	public static final byte REGION_INIT = 0;
	/**
	 * REGION_RIGHT through REGION_OUTSIDE are 1 to 4. REGION_INIT, 0, is what
	 * ToolGeomFigure2D.getSideOfPoint returns for figures that are not lines.
	 */
	public static final byte REGION_RIGHT = 1;
	public static final byte REGION_LEFT = 2;
	public static final byte REGION_INSIDE = 3;
	public static final byte REGION_OUTSIDE = 4;

	ToolPolyline2DCollection getParent();

	/**
	 * 自分が含む要素の数
	 */
	int size();
	
	/**
	 * 自分のParentでの配列上のIndexを得る
	 * @return int
	 */
	int getIndex();
	
	byte getRegion();

	double getFirstX();
	double getFirstY();
	
	/**
	 * マークや圧縮などで利用するオプション的な用途のためのデータを取得。
	 */
	ToolAdditData get(int key);
	/**マークや圧縮などで利用するオプション的な用途のためのデータを設定。
	 */
	ToolAdditData put(ToolAdditData data);
	
}
