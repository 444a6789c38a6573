/*
 * Holds a conic A x^2 + B y^2 + C xy + D x + E y + F = 0 in six fields, set by the constructor or
 * by the line, perpendicular-bisector, circle and ellipse builders, each of which overwrites all
 * six. solve intersects this conic with another: it picks which variable to eliminate, reduces the
 * pair to a quartic, or to a quadratic when both x^2 and y^2 terms vanish, and solves that with
 * ToolAlgebra1D. The other coordinate is then recovered for each root. Points are deduplicated and
 * copied into both objects' answer arrays for getSolutionX and getSolutionY.
 */
package jp.cynevex.math.algebra;

public class ToolAlgebra2DQuadratic {
	private static double TOLERANCE_1 = 0.0000000001;
	private static double TOLERANCE_2 = 0.00000001;

	/**
	 * Codes selecting which relation CheckPositionOfPoint tests between the conic's value at a
	 * point and zero.
	 */
	public static final int EQUALITYSIGN_NOT_EQUAL= 0;
	public static final int EQUALITYSIGN_EQUAL = 1;
	public static final int EQUALITYSIGN_LESS_THAN = 2;
	public static final int EQUALITYSIGN_GREATER_THAN = 3;
	public static final int EQUALITYSIGN_LESS_THAN_OR_EQUAL = 4;
	public static final int EQUALITYSIGN_GREATER_THAN_OR_EQUAL = 5;
	/**
	 * A is the x^2 coefficient, B the y^2, C the xy, D the x, E the y and F the constant, as
	 * CheckPositionOfPoint evaluates them.
	 */
	private double A, B, C, D, E, F;

	/**
	 * Intersection coordinates from the latest solve, paired by index, four slots each.
	 */
	private double[] answerX;
	private double[] answerY;

	public ToolAlgebra2DQuadratic(double valueA, double valueB, double valueC, double valueD, double valueE, double valueF){
		this();
		A = valueA;
		B = valueB;
		C = valueC;
		D = valueD;
		E = valueE;
		F = valueF;
	}
	public ToolAlgebra2DQuadratic(){
		answerX = new double[4];
		answerY = new double[4];
	}

	/**
	 * Sign against zero with a 1e-10 band; the two-value form compares with a looser 1e-8 band,
	 * and the three-value form with the tolerance given.
	 */
	static int compare(double a){
		if(Math.abs(a) <= ToolAlgebra2DQuadratic.TOLERANCE_1){
			return 0;
		}
		if(a < 0.0){
			return -1;
		}
		return 1;
	}
	static int compare(double a, double b){
		if(Math.abs(a-b) <= ToolAlgebra2DQuadratic.TOLERANCE_2){
			return 0;
		}
		if(a < b){
			return -1;
		}
		return 1;
	}
	static int compare(double a, double b, double tolerance){
		if(Math.abs(a-b) <= tolerance){
			return 0;
		}
		if(a < b){
			return -1;
		}
		return 1;
	}
	private static boolean CheckPositionOfPoint(	double A, double B, double C, double D, double E, 
													double F, double x, double y, int equalitySign){
		// The conic's value at (x, y) is signed with a 5e-10 band; a code with no case here, such
		// as EQUALITYSIGN_NOT_EQUAL, yields false.
		int ret = compare(A*x*x+B*y*y+C*x*y+D*x+E*y+F, 0.0, 0.0000000005);
		switch(equalitySign){
			case ToolAlgebra2DQuadratic.EQUALITYSIGN_EQUAL:					if(ret == 0){ return true; }
																			break;
			case ToolAlgebra2DQuadratic.EQUALITYSIGN_LESS_THAN:				if(ret <  0){ return true; }
																			break;
			case ToolAlgebra2DQuadratic.EQUALITYSIGN_LESS_THAN_OR_EQUAL:	if(ret <= 0){ return true; }
																			break;
			case ToolAlgebra2DQuadratic.EQUALITYSIGN_GREATER_THAN:			if(ret >  0){ return true; }
																			break;
			case ToolAlgebra2DQuadratic.EQUALITYSIGN_GREATER_THAN_OR_EQUAL:	if(ret >= 0){ return true; }
																			break;
		}
		return false;
	}

