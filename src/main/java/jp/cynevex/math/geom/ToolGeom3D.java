/*
 * Places an eye point so that a cloud of 3D points, given as flat x,y,z triples, fits a viewing
 * angle. getCenterOfCapsularSphere estimates an enclosing sphere's center and radius.
 * getViewPoitnsOfFittingScreen uses that sphere, measures the cloud's azimuth and elevation spans
 * with getPerspectiveAngle, slides the eye along the line to the center, then re-aims the center.
 * getPerspectiveAngle builds its axes from the view direction with getAPerpendicularUnitVector and
 * getVectorProduct. The static test methods feed fixed point sets, discard the results, and main
 * runs test6.
 */
package jp.cynevex.math.geom;

import jp.cynevex.math.algebra.ToolAlgebra1D;

public class ToolGeom3D
{
	/**
	 * Five points spread ±10 around (10000, 10000, 10000), with the eye 100 below them in y,
	 * looking along +z with 90° angles and no margin.
	 */
	static void test5()
	{
		// 目点座標
		double ox = 10000;
		double oy = 9900;
		double oz = 10000;
		// 視線方向の単位ベクトル
		double dx = 0.0;
		double dy = 0.0;
		double dz = 1.0;
		// 座標の値
		double[] points = {
			10000, 10000, 10000,
			10000, 10010, 10000,
			10010, 10000, 10000,
			 9990, 10000, 10000,
			10000,  9990, 10000,
		};

		// 移動後の目点座標
		double[] point = new double[3];

		double[] point2       = new double[3];	// 球の中心座標

		// 目点と球の中心座標を求める。
		getViewPoitnsOfFittingScreen(point, point2, points, ox, oy, oz, dx, dy, dz, 0.5 * Math.PI, 0.5 * Math.PI, 0.0 / 180.0 * Math.PI);
	}

	/**
	 * A 100×100 square in the z = 0 plane plus its midpoint, seen from (-100, -100, 100) along +z.
	 */
	static void test6()
	{
		// 目点座標
		double cx = -100.0;
		double cy = -100.0;
		double cz = 100.0;
		// 視線方向の単位ベクトル
		double dx = 0.0;
		double dy = 0.0;
		double dz = 1.0;
		// 座標の値
		double[] points = {
			0.0, 0.0, 0.0,
			100.0, 0.0, 0.0,
			100.0, 100.0, 0.0,
			0.0, 100.0, 0.0,
			50.0, 50.0, 0.0,
		};

		// 移動後の目点座標
		double[] point = new double[3];

		double[] point2       = new double[3];	// 球の中心座標

		// 目点と球の中心座標を求める。
		getViewPoitnsOfFittingScreen(point, point2, points, cx, cy, cz, dx, dy, dz, 0.5 * Math.PI, 0.5 * Math.PI, 0.0 / 180.0 * Math.PI);
	}

	/**
	 * Six points on the plane y = 10 with x = ±10 and z from -10 to 10, seen from the origin along
	 * +z.
	 */
	static void test4()
	{
		// 目点座標
		double ox = 0.0;
		double oy = 0.0;
		double oz = 0.0;
		// 視線方向の単位ベクトル
		double dx = 0.0;
		double dy = 0.0;
		double dz = 1.0;
		// 座標の値
		double[] points = {
			   10,    10,    10,
			   10,    10,   -10,
			   10,    10,     0,
			  -10,    10,    10,
			  -10,    10,   -10,
			  -10,    10,     0,
		};

		// 移動後の目点座標
		double[] point = new double[3];

		double[] point2       = new double[3];	// 球の中心座標

		// 目点と球の中心座標を求める。
		getViewPoitnsOfFittingScreen(point, point2, points, ox, oy, oz, dx, dy, dz, 0.5 * Math.PI, 0.5 * Math.PI, 0.0 / 180.0 * Math.PI);
	}

