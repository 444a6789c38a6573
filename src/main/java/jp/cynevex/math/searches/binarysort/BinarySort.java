/*
 * Keeps objects in a height-balanced binary search tree ordered by a NodeComparator and reads them
 * back in sorted order. add descends from the root and records the path in tmpNodes. It then
 * attaches a new leaf, and balance climbs that path fixing heights and rotating. getFirst and the
 * no-argument getNext share searchNodes as a cursor stack, so getNext follows getFirst or an
 * earlier getNext on an unchanged tree. getPrev and getNext(Object) first locate a value with the
 * private search, which also fills tmpNodes. Nodes come from an optional BinarySortBuilder pool or
 * are created directly.
 */
package jp.cynevex.math.searches.binarysort;

import java.util.Vector;

import jp.cynevex.math.searches.NodeComparator;
import jp.cynevex.math.searches.binarytree.BinaryTree;
import jp.cynevex.math.searches.binarytree.BinaryTreeNode;

public class BinarySort extends BinaryTree {
	
	/**
	 * Inner and not static, so instances are made through an existing BinarySort, as Test1 does
	 * with BS.new Test.
	 */
	public class Test {
		public double value;
		public Test(double value) {
			this.value = value;
		}
	}
	/**
	 * Orders Test objects by value; any other type makes the casts throw ClassCastException.
	 * Returning false from addSameValue keeps equal values, which add then places to the right.
	 */
	public static class Comp implements NodeComparator {
		// ノード比較関数 
		public synchronized int compare(Object me, Object target) {
			Test m = (Test)me, t = (Test)target;
			if(m.value == t.value) return 0;
			if(m.value < t.value) return -1;
			return 1;
		}
		public synchronized int compare(Object me, double target) {
			Test m = (Test)me;
			if(m.value == target) return 0;
			if(m.value < target) return -1;
			return 1;
		}
		
		// 同一値の扱い定義　falseなので同一値も追加する
		public synchronized boolean addSameValue(Object me, Object add) {
			return false;
		}
		
	}

	/**
	 * Optional node pool; when null, createNewNode allocates fresh nodes.
	 */
	BinarySortBuilder builder;
	
	/**
	 * Root-to-node path of the in-order cursor; searchNodesIndex is its length, so
	 * searchNodes[searchNodesIndex-1] is the last node returned.
	 */
	BinaryTreeNode[] searchNodes;
	/**
	 * Scratch path filled by add and by the private search, then read by balance, getPrev and
	 * getNext(Object).
	 */
	BinaryTreeNode[] tmpNodes;
	
	int searchNodesIndex;
	int tmpNodesIndex;
	
	/**
	 * Counts every node added, equal values included, and is reset by clearNodes.
	 */
	int allNodes;
	
	/**
	 * Capacity of both path arrays, so a path longer than 30 nodes would run past them.
	 */
	public static final int DIMENSION = 30;		// 最低30次元あるとする
	
	/**
	 * コンストラクタ
	 */
	public BinarySort( NodeComparator comparator, BinarySortBuilder builder ) {
		super( comparator );
		this.builder = builder; 
		
		searchNodes = new BinaryTreeNode[ DIMENSION ];
		tmpNodes = new BinaryTreeNode[ DIMENSION ];
		
		searchNodesIndex = 0;
		tmpNodesIndex = 0;
		
		allNodes = 0;
	}
	
	public BinarySort( NodeComparator comparator ) {
		this( comparator, null );
	}
	
	/*
	 * 色々な処理が終わった後ノードを全てクリアする
	 */
	public void clearNodes() {
		super.clearNodes();
		// Rewinds the pool so later adds reuse its nodes instead of allocating.
		if(builder != null) builder.reset();
		allNodes = 0;
	}


	/**
	 * ノード数取得
	 */
	public int getNodeCount() {
		return allNodes;
	}

	public boolean search() {
		return false;
	}
	
	public BinaryTreeNode search( double target ) {
		// comp > 0 means the node is greater than target, so the search moves to the smaller left
		// side; with equal values present, the first one met on the path is returned.
		for(BinarySortNode plNode=(BinarySortNode)root;plNode != null;) {
			int comp = comparator.compare( plNode.get(), target );
			if( comp == 0 ) return plNode;
			if( comp > 0 ) plNode = (BinarySortNode)plNode.getLeft();
			else plNode = (BinarySortNode)plNode.getRight(); 
		}
		return null;
	}
	
