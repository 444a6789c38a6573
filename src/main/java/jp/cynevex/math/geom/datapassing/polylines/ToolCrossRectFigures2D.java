package jp.cynevex.math.geom.datapassing.polylines;

import jp.cynevex.math.geom.datapassing.ToolFigure2D;

/**
 * 線分同士の組合せを処理するための整理用インターフェースです。
 *
 */
public interface ToolCrossRectFigures2D {

	/**
	 * 線分、ポリライン同士の領域が接しているかを判定します。
	 * 整理用関数を使用して2セグメント領域の交差を漏れ無く判定するための関数です。
	 * @param fig1 整理対象となる線分
	 * @param fig2 整理対象となる線分
	 * @return 処理を中断する場合、falseを返却します。
	 */
	public abstract boolean crossRect(ToolFigure2D fig1, ToolFigure2D fig2);

}
