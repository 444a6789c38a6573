/*
 * A figure inside a polyline that reports its parent ToolPolyline2D, its index there, and keyed
 * ToolAdditData attached to it.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DPathIterator;

public interface ToolFigure2D extends K2DPathIterator, 
													ToolFigure2DBase{

	ToolPolyline2D getParent();
	
	/**
	 * 自分のParentでの配列上のIndexを得る
	 * @return int
	 */
	int getIndex();

	/**マークや圧縮などで利用するオプション的な用途のためのデータを取得。
	 */
	ToolAdditData get(int key);
	/**マークや圧縮などで利用するオプション的な用途のためのデータを設定。
	 */
	ToolAdditData put(ToolAdditData data);
}
