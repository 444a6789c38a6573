/*
 * Defines how tree values are ordered against another value or a number, and whether equal values
 * are rejected on insert.
 */
package jp.cynevex.math.searches;

public interface NodeComparator<T> {

	// ノード比較関数 
	public int compare(T me, T target);	// meがtargetより大きければ正の値、等しければ0、小さければ負の値
	public int compare(T me, double target);	// meがtargetより大きければ正の値、等しければ0、小さければ負の値
	
	// 同一値の扱い定義　trueを返すと同一値のノードは追加しない
	public boolean addSameValue(T me, T add);

}
