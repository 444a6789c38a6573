/*
 * Finds points strictly inside a query box by walking the tree while tracking, per depth, the
 * bounds of the cell each child covers. For each split node, judge narrows the parent's cell to
 * one side and classifies it as outside (skipped), inside (all leaves copied by putAllNodes) or
 * overlapping (searched recursively). The per-depth arrays are shared, so recursion into a side
 * must follow judge for that side before the other side's judge overwrites them.
 */
package jp.cynevex.math.searches.kdtree;

import java.util.Vector;

 /* ********************************************************************
  *
  *  説明：
  *  ・２分木探索
  *
  * **********************************************************************/
public class KdTreeSearch
{
	static final int EXCLUDE = 0;
	static final int OVERLAP = 1;
	static final int INCLUDE = 2;

	/**
	 * Bounds are kept only for depths 0 to ARRAY_NUMBER-1, so the tree must be shallower than
	 * that.
	 */
	static final int ARRAY_NUMBER = 100;

	double[] dLeft = new double[ARRAY_NUMBER];
	double[] dLower = new double[ARRAY_NUMBER];
	double[] dRight = new double[ARRAY_NUMBER];
	double[] dUpper = new double[ARRAY_NUMBER];

	/**
	 * Marks whether the matching bound is known; a side without its flag is unbounded.
	 */
	boolean[] bLeft = new boolean[ARRAY_NUMBER];
	boolean[] bLower = new boolean[ARRAY_NUMBER];
	boolean[] bRight = new boolean[ARRAY_NUMBER];
	boolean[] bUpper = new boolean[ARRAY_NUMBER];

	public KdTreeSearch()
	{
	}

	private void resetSearchRegion()
	{
		bLeft[0] = bLower[0] = bRight[0] = bUpper[0] = false;
	}

	/**
	 * start must be non-null; KdTree checks its root before calling.
	 */
	public void search(
		Vector vectorReturn,
		TreeNodeBase start,
		double dLeftValue,
		double dLowerValue,
		double dRightValue,
		double dUpperValue )
	{
		resetSearchRegion();

		searchIncludePoints(
			vectorReturn,
			start,
			0,
			dLeftValue,
			dLowerValue,
			dRightValue,
			dUpperValue );
	}

	private void searchIncludePoints(
		Vector vectorReturn,
		TreeNodeBase start,
		int depth,
		double dLeftValue,
		double dLowerValue,
		double dRightValue,
		double dUpperValue )
	{
		if ( start.isLeafNode() )
		{
			KdTreeNode node = (KdTreeNode) start;
			// Leaves use strict containment: a point on an edge or within tolerance of it is
			// rejected, e.g. x = 5.00005 with dLeftValue 5.
			if ( 0 <= KdTreeBuilder.equals( dLeftValue, node.getX() ) )
			{
				return;
			}
			if ( 0 <= KdTreeBuilder.equals( node.getX(), dRightValue ) )
			{
				return;
			}
			if ( 0 <= KdTreeBuilder.equals( dLowerValue, node.getY() ) )
			{
				return;
			}
			if ( 0 <= KdTreeBuilder.equals( node.getY(), dUpperValue ) )
			{
				return;
			}

			vectorReturn.add( node.getNode() );
		}
		else
		{
			KdTreeRestrictNode nodeBox =
				(KdTreeRestrictNode) start;

			//left
			{
				int state = judge(
					nodeBox,
					depth,
					dLeftValue,
					dLowerValue,
					dRightValue,
					dUpperValue,
					true );

				if ( state == INCLUDE )
				{
					putAllNodes( vectorReturn, nodeBox.getLeft() );
				}
				else if ( state == OVERLAP )
				{
					searchIncludePoints(
						vectorReturn,
						nodeBox.getLeft(),
						depth + 1,
						dLeftValue,
						dLowerValue,
						dRightValue,
						dUpperValue );
				}
			}

			//right
			{
				int state = judge(
					nodeBox,
					depth,
					dLeftValue,
					dLowerValue,
					dRightValue,
					dUpperValue,
					false );

				if ( state == INCLUDE )
				{
					putAllNodes( vectorReturn, nodeBox.getRight() );
				}
				else if ( state == OVERLAP )
				{
					searchIncludePoints(
						vectorReturn,
						nodeBox.getRight(),
						depth + 1,
						dLeftValue,
						dLowerValue,
						dRightValue,
						dUpperValue );
				}
			}
		}
	}

