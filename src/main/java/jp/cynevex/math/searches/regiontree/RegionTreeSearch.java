/*
 * Answers a two-dimensional rectangle query on a tree whose levels alternate between x (even
 * depth) and y (odd depth). At each node, the query's bounds on that level's axis are compared
 * with the node's value. The result picks which slice of nodes to scan (left-sorted or
 * right-sorted) and which children to visit. judge then checks the other axis and adds each match
 * to the vector. The flag set on an entry and on its pair node keeps a rectangle from being added
 * a second time.
 */
package jp.cynevex.math.searches.regiontree;

import java.util.Vector;

public class RegionTreeSearch {
    /**
     * 2次元空間での限定検索を行う
     */
    public void search(Vector v, RegionTreeNode nodes[], RegionTreeRestrictNode root,
        double x1, double y1, double x2, double y2){
        // Starting at depth 0 makes the root level compare x bounds.
        search(v, nodes, root, 0, x1, y1, x2, y2);
    }

    /**
     * 2次元空間での限定検索を行う
     */
    private void search(Vector v, RegionTreeNode nodes[],
        RegionTreeRestrictNode n, int depth,
        double x1, double y1, double x2, double y2){
        // b is true on even depths, which compare x bounds; odd depths compare y bounds.
        boolean b = depth % 2 == 0;

        if(n == null){
            return;
        }

        // ノードに格納されている座標値と、検索範囲の境界値とを比較する
        double d1 = b ? x1 : y1;
        double d2 = b ? x2 : y2;
        // Both results are read only by their sign: res1 sets the lower bound against the node
        // value, res2 the value against the upper bound, so both negative means the value lies
        // strictly inside the query on this axis.
        int res1 = RegionTreeBuilder.equals(d1, n.getValue());
        int res2 = RegionTreeBuilder.equals(n.getValue(), d2);

        // この階層が指す範囲に入っている長方形を網羅的に追加する
        if(res2 > 0){
            // The node value lies past the upper bound, so the left-sorted slice is scanned only
            // until an entry's compare value reaches d2; the break is correct only if that slice
            // is ordered along this axis.
            for(int i = n.getLeftSortedNodesStart();
                i < n.getLeftSortedNodesEnd(); ++i){
                RegionTreeNode rn = nodes[i];
                if(rn.getFlag() || rn.getPairNode().getFlag()){
                    continue;
                }
                double value = rn.getCompareValue(depth);
                int res3 = RegionTreeBuilder.equals(d1, d2);
                int res4 = RegionTreeBuilder.equals(value, d2);
                // A zero-width query (d1 equal to d2) still accepts an entry that touches d2;
                // otherwise touching ends the scan. For example, x1 = x2 = 5 and value 5 give res3
                // = 0 and res4 = 0, so there is no break.
                if(res3 == 0 && res4 > 0 || res3 != 0 && res4 >= 0){
                    break;
                }
                judge(v, rn, b, x1, y1, x2, y2);
            }
        }else if(res1 > 0){
            // This mirrors the case above: the value lies before the lower bound, so the
            // right-sorted slice is scanned until d1 reaches the entry's compare value.
            for(int i = n.getRightSortedNodesStart();
                i < n.getRightSortedNodesEnd(); ++i){
                RegionTreeNode rn = nodes[i];
                if(rn.getFlag() || rn.getPairNode().getFlag()){
                    continue;
                }
                double value = rn.getCompareValue(depth);
                int res3 = RegionTreeBuilder.equals(d1, d2);
                int res4 = RegionTreeBuilder.equals(d1, value);
                if(res3 == 0 && res4 > 0 || res3 != 0 && res4 >= 0){
                    break;
                }
                judge(v, rn, b, x1, y1, x2, y2);
            }
        }else if(res1 < 0 && res2 < 0){
            // The value is strictly inside the query, so every unflagged entry of the left slice
            // goes to judge with no bound check on this axis.
            for(int i = n.getLeftSortedNodesStart();
                i < n.getLeftSortedNodesEnd(); ++i){
                RegionTreeNode rn = nodes[i];
                if(rn.getFlag() || rn.getPairNode().getFlag()){
                    continue;
                }
                judge(v, rn, b, x1, y1, x2, y2);
            }
        }else if(res1 == 0){
            for(int i = n.getRightSortedNodesStart();
                i < n.getRightSortedNodesEnd(); ++i){
                RegionTreeNode rn = nodes[i];
                if(rn.getFlag() || rn.getPairNode().getFlag()){
                    continue;
                }
                judge(v, rn, b, x1, y1, x2, y2);
            }
        }else if(res2 == 0){
            for(int i = n.getLeftSortedNodesStart();
                i < n.getLeftSortedNodesEnd(); ++i){
                RegionTreeNode rn = nodes[i];
                if(rn.getFlag() || rn.getPairNode().getFlag()){
                    continue;
                }
                judge(v, rn, b, x1, y1, x2, y2);
            }
        }

        // A child is visited only when the bound on its side is strictly beyond the node value,
        // and both children can be searched for one query.
        if(res1 < 0 && n.getLeft() != null){
            search(v, nodes, n.getLeft(), depth + 1, x1, y1, x2, y2);
        }
        if(res2 < 0 && n.getRight() != null){
            search(v, nodes, n.getRight(), depth + 1, x1, y1, x2, y2);
        }
    }

    /**
     * 長方形がもう一方の方向で検索範囲とかぶっているか否かを判断する
     * @param vector 検索された長方形が入る
     * @param entry 評価対象の長方形
     * @param b x方向の階層か否か
     * @param x1 検索範囲(x方向開始位置)
     * @param y1 検索範囲(y方向開始位置)
     * @param x2 検索範囲(x方向終了位置)
     * @param y2 検索範囲(y方向終了位置)
     */
    private void judge(Vector vector, RegionTreeNode entry, boolean b,
        double x1, double y1, double x2, double y2){
        boolean ok = false;
        if(b){
            int res5 = RegionTreeBuilder.equals(y1, entry.getNode().getUpper());
            int res6 = RegionTreeBuilder.equals(entry.getNode().getLower(), y2);
            // The ranges overlap if they do so strictly, or if they only touch at one bound and
            // either the query or the rectangle has zero height. For example, y1 = y2 = 3 against
            // lower 0 and upper 3 gives res5 = 0, which is accepted.
            ok = res5 < 0 && res6 < 0 || (res5 == 0 || res6 == 0) &&
                (y1 == y2 || entry.getNode().getLower() == entry.getNode().getUpper());
        }else{
            int res5 = RegionTreeBuilder.equals(x1, entry.getNode().getRight());
            int res6 = RegionTreeBuilder.equals(entry.getNode().getLeft(), x2);
            ok = res5 < 0 && res6 < 0 || (res5 == 0 || res6 == 0) &&
                (x1 == x2 || entry.getNode().getLeft() == entry.getNode().getRight());
        }
        if(ok){
            vector.add(entry.getNode());
            // Flagging the pair as well makes scans at later levels skip this rectangle through
            // either of its entries.
            entry.setFlag(true);
            entry.getPairNode().setFlag(true);
        }
    }


}
