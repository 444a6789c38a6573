/*
 * One endpoint of a rectangle: two are paired per rectangle, the lower-left one reading the left
 * and lower edges and the upper-right one the right and upper edges; checkFlag is a mark the
 * builder sets and clears while storing rectangles at split nodes.
 */
package jp.cynevex.math.searches.regiontree;

 /* ********************************************************************
  *
  *  説明：
  *  ・領域木ノード(該当エレメントノード)
  *  ・矩形の左下・右上をそれぞれ対のノードにもたせる
  *
  * **********************************************************************/
public class RegionTreeNode
{
	private RectangleSupplier node;
	private RegionTreeNode pairNode;
	private boolean bLowerLeft;
	private boolean checkFlag;

	public RegionTreeNode()
	{
		reset();
	}

	public void reset()
	{
		node = null;
		pairNode = null;
		checkFlag = false;
		bLowerLeft = false;
	}

	void setPairNode( RegionTreeNode node )
	{
		pairNode = node;
	}
	RegionTreeNode getPairNode()
	{
		return pairNode;
	}

	void set( RectangleSupplier node )
	{
		this.node = node;
	}
	RectangleSupplier getNode()
	{
		return node;
	}

	void setLowerLeft( boolean bLowerLeft )
	{
		this.bLowerLeft = bLowerLeft;
	}
	boolean isLowerLeft()
	{
		return bLowerLeft;
	}

	void setFlag( boolean bFlag )
	{
		checkFlag = bFlag;
	}
	boolean getFlag()
	{
		return checkFlag;
	}

	double getX()
	{
		return (bLowerLeft) ? node.getLeft() : node.getRight();
	}

	double getY()
	{
		return (bLowerLeft) ? node.getLower() : node.getUpper();
	}

	/**	比較用要素を取得
	 **/
	public double getCompareValue( int depth )
	{
		// Even depth gives x, odd gives y; e.g. for left 1, lower 2, right 5, upper 7 the
		// upper-right node returns 5 at depth 0 and 7 at depth 1.
		if ( depth % 2 == 0 )
		{
			return (isLowerLeft()) ?
				getNode().getLeft() : getNode().getRight();
		}
		else
		{
			return (isLowerLeft()) ?
				getNode().getLower() : getNode().getUpper();
		}
	}
}
