package jp.cynevex.math.geom.logicaloperation.crossway;

/**
 * 二本の線分の重なりを調べるユーティリティ<br>
 */
public class ToolSuperposition2D {
	/**
	 * 重なっていない
	 */
	public static final int NO_OVERLAP = 0;
	/**
	 * あとの線は大きいか同じで重なっている
	 */
	public static final int FORE_OVERLAP = 1;
	/**
	 * 前の線は大きいか同じで重なっている
	 */
	public static final int AFTER_OVERLAP = 2;
	
	/**
	 * 重なりが片方だけでなく、双方あっている状態
	 */
	public static final int BOTH_OVERLAP = 3;
	
	/**
	 * 二つの線の重なりを判定する<br>
	 * 現在は常に NO_OVERLAP を返す<br>
	 * @param px				点のx座標
	 * @param py				点のy座標
	 * @param l1x1				第一線の始点x座標
	 * @param l1y1				第一線の始点y座標
	 * @param l1x2				第一線の終点x座標
	 * @param l1y2				第一線の終点y座標
	 * @param l2x1				第二線の始点x座標
	 * @param l2y1				第二線の始点y座標
	 * @param l2x2				第二線の終点x座標
	 * @param l2y2				第二線の終点y座標
	 * @param tolerance			許容誤差
	 * @return 重なりの状態
	 */
	public int checkOverlap(double px, double py, double l1x1, double l1y1, double l1x2, double l1y2
			, double l2x1, double l2y1, double l2x2, double l2y2, double tolerance)
	{
		// No overlap is ever detected; every argument, including the tolerance, is ignored.
		return NO_OVERLAP;
	}
	
}
