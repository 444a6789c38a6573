/*
 * Holds one data object and links to a left and a right child. Any node or null can be linked on
 * either side. reset clears all three so a node can be reused.
 */
package jp.cynevex.math.searches.binarytree;

/**
 * 二分木のノード。格納データと左右の子へのリンクを持つ。
 */
public class BinaryTreeNode
{
	/// 格納データ。
	protected Object data = null;
	/// 左の子。
	protected BinaryTreeNode left = null;
	/// 右の子。
	protected BinaryTreeNode right = null;

	/// 格納データを取得する。
	public Object get() { return data; }
	/// 格納データを設定する。
	public void set( Object value ) { data=value; }

	/// 再利用の前に、データとリンクを解除する。
	public void reset()
	{
		data = null;
		left = null;
		right = null;
	}

	/**
	 * No ordering of the children is enforced here.
	 */
	public BinaryTreeNode getLeft() { return left; }
	public BinaryTreeNode getRight() { return right; }
	public void setLeft( BinaryTreeNode node ) { left=node; }
	public void setRight( BinaryTreeNode node ) { right=node; }
}
