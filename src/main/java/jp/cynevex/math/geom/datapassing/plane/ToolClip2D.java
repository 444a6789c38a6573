package jp.cynevex.math.geom.datapassing.plane;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

/** 領域によるクリップのツールクラス
 *
 */
public class ToolClip2D extends ToolPlane2D {
	/** Clip by area.
	 * @return (dx1, dy1) (dx2, dy2) ...
	 */
	public static double[] clip(ToolPolyline2D polylineIn, ToolFigure2D figureIn) throws AlgebraException {
		return clip(polylineIn, figureIn.getX1(), figureIn.getY1(), figureIn.getX2(), figureIn.getY2());
	}

	/** Clip by area.
	 * @return (dx1, dy1) (dx2, dy2) ...
	 */
	public static double[] clip(ToolPolyline2D polylineIn, double dx1, double dy1, double dx2, double dy2)
			throws AlgebraException {
		double[] crossPoints, resultPoints;
		double xCenter, yCenter, dxTmp, dyTmp, dxNext, dyNext;
		int N, iTmp, iOut, io;
		boolean bPrevInside;

		// 交う点をすべて出す
		// crossPoints holds x, y pairs, up to two for each figure; N is the count of points stored.
		crossPoints = new double[polylineIn.size() * 4];
		N = ToolGeomPolyline2D.getIntersectPointsWithLine(crossPoints, polylineIn, dx1, dy1, dx2, dy2);
		iOut = 0;
		bPrevInside = false;
		// With no crossings the segment is wholly in or out, decided by its start point; result 3
		// or 5 keeps it whole.
		if (N == 0) {
			// (dx1, dy1) を確認する
			if ((io = ToolPlane2D.determinatePoint(polylineIn, dx1, dy1)) != 3
					 && io != 5) return null;
			// 結局全て含まれている場合
			else return new double[] { dx1, dy1, dx2, dy2 };
		}

		// ** 交点間 2点の中点を取る。
		// ** 中点 inside？ が TRUE なら生かすことにする。
		// ** 前の区間も inside なら終点を上書きする
		resultPoints = new double[N * 4];
		dxTmp = dx1; dyTmp = dy1; // 求める線の始点
		for (iTmp = 0; iTmp <= N; iTmp++) {
			if (iTmp < N) {
				dxNext = crossPoints[iTmp * 2];
				dyNext = crossPoints[iTmp * 2 + 1];
			}
			else {
				// 終点へ
				dxNext = dx2;
				dyNext = dy2;
			}
			// Zero-length pieces are skipped without touching bPrevInside, so runs either side
			// still join.
			if (equalPoints(dxTmp, dyTmp, dxNext, dyNext)) continue; // 始点と終点が一緒

			// 中点
			xCenter = (dxTmp + dxNext) / 2.;
			yCenter = (dyTmp + dyNext) / 2.;
			// Each piece is judged by its midpoint, as crossings split it into parts lying wholly
			// in or out.
			if ((io = ToolPlane2D.determinatePoint(polylineIn, xCenter, yCenter)) == 3
					 || io == 5) {
				// Touching inside pieces merge: only the end of the last saved pair moves, so
				// (0,0)-(1,0) then (1,0)-(2,0) gives (0,0)-(2,0).
				if (bPrevInside && iOut > 0) {
					resultPoints[iOut - 2] = dxNext; // 上書きする場合
					resultPoints[iOut - 1] = dyNext;
				}
				else {
					resultPoints[iOut++] = dxTmp;
					resultPoints[iOut++] = dyTmp;

					resultPoints[iOut++] = dxNext;
					resultPoints[iOut++] = dyNext;
				}
				bPrevInside = true;
			}
			else bPrevInside = false;
			dxTmp = dxNext; dyTmp = dyNext; // 線を繋ぐ
		}
		// iOut が 0 であった場合は no result
		if (iOut == 0) return null;
		// Trims to the used length; a multiple of four, one x1, y1, x2, y2 group per kept segment.
		double[] points = new double[iOut];
		for (iTmp = 0; iTmp < iOut; iTmp++)
			points[iTmp] = resultPoints[iTmp];
		return points;
	}
}
