package jp.cynevex.math.searches.kdtree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class KdTreeTest {

	static String search(KdTree tree, double l, double b, double r, double u) {
		Vector found = new Vector();
		tree.search(found, l, b, r, u);
		StringBuilder s = new StringBuilder();
		for (Object o : found)
			s.append("(").append(((PointSupplier) o).getX()).append(",").append(((PointSupplier) o).getY()).append(")");
		return s.toString();
	}

	static void add(KdTree tree, double[][] points) {
		for (double[] p : points) {
			// Each point is held as a Rect of a fresh TestKdTree, the outer instance that the
			// inner class needs.
			TestKdTree.Rect r = new TestKdTree().new Rect();
			r.x = p[0];
			r.y = p[1];
			tree.addNodes(r);
		}
	}

	@Test
	void pointsInARectangle() {
		KdTree tree = new KdTree();
		add(tree, new double[][] { { 0, 10 }, { 15, 25 }, { 2, 8 }, { 12, 20 } });
		tree.build();
		// (12,20) and (15,25) lie in x 10..20 and y 15..30. (0,10) and (2,8) fail both ranges.
		assertEquals("(12.0,20.0)(15.0,25.0)", search(tree, 10, 15, 20, 30));
		// the right subtree of the root is judged apart from the left one
		assertEquals("(15.0,25.0)", search(tree, 13, 15, 20, 30));
		// All points have y of 8 or more, so none meets the band -5..5.
		assertEquals("", search(tree, 5, -5, 15, 5));
		// a rebuilt tree holds only the points added since clearNodes
		tree.clearNodes();
		add(tree, new double[][] { { 50, 50 }, { 60, 60 } });
		tree.build();
		assertEquals("(50.0,50.0)(60.0,60.0)", search(tree, 0, 0, 100, 100));
		// nothing added since clearNodes: an empty tree
		tree.clearNodes();
		tree.build();
		assertEquals("", search(tree, 0, 0, 100, 100));
	}
}
