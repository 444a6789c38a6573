/*
 * Extends BinaryTreeNode with a parent link and a byte holding the depth of its deepest subtree,
 * which BBTree.balance recomputes after each change.
 */
package jp.cynevex.math.searches.binarytree.bbtree;

import jp.cynevex.math.searches.binarytree.BinaryTreeNode;

public class BBTreeNode extends BinaryTreeNode
{
	protected BBTreeNode parent = null;
	/// 最深の木の深さ。
	protected byte farthestDepth = 0;


	//==========================================================================================
	// 設定。

	void setParent( BBTreeNode value ) { parent=value; }
	/// リンクされた親を取得する。
	BBTreeNode getParent() { return parent; }



	/// B-B 木 用の木の深さ情報を取得する。
	public byte getDepth()
	{
		return farthestDepth;
	}
	public void setDepth( byte depth )
	{
		farthestDepth=depth;
	}
}
