/*
 * Finds the real roots of A x^4 + B x^3 + C x^2 + D x + E, falling back to the cubic and then
 * quadratic solvers while the leading coefficient is within 1e-10 of zero. Callers load
 * coefficients with set or a constructor, call solve, then read roots 0 to count-1 with
 * getSolution. Every solver writes into the shared answer array, and the quartic path also fills
 * two per-instance scratch arrays, so roots stay valid only until the next solve.
 */
package jp.cynevex.math.algebra;

public class ToolAlgebra1D {
	private static double TOLERANCE_1 = 0.0000000001;
	private static double TOLERANCE_2 = 0.00000001;

	/**
	 * Coefficients from highest degree to lowest; any left unset are zero, so fewer set arguments
	 * mean a lower degree.
	 */
	private double A, B, C, D, E;

	/**
	 * Holds up to four roots from the latest solve; entries past the returned count keep stale
	 * values.
	 */
	private double[] answer;

	public ToolAlgebra1D(double valueD, double valueE){
		this();
		set( valueD, valueE);
	}
	public ToolAlgebra1D(double valueC, double valueD, double valueE){
		this();
		set( valueC, valueD, valueE);
	}
	public ToolAlgebra1D(double valueB, double valueC, double valueD, double valueE){
		this();
		set( valueB, valueC, valueD, valueE);
	}
	public ToolAlgebra1D(double valueA, double valueB, double valueC, double valueD, double valueE){
		this();
		set( valueA, valueB, valueC, valueD, valueE);
	}
	public ToolAlgebra1D(){
		E = 0.0;
		D = 0.0;
		C = 0.0;
		B = 0.0;
		A = 0.0;

		answer = new double[4];
	}

	/**
	 * Each set overload zeroes the coefficients above the ones given, so set(2, -4) means 2x - 4,
	 * whose root is 2.
	 */
	public void set(double valueD, double valueE){
		A = 0.0;
		B = 0.0;
		C = 0.0;
		D = valueD;
		E = valueE;
	}
	public void set(double valueC, double valueD, double valueE){
		A = 0.0;
		B = 0.0;
		C = valueC;
		D = valueD;
		E = valueE;
	}
	public void set(double valueB, double valueC, double valueD, double valueE){
		A = 0.0;
		B = valueB;
		C = valueC;
		D = valueD;
		E = valueE;
	}
	public void set(double valueA, double valueB, double valueC, double valueD, double valueE){
		A = valueA;
		B = valueB;
		C = valueC;
		D = valueD;
		E = valueE;
	}

	/**
	 * Three-way sign with a dead zone: compare(5e-11) is 0, while compare(-1e-9) is -1.
	 */
	public int compare(double value){
		if(Math.abs(value) <= TOLERANCE_1){
			return 0;
		}
		if(value < 0.0){
			return -1;
		}
		return 1;
	}
	
