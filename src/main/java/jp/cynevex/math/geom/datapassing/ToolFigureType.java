/*
 * Maps figure type codes. Reversing keeps 1, swaps 2 with 3, and swaps 4 with 5. Type 1 counts as
 * a line, and types 2 and 3 count as arcs.
 */
package jp.cynevex.math.geom.datapassing;

import jp.cynevex.lib.geom.K2DFigureType;

public class ToolFigureType implements K2DFigureType{
	/**
	 * 図形の向きを反転した場合のタイプを返す。
	 * @param type 図形のタイプ
	 * @return int 無効な値が指定された場合は 0 を返す
	 */
	public static int getReverseType(int type){
		switch(type){
			case 1:		return 1;
			case 2:		return 3;
			case 3:		return 2;
			case 4:		return 5;
			case 5:		return 4;
		}
		return 0;
	}

	public static boolean isLine(int figureType){
		return figureType == 1;
	}
	public static boolean isArc(int figureType){
		return figureType == 2
				|| figureType == 3;
	}
	
}
