/*
 * Split node of the k-d tree: value is the splitting coordinate (x at even depth, y at odd), left
 * leads to the points sorted before the median and right to the median and those after it.
 */
package jp.cynevex.math.searches.kdtree;

 /* ********************************************************************
  *
  *  説明：
  *  ・２分木ノード
  *
  * **********************************************************************/
public class KdTreeRestrictNode extends TreeNodeBase
{
	private double value;
	private TreeNodeBase left;
	private TreeNodeBase right;

	public KdTreeRestrictNode()
	{
		super( false );
		reset();
	}

	/**
	 * Called by the builder each time a pooled node is handed out, so no child from an earlier
	 * tree survives.
	 */
	public void reset()
	{
		value = 0;
		right = null;
		left = null;
	}

	public void setValue( double val )
	{
		value = val;
	}
	public double getValue()
	{
		return value;
	}

	public void setLeft( TreeNodeBase node )
	{
		left = node;
	}
	public TreeNodeBase getLeft()
	{
		return left;
	}

	public void setRight( TreeNodeBase node )
	{
		right = node;
	}
	public TreeNodeBase getRight()
	{
		return right;
	}
}
