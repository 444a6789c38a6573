/*
 * Hands out BinaryTreeNode objects from a pool that grows in steps of 100. reset() only rewinds
 * the count, so later addNode calls reset and relabel the pooled nodes instead of allocating new
 * ones. Subclasses link the handed-out nodes in build(), and an ascending/descending flag, true at
 * first, is kept for them.
 */
package jp.cynevex.math.searches.binarytree;

import java.util.Vector;

abstract public class BinaryTreeBuilder
{
	protected Vector vectorAllNodes = new Vector(100,100);
	protected int currentNode;
	private boolean ascent;

	public BinaryTreeBuilder()
	{
		reset();
		ascent = true;
	}

	public void reset()
	{
		currentNode = 0;
	}

	/// ノードを追加する。
	public BinaryTreeNode addNode( Object linkedData )
	{
		BinaryTreeNode node = null;
		if( currentNode < vectorAllNodes.size() ) {
			node = (BinaryTreeNode)vectorAllNodes.get(currentNode);
			node.reset();
			currentNode ++;
		}
		else {
			node = new BinaryTreeNode();
			vectorAllNodes.add(node);
			currentNode ++;
		}
		node.set( linkedData );
		return node;
	}

	/// 昇順／降順の設定。
	public void setAscent( boolean bAscentOn )
	{
		ascent = bAscentOn;
	}

	/// 昇順／降順の取得。
	public boolean getAscent()
	{
		return ascent;
	}

	/// これまでに追加したノードの数を取得する。
	public int getNodeCount()
	{
		return currentNode;
	}



	abstract public void build();


	/// ノードを取得する。
	public BinaryTreeNode getNode( int index )
	{
		// The index may reach past getNodeCount() into pooled nodes left over from before reset();
		// past the pool size, Vector throws.
		return (BinaryTreeNode)vectorAllNodes.get(index);
	}
}
