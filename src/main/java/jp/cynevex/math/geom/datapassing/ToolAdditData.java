package jp.cynevex.math.geom.datapassing;

/**
 * 作図データに付加するためのクラスを内包するインターフェース。
 * このインターフェースを実装したクラスを ToolFigure2D や ToolPolyline2D に
 * 適宜追加できる仕組みがある。
 */
public interface ToolAdditData {

	/** キーの始まりを表す値。
	 * このクラスを実装するクラスの独自キーは、この値以上でなければならない。*/
	int TEMPORARY_KEY_BASE = 0;
	
	/** CPolyline2DManager の Key */
	int POLYLINE_MANAGER = 4096;
	/**
	 * Built-in keys start at 4096, well above TEMPORARY_KEY_BASE, so they stay apart from
	 * implementers' own keys.
	 */
	int ORIGINAL_FIGURES_ARRAY	= 4097;
	int HIEARACHY_STRUCTURE	= 4098;

	int getKey();
}
