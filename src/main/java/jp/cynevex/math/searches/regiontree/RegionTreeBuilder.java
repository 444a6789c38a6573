/*
 * Builds a region tree for rectangles, each stored as two paired endpoint nodes. The recursive
 * build orders a range of endpoints on x at even depths and y at odd depths, splits at the median
 * endpoint's value, and stores there every rectangle whose interval on that axis contains the
 * split, appending its lower-left endpoints and then its upper-right endpoints to vectorAllSort
 * and recording both index ranges. The fields depth and ascent steer compare, which the BinarySort
 * objects call, so they are set before each sorter is fed.
 */
package jp.cynevex.math.searches.regiontree;

import java.util.Vector;

import jp.cynevex.math.searches.NodeComparator;
import jp.cynevex.math.searches.binarysort.BinarySort;
import jp.cynevex.math.searches.binarysort.BinarySortBuilder;

 /* ********************************************************************
  *
  *  説明：
  *  ・一時データを管理
  *  ・すべてのノードを保持
  *  ・領域木構築
  *
  * **********************************************************************/
public class RegionTreeBuilder implements NodeComparator
{
	/**
	 * Used by equals when testing whether a rectangle straddles a split; compare uses exact
	 * equality instead.
	 */
	public static final double tolerance = 0.0000000001;

	Vector vectorAllNodes = new Vector( 100, 100 );
	Vector vectorAllRestrictNodes = new Vector( 100, 100 );
	Vector vectorAllArray = new Vector( 10, 10 );
	Vector vectorAllSort = new Vector( 100, 100 );

	BinarySort sortLeft = new BinarySort( this, new BinarySortBuilder() );
	BinarySort sortRight = new BinarySort( this, new BinarySortBuilder() );
	BinarySort sortAll = new BinarySort( this, new BinarySortBuilder() );

	int currentNode;
	int currentRestrictNode = 0;

	//BinarySort用データ
	int depth;
	/**
	 * True makes compare order ascending, false descending; build sets it to false only while
	 * feeding sortRight.
	 */
	boolean ascent;

	public RegionTreeBuilder()
	{
		currentNode = 0;
	}

	/**	全ノードフラグをリセット
	 **/
	public void resetAllNodeFlags()
	{
		for ( int i=0; i < vectorAllNodes.size(); i++ )
		{
			((RegionTreeNode) vectorAllNodes.get( i )).setFlag( false );
		}
	}

	public void clearNodes()
	{
		for ( int i=0; i < vectorAllArray.size(); i++ )
		{
			Vector vector = (Vector) vectorAllArray.get( i );
			vector.clear();
		}
		currentNode = 0;

		vectorAllSort.clear();
		vectorAllNodes.clear();
		// The pools are emptied, not rewound, so later builds always create new nodes and never
		// reset ones owned by an earlier tree; currentRestrictNode stays at or above the pool
		// size.
		vectorAllRestrictNodes.clear();
	}

	private RegionTreeRestrictNode addRestrictNodes()
	{
		RegionTreeRestrictNode ret = null;
		if ( vectorAllRestrictNodes.size() <= currentRestrictNode )
		{
			ret = new RegionTreeRestrictNode();
			vectorAllRestrictNodes.add( ret );
		}
		else
		{
			ret = (RegionTreeRestrictNode) vectorAllRestrictNodes.get( currentRestrictNode );
		}
		ret.reset();
		currentRestrictNode ++;
		return ret;
	}

	/**
	 * Example: a rectangle with left 1, lower 2, right 5, upper 7 yields a lower-left node reading
	 * 1 and 2 and an upper-right node reading 5 and 7, each pointing at the other.
	 */
	public void addNodes( RectangleSupplier node )
	{
		RegionTreeNode n1 = addNodes();
		RegionTreeNode n2 = addNodes();

		n1.set( node );
		n1.setLowerLeft( true );
		n1.setPairNode( n2 );

		n2.set( node );
		n2.setLowerLeft( false );
		n2.setPairNode( n1 );
	}

