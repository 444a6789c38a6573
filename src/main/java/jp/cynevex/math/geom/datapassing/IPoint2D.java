/*
 * Exposes a 2D point's coordinates as doubles through two getters.
 */
package jp.cynevex.math.geom.datapassing;

public interface IPoint2D {
  double getXd();
  double getYd();
}
