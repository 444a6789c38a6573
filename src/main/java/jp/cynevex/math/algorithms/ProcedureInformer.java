package jp.cynevex.math.algorithms;

/**
 * 処理状況を表示するアラームを定義する.
 */
public interface ProcedureInformer {
  
  /**
   * n/Ｎを表示する.
   * @param n
   * @param N
   */
  public void inform(long n, long N);
  
  /**
   * アラームの表示間隔を得る.
   * @return アラーム回数.
   */
  public long skip();
  
}
