/*
 * Stores a segment as two mutable Point objects plus a public int flag; the setters write
 * coordinates straight into those points, and the getters return those same objects, so a change
 * made through one shows in the other.
 */
package jp.cynevex.math.applications.regionslt;

import jp.cynevex.math.geom.datapassing.ToolLine2D;
import jp.cynevex.math.geom.datapassing.ToolPoint2D;

/**
 * 線分の始点，終点，線種を管理する.
 */
public class Line implements ToolLine2D {

  Point p1, p2;
  public int flag=0;

  public Line() {
    p1 = new Point();
    p2 = new Point();
  }

  public Line(double x1, double y1, double x2, double y2) {
    // this() creates both points first; the coordinate setters below write into them.
    this();
    p1.setX(x1);
    p1.setY(y1);
    p2.setX(x2);
    p2.setY(y2);
  }

  @Override
  public ToolPoint2D getStartPoint() {
    return p1;
  }

  @Override
  public ToolPoint2D getEndPoint() {
    return p2;
  }

  public void setX1(double x1) {
    p1.setX(x1);
  }

  public void setY1(double y1) {
    p1.setY(y1);
  }

  public void setX2(double x2) {
    p2.setX(x2);
  }

  public void setY2(double y2) {
    p2.setY(y2);
  }

}