	private Object search( Object target ) {
		// Leaves tmpNodes[0..tmpNodesIndex-1] as the path to the match, or ending in null when
		// target is absent, which the callers test for.
		for(tmpNodes[0]=root,tmpNodesIndex=1;tmpNodes[tmpNodesIndex-1] != null;tmpNodesIndex++) {
			int comp = comparator.compare( tmpNodes[tmpNodesIndex-1].get(), target );
			if( comp == 0 ) return tmpNodes[tmpNodesIndex-1].get();
			if( comp > 0 ) tmpNodes[tmpNodesIndex] = tmpNodes[tmpNodesIndex-1].getLeft();
			else tmpNodes[tmpNodesIndex] = tmpNodes[tmpNodesIndex-1].getRight(); 
		}
		return null;
	}

	public Object getFirst( ) {
		// 最左を探す
		BinaryTreeNode plNode = root;
		// Pushes root and every left child, so the stack ends at the smallest node; on an empty
		// tree searchNodes[0] is null and later getNext calls return null.
		for(searchNodes[0]=plNode,searchNodesIndex=1;(plNode != null) && (plNode.getLeft() != null);searchNodesIndex++) {
			plNode = plNode.getLeft();
			searchNodes[searchNodesIndex] = plNode;
		}
		if(plNode == null) return null;
		return plNode.get();
	}
	
	public Object getNext( ) {
		// 右側を探す　なければ親を探す　なければnull
		if(searchNodesIndex <= 0) return null;
		if(searchNodes[searchNodesIndex-1] == null) return null;
		// With a right subtree, the successor is that subtree's leftmost node, pushed on the way
		// down.
		if(searchNodes[searchNodesIndex-1].getRight() != null) {
			// 右側の最下位を探す
			for(searchNodes[searchNodesIndex]=searchNodes[searchNodesIndex-1].getRight(),searchNodesIndex++;(searchNodes[searchNodesIndex-1] != null);searchNodesIndex++) {
				if(searchNodes[searchNodesIndex-1].getLeft() == null) return searchNodes[searchNodesIndex-1].get();
				searchNodes[searchNodesIndex] = searchNodes[searchNodesIndex-1].getLeft();
			}
			return searchNodes[searchNodesIndex-1].get();
		} else {
			// 親を探す
			searchNodesIndex--;
			// Pops until the popped node was its parent's left child; that parent is the successor
			// and stays on top. Reaching the root only from the right means the largest node was
			// already returned.
			for(;(searchNodesIndex > 0) && (searchNodes[searchNodesIndex-1] != null);searchNodesIndex--) {
				if(searchNodes[searchNodesIndex-1].getLeft() == searchNodes[searchNodesIndex]) return searchNodes[searchNodesIndex-1].get();
			}
			return null;
		}
	}
	
	public Object getPrev( Object pvNode ) {
		// 左側を探す　なければ親を探す　なければnull
		search( pvNode );
		// search leaves the located node on top of tmpNodes, and a null top means pvNode is not in
		// the tree.
		if(tmpNodesIndex <= 0) return null;
		if(tmpNodes[tmpNodesIndex-1] == null) return null;
		// Mirror of getNext: the predecessor is the rightmost node of the left subtree, else the
		// first ancestor reached from its right side.
		if(tmpNodes[tmpNodesIndex-1].getLeft() != null) {
			// 左側の最下位を探す
			for(tmpNodes[tmpNodesIndex]=tmpNodes[tmpNodesIndex-1].getLeft(),tmpNodesIndex++;(tmpNodes[tmpNodesIndex-1] != null);tmpNodesIndex++) {
				if(tmpNodes[tmpNodesIndex-1].getRight() == null) return tmpNodes[tmpNodesIndex-1].get();
				tmpNodes[tmpNodesIndex] = tmpNodes[tmpNodesIndex-1].getRight();
			}
			return tmpNodes[tmpNodesIndex-1].get();
		} else {
			// 親を探す
			tmpNodesIndex--;
			// Climbs until the node came from a right child; that parent is the predecessor.
			for(;(tmpNodesIndex > 0) && (tmpNodes[tmpNodesIndex-1] != null);tmpNodesIndex--) {
				if(tmpNodes[tmpNodesIndex-1].getRight() == tmpNodes[tmpNodesIndex]) return tmpNodes[tmpNodesIndex-1].get();
			}
			return null;
		}
	}
	
