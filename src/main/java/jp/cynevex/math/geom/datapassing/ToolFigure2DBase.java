/*
 * A base figure type that adds nothing to the library line path figure.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DPathFigureLine;

public interface ToolFigure2DBase extends K2DPathFigureLine{}
