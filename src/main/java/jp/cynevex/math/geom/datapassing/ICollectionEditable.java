package jp.cynevex.math.geom.datapassing;

/**
 * <p>正規化IPolylineコレクションインターフェース。
 */
public interface ICollectionEditable {

  /** コレクション内にポリラインを追加(addAll)*/
  boolean addAll(IPolyline2DCollection p_polylineCollection);

  /** コレクション内にポリラインを追加(add)*/
  IPolyline2D add(IPolyline2D p_polyline);

  /** コレクションから指定のIPolyline2Dを削除する。*/
  boolean remove(IPolyline2D p_polyline);

  /** コレクション内にポリラインを追加*/
  IPolyline2D add();

  /** コレクションの全要素を削除 */
  void clear();
}
