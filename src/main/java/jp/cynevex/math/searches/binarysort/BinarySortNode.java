/*
 * A binary tree node that also stores its subtree height, 0 for a leaf, which BinarySort.balance
 * updates after each insert.
 */
package jp.cynevex.math.searches.binarysort;

import jp.cynevex.math.searches.binarytree.BinaryTreeNode;

public class BinarySortNode extends BinaryTreeNode {

	private byte depth;

	public BinarySortNode() {
		depth = 0;
	}

	public void setDepth(byte depth) {
		this.depth = depth;
	}
	
	public byte getDepth() {
		return depth;
	}
}