	public Object getNext( Object preNode ) {
		// 右側を探す　なければ親を探す　なければnull
		search( preNode );
		// Same lookup as getPrev, with a null top meaning preNode was not found.
		if(tmpNodesIndex <= 0) return null;
		if(tmpNodes[tmpNodesIndex-1] == null) return null;
		if(tmpNodes[tmpNodesIndex-1].getRight() != null) {
			// 右側の最下位を探す
			for(tmpNodes[tmpNodesIndex]=tmpNodes[tmpNodesIndex-1].getRight(),tmpNodesIndex++;(tmpNodes[tmpNodesIndex-1] != null);tmpNodesIndex++) {
				if(tmpNodes[tmpNodesIndex-1].getLeft() == null) return tmpNodes[tmpNodesIndex-1].get();
				tmpNodes[tmpNodesIndex] = tmpNodes[tmpNodesIndex-1].getLeft();
			}
			return tmpNodes[tmpNodesIndex-1].get();
		} else {
			// 親を探す
			tmpNodesIndex--;
			for(;(tmpNodesIndex > 0) && (tmpNodes[tmpNodesIndex-1] != null);tmpNodesIndex--) {
				if(tmpNodes[tmpNodesIndex-1].getLeft() == tmpNodes[tmpNodesIndex]) return tmpNodes[tmpNodesIndex-1].get();
			}
			return null;
		}
	}
	
	public void getAllNode( Vector toQue ) {
		// Collects every stored object in ascending order through the shared cursor, leaving
		// searchNodes at the end.
		for(Object plTmp = getFirst();plTmp != null;plTmp = getNext()) {
			toQue.add( plTmp );		// vectorに突っ込む
		}
	}

	public void add(Object obj) {

		// 最下層まで移動する
		BinarySortNode plNode = (BinarySortNode)root;
		// The root goes first on the path so balance can reach it; the new leaf itself is never
		// pushed.
		tmpNodes[0] = root;
		tmpNodesIndex = 1;
		// まず最初の追加か判定
		if(root == null)
		{
			// 最初の追加
			root = createNewNode( obj );
			allNodes++;
			return;
		}
		while(plNode != null) {
			Object tmp = plNode.get(); 
			int comp = comparator.compare( tmp, obj );
			// 同じ値のノード有無チェック
			if( comp == 0 && comparator.addSameValue( tmp, obj ) ) return;	// 同一値の追加は許可しない
			if(comp > 0) {
				// 左に移動
				if(plNode.getLeft() == null) {
					plNode.setLeft( createNewNode( obj ) );
					break;
				}
				plNode = (BinarySortNode)plNode.getLeft();
			} else {
				// 右に移動
				if(plNode.getRight() == null) {
					plNode.setRight( createNewNode( obj ) );
					break;
				}
				plNode = (BinarySortNode)plNode.getRight();
			}
			// Only nodes descended through are pushed; the break on attach skips this, leaving the
			// new leaf's parent on top.
			tmpNodes[tmpNodesIndex] = plNode;
			tmpNodesIndex++;
		}
		allNodes++;

		// バランスを取る
		balance();
	}
	
	BinarySortNode createNewNode( Object toSet ) {
		BinarySortNode plNode = null;
		// A null from the builder falls back to a plain new node.
		if(builder != null) plNode = (BinarySortNode)builder.addNode( toSet );
		if(plNode == null)
		{
			plNode = new BinarySortNode();
			plNode.set( toSet );
		}
		return plNode;
	}

