/*
 * Checks the positions the two FrameMaker implementations place between 0 and 1000, with and
 * without walls given as Float values in the walls vector.
 */
package jp.cynevex.math.applications.regionslt.frame;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class FrameTest {

	@Test
	void positionsBetweenTheEnds() {
		Vector walls = new Vector();
		for (FrameMaker maker : new FrameMaker[] { new Frame1(), new Frame2() }) {
			// Both makers give 200, 500 and 800. A wall at 500 sits on an existing position and
			// leaves them unchanged.
			assertArrayEquals(new double[] { 200, 500, 800 }, maker.make(walls, 0, 1000, 100, 200, 250, 300, true));
			walls.add(500f);
			assertArrayEquals(new double[] { 200, 500, 800 }, maker.make(walls, 0, 1000, 100, 200, 250, 300, true));
			walls.clear();
		}
		// a wall keeps its place; the parts either side are laid out on their own
		walls.add(300f);
		double[] p = new Frame1().make(walls, 0, 1000, 100, 200, 250, 300, true);
		assertEquals(300, p[0]);
		// The last position is asserted to lie within 50 of 850.
		assertEquals(1000 - 150, p[p.length - 1], 50);
	}
}
