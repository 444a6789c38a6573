/*
 * Describes a two-dimensional line by its start point and its end point.
 */
package jp.cynevex.math.geom.datapassing;

/**
 * 2Dの線を定義するインターフェース。
 */
public interface ILine2D {
  public IPoint2D getStartPoint();
  public IPoint2D getEndPoint();
}
