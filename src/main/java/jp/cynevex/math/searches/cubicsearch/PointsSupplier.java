package jp.cynevex.math.searches.cubicsearch;

/**
 * PointsSupplier
 * 
 * 点を供給するインタフェース。
 * 供給元は次の２種類を想定。
 * 　・真っ直ぐな配列
 * 　・Linked List構文
 * ポイントが全て（Linked Listの場合は全てのノードが）nullになったとき
 * 処理が終了する
 *
 */
public interface PointsSupplier {
	/**
	 * 最初の点を供給
	 * 
	 * @return first point
	 */
	public APoint getFirst();

	/**
	 * 次の点を供給、終了時はnull
	 */
	public APoint getNext();
}
