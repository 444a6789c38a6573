/*
 * Exercises BBTree insertion and removal, reading the tree back through BBTreeIterator as a digit
 * string so that both contents and order are checked after each step.
 */
package jp.cynevex.math.searches.binarytree.bbtree;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.cynevex.math.searches.binarysort.BinarySort;

class BBTreeTest {

	/**
	 * Appends each value as an int, so the string stays unambiguous only while every value is a
	 * single digit.
	 */
	static String order(BBTree tree) {
		BBTreeIterator it = new BBTreeIterator();
		it.set(tree);
		StringBuilder s = new StringBuilder();
		for (Object o; (o = it.next()) != null;)
			s.append((int) ((BinarySort.Test) o).value);
		return s.toString();
	}

	@Test
	void addRemoveAndIterateInOrder() {
		// This BinarySort serves only as the outer instance needed to create its inner Test
		// objects.
		BinarySort maker = new BinarySort(new BinarySort.Comp());
		BBTree tree = new BBTree(new BinarySort.Comp());
		BinarySort.Test[] t = new BinarySort.Test[10];
		for (int v : new int[] { 5, 3, 8, 1, 4, 7, 9, 2, 6 }) {
			t[v] = maker.new Test(v);
			tree.addNode(t[v]);
		}
		assertEquals("123456789", order(tree));
		// a leaf, a node with one child, the root and a missing value
		tree.remove(t[1]);
		assertEquals("23456789", order(tree));
		tree.remove(t[8]);
		assertEquals("2345679", order(tree));
		tree.remove(t[5]);
		assertEquals("234679", order(tree));
		// A fresh object with value 42 matches no stored node, so the order must come back
		// unchanged.
		tree.remove(maker.new Test(42));
		assertEquals("234679", order(tree));
	}
}