	private RegionTreeNode addNodes()
	{
		RegionTreeNode ret = null;
		if ( vectorAllNodes.size() <= currentNode )
		{
			ret = new RegionTreeNode();
			vectorAllNodes.add( ret );
		}
		else
		{
			ret = (RegionTreeNode) vectorAllNodes.get( currentNode );
		}
		ret.reset();
		currentNode ++;
		return ret;
	}

	public RegionTreeNode getSortedNode( int index )
	{
		return (RegionTreeNode) vectorAllSort.get( index );
	}

	public void build( RegionTree tree )
	{
		tree.root = build();
		// allNodes copies vectorAllSort in order, so the index ranges in the split nodes point
		// straight into it.
		tree.allNodes = new RegionTreeNode[ vectorAllSort.size() ];
		for ( int i=0; i < tree.allNodes.length; i++ )
		{
			tree.allNodes[i] = (RegionTreeNode) vectorAllSort.get( i );
		}

		//内部データ領域を解放
		clearNodes();
	}

	private RegionTreeRestrictNode build()
	{
		return build( vectorAllNodes, 0, vectorAllNodes.size(), 0 );
	}

	private synchronized RegionTreeRestrictNode build(
		Vector vectorNode,
		int startIndex,
		int endIndex,
		int depth )
	{
		Vector vector = null;
		if ( depth < vectorAllArray.size() )
		{
			vector = (Vector) vectorAllArray.get( depth );
		}
		else
		{
			vector = new Vector( 100, 100 );
			vectorAllArray.add( vector );
		}
		vector.clear();

		// The sorters are shared by all depths; each call empties them and consumes their contents
		// before recursing.
		sortLeft.clearNodes();
		sortRight.clearNodes();
		sortAll.clearNodes();

		if ( vectorNode.size() <= 1 || ( startIndex >= endIndex-1 ) )
		{
			return null;
		}

		// ルールを設定
		this.depth = depth;
		ascent = true;

		// 配列を左右に分離
		for ( int i=startIndex; i < endIndex; i++ )
		{
			RegionTreeNode node = (RegionTreeNode) vectorNode.get( i );
			double value = node.getCompareValue( depth );

			sortAll.add( node );
		}
		sortAll.getAllNode( vector );

		//中央の配列から境界を分割
		int middleIndex = vector.size() / 2;
		// Example: one rectangle with x from 0 to 4 gives endpoints 0 and 4 at depth 0,
		// middleIndex 1 and split value 4.
		RegionTreeNode kdTreeNode = (RegionTreeNode) vector.get( middleIndex );

		//境界ノードを作成
		RegionTreeRestrictNode restrictNode = addRestrictNodes();
		restrictNode.setValue( kdTreeNode.getCompareValue( depth ) );

		for ( int i=startIndex; i < endIndex; i++ )
		{
			RegionTreeNode node = (RegionTreeNode) vectorNode.get( i );
			// The interval comes from whichever node of the pair is lower-left, so both endpoints
			// of a rectangle yield the same interval.
			double left = (node.isLowerLeft()) ?
				node.getCompareValue( depth ) : node.getPairNode().getCompareValue( depth );
			double right = (!node.isLowerLeft()) ?
				node.getCompareValue( depth ) : node.getPairNode().getCompareValue( depth );

			//抽出条件に合せるかをチェック
			if (    !node.getFlag()
				 && !node.getPairNode().getFlag()
				 && 0 >= equals( left, restrictNode.getValue() )
				 && 0 >= equals( restrictNode.getValue(), right ) )
			{
				// ルールを設定
				ascent = true;
				// The flags let only the first of a rectangle's two endpoints in this range
				// register it. In the example, interval 0 to 4 contains split 4 within tolerance,
				// so the rectangle is stored here.
				sortLeft.add(( node.isLowerLeft() ) ? node : node.getPairNode() );
				ascent = false;
				sortRight.add(( !node.isLowerLeft() ) ? node : node.getPairNode() );
				//登録済フラグを設定
				node.setFlag( true );
				node.getPairNode().setFlag( true );
			}
		}
		Object obj;

		//LeftPriorityのルールによるソート(座標の最小値)
		for ( obj = sortLeft.getFirst(); obj != null; obj = sortLeft.getNext() )
		{
			// Clearing the flag again limits it to one split node; the endpoints still pass to the
			// children, so the rectangle can be stored again deeper.
			vectorAllSort.add( obj );
			((RegionTreeNode) obj).setFlag( false );
		}
		int num = vectorAllSort.size();
		// Records the appended block as a half-open range; in the example vectorAllSort grows from
		// 0 to 1, giving left range 0 to 1 and then right range 1 to 2.
		restrictNode.setLeftSortedNodes( num - sortLeft.getNodeCount(), num );

		//RightPriorityのルールによるソート(座標の最大値)
		for ( obj = sortRight.getFirst(); obj != null; obj = sortRight.getNext() )
		{
			vectorAllSort.add( obj );
			((RegionTreeNode) obj).setFlag( false );
		}
		num = vectorAllSort.size();
		restrictNode.setRightSortedNodes( num - sortRight.getNodeCount(), num );

		restrictNode.setLeft( build(
			vector,
			0,
			middleIndex,
			depth+1 ) );
		// The median endpoint goes to neither child: the left takes indices below middleIndex, the
		// right those after it.
		restrictNode.setRight( build(
			vector,
			middleIndex+1,
			vector.size(),
			depth+1 ) );

		return restrictNode;
	}

