/*
 * Builds polylines from the item stream read through LevelCollector's findNext cursor. An item of
 * type 6 opens a new polyline and records its region and start point. Every other item appends a
 * figure of that type ending at the item's point. Each figure carries a Figures attachment with
 * the original figures reported for it, read back with getOriginalFigure. The two get overloads
 * differ only in where new polylines come from.
 */
package jp.cynevex.math.geom.logicaloperation;

import java.util.Arrays;
import java.util.Vector;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;

public class PolygonCollector extends LevelCollector {

	public boolean get(CollectionEditable vector) {
		int type; double xc, yc, radius;
		ToolPolyline2D poly = null; PolylineEditable polyEdit = null; 
		// figureOrg is a reused 100-slot buffer; getOriginal fills it and returns a count, and
		// Arrays.copyOf gives each figure its own array of exactly that length.
		ToolFigure2D figure; ToolFigure2DArc arc; Object[] figureOrg = new Object[100];
		
		
		// End point of the previous item, carried forward so the next figure can start there.
		double preX = 0d, preY = 0d;
		while (findNext() != -1) {
			type = getType();
			if (type == 6) {
				poly = vector.add();
				// Fails when the collection hands back a polyline that cannot be edited.
				if (!(poly instanceof PolylineEditable)) {
					return false;
				}
				polyEdit= (PolylineEditable)poly;
				polyEdit.setRegion(getRegion());
				preX = getX();
				preY = getY();
				continue;
			}

			figure = polyEdit.add(type);
			// Only the first figure of a polyline gets its start point set here, from the point of
			// the opening type-6 item.
			if (poly.size() == 1) {
				figure.setX1(preX);
				figure.setY1(preY);
			}
			getPolygonAttr();
			Figures figures = new Figures();
			figures.originalFigures = Arrays.copyOf(figureOrg, getOriginal(figureOrg, false));
			figure.put(figures);

			preX = getX();
			preY = getY();
			figure.setX2(preX);
			figure.setY2(preY);
			// Items of type 2 or 3 are treated as arcs and also receive a centre and a radius.
			if ((type == 2) || (type == 3)) {
				arc = (ToolFigure2DArc)figure;
				xc = getXC(); yc = getYC(); radius = getRadius(); 
				arc.setCX(xc); arc.setCY(yc); arc.setRadius(radius); 
			}
		}
		return true;
	}

	public boolean get(Vector vector) {
		int type; double xc, yc, radius;
		ToolPolyline2D poly = null; PolylineEditable polyEdit = null; 
		ToolFigure2D figure; ToolFigure2DArc arc; Object[] figureOrg = new Object[100];
		
		
		double preX = 0d, preY = 0d;
		while (findNext() != -1) {
			type = getType();
			if (type == 6) {
				// The vector size before adding, i.e. the position the polyline takes in the
				// vector, is passed as the second argument.
				poly = new ToolPolyline(null, vector.size());
				vector.add(poly);
				polyEdit= (PolylineEditable)poly;
				polyEdit.setRegion(getRegion());
				preX = getX();
				preY = getY();
				continue;
			}

			figure = polyEdit.add(type);
			if (poly.size() == 1) {
				figure.setX1(preX);
				figure.setY1(preY);
			}
			getPolygonAttr();
			Figures figures = new Figures();
			figures.originalFigures = Arrays.copyOf(figureOrg, getOriginal(figureOrg, false));
			figure.put(figures);

			preX = getX();
			preY = getY();
			figure.setX2(preX);
			figure.setY2(preY);
			if ((type == 2) || (type == 3)) {
				arc = (ToolFigure2DArc)figure;
				xc = getXC(); yc = getYC(); radius = getRadius(); 
				arc.setCX(xc); arc.setCY(yc); arc.setRadius(radius); 
			}
		}
		return true;
	}

	/**
	 * Attachment holding a figure's originals; getKey and getOriginalFigure both use 4097, so the
	 * two must stay equal.
	 */
	private class Figures implements ToolAdditData {
		public Object[] originalFigures = null;

		@Override
		public int getKey() {
			return 4097;
		}
	}

	/**
	 * Returns null for a figure that has no attachment under that key.
	 */
	public static Object[] getOriginalFigure(ToolFigure2D figure) {
		Figures figures = (Figures)figure.get(4097);
		if (figures == null) {
			return null;
		}
		return figures.originalFigures;
	}
}
