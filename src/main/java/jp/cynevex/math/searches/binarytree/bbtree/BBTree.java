/*
 * Keeps a self-balancing binary search tree ordered by the comparator, where each node stores the
 * height of its deeper subtree. addNode and remove first record the path from the root in the
 * shared tracer array. balance() then walks that path back up, recomputing each stored depth and
 * rotating any node whose two subtrees differ in height by two or more. Equal values are handed to
 * the comparator rather than given a new node. The tracer has 30 slots, one per level of a path.
 */
package jp.cynevex.math.searches.binarytree.bbtree;

import jp.cynevex.math.searches.NodeComparator;
import jp.cynevex.math.searches.binarytree.BinaryTree;

public class BBTree extends BinaryTree
{
	private static final int ELEM_SIZE = 30;
	/// ツリーをトレースするためのトレーサ。
	protected BBTreeNode tracer[] = new BBTreeNode[ ELEM_SIZE ];
	/**
	 * After searchNode this counts the filled tracer slots, so the found node is at traceCount-1;
	 * in addNode it is the index of the node being examined.
	 */
	protected int traceCount = 0;
	/// ツリーに属するノードの数。
	protected int count = 0;


	//==========================================================================================
	// コンストラクタ。

	public BBTree( NodeComparator comparator )
	{
		super(comparator);
	}


	//==========================================================================================
	/// 二分木を検索する。
	public boolean search()
	{
		return false;
	}


	/// ルートノードを取得する。
	BBTreeNode getRoot() { return (BBTreeNode)root; }


	//==========================================================================================

	/// ソートされたツリーから、目的のノードを検索する。
	/**
	 * ツリーはソートされている必要がある。
	 * @return	見つからない時は null。見つかった時は、そのノード。
	 */
	protected BBTreeNode searchNode( Object data )
	{
		traceCount = 0;
		// Slot 0 holds the root even when it is null, so an empty tree ends the loop at once with
		// traceCount 1.
		tracer[traceCount++] = (BBTreeNode)root;
		
		// tracer[traceCount-1] is the last visited node; the loop ends when that child link is
		// null.
		while( tracer[traceCount-1]!=null ) {
			// A negative result means the stored value sorts before data, so the walk goes right;
			// a positive one goes left.
			int cmpResult = comparator.compare( tracer[traceCount-1].get(), data );
			if( cmpResult==0 ) return tracer[traceCount-1];
			if( cmpResult<0 ) {
				tracer[traceCount] = (BBTreeNode)tracer[traceCount-1].getRight();
			}
			else if( cmpResult>0 ) {
				tracer[traceCount] = (BBTreeNode)tracer[traceCount-1].getLeft();
			}
			traceCount ++;
		}

		return null;
	}

	/// ノードを追加する。
	public void addNode( Object data )
	{
		BBTreeNode newNode = new BBTreeNode();
		newNode.set(data);
		traceCount = 0;
		tracer[traceCount] = (BBTreeNode)root;
		while( tracer[traceCount]!=null ) {
			// On a zero result the comparator merges data into the existing node and the method
			// returns: no node is added, count is unchanged and no balancing runs.
			int cmpResult = comparator.compare( tracer[traceCount].get(), data );
			if( cmpResult<0 ) {
				if( tracer[traceCount].getRight()==null ) {
					// The increment makes traceCount the slot the new node takes at
					// tracer[traceCount] below.
					tracer[traceCount++].setRight(newNode);
					break;
				}
				tracer[traceCount+1] = (BBTreeNode)tracer[traceCount].getRight();
			}
			else if( cmpResult>0 ) {
				if( tracer[traceCount].getLeft()==null ) {
					tracer[traceCount++].setLeft(newNode);
					break;
				}
				tracer[traceCount+1] = (BBTreeNode)tracer[traceCount].getLeft();
			}
			else {
				//「等しい」の処理を行う。
				comparator.addSameValue( tracer[traceCount], data );
				//[todo]	ここでは、追加したことにして、バランス調整をしなくてもよいか?
				return;
			}
			traceCount ++;
		}
		// traceCount is still 0 only when root was null, because every link made above advances
		// it.
		if( traceCount==0 ) root = newNode;
		tracer[traceCount] = newNode;
		// balance starts at the new node's parent and works back to the root; for the first node
		// it gets -1 and does nothing.
		count ++;

		//バランス調整。
		balance(traceCount-1);
	}

