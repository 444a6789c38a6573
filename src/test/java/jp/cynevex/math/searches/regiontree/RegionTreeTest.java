/*
 * Loads four rectangles into a RegionTreeBuilder, builds a RegionTree from them and checks the
 * count and the rectangles that search reports for a query window.
 */
package jp.cynevex.math.searches.regiontree;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class RegionTreeTest {

	@Test
	void rectanglesMeetingAQuery() {
		RegionTreeBuilder builder = new RegionTreeBuilder();
		TestRegionTree.Rect[] rects = new TestRegionTree.Rect[4];
		// Each row is x1, y1, x2, y2.
		double[][] boxes = { { 0, 0, 10, 10 }, { 15, 15, 25, 25 }, { 2, 2, 8, 8 }, { 12, 0, 20, 5 } };
		for (int i = 0; i < 4; i++) {
			rects[i] = new TestRegionTree().new Rect();
			rects[i].x1 = boxes[i][0];
			rects[i].y1 = boxes[i][1];
			rects[i].x2 = boxes[i][2];
			rects[i].y2 = boxes[i][3];
			builder.addNodes(rects[i]);
		}
		RegionTree tree = new RegionTree();
		builder.build(tree);
		Vector found = new Vector();
		// The window 9..16 meets box 0, which reaches 10, and box 1, which starts at 15. Box 2
		// stops at 8, and box 3 tops out at y 5.
		assertEquals(2, tree.search(found, 9, 9, 16, 16));
		assertTrue(found.contains(rects[0]) && found.contains(rects[1]));
		// Cleared so that these results do not mix with the next call's; the window 30..40 lies
		// beyond every box, whose largest coordinate is 25.
		found.clear();
		assertEquals(0, tree.search(found, 30, 30, 40, 40));
	}
}