	static void test3()
	{
		// 目点座標
		double ox = 10000;
		double oy = 0;
		double oz = 10000;
		// 視線方向の単位ベクトル
		double dx = 0.0;
		double dy = 0.0;
		double dz = 1.0;
		// 座標の値
		double[] points = {
			10000, 10000, 10000,
			10000, 10010, 10000,
			10000, 10000, 10010,
			10000, 10000,  9990,
			10000,  9990, 10000,
		};

		// 移動後の目点座標
		double[] point = new double[3];

		double[] point2       = new double[3];	// 球の中心座標

		// 目点と球の中心座標を求める。
		getViewPoitnsOfFittingScreen(point, point2, points, ox, oy, oz, dx, dy, dz, 0.5 * Math.PI, 0.5 * Math.PI, 0.0 / 180.0 * Math.PI);
	}

	/**
	 * Eye at the origin and a radius-100 sphere centred at (10000, 10000, 10000); the eye lands
	 * about 141.4 from the center, near (9918.4, 9918.4, 9918.4).
	 */
	static void test2()
	{
		getViewPointOfSphereFittingScreen(new double[3], 0.0, 0.0, 0.0, 10000.0, 10000.0, 10000.0, 100.0, 0.5 * Math.PI, 0.0 / 180.0 * Math.PI);
	}

	static void test1()
	{
		// 39 values, so 13 points.
		double[] points0 = {
			10.0, 13.0, 15.0, 20.0, 20.0, 16.0, 12.0, 40.0,
			29.0, 28.0, 17.0, 25.0,  8.0, 24.0, 30.0, 14.0,
			 9.0, 22.0, 18.0,  8.0, 23.0, 54.0, 16.0,  7.0,
			68.0, 41.0, 68.0, 43.0, 54.0, 16.0,  7.0,  6.0,
			 7.0, 63.0, 17.0,  9.0,  8.0,  7.0,  9.0,
		};

		double center[] = new double[3];
		ToolGeom3D.getCenterOfCapsularSphere(center, points0);
	}

	/**
	 * Returns the radius and fills center[0..2]. points must hold whole triples, because the loops
	 * read i + 1 and i + 2. The search starts at the bounding-box midpoint and runs 10 passes.
	 * Each pass keeps the candidate whose farthest point is nearest, then moves toward that
	 * farthest point.
	 */
	public static double getCenterOfCapsularSphere(
		double[] center,
		double[] points)
	{
		double z_min = Double.MAX_VALUE;
		double y_min = Double.MAX_VALUE;
		double x_min = Double.MAX_VALUE;
		double z_max = -Double.MAX_VALUE;
		double y_max = -Double.MAX_VALUE;
		double x_max = -Double.MAX_VALUE;
		double x = 0;
		double y = 0;
		double z = 0;
		for(int i = 0; i < points.length; i += 3){
			if(points[i + 0] < x_min){
				x_min = points[i    ];
			}
			if(points[i + 0] > x_max){
				x_max = points[i    ];
			}
			if(points[i + 1] < y_min){
				y_min = points[i + 1];
			}
			if(points[i + 1] > y_max){
				y_max = points[i + 1];
			}
			if(points[i + 2] < z_min){
				z_min = points[i + 2];
			}
			if(points[i + 2] > z_max){
				z_max = points[i + 2];
			}
		}
		// Midpoint of each axis range; x values 9990..10010 give 10000.
		x = (x_max + x_min) / 2;
		y = (y_max + y_min) / 2;
		z = (z_max + z_min) / 2;
		double update_factor_old       = 0;
		double search_factor_old       = 0;
		double near_center_x           = x;
		double near_center_y           = y;
		double near_center_z           = z;
		double near_center_radius      = Double.MAX_VALUE;
		for(int i = 0; i < 10; i++){
			double dr1_sum   = 0;
			// Starts at the smallest positive double, so a point exactly on the candidate never
			// replaces it.
			double dr1_max   = Double.MIN_VALUE;
			double dx1_max   = 0;
			double dy1_max   = 0;
			double dz1_max   = 0;
			double dr1_min   = Double.MAX_VALUE;

			for(int j = 0; j < points.length; j+= 3){
				double dx = getDistance(x, y, z, points[j + 0], points[j + 1], points[j + 2]);

				if(dx < dr1_min){
					dr1_min = dx;
				}
				if(dx > dr1_max){
					dr1_max = dx;
					dx1_max = points[j    ];
					dy1_max = points[j + 1];
					dz1_max = points[j + 2];
				}
				dr1_sum += dx;
			}

			// The best center is recorded before moving, so the last move is never measured; only
			// centers seen at the start of a pass can be returned.
			if(dr1_max < near_center_radius){
				near_center_x      = x;
				near_center_y      = y;
				near_center_z      = z;
				near_center_radius = dr1_max;
			}

			// 最遠点の方向へ中心を移動する。
			{
				double dr0     = dr1_max;
				double dr1_avg = dr1_sum / (points.length / 3);
				// The step grows with the gap between the farthest and the average distance.
				double dr1     = dr0 - dr1_avg;

				// Fraction of the way toward the farthest point: farthest 10 and average 6 give
				// 0.4. If every point sits on the candidate, dr0 is 0 and the factor is NaN. Later
				// NaN comparisons are false, so the center already recorded is kept.
				double search_factor = dr1 / dr0;
				x += (dx1_max - x) * search_factor;
				y += (dy1_max - y) * search_factor;
				z += (dz1_max - z) * search_factor;
			}
		}
		center[0] = near_center_x;
		center[1] = near_center_y;
		center[2] = near_center_z;
		return near_center_radius;
	}

