/*
 * Extends partition lines that lie close to horizontal edges of the region polylines. Every
 * polyline except region type 4 is walked segment by segment, and each straight horizontal segment
 * is tested against the partition lines in archList. When a line is within clearance2, its start
 * end and then its end end are each moved to a point RP found by createShortestLine. If the
 * polyline crosses the way to RP first, the end stops at that crossing instead. The end side is
 * measured from the already updated start, and the scratch arrays RP, pd and l2a are reused for
 * every segment.
 */
package jp.cynevex.math.applications.regionslt.editor;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.applications.regionslt.Line;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;

public class OffsetLineExtender
	extends CRBasicFunc
{
	public boolean execute( //最外Poly,壁chl,壁範囲Vect,Ofst線Vect,
		ToolPolyline2DCollection rgA, Vector archList, Vector areaList,
			/* 壁線間隔(中心間) */
		Vector lineList, double Distance,
			//各端点付加チェックフラグ,Ofst線ｽﾞﾚ,Ofst線伸長量,
		double checkFlag, double shiftamount, double extentamount,
			//Ofst線側クリアランス,Ofst線反対側クリアランス
		double clearance1, double clearance2,
			//端点側の追加クリアランス
		double clearanceMargin
	) throws AlgebraException {

		double[] RP;
		double[] pd;

		double ta;
		Line[] l2a;

		//水平線端部での干渉チェック

		RP = new double[4];
		pd = new double[4];
		ta = 0.0;
		l2a = new Line[1];

		// Each polyline is handled on its own, and only its own segments are used for the crossing
		// tests below.
		for( int k1 = 0; k1 < rgA.size(); k1++ ){

			//Polyを取り出す
			ToolPolyline2D poly1 = rgA.get( k1 );

			//領域種別4のものは処理しない
			if( poly1.getRegion() == 4 )
				continue;

			// The figures form a linked chain through getNext, so the loop ends when a figure has
			// no successor.
			ToolFigure2D figx = (ToolFigure2D)poly1.firstElement();

			for( ; figx != null; figx=(ToolFigure2D)figx.getNext() ){

				int ch1 = comp( figx.getY1(), figx.getY2() );

				//水平線のみ処理する
				if( !( ToolFigureType.isArc( figx.getType() ) ) &&
									( ch1 == 0 ) ){

					// The chain is treated as closed: with no neighbour, the previous figure wraps
					// to the last element and the next wraps to the first.
					ToolFigure2D pb = (figx.getPrev()!=null)?
							(ToolFigure2D)figx.getPrev() :
							(ToolFigure2D)poly1.lastElement();
					ToolFigure2D nx = (figx.getNext()!=null)?
							(ToolFigure2D)figx.getNext() :
							(ToolFigure2D)poly1.firstElement();

					ch1 = comp( pb.getY1(), pb.getY2() );
					int ch2 = comp( figx.getY1(), figx.getY2() );

					// The sign of ch gives the direction: negative runs X1 to X2 and sets toEnd,
					// positive runs the other way, and a zero-length segment is skipped.
					int ch = comp( figx.getX1(), figx.getX2() );

					double sx, ex, sy;
					boolean toEnd;

					if( ch < 0 ){

						sx = figx.getX1();
						ex = figx.getX2();
						sy = figx.getY1();
						ex = checkFlag;
						toEnd = true;
					}
					else {

						if( ch > 0 ){

							sx = figx.getX2();
							ex = figx.getX1();
							sy = figx.getY2();
							ex = checkFlag;
							toEnd = false;
						}
						else
							continue;
					}

					//他の仕切線との干渉をチェック
					if( comp( getMinimumDistance(
										l2a, archList, figx,
										figx.getX1(), figx.getY1(),
										figx.getX2(), figx.getY2(),
						rgA.getLower(), rgA.getUpper(),
							toEnd
					), clearance2 ) <= 0
					){

						//クリアランス内なら
						Line l2 = (Line)l2a[ 0 ];
						// This point is reached only when the distance query reported no more than
						// clearance2, and the line then held in l2a[0] is edited in place.
						double rdt1 = l2.getStartPoint().getXd();
						double rdt2 = l2.getStartPoint().getYd();
						double rdt3 = l2.getEndPoint().getXd();
						double rdt4 = l2.getEndPoint().getYd();

						// Despite the names, sl1 and el1 are the start x and y, and sl2 and el2
						// are the end x and y.
						double sl1 = rdt1;
						double el1 = rdt2;
						double sl2 = rdt3;
						double el2 = rdt4;

						//端点の先に仕切線が無ければ処理しない
						if( createShortestLine(
									RP, rgA, sl1, el1, true
						) ){

							// The start side needs RP to lie left of the line's leftmost x and the
							// segment's left end to lie within clearance2 + clearanceMargin of it;
							// e.g. sl1=10, sl2=50, RP[0]=2, segment x 12..40, clearances 3 and 1
							// give 8 and 2, so the test passes and the distance passed is 2 - 4 =
							// -2.
							double ptToEdge_sx = Math.min( sl1, sl2 ) - RP[ 0 ];
							double dist_sx =  Math.min( figx.getX1(), figx.getX2() ) -
										Math.min( sl1, sl2 );
							if (
								( comp( ptToEdge_sx, 0.0 ) > 0 ) &&
											( comp( dist_sx, clearance2 + clearanceMargin ) < 0 )
							){

								ToolGeom2D.getPointFromDistance(
										RP, sl1, el1,
										sl2, el2,
										Math.min( ptToEdge_sx,
													dist_sx ) - clearance2 - clearanceMargin,
										true
								);

								// This counts where the polyline crosses the stretch from RP to
								// the line's end, with the first crossing put in pd.
								int gi = ToolGeomPolyline2D.getIntersectPointsWithLine(
													pd, poly1,
													RP[ 0 ], RP[ 1 ],
													sl2, el2 );

								// ta is the crossing's parameter along the start-to-end line, and
								// it is updated only when a crossing exists.
								if( gi > 0 )
									ta = ToolGeom2D.getParameter(
										pd[ 0 ], pd[ 1 ], sl1, el1,
										sl2, el2 );

								//他の仕切線が見つからなければ、設定値で伸ばす
								if( ( gi == 0 ) || ( ta >= 0 ) ){

									// With no crossing, or a non-negative ta, the start moves to
									// RP; a negative ta clips it at the crossing.
									l2.setX1( RP[ 0 ] );
									l2.setY1( RP[ 1 ] );
								}
								//他の仕切線があれば、途中で伸ばす
								else if( ( gi > 0 ) && ( ta < 0 ) ){

									l2.setX1( pd[ 0 ] );
									l2.setY1( pd[ 1 ] );
								}
							}
						}

						//始点側を伸ばした後の座標で終点側を処理する
						sl1 = l2.getStartPoint().getXd();
						el1 = l2.getStartPoint().getYd();

						if( createShortestLine(
									RP, rgA, sl2, el2, false
						) ){

							// This mirrors the start side, using the rightmost x of the line
							// against RP and the segment's right end.
							double ptToEdge_ex = RP[ 0 ] -
												Math.max( sl1, sl2 );
							double dist_ex = Math.max( sl1, sl2 ) -
									Math.max( figx.getX1(), figx.getX2() );
							if (
								( comp( ptToEdge_ex, 0.0 ) > 0 ) &&
										( comp( dist_ex, clearance2 + clearanceMargin ) < 0 )
							){

								ToolGeom2D.getPointFromDistance(
										RP, sl1, el1,
										sl2, el2,
										Math.min( ptToEdge_ex,
											dist_ex ) - clearance2 - clearanceMargin,
										false
								);

								// This time the crossing test runs from RP back to the line's
								// updated start.
								int gi = ToolGeomPolyline2D.getIntersectPointsWithLine(
													pd, poly1,
													RP[ 0 ], RP[ 1 ],
													sl1, el1 );

								if( gi > 0 )
									ta = ToolGeom2D.getParameter(
										pd[ 0 ], pd[ 1 ], sl1, el1,
										sl2, el2 );

								//他の仕切線が見つからなければ、設定値で伸ばす
								if( ( gi == 0 ) || ( ta <= 1 ) ){

									l2.setX2( RP[ 0 ] );
									l2.setY2( RP[ 1 ] );
								}
								//他の仕切線があれば、途中で伸ばす
								else if( ( gi > 0 ) && ( ta > 1 ) ){

									l2.setX2( pd[ 0 ] );
									l2.setY2( pd[ 1 ] );
								}
							}
						}
					}
				}
			} //figx
		} //k1

		// No other return exists, so callers learn nothing about how many lines were changed.
		return true;
	}

}
