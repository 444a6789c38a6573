package jp.cynevex.math.algorithms;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AlgorithmTest {

	@Test
	void leastCostUnitsCoveringATotal() {
		int[] counts = new int[2];
		int[] r = Algorithm.getLowestCostCombinationLong(counts, new int[] { 100, 30 }, new int[] { 10, 4 }, 250);
		assertArrayEquals(new int[] { 28, 260 }, r);
		assertArrayEquals(new int[] { 2, 2 }, counts);
		// Short takes whole units by cost per capacity and leaves the rest
		r = Algorithm.getLowestCostCombinationShort(counts, new int[] { 100, 30 }, new int[] { 10, 4 }, 250);
		assertArrayEquals(new int[] { 24, 20 }, r);
		assertArrayEquals(new int[] { 2, 1 }, counts);
		assertNull(Algorithm.getLowestCostCombinationLong(counts, new int[] { 100 }, new int[] { 10, 4 }, 250));
	}

	@Test
	void cuttingStockPatterns() {
		Vector units = new Vector(), remnants = new Vector();
		Algorithm.getCombinationLowestCost(units, remnants, new int[] { 100 }, new int[] { 1 }, new int[] { 10 },
				new int[] { 30, 20 }, new int[] { 3, 2 }, 0);
		Vector bars = (Vector) units.get(0), left = (Vector) remnants.get(0);
		assertArrayEquals(new int[] { 2, 2 }, (int[]) bars.get(0));
		assertArrayEquals(new int[] { 1, 0 }, (int[]) bars.get(1));
		assertEquals(0, ((int[]) left.get(0))[0]);
		assertEquals(70, ((int[]) left.get(1))[0]);

		units.clear();
		remnants.clear();
		assertEquals(70, Algorithm.getCombinationShort(units, remnants, new Vector(), new int[] { 0 },
				new int[] { 100 }, new int[] { 1 }, new int[] { 30, 20 }, new int[] { 3, 2 }));
		assertEquals(2, ((Vector) units.get(0)).size());

		// a size that no unit holds is left over, the others are still cut
		units.clear();
		remnants.clear();
		assertEquals(10, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Algorithm.getCombinationShort(units, remnants,
				new Vector(), new int[] { 0 }, new int[] { 100 }, new int[] { 1 }, new int[] { 150, 30 }, new int[] { 1, 3 })));
		assertArrayEquals(new int[] { 0, 3 }, (int[]) ((Vector) units.get(0)).get(0));
	}

	@Test
	void combinationEstimateCountsPiecesPerUnit() {
		// pieces of 500 in units of 1000 and 3000: 2 and 6 a unit give 1! + 5!
		int[] units = { 1000, 3000 }, costs = { 1, 3 }, sizes = { 500 };
		assertEquals(121, Algorithm.getNumberOfCombination(units, costs, new int[] { 0 }, sizes, new int[] { 10 }));
		assertEquals(121, new ToolOptimalCombination().getNumberOfCombination(units, costs, new int[] { 0, 0 }, sizes, new int[] { 10 }));
		// no pieces, nothing to combine
		assertEquals(0, Algorithm.getNumberOfCombination(units, costs, new int[] { 0 }, sizes, new int[] { 0 }));
		assertEquals(0, new ToolOptimalCombination().getNumberOfCombination(units, costs, new int[] { 0, 0 }, sizes, new int[] { 0 }));
	}

	@Test
	void leastRemnantsReusesWhatIsLeft() {
		int[] bars = new int[1];
		// 7 x 30 need three bars (10, 10, 70 left); the two 20s go into the 70
		assertEquals(50, Algorithm.getProperUnitsWithLeastRemnants(bars, new int[] { 100 }, new int[] { 7, 2 }, new int[] { 30, 20 }));
		assertArrayEquals(new int[] { 3 }, bars);
		// five 49s leave 2, 2 and 51; one 28 fills the 51 up to 23, three more take a new bar
		bars = new int[1];
		assertEquals(43, Algorithm.getProperUnitsWithLeastRemnants(bars, new int[] { 100 }, new int[] { 4, 5 }, new int[] { 28, 49 }));
		assertArrayEquals(new int[] { 4 }, bars);
		// three 30s fill one bar to 90, no part-filled bar
		bars = new int[1];
		assertEquals(10, Algorithm.getProperUnitsWithLeastRemnants(bars, new int[] { 100 }, new int[] { 3 }, new int[] { 30 }));
		assertEquals(-1, Algorithm.getProperUnitsWithLeastRemnants(bars, new int[] { 100 }, new int[] { 3 }, new int[] { 30, 20 }));
	}
}