	//----------------------------------------------------
	public boolean linear(double startx, double starty, double endx, double endy) throws AlgebraException{
		// Passing start twice makes the line through start and end also pass through start.
		return linear(startx, starty, startx, starty, endx, endy);
	}
	/**
	 * The normal (y2 - y1, -(x2 - x1)) makes D x + E y + F = 0 parallel to the segment from (x1,
	 * y1) to (x2, y2) and through (x0, y0); components within 1e-8 of zero are snapped to 0.
	 */
	public boolean linear(double x0, double y0, double x1, double y1, double x2, double y2) throws AlgebraException{
		C = 0.0;
		B = 0.0;
		A = 0.0;
		D = (y2-y1);

		if(ToolAlgebra2DQuadratic.compare(D, 0.0) == 0){
			D = 0.0;
		}
		E = -(x2-x1);
		if(ToolAlgebra2DQuadratic.compare(E, 0.0) == 0){
			E = 0.0;
		}

		F = -(D*x0+E*y0);

		// Coincident direction points give no line and return false after the fields were already
		// overwritten.
		if((D == 0.0) && (E == 0.0)){
			return false;
		}

		// Only a positive ratio can exceed 1e8, so D and E must share a sign for the exception to
		// be thrown.
		if(((E != 0.0) && ((D/E) > 100000000.0)) || ((D != 0.0) && ((E/D) > 100000000.0))){
			throw new AlgebraException();
		}
		return true;
	}
	/**
	 * Equating squared distances to both ends and halving gives the perpendicular bisector: start
	 * (0, 0) and end (2, 0) give D = 2, E = 0, F = -2, which is x = 1.
	 */
	public boolean halfDividePerpendicularLinear(double startx, double starty, double endx, double endy) throws AlgebraException{
		C = 0.0;
		B = 0.0;
		A = 0.0;
		D = (endx-startx);

		if(ToolAlgebra2DQuadratic.compare(D, 0.0) == 0){
			D = 0.0;
		}
		E = (endy-starty);
		if(ToolAlgebra2DQuadratic.compare(E, 0.0) == 0){
			E = 0.0;
		}

		F = -(	(endy*endy) - (starty*starty) + 
				(endx*endx) - (startx*startx)) / 2.0;

		if((D == 0.0) && (E == 0.0)){
			return false;
		}

		if(ToolAlgebra2DQuadratic.compare(F, 0.0, 0.000000000000001) == 0){
			F = 0.0;
		}

		if(((E != 0.0) && ((D/E) > 100000000.0)) || ((D != 0.0) && ((E/D) > 100000000.0))){
			throw new AlgebraException();
		}
		return true;
	}
	/**
	 * Expanded (x - cx)^2 + (y - cy)^2 = r^2; circles at (0, 0) and (15, 0) of radius 10 meet at
	 * (7.5, +-6.614).
	 */
	public void circle(double x, double y, double r){
		B = 1.0;
		A = 1.0;
		C = 0.0;
		D = -2.0 * x;
		E = -2.0 * y;
		F = (x*x) + (y*y) - (r*r);
	}
	/**
	 * Axis-aligned (x - cx)^2/rx^2 + (y - cy)^2/ry^2 = 1, expanded.
	 */
	public void ellipse(double x, double y, double rx, double ry){
		A = 1.0 / (rx*rx);
		B = 1.0 / (ry*ry);
		C = 0.0;
		D = -2.0 * x*A;
		E = -2.0 * y*B;
		F = (x*x) * A + (y*y) * B - 1.0;
	}
	/**
	 * The xy term 8 dx dy vanishes when the points share an x or a y; for points (1, 0), (-1, 0)
	 * and ra = 4 the result is -48x^2 - 64y^2 + 192 = 0, that is x^2/4 + y^2/3 = 1, whose points
	 * have distances to the two points summing to 4.
	 */
	public void ellipse( double x0, double y0, double x1, double y1, double ra){
		double dx  = x0 - x1;
		double dy  = y0 - y1;
		double dx2 = x0*x0 - x1*x1;
		double dy2 = y0*y0 - y1*y1;
		double ra2 = ra*ra;
		A = 4.0*(dx*dx-ra2);
		B = 4.0*(dy*dy-ra2);
		C = 8.0*(y0*dx-y1*dx);
		D = -4.0*(x0*(dx2+dy2-ra2)-x1*(dx2+dy2+ra2));
		E = -4.0*(y0*(dx2+dy2-ra2)-y1*(dx2+dy2+ra2));
		F = dx2*dx2
			+ dy2*dy2
			-2.0*ra2*(x0*x0 + y0*y0 + x1*x1 + y1*y1)
			+2.0*(y0*y0*dx2 - y1*y1*dx2)
			+ra2*ra2;
	}
	/**
	 * x and y swap roles when the x^2 terms are not both zero and either both y^2 terms are zero
	 * or the x coefficients outweigh the y coefficients in summed absolute value; swapped calls
	 * pass answerY first so each coordinate lands in its own array.
	 */
	public int solve(ToolAlgebra2DQuadratic curve){
		int num = 0;
		if(((compare(B) == 0) && (compare(curve.B) == 0))||(!(Math.abs(D)+Math.abs(curve.D) <= Math.abs(E)+Math.abs(curve.E)))){
			if(!((compare(A) == 0) && (compare(curve.A) == 0))&&(((compare(B) == 0) && (compare(curve.B) == 0))||(Math.abs(D)+Math.abs(curve.D) > Math.abs(E)+Math.abs(curve.E)))){
				num = evaluateTwoQuadraticEquations(answerY, answerX, B, A, C, E, D, F, curve.B, curve.A, curve.C, curve.E, curve.D, curve.F);
			}else if(!((compare(B) == 0) && (compare(curve.B) == 0))){
				num = evaluateTwoQuadraticEquations(answerX, answerY, A, B, C, D, E, F, curve.A, curve.B, curve.C, curve.D, curve.E, curve.F);
			}else{
				// Both squared terms are absent, leaving C xy + D x + E y + F; if this conic has
				// neither xy nor y term, y cannot be recovered from it, so the roles are swapped.
				if((compare(C) == 0) && (compare(E) == 0)){
					num = evaluateTwoQuadraticEquations(answerY, answerX, C, E, D, F, curve.C, curve.E, curve.D, curve.F);
				}else{
					num = evaluateTwoQuadraticEquations(answerX, answerY, C, D, E, F, curve.C, curve.D, curve.E, curve.F);
				}
			}
		}else{
			num = evaluateTwoQuadraticEquations(answerX, answerY, A, B, C, D, E, F, curve.A, curve.B, curve.C, curve.D, curve.E, curve.F);
		}
		// 重複する解を取り除いて前に詰める
		int cnt = 0;
		// Points equal within 1e-8 in both coordinates keep only their first copy, and survivors
		// move forward in order.
		for(int u=0; u<num; u++){
			boolean flag = false;
			for(int x=0; x<cnt; x++){
				if(	(compare(answerX[u],answerX[x]) == 0) &&
					(compare(answerY[u],answerY[x]) == 0)){
					flag = true;
					break;
				}
			}
			if(!flag){
				if(cnt != u){
					answerX[cnt] = answerX[u];
					answerY[cnt] = answerY[u];
				}
				cnt++;
			}
		}
		// The argument conic receives the same points, so either object can be queried.
		for(int i=0; i<cnt; i++){
			curve.answerX[i] = answerX[i];
			curve.answerY[i] = answerY[i];
		}
		return cnt;
	}
	public double getSolutionX(int num) {
		return answerX[num];
	}
	public double getSolutionY(int num) {
		return answerY[num];
	}
	/**
	 * These solvers are reused by every call, and each solve overwrites their coefficients and
	 * roots.
	 */
	ToolAlgebra1D __evaluateTwoQuadraticEquations_ToolAlgebra1D_1 = new ToolAlgebra1D();
	ToolAlgebra1D __evaluateTwoQuadraticEquations_ToolAlgebra1D_2 = new ToolAlgebra1D();
	ToolAlgebra1D __evaluateTwoQuadraticEquations_ToolAlgebra1D_3 = new ToolAlgebra1D();
	private int evaluateTwoQuadraticEquations(	double[] x, double[] y, 
												double A1, double B1, double C1, double D1, double E1, double F1,
												double A2, double B2, double C2, double D2, double E2, double F2){
		ToolAlgebra1D tool = __evaluateTwoQuadraticEquations_ToolAlgebra1D_1;
		ToolAlgebra1D tool2= __evaluateTwoQuadraticEquations_ToolAlgebra1D_2;
		// The tenp products build the coefficients of the quartic in x left after eliminating y;
		// for test2's circle and ellipse it is ((15/400) x^2 - 3)^2, so x^2 = 80.
		double tenp1 = (A1*B2)-(A2*B1);
		double tenp2 = (B2*D1)-(B1*D2);
		double tenp3 = (C2*E1)+(C1*E2);
		double tenp4 = (B2*C1)-(B1*C2);
		double tenp5 = (C1*D2)-(C2*D1);
		double tenp6 = (B2*F1)-(B1*F2);
		double tenp7 = (A1*B2)+(A2*B1);
		double tenp8 = (B2*D1)+(B1*D2);
		double tenp9 = (C2*F1)-(C1*F2);
		double tenpA = (B2*F1)+(B1*F2);

		tool.set(	((tenp1*tenp1) + (A1*B1*C2*C2) + (A2*B2*C1*C1) - (tenp7*C1*C2)), 
					((2.0*tenp1*tenp2) - (tenp3*tenp7) + (2.0*A1*B1*C2*E2) + (2.0*A2*B2*C1*E1) + (tenp4*tenp5)), 
					((tenp2 * tenp2) - (tenp3 * tenp8) - (E1*E2*tenp7) + (tenp1 * 2.0 * tenp6) - (tenp4 * tenp9) + (2.0 * B1*C2*D1*E2) + (2.0 * B2*C1*D2*E1) + (A1 * B1*E2*E2) + (A2 * B2*E1*E1)), 
					((-tenp3 * tenpA)       + (2.0 * tenp2 * tenp6)         - (E1 * E2 * tenp8)             + (2.0 * B1 * C2 * E2*F1)               + (2.0 * B2 * C1 * E1*F2)                 + (B1 * D1 * E2*E2)                       + (B2 * D2 * E1*E1)), 
					((tenp6 * tenp6)        - (E1 * E2 * tenpA)             + (B1 * E2 * E2 * F1)           + (B2 * E1 * E1 * F2)));
		int num1 = tool.solve();

		double dA = A1-A2;
		double dB = B1-B2;
		double dC = C1-C2;
		double dD = D1-D2;
		double dE = E1-E2;
		double dF = F1-F2;

		int num2 = 0;
		for(int i=0; i<num1; i++){
			double xx = tool.getSolution(i);
			boolean repeated = false;
			for(int j=0; j<i; j++){
				// Repeated x roots within 1e-8 are skipped so one x is not expanded into duplicate
				// points.
				if(compare(tool.getSolution(j), xx) == 0){
					repeated = true;
				}
			}
			if(repeated){
				continue;
			}
			// Subtracting the conics gives a quadratic in y at this x; if it vanishes because the
			// conics agree in y here, the first conic alone is used.
			double A = dB;
			double B = dC * xx + dE;
			double C = dA * xx * xx + dD * xx + dF;
			if((compare(A) == 0) && (compare(B) == 0) && (compare(C) == 0)){
				A = B1;
				B = C1 * xx + E1;
				C = A1 * xx * xx + D1 * xx + F1;
			}
			tool2.set( A, B, C);
			int num = tool2.solve();
			if(num >= 1){
				double yy = tool2.getSolution(0);
				// A y root is kept when it satisfies either conic within 5e-10.
				if((CheckPositionOfPoint(A1, B1, C1, D1, E1, F1, xx, yy, ToolAlgebra2DQuadratic.EQUALITYSIGN_EQUAL))||(CheckPositionOfPoint(A2, B2, C2, D2, E2, F2, xx, yy, ToolAlgebra2DQuadratic.EQUALITYSIGN_EQUAL))){
					x[num2] = xx;
					y[num2] = yy;
					num2++;
				}
			}
			if(num == 2){
				double yy = tool2.getSolution(1);
				if((CheckPositionOfPoint(A1, B1, C1, D1, E1, F1, xx, yy, ToolAlgebra2DQuadratic.EQUALITYSIGN_EQUAL))||(CheckPositionOfPoint(A2, B2, C2, D2, E2, F2, xx, yy, ToolAlgebra2DQuadratic.EQUALITYSIGN_EQUAL))){
					x[num2] = xx;
					y[num2] = yy;
					num2++;
				}
			}
		}
		return num2;
	}
	/**
	 * Each curve has the form A xy + B x + C y + D = 0, so y = -(B x + D)/(A x + C); equating the
	 * two and clearing denominators gives (BE - AF) x^2 + (BG + DE - AH - CF) x + (DG - CH) = 0.
	 */
	private int evaluateTwoQuadraticEquations(	double[] x, double[] y, 
												double A , double B , double C , double D ,
												double E , double F , double G , double H ){
		ToolAlgebra1D tool = __evaluateTwoQuadraticEquations_ToolAlgebra1D_3;
		tool.set((B*E-A*F),(B*G-F*C+E*D-A*H),(G*D-C*H));
		int num = tool.solve();
		if(num >= 1){
			x[0] = tool.getSolution(0);
			double tmpy = A*x[0]+C;
			// A denominator within 1e-10 of zero sets y to 0 instead of dividing.
			if(compare(tmpy) == 0){
				y[0] = 0.0;
			}else{
				y[0] = -(B*x[0]+D)/tmpy;
			}
		}
		if(num == 2){
			x[1] = tool.getSolution(1);
			double tmpy = A*x[1]+C;
			if(compare(tmpy) == 0){
				y[1] = 0.0;
			}else{
				y[1] = -(B*x[1]+D)/tmpy;
			}
		}
		return num;
	}
	/**
	 * test2 meets x^2 + y^2 = 100 with x^2 + 16y^2 = 400, giving y^2 = 20 and the four points
	 * (+-8.944, +-4.472).
	 */
	public static void main(String arg[]){
		test2();
	}
	public static void test1(){
		ToolAlgebra2DQuadratic eq1 = new ToolAlgebra2DQuadratic();
		ToolAlgebra2DQuadratic eq2 = new ToolAlgebra2DQuadratic();

		eq1.circle(0.0, 0.0, 10.0);
		eq2.circle(15.0, 0.0, 10.0);

		int cnt = eq1.solve(eq2);
		for(int i=0; i<cnt; i++){
			System.out.println("( "+eq1.getSolutionX(i) + ", " + eq1.getSolutionY(i)+" )");
		}
	}
	public static void test2(){
		ToolAlgebra2DQuadratic eq1 = new ToolAlgebra2DQuadratic();
		ToolAlgebra2DQuadratic eq2 = new ToolAlgebra2DQuadratic();

		eq1.circle(0.0, 0.0, 10.0);
		eq2.ellipse(0.0, 0.0, 20.0, 5.0);

		int cnt = eq1.solve(eq2);
		for(int i=0; i<cnt; i++){
			System.out.println("( "+eq1.getSolutionX(i) + ", " + eq1.getSolutionY(i)+" )");
		}
	}
}
