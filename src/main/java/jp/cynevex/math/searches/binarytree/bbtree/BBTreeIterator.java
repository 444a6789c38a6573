/*
 * Walks a BBTree in order, values the comparator sorts first coming first. It keeps the nodes on
 * the current path in tracer, and in tracerLeft whether each one was reached by a left link. set()
 * must be called before next(). After the last node, traceCount is -1 and next() returns null; an
 * empty tree gives null at once.
 */
package jp.cynevex.math.searches.binarytree.bbtree;

public class BBTreeIterator
{
	private static final int ELEM_SIZE = 30;
	/// ツリーをトレースするためのトレーサ。
	protected BBTreeNode tracer[] = new BBTreeNode[ ELEM_SIZE ];
	/// 左向きに下っていったか、それとも、右向きに下っていったか。
	/**
	 * すなわち、各ノードの左右の別に相当する。
	 */
	protected boolean tracerLeft[] = new boolean[ ELEM_SIZE ];
	/// 現在のトレース位置。
	protected int traceCount;


	/// 反復子を操作するツリーを指定する。
	public void set( BBTree tree )
	{
		tracer[0] = tree.getRoot();
		tracerLeft[0] = false;
		init();
	}

	/// 反復子の初期化。
	public void init()
	{
		traceCount = 0;
		mostLeft();
	}

	/// 反復子を一つ進める。
	/**
	 * @return	返値は、null でなければ本来のオブジェクトへダウンキャストすること。
	 */
	public Object next()
	{
		if( traceCount<0 ) return null;
		BBTreeNode retValue = tracer[traceCount];
		if( tracer[traceCount].getRight()==null ) {
			//左向きに下りてきた所まで上る。
			do {
				// Climbs past nodes reached by right links and stops at the nearest ancestor
				// entered from its left, which comes next. Climbing past the root leaves
				// traceCount at -1.
				traceCount --;
			} while( traceCount>=0 && (tracerLeft[traceCount+1]==false) );
		}
		else {
			//右向きに一つ下りて 左に最大まで下りる。
			tracer[traceCount+1] = (BBTreeNode)tracer[traceCount].getRight();
			tracerLeft[traceCount+1] =  false;
			traceCount ++;
			mostLeft();
		}

		return retValue.get();
	}

	/// 最大左向きまで下りる。
	void mostLeft()
	{
		while( tracer[traceCount]!=null ) {
			tracer[traceCount+1] = (BBTreeNode)tracer[traceCount].getLeft();
			tracerLeft[traceCount+1] =  true;
			traceCount ++;
		}
		traceCount --;	//最後はオーバーランしているので、1戻す。
	}
	/// 最大右向きまで下りる。
	void mostRight()
	{
		while( tracer[traceCount]!=null ) {
			tracer[traceCount+1] = (BBTreeNode)tracer[traceCount].getRight();
			tracerLeft[traceCount+1] =  false;
			traceCount ++;
		}
	}
}
