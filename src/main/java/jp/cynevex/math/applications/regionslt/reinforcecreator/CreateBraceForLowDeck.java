/*
 * Builds brace lines for a low-deck bridge over one grid span. For each line that
 * getSuperpositionLines picks from lines, it gathers the crossing coordinates of the section,
 * upper and lower polylines into one sorter. It keeps the crossings that fall within the line's
 * span and decides how far to extend a brace from each end. makeReinforcementOfExtension creates
 * each brace. The brace is then either moved to the point createShortestLine finds on the lower
 * polylines, or, where the span end meets the grid end, used to shift the end of a diagonal
 * crossing line, which also stretches the lines that cross it. Figures are changed in place, and
 * execute returns true.
 */
package jp.cynevex.math.applications.regionslt.reinforcecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolLine2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
 * 下路橋の場合のブレースを作成します。
 */
public class CreateBraceForLowDeck extends CRCreateReinforcement {
    /**
     * ブレースを作成します。
     *
     * @param upperPolylines 上端のポリライン
     * @param lowerPolylines 下端のポリライン
     * @param sectionPolylines 断面線のポリライン
     * @param verticalLines 縦線のポリライン
     * @param lines 対象の線
     * @param startTerminalBrace 始端部の対傾構図形
     * @param endTerminalBrace 終端部の対傾構図形
     * @param unusedLength 未使用
     * @param standardExtension 標準の拡張量
     * @param braceSpacing ブレースの間隔
     * @param extensionRange 拡張量の範囲
     * @param offset 基準座標からのオフセット
     * @param clearance 補強材作成時のクリアランス
     * @param minExtension 最小の拡張量
     * @param maxMarginFromLine 端部からの最大マージン
     * @param unusedMargin 未使用
     * @param startHGrid 区間の始点のx位置
     * @param startVGrid 区間の始点のy位置
     * @param endHGrid 区間の終点のx位置
     * @param endVGrid 区間の終点のy位置
     * @param horizontal 水平方向の場合<code>true</code>
     * @param upperOrLeft 上側または左側の場合<code>true</code>
     * @throws AlgebraException Algebra例外発生時
     * @return 常に<code>true</code>
     */
    @Override
    public boolean execute(
            ToolPolylineCollection upperPolylines,
            ToolPolylineCollection lowerPolylines,
            ToolPolylineCollection sectionPolylines,
            ToolPolyline2DCollection verticalLines,
            Vector lines,
            ToolFigure2D startTerminalBrace, ToolFigure2D endTerminalBrace,
            double unusedLength,
            double standardExtension, double braceSpacing, double extensionRange,
            double offset, double clearance, double minExtension, double maxMarginFromLine,
            double unusedMargin,
            double startHGrid, double startVGrid, double endHGrid, double endVGrid,
            boolean horizontal, boolean upperOrLeft)
            throws AlgebraException {

        // hCoordinates holds every crossing taken from the sorter and lineCollection holds the
        // picked lines. coordinates and crossedLines are reused: the first for each line, the
        // second for each diagonal end adjustment.
        Vector hCoordinates = new Vector(10, 10);
        Vector lineCollection = new Vector(10, 10);
        Vector coordinates = new Vector(10, 10);
        Vector crossedLines = new Vector(10, 10);

        // Stays zero, so the checks against it only matter when a distance is negative.
        double minMarginFromCoord = 0.0; // 交点からの最小マージン
        // createShortestLine fills this array; elements 0 and 1 are read back as the new end
        // point's x and y.
        double[] xyExtension = new double[4];
        int startDiagonalFlag = 0;
        int endDiagonalFlag = 0;

        // With comp used as a three-way compare, the y comparison is kept when X1 < X2 and negated
        // otherwise, so the sign does not depend on which end is listed first. For example
        // (0,0)-(10,5) gives comp(0,5), which is negative, and (10,5)-(0,0) gives -comp(5,0), also
        // negative.
        int startTBSlopeFlag = (comp(startTerminalBrace.getX1(), startTerminalBrace.getX2()) < 0) ? comp(startTerminalBrace.getY1(), startTerminalBrace.getY2()) : -comp(startTerminalBrace.getY1(), startTerminalBrace.getY2());
        int endTBSlopeFlag = (comp(endTerminalBrace.getX1(), endTerminalBrace.getX2()) < 0) ? comp(endTerminalBrace.getY1(), endTerminalBrace.getY2()) : -comp(endTerminalBrace.getY1(), endTerminalBrace.getY2());
        double startCoord;
        double endCoord;
        double gridCoord;
        // In horizontal mode the span runs along y, so its bounds come from the V grid values and
        // the fixed position from the H start; otherwise the roles swap.
        if (horizontal) {
            startCoord = startVGrid;
            endCoord = endVGrid;
            gridCoord = startHGrid;
        } else {
            startCoord = startHGrid;
            endCoord = endHGrid;
            gridCoord = startVGrid;
        }

        //ソートオブジェクトを作成
        BinarySort bs = new BinarySort(new CRBasicFunc.Comp());
        // All three collections go into one sorter, so hCoordinates below receives their crossings
        // in a single order defined by CRBasicFunc.Comp.
        createSort(bs, sectionPolylines, startHGrid, startVGrid, endHGrid, endVGrid, horizontal, upperOrLeft, true);
        createSort(bs, upperPolylines, startHGrid, startVGrid, endHGrid, endVGrid, horizontal, upperOrLeft, true);
        createSort(bs, lowerPolylines, startHGrid, startVGrid, endHGrid, endVGrid, horizontal, upperOrLeft, true);

        //座標を取得
        bs.getAllNode(hCoordinates);
        // Each entry placed in lineCollection is later cast to ToolLine2D, so only such figures
        // may be put in it.
        getSuperpositionLines(lineCollection, lines, startHGrid, startVGrid, endHGrid, endVGrid);
        // Grid position shifted by offset toward the chosen side: minus for upper/left, plus
        // otherwise. For example gridCoord 1000 and offset 50 with upperOrLeft give 950. The
        // terminal braces are sampled at this value when span ends coincide.
        double assistCoord = gridCoord;
        if (upperOrLeft) {
            assistCoord -= offset;
        } else {
            assistCoord += offset;
        }

        for (int i = 0; i < lineCollection.size(); i++) {
            ToolLine2D line = (ToolLine2D) lineCollection.get(i);
            // Span bounds along the running axis (y when horizontal, x otherwise), taken from min
            // and max so the line's direction does not matter.
            double minCoordValue = (horizontal) ? Math.min(line.getStartPoint().getYd(), line.getEndPoint().getYd()) : Math.min(line.getStartPoint().getXd(), line.getEndPoint().getXd());
            double maxCoordValue = (horizontal) ? Math.max(line.getStartPoint().getYd(), line.getEndPoint().getYd()) : Math.max(line.getStartPoint().getXd(), line.getEndPoint().getXd());
            //再利用処理を行うための初期化
            coordinates.clear();
            CRBasicFunc.Coordinate applyEndCrossCoord = null; // 区間より後ろで最も近い座標
            CRBasicFunc.Coordinate applyStartCrossCoord = null; // 区間より前で最も近い座標
            CRBasicFunc.Coordinate lastCoord = null; // 区間内の最後の座標
            CRBasicFunc.Coordinate lastPrevCoord = null; // 区間内の最後から2番目の座標
            CRBasicFunc.Coordinate secondCoord = null; // 区間内の2番目の座標
            CRBasicFunc.Coordinate firstCoord = null; // 区間内の最初の座標
            // postingCount counts only non-diagonal crossings inside the span. minStartDist and
            // minEndDist are the distances from each span end to the nearest such crossing, and
            // both stay Double.MAX_VALUE when there is none.
            int postingCount = 0;
            double endExtension = 0.0;
            double startExtension = 0.0;
            double minEndDist = Double.MAX_VALUE;
            double minStartDist = Double.MAX_VALUE;

            //区間内の交点抽出
            for (int j = 0; j < hCoordinates.size(); j++) {
                CRBasicFunc.Coordinate crossCoord = (CRBasicFunc.Coordinate) hCoordinates.get(j);
                // Bounds are inclusive, so a crossing exactly at a span end counts as inside.
                if (comp(crossCoord.value, minCoordValue) >= 0 && comp(crossCoord.value, maxCoordValue) <= 0) {
                    coordinates.add(crossCoord);
                    // A crossing is a posting only when its source figure has equal X ends or
                    // equal Y ends. Diagonal crossings still enter coordinates and the
                    // first/second/last tracking but do not change the distances.
                    if (ToolGeom2D.compare(crossCoord.original.getX1(), crossCoord.original.getX2()) == 0 || ToolGeom2D.compare(crossCoord.original.getY1(), crossCoord.original.getY2()) == 0) { //斜めでない場合
                        postingCount++;
                        if (comp(crossCoord.value - minCoordValue, minStartDist) < 0) {
                            minStartDist = crossCoord.value - minCoordValue;
                        }
                        if (comp(maxCoordValue - crossCoord.value, minEndDist) < 0) {
                            minEndDist = maxCoordValue - crossCoord.value;
                        }
                    }
                    if (firstCoord == null) {
                        firstCoord = crossCoord;
                    } else if (secondCoord == null) {
                        secondCoord = crossCoord;
                    }
                    // The last two inside crossings are tracked in the order getAllNode returned
                    // them.
                    lastPrevCoord = lastCoord;
                    lastCoord = crossCoord;
                } else if (comp(crossCoord.value, minCoordValue) < 0 && (applyStartCrossCoord == null || comp(applyStartCrossCoord.value, crossCoord.value) < 0)) {
                    // Keeps the largest value below the span; the branch below keeps the smallest
                    // value above it.
                    applyStartCrossCoord = crossCoord;
                } else if (comp(crossCoord.value, maxCoordValue) > 0 && (applyEndCrossCoord == null || comp(applyEndCrossCoord.value, crossCoord.value) > 0)) {
                    applyEndCrossCoord = crossCoord;
                }
            }

            //対傾構格納が可能か確認
            if ((postingCount >= 2 &&
                    comp(minStartDist, maxMarginFromLine) <= 0 &&
                    comp(minEndDist, maxMarginFromLine) <= 0 &&
                    comp(minStartDist, minMarginFromCoord) >= 0 &&
                    comp(minEndDist, minMarginFromCoord) >= 0) ||
                    (postingCount == 1 &&
                    (comp(minExtension + braceSpacing, maxCoordValue - minCoordValue) > 0 ||
                    comp(maxCoordValue - minCoordValue, braceSpacing * 2.0) < 0 ||
                    comp(maxCoordValue - minCoordValue, standardExtension) < 0))) {
                // The line is skipped in two cases. The first is two or more postings with both
                // end distances within [minMarginFromCoord, maxMarginFromLine]. The second is one
                // posting on a span shorter than minExtension + braceSpacing, shorter than twice
                // braceSpacing, or shorter than standardExtension. Example: span 300 with
                // braceSpacing 200 is below 400, so it is skipped.
                continue;
            }
            boolean startOverlap = false;
            boolean endOverlap = false;

            //最初と最後の交点が斜め線かどうか
            if (firstCoord != null) {
                // Diagonal means both the X ends and the Y ends differ.
                startDiagonalFlag = ToolGeom2D.compare(firstCoord.original.getX1(), firstCoord.original.getX2()) != 0 && ToolGeom2D.compare(firstCoord.original.getY1(), firstCoord.original.getY2()) != 0 ? 1 : 0;
            }
            if (lastCoord != null) {
                endDiagonalFlag = ToolGeom2D.compare(lastCoord.original.getX1(), lastCoord.original.getX2()) != 0 && ToolGeom2D.compare(lastCoord.original.getY1(), lastCoord.original.getY2()) != 0 ? 1 : 0;
            }

            //始端拡張が必要か確認
            if (comp(minStartDist, maxMarginFromLine) > 0 ||
                    startDiagonalFlag == 1 ||
                    comp(minStartDist, minMarginFromCoord) < 0) {
                // The span start coincides with the section start. The start terminal brace is
                // sampled at assistCoord, the result is clamped to [minCoordValue -
                // maxMarginFromLine, minCoordValue], and startExtension becomes a value in [0,
                // maxMarginFromLine]. Example: minCoordValue 0, margin 100, sampled -30 gives 70.
                if (comp(startCoord, minCoordValue) == 0) { //区間端部同士が重なっている場合
                    double extension;
                    if (horizontal) {
                        double param = (assistCoord - startTerminalBrace.getX1()) / (startTerminalBrace.getX2() - startTerminalBrace.getX1());
                        extension = ToolGeom2D.getValueFromParameter(startTerminalBrace.getY1(), startTerminalBrace.getY2(), param);
                    } else {
                        double param = (assistCoord - startTerminalBrace.getY1()) / (startTerminalBrace.getY2() - startTerminalBrace.getY1());
                        extension = ToolGeom2D.getValueFromParameter(startTerminalBrace.getX1(), startTerminalBrace.getX2(), param);
                    }
                    startOverlap = true;
                    if (comp(extension, minCoordValue) > 0) {
                        extension = minCoordValue;
                    }
                    if (comp(extension, minCoordValue - maxMarginFromLine) < 0) {
                        extension = minCoordValue - maxMarginFromLine;
                    }
                    startExtension = extension + maxMarginFromLine - minCoordValue;
                } else if (comp(minStartDist, standardExtension + extensionRange) <= 0 && comp(minStartDist, standardExtension + braceSpacing) >= 0) {
                    // With at most one posting and the end too close, both ends are set here, and
                    // the nonzero endExtension then skips the end check below. Example:
                    // minStartDist 900, standard 300, spacing 200 gives 900-200-300=400, which is
                    // at least 200, so the start takes 300.
                    if (postingCount <= 1 && comp(minEndDist, minMarginFromCoord) < 0) {
                        if (comp(minStartDist - braceSpacing - standardExtension, braceSpacing) >= 0) {
                            startExtension = standardExtension;
                            endExtension = minEndDist + braceSpacing;
                        } else if (comp(minStartDist, minExtension + braceSpacing * 2.0) > 0) {
                            // When there is no room for the standard amount, the start keeps what
                            // remains after two spacings, provided that exceeds minExtension.
                            startExtension = minStartDist - braceSpacing * 2.0;
                            endExtension = minEndDist + braceSpacing;
                        }
                    } else {
                        startExtension = standardExtension;
                    }
                } else if (comp(minStartDist, standardExtension + braceSpacing) <= 0
                        && comp(minStartDist, minExtension + braceSpacing) >= 0) {
                    // The brace sits one spacing short of the nearest posting. Example:
                    // minStartDist 450 with spacing 200 gives 250.
                    startExtension = minStartDist - braceSpacing;
                } else if (postingCount > 0 && secondCoord != null
                        && comp(secondCoord.value - firstCoord.value, braceSpacing * 2.0) >= 0) {
                    // The first two crossings are at least two spacings apart, so the brace goes
                    // one spacing past the nearest posting. secondCoord being set implies
                    // firstCoord is set.
                    startExtension = minStartDist + braceSpacing;
                } else if (comp(minStartDist, minExtension + braceSpacing) < 0) {
                    // A start distance too short for a brace before the posting also places the
                    // brace one spacing past it.
                    startExtension = minStartDist + braceSpacing;
                }
            }
            //終端拡張が必要か確認
            if (endExtension == 0.0 &&
                    (comp(minEndDist, maxMarginFromLine) > 0 ||
                    endDiagonalFlag == 1 ||
                    comp(minEndDist, minMarginFromCoord) < 0)) {
                // Mirrors the start case from the max end, and runs only when the start branch did
                // not already set endExtension. The sample is clamped to [maxCoordValue,
                // maxCoordValue + maxMarginFromLine], and endExtension becomes a value in [0,
                // margin]. Example: max 5000, margin 100, sampled 5040 gives 60.
                if (comp(endCoord, maxCoordValue) == 0) {  //区間端部が重なっている場合
                    double extension;
                    if (horizontal) {
                        double param = (assistCoord - endTerminalBrace.getX1()) / (endTerminalBrace.getX2() - endTerminalBrace.getX1());
                        extension = ToolGeom2D.getValueFromParameter(endTerminalBrace.getY1(), endTerminalBrace.getY2(), param);
                    } else {
                        double param = (assistCoord - endTerminalBrace.getY1()) / (endTerminalBrace.getY2() - endTerminalBrace.getY1());
                        extension = ToolGeom2D.getValueFromParameter(endTerminalBrace.getX1(), endTerminalBrace.getX2(), param);
                    }
                    endOverlap = true;
                    if (comp(extension, maxCoordValue) < 0) {
                        extension = maxCoordValue;
                    }
                    if (comp(extension, maxCoordValue + maxMarginFromLine) > 0) {
                        extension = maxCoordValue + maxMarginFromLine;
                    }
                    endExtension = maxCoordValue - (extension - maxMarginFromLine);
                } else if (comp(minEndDist, standardExtension + extensionRange) <= 0 && comp(minEndDist, standardExtension + braceSpacing) >= 0) {
                    // Mirror of the start rule: when the start side is too close, both ends are
                    // set from the end distance.
                    if (postingCount <= 1 && comp(minStartDist, minMarginFromCoord) < 0) {
                        if (comp(minEndDist - braceSpacing - standardExtension, braceSpacing) >= 0) {
                            endExtension = standardExtension;
                            startExtension = minStartDist + braceSpacing;
                        } else if (comp(minEndDist, minExtension + braceSpacing * 2.0) > 0) {
                            endExtension = minEndDist - braceSpacing * 2.0;
                            startExtension = minStartDist + braceSpacing;
                        }
                    } else {
                        endExtension = standardExtension;
                    }
                } else if (comp(minEndDist, standardExtension + braceSpacing) <= 0
                        && comp(minEndDist, minExtension + braceSpacing) >= 0) {
                    // One spacing short of the nearest posting from the max end.
                    endExtension = minEndDist - braceSpacing;
                } else if (postingCount > 0 && lastPrevCoord != null
                        && comp(lastCoord.value - lastPrevCoord.value, braceSpacing * 2.0) >= 0) {
                    // The last two crossings are at least two spacings apart, so the brace goes
                    // one spacing past the nearest posting.
                    endExtension = minEndDist + braceSpacing;
                } else if (comp(minEndDist, minExtension + braceSpacing) < 0) {
                    endExtension = minEndDist + braceSpacing;
                }
            }
            //区間内に交点が無い場合の処理
            if (startExtension == 0.0 &&
                    endExtension == 0.0 &&
                    postingCount == 0 &&
                    comp(maxCoordValue - minCoordValue, minExtension * 2.0) > 0) {
                // No postings and no extension yet, on a span longer than twice minExtension.
                // Example: span 1000, standard 300, spacing 200 is at least 800, so each end gets
                // 300. A span of 700 with minExtension 150 is at least 500, so each end gets
                // (700-200)/2=250.
                if (comp(maxCoordValue - minCoordValue, standardExtension * 2.0 + braceSpacing) >= 0) {
                    startExtension = standardExtension;
                    endExtension = standardExtension;
                } else if (comp(maxCoordValue - minCoordValue, minExtension * 2.0 + braceSpacing) >= 0) {
                    startExtension = (maxCoordValue - minCoordValue - braceSpacing) * 0.5;
                    endExtension = (maxCoordValue - minCoordValue - braceSpacing) * 0.5;
                } else if (comp(maxCoordValue - minCoordValue, minExtension * 2.0) > 0) {
                    // Too short for a spacing between them, so the two ends split the span evenly.
                    startExtension = (maxCoordValue - minCoordValue) * 0.5;
                    endExtension = (maxCoordValue - minCoordValue) * 0.5;
                } else {
                    startExtension = minExtension;
                }
            }

            // The start brace is placed at minCoordValue + startExtension, with secondCoord passed
            // as the neighbouring crossing and the start flag true.
            if (startExtension > 0.0) {
                if (!startOverlap) {
                    //ブレースの作成
                    ToolFigure2D line2d = makeReinforcementOfExtension(upperPolylines, lowerPolylines, sectionPolylines, verticalLines, null, secondCoord, gridCoord, minCoordValue + startExtension, minCoordValue, maxCoordValue, offset, clearance, minExtension, maxMarginFromLine, braceSpacing, true, upperOrLeft, horizontal, false);
                    // 最初の座標の線と重なる場合
                    if (firstCoord != null && line2d == firstCoord.original && firstCoord == lastCoord) {
                        // When the new brace is the very figure of the only crossing, clearing
                        // lastCoord keeps the end-side diagonal adjustment from touching that
                        // figure.
                        lastCoord = null;
                    }
                    //端点を最短位置へ調整
                    if (line2d != null && createShortestLine(xyExtension, lowerPolylines, gridCoord, line2d.getY1(), upperOrLeft)) {
                        // When createShortestLine succeeds, its point replaces end 1 for
                        // upper/left and end 2 otherwise. Its search uses the brace's Y1.
                        if (upperOrLeft) {
                            line2d.setX1(xyExtension[0]);
                            line2d.setY1(xyExtension[1]);
                        } else {
                            line2d.setX2(xyExtension[0]);
                            line2d.setY2(xyExtension[1]);
                        }
                    }
                } else {
                    //ブレースの作成
                    ToolFigure2D line2d = makeReinforcementOfExtension(upperPolylines, lowerPolylines, sectionPolylines, verticalLines, null, secondCoord, gridCoord, minCoordValue + startExtension, minCoordValue, maxCoordValue, offset, clearance, minExtension, maxMarginFromLine, braceSpacing, true, upperOrLeft, horizontal, false);
                    // In the coinciding-end case the brace is not moved. Instead, a diagonal first
                    // crossing lying within maxMarginFromLine of the span start has its end
                    // matching the brace moved next to the brace.
                    if (line2d != null) {
                        // The gap from the brace depends on the brace length through getMargin.
                        double accessDis = getMargin(ToolGeomFigure2D.getLength(line2d));
                        if (firstCoord != null && comp(firstCoord.value, minCoordValue + maxMarginFromLine) <= 0 && startDiagonalFlag == 1) {
                            // End 1 is matched only when not upper/left; otherwise the diagonal's
                            // end 2 is compared with the brace's X2.
                            if (!upperOrLeft && comp(line2d.getX1(), firstCoord.original.getX1()) == 0) {
                                // Lines crossing the diagonal are collected before it moves, so
                                // adjustUncrossedLines can stretch them to its new position
                                // afterward.
                                crossedLines.clear();
                                getCrossedLines(crossedLines, sectionPolylines, firstCoord.original);
                                getCrossedLines(crossedLines, upperPolylines, firstCoord.original);

                                double selfAdjust = 0.0;
                                // A positive start slope sets the end from the brace's X1 plus the
                                // gap; otherwise it uses X2 minus the gap. A further 7.5 is added
                                // when that brace end lies on a vertical line. Example: X1 1000,
                                // brace length 400 gives a gap of 45, and on a vertical line the
                                // end goes to 1052.5.
                                if (startTBSlopeFlag > 0) {
                                    if (checkPointWithVerticalLines(verticalLines, line2d.getX1(), line2d.getY1())) {
                                        selfAdjust = 7.5;
                                    }
                                    firstCoord.original.setX1(line2d.getX1() + accessDis + selfAdjust);
                                } else {
                                    if (checkPointWithVerticalLines(verticalLines, line2d.getX2(), line2d.getY2())) {
                                        selfAdjust = 7.5;
                                    }
                                    firstCoord.original.setX1(line2d.getX2() - accessDis - selfAdjust);
                                }
                                // The moved end takes the brace's position along the span.
                                firstCoord.original.setY1(minCoordValue + startExtension);
                                adjustUncrossedLines(crossedLines, firstCoord.original);
                            } else if (comp(line2d.getX2(), firstCoord.original.getX2()) == 0) {
                                crossedLines.clear();
                                getCrossedLines(crossedLines, sectionPolylines, firstCoord.original);
                                getCrossedLines(crossedLines, upperPolylines, firstCoord.original);

                                double selfAdjust = 0.0;
                                if (startTBSlopeFlag > 0) {
                                    if (checkPointWithVerticalLines(verticalLines, line2d.getX1(), line2d.getY1())) {
                                        selfAdjust = 7.5;
                                    }
                                    firstCoord.original.setX2(line2d.getX1() + accessDis + selfAdjust);
                                } else {
                                    if (checkPointWithVerticalLines(verticalLines, line2d.getX2(), line2d.getY2())) {
                                        selfAdjust = 7.5;
                                    }
                                    firstCoord.original.setX2(line2d.getX2() - accessDis - selfAdjust);
                                }
                                firstCoord.original.setY2(minCoordValue + startExtension);
                                adjustUncrossedLines(crossedLines, firstCoord.original);
                            }
                        }
                    }
                }
            }

            // The end brace mirrors the start one: it sits at maxCoordValue - endExtension, with
            // lastPrevCoord as the neighbour and the start flag false.
            if (endExtension > 0.0) {
                if (!endOverlap) {
                    //ブレースの作成
                    ToolFigure2D line2d = makeReinforcementOfExtension(upperPolylines, lowerPolylines, sectionPolylines, verticalLines, null, lastPrevCoord, gridCoord, maxCoordValue - endExtension, minCoordValue, maxCoordValue, offset, clearance, minExtension, maxMarginFromLine, braceSpacing, false, upperOrLeft, horizontal, false);
                    //端点を最短位置へ調整
                    if (line2d != null && createShortestLine(xyExtension, lowerPolylines, gridCoord, line2d.getY1(), upperOrLeft)) {
                        if (upperOrLeft) {
                            line2d.setX1(xyExtension[0]);
                            line2d.setY1(xyExtension[1]);
                        } else {
                            line2d.setX2(xyExtension[0]);
                            line2d.setY2(xyExtension[1]);
                        }
                    }
                } else {
                    //ブレースの作成
                    ToolFigure2D line2d = makeReinforcementOfExtension(upperPolylines, lowerPolylines, sectionPolylines, verticalLines, null, lastPrevCoord, gridCoord, maxCoordValue - endExtension, minCoordValue, maxCoordValue, offset, clearance, minExtension, maxMarginFromLine, braceSpacing, false, upperOrLeft, horizontal, false);
                    // The last crossing must be diagonal and lie within maxMarginFromLine of the
                    // span end. A lastCoord cleared at the start side skips this step.
                    if (line2d != null && lastCoord != null && comp(lastCoord.value, maxCoordValue - maxMarginFromLine) >= 0 && endDiagonalFlag == 1) {
                        double accessDis = getMargin(ToolGeomFigure2D.getLength(line2d));
                        if (!upperOrLeft && comp(line2d.getX1(), lastCoord.original.getX1()) == 0) {
                            crossedLines.clear();
                            getCrossedLines(crossedLines, sectionPolylines, lastCoord.original);
                            getCrossedLines(crossedLines, upperPolylines, lastCoord.original);

                            double selfAdjust = 0.0;
                            // The end side uses the brace's X1 for a negative slope, the opposite
                            // sign to the start side.
                            if (endTBSlopeFlag < 0) {
                                if (checkPointWithVerticalLines(verticalLines, line2d.getX1(), line2d.getY1())) {
                                    selfAdjust = 7.5;
                                }
                                lastCoord.original.setX1(line2d.getX1() + accessDis + selfAdjust);
                            } else {
                                if (checkPointWithVerticalLines(verticalLines, line2d.getX2(), line2d.getY2())) {
                                    selfAdjust = 7.5;
                                }
                                lastCoord.original.setX1(line2d.getX2() - accessDis - selfAdjust);
                            }
                            lastCoord.original.setY1(maxCoordValue - endExtension);
                            adjustUncrossedLines(crossedLines, lastCoord.original);
                        } else if (comp(line2d.getX2(), lastCoord.original.getX2()) == 0) {
                            crossedLines.clear();
                            getCrossedLines(crossedLines, sectionPolylines, lastCoord.original);
                            getCrossedLines(crossedLines, upperPolylines, lastCoord.original);

                            double selfAdjust = 0.0;
                            if (endTBSlopeFlag < 0) {
                                if (checkPointWithVerticalLines(verticalLines, line2d.getX1(), line2d.getY1())) {
                                    selfAdjust = 7.5;
                                }
                                lastCoord.original.setX2(line2d.getX1() + accessDis + selfAdjust);
                            } else {
                                if (checkPointWithVerticalLines(verticalLines, line2d.getX2(), line2d.getY2())) {
                                    selfAdjust = 7.5;
                                }
                                lastCoord.original.setX2(line2d.getX2() - accessDis - selfAdjust);
                            }
                            lastCoord.original.setY2(maxCoordValue - endExtension);
                            adjustUncrossedLines(crossedLines, lastCoord.original);
                        }
                    }
                }
            }

        }
        // Every line is processed or skipped without a failure result, so true is returned.
        return true;
    }

