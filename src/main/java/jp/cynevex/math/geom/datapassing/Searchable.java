package jp.cynevex.math.geom.datapassing;

import java.util.Vector;

import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * 2次元図形の幾何的な探索を行う、探索空間を管理するためのインターフェース。
 */
public interface Searchable {

	/**
	 * 木構造を構築する。
	 * @param builder 木構造を構築する RegionTreeBuilder
	 */
	void makeTree(RegionTreeBuilder builder);
	/**
	 * 矩形に重なる図形を探索する。
	 * @param out 見つかった子のインスタンスへの参照を、この経由で返す。
	 * @param minX 対象矩形最小値X
	 * @param minY 対象矩形最小値Y
	 * @param maxX 対象矩形最大値X
	 * @param maxY 対象矩形最大値Y
	 * @return int 見つかった数。
	 */
	int search(Vector out, double minX, double minY, double maxX, double maxY);
}
