/*
 * Splits each polyline of a collection at the points where it intersects other polylines and
 * writes the resulting pieces as new polylines. The three-argument process walks src and gathers
 * intersection points against candidate partners into parameters through the private process.
 * createNewPolylines then cuts that polyline at those points. The public two-argument forms build
 * into a fresh collection and only then replace the input's contents, so the source is not changed
 * while it is being read. The parameters, vectors and intersect array are fields reused by every
 * call, so calls on one instance must not overlap.
 */
package jp.cynevex.math.geom.datapassing.polylines;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.IntersectSortedParameter;
import jp.cynevex.math.geom.datapassing.plane.IntersectSortedParameters;

/**
 * ポリラインの交点上に節点を追加し、ポリラインを閉ループに整理します。
 *
 */
public class ToolHashPolylines {

	/**
	 * テンポラリ
	 */
	IntersectSortedParameters parameters = new IntersectSortedParameters();

	/**
	 * テンポラリ
	 */
	Vector vectorPolylines = new Vector(10, 10);

	/**
	 * テンポラリ
	 */
	Vector vectorFigures = new Vector(10, 10);

	/**
	 * テンポラリ
	 */
	double intersect[] = new double[10];

	/**
	 * 処理を実行します。
	 * @param collection ポリライン群のコレクションクラスです。
	 */
	public void process(CollectionEditable collection) throws AlgebraException {
		// Do
		ToolPolylineCollection polylineCollection = new ToolPolylineCollection();
		// The input must be a ToolPolyline2DCollection, since it is cast to serve as the source;
		// with tool null the source is also its own partner set.
		process(polylineCollection, (ToolPolyline2DCollection)collection, null);

		// set
		collection.clear();
		// Contents are swapped only after all pieces exist, because clearing earlier would empty
		// the source still being read.
		collection.addAll(polylineCollection);
	}

	/**
	 * 処理を実行します。
	 * @param collection ポリライン群のコレクションクラスです。
	 * @param tool 編集対象となるコレクションクラスです。
	 */
	public void process(CollectionEditable collection, ToolPolyline2DCollection tool) throws AlgebraException {
		// Do
		ToolPolylineCollection polylineCollection = new ToolPolylineCollection();
		// Here tool, not the source, supplies the partner polylines that cut each source polyline.
		process(polylineCollection, (ToolPolyline2DCollection)collection, tool);

		// set
		collection.clear();
		collection.addAll(polylineCollection);
	}

	/**
	 * 処理を実行します。
	 * @param dest 作成されるポリライン群のコレクションです。
	 * @param src 編集対象となるポリライン群のコレクションです。
	 * @param tool 編集対象となるコレクションクラスです。
	 */
	public void process(
		CollectionEditable dest,
		ToolPolyline2DCollection src,
		ToolPolyline2DCollection tool) throws AlgebraException {
		// var
		ToolPolyline2D polyline;
		ToolPolyline2D polyline2;
		// With tool null, polylines are cut only by other polylines in src.
		ToolPolyline2DCollection coll = tool != null ? tool: src;

		// Do
		for (int ii = 0; ii < src.size(); ++ii) {
			polyline = src.get(ii);

			// ポリライン上の交点を収集
			parameters.clear();

			// ポリラインを取得
			vectorPolylines.clear();
			ToolGeomPolyline2D.search(vectorPolylines, coll, polyline);

			// ループ
			for (int jj = 0; jj < vectorPolylines.size(); ++jj) {
				polyline2 = (ToolPolyline2D)vectorPolylines.get(jj);
				if (polyline != polyline2) {
					// Self-pairs are skipped, so a polyline is not cut where it crosses itself.
					process(parameters, polyline, polyline2);
				}
			}

			// 交点に応じてポリラインを作成
			createNewPolylines(dest, parameters, polyline);
		}
	}

