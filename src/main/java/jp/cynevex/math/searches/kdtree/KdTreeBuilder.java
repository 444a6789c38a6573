/*
 * Builds the k-d tree from pooled nodes. addNodes hands out a reset KdTreeNode for each point.
 * build then recursively sorts a range of leaves by x at even depths and y at odd depths, makes a
 * KdTreeRestrictNode at the median value, and splits the sorted range between its two children.
 * Leaf and split nodes are reused across builds, so a rebuild invalidates the previous tree.
 */
package jp.cynevex.math.searches.kdtree;

import java.util.Vector;

 /* ********************************************************************
  *
  *  説明：
  *  ・一時データを管理
  *  ・すべてのノードを保持
  *  ・２分木構築
  *
  * **********************************************************************/
public class KdTreeBuilder
{
	public static final double tolerance = 0.0001;

	Vector vectorAllNodes = new Vector( 100, 100 );
	Vector vectorAllRegionNodes = new Vector( 100, 100 );
	/**
	 * One reusable sort buffer per recursion depth; a buffer only has to survive until both
	 * recursive calls made from it return, because children read their parent's buffer and write
	 * the next one.
	 */
	Vector vectorAllArray = new Vector( 10, 10 );

	int currentNode;
	int currentRegionNode = 0;

	public KdTreeBuilder()
	{
		currentNode = 0;
	}

	public void clearNodes()
	{
		for ( int i=0; i < vectorAllArray.size(); i++ )
		{
			Vector vector = (Vector) vectorAllArray.get( i );
			vector.clear();
		}
		// Only the counters are rewound; pooled nodes stay in their vectors and are reset when
		// handed out again.
		currentNode = 0;
		currentRegionNode = 0;
	}

	public KdTreeRestrictNode addRegionNodes()
	{
		KdTreeRestrictNode ret = null;
		if ( vectorAllRegionNodes.size() <= currentRegionNode )
		{
			ret = new KdTreeRestrictNode();
			vectorAllRegionNodes.add( ret );
		}
		else
		{
			ret = (KdTreeRestrictNode) vectorAllRegionNodes.get( currentRegionNode );
		}
		ret.reset();
		currentRegionNode ++;
		return ret;
	}

	public KdTreeNode addNodes()
	{
		KdTreeNode ret = null;
		if ( vectorAllNodes.size() <= currentNode )
		{
			ret = new KdTreeNode();
			vectorAllNodes.add( ret );
		}
		else
		{
			ret = (KdTreeNode) vectorAllNodes.get( currentNode );
		}
		ret.reset();
		currentNode ++;
		return ret;
	}

	public TreeNodeBase build()
	{
		return build( vectorAllNodes, 0, currentNode, 0 );
	}

	private TreeNodeBase build(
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

		if ( startIndex >= endIndex )
		{
			return null;
		}

		// A one-element range is returned as that leaf. Null comes only from an empty tree, since
		// splitting two or more points always leaves both halves non-empty.
		if ( vectorNode.size() <= 1 || ( startIndex >= endIndex-1 ) )
		{
			return (KdTreeNode) vectorNode.get( startIndex );
		}

		//配列を左右に分離
		for ( int i=startIndex; i < endIndex; i++ )
		{
			// Insertion sort on the axis value: a point goes before the first entry it is smaller
			// than by more than tolerance, so near-equal values keep their input order.
			KdTreeNode node = (KdTreeNode) vectorNode.get( i );
			double value = getValue( node, depth );
			boolean bFlag = false;

			for ( int j=0; j < vector.size(); j++ )
			{
				KdTreeNode nodeTarget = (KdTreeNode) vector.get( j );
				double valueTarget = getValue( nodeTarget, depth );

				if ( equals( value, valueTarget ) < 0 )
				{
					vector.add( j, node );
					bFlag = true;
					break;
				}
			}
			if ( !bFlag )
			{
				vector.add( node );
			}
		}

		//中央の配列から境界を分割
		int middleIndex = vector.size() / 2;
		// Example: x values 0, 2, 12, 15 give middleIndex 2 and split value 12; the left child
		// gets 0 and 2, the right child 12 and 15, so the median point goes right.
		KdTreeNode kdTreeNode = (KdTreeNode) vector.get( middleIndex );

		//境界ノードを作成し、左右を再帰的に構築
		KdTreeRestrictNode restrictNode = addRegionNodes();
		restrictNode.setValue( getValue( kdTreeNode, depth ) );

		restrictNode.setLeft( build(
			vector,
			0,
			middleIndex,
			depth+1 ) );
		restrictNode.setRight( build(
			vector,
			middleIndex,
			vector.size(),
			depth+1 ) );

		return restrictNode;
	}

	private double getValue(
		KdTreeNode node,
		int depth )
	{
		// Even depths use x and odd depths use y, matching the bound updates in
		// KdTreeSearch.judge.
		if ( depth % 2 == 0 )
		{
			return node.getNode().getX();
		}
		else
		{
			return node.getNode().getY();
		}
	}

	/**
	 * Three-way compare with tolerance, also used by the search: equals(1.0, 1.00005) is 0, but
	 * equals(1.0, 1.001) is -1.
	 */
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
}
