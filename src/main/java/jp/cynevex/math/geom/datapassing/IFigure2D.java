package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DPathIterator;

/**
 * ポリラインを構成する図形要素のインターフェース。
 * @see {@link IPolyline2D}
 */
public interface IFigure2D extends IFigure2DBase, K2DPathIterator {
  /** 親IPolyline。*/
  public IPolyline2D getParent();

  /** その順番を返す*/
  int getIndex();

  /**
   * 付加的データを持つ為に利用する
   */
  abstract public IAdditData get(int key);


  /**
   * 付加的データを持つ為に利用する
   * 戻り値は既存のデータがあった場合にそれを返す。
   */
  abstract public IAdditData put(IAdditData value);

}
