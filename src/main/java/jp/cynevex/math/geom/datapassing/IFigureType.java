/*
 * Static helpers classify integer figure type codes. One maps a code to its reversed counterpart,
 * and the other two test whether a code is a line or an arc. Any code outside the handled cases
 * yields zero or false.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DFigureType;

/**
 * ポリラインセグメント構成要素となっているアイテムの種類フィールド
 * 通常の線セグメントや円弧が対象となる。
 */
public class IFigureType implements K2DFigureType {
  ////////////////////////////////////////////////////////////////////////////////////////
  /**
   * 反転した型を返す。該当しない型に対してはゼロを返す。
   * @param p_type
   * @return
   */
  public static int getReverseType(int p_type) {
      // Code 1 maps to itself, while 2 and 3 swap and 4 and 5 swap, so reversing twice returns any
      // code from 1 to 5. For example, 2 gives 3 and 3 gives 2 again.
      switch (p_type) {
          case 1:
              return 1;
          case 2:
              return 3;
          case 3:
              return 2;
          case 4:
              return 5;
          case 5:
              return 4;
          default:
              return 0;
      }
  }
  ////////////////////////////////////////////////////////////////////////////////////////
  
  public static boolean isLine(int p_type) {
      switch (p_type) {
          case 1: {
              return true;
          }
          default:
              return false;
      }
  }
  
  /**
   * Only codes 2 and 3 count as arcs; 4 and 5 are reversible but are not reported here.
   */
  public static boolean isArc(int p_type) {
      switch (p_type) {
          case 2:
          case 3: {
              return true;
          }
          default: {
              return false;
          }
      }
  }
}
