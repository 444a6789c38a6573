/*
 * Classifies how one or two figures meet a vertical scan line at x = scanline, filling public
 * fields that callers read after getScanLineStatus. The arc, convex and skew flags are set on each
 * call. With bScan the method also finds, for each input figure, a less-side and a more-side
 * figure, moving to the neighbour when the figure ends on the line, and one further neighbour
 * beyond each. Neighbours come from getPrev/getNext, wrapping to the parent's last or first
 * element, so the parent's figures are walked as a closed ring. Fields persist between calls, so
 * values not set by the latest call are left over from an earlier one.
 */
package jp.cynevex.math.applications.regionslt;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;

/**
 * Vector <ToolFigure2D> ScanLineに居るstatusの
 * もっとも小さいx座標を，bLessMin = true.
 * もっとも大きいx座標を，bMoreMax = true とする．
 */
public class ScanLineStatus extends CRBasicFunc {
  /**
   * less figure
   */
  public ToolFigure2D figureLessMin;
  /**
   * more figure
   */
  public ToolFigure2D figureMoreMin;
  /**
   * Less-side counterpart of figureMoreMax: it starts as the max input figure and, with bScan, can
   * become that figure's neighbour when an end of the figure lies on the scan line.
   */
  public ToolFigure2D figureLessMax;

  /**
   * More-side figure for the max input: it starts as that figure and, with bScan, can become its
   * neighbour when an end of the figure lies on the scan line.
   */
  public ToolFigure2D figureMoreMax;
  /**
   * less figure : prev
   */
  public ToolFigure2D figureLessMinPrev;

  /**
   * more figure : next
   */
  public ToolFigure2D figureMoreMinNext;
  /**
   * less figure : prev
   */
  public ToolFigure2D figureLessMaxPrev;

  /**
   * more figure : next
   */
  public ToolFigure2D figureMoreMaxNext;

  /**
   * Copied from the argument only when bScan; the min-side adjustments compare a vertical figure's
   * largest y against it.
   */
  public double v1;
  /**
   * Copied likewise; the max-side adjustments compare a vertical figure's smallest y against it.
   */
  public double v2;
  /**
   * This x is the reference for every turn test and for the bLess/bMore tests.
   */
  public double value; //scanline

  /**
   * Slope sign of figureLessMin, taken along increasing x.
   */
  public int bIncLessMin;

  /**
   * Slope sign of figureMoreMin, taken along increasing x.
   */
  public int bIncMoreMin;

  /**
   * Slope sign of figureLessMax, taken along increasing x.
   */
  public int bIncLessMax;

  /**
   * Slope sign of figureMoreMax, taken along increasing x.
   */
  public int bIncMoreMax;

  /**
   * Slope sign of figureLessMinPrev, doubled when it is vertical.
   */
  public int bIncLessMinPrev;

  /**
   * Slope sign of figureMoreMinNext, doubled when it is vertical.
   */
  public int bIncMoreMinNext;

  /**
   * Slope sign of figureLessMaxPrev, doubled when it is vertical.
   */
  public int bIncLessMaxPrev;

  /**
   * Slope sign of figureMoreMaxNext, doubled when it is vertical.
   */
  public int bIncMoreMaxNext;

  /**
   * True iff the given min figure is neither vertical nor horizontal.
   */
  public boolean bSkewMin;

  /**
   * True iff the given max figure is neither vertical nor horizontal.
   */
  public boolean bSkewMax;

  /**
   * figureLessMin is LessMin. ( Min(figureLessMin.x1,.x2)<value)
   */
  public boolean bLessMin;

  /**
   * figureMoreMin is MoreMin. ( value<Max(figureMoreMin.x1,.x2) )
   */
  public boolean bMoreMin;

  /**
   * figureLessMax is Less . ( Min(figureLessMax.x1,.x2)<value)
   */
  public boolean bLessMax;

  /**
   * figureMoreMax is MoreMax.( value<Max(figureMoreMax.x1,.x2) )
   */
  public boolean bMoreMax;

  /**
   * True iff the given min figure has an end on the scan line.
   */
  public boolean bMinSplt;