    public int solve(){
        return solveQuarticEquation();
    }
	private int solveLinearEquation(){
		// A zero slope returns no root, whatever E is.
		if(D == 0.0){
			return 0;
		}
		answer[0] = -E / D;
		return 1;
	}
	private int solveQuadraticEquation(){
		return solveQuadraticEquation( answer, C, D, E);
    }
    private int solveQuadraticEquation(double[] x, double a, double b, double c){
        int num = 0;
        double d = 0.0;
		if(compare(a) == 0){
			return solveLinearEquation();
		}
        // 判別式
        d = b * b - 4.0 * a * c;
        // A discriminant inside this relative band counts as a double root: for x^2 + 2x + 1, d =
        // 0 and only -1 is returned.
        if(Math.abs(d) <= 0.00000000000005 * Math.max(1.0, Math.max(b * b, Math.abs(4.0 * a * c)))){
            x[0] = -b / (2.0 * a);
            num = 1;
        }else if(d < 0.0){
            num = 0;
        }else{
            d = Math.sqrt(d);
            x[0] = (-b - d) / (2.0 * a);
            x[1] = (-b + d) / (2.0 * a);
            num = 2;
        }
        return num;
    }
    private int solveCubicEquation(){
		return solveCubicEquation( answer, B, C, D, E);
    }
    private int solveCubicEquation(double[] x, double a, double b, double c, double d){
        int num;
        double THETA  = (2.0 * Math.PI / 3.0); // 2*π/3を120°として
        double p = 0.0, q = 0.0, D, alpha, beta, run = 0.0;

		if(compare(a) == 0){
			return solveQuadraticEquation();
		}
        // 最高次の係数で正規化
        b = b / a;
        c = c / a;
        d = d / a;
        // p and q are the depressed-cubic terms after the shift by run; D = p^3 + q^2 picks the
        // case below.
        p = (3.0 * c - (b * b)) / 9.0;
        q = (9.0 * b * c - 27.0 * d - 2.0 * (b * b * b)) / 54.0;
        
        D = (p * p * p + q * q); 
        run = -(1.0 / 3.0) * b; // 2次の項を消去するための平行移動量
        // Negative D means three distinct real roots in trigonometric form; for x^3 - 6x^2 + 11x -
        // 6, p = -1/3, q = 0 and t = pi/2, giving 3, 1 and 2 in that order.
        if(D < 0.0){
            double r = Math.sqrt(-p);
            double t = Math.acos(q / (r * r * r));
            x[0] = 2.0 * r * Math.cos((1.0/3.0)* t) + run;
            x[1] = 2.0 * r * Math.cos((1.0/3.0)* t + THETA) + run;
            x[2] = 2.0 * r * Math.cos((1.0/3.0)* t + 2.0 * THETA) + run;
            num = 3;
        }else{
            // Non-negative D uses Cardano's form; Math.cbrt returns real cube roots of negative
            // values too.
            D = Math.sqrt(D);
            alpha = Math.cbrt(q + D);
            beta  = Math.cbrt(q - D);
            x[0] = alpha + beta + run; 
            if(D > 0.0) {
                // x2, x3 が虚数解
                num = 1;
            }else{
                // 重解
                x[1] = x[2] = -(alpha + beta) / 2.0 + run;
                num = 3;
            }
        }
        return num;
    }
	public int solveQuarticEquation(){
        int num1 = 0, num2 = 0;
        int num = 0;
		int idx = 0;
		double solve[] = __GetSolutionOfQuarticEquation_dpTmp;
		double solu[]  = __GetSolutionOfQuarticEquation_dpTmp2;
        double aa, p, q, r, r2;
        double run = 0.0;

        // The cubic in turn drops to the quadratic when B is also near zero.
        if(compare(A) == 0){
            // 3次方程式に帰着
            num = solveCubicEquation();
			return num;
        }
		// Snapping a tiny constant to exactly zero changes the stored E, so later solves see 0.
		if(compare(E) == 0){
			E = 0.0;
		}
        // x = y + run として3次の項を消去した y^4 + p*y^2 + r2*y + r = 0 の係数
        aa  = A * A;
        q   = B * B;
        // run = -B/(4A) is the shift x = y + run; every y root is turned back into x by adding it
        // at the end.
        run = -B / (4.0 * A);
        p  = -(3.0 * q) / (8.0 * A * A) + C / A;
        r2 = (q * B) / (8.0 * aa * A) - (B * C) / (2.0 * aa) + D / A;
        r  = -(3.0 * q * q) / (256.0 * aa * aa) + (q * C) / (16.0 * aa * A) - (B * D) / (4.0 * aa) + E / A; 
        if(compare(r2) != 0){
            // 3次の分解方程式を解き、2つの2次方程式に分解する
            // The resolvent roots go to answer, since the loop writes the quadratics' roots into solve.
            num = solveCubicEquation( answer, 1.0f, -p, -4.0f * r, 4.0f * p * r - (r2 * r2));
			if(num == 0){
				return 0;
			}
            // Tries the resolvent roots in order and stops at the first that yields a real root;
            // num1 and num2 then count the roots in solve and solu.
            for(int i=0; i<num; i++){
				double z = answer[i];
				// Only a root z >= p splits the quartic into two real quadratics.
				if(compare(z - p) < 0){
					continue;
				}
				// With tmp = sqrt(z - p) and t2 = r2/(2 tmp), the factors y^2 - tmp y + (z/2 + t2)
				// and y^2 + tmp y + (z/2 - t2) multiply back to the depressed quartic, because z
				// satisfies the resolvent.
				double tmp = Math.sqrt(Math.abs(z-p));
				double t2 = 0.0;
				if(compare(tmp) != 0){
					t2 = (r2 / (2.0 * tmp)); 
				}
                num1 = solveQuadraticEquation( solve, 1.0, -tmp, (z / 2.0)+t2);
                num2 = solveQuadraticEquation( solu , 1.0,  tmp, (z / 2.0)-t2);
				if((num1 == 0) && (num2 == 0)){
					continue;
				}
                break;
            }
        }else{
            // 複2次方程式
            if(compare(r) == 0){
                // With r zero the equation is y^2 (y^2 + p) = 0, and for p >= 0 only y = 0 is
                // real.
                if(compare(p) >= 0){
					answer[0] = run;
					return 1;
                }else{
					// y^2 (y^2 + p) = 0: y = 0 and y = +-sqrt(-p)
					answer[0] = run;
					answer[1] = Math.sqrt(-p) + run;
					answer[2] = -Math.sqrt(-p) + run;
					return 3;
                }
            }
            // Solves in u = y^2; each positive u gives the pair +sqrt(u) and -sqrt(u), u = 0 gives
            // y = 0 and a negative u no real root.
            num = solveQuadraticEquation(solu, 1.0, p, r);
            // For p = -5 and r = 4, u = 1 and 4 give y = 1, -1, 2, -2.
            for(int i=0; i<num; i++){
                int sign = compare(solu[i]);
                if(sign == 0){
                    solve[num1++] = 0.0;
                }else if(sign > 0){
                    solve[num1++] = Math.sqrt(solu[i]);
                    solve[num1++] = -Math.sqrt(solu[i]);
                }
            }
        }
        // Roots from solve, then from solu, are shifted back by run into answer; the returned
        // count is their total.
        for(int i=0; i<num1; i++){
            answer[idx++] = solve[i] + run;
        }
        for(int i=0; i<num2; i++){
            answer[idx++] = solu[i] + run;
        }
		return idx;
    }
	double __GetSolutionOfQuarticEquation_dpTmp[]  = new double[4];
	double __GetSolutionOfQuarticEquation_dpTmp2[] = new double[4];

	/**
	 * Valid indices run up to one less than the last solve's count; an index of 4 or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public double getSolution(int num) {
		return answer[num];
	}
}
