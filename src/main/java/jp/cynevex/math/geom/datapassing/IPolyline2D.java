/*
 * Models a polyline as a collection of figures that knows its parent collection, its own position,
 * and a region byte taken from the constants below. It also stores extra data by key. Each figure
 * reports its polyline as its parent, so code can move from a figure up to its polyline and from
 * there to the collection.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.util.KCollection;

/**
 * <P>ポリラインを表現。
 * 各要素でデータを管理する。
 */
public interface IPolyline2D extends KCollection<IFigure2D> {

  /** REGIONの内容開始時状態 */
  final static byte REGION_INIT = 0x00;
  /** REGIONは右側*/
  final static byte REGION_RIGHT = 0x01;
  /** REGIONは左側*/
  final static byte REGION_LEFT = 0x02;
  /** REGIONは内側*/
  final static byte REGION_INSIDE = 0x03;
  /** REGIONは外側*/
  final static byte REGION_OUTSIDE = 0x04;


  /** 親ポリラインコレクション。*/
  IPolyline2DCollection getParent();
  
  /** ポリラインの要素数*/
  int size();

  /** その順番を返す*/
  int getIndex();

  /** Regionの状態を返す。*/
  byte getRegion();

  /** 付加的データを持つ為に利用する。*/
  abstract public IAdditData get(int key);

  /**
   * 付加的データを持つ為に利用する。*/
  abstract public IAdditData put(IAdditData value);

  ////////////////////////////////////////////////////////////////////////////////////////
  public double getFirstX();

  /**
   * Read together with getFirstX to get one coordinate pair.
   */
  public double getFirstY();
}
