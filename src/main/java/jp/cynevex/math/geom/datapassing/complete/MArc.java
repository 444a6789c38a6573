package jp.cynevex.math.geom.datapassing.complete;

import java.io.Serializable;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;

/**
 * MArc
 */
public class MArc extends ToolFigure implements ToolFigure2DArc, Serializable
{
  /**
   * Double.MAX_VALUE marks a center coordinate as not yet set; adjustArc does nothing until both
   * are set.
   */
  private double xc; //中心のX座標
  private double yc = Double.MAX_VALUE; //中心のY座標
  private double radius;        //半径

  public MArc(ToolPolyline2D parent, int index)
  {
    super(parent, index);
    xc = Double.MAX_VALUE;
    // A negative radius marks the radius as not yet set.
    radius = -1;
  }

  public double getCX()
  {
    return xc;
  }

  public double getCY()
  {
    return yc;
  }

  public double getRadius()
  {
    return radius;
  }

  public boolean isCw()
  {
    // Type 2 is a clockwise arc and type 3 a counterclockwise one; the shared type field is set by
    // ToolPolyline.add or setCw.
    return type == 2;
  }

  public void setCX(double x)
  {
    parent.setChangedFlag();
    xc = x;
  }

  public void setCY(double y)
  {
    parent.setChangedFlag();
    yc = y;
  }

  public void setCw(boolean cw)
  {
    parent.setChangedFlag();
    type = cw ? (byte) 2 :
        (byte) 3;
  }

  public void setRadius(double r)
  {
    parent.setChangedFlag();
    radius = r;
    adjustArc();
  }

  /**
   * 円弧の判定
   *
   * @return 座標が設定済みならtrue
   */
  private boolean adjustArc()
  {
    //-------- 値の判定 ----------//
    if (xc == Double.MAX_VALUE || yc == Double.MAX_VALUE)
      return false;
    // The start point comes from the previous figure or the polyline's first point, so it can
    // still be unset even when this arc's end point is set.
    if ( (getX1() == Double.MAX_VALUE) || getY1() == Double.MAX_VALUE)
      return false;
    if (x == Double.MAX_VALUE || y == Double.MAX_VALUE)
      return false;
    //-------- 判定 ----------//
    double d1 = ToolGeom2D.getDistance(getX1(), getY1(), xc, yc);
    // If both endpoints lie at one distance from the center, the radius is reconciled with that
    // distance; otherwise the center is moved, on its side of the chord, to where both endpoints
    // lie at the radius.
    double d2 = ToolGeom2D.getDistance(getX2(), getY2(), xc, yc);
    if (ToolGeom2D.compareDistance(d1, d2) != 0) {

      double xm, ym; //二点の中点
      double dX, dY; //二点間のX,Y増分
      double length; //二点の長さ
      double xd, yd; //中点から中心点へのベクトル

      //-------- 二点の中点 ----------//
      xm = (getX1() + getX2()) / 2;
      ym = (getY1() + getY2()) / 2;
      //-------- 二点間のX,Y増分 ----------//
      dX = getX2() - getX1();
      dY = getY2() - getY1();
      //-------- 距離 ----------//
      length = ToolGeom2D.getDistance(getX1(), getY1(), getX2(), getY2());
      //-------- 二点間のベクトルを半径の大きさに変更 ----------//
      dX *= radius / length;
      dY *= radius / length;

      //--------  中点から中心点へのベクトルを求める ----------//
      byte bSide = ToolGeom2D.getSideOfPointWithLine(xc, yc,
                                                     getX1(), getY1(),
                                                     getX2(), getY2());
      // Turns the scaled chord by 90 degrees toward the side of the chord the current center lies
      // on.
      xd = (bSide == 1 ? dY : -dY);
      yd = (bSide == 1 ? -dX : dX);
      //-------- 中心点を半径に合う位置へ移す ----------//
      double h = Math.sqrt(radius * radius - length * length / 4) / radius;
      xc = xm + xd * h;
      yc = ym + yd * h;
    }
    else {
      // The radius is replaced by the mean endpoint distance only when it differs from d1 beyond
      // the ToolGeom2D tolerance.
      if (ToolGeom2D.compare(d1, radius) != 0) { //半径の修正
        radius = (d1 + d2) / 2;
      }
      return true;
    }
    return true;

  }

}
