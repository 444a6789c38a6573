/*
 * Leaf holding one point; the builder reuses these, so reset drops the point, and getX and getY
 * read through to it, which needs set to have been called first.
 */
package jp.cynevex.math.searches.kdtree;

 /* ********************************************************************
  *
  *  説明：
  *  ・２分木ノード(該当エレメントノード)
  *
  * **********************************************************************/
public class KdTreeNode extends TreeNodeBase
{
	private PointSupplier node;

	public KdTreeNode()
	{
		super( true );
		reset();
	}

	public void reset()
	{
		node = null;
	}

	void set( PointSupplier node )
	{
		this.node = node;
	}
	PointSupplier getNode()
	{
		return node;
	}

	double getX()
	{
		return node.getX();
	}

	double getY()
	{
		return node.getY();
	}
}
