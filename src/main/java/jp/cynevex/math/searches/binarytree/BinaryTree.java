/*
 * Holds the root of a binary tree and the comparator that orders its nodes, and finds the extreme
 * elements by following child links from the root. Subclasses supply the search itself.
 */
package jp.cynevex.math.searches.binarytree;

import jp.cynevex.math.searches.NodeComparator;

public abstract class BinaryTree
{
	/// ルートノード。
	protected BinaryTreeNode root = null;
	/// ノード比較クラス。
	protected NodeComparator comparator = null;


	//==========================================================================================
	// 構築/破棄.

	/// コンストラクタ。
	public BinaryTree( NodeComparator parComparator )
	{
		/// ノード比較クラス。
		comparator = parComparator;
	}


	//==========================================================================================
	/// 二分木を解除する。
	/**
	 * ここでは木構造を解除するが、BinaryTreeBuilder で構築したノードは、オリジナルを保持し
	 * ているので破棄する必要はない。
	 */
	public void clearNodes()
	{
		root = null;
	}

	/// 一番左にあるデータを取得する。
	public Object getLeftMost()
	{
		BinaryTreeNode node = root;
		// Follows left links until a node has no left child. An empty tree leaves node null, so
		// null is returned; getRightMost does the same on right links.
		for( ; node!=null; node=node.getLeft() ){ if( node.getLeft()==null ) break; }
		return node!=null ? node.get() : null;
	}
	/// 一番右にあるデータを取得する。
	public Object getRightMost()
	{
		BinaryTreeNode node = root;
		for( ; node!=null; node=node.getRight() ){ if( node.getRight()==null ) break; }
		return node!=null ? node.get() : null;
	}

	/// 二分木を検索する。
	public abstract boolean search();
}
