/*
 * Holds a built region tree: RegionTreeBuilder.build fills root and allNodes, the flat endpoint
 * array that split nodes index into, and search hands both to RegionTreeSearch after clearing
 * every endpoint's flag.
 */
package jp.cynevex.math.searches.regiontree;

import java.util.Vector;

 /* ********************************************************************
  *
  *  説明：
  *  ・領域木
  *
  * **********************************************************************/
public class RegionTree
{
	RegionTreeRestrictNode root = null;
	RegionTreeNode[] allNodes;
	RegionTreeSearch searcher = new RegionTreeSearch();

	////////////////////////////////////////////////////////////
	//メソッド
	/**	領域木の初期化
	 *
	 **/
	public void clear()
	{
		root = null;
		allNodes = null;
	}

	/**	全ノードフラグをリセット
	 **/
	public void resetAllNodeFlags()
	{
		// allNodes is null until a build and after clear, so this needs a built tree.
		for ( int i=0; i < allNodes.length; i++ )
		{
			allNodes[i].setFlag( false );
		}
	}

	/**	交差する矩形リストを取得
	 **/
	public int search(
		Vector vectorReturn,
		double left,
		double lower,
		double right,
		double upper )
	{
		resetAllNodeFlags();
		searcher.search( vectorReturn, allNodes, root, left, lower, right, upper );
		return vectorReturn.size();
	}
}
