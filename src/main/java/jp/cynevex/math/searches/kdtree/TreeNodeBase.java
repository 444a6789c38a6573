/*
 * Common base of both node kinds; the leaf flag fixed at construction is what the search tests
 * before casting to KdTreeNode or KdTreeRestrictNode.
 */
package jp.cynevex.math.searches.kdtree;

 /* ********************************************************************
  *
  *  説明：
  *  ・２分木ノードのベースクラス
  *
  * **********************************************************************/
public class TreeNodeBase
{
	private boolean bLeaf;

	public TreeNodeBase( boolean bLeaf )
	{
		this.bLeaf = bLeaf;
	}

	public boolean isLeafNode()
	{
		return bLeaf;
	}
}
