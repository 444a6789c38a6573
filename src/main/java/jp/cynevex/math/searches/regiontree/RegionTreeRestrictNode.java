/*
 * Split node of the region tree: value is the splitting coordinate, left and right are child
 * subtrees, and two half-open index ranges point into the shared endpoint array, the left one at
 * the lower-left endpoints of rectangles stored here, the right one at their upper-right
 * endpoints.
 */
package jp.cynevex.math.searches.regiontree;

 /* ********************************************************************
  *
  *  説明：
  *  ・領域木ノード
  *  ・左右のソートリストのインデックスをもつ
  *
  * **********************************************************************/
public class RegionTreeRestrictNode
{
	public static final int INDEX_INIT = -1;	//インデックス初期化された状態を示す区切り値

	private double value;
	private int leftSortStart;
	private int leftSortEnd;
	private int rightSortStart;
	private int rightSortEnd;
	private RegionTreeRestrictNode left;
	private RegionTreeRestrictNode right;

	public RegionTreeRestrictNode()
	{
		reset();
	}

	public void reset()
	{
		value = 0;
		right = null;
		left = null;

		// Both ranges read INDEX_INIT until the builder sets them; after a build a range may be
		// empty, with start equal to end.
		rightSortEnd = INDEX_INIT;
		rightSortStart = INDEX_INIT;
		leftSortEnd = INDEX_INIT;
		leftSortStart = INDEX_INIT;
	}

	public void setValue( double val )
	{
		value = val;
	}
	public double getValue()
	{
		return value;
	}

	//左のソートノードリストの領域をセット
	public void setLeftSortedNodes( int start, int end )
	{
		leftSortStart = start;
		leftSortEnd = end;
	}
	public int getLeftSortedNodesStart()
	{
		return leftSortStart;
	}
	public int getLeftSortedNodesEnd()
	{
		return leftSortEnd;
	}

	//右のソートノードリストの領域をセット
	public void setRightSortedNodes( int start, int end )
	{
		rightSortStart = start;
		rightSortEnd = end;
	}
	public int getRightSortedNodesStart()
	{
		return rightSortStart;
	}
	public int getRightSortedNodesEnd()
	{
		return rightSortEnd;
	}

	/**
	 * A child is null when its subrange had fewer than two endpoints.
	 */
	public void setLeft( RegionTreeRestrictNode node )
	{
		left = node;
	}
	public RegionTreeRestrictNode getLeft()
	{
		return left;
	}

	public void setRight( RegionTreeRestrictNode node )
	{
		right = node;
	}
	public RegionTreeRestrictNode getRight()
	{
		return right;
	}
}