  /**
   * True iff the given max figure has an end on the scan line.
   */
  public boolean bMaxSplt;
  /**
   * True iff the given min figure is Arc.
   */
  public boolean bArc1;
  /**
   * True iff the given max figure is Arc.
   */
  public boolean bArc2;
  public boolean bLegal;
  /**
   * True iff the given min figure is a counter-clockwise arc.
   */
  public boolean bConvex1;
  /**
   * True iff the given max figure is a counter-clockwise arc.
   */
  public boolean bConvex2;

  /**
   * @param bScan true to compute the scan line status; otherwise only the
   *        arc and skew flags are set.
   * */
  public void getScanLineStatus(ToolFigure2D figureMoreMin, ToolFigure2D figureMoreMax,
      double scanline, double v1, double y, double v2,
      boolean bScan, boolean bBottom) {
    /*
     * ArcならばbConvex 設定
     */
    bArc1 = ToolFigureType.isArc(figureMoreMin.getType());
    bArc2 = ToolFigureType.isArc(figureMoreMax.getType());
    // bArc flags are set on every call, but bConvex1/bConvex2 change only for arcs, so for a
    // non-arc figure they keep the value from an earlier call.
    if (bArc1)
      bConvex1 = !((ToolFigure2DArc) figureMoreMin).isCw();
    if (bArc2)
      bConvex2 = !((ToolFigure2DArc) figureMoreMax).isCw();

    // Skew means both coordinate pairs differ under ToolGeom2D.compare; a vertical figure, a
    // horizontal one, or one whose ends coincide is not skew.
    bSkewMin = (ToolGeom2D.compare(figureMoreMin.getX1(), figureMoreMin.getX2()) != 0)
        && (ToolGeom2D.compare(figureMoreMin.getY1(), figureMoreMin.getY2()) != 0);
    bSkewMax = (ToolGeom2D.compare(figureMoreMax.getX1(), figureMoreMax.getX2()) != 0)
        && (ToolGeom2D.compare(figureMoreMax.getY1(), figureMoreMax.getY2()) != 0);

    // Less and more start as the same input figure; without bScan nothing below runs, so they stay
    // equal and the neighbour, bInc and bLess/bMore fields keep their previous values.
    this.figureMoreMin = figureMoreMin;
    this.figureLessMin = figureMoreMin;
    this.figureMoreMax = figureMoreMax;
    this.figureLessMax = figureMoreMax;
    /*
     * When a figure ends on the scan line, step to its neighbour
     * for the less or the more side.
     */
    if (bScan) {
      this.v1     = v1;
      this.v2     = v2;
      double value = (double) scanline;
      this.value  = value;

      // turn records which end of a figure lies on the line: -1 for (x1,y1), 1 for (x2,y2), 0 for
      // neither; x1 is tested first, so a figure with both ends on the line gets -1.
      int turn1 = 0, turn2 = 0;

      if (ToolGeom2D.compare(figureMoreMin.getX1(), value) == 0) turn1 = -1;
      else if (ToolGeom2D.compare(figureMoreMin.getX2(), value) == 0) turn1 = 1;
      if (ToolGeom2D.compare(figureMoreMax.getX1(), value) == 0) turn2 = -1;
      else if (ToolGeom2D.compare(figureMoreMax.getX2(), value) == 0) turn2 = 1;
      /*
       *  if Min ends at value,
       */
      if ((turn1!=0) && ((figureMoreMin.getX1() < figureMoreMin.getX2()) == (turn1<0))) {
        // Taken when the end on the line is the figure's smaller-x end, so the figure stays the
        // more figure and the neighbour at that end (prev for x1, next for x2) becomes the less
        // figure. Example: x1=5, x2=9, value=5 gives turn1=-1 and x1<x2, so figureLessMin becomes
        // the previous figure.
        figureLessMin = (turn1<0) ? (figureMoreMin.getPrev() != null
                                         ? (ToolFigure2D) (figureMoreMin.getPrev())
                                         : (ToolFigure2D) (figureMoreMin.getParent().lastElement())
                                         )
                                    : (figureMoreMin.getNext() != null
                                         ? (ToolFigure2D) (figureMoreMin.getNext())
                                         : (ToolFigure2D) (figureMoreMin.getParent().firstElement())
                                         );
      } else if (turn1 != 0) {
        // Taken when the end on the line is the larger-x end, or the figure is vertical, so the
        // figure stays less and its neighbour at that end becomes the more figure. Example: x1=2,
        // x2=5, value=5 gives turn1=1 with x1<x2, so the next figure becomes more; x1=x2=5 gives
        // turn1=-1 and the previous figure.
        this.figureMoreMin = (turn1<0) ? (figureMoreMin.getPrev() != null
                                         ? (ToolFigure2D) (figureMoreMin.getPrev())
                                         : (ToolFigure2D) (figureMoreMin.getParent().lastElement())
                                         )
                                    : (figureMoreMin.getNext() != null
                                         ? (ToolFigure2D) (figureMoreMin.getNext())
                                         : (ToolFigure2D) (figureMoreMin.getParent().firstElement())
                                         );
      }
      // Same split for the max figure, driven by turn2.
      if ((turn2!=0) && ((figureMoreMax.getX1() < figureMoreMax.getX2()) == (turn2<0))) {
        figureLessMax = (turn2<0) ? (figureMoreMax.getPrev() != null
                                         ? (ToolFigure2D) (figureMoreMax.getPrev())
                                         : (ToolFigure2D) (figureMoreMax.getParent().lastElement())
                                         )
                                    : (figureMoreMax.getNext() != null
                                         ? (ToolFigure2D) (figureMoreMax.getNext())
                                         : (ToolFigure2D) (figureMoreMax.getParent().firstElement())
                                         );
      } else if (turn2 != 0) {
        this.figureMoreMax = (turn2<0) ? (figureMoreMax.getPrev() != null
                                         ? (ToolFigure2D) (figureMoreMax.getPrev())
                                         : (ToolFigure2D) (figureMoreMax.getParent().lastElement())
                                         )
                                    : (figureMoreMax.getNext() != null
                                         ? (ToolFigure2D) (figureMoreMax.getNext())
                                         : (ToolFigure2D) (figureMoreMax.getParent().firstElement())
                                         );
      }
      // Keyed on the input figure's own direction: for x1 < x2 the outer less neighbour is
      // figureLessMin's prev and the outer more neighbour is the more figure's next; otherwise,
      // including a vertical figure, next and prev swap roles. Wrapping always uses the input
      // figure's parent.
      if (comp(figureMoreMin.getX1(), figureMoreMin.getX2()) < 0) {
        this.figureLessMinPrev =
             (figureLessMin.getPrev() != null)
                    ? (ToolFigure2D) (figureLessMin.getPrev())
                    : (ToolFigure2D) (( (figureMoreMin).getParent()).lastElement());
        this.figureMoreMinNext =
                (this.figureMoreMin.getNext() != null)
                     ? (ToolFigure2D) (this.figureMoreMin.getNext())
                     : (ToolFigure2D) (( (figureMoreMin).getParent()).firstElement());

      } else {
        this.figureLessMinPrev =
             (figureLessMin.getNext() != null)
                    ? (ToolFigure2D) (figureLessMin.getNext())
                    : (ToolFigure2D) (( (figureMoreMin).getParent()).firstElement());
        this.figureMoreMinNext =
                (this.figureMoreMin.getPrev() != null)
                     ? (ToolFigure2D) (this.figureMoreMin.getPrev())
                     : (ToolFigure2D) (( (figureMoreMin).getParent()).lastElement());
      }
      // Same choice for the max side, keyed on the input max figure.
      if (comp(figureMoreMax.getX1(), figureMoreMax.getX2()) < 0) {
        this.figureLessMaxPrev = (figureLessMax.getPrev() != null) ?
                                 (ToolFigure2D) (figureLessMax.getPrev()) :
                                 (ToolFigure2D) ( (figureMoreMax.getParent()).lastElement());
        this.figureMoreMaxNext = (this.figureMoreMax.getNext() != null) ?
                                 (ToolFigure2D) (this.figureMoreMax.getNext()) :
                                 (ToolFigure2D) ( (figureMoreMax.getParent()).firstElement());

      } else {
        this.figureLessMaxPrev = (figureLessMax.getNext() != null) ?
                                 (ToolFigure2D) (figureLessMax.getNext()) :
                                 (ToolFigure2D) ( (figureMoreMax.getParent()).firstElement());
        this.figureMoreMaxNext = (this.figureMoreMax.getPrev() != null) ?
                                 (ToolFigure2D) (this.figureMoreMax.getPrev()) :
                                 (ToolFigure2D) ( (figureMoreMax.getParent()).lastElement());
      }

      // The tests are strict: a figure whose smallest x equals value is not less, and one whose
      // largest x equals value is not more. Example: x from 3 to 5 with value 5 gives bLessMin
      // true and bMoreMin false; a vertical figure on the line gives both false.
      bLessMin = (ToolGeom2D.compare(Math.min(figureLessMin.getX1(), figureLessMin.getX2()), value) <
                  0);
      bMoreMin = (ToolGeom2D.compare(value, Math.max(this.figureMoreMin.getX1(), this.figureMoreMin.getX2())) <
                  0);

      bLessMax = (ToolGeom2D.compare(Math.min(figureLessMax.getX1(), figureLessMax.getX2()), value) <
                  0);
      bMoreMax = (ToolGeom2D.compare(value, Math.max(this.figureMoreMax.getX1(), this.figureMoreMax.getX2())) <
                  0);

      // These record only whether an input figure touched the line, not which side was replaced.
      bMinSplt = turn1 != 0;
      bMaxSplt = turn2 != 0;

      {
        int flag;
        // Slope sign along increasing x: comp of dy when dx is not negative, negated when dx is
        // negative. Example: ends (4,1) to (1,3) give dx=-3 and dy=2, so the result is the negated
        // sign of dy, a figure falling to the right; a vertical figure keeps the sign of dy.
        flag = comp( figureLessMin.getX2() - figureLessMin.getX1(), 0);
        bIncLessMin = flag >= 0 ?
            comp(figureLessMin.getY2() - figureLessMin.getY1(), 0) :
           -comp(figureLessMin.getY2() - figureLessMin.getY1(), 0);
        flag = comp( figureLessMax.getX2() - figureLessMax.getX1(), 0);
        bIncLessMax = flag >= 0 ?
            comp(figureLessMax.getY2() - figureLessMax.getY1(), 0) :
           -comp(figureLessMax.getY2() - figureLessMax.getY1(), 0);

        flag        = comp( this.figureMoreMin.getX2() - this.figureMoreMin.getX1(), 0);
        bIncMoreMin = flag >= 0 ?
            comp(this.figureMoreMin.getY2() - this.figureMoreMin.getY1(), 0) :
           -comp(this.figureMoreMin.getY2() - this.figureMoreMin.getY1(), 0);
        flag = comp( this.figureMoreMax.getX2() - this.figureMoreMax.getX1(), 0);
        bIncMoreMax = flag >= 0 ?
            comp(this.figureMoreMax.getY2() - this.figureMoreMax.getY1(), 0) :
           -comp(this.figureMoreMax.getY2() - this.figureMoreMax.getY1(), 0);

        flag = comp( figureLessMinPrev.getX2() - figureLessMinPrev.getX1(), 0);
        bIncLessMinPrev =
            flag>=0 ?
            comp(figureLessMinPrev.getY2() - figureLessMinPrev.getY1(), 0):
           -comp(figureLessMinPrev.getY2() - figureLessMinPrev.getY1(), 0);
        // A vertical outer neighbour gets twice the sign, so callers can tell it from a sloped one
        // by magnitude; a figure with no extent stays 0.
        bIncLessMinPrev = (flag != 0) ? bIncLessMinPrev : (2 * bIncLessMinPrev);
        flag = comp( figureLessMaxPrev.getX2() - figureLessMaxPrev.getX1(), 0);
        bIncLessMaxPrev =
            flag>=0 ?
            comp(figureLessMaxPrev.getY2() - figureLessMaxPrev.getY1(), 0):
           -comp(figureLessMaxPrev.getY2() - figureLessMaxPrev.getY1(), 0);
        bIncLessMaxPrev = (flag != 0) ? bIncLessMaxPrev : (2 * bIncLessMaxPrev);

        flag = comp( figureMoreMinNext.getX2() - figureMoreMinNext.getX1(), 0);
        bIncMoreMinNext =
            flag>=0 ?
            comp(figureMoreMinNext.getY2() - figureMoreMinNext.getY1(), 0):
           -comp(figureMoreMinNext.getY2() - figureMoreMinNext.getY1(), 0);
        bIncMoreMinNext = (flag != 0) ? bIncMoreMinNext : (2 * bIncMoreMinNext);
        flag = comp( figureMoreMaxNext.getX2() - figureMoreMaxNext.getX1(), 0);
        bIncMoreMaxNext =
            flag>=0 ?
            comp(figureMoreMaxNext.getY2() - figureMoreMaxNext.getY1(), 0):
           -comp(figureMoreMaxNext.getY2() - figureMoreMaxNext.getY1(), 0);
        bIncMoreMaxNext = (flag != 0) ? bIncMoreMaxNext : (2 * bIncMoreMaxNext);
      }

      // The less figure reaches left of the line but the more figure does not reach right, for
      // example when the more figure is vertical on the line.
      if ((bLessMin && !bMoreMin)) {
        // The test uses the direction of the less figure, so the more-side signs follow it when it
        // runs toward smaller x.
        if (figureLessMin.getX2() - figureLessMin.getX1() < 0) {
          // Moreの向きを逆転
          bIncMoreMin     = -bIncMoreMin;
          bIncMoreMinNext = -bIncMoreMinNext;
        }
        // not a vertical edge reaching above v1
        if (comp(this.figureMoreMin.getX1(), this.figureMoreMin.getX2()) != 0 ||
            comp(Math.max(this.figureMoreMin.getY1(), this.figureMoreMin.getY2()), v1) <= 0) {
          // Thus a sloped more figure, or a vertical one no higher than v1, counts as more even
          // though it does not pass the line.
          bMoreMin = true;
        }
        /*
         * scanlineがmax→垂直edge
         * 兄弟edgeの向き逆転
         */
      } else if (!bLessMin && bMoreMin) {
        // Mirror case: the more figure passes right of the line but the less figure does not pass
        // left; the less signs are negated when the more figure runs toward smaller x.
        if (this.figureMoreMin.getX2() - this.figureMoreMin.getX1() < 0) { //逆転の必要あり
          bIncLessMin     = -bIncLessMin;
          bIncLessMinPrev = -bIncLessMinPrev;
        }
        if (comp(figureLessMin.getX1(), figureLessMin.getX2()) != 0 ||
            comp(Math.max(figureLessMin.getY1(), figureLessMin.getY2()), v1) <= 0) {
          // Set unless the less figure is vertical and its largest y is above v1, the same test as
          // for the more figure above.
          bLessMin = true;
        }
      }

      // Max-side copy of the adjustment above; its vertical test compares the figure's smallest y
      // with v2 instead of the largest y with v1.
      if ((bLessMax && !bMoreMax)) {
        if (figureLessMax.getX2() - figureLessMax.getX1() < 0) {
          bIncMoreMax     = -bIncMoreMax;
          bIncMoreMaxNext = -bIncMoreMaxNext;
        }
        // not a vertical edge reaching below v2
        if (comp(this.figureMoreMax.getX1(), this.figureMoreMax.getX2()) != 0 ||
            comp(Math.min(this.figureMoreMax.getY1(), this.figureMoreMax.getY2()), v2) >= 0) {
          // A vertical more figure whose lowest y is below v2 therefore stays not-more.
          bMoreMax = true;
        }
        /*
         * scanlineがmax→垂直edge
         * 兄弟edgeの向き逆転
         */
      } else if (!bLessMax && bMoreMax) {
        // Mirror case for the max side, negating the less-max signs when the more figure runs
        // toward smaller x.
        if (this.figureMoreMax.getX2() - this.figureMoreMax.getX1() < 0) { //逆転の必要あり
          bIncLessMax     = -bIncLessMax;
          bIncLessMaxPrev = -bIncLessMaxPrev;
        }
        if (comp(figureLessMax.getX1(), figureLessMax.getX2()) != 0 ||
            comp(Math.min(figureLessMax.getY1(), figureLessMax.getY2()), v2) >= 0) {
          // Set unless the less figure is vertical and its smallest y is below v2.
          bLessMax = true;
        }
      }
    }
  }
}
