/*
 * Builds CubicSearchNode objects from point clouds and checks isOverlap between them.
 */
package jp.cynevex.math.searches.cubicsearch;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CubicSearchNodeTest {

	/**
	 * Reads the arguments three at a time as x, y, z, so their count must be a multiple of three;
	 * getFirst resets the index so the points can be walked again.
	 */
	static CubicSearchNode cloud(float... xyz) {
		return new CubicSearchNode(new PointsSupplier() {
			int i;

			public APoint getFirst() {
				i = 0;
				return getNext();
			}

			public APoint getNext() {
				if (i >= xyz.length)
					return null;
				APoint p = new APoint();
				p.x = xyz[i++];
				p.y = xyz[i++];
				p.z = xyz[i++];
				return p;
			}
		});
	}

	@Test
	void spheresOverlapAsSeenFromAnEye() {
		CubicSearchNode a = cloud(0, 0, 0, 2, 0, 0, 1, 1, 0);
		CubicSearchNode far = cloud(100, 0, 0, 102, 0, 0);
		CubicSearchNode mixed = cloud(1, 0, 0, 1, 1, 1, 0, 1, 0);
		// The far cloud sits about 100 units along x from the first one.
		assertFalse(a.isOverlap(far, 50, 100, 0));
		assertTrue(a.isOverlap(mixed, 50, 100, 0));
	}
}