	/**
	 * Walks the insert path bottom-up, storing each node's height and rotating where the child
	 * heights differ by two or more.
	 */
	private void balance() {
		// A leaf has height 0 and a parent one more than its taller child, so an absent child
		// counts 0 and a present one depth+1. Adding 1, 2, 3 leaves path [1,2]: node 2 gets height
		// 1, then node 1 sees lh 0 and rh 2, rotates left, and 2 becomes root with height 1.
		while(tmpNodesIndex > 0) {
			BinarySortNode l = (BinarySortNode)tmpNodes[tmpNodesIndex-1].getLeft(),
						r = (BinarySortNode)tmpNodes[tmpNodesIndex-1].getRight();
			int lh = 0, rh = 0;
			if(l != null) lh = l.getDepth() + 1;
			if(r != null) rh = r.getDepth() + 1;
			if(Math.abs(lh - rh) >= 2) {
				// バランスが取れていない
				BinarySortNode pPivot, pTop;
				if(rh > lh ) {
					// 右が高い
					pPivot = (BinarySortNode)tmpNodes[tmpNodesIndex-1];
					pTop = (BinarySortNode)tmpNodes[tmpNodesIndex-1].getRight();
					BinarySortNode r12 = (BinarySortNode)pTop.getRight();
					int r0h = 0, r1h = 0;
					if(pTop.getLeft() != null) r0h = ((BinarySortNode)pTop.getLeft()).getDepth() + 1;
					if(r12 != null) r1h = r12.getDepth() + 1;
					// The inner child is taller, the right-left shape, so pTop is first rotated
					// right and its left child pMid becomes the new top.
					if(r0h > r1h) {
						// 右左の形なので先に右回転する
						BinarySortNode pMid = (BinarySortNode)pTop.getLeft();
						BinarySortNode m1 = (BinarySortNode)pMid.getRight();
						pTop.setLeft( m1 );
						pMid.setRight( pTop );
						r0h = 0;
						if(m1 != null) r0h = m1.getDepth() + 1;
						pTop.setDepth( (byte)( r0h>r1h? r0h:r1h ) );
						pTop = pMid;
					}
					BinarySortNode r11 = (BinarySortNode)pTop.getLeft();
					// この処理で参照を後のルートへ渡してしまう
					if(tmpNodesIndex > 1) {
						if(tmpNodes[tmpNodesIndex-2].getLeft() == tmpNodes[tmpNodesIndex-1]) tmpNodes[tmpNodesIndex-2].setLeft( pTop );
						else tmpNodes[tmpNodesIndex-2].setRight( pTop );
					} else root = pTop;
					pTop.setLeft( pPivot );
					pPivot.setRight( r11 );
				} else {
					// 左が高い
					pPivot = (BinarySortNode)tmpNodes[tmpNodesIndex-1];
					pTop = (BinarySortNode)tmpNodes[tmpNodesIndex-1].getLeft();
					BinarySortNode l10 = (BinarySortNode)pTop.getLeft();
					int l0h = 0, l1h = 0;
					if(l10 != null) l0h = l10.getDepth() + 1;
					if(pTop.getRight() != null) l1h = ((BinarySortNode)pTop.getRight()).getDepth() + 1;
					// Mirror of the right side: a taller inner right child is rotated left first.
					if(l1h > l0h) {
						// 左右の形なので先に左回転する
						BinarySortNode pMid = (BinarySortNode)pTop.getRight();
						BinarySortNode m0 = (BinarySortNode)pMid.getLeft();
						pTop.setRight( m0 );
						pMid.setLeft( pTop );
						l1h = 0;
						if(m0 != null) l1h = m0.getDepth() + 1;
						pTop.setDepth( (byte)( l0h>l1h? l0h:l1h ) );
						pTop = pMid;
					}
					BinarySortNode l11 = (BinarySortNode)pTop.getRight();
					// この処理で参照を後のルートへ渡してしまう
					if(tmpNodesIndex > 1) {
						if(tmpNodes[tmpNodesIndex-2].getLeft() == tmpNodes[tmpNodesIndex-1]) tmpNodes[tmpNodesIndex-2].setLeft( pTop );
						else tmpNodes[tmpNodesIndex-2].setRight( pTop );
					} else root = pTop;
					pTop.setRight( pPivot );
					pPivot.setLeft( l11 );
				}
				// The pivot is now the new top's child, so its height is fixed first from its own
				// children and then the top's height is taken from both.
				tmpNodes[tmpNodesIndex-1] = pTop;
				tmpNodes[tmpNodesIndex] = pPivot;
				// ポインタ代入のため再計算する
				int lll = 0, lrr = 0;
				l = (BinarySortNode)tmpNodes[tmpNodesIndex].getLeft();
				r = (BinarySortNode)tmpNodes[tmpNodesIndex].getRight();
				if(l != null) lll = l.getDepth() + 1;
				if(r != null) lrr = r.getDepth() + 1;
				((BinarySortNode)tmpNodes[tmpNodesIndex]).setDepth( (byte)( lll>lrr? lll:lrr ) );
				// ポインタ代入のため再計算する
				l = (BinarySortNode)tmpNodes[tmpNodesIndex-1].getLeft();
				r = (BinarySortNode)tmpNodes[tmpNodesIndex-1].getRight();
				lh = 0;
				rh = 0;
				if(l != null) lh = l.getDepth() + 1;
				if(r != null) rh = r.getDepth() + 1;
			}
			((BinarySortNode)tmpNodes[tmpNodesIndex-1]).setDepth( (byte)( lh>rh? lh:rh ) );
			// The climb continues to the root even after a rotation, refreshing every height on
			// the path.
			tmpNodesIndex--;
		}
	}



	public static void main(String args[]) {
		Test1();
		
	}
	/**
	 * Adds 1, 2, 3, which causes one left rotation, and reads them back in order into que.
	 */
	public static void Test1() {
		// データを登録する
		BinarySort BS = new BinarySort( new Comp() );
		BS.add( BS.new Test( 1 ) );
		BS.add( BS.new Test( 2 ) );
		BS.add( BS.new Test( 3 ) );
		
		Vector que = new Vector( 10, 10 );
		BS.getAllNode( que );
		return;
	}
}