	/// ノード（と一緒に比較クラス値）を削除する。
	public void remove( Object data )
	{
		// searchNode leaves the path from the root to the found node in tracer.
		BBTreeNode node = searchNode(data);
		if( node==null ) return;
		BBTreeNode left = (BBTreeNode)node.getLeft();
		BBTreeNode right = (BBTreeNode)node.getRight();

		//左と右の深さを比較して、深い方を活かす。
		boolean leftLives = right==null || (left!=null && left.getDepth()-right.getDepth()>=1);
		// The left subtree replaces the node when the right one is null or the left is strictly
		// deeper. For example, depths 2 and 2 pick the right, and 3 and 2 pick the left.
		BBTreeNode livingNode = leftLives ? left : right;
		BBTreeNode tightEdgeNode = leftLives ? right : left;
		// tracer[traceCount-2] is the parent of the removed node from the searchNode path.
		if( traceCount<2 ) {
			// traceCount 1 means the removed node was the root.
			root = livingNode;
		}
		else if( tracer[traceCount-2].getLeft()==node ) {
			tracer[traceCount-2].setLeft( livingNode );
		}
		else {
			tracer[traceCount-2].setRight( livingNode );
		}
		// Afterwards tracer[traceCount-1] is the parent, and the removed node's slot is reused for
		// livingNode below, so balance starts from the end of the lengthened path.
		traceCount --;
		// The other subtree is hung at the inner edge of the living one: the right end of a
		// living left subtree, or the left end of a living right one.
		if( livingNode!=null && tightEdgeNode!=null ) {
			tracer[traceCount++] = livingNode;
			// Each node along the inner edge is pushed so that balance updates its depth after the
			// other subtree is attached.
			while( (leftLives ? tracer[traceCount-1].getRight() : tracer[traceCount-1].getLeft())!=null ) {
				tracer[traceCount] = (BBTreeNode)(leftLives ? tracer[traceCount-1].getRight() : tracer[traceCount-1].getLeft());
				traceCount ++;
			}
			if( leftLives ) {
				tracer[traceCount-1].setRight(tightEdgeNode);
			}
			else {
				tracer[traceCount-1].setLeft(tightEdgeNode);
			}
		}

		//バランス調整。
		if( traceCount>0 ) balance(traceCount-1);

		count --;
	}


