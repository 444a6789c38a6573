/*
 * Checked exception for conic coefficients that cannot be computed; the no-argument form carries a
 * fixed message about nearly vertical or horizontal lines.
 */
package jp.cynevex.math.algebra;

/**
 * 平面幾何が計算不可能な条件であることを示す例外
 */
public class AlgebraException extends Exception{
    
    /**
     * 引数無しのコンストラクタ
     */
    public AlgebraException() {
        // ToolAlgebra2DQuadratic's line builders throw this form when one coefficient exceeds the
        // other over 1e8 times.
        super("Approximately vertical or horizontal linear is unable to deal !!");
    }
    
    /**
     * 引数付きのコンストラクタ
     */
    public AlgebraException(String message) {
        super(message);
    }
    
    /**
     * 引数付きのコンストラクタ
     */
    public AlgebraException(Throwable throwable) {
        super(throwable);
    }
    
    /**
     * 引数付きのコンストラクタ
     */
    public AlgebraException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
