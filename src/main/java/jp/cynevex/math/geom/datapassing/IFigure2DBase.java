package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DPathFigureLine;

/**
 * ポリライン構成要素で線もしくは線とみなせるもの（円弧含む）の座標を所持するもの。
 */
public interface IFigure2DBase extends K2DPathFigureLine {
}
