/*
 * Trims or deletes line segments whose positions along one scan line leave gaps outside tolerance
 * bands. execute merges the entries of three polyline collections into one sorted list through the
 * inherited createSort and changeSort, and takes the edge data for the scan range from a
 * ScanLineStatus. It first treats an axis-aligned entry near the start edge and then one near the
 * end edge, possibly deleting it whole. It then re-reads the list and, by how many entries remain,
 * tests the gaps against eps and Canum at the edges and Cdnum and Carnum between neighbours,
 * cutting through cutLine or cutLineAll. Many cuts also drop the entry from the list, so later
 * stages see only what is left.
 */
package jp.cynevex.math.applications.regionslt.lineremover;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.applications.regionslt.ScanLineStatus;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
 *	領域操作エンジン
 *
 *	<pre>
 *	[内容]
 *	・ラインを除去する。
 *	</pre>
 */
public class LineRemover extends CRLineRemover{

	public LineRemover() {
	}

	/**
	 *	処理のメインルーチン
	 *	走査線上の座標を端から調べ、間隔が許容範囲外の線分を切断する。
	 */
	@Override
	public boolean execute(ToolPolylineCollection rc, ToolPolylineCollection rC, ToolPolylineCollection rC_r, ToolPolyline2DCollection Ct, Vector Refchains, ToolFigure2D RefcoordsArea, ToolFigure2D RefcoordsArea_r, double eps, double Canum, double Cdnum, double Carnum, double At, double t, double scan1, double scan2, double scan3, double scan4, boolean bCoordsNext, boolean bCoordsPrev) throws AlgebraException {
		// Collects the merged, sorted coordinate entries; initial capacity 10, growing by 10.
		Vector vcoordenate = new Vector(10,10);
		// Set once a whole segment is deleted at that edge; later stages then skip cuts on the
		// same side, so one edge is not trimmed twice.
		boolean bMin = false, bMax = false; // 処理の結果線分を削除した事を示すフラグ
		ScanLineStatus lStat = new ScanLineStatus();
		// Fills lStat with the scan range (v1 to v2), the cut value, and the neighbouring figures
		// and flags for each edge. Every later test reads these fields.
		lStat.getScanLineStatus(RefcoordsArea, RefcoordsArea_r, scan1, scan2, scan3, scan4, bCoordsNext, bCoordsPrev);
		// Is the range wide enough to hold two edge gaps plus one neighbour gap? Example: v1=0,
		// v2=5, eps=1, Cdnum=2 gives 5 >= 4, so ikf is true. It only changes which start and end
		// branches apply when two entries remain.
		boolean ikf = (comp(lStat.v2 - lStat.v1, eps*2 + Cdnum)>=0)?true:false; // 走査範囲が eps*2 + Cdnum 以上の時はtrue、それ未満の場合はfalse
		// One tree receives the entries of all three collections, so getAllNode yields a single
		// list ordered by CRBasicFunc.Comp.
		BinarySort bin = new BinarySort(new CRBasicFunc.Comp());
		// 座標を昇順にソートする
		createSort(bin, rC_r, scan1, scan2, scan3, scan4, bCoordsNext, bCoordsPrev, true);
		// rC_r, rc and rC go into the same tree, so their entries are merged rather than kept per
		// collection.
		createSort(bin, rc, scan1, scan2, scan3, scan4, bCoordsNext, bCoordsPrev, true);
		createSort(bin, rC, scan1, scan2, scan3, scan4, bCoordsNext, bCoordsPrev, true);
		// The list must be filled and passed through changeSort before the loop below reads its
		// first and last positions.
		bin.getAllNode(vcoordenate); // ソート結果を抜き出す
		changeSort(vcoordenate);

		// topcoord1 and topcoord2 take the first two entries; btposition and bposition take the
		// last two. With entries [a,b,c,d] they become a, b, c and d. With a single entry
		// btposition stays null, which the edge conditions allow for.
		CRBasicFunc.Coordinate btposition = null, bposition = null, topcoord1 = null, topcoord2 = null;
		for(int j=0;j<vcoordenate.size(); j++) {
			CRBasicFunc.Coordinate coord = (CRBasicFunc.Coordinate)vcoordenate.get(j);
			if (topcoord1 == null) {
				topcoord1 = coord;
			}else if (topcoord2 == null) {
				topcoord2 = coord;
			}
			btposition = bposition;
			bposition = coord;
		}

		/////////// まずは始点側の処理
		if (vcoordenate.size() > 0 && lStat.bSkewMin && !lStat.bArc1) {
			// Holds the candidate at the start edge; it stays null when neither of the first two
			// entries is axis-aligned, and the test below then fails.
			CRBasicFunc.Coordinate coordenate0 = null;
			boolean f1 = false;
			// Only the first two entries are candidates, since deeper entries are not at the start
			// edge.
			for(int j=0;j<vcoordenate.size() && j < 2; j++) { // 先頭から2個目まで見る
				CRBasicFunc.Coordinate coord = (CRBasicFunc.Coordinate)vcoordenate.get(j);
				// A segment counts as skewed only when both its x ends and its y ends differ.
				// Horizontal and vertical segments are not skewed.
				boolean skew = (ToolGeom2D.compare(coord.original.getX1(),coord.original.getX2())!=0 && ToolGeom2D.compare(coord.original.getY1(),coord.original.getY2())!=0)?true:false;
				// 斜めでない線分を対象にする
				if (!skew) {
					coordenate0 = coord;
					f1 = skew;
					break;
				}
			}
			// Beyond the ScanLineStatus combinations, this needs the candidate to lie within Canum
			// of v1. It also needs the candidate either not to be the first entry, or the first
			// two entries to be closer than Cdnum.
			if ((topcoord1 == null || topcoord2 == null || coordenate0 != topcoord1 || comp(topcoord2.value - topcoord1.value, Cdnum) < 0)
				&& coordenate0 != null && !f1 && comp(coordenate0.value - lStat.v1, Canum) <= 0
				&& lStat.bMinSplt
				&& ((!bCoordsPrev && lStat.bIncLessMin < 0 && lStat.bIncMoreMin > 0)
					|| (comp(coordenate0.value - lStat.v1, eps) < 0 && lStat.bIncLessMin <= 0 && lStat.bIncMoreMin >= 0)
					|| (bCoordsPrev && lStat.bIncLessMin < 0 && lStat.bIncMoreMin > 0)
					|| (lStat.bLessMin == lStat.bMoreMin &&
								((!bCoordsPrev && comp(Math.max(lStat.figureLessMin.getX1(), lStat.figureLessMin.getX2()),lStat.value) > 0 && lStat.bIncMoreMin > 0)
								|| (lStat.bIncLessMin == lStat.bIncMoreMin &&
											((bCoordsPrev && comp(Math.min(lStat.figureLessMin.getX1(), lStat.figureLessMin.getX2()),coordenate0.original.getX1()) != 0)
											|| (!bCoordsPrev && comp(Math.max(lStat.figureMoreMin.getX1(), lStat.figureMoreMin.getX2()),coordenate0.original.getX2()) != 0)))
								|| (bCoordsPrev && comp(Math.min(lStat.figureMoreMin.getX1(), lStat.figureMoreMin.getX2()),lStat.value) < 0 && lStat.bIncLessMin > 0)
								)))) {
				// Buffer for intersection coordinates; only the returned count is used, as a
				// yes/no crossing test.
				double p[] = new double[4];
				// Tests whether the candidate crosses the figure on each side of the start edge.
				// The result picks whether to trim against one figure's x span or delete the whole
				// segment.
				boolean bMoreMin = ToolGeomFigure2D.getIntersectPoints(p, lStat.figureMoreMin, coordenate0.original) > 0;
				boolean bLessMin = ToolGeomFigure2D.getIntersectPoints(p, lStat.figureLessMin, coordenate0.original) > 0;

				// The lower-side figure is absent and the upper one is not crossed, so the segment
				// is trimmed to the upper figure's x range.
				if (!lStat.bLessMin && !bMoreMin) { // 上側にキレんなら上側で
					cutLine(coordenate0, lStat.value, Math.min(lStat.figureMoreMin.getX1(), lStat.figureMoreMin.getX2()), Math.max(lStat.figureMoreMin.getX1(), lStat.figureMoreMin.getX2()), bCoordsNext, bCoordsPrev);
				}else if (!lStat.bMoreMin && !bLessMin) { // 下側にキレんなら下側で
					// Mirror case: the upper figure is absent and the lower one is not crossed, so
					// the trim uses the lower figure's x range.
					cutLine(coordenate0, lStat.value, Math.min(lStat.figureLessMin.getX1(), lStat.figureLessMin.getX2()), Math.max(lStat.figureLessMin.getX1(), lStat.figureLessMin.getX2()), bCoordsNext, bCoordsPrev);
				}else if (lStat.bLessMin == lStat.bMoreMin ||
					(!lStat.bLessMin && bMoreMin && comp(coordenate0.original.getX2(), Math.max(lStat.figureMoreMin.getX1(), lStat.figureMoreMin.getX2())) < 0) ||
					(!lStat.bMoreMin && bLessMin && comp(coordenate0.original.getX1(), Math.min(lStat.figureLessMin.getX1(), lStat.figureLessMin.getX2())) > 0)) {
					// 線分全体を削除
					cutLineAll(coordenate0, lStat.value, bCoordsNext, bCoordsPrev);
					// Dropping the entry keeps the count-based stage below from seeing the deleted
					// segment.
					vcoordenate.remove(coordenate0);
					bMin = true;
				}
			}
		}

		//////////// 次は終点側の処理
		if (vcoordenate.size() > 0 && lStat.bSkewMax && !lStat.bArc2) {
			// Same candidate search as at the start edge, but over the last two entries.
			CRBasicFunc.Coordinate coordenate0 = null;
			boolean f2 = false;
			for(int j=0;j<vcoordenate.size() && j < 2; j++) { // 末尾から2個目まで見る
				// j=0 reads the last entry and j=1 the one before it.
				CRBasicFunc.Coordinate coord = (CRBasicFunc.Coordinate)vcoordenate.get(vcoordenate.size()-j-1);
				boolean skew = (ToolGeom2D.compare(coord.original.getX1(),coord.original.getX2())!=0 && ToolGeom2D.compare(coord.original.getY1(),coord.original.getY2())!=0)?true:false;
				// 斜めでない線分を対象にする
				if (!skew) {
					coordenate0 = coord;
					f2 = skew;
					break;
				}
			}
			// Mirror of the start-edge test: v2 minus the candidate must be at most Canum, and the
			// Max-side flags and figures of lStat are used.
			if ((btposition == null || bposition == null || coordenate0 != bposition || comp(bposition.value - btposition.value, Cdnum) < 0)
				&& coordenate0 != null && !f2 && comp(lStat.v2 - coordenate0.value, Canum) <= 0
				&& lStat.bMaxSplt
				&& ((!bCoordsPrev && lStat.bIncLessMax > 0 && lStat.bIncMoreMax < 0)
					|| (comp(lStat.v2 - coordenate0.value, eps) < 0 && lStat.bIncLessMax >= 0 && lStat.bIncMoreMax <= 0)
					|| (bCoordsPrev && lStat.bIncLessMax > 0 && lStat.bIncMoreMax < 0)
					|| (lStat.bLessMax == lStat.bMoreMax &&
								((!bCoordsPrev && comp(Math.max(lStat.figureLessMax.getX1(), lStat.figureLessMax.getX2()),lStat.value) > 0 && lStat.bIncMoreMax < 0)
								|| (lStat.bIncLessMax == lStat.bIncMoreMax &&
											((bCoordsPrev && comp(Math.min(lStat.figureLessMax.getX1(), lStat.figureLessMax.getX2()),coordenate0.original.getX1()) != 0)
											|| (!bCoordsPrev && comp(Math.max(lStat.figureMoreMax.getX1(), lStat.figureMoreMax.getX2()),coordenate0.original.getX2()) != 0)))
								|| (bCoordsPrev && comp(Math.min(lStat.figureMoreMax.getX1(), lStat.figureMoreMax.getX2()),lStat.value) < 0 && lStat.bIncLessMax < 0)
								)))) {
				// Crossing tests against the two figures at the end edge; only the counts matter.
				double p[] = new double[4];
				boolean bMoreMax = ToolGeomFigure2D.getIntersectPoints(p, lStat.figureMoreMax, coordenate0.original) > 0;
				boolean bLessMax = ToolGeomFigure2D.getIntersectPoints(p, lStat.figureLessMax, coordenate0.original) > 0;

				// As at the start edge, trim against the upper figure when only it exists and is
				// not crossed.
				if (!lStat.bLessMax && !bMoreMax) { // 上側にキレんなら上側で
					cutLine(coordenate0, lStat.value, Math.min(lStat.figureMoreMax.getX1(), lStat.figureMoreMax.getX2()), Math.max(lStat.figureMoreMax.getX1(), lStat.figureMoreMax.getX2()), bCoordsNext, bCoordsPrev);
				}else if (!lStat.bMoreMax && !bLessMax) { // 下側にキレんなら下側で
					cutLine(coordenate0, lStat.value, Math.min(lStat.figureLessMax.getX1(), lStat.figureLessMax.getX2()), Math.max(lStat.figureLessMax.getX1(), lStat.figureLessMax.getX2()), bCoordsNext, bCoordsPrev);
				}else if (lStat.bLessMax == lStat.bMoreMax ||
						(!lStat.bLessMax && bMoreMax && comp(coordenate0.original.getX2(), Math.max(lStat.figureMoreMax.getX1(), lStat.figureMoreMax.getX2())) < 0) ||
						(!lStat.bMoreMax && bLessMax && comp(coordenate0.original.getX1(), Math.min(lStat.figureLessMax.getX1(), lStat.figureLessMax.getX2())) > 0)) {
					// 線分全体を削除
					cutLineAll(coordenate0, lStat.value, bCoordsNext, bCoordsPrev);
					// Keeps the deleted segment out of the stage below; bMax then blocks further
					// end-side cuts.
					vcoordenate.remove(coordenate0);
					bMax = true;
				}
			}
		}

		// 最初と2番目の位置
		CRBasicFunc.Coordinate first = null, second = null;
		// 斜めの線分かどうかのフラグ
		boolean fl = false, fll = false, fm = false, fmm = false;
		// The edge stages may have removed entries, so the first, second, second-last and last
		// positions are found again.
		bposition = null; btposition = null;
		for(int j=0;j<vcoordenate.size(); j++) {
			CRBasicFunc.Coordinate coord = (CRBasicFunc.Coordinate)vcoordenate.get(j);
			if (first == null) {
				first = coord;
			} else if (second == null) {
				second = coord;
			}
			btposition = bposition;
			bposition = coord;
		}
		// Skew flags: fl for first, fll for second, fm for second-last, fmm for last. They are
		// computed once, before any removals below.
		if (first != null) fl = (ToolGeom2D.compare(first.original.getX1(),first.original.getX2())!=0 && ToolGeom2D.compare(first.original.getY1(),first.original.getY2())!=0)?true:false;
		if (second != null) fll = (ToolGeom2D.compare(second.original.getX1(),second.original.getX2())!=0 && ToolGeom2D.compare(second.original.getY1(),second.original.getY2())!=0)?true:false;
		if (btposition != null) fm = (ToolGeom2D.compare(btposition.original.getX1(),btposition.original.getX2())!=0 && ToolGeom2D.compare(btposition.original.getY1(),btposition.original.getY2())!=0)?true:false;
		if (bposition != null) fmm = (ToolGeom2D.compare(bposition.original.getX1(),bposition.original.getX2())!=0 && ToolGeom2D.compare(bposition.original.getY1(),bposition.original.getY2())!=0)?true:false;

		// The count is fixed here. Later removals shrink the list but leave vsize unchanged, so
		// the vsize >= 4 tests in the default case refer to this count.
		int vsize = vcoordenate.size();
		switch(vsize) {
		case 0: {
				break;
			}
		case 1: { // 座標データが１つだけの場合
				// Gaps from the range start to the entry and from the entry to the range end.
				// Example: v1=0, v2=10, value 4 gives length1=4 and length2=6.
				double length1=first.value - lStat.v1, length2 = lStat.v2 - first.value;
				if (((comp(eps*2 + Cdnum, lStat.v2 - lStat.v1) <= 0 && first.next==null)
						|| (!lStat.bSkewMin && !lStat.bSkewMax) || (first.lessSide && first.moreSide))
					&& ((!lStat.bArc1 && (comp(length1, eps) < 0 || comp(length1, Canum) > 0))
						|| (!lStat.bArc2 && (comp(length2, eps) < 0 || comp(length2, Canum) > 0))
						|| (!lStat.bArc1 && !lStat.bArc2))
					&& ((!lStat.bArc1 && (!lStat.bSkewMin || comp(length1, eps) >= 0))
						|| (!lStat.bArc2 && (!lStat.bSkewMax || comp(length2, eps) >= 0))
						|| fl
						|| (!lStat.bArc1 && !lStat.bArc2))
					&& (fl
						|| ((lStat.bSkewMin || ((comp(length1, eps) < 0 || comp(length1, Canum) > 0 || comp(length2, eps + Cdnum) < 0)
								&& (comp(length1, eps + Cdnum) < 0 || comp(length2, eps) < 0 || comp(length2, Canum) > 0)))
							&& (!lStat.bSkewMin || comp(length1, Canum) > 0))
						|| ((lStat.bSkewMax || ((comp(length1, eps + Cdnum) < 0 || comp(length2, eps) < 0 || comp(length2, Canum) > 0)
								&& (comp(length1, eps) < 0 || comp(length1, Canum) > 0 || comp(length2, eps + Cdnum) < 0)))
							&& (!lStat.bSkewMax || comp(length2, Canum) > 0)))
					&& (comp(length1, eps) < 0 || comp(length1, Canum) > 0 || comp(length2, eps + Cdnum) < 0)
					&& (comp(length1, eps + Cdnum) < 0 || comp(length2, eps) < 0 || comp(length2, Canum) > 0)
					&& (comp(length1, eps + Cdnum) < 0 || comp(length2, eps) < 0 || comp(length2, Canum) > 0)
					&& (comp(length1, eps) < 0 || comp(length1, Canum) > 0 || comp(length2, eps + Carnum) < 0)
					&& (comp(length1, eps + Cdnum) < 0 || comp(length2, eps + Cdnum) < 0)) {
					// The single entry is cut with the caller's At and t rather than a neighbour's
					// span.
					cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
				}
				break;
		}
		case 2: { // 座標データが２つだけの場合
				// Three gaps: start edge to first, first to second, second to end edge.
				double length1=first.value - lStat.v1, length2=second.value - first.value, length3 = lStat.v2 - second.value;
				// Example: eps=1, Canum=5, Cdnum=2, Carnum=10, v1=0, values 3 and 8, v2=12 give
				// gaps 3, 5 and 4. All are in range, so nothing is cut. Either entry being skewed
				// waives the middle-gap test.
				if (comp(eps, length1) <= 0 && comp(length1, Canum) <= 0
					&& (fl || fll || (comp(Cdnum, length2) <= 0 && comp(length2, Carnum) <= 0))
					&& comp(eps, length3) <= 0 && comp(length3, Canum) <= 0) {
					// 間隔がすべて許容範囲内なので何もしない
					break;
				}
				// Start side, skipped if the start edge already deleted a segment or lStat.bArc1
				// is set. It fires when the start gap is below eps on a non-skew start, or when
				// the first two gaps fit within Canum under the ikf and skew rules.
				if (!bMin && !lStat.bArc1
					&& ((!lStat.bSkewMin && comp(length1, eps) < 0)
						|| (comp(length1+length2, Canum) <= 0
							&& ((!ikf && fl) || (ikf && lStat.bArc2 && (fl == fll || lStat.bMinSplt)))))) {
					// Cuts the first entry when its gap is below eps and both start-side figures
					// exist, or when it is skewed; otherwise it cuts the second.
					if (comp(length1, eps) < 0 && (lStat.bLessMin && lStat.bMoreMin || fl)) {
						cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(first);
					} else {
						cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(second);
					}
				}
				// End-side mirror. first and second still refer to both entries even if one was
				// just removed from the list.
				if (!bMax && !lStat.bArc2
					&& ((!lStat.bSkewMax && comp(length3, eps) < 0)
						|| (comp(length3+length2, Canum) <= 0
							&& ((!ikf && fll) || (ikf && comp(length1, Canum) > 0)
								|| (ikf && lStat.bArc1 && (fl == fll || lStat.bMaxSplt)))))) {
					// Mirror choice: cut second when the end gap is below eps and both end-side
					// figures exist, or when second is skewed.
					if (comp(length3, eps) < 0 && (lStat.bLessMax && lStat.bMoreMax || fll)) {
						cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(second);
					} else {
						cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(first);
					}
				}
				// Both entries are skewed, closer than Cdnum, and the two edge skew flags agree.
				// Each entry is then judged only by its own edge gap.
				if (!bMin && !bMax && fl && fll
					&& lStat.bSkewMin == lStat.bSkewMax
					&& comp(length2, Cdnum) < 0) { // firstとsecondが両方斜めの場合
					// These locals shadow the lStat fields and mean "edge gap outside [eps,
					// Canum]". Example: eps=1, Canum=5, length1=0.5 gives true.
					boolean bLessMin = (comp(length1, eps) >= 0 && comp(length1, Canum) <= 0) ? false : true;
					boolean bMoreMin = (comp(length3, eps) >= 0 && comp(length3, Canum) <= 0) ? false : true;
					if ((!lStat.bArc1 && bLessMin) || (!bLessMin && !bMoreMin)) {
						cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(first);
					}
					if (!lStat.bArc2 && bMoreMin) {
						cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(second);
					}
					// Leaving here skips the two gap checks that follow.
					break;
				}
				// This catches a start gap above Canum but still below eps+Cdnum. That can occur
				// only when Cdnum exceeds Canum minus eps; for example, Canum=5, eps=1, Cdnum=6
				// and gap 6 triggers a cut.
				if (!bMin && !lStat.bArc1 && comp(Canum, length1) < 0 && comp(length1, eps + Cdnum) < 0) {
					cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
					vcoordenate.remove(first);
				}
				// Same rule for the gap between second and the range end.
				if (!bMax && !lStat.bArc2 && comp(Canum, length3) < 0 && comp(length3, eps + Cdnum) < 0) {
					cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
					vcoordenate.remove(second);
				}
				break;
		}
		default: { // 座標データが３つ以上の場合
				// Gaps at the start edge and between the first two entries.
				double length1 = first.value - lStat.v1;
				double length2 = second.value - first.value;
				// Gaps between the last two entries and from the last entry to the range end.
				double lend1 = bposition.value - btposition.value;
				double lend2 = lStat.v2 - bposition.value;
				// By Java precedence, a skewed start edge whose first two gaps together exceed
				// Canum waives the eps lower bound on length1. The end edge works the same way
				// with lend1 and lend2. All other bounds must hold for the early exit.
				if ((lStat.bSkewMin && comp(length1+length2, Canum) > 0 || comp(eps, length1) <= 0) && comp(length1, Canum) <= 0
					&& comp(Cdnum, length2) <= 0 && comp(length2, Carnum) <= 0
					&& comp(Cdnum, lend1) <= 0 && comp(lend1, Carnum) <= 0
					&& (lStat.bSkewMax && comp(lend1+lend2, Canum) > 0 || comp(eps, lend2) <= 0) && comp(lend2, Canum) <= 0) {
					// 間隔がすべて許容範囲内なので何もしない
					break;
				}
				// The list has at least three entries here, since the edge stages ran before vsize
				// was taken.
				CRBasicFunc.Coordinate third = (CRBasicFunc.Coordinate)vcoordenate.get(2);
				boolean fthird = (ToolGeom2D.compare(third.original.getX1(),third.original.getX2())!=0 && ToolGeom2D.compare(third.original.getY1(),third.original.getY2())!=0)?true:false;
				double length3 = third.value - second.value;

				// 始点側
				if (!bMin) {
					// The main start branch needs first and second at different positions (length2
					// > 0). On a non-skew start edge, any gap out of range triggers it. On a
					// skewed start edge, the first two gaps must fit within Canum.
					if (!lStat.bArc1 && comp(length2, 0.0) > 0
						&& ((!lStat.bSkewMin
								&& (comp(length1, eps) < 0 || comp(Canum, length1) < 0 || comp(length2, Cdnum) < 0 || comp(Carnum, length2) < 0))
							|| (lStat.bSkewMin && comp(length1+length2, Canum) <= 0
								&& (fl || !fll || !lStat.bLessMin || !lStat.bMoreMin)))) {
						// With at least four entries, an axis-aligned first, a skewed second and a
						// missing start-side figure, the second segment is deleted whole. It stays
						// in the list.
						if (vsize >= 4 && !fl && fll && (!lStat.bLessMin || !lStat.bMoreMin)) {
							cutLineAll(second, lStat.value, bCoordsNext, bCoordsPrev);
						} else if (comp(eps + Cdnum, length1+length2) <= 0 && (!lStat.bSkewMin || fl) && comp(length1, eps) < 0
								&& comp(length1+length2, Canum + Carnum) <= 0) {
							// Start gap below eps while the first two gaps sum to at least
							// eps+Cdnum and at most Canum+Carnum, so only first is cut.
							cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						} else if (lStat.bSkewMin && fl && !fll || comp(eps, length1+length2) > 0
								|| comp(length1+length2, Canum) > 0) {
							// Inside this group the first entry is cut when its own gap lies above
							// Canum but below eps+Cdnum.
							if (comp(length1, eps + Cdnum) < 0 && comp(length1, Canum) > 0) {
								cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							} else if (lStat.bSkewMin == fl && fl == fll && comp(length1+length2, eps + Cdnum) < 0) {
								// Both of the first two entries lie too close to the edge
								// together. first is cut only if its own gap is out of band, while
								// second is always cut.
								if (comp(length1, eps) < 0 || comp(length1, Canum) > 0) {
									cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
								}
								cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							} else if (fl == fll && comp(length1+length2, eps + Cdnum) > 0
									&& (comp(length1, eps) < 0 || comp(length1, Canum) > 0 && comp(length1, eps + Cdnum) < 0)) {
								// The same skew on both entries and a combined span above
								// eps+Cdnum: cut first when its own gap is below eps, or above
								// Canum and below eps+Cdnum.
								cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							} else if (fl == fll && fll == fthird && comp(length1, eps) >= 0 && comp(length1, Canum) <= 0
									&& comp(length2, Cdnum) < 0 && comp(length2 + length3, Carnum) <= 0) {
								// First gap in band, but second sits within Cdnum of first while
								// second to third still fits Carnum; second is the one cut.
								cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							}
						} else {
							ToolGeomFigure2D.getLength(first.original);
							ToolGeomFigure2D.getLength(second.original);
							// By precedence this is (start gap below eps, skew mismatch matching
							// bSkewMin, third skewed or far enough) or (second-to-third gap too
							// wide while the first two gaps fit Canum and the third gap fits
							// Carnum).
							if (comp(length1, eps) < 0 && (fl != fll) == lStat.bSkewMin && (fthird || comp(length3, Cdnum) >= 0)
									|| comp(length2 + length3, Carnum) > 0 && comp(length1+length2, Canum) <= 0 && comp(length3, Carnum) <= 0) {
								cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							} else if (!lStat.bSkewMin || fl == fll && comp(length1, 0.0) > 0) {
								cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							}
						}
					} else if (!lStat.bArc1 && comp(length2, Cdnum) < 0 && lStat.bSkewMin == fll
							&& (comp(length2, 0.0) == 0 || lStat.bMinSplt) && comp(length1, eps) >= 0 && comp(length1, Canum) <= 0) {
						if (lStat.bSkewMin == fll) {
							// Keeps second and trims first when the pair fits within Canum of the
							// edge and the x ends or the bIncLessMinPrev and bIncMoreMinNext
							// values of lStat allow it; otherwise it keeps first.
							if (comp(length1 + length2, Canum) <= 0 && (
										fl || (bCoordsPrev && (comp(first.original.getX1(), Math.min(lStat.figureLessMin.getX1(), lStat.figureLessMin.getX2())) != 0
												|| Math.abs(lStat.bIncLessMinPrev) <= 1))
										|| (!bCoordsPrev && (comp(first.original.getX2(), Math.max(lStat.figureMoreMin.getX1(), lStat.figureMoreMin.getX2())) != 0
												|| Math.abs(lStat.bIncMoreMinNext) <= 1)))
									&& (!fll || !lStat.bMinSplt || (lStat.bMinSplt && lStat.bIncLessMin != 0 && lStat.bIncMoreMin != 0 && lStat.bLessMin == lStat.bMoreMin))) {
								// The cut bounds come from the surviving neighbour's x span
								// instead of At and t.
								cutLine(first, lStat.value, second.original.getX1(), second.original.getX2(), bCoordsNext, bCoordsPrev);
								vcoordenate.remove(first);
							} else {
								cutLine(second, lStat.value, first.original.getX1(), first.original.getX2(), bCoordsNext, bCoordsPrev);
								vcoordenate.remove(second);
							}
						} else if (fl) {
							// The x span of second bounds the cut of first.
							cutLine(first, lStat.value, second.original.getX1(), second.original.getX2(), bCoordsNext, bCoordsPrev);
							vcoordenate.remove(first);
						}
					} else if (lStat.bSkewMin && fl == fll && comp(length1+length2, Canum) <= 0 && comp(length1+length2, eps) >= 0
							&& comp(length3, Cdnum) >= 0 && lStat.bMinSplt) {
						// Here the whole of first is cut at its own x1 rather than at the scan
						// value.
						cutLineAll(first, first.original.getX1(), bCoordsNext, bCoordsPrev);
						vcoordenate.remove(first);
					} else if (lStat.bSkewMin && !fl && !fll && comp(length2, Cdnum) < 0 && comp(length1, eps) >= 0
							&& comp(length1, Canum) <= 0 && lStat.bMinSplt) {
						// Two axis-aligned entries closer than Cdnum on a skewed start edge: the
						// second is deleted whole.
						cutLineAll(second, lStat.value, bCoordsNext, bCoordsPrev);
						vcoordenate.remove(second);
					} else if (lStat.bArc1 && comp(length2, Cdnum) < 0 && !fl && !fll) {
						// 線分の長さを比べて短い方を切る
						double meri1 = ToolGeomFigure2D.getLength(first.original);
						double meri2 = ToolGeomFigure2D.getLength(second.original);
						if (comp(length1, Canum) > 0 && comp(meri1, meri2) < 0) {
							cutLine(first, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						} else {
							cutLine(second, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						}
					}
				}

				// 終点側
				// 後ろから3番目の位置
				CRBasicFunc.Coordinate bfirst = (CRBasicFunc.Coordinate)vcoordenate.get(vcoordenate.size() - (vcoordenate.size() >= 3 ? 3 : vcoordenate.size()));
				// Skew flag of the entry before the last two, used like fthird on the start side.
				boolean fbfirst = (ToolGeom2D.compare(bfirst.original.getX1(),bfirst.original.getX2())!=0 && ToolGeom2D.compare(bfirst.original.getY1(),bfirst.original.getY2())!=0)?true:false;
				// Gap between the third-from-last and second-to-last entries.
				double lend3 = btposition.value - bfirst.value;
				// If the end edge already deleted a segment, no further end-side cut is made.
				if (bMax) {
					break;
				}
				// Mirror of the main start branch, using lend1 and lend2, fm and fmm, and the Max
				// flags.
				if (!lStat.bArc2 && comp(lend1, 0.0) > 0
					&& ((!lStat.bSkewMax
							&& (comp(lend1, Cdnum) < 0 || comp(Carnum, lend1) < 0 || comp(lend2, eps) < 0 || comp(Canum, lend2) < 0))
						|| (lStat.bSkewMax && comp(lend1+lend2, Canum) <= 0
							&& (fmm || !fm || !lStat.bLessMax || !lStat.bMoreMax)))) {
					// At least four entries, axis-aligned last, skewed second-last, missing
					// end-side figure: the second-last segment is deleted whole.
					if (vsize >= 4 && !fmm && fm && (!lStat.bLessMax || !lStat.bMoreMax)) {
						cutLineAll(btposition, lStat.value, bCoordsNext, bCoordsPrev);
					} else if (comp(eps + Cdnum, lend1+lend2) <= 0 && (!lStat.bSkewMax || fmm) && comp(lend2, eps) < 0
							&& comp(lend1+lend2, Canum + Carnum) <= 0) {
						// End gap below eps with the last two gaps summing between eps+Cdnum and
						// Canum+Carnum, so only the last entry is cut.
						cutLine(bposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
					} else if (lStat.bSkewMax && fmm && !fm || comp(eps, lend1+lend2) > 0
							|| comp(lend1+lend2, Canum) > 0) {
						// Within this group, the last entry is cut when its end gap is above Canum
						// but below eps+Cdnum.
						if (comp(lend2, eps + Cdnum) < 0 && comp(lend2, Canum) > 0) {
							cutLine(bposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						} else if (lStat.bSkewMax == fmm && fm == fmm && comp(lend1+lend2, eps + Cdnum) < 0) {
							// The last entry is cut only if its own gap is out of band, while the
							// second-last is always cut.
							if (comp(lend2, eps) < 0 || comp(lend2, Canum) > 0) {
								cutLine(bposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
							}
							cutLine(btposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						} else if (fm == fmm && comp(lend1+lend2, eps + Cdnum) > 0
								&& (comp(lend2, eps) < 0 || comp(lend2, Canum) > 0 && comp(lend2, eps + Cdnum) < 0)) {
							// The same skew on both and a combined span above eps+Cdnum: cut the
							// last entry when its end gap is out of band.
							cutLine(bposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						} else if (fm == fmm && fm == fbfirst && comp(lend2, eps) >= 0 && comp(lend2, Canum) <= 0
								&& comp(lend1, Cdnum) < 0 && comp(lend1 + lend3, Carnum) <= 0) {
							// End gap in band but the last two sit within Cdnum, while the gap
							// before them still fits Carnum, so the second-last is cut.
							cutLine(btposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						}
					} else {
						ToolGeomFigure2D.getLength(bposition.original);
						ToolGeomFigure2D.getLength(btposition.original);
						// Mirror of the start-side precedence split: (end gap below eps with the
						// skew and spacing tests) or (the earlier gap too wide while the last gaps
						// fit).
						if (comp(lend2, eps) < 0 && (fm != fmm) == lStat.bSkewMax && (fbfirst || comp(lend3, Cdnum) >= 0)
								|| comp(lend1 + lend3, Carnum) > 0 && comp(lend2+lend1, Canum) <= 0 && comp(lend3, Carnum) <= 0) {
							cutLine(bposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						} else if (!lStat.bSkewMax || fmm == fm && comp(lend2, 0.0) > 0) {
							cutLine(btposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
						}
					}
				} else if (!lStat.bArc2 && comp(lend1, Cdnum) < 0 && lStat.bSkewMax == fm && vcoordenate.contains(btposition)
						&& (comp(lend1, 0.0) == 0 || lStat.bMaxSplt) && comp(lend2, eps) >= 0 && comp(lend2, Canum) <= 0) {
					if (lStat.bSkewMax == fm) {
						// Mirror choice of which of the last two to keep, based on the Canum fit,
						// the x ends and the bIncLessMaxPrev and bIncMoreMaxNext values of lStat.
						if (comp(lend1 + lend2, Canum) <= 0 && (
									fmm || (bCoordsPrev && (comp(bposition.original.getX1(), Math.min(lStat.figureLessMax.getX1(), lStat.figureLessMax.getX2())) != 0
											|| Math.abs(lStat.bIncLessMaxPrev) <= 1))
									|| (!bCoordsPrev && (comp(bposition.original.getX2(), Math.max(lStat.figureMoreMax.getX1(), lStat.figureMoreMax.getX2())) != 0
											|| Math.abs(lStat.bIncMoreMaxNext) <= 1)))
								&& (!fm || !lStat.bMaxSplt || (lStat.bMaxSplt && lStat.bIncLessMax != 0 && lStat.bIncMoreMax != 0 && lStat.bLessMax == lStat.bMoreMax))) {
							// The last entry is trimmed to the x span of the second-last and
							// removed.
							cutLine(bposition, lStat.value, btposition.original.getX1(), btposition.original.getX2(), bCoordsNext, bCoordsPrev);
							vcoordenate.remove(bposition);
						} else {
							cutLine(btposition, lStat.value, bposition.original.getX1(), bposition.original.getX2(), bCoordsNext, bCoordsPrev);
							vcoordenate.remove(btposition);
						}
					} else if (fmm) {
						cutLine(bposition, lStat.value, btposition.original.getX1(), btposition.original.getX2(), bCoordsNext, bCoordsPrev);
						vcoordenate.remove(bposition);
					}
				} else if (lStat.bSkewMax && fm == fmm && comp(lend1+lend2, Canum) <= 0 && comp(lend1+lend2, eps) >= 0
						&& comp(lend3, Cdnum) >= 0 && lStat.bMaxSplt) {
					// The whole last segment is cut at its own x1, not at the scan value.
					cutLineAll(bposition, bposition.original.getX1(), bCoordsNext, bCoordsPrev);
					vcoordenate.remove(bposition);
				} else if (lStat.bSkewMax && !fm && !fmm && comp(lend1, Cdnum) < 0 && comp(lend2, eps) >= 0
						&& comp(lend2, Canum) <= 0 && lStat.bMaxSplt) {
					// Two axis-aligned entries closer than Cdnum on a skewed end edge: the
					// second-last is deleted whole.
					cutLineAll(btposition, lStat.value, bCoordsNext, bCoordsPrev);
					vcoordenate.remove(btposition);
				} else if (lStat.bArc2 && comp(lend1, Cdnum) < 0 && !fmm && !fm) {
					// 線分の長さを比べて短い方を切る
					double meri1 = ToolGeomFigure2D.getLength(bposition.original);
					double meri2 = ToolGeomFigure2D.getLength(btposition.original);
					if (comp(lend2, Canum) > 0 && comp(meri1, meri2) < 0) {
						cutLine(bposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
					} else {
						cutLine(btposition, lStat.value, At, t, bCoordsNext, bCoordsPrev);
					}
				}
				break;
		}
		}
		// Every path that finishes reaches this return; an AlgebraException from the geometry
		// calls propagates instead.
		return true;
	}

}
