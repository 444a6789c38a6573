/*
 * Defines the contract for extra data attached to figures and polylines, where each item reports
 * an int key drawn from the constants here.
 */
package jp.cynevex.math.geom.datapassing;

/**
 * 付加的データのインターフェース。
 */
public interface IAdditData {

  // base
  public final static int TEMPORARY_KEY_BASE = 0x0;

  /**
   * The fixed keys start at 0x1000, well apart from the temporary base of zero.
   */
  public final static int POLYLINE_MANAGER = 0x1000;
  public final static int ORIGINAL_FIGURES_ARRAY = 0x1001;
  public final static int HIEARACHY_STRUCTURE = 0x1002;

  public int getKey();

}
