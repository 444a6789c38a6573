/*
 * The arc figure type, joining the library arc path figure with ToolFigure2D.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DPathFigureArc;

public interface ToolFigure2DArc extends K2DPathFigureArc,
												ToolFigure2D{}
