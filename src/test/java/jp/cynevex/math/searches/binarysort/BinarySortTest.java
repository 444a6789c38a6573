/*
 * Checks BinarySort on nine values added out of order with a Comp comparator. It expects ascending
 * order from the getFirst/getNext walk, neighbours from getNext and getPrev, exact-key lookup from
 * search, and an ordered list from getAllNode.
 */
package jp.cynevex.math.searches.binarysort;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class BinarySortTest {

	@Test
	void keepsObjectsInOrder() {
		BinarySort sort = new BinarySort(new BinarySort.Comp());
		// Ten slots let each value 1 to 9 index its own object; slot 0 stays unused.
		BinarySort.Test[] t = new BinarySort.Test[10];
		for (int v : new int[] { 5, 3, 8, 1, 4, 7, 9, 2, 6 }) {
			t[v] = sort.new Test(v);
			sort.add(t[v]);
		}
		StringBuilder s = new StringBuilder();
		// The loop ends at the null that getNext returns past the last value.
		for (Object o = sort.getFirst(); o != null; o = sort.getNext())
			s.append((int) ((BinarySort.Test) o).value);
		assertEquals("123456789", s.toString());
		assertSame(t[5], sort.getNext(t[4]));
		assertSame(t[3], sort.getPrev(t[4]));
		assertSame(t[7], sort.search(7).get());
		// 7.5 falls between stored keys, so no match is expected.
		assertNull(sort.search(7.5));
		Vector all = new Vector();
		sort.getAllNode(all);
		assertEquals(9, all.size());
		assertSame(t[1], all.get(0));
		assertSame(t[9], all.get(8));
	}
}
