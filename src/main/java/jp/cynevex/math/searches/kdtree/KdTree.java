/*
 * Wraps a two-dimensional k-d tree over PointSupplier points: addNodes queues points in the
 * builder, build replaces root with a newly built tree, and search collects the points lying
 * strictly inside an axis-aligned box into the caller's Vector.
 */
package jp.cynevex.math.searches.kdtree;

import java.util.Vector;

 /* ********************************************************************
  *
  *  説明：
  *  ・２分木
  *
  * **********************************************************************/
public class KdTree
{
	TreeNodeBase root = null;
	KdTreeBuilder builder = new KdTreeBuilder();
	KdTreeSearch searcher = new KdTreeSearch();

	public KdTree()
	{
	}

	public void clearNodes()
	{
		builder.clearNodes();
	}

	public void addNodes( PointSupplier node )
	{
		builder.addNodes().set( node );
	}

	public void build()
	{
		root = builder.build();
	}

	public int search(
		Vector vector,
		double dLeft,
		double dLower,
		double dRight,
		double dUpper )
	{
		if ( root != null )
			searcher.search( vector, root, dLeft, dLower, dRight, dUpper );
		// The count is the Vector's whole size, so it includes entries already there before the
		// call; with no built tree nothing is added.
		return vector.size();
	}
}
