package jp.cynevex.math.geom.logicaloperation;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;

/**
 * ポリラインの階層構造を管理するクラスです。
 * 閉ポリライン内外の包含関係を管理するために使用します。
 */
public class HierarchyStructure implements ToolAdditData {

	/**
	 * 一配列内の最大要素数
	 */
	public final static int ELEMENTS = 10;

	/**
	 * 親
	 */
	private HierarchyStructure parent;

	/**
	 * データ
	 */
	private Object data;

	/**
	 * 部下
	 */
	private Object[] children;
	 
	/**
	 * 部下
	 */
	private Object[] last;
	 
	/**
	 * 部下数
	 */
	private int count;
	
	/**
	 * 最終配列の要素数
	 */
	private int countLast;
	
	/**
	 * 階層数
	 */
	private int level;

	/**
	 * コンストラクタ
	 */
	public HierarchyStructure(Object data) {
		// セット
		this.data = data;

		// init
		clear();
	}

	/**
	 * 初期化
	 */
	public void clear() {
		// 初期化
		parent = null;
		last = null;
		children = null;
		countLast = count = 0;
		level = 0;
	}

	/**
	 * 追加します。
	 * @param h 部下となる階層クラス
	 */
	public void addChild(HierarchyStructure h) {
		// new element
		if(children == null) {
			// Each block holds ELEMENTS children, and its extra last slot links to the next block;
			// for example 25 children use three blocks.
			children = last = new Object[ELEMENTS + 1];
			countLast = 0;
		}
		else if (countLast >= ELEMENTS) {
			// 末尾の要素に次の配列を連結
			last[ELEMENTS] = new Object[ELEMENTS + 1];
			last = (Object[])last[ELEMENTS];
			countLast = 0;
		}
		// 登録
		last[countLast++] = h;
		++count;

		// 初期化
		h.parent = this;

		// レベルの調整
		h.adjustLevel();
	}

	/**
	 * コンテイン
	 */
	public boolean contain(HierarchyStructure h) {
		// var
		int ii, jj;
		Object[] cld = children;

		// do
		for(ii = 0; ii < count;) {
			// ii counts children overall and jj the position in the current block; the block link
			// is followed after every ten.
			for(jj = 0; jj < ELEMENTS && ii < count; ++jj, ++ii) {
				if (cld[jj] == h) return true;
			}
			cld = (Object[])cld[ELEMENTS];
		}
		return false;
	}

	/**
	 * 保有データを取得します。
	 * @return 保有データを返却します。
	 */
	public Object get() {
		return data;
	}

	/**
	 * 親階層を取得します。
	 * @return 親階層を返却します。
	 */
	public HierarchyStructure getParent() {
		return parent;
	}

	/**
	 * 下位階層を取得します。
	 * @return 下位階層を返却します。
	 */
	public HierarchyStructure getChild(int index) {
		// var
		int ii;
		Object[] cld = children;

		// do
		for(ii = 0; ii + ELEMENTS <= index; ii += ELEMENTS) {
			cld = (Object[])cld[ELEMENTS];
		}
		// The block is found by moving one link per ten children; for example index 23 is slot 3
		// of the third block.
		return (HierarchyStructure)cld[index - ii];
	}

	/**
	 * 階層数を取得します。
	 * @return 自身のレベル数を返却します。
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * 直下の要素数を取得します。
	 * @return 要素数を返却します。
	 */
	public int size() {
		return count;
	}

	/**
	 * 親の階層数に合わせて自身と下位階層の階層数を調整します。
	 */
	private void adjustLevel() {
		// A subtree whose level is already right is not walked again.
		if(parent.level + 1 == level) return;
		level = parent.level + 1;
		// var
		int ii, jj;
		Object[] cld = children;

		// do
		for(ii = 0; ii < count;) {
			for(jj = 0; jj < ELEMENTS && ii < count; ++jj, ++ii) {
				((HierarchyStructure)cld[jj]).adjustLevel();
			}
			cld = (Object[])cld[ELEMENTS];
		}
	}

	//
	//
	// ToolAdditData
	//
	//

	/**
	 * 本クラスをポリラインの追加データとして認識させるためのキーを取得します。	
	 * @return キーを返却します。
	 */
	public int getKey() {
		// 4098 must match the key read in get(ToolPolyline2D) below.
		return 4098;
	}

	/**
	 * ポリライン2Dから取得します。
	 * @param p ポリラインです。
	 * @return 階層クラスを返却します。
	 */
	public static HierarchyStructure get(ToolPolyline2D p) {
		return (HierarchyStructure)p.get(4098);
	}
}
