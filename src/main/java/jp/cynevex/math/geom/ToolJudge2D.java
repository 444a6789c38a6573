package jp.cynevex.math.geom;

/**
 * <P>2次元の幾何判定を行うクラス</P>
 */
public class ToolJudge2D {

  public static final int FAIL = 0;
  public static final int RIGHT = 1;
  public static final int LEFT = 2;
  public static final int ONLINE = 3;

  public static final int LESS = -1;
  public static final int EQUAL = 0;
  public static final int GREATER = 1;

  public static final double TOLERANCE_ANGLE = 0.0001d;
  public static final double POINT_TOLERANCE = 1e-8d;

  private final static double JUDGE_POINT_TOLERANCE = 1e-6d;

  /**
   * 2つの値を比較します。
   * @param x1
   * @param x2
   * @param tolerance
   * @return
   */
  public static int compare(double x1, double x2, double tolerance) {
      // Differences within the tolerance count as EQUAL, so the result is not transitive: with
      // tolerance 1, compare(0, 0.8) and compare(0.8, 1.6) are EQUAL but compare(0, 1.6) is
      // GREATER.
      if (Math.abs(x1 - x2) <= tolerance) {
          return EQUAL;
      }
      if (x1 < x2) {
          return LESS;
      }
      return GREATER;
  }
   
  
  /**
   * 2点(sx0, sy0), (sx1, sy1) からなる線分の延長線に対し
   * 点(px, py)が右か左か線上かを返す
   * 
   * 点(px, py)が(sx0, sy0)と同じ座標の場合はFAILを返す。
   * @param px
   * @param py
   * @param sx0
   * @param sy0
   * @param sx1
   * @param sy1
   * @return
   */
  public static synchronized byte getSideOfPointWithLine(
      double px, double py,
      double sx0, double sy0,
      double sx1, double sy1
  ) {
    double tolerance = JUDGE_POINT_TOLERANCE;

    double dX1 = sx1 - sx0;
    double dY1 = sy1 - sy0;
    double dX2 = px - sx0;
    double dY2 = py - sy0;

    double dMin = Math.min(Math.abs(dX1), Math.abs(dY1));
    double dMax = Math.max(Math.abs(dX1), Math.abs(dY1));
    // Only a direction whose smaller component lies strictly between 1e-10 and 1e-8 is rescaled,
    // by dividing by its larger component; below 1e-10 or at zero it is left alone.
    if (dMin < 1e-8d && dMin > 1e-10d) {
      dMin = 1e-8d;
      dX1 /= dMax;
      dY1 /= dMax;
    }

    dMin = Math.min(Math.abs(dX2), Math.abs(dY2));
    dMax = Math.max(Math.abs(dX2), Math.abs(dY2));
    // Unlike the line direction, any nonzero smaller component under 1e-8 triggers scaling of the
    // point offset.
    if (dMin < 1e-8d && dMin != 0.0d) {
      dMin = 1e-8d;
      dX2 /= dMin;
      dY2 /= dMin;
    }

    double dDivide = dX2 * dX2 + dY2 * dY2;
    // The point coincides with the start point, so no side exists and FAIL is returned.
    if (compare(dDivide, 0.0d, 1e-12d) == EQUAL) {
      return FAIL;
    }

    // Rescaling the point offset to the line direction's length makes the cross product below
    // depend on the angle, so the fixed tolerance applies alike to near and far points.
    double dParameter = Math.sqrt(dX1 * dX1 + dY1 * dY1) / Math.sqrt(dDivide);

    dX2 *= dParameter;
    dY2 *= dParameter;

    // Cross product of the offset and the direction; positive means RIGHT, for example direction
    // (1,0) and point offset (0,-1) give 1.
    double dResult = dY1 * dX2 - dX1 * dY2;
    if (compare(dResult, 0.0d, tolerance) == EQUAL) {
      return ONLINE;
    } else if (dResult > 0.0d) {
      return RIGHT;
    } else {
      return LEFT;
    }
  }

  /**
   * 2点の各座標の差が1e-8以内なら同一とみなす．
   * @param p00
   * @param p01
   * @param p10
   * @param p11
   * @return
   */
  public static boolean equalPoints(double p00, double p01, double p10, double p11) {
    // Each axis is checked separately, so this is a square test, not a distance test.
    boolean ret = Math.abs(p00-p10) <= ToolJudge2D.POINT_TOLERANCE &&  Math.abs(p01-p11) <= ToolJudge2D.POINT_TOLERANCE;
    return ret;
  }
  
  /**
   * 2点の各座標の差が許容値以内なら同一とみなす．
   * @param p00
   * @param p01
   * @param p10
   * @param p11
   * @param t
   * @return
   */
  public static boolean equalPoints(double p00, double p01, double p10, double p11, double t) {
    boolean ret = Math.abs(p00-p10) <= t &&  Math.abs(p01-p11) <= t;
    return ret;
  }


}
