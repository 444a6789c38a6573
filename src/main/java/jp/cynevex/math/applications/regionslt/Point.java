/*
 * Holds a mutable x and y as doubles and returns them through ToolPoint2D's getXd and getYd.
 */
package jp.cynevex.math.applications.regionslt;

import jp.cynevex.math.geom.datapassing.ToolPoint2D;

/**
 * 点の座標を管理する.
 */
public class Point implements ToolPoint2D {

  double x, y;

  public void setX(double x) {
    this.x = x;
  }

  public void setY(double y) {
    this.y = y;
  }

  @Override
  public double getXd() {
    return x;
  }

  @Override
  public double getYd() {
    return y;
  }

}