    /**
     * 指定点が縦線上にあるかを検証します。
     *
     * @param verticalLines 縦線のポリライン
     * @param target_x 指定点のx座標
     * @param target_y 指定点のy座標
     * @return 縦線上にある場合<code>true</code>
     * @throws AlgebraException Algebra例外発生時
     */
    boolean checkPointWithVerticalLines(ToolPolyline2DCollection verticalLines, double target_x, double target_y) throws AlgebraException {
        ToolFigure2D tmpFig = null;
        double tolerance=1.0E-6;

        // Each polyline is walked through its linked figures via getNext until null.
        for (int j = 0; j < verticalLines.size(); j++) {
            for (tmpFig = (ToolFigure2D) verticalLines.get(j).firstElement();
                    tmpFig != null;
                    tmpFig = (ToolFigure2D) tmpFig.getNext()) {
                // Only figures with equal X ends are tested for the point lying on them.
                if (comp(tmpFig.getX1(), tmpFig.getX2()) == 0 &&
                        ToolGeomFigure2D.checkPointOn(target_x,target_y,tmpFig)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 対象の線と交差している線をベクトルに追加します。
     *
     * @param lines 交差している線を追加するベクトル
     * @param polylines ポリラインコレクション
     * @param targetLine 対象の線
     * @throws AlgebraException Algebra例外発生時
     */
    void getCrossedLines(Vector lines,
            ToolPolyline2DCollection polylines,
            ToolFigure2D targetLine) throws AlgebraException {
        ToolFigure2D tmpFig = null;
        // Four doubles hold up to two intersection points as x,y pairs.
        double[] weldCoord = new double[4]; // 交点座標格納用

        //各ポリラインをチェック
        for (int i = 0; i < polylines.size(); i++) {
            //各線(ToolFigure2D)がtargetLineを横切っているかを検査する
            for (tmpFig = (ToolFigure2D) polylines.get(i).firstElement();
                    tmpFig != null;
                    tmpFig = (ToolFigure2D) tmpFig.getNext()) {
                // Any figure with at least one intersection is appended; the vector is not cleared
                // here, so callers clear it first.
                if (ToolGeomFigure2D.getIntersectPoints(weldCoord, tmpFig, targetLine) > 0) {
                    lines.add(tmpFig); // 線追加
                }
            }
        }
    }

    /**
     * 延長線上で対象の線と交わる線の端点を、その交点まで移動します。
     *
     * @param lines 修正する線のベクトル
     * @param line2d 対象の線
     * @throws AlgebraException Algebra例外発生時
     */
    void adjustUncrossedLines(Vector lines, ToolFigure2D line2d) throws AlgebraException {
        double[] weldCoord = new double[4]; // 交点座標格納用
        ToolFigure2D tmpFig = null;
        double sParam;

        for (int i = 0; i < lines.size(); i++) {
            tmpFig = (ToolFigure2D)lines.get(i);
            if (!(tmpFig instanceof ToolFigure2D)) {
                continue;
            }
            // Intersections are taken with the lines extended, so points beyond either figure's
            // ends are found.
            int intersectCnt = ToolGeomFigure2D.getIntersectPointsExtension(weldCoord,tmpFig, line2d);
            if (intersectCnt > 0) {
                for (int k = 0; k < intersectCnt; k++) {
                    // Only points on line2d itself are kept, so each figure is stretched to meet
                    // the moved line and never past it.
                    if(ToolGeomFigure2D.checkPointOnWithoutDistance(weldCoord[k*2],weldCoord[k*2+1],line2d)==true){
                        sParam = ToolGeomFigure2D.getParameter(weldCoord[k*2],weldCoord[k*2+1],tmpFig);
                        // A parameter below 0 means the point lies before end 1, so end 1 moves to
                        // it; above 1 moves end 2. Points within [0,1] leave the figure unchanged.
                        // Example: a figure from (0,0) to (10,0) with the point at (-4,0) gets end
                        // 1 moved to (-4,0).
                        if (sParam < 0.0) {
                            tmpFig.setX1(weldCoord[k*2]);
                            tmpFig.setY1(weldCoord[k*2+1]);
                        } else if (sParam > 1.0) {
                            tmpFig.setX2(weldCoord[k*2]);
                            tmpFig.setY2(weldCoord[k*2+1]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 線の長さに応じたマージンを取得します。
     *
     * @param length 線の長さ
     * @return マージン
     */
    double getMargin(double length) {
        // Lengths below 520 get 45. Otherwise 167.5 is returned, so a length of exactly 520, where
        // comp gives zero, already gets 167.5.
        if (comp(length, 520.0) < 0) {
            return 45.0;
        }
        return 167.5;
    }
}
