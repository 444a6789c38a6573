/*
 * Holds one segment of a polyline as a node in a doubly linked chain that stores only its end
 * point. Its start point is read from the previous node or, for the first node, from the owning
 * ToolPolyline, so neighbouring segments share each joint. Every setter that changes geometry or
 * links calls the parent's setChangedFlag, so the polyline and its collection rebuild their boxes
 * and search trees on the next query. setRect computes the node's bounding box from its endpoints,
 * and for arcs also from the center, radius and direction; ToolPolyline.makeTree calls it before
 * it reads the box getters.
 */
package jp.cynevex.math.geom.datapassing.complete;

import java.io.Serializable;
import java.util.Hashtable;

import jp.cynevex.lib.geom.K2DPathFigure;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;

// 二次元線分に対して、操作を加えたために隣の線分も影響を受ける場合がある

public class ToolFigure
    implements ToolFigure2D, RectangleSupplier, Serializable
{
  protected ToolPolyline parent; //親
  /**
   * 1 is a line segment and 2 or 3 an arc; setRect and ToolPolyline.add rely on these codes.
   */
  protected byte type;
  protected ToolFigure2D prev; //一つ前の線分
  protected ToolFigure2D next; //一つ後の線分
  /**
   * Extra data is keyed by the decimal string of its key; see get and put.
   */
  protected Hashtable hash; //DataBooks
  /**
   * Unset end coordinates hold Double.MAX_VALUE, which MArc.adjustArc checks before it adjusts
   * anything.
   */
  protected double x; //x座標（最終点）
  protected double y; //y座標（最終点）
  /**
   * The box is stored as {left, lower, right, upper}, matching the getters below; it stays all
   * zero until setRect runs.
   */
  protected double[] rect; //四角形
  protected int index;

  ToolFigure(ToolPolyline2D parent, int index)
  {
    // The parent must be a ToolPolyline, or this cast throws ClassCastException.
    this.parent = (ToolPolyline) parent; //親ポリライン
    next = null;
    prev = null;
    hash = new Hashtable();
    x = y = Double.MAX_VALUE;
    rect = new double[4];
    rect[0] = rect[1] = rect[2] = rect[3] = 0;
    this.index = index;
  }

  public int getType()
  {
    return type;
  }

  /**
   * 始点のx座標の取得
   */
  public double getX1()
  {
    // Only end points are stored, so the start is the previous figure's end; the first figure uses
    // the polyline's start point.
    ToolFigure prev_f = (ToolFigure) prev;
    if (prev_f != null) {
      return prev_f.x;
    }
    return parent.getFirstX();
  }

  /**
   * 始点のy座標の取得
   */
  public double getY1()
  {
    ToolFigure prev_f = (ToolFigure) prev;
    if (prev_f != null) {
      return prev_f.y;
    }
    return parent.getFirstY();
  }

  /**
   * 終点のx座標の取得
   */
  public double getX2()
  {
    return x;
  }

  /**
   * 終点のy座標の取得
   */
  public double getY2()
  {
    return y;
  }

  public ToolPolyline2D getParent()
  {
    return parent;
  }

  public K2DPathFigure getPrev()
  {
    return prev;
  }

  public K2DPathFigure getNext()
  {
    return next;
  }

  public void setX1(double x)
  {
    // Writing the start moves the previous figure's end as well, because both figures read the
    // same stored coordinate.
    ToolFigure prev_f = (ToolFigure) prev;
    if (prev_f != null) {
      parent.setChangedFlag();
      prev_f.x = x;
    }
    else {
      // No change flag is set here because ToolPolyline.setFirstX sets it.
      parent.setFirstX(x);
    }
  }

  public void setY1(double y)
  {
    ToolFigure prev_f = (ToolFigure) prev;
    if (prev_f != null) {
      parent.setChangedFlag();
      prev_f.y = y;
    }
    else {
      parent.setFirstY(y);
    }
  }

  public void setX2(double x)
  {
    parent.setChangedFlag();
    this.x = x;
  }

  public void setY2(double y)
  {
    parent.setChangedFlag();
    this.y = y;
  }

  /**
   * Package private so that only ToolPolyline relinks the chain; relinking also changes where
   * getX1 and getY1 read from.
   */
  void setPrev(ToolFigure2D f)
  {
    parent.setChangedFlag();
    prev = f;
  }

  void setNext(ToolFigure2D f)
  {
    parent.setChangedFlag();
    next = f;
  }

  /**
   * 長方形の設定を行なう。
   */
  public void setRect()
  {
    // Any other type code leaves rect holding its previous values.
    switch (type) {
      case 1:
        ToolGeom2D.getFitRectangle(rect, getX1(), getY1(), getX2(), getY2());
        break;
      case 2:
      case 3:

        // Types 2 and 3 are only created as MArc, so this cast holds for figures built by
        // ToolPolyline.add.
        final ToolFigure2DArc arc = (ToolFigure2DArc) this;
        ToolGeom2D.getFitRectangle(rect, getX1(), getY1(), getX2(), getY2(),
                                   arc.getCX(), arc.getCY(), arc.getRadius(),
                                   arc.isCw());
        break;
      default:
    }
  }

  /**
   * 四角形の左端のｘ座標
   */
  public double getLeft()
  {
    return rect[0];
  }

  /**
   * 四角形の右端のｘ座標
   */
  public double getRight()
  {
    return rect[2];
  }

  /**
   * 四角形の下端のｙ座標
   */
  public double getLower()
  {
    return rect[1];
  }

  /**
   * 四角形の上端のｙ座標
   */
  public double getUpper()
  {
    return rect[3];
  }

  /**
   * 自分のIndexを返す
   * @return int
   */
  public int getIndex()
  {
    return index;
  }

  public ToolAdditData get(int key)
  {
    // The int key is turned into a string, so get(5) finds data whose getKey() returned 5 when it
    // was put.
    return (ToolAdditData) hash.get(Integer.toString(key));
  }

  public ToolAdditData put(ToolAdditData data)
  {
    // Returns the data that was stored under the same key before, or null if there was none.
    return (ToolAdditData) hash.put(Integer.toString(data.getKey()), data);

  }

}