	int judge(
		KdTreeRestrictNode node,
		int depth,
		double dLeftValue,
		double dLowerValue,
		double dRightValue,
		double dUpperValue,
		boolean bLeftPoint )
	{
		//前回のデータを引き継ぐ
		if ( depth > 0 )
		{
			// The depth-1 entries still describe the side being descended, because judge for that
			// side ran just before this recursion and the other side's judge has not run yet.
			dLeft[depth] = dLeft[depth-1];
			dLower[depth] = dLower[depth-1];
			dRight[depth] = dRight[depth-1];
			dUpper[depth] = dUpper[depth-1];

			bLeft[depth] = bLeft[depth-1];
			bLower[depth] = bLower[depth-1];
			bRight[depth] = bRight[depth-1];
			bUpper[depth] = bUpper[depth-1];
		}
		else
		{
			// At the root the cell starts unbounded on all four sides.
			resetSearchRegion();
		}

		//矩形を更新
		if ( depth % 2 == 0 )
		{
			//Left and Right
			if ( bLeftPoint )
			{
				// The left child of a split lies below the split value, so the value becomes its
				// upper bound on that axis; the right child gets it as its lower bound.
				dRight[depth] = node.getValue();
				bRight[depth] = true;
			}
			else
			{
				dLeft[depth] = node.getValue();
				bLeft[depth] = true;
			}
		}
		else
		{
			//Lower and Upper
			if ( bLeftPoint )
			{
				dUpper[depth] = node.getValue();
				bUpper[depth] = true;
			}
			else
			{
				dLower[depth] = node.getValue();
				bLower[depth] = true;
			}
		}

		// Excluded when a known cell edge lies past the opposite query edge by more than
		// tolerance; e.g. a cell with right bound 3 against dLeftValue 5.
		if (   ( bLeft[depth] && 0 > KdTreeBuilder.equals( dRightValue, dLeft[depth] ) )
			|| ( bRight[depth] && 0 > KdTreeBuilder.equals( dRight[depth], dLeftValue ) )
			|| ( bLower[depth] && 0 > KdTreeBuilder.equals( dUpperValue, dLower[depth] ) )
			|| ( bUpper[depth] && 0 > KdTreeBuilder.equals( dUpper[depth], dLowerValue ) ) )
		{
			return EXCLUDE;
		}
		// Inside only once all four bounds are known, so cells still open on some side always
		// count as overlapping.
		if (    ( bLeft[depth] && bRight[depth] && bLower[depth] && bUpper[depth] )
			 && 0 >= KdTreeBuilder.equals( dLeftValue, dLeft[depth] )
			 && 0 >= KdTreeBuilder.equals( dRight[depth], dRightValue )
			 && 0 >= KdTreeBuilder.equals( dLowerValue, dLower[depth] )
			 && 0 >= KdTreeBuilder.equals( dUpper[depth], dUpperValue ) )
		{
			return INCLUDE;
		}
		return OVERLAP;
	}

	/**
	 * Copies every leaf under node in left-to-right order, skipping null children.
	 */
	void putAllNodes( Vector vector, TreeNodeBase node )
	{
		if ( node.isLeafNode() )
		{
			KdTreeNode leafNode = (KdTreeNode) node;
			vector.add( leafNode.getNode() );
			return;
		}
		KdTreeRestrictNode restrictNode = (KdTreeRestrictNode) node;
		if ( restrictNode.getLeft() != null )
		{
			putAllNodes( vector, restrictNode.getLeft() );
		}
		if ( restrictNode.getRight() != null )
		{
			putAllNodes( vector, restrictNode.getRight() );
		}
	}
}