	/// バランス調整する。
	protected boolean balance( int traceCountMax )
	{
		// Becomes true if any rotation happened during the walk.
		boolean balanced = false;
		BBTreeNode n;
		BBTreeNode conn;
		BBTreeNode conc = null;

		// Works from the deepest traced node back to the root, so a node's children already hold
		// corrected depths when it is checked.
		for( int traceIdx=traceCountMax; traceIdx>=0; traceIdx-- ) {
			//子供の深さを調べる。
			int leftDepth = (tracer[traceIdx].getLeft()!=null ? ((BBTreeNode)tracer[traceIdx].getLeft()).getDepth()+1 : 0 );
			int rightDepth = (tracer[traceIdx].getRight()!=null ? ((BBTreeNode)tracer[traceIdx].getRight()).getDepth()+1 : 0 );
			// A leaf stores 0 and a missing child counts as 0, so a node whose only child is a
			// leaf stores 1.
			tracer[traceIdx].setDepth( (byte)Math.max( leftDepth, rightDepth ) );

			// For example, a left child of depth 2 gives leftDepth 3; with no right child the
			// difference is 3, so this side is rotated.
			if( leftDepth-rightDepth>=2 ) {
				//左が高い。
				n = tracer[traceIdx];
				conn = (BBTreeNode)tracer[traceIdx].getLeft();
				// When the outer grandchild is missing or shallower than the inner one, the inner one is
				// lifted to the top (double rotation); this assumes conc exists.
				if( conn.getLeft()==null || (conn.getRight()!=null && ((BBTreeNode)conn.getRight()).getDepth()>((BBTreeNode)conn.getLeft()).getDepth()) ) {
					//右下がりを救う。
					conc = (BBTreeNode)conn.getRight();
					// conc becomes the top, with conn as its left child and n as its right; conc's
					// old children move to conn's right and n's left, so the order is kept.
					n.setLeft( conc.getRight() );
					conn.setRight( conc.getLeft() );
					conc.setLeft( conn );
					conc.setRight( n );
					// tracer[traceIdx-1] is still n's parent on the traced path, so its link is
					// moved to the new top. The next loop step reads that parent's children again
					// and picks up the new top.
					if( traceIdx>0 ) {
						if( tracer[traceIdx-1].getLeft()==tracer[traceIdx] ) {
							tracer[traceIdx-1].setLeft( conc );
						}
						else {
							tracer[traceIdx-1].setRight( conc );
						}
					}
					else {
						root = conc;
					}
				}
				else {
					//右上がりと見なして、その状態を救う。
					if( traceIdx>0 ) {
						if( tracer[traceIdx-1].getLeft()==tracer[traceIdx] ) {
							tracer[traceIdx-1].setLeft( conn );
						}
						else {
							tracer[traceIdx-1].setRight( conn );
						}
					}
					else {
						root = conn;
					}
					// conn's right subtree moves under n, then n becomes conn's right child.
					n.setLeft( conn.getRight() );
					conn.setRight( n );
					conc = null;
				}
				balanced = true;
			}
			else if( rightDepth-leftDepth>=2 ) {
				//右が高い。
				n = tracer[traceIdx];
				conn = (BBTreeNode)tracer[traceIdx].getRight();
				// This mirrors the left case: the inner grandchild is conn's left child.
				if( conn.getRight()==null || (conn.getLeft()!=null && ((BBTreeNode)conn.getLeft()).getDepth()>((BBTreeNode)conn.getRight()).getDepth()) ) {
					//左上がりを救う。
					conc = (BBTreeNode)conn.getLeft();
					n.setRight( conc.getLeft() );
					conn.setLeft( conc.getRight() );
					conc.setLeft( n );
					conc.setRight( conn );
					if( traceIdx>0 ) {
						if( tracer[traceIdx-1].getLeft()==tracer[traceIdx] ) {
							tracer[traceIdx-1].setLeft( conc );
						}
						else {
							tracer[traceIdx-1].setRight( conc );
						}
					}
					else {
						root = conc;
					}
				}
				else {
					//左上がりと見なして、その状態を救う。
					if( traceIdx>0 ) {
						if( tracer[traceIdx-1].getLeft()==tracer[traceIdx] ) {
							tracer[traceIdx-1].setLeft( conn );
						}
						else {
							tracer[traceIdx-1].setRight( conn );
						}
					}
					else {
						root = conn;
					}
					n.setRight( conn.getLeft() );
					conn.setLeft( n );
					conc = null;
				}
				balanced = true;
			}
			else {
				continue;
			}

			// Depths are recomputed from the bottom up: n, then conn, then conc. After a double
			// rotation n and conn sit below conc, and after a single one n sits below conn.
			n.setDepth( (byte)Math.max(
					(n.getLeft()!=null ? ((BBTreeNode)n.getLeft()).getDepth()+1 : 0),
					(n.getRight()!=null ? ((BBTreeNode)n.getRight()).getDepth()+1 : 0) ) );
			conn.setDepth( (byte)Math.max(
					(conn.getLeft()!=null ? ((BBTreeNode)conn.getLeft()).getDepth()+1 : 0),
					(conn.getRight()!=null ? ((BBTreeNode)conn.getRight()).getDepth()+1 : 0) ) );
			if( conc!=null ) {
				conc.setDepth( (byte)Math.max(
						(conc.getLeft()!=null ? ((BBTreeNode)conc.getLeft()).getDepth()+1 : 0),
						(conc.getRight()!=null ? ((BBTreeNode)conc.getRight()).getDepth()+1 : 0) ) );
			}
		}

		return balanced;
	}
}
