/*
 * Tests root finding in ToolAlgebra1D and the crossing points of two conics in
 * ToolAlgebra2DQuadratic. Each result is read the same way: solve gives the count, then indexed
 * getters give each value. The helpers sort the results so the tests can compare them in a fixed
 * order.
 */
package jp.cynevex.math.algebra;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AlgebraTest {

	/**
	 * solve returns the number of real roots, which sizes the array; getSolution is read only
	 * after that call.
	 */
	static double[] roots(ToolAlgebra1D eq) {
		double[] r = new double[eq.solve()];
		for (int i = 0; i < r.length; i++)
			r[i] = eq.getSolution(i);
		Arrays.sort(r);
		return r;
	}

	static double[] distinct(double[] r) {
		// Rounding to six decimals before distinct folds a repeated root found twice with tiny
		// differences, such as 0.9999999999 and 1.0000000001, into one 1.0.
		return Arrays.stream(r).map(v -> Math.round(v * 1e6) / 1e6).distinct().toArray();
	}

	@Test
	void polynomialRoots() {
		// Coefficients run from the highest power down: 1, -3, 2 is x^2 - 3x + 2 = (x - 1)(x - 2).
		assertArrayEquals(new double[] { 1, 2 }, roots(new ToolAlgebra1D(1, -3, 2)), 1e-9);
		assertArrayEquals(new double[] { 1, 2, 3 }, roots(new ToolAlgebra1D(1, -6, 11, -6)), 1e-9);
		assertArrayEquals(new double[] { 1, 2, 3, 4 }, roots(new ToolAlgebra1D(1, -10, 35, -50, 24)), 1e-9);
		assertArrayEquals(new double[] { 2.5 }, roots(new ToolAlgebra1D(2, -5)), 1e-12);
		// x^2 + 1 has no real root, so the count is 0.
		assertEquals(0, new ToolAlgebra1D(1, 0, 1).solve());
		// (x^2+1)(x^2+2x+5): only a resolvent root above p splits it, into two with no root
		assertEquals(0, new ToolAlgebra1D(1, 2, 6, 2, 5).solve());
		// (x + 2)(x + 0.5)(x - 1)(x - 3) expands to these coefficients; the constant is 2 * 0.5 *
		// -1 * -3 = 3.
		assertArrayEquals(new double[] { -2, -0.5, 1, 3 }, roots(new ToolAlgebra1D(1, -1.5, -6, 3.5, 3)), 1e-9);
	}

	@Test
	void biquadraticRoots() {
		// u = y^2 gives -1 and 4: only 4 is a square
		assertArrayEquals(new double[] { -2, 2 }, roots(new ToolAlgebra1D(1, 0, -3, 0, -4)), 1e-9);
		// shifted by 1: y^4 - y^2 = 0 keeps y = 0
		assertArrayEquals(new double[] { 0, 1, 2 }, distinct(roots(new ToolAlgebra1D(1, -4, 5, -2, 0))), 1e-9);
	}

	static double[][] points(ToolAlgebra2DQuadratic a, ToolAlgebra2DQuadratic b) {
		// The points are stored in a, the receiver of solve.
		int n = a.solve(b);
		double[][] p = new double[n][];
		for (int i = 0; i < n; i++)
			p[i] = new double[] { a.getSolutionX(i), a.getSolutionY(i) };
		// The key x * 1e6 + y orders points by x first, then by y among points sharing an x, such
		// as the two crossings at x = 7.5.
		Arrays.sort(p, (u, v) -> Double.compare(u[0] * 1e6 + u[1], v[0] * 1e6 + v[1]));
		return p;
	}

	@Test
	void twoCirclesMeet() {
		ToolAlgebra2DQuadratic a = new ToolAlgebra2DQuadratic(), b = new ToolAlgebra2DQuadratic();
		a.circle(0, 0, 10);
		b.circle(15, 0, 10);
		double[][] p = points(a, b);
		assertEquals(2, p.length);
		// At x = 7.5 both circles give y^2 = 100 - 56.25 = 43.75.
		assertArrayEquals(new double[] { 7.5, -Math.sqrt(43.75) }, p[0], 1e-9);
		assertArrayEquals(new double[] { 7.5, Math.sqrt(43.75) }, p[1], 1e-9);
		// b holds the same y values after a.solve(b); the smaller of its two must match the lower
		// point.
		assertEquals(p[0][1], b.getSolutionY(0) < b.getSolutionY(1) ? b.getSolutionY(0) : b.getSolutionY(1), 1e-9);
	}

	@Test
	void aCircleInAnEllipseAndAParabolaOnALine() {
		// two centred conics give a squared quartic, whose double roots rounding must not lose
		ToolAlgebra2DQuadratic a = new ToolAlgebra2DQuadratic(), b = new ToolAlgebra2DQuadratic();
		a.circle(0, 0, 5);
		// With semi-axes 6 and 4, x^2/36 + (25 - x^2)/16 = 1 gives x^2 = 16.2 and y^2 = 8.8, so
		// there are four symmetric points. p[3] is the one with both coordinates positive.
		b.ellipse(0, 0, 6, 4);
		double[][] p = points(a, b);
		assertEquals(4, p.length);
		assertArrayEquals(new double[] { Math.sqrt(16.2), Math.sqrt(8.8) }, p[3], 1e-6);
		// y = x^2 and y = 1: the x^2 term is kept
		p = points(new ToolAlgebra2DQuadratic(1, 0, 0, 0, -1, 0), new ToolAlgebra2DQuadratic(0, 0, 0, 0, 1, -1));
		assertEquals(2, p.length);
		assertArrayEquals(new double[] { -1, 1 }, p[0], 1e-9);
		assertArrayEquals(new double[] { 1, 1 }, p[1], 1e-9);
	}

	@Test
	void fociEllipseCutByALine() throws AlgebraException {
		ToolAlgebra2DQuadratic e = new ToolAlgebra2DQuadratic(), l = new ToolAlgebra2DQuadratic();
		// Read as foci (0,0) and (6,0) with a distance sum of 10, the ellipse has its centre at x
		// = 3 and a semi-major axis of 5, so y = 0 meets it at -2 and 8.
		e.ellipse(0, 0, 6, 0, 10);
		assertTrue(l.linear(-100, 0, 100, 0));
		double[][] p = points(e, l);
		assertEquals(2, p.length);
		assertEquals(-2, p[0][0], 1e-9);
		assertEquals(8, p[1][0], 1e-9);

		// The four-argument form gives semi-axes 4 and 2 about the origin, so the line meets it at
		// -4 and 4.
		e.ellipse(0, 0, 4, 2);
		p = points(e, l);
		assertEquals(-4, p[0][0], 1e-9);
		assertEquals(4, p[1][0], 1e-9);
	}

	@Test
	void nearAxisOrDegenerateLines() throws AlgebraException {
		ToolAlgebra2DQuadratic l = new ToolAlgebra2DQuadratic();
		// A segment this close to level is expected to throw, while a zero-length one only returns
		// false.
		assertThrows(AlgebraException.class, () -> l.linear(10, 0, 0, 2e-8));
		assertFalse(l.linear(3, 3, 3, 3));
	}
}