	/**
	 * Euclidean distance between (x0, y0, z0) and (x1, y1, z1).
	 */
	public static double getDistance(
		double x0,
		double y0,
		double z0,
		double x1,
		double y1,
		double z1)
	{
		double dx = x1 - x0;
		double dy = y1 - y0;
		double dz = z1 - z0;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Writes p − o projected onto u, v and w, each scaled to unit length first. A zero-length axis
	 * gives NaN in its component.
	 */
	public static void transfer(
		double[] res,
		double ox, double oy, double oz,
		double ux, double uy, double uz,
		double vx, double vy, double vz,
		double wx, double wy, double wz,
		double px, double py, double pz)
	{
		double L_u = Math.sqrt(ux * ux + uy * uy + uz * uz);
		double L_v = Math.sqrt(vx * vx + vy * vy + vz * vz);
		double L_w = Math.sqrt(wx * wx + wy * wy + wz * wz);

		res[0] = (ux / L_u) * (px - ox) + (uy / L_u) * (py - oy) + (uz / L_u) * (pz - oz);
		res[1] = (vx / L_v) * (px - ox) + (vy / L_v) * (py - oy) + (vz / L_v) * (pz - oz);
		res[2] = (wx / L_w) * (px - ox) + (wy / L_w) * (py - oy) + (wz / L_w) * (pz - oz);
	}

	/**
	 * Moves the eye along its line to the sphere center until it is d from the center. d is radius
	 * plus viewPointAngle, divided by sin(viewAngle / 2). An eye exactly at the center gives L = 0
	 * and a division by zero.
	 */
	public static void getViewPointOfSphereFittingScreen(
		double[] viewPoint,
		double	wx, double wy, double wz,//目点座標
		double vx, double vy, double vz,//球の中心座標
		double radius,
		double viewAngle,
		double viewPointAngle)
	{
		// 球の中心と目点の距離を求める。
		double L = getDistance(wx, wy, wz, vx, vy, vz);
		// 球の中心と目点の距離が球面に接するような場合の距離を求める。
		double d = (radius + viewPointAngle) / Math.sin(viewAngle / 2);
		// 球の中心と目点の距離を球の中心と球面との距離になるように計算する。
		double h = d / L;

		// 目点座標を移動する。
		viewPoint[0] = (wx - vx) * h + vx;
		viewPoint[1] = (wy - vy) * h + vy;
		viewPoint[2] = (wz - vz) * h + vz;
	}

	/**
	 * Returns false when getPerspectiveAngle reports a half-turn azimuth span. viewPoint and
	 * point2 are still overwritten in that case. vx, vy, vz are the view direction passed on to
	 * getPerspectiveAngle; theta and phi are the horizontal and vertical angle limits.
	 */
	public static boolean getViewPoitnsOfFittingScreen(
		double[]	viewPoint,	// 移動後の目点座標(返り値)
		double[]	point2,	// 球の中心座標(返り値)
		double[]	points,	// 内包する物体の表面座標
		double	wx, double wy, double wz,// 目点座標
		double vx, double vy, double vz,// 視線方向単位ベクトル
		double	theta, double phi, double	margin)
	{
		// Receives getPerspectiveAngle's 10 outputs and is reused by all three calls.
		double[] a = new double[10];
		double	a_az_min = 0;
		double	a_az_max = 0;
		double	a_el_min = 0;
		double	a_el_max = 0;
		double	a_min_az_dist = 0;
		double	a_max_az_dist = 0;
		double	a_min_el_dist = 0;
		double	a_max_el_dist = 0;
		double del2W = 1;
		// Scaled limits used both in the axis choice and in the tangent below.
		final double a_thetaf = theta * 1.32;
		final double a_phif = phi * 1.32;

		viewPoint[0] = wx;
		viewPoint[1] = wy;
		viewPoint[2] = wz;

		double	R = 0;
		double	L = 0;
		// point2 now holds the sphere center; R is its radius.
		R = getCenterOfCapsularSphere(point2, points);

		// 目点が球の中心から半径の2倍以内にある場合は目点を球の外へ移動する。
			L = getDistance(viewPoint[0], viewPoint[1], viewPoint[2], point2[0], point2[1], point2[2]);
			// Uses 2R / L as the parameter, which exceeds 1 in this branch: R = 10 and L = 5 give
			// 4. L is then remeasured for the angles below.
			if(R * 2 > L){
				viewPoint[0] = ToolGeom2D.getValueFromParameter(point2[0], viewPoint[0], R / L * 2);
				viewPoint[1] = ToolGeom2D.getValueFromParameter(point2[1], viewPoint[1], R / L * 2);
				viewPoint[2] = ToolGeom2D.getValueFromParameter(point2[2], viewPoint[2], R / L * 2);
				L = getDistance(viewPoint[0], viewPoint[1], viewPoint[2], point2[0], point2[1], point2[2]);
			}

		// a_az_min, a_az_max, a_el_min, a_el_maxを更新する。
		if(getPerspectiveAngle(a, points, viewPoint[0], viewPoint[1], viewPoint[2], vx, vy, vz) < 0){
			return false;
		}
		a_az_min = a[0];	a_az_max = a[1];
		a_el_min = a[2];	a_el_max = a[3];
		a_min_az_dist = a[4];
		a_max_az_dist = a[5];
		a_min_el_dist = a[6];
		a_max_el_dist = a[7];

		// 点から球の中心までの方向角
		double	az  = Math.atan2(point2[1] - viewPoint[1], point2[0] - viewPoint[0]);
		double	el  = Math.asin((point2[2] - viewPoint[2]) / L);
		// 物体を内包する視野角
		double dr1  = Math.abs(a_az_max - a_az_min);
		double de1  = Math.abs(a_el_max - a_el_min);
		// A span above half a turn is measured the other way round: 1.5π becomes 0.5π.
		if(dr1 > Math.PI){
			dr1 = 2 * Math.PI - dr1;
		}
		if(de1 > Math.PI){
			de1 = 2 * Math.PI - de1;
		}
		// 物体を内包する視野角と画角の比が大きい方向を基準に目点を移動する。
		double dr0;
		double da;
		double D0_a;
		double D0_b;
		double aa;
		double ab;
		// The smaller value marks the larger span-to-limit ratio, and that axis drives the move.
		// Ratios 0.48 for azimuth and 0.24 for elevation pick azimuth.
		if(1 - Math.abs(dr1 / a_thetaf) < 1 -  Math.abs(de1 / a_phif)){
			dr0 = a_thetaf;
			da = dr1;
			D0_a = a_min_az_dist;
			D0_b = a_max_az_dist;
			aa = az - a_az_min;
			ab = a_az_max - az;
		}else{
			dr0 = a_phif;
			da = de1;
			D0_a = a_min_el_dist;
			D0_b = a_max_el_dist;
			aa = el - a_el_min;
			ab = a_el_max - el;
		}
		// 移動前の点 0 から見た両端の点の位置
		double	D0_as     = D0_a * Math.sin(aa);
		double	D0_ac     = D0_a * Math.cos(aa);
		double	D0_bs     = D0_b * Math.sin(ab);
		double	D0_bc     = D0_b * Math.cos(ab);

		// 近似式の解から目点の移動量を求める。
		double ae = Math.tan(dr0);
		// The three coefficients come from the split distances and ae. Of solutions 0 and 1, the
		// larger is taken as the move along the center line.
		ToolAlgebra1D min_d1 = new ToolAlgebra1D(ae, ae*D0_bc - D0_as - D0_bs + D0_ac*ae, D0_ac*(ae*D0_bc - D0_bs) - D0_as*(ae*D0_bs + D0_bc));
		min_d1.solve();
		double res_val_0 = min_d1.getSolution((min_d1.getSolution(0) > min_d1.getSolution(1)) ? 0 : 1);

		// 移動前の点 0 から球の中心までの距離と方向角
		double L0  = getDistance(viewPoint[0], viewPoint[1], viewPoint[2], point2[0], point2[1], point2[2]);
		double az0 = Math.atan2(point2[1] - viewPoint[1], point2[0] - viewPoint[0]);
		double el0 = Math.asin((point2[2] - viewPoint[2]) / L);

		// The eye moves with parameter (L + res_val_0) / L relative to the center: L = 100 and
		// res_val_0 = 50 give 1.5.
		viewPoint[0] = ToolGeom2D.getValueFromParameter(point2[0], viewPoint[0], (L + res_val_0) / L);
		viewPoint[1] = ToolGeom2D.getValueFromParameter(point2[1], viewPoint[1], (L + res_val_0) / L);
		viewPoint[2] = ToolGeom2D.getValueFromParameter(point2[2], viewPoint[2], (L + res_val_0) / L);
		// 点 1 から的中点までの距離とその方向角に関する変数を更新する。
		L  = getDistance(viewPoint[0], viewPoint[1], viewPoint[2], point2[0], point2[1], point2[2]);
		az = Math.atan2(point2[1] - viewPoint[1], point2[0] - viewPoint[0]);
		el = Math.asin((point2[2] - viewPoint[2]) / L);

		// 角度範囲と距離を更新する。
		if(getPerspectiveAngle(a, points, viewPoint[0], viewPoint[1], viewPoint[2], vx, vy, vz) < 0){
			return false;
		}
		a_az_min = a[0];
		a_az_max = a[1];
		a_el_min = a[2];
		a_el_max = a[3];
		a_min_az_dist = a[4];
		a_max_az_dist = a[5];

		// 物体の角度範囲の中央を向くように球の中心座標を更新する。
		az = (a_az_min + a_az_max) / 2 ;
		el = (a_el_min + a_el_max) / 2 ;
		dr1 = Math.abs(a_az_max - a_az_min);
		de1 = Math.abs(a_el_max - a_el_min);

		L  = getDistance(viewPoint[0], viewPoint[1], viewPoint[2], point2[0], point2[1], point2[2]);
		// Rebuilds point2 at the same distance L in the direction of the mid azimuth and mid
		// elevation. sin(π/2 − el) equals cos el. With el = 0 and az = 0, point2 lies L along +x
		// from the eye.
		point2[0] = Math.sin(0.5 * Math.PI - el) * Math.cos(az) * L + viewPoint[0];
		point2[1] = Math.sin(0.5 * Math.PI - el) * Math.sin(az) * L + viewPoint[1];
		point2[2] = Math.cos(0.5 * Math.PI - el) * L + viewPoint[2];
		// a_az_min, a_az_max, a_el_min, a_el_maxを更新する。
		if(getPerspectiveAngle(a, points, viewPoint[0], viewPoint[1], viewPoint[2], vx, vy, vz) < 0){
			return false;
		}
		a_az_min = a[0];
		a_az_max = a[1];
		a_el_min = a[2];
		a_el_max = a[3];
		a_min_az_dist = a[4];
		a_max_az_dist = a[5];

		// 更新後の方向角と視野角を求める。
		L  = getDistance(viewPoint[0], viewPoint[1], viewPoint[2], point2[0], point2[1], point2[2]);
		az = Math.atan2(point2[1] - viewPoint[1], point2[0] - viewPoint[0]);
		el = Math.asin((point2[2] - viewPoint[2]) / L);
		az = (a_az_min + a_az_max) / 2 ;
		el = (a_el_min + a_el_max) / 2 ;
		dr1 = Math.abs(a_az_max - a_az_min);
		de1 = Math.abs(a_el_max - a_el_min);

		// Snaps coordinates that ToolGeom2D.compare reports as equal to 0 to exactly 0.
		if(ToolGeom2D.compare(viewPoint[0], 0) == 0)viewPoint[0] = 0;
		if(ToolGeom2D.compare(viewPoint[1], 0) == 0)viewPoint[1] = 0;
		if(ToolGeom2D.compare(viewPoint[2], 0) == 0)viewPoint[2] = 0;
		if(ToolGeom2D.compare(point2[0], 0) == 0)point2[0] = 0;
		if(ToolGeom2D.compare(point2[1], 0) == 0)point2[1] = 0;
		if(ToolGeom2D.compare(point2[2], 0) == 0)point2[2] = 0;

		return true;
	}

	/**
	 * Fills out[0..9] and returns the mean eye-to-point distance, or -1 when the azimuth span
	 * equals π under compareAngle. out needs at least 10 slots. On ties the first point wins
	 * because the tests are strict. A point at the eye gives dr = 0 and a NaN elevation, which the
	 * elevation tests then skip.
	 */
	static double getPerspectiveAngle(
		double[] out,
		double[] points,
		double ox, double oy, double oz,	// 目点座標
		double nx, double ny, double nz)	// 視線の単位ベクトル
	{
		double[]	unit_vec     = new double[3];
		double[]	res_wu_vu_vv = new double[3];
		double	a_min_az_dist   = Double.MAX_VALUE;
		double	a_min_el_dist   = Double.MAX_VALUE;
		double	a_max_az_dist   = Double.MAX_VALUE;
		double	a_max_el_dist   = Double.MAX_VALUE;
		double	a_min_az        = Double.MAX_VALUE;
		double	a_min_el        = Double.MAX_VALUE;
		double	a_max_az        = -Double.MAX_VALUE;
		double	a_max_el        = -Double.MAX_VALUE;
		double	dr0             = 0;
		double	distanceSum           = 0;
		int	i_a_min_az      = 0;
		int	i_a_max_az   = 0;
		int	i_a_min_el = 0;
		int	i_a_max_el = 0;

		dr0 = getDistance(0.0, 0.0, 0.0, nx, ny, nz);

		// For n = (0, 0, 1) this gives u = (1, 0, 0) and v = (0, 1, 0), so the frame matches the
		// world axes in the tests.
		getAPerpendicularUnitVector(unit_vec, nx, ny, nz);
		getVectorProduct(res_wu_vu_vv, nx, ny, nz, unit_vec[0], unit_vec[1], unit_vec[2]);

		// Every axis is divided by the length of n; a zero n gives non-finite axes.
		double ux = unit_vec[0] / dr0;
		double uy = unit_vec[1] / dr0;
		double uz = unit_vec[2] / dr0;
		double vx = res_wu_vu_vv[0] / dr0;
		double vy = res_wu_vu_vv[1] / dr0;
		double vz = res_wu_vu_vv[2] / dr0;
		double wx = nx / dr0;
		double wy = ny / dr0;
		double wz = nz / dr0;

		// 座標の値をnの座標系における表現に変換する。任意軸座標変換
		for(int i = 0; i + 2 < points.length; i += 3){
			double dx = ux * (points[i] - ox) + uy * (points[i + 1] - oy) + uz * (points[i + 2] - oz);
			double dy = vx * (points[i] - ox) + vy * (points[i + 1] - oy) + vz * (points[i + 2] - oz);
			double dz = wx * (points[i] - ox) + wy * (points[i + 1] - oy) + wz * (points[i + 2] - oz);
			double dr = Math.sqrt(dx * dx + dy * dy + dz * dz);
			distanceSum += dr;
			// Azimuth is the angle in the u–v plane; elevation is the angle above that plane
			// toward n.
			double az = Math.atan2(dy, dx);		// 方向角Φ(Phi)
			double el = Math.asin(dz / dr);	// 方向角Θ(Theta)

			if(az < a_min_az){
				a_min_az = az;
				a_min_az_dist = dr;
				i_a_min_az    = i;
			}
			if(az > a_max_az){
				a_max_az = az;
				a_max_az_dist = dr;
				i_a_max_az    = i;
			}
			if(el < a_min_el){
				a_min_el = el;
				a_min_el_dist = dr;
				i_a_min_el    = i;
			}
			if(el > a_max_el){
				a_max_el = el;
				a_max_el_dist = dr;
				i_a_max_el    = i;
			}
		}

		// Divides by the integer count of triples.
		double ave_dist = distanceSum / (points.length / 3);

		// 方向角の範囲が半周になる場合、エラーを返す。
		if(ToolGeom2D.compareAngle(a_max_az - a_min_az, Math.PI) == 0){
			return -1;
		}

		// 返り値の更新
		out[0] = a_min_az;
		out[1] = a_max_az;
		out[2] = a_min_el;
		out[3] = a_max_el;
		out[4] = a_min_az_dist;
		out[5] = a_max_az_dist;
		out[6] = a_min_el_dist;
		out[7] = a_max_el_dist;

		// Midpoint of the points with the least and greatest azimuth. Its angles go to out[8] and
		// out[9].
		double cx = (points[i_a_min_az    ] + points[i_a_max_az    ]) / 2;
		double cy = (points[i_a_min_az + 1] + points[i_a_max_az + 1]) / 2;
		double cz = (points[i_a_min_az + 2] + points[i_a_max_az + 2]) / 2;
		double dx = ux * (cx - ox) + uy * (cy - oy) + uz * (cz - oz);
		double dy = vx * (cx - ox) + vy * (cy - oy) + vz * (cz - oz);
		double dz = wx * (cx - ox) + wy * (cy - oy) + wz * (cz - oz);
		double	dr   = Math.sqrt(dx * dx + dy * dy + dz * dz);
		double	az   = Math.atan2(dy, dx);
		double	el   = Math.asin(dz / dr);
		out[8] = az;
		out[9] = el;
		return ave_dist;
	}

	/**
	 * Writes a unit vector perpendicular to (x, y, z). With z ≠ 0 and x ≠ 0 it uses (−y/x, 1, 0),
	 * normalized: (1, 1, 1) gives (−1, 1, 0)/√2. The other cases are (1, 0, 0) when z ≠ 0 and x =
	 * 0, then (0, 0, 1) when z = 0 and y ≠ 0. Otherwise it is (0, 1, 0), which is also the result
	 * for the zero vector.
	 */
	public static void getAPerpendicularUnitVector(
		double[]	unit_vec,
		double	x,
		double	y,
		double	z)
	{
		if(z != 0){
			unit_vec[2] = 0;
			if(x != 0){
				unit_vec[0] = -y / x;
				unit_vec[1] = 1;
				double dr = getDistance(0.0, 0.0, 0.0, unit_vec[0], unit_vec[1], unit_vec[2]);
				unit_vec[0] = unit_vec[0] / dr;
				unit_vec[1] = unit_vec[1] / dr;
				unit_vec[2] = unit_vec[2] / dr;
			}else{
				unit_vec[0] = 1;
				unit_vec[1] = 0;
			}
		}else if(y != 0){
			unit_vec[1] = 0;
			unit_vec[0] = 0;
			unit_vec[2] = 1;
		}else{
			unit_vec[2] = 0;
			unit_vec[0] = 0;
			unit_vec[1] = 1;
		}
	}

	/**
	 * Normalized cross product u × v: (0, 0, 1) × (1, 0, 0) gives (0, 1, 0). Parallel or zero
	 * inputs give length 0 and NaN components.
	 */
	public static void getVectorProduct(
		double[] out,
		double ux, double uy, double uz,
		double vx, double vy, double vz)
	{
		out[0] = uy * vz - uz * vy;
		out[1] = uz * vx - ux * vz;
		out[2] = ux * vy - uy * vx;
		double dr = getDistance(0.0, 0.0, 0.0, out[0], out[1], out[2]);
		out[0] = out[0] / dr;
		out[1] = out[1] / dr;
		out[2] = out[2] / dr;
	}

	/**
	 * Mean of the whole triples. An empty array gives 0/0, so NaN.
	 */
	public static void getGravityPoint(
		double[] out,
		double[] points)
	{
		double x = 0.0;
		double y = 0.0;
		double z = 0.0;
		for(int i = 0; i + 2 < points.length; i += 3){
			x += points[i];
			y += points[i + 1];
			z += points[i + 2];
		}
		out[0] = x / (points.length / 3);
		out[1] = y / (points.length / 3);
		out[2] = z / (points.length / 3);
	}

	/**
	 * Runs only test6; its outputs are not printed.
	 */
	public static void main(String[] args)
	{
		test6();
	}
}