	static int equals( double val1, double val2 )
	{
		if ( Math.abs( val1 - val2 ) <= tolerance )
		{
			return 0;
		}
		else if ( val1 < val2 )
		{
			return -1;
		}
		return 1;
	}

	////////////////////////////////////////////////////////////
	//NodeComparatorのインターフェース

	/**	２つのデータを比較
	 ** @param obj1	比較データ
	 ** @param obj2	比較データ
	 ** @return < 0 obj1 < obj2, 0 : obj1 = obj2, 0 < obj1 > obj2
	 **/
	public int compare( Object obj1, Object obj2 )
	{
		RegionTreeNode node1 = (RegionTreeNode) obj1;
		RegionTreeNode node2 = (RegionTreeNode) obj2;

		double dNodeValue1 = node1.getCompareValue( depth );
		double dNodeValue2 = node2.getCompareValue( depth );

		// Exact equality, unlike equals, so values closer than tolerance are still ordered.
		if ( dNodeValue1 == dNodeValue2 )
		{
			return 0;
		}
		if (  ( ascent && dNodeValue1 < dNodeValue2 )
			 || ( !ascent && dNodeValue1 > dNodeValue2 ) )
		{
			return -1;
		}
		return 1;
	}

	/**	指定座標と比較
	 ** @param value	座標
	 ** @return < 0 目標座標値 < 指定座標, 0 : 目標座標値 = 指定座標, 0 < 目標座標値 > 指定座標
	 **/
	public int compare( Object obj1, double value )
	{
		RegionTreeNode node = (RegionTreeNode) obj1;
		double dNodeValue = node.getCompareValue( depth );
		if ( dNodeValue == value )
		{
			return 0;
		}
		if ( ( ascent && dNodeValue < value )
			 || ( !ascent && dNodeValue > value ) )
		{
			return -1;
		}
		return 1;
	}

	/**	既存データと同じ値に追加
	 ** @param node1	追加するデータ
	 ** @param node2	既存データ
	 ** @return true : 外部クラスにおいてnode1をリストに追加する. false : 追加しない
	 **/
	public boolean addSameValue( Object node1, Object node2 )
	{
		return false;
	}
}
