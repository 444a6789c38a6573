/*
 * Supplies BinarySortNode objects for BinarySort.createNewNode, reusing pooled nodes where it can.
 */
package jp.cynevex.math.searches.binarysort;

import jp.cynevex.math.searches.binarytree.BinaryTreeBuilder;
import jp.cynevex.math.searches.binarytree.BinaryTreeNode;

public class BinarySortBuilder extends BinaryTreeBuilder {

	/* (非 Javadoc)
	 * @see jp.cynevex.math.searches.binarytree.BinaryTreeBuilder#build()
	 */
	public void build() { return; }	// ここでは何もしない
	
	public BinaryTreeNode addNode( Object toSet ) {
		BinarySortNode plNewNode = null;
		// While currentNode is below the pool size, the stored node is reset and reused; otherwise
		// a new node is appended to the pool.
		if(currentNode < vectorAllNodes.size()) {
			plNewNode = (BinarySortNode)vectorAllNodes.get( currentNode );
			plNewNode.reset();	//  新しい参照をさせる
			currentNode++;
		} else {
			plNewNode = new BinarySortNode();
			vectorAllNodes.add( plNewNode );
			currentNode++;
		}
		// 情報をセット
		plNewNode.set( toSet );
		return plNewNode;
	}

}