	/**
	 * ポリライン上の交点座標、パラメーターを取得します。
	 * @param parameters パラメータリストクラスです。
	 * @param polyline ポリラインです。整理対象となるポリラインを格納するクラスです。
	 * @param polyline2 ポリラインです。整理対象となるポリラインを格納するクラスです。
	 */
	private void process(
		IntersectSortedParameters parameters,
		ToolPolyline2D polyline,
		ToolPolyline2D polyline2) throws AlgebraException {
		// var
		ToolFigure2D figure;
		ToolFigure2D nextFigure2D;

		for (figure = (ToolFigure2D)polyline.firstElement(); figure != null; figure = (ToolFigure2D)figure.getNext()) {
			vectorFigures.clear();
			ToolGeomPolyline2D.search(vectorFigures, polyline2, figure);
			for(int ii = 0; ii < vectorFigures.size(); ++ii) {
				nextFigure2D = (ToolFigure2D)vectorFigures.get(ii);
				// Each returned point takes two slots, x then y, so point pp is read from pp*2 and
				// pp*2+1.
				int count = ToolGeomFigure2D.getIntersectPoints(intersect, figure, nextFigure2D);
				for (int pp = 0; pp < count; ++pp) {
					// The current figure is stored with each point; createNewPolylines later
					// compares it with the figure being copied to decide where to cut.
					parameters.add(figure, nextFigure2D, null, intersect[pp * 2], intersect[pp * 2 + 1]);
				}
			}
		}
	}

	/**
	 * パラメータリストを元に閉ループを作成し新しいポリラインをコレクションクラスに追加します。
	 * @param dest 追加先のコレクションクラスです。
	 * @param parameters パラメータリストです。各交点、線分の端点などを元に閉ループを作成します。
	 * @param contour ポリラインを格納するクラスです。汎用に整理された構造を解析して閉ループを作成します。
	 */
	private void createNewPolylines(
		CollectionEditable dest,
		IntersectSortedParameters parameters,
		ToolPolyline2D contour) {
		// var
		double x;
		double y;
		int makePolygon = 1;
		ToolFigure2D nFigure2D = (ToolFigure2D)contour.firstElement();
		ToolFigure2D nFigure2D2;
		x = contour.getFirstX();
		y = contour.getFirstY();
		double minLength = 1.e-4;
		IntersectSortedParameter nParam = parameters.getFirst();
		PolylineEditable nPolyline;

		// for any figures
		while (makePolygon == 1) {
			if (nParam == null) {
				makePolygon = 0;
			}
			// If the current position already equals the next point, as with a repeated
			// intersection, no polyline is started and only the parameter advances.
			if (nParam == null
				|| !ToolGeom2D.equalPoints(
					x,
					y,
					nParam.getX(),
					nParam.getY())) {
				nPolyline = (PolylineEditable)dest.add();
				do {
					nFigure2D2 = nPolyline.add(nFigure2D.getType());
					nFigure2D2.setX1(x);
					nFigure2D2.setY1(y);
					// Arcs also need their centre and radius copied; the new endpoints alone do
					// not define them.
					if(ToolFigureType.isArc(nFigure2D2.getType())) {
						// copy
						ToolFigure2DArc fig1 = (ToolFigure2DArc)nFigure2D;
						ToolFigure2DArc fig2 = (ToolFigure2DArc)nFigure2D2;
						fig2.setCX(fig1.getCX());
						fig2.setCY(fig1.getCY());
						fig2.setRadius(fig1.getRadius());
					}
					// When the point lies on the figure being copied, the piece ends there and
					// nFigure2D is not advanced, so the next piece resumes on the same source
					// figure from that point.
					if (nParam != null
						&& nParam.getFigure() == nFigure2D) {
						// x and y are copied from the parameter itself, so the exact comparison in
						// the loop condition sees them as equal and ends the piece.
						x = nParam.getX();
						y = nParam.getY();
					}
					else {
						x = nFigure2D.getX2();
						y = nFigure2D.getY2();
						nFigure2D = (ToolFigure2D)nFigure2D.getNext();
					}
					nFigure2D2.setX2(x);
					nFigure2D2.setY2(y);
					// Pieces of length up to 1e-4 are dropped as too short, which can leave a new
					// polyline empty.
					if (ToolGeomFigure2D.getLength(nFigure2D2) <= minLength) {
						nPolyline.remove(nFigure2D2);
					} 
				} while ((nParam == null && nFigure2D != null)
					|| (nParam != null
						&& (x != nParam.getX() || y != nParam.getY())));
				contour = (ToolPolyline2D)nPolyline;
				if (contour.size() == 0) {
					// 線分が残らなかったポリラインは削除
					dest.remove(contour);
				}
			}
			// The parameter advances after every pass, including passes that created nothing.
			nParam = nParam != null ? nParam.getNext(): null;
		}
	}
}
