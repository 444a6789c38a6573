/*
 * Joins the polyline figure contract with the arc path-figure contract and adds no members of its
 * own.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DPathFigureArc;

public interface IFigure2DArc extends IFigure2D, K2DPathFigureArc {
}
