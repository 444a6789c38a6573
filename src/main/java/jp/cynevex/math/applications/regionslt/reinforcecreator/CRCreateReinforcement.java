/*
 * Builds straight reinforcement segments next to existing polylines and joins neighbouring lines
 * to them. makeReinforcement places a segment from `from` to `from ± len`: horizontal at y =
 * position when `test` is set, vertical at x = position otherwise. It rejects the segment if a
 * line in `portion` or `shigen` already lies close by, clips it against `ac_sen`, adds it to
 * `shigen`, and may then move an endpoint of `coordinate1` or of a `bunkatsu` line onto it.
 * makeReinforcementOfExtension instead gets the free endpoint from createShortestLine and moves
 * the segment away from a close neighbour. Both methods change the passed collections and
 * Coordinate figures in place; subclasses drive them through execute.
 */
package jp.cynevex.math.applications.regionslt.reinforcecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
 * Inherits comp, createSort, getCrossed, checkCrossed, createShortestLine, tolerance and the Comp
 * comparator from CRBasicFunc; every geometric test here goes through comp rather than raw == or
 * <.
 */
public abstract class CRCreateReinforcement extends CRBasicFunc {
  private double[] makeReinforcement_intersect = new double[4];

  protected double minimumLength = 111.0D;

  /**
   * Result codes; makeReinforcement returns 0 when nothing was added and 2 after adding to
   * `shigen`, matching NOT_CREATED and ADDED.
   */
  static final int NOT_CREATED = 0;

  static final int EXTENDED = 1;

  static final int ADDED = 2;

  /**
   * Entry point each subclass implements; geometry errors surface as AlgebraException.
   */
  public abstract boolean execute(ToolPolylineCollection shigen, ToolPolylineCollection bunkatsu, ToolPolylineCollection portion, ToolPolyline2DCollection ac_sen, Vector axis_chart, ToolFigure2D panel, ToolFigure2D coveringPanel, double from, double to, double at, double len, double delta, double eps, double nonPartitionDistance, double hibari_min, double hibari_max,
      double writeOffWidth, double partitionDistance, double origin, double angle, boolean used, boolean disconnection) throws AlgebraException;

  /**
   * Returns 2 when a new segment was added to `shigen`, else 0. `coordinate1` is the neighbouring
   * line that may be trimmed; `coordinate2` is only used to cancel a segment that lies too close
   * to it.
   */
  int makeReinforcement(ToolPolylineCollection shigen, ToolPolylineCollection bunkatsu, ToolPolylineCollection portion, ToolPolyline2DCollection ac_sen, ToolFigure2D panel, ToolFigure2D coveringPanel, Coordinate coordinate1, Coordinate coordinate2, double from, double to, double hibari_min, double hibari_max, double len, double delta, double nonPartitionDistance, double partitionDistance, double eps,
      boolean shutyo, boolean haihuku, boolean test, boolean joint, boolean plate) throws AlgebraException {
    double position = to;
    double start = from;
    // Half-width of the probe used to find existing lines near the segment's end; with eps = 10
    // the probe spans ±9 around the end.
    double searchWidth = eps - 1.0D;
    double x1 = 0.0D;
    double y1 = 0.0D;
    double x2 = 0.0D;
    double y2 = 0.0D;
    double[] point = new double[4];
    double arcMargin = 110.0D;
    int flag = 0;
    int codeAngle = 0;
    int codeCreate = 0;
    int codeValid = 0;
    int codeOrientation = 0;
    int codeReverse = 0;
    if (coordinate1 != null) {
      // Sign of coordinate1's rise from point 1 to point 2: positive when it climbs, zero when
      // horizontal.
      codeOrientation = comp(coordinate1.original.getY2() - coordinate1.original.getY1(), 0.0D);
      // Set to 1 for the opposed combinations: with `haihuku`, `shutyo` plus a falling line or
      // `!shutyo` plus a rising one; without `haihuku`, the reverse. For example, haihuku = true,
      // shutyo = true and a falling neighbour give 1.
      codeReverse = (haihuku && ((shutyo && codeOrientation < 0) || (!shutyo && codeOrientation > 0))) || (!haihuku && ((shutyo && codeOrientation > 0) || (!shutyo && codeOrientation < 0))) ? 1 : 0;
    }

    // Far end of the segment along its span axis; from = 500, len = 200 gives 300 when `haihuku`
    // is set and 700 otherwise.
    double double_bunkatu = from + (haihuku ? -len : len);
    if (coordinate1 != null && !joint) {
      double double_dip = Math.atan2(coordinate1.original.getY2() - coordinate1.original.getY1(), coordinate1.original.getX2() - coordinate1.original.getX1());
      // 1 when the neighbouring line lies within the angle tolerance of the horizontal
      codeAngle = comp(Math.abs(double_dip), delta) > 0 && comp(Math.PI - Math.abs(double_dip), delta) > 0 ? 0 : 1;
      if (test) {
        // Horizontal case: if the neighbour crosses the line y = to between x = from and x =
        // double_bunkatu away from x = from, its y at x = double_bunkatu may become the new
        // position.
        if (ToolGeomFigure2D.getIntersectPoints(point, coordinate1.original, from, to, double_bunkatu, to) > 0 &&
            comp(point[0], from) != 0) {
          // If the neighbour is vertical, t becomes infinite or NaN, and the range check below
          // rejects it.
          double t = (double_bunkatu - coordinate1.original.getX1()) / (coordinate1.original.getX2() - coordinate1.original.getX1());
          double pointDetermination = ToolGeom2D.getValueFromParameter(coordinate1.original
              .getY1(), coordinate1.original.getY2(), t);
          // Accepted only when t lies on the neighbour and the value moves position the right way:
          // lower when `shutyo`, higher or equal otherwise.
          if (t >= 0.0D && t <= 1.0D && shutyo == (comp(pointDetermination, position) < 0))
            position = pointDetermination;
        }
      } else if (ToolGeomFigure2D.getIntersectPoints(point, coordinate1.original, to, from, to, double_bunkatu) > 0 &&
          comp(point[1], from) != 0) {
        double t = (double_bunkatu - coordinate1.original.getY1()) / (coordinate1.original.getY2() - coordinate1.original.getY1());
        double pointDetermination = ToolGeom2D.getValueFromParameter(coordinate1.original
            .getX1(), coordinate1.original.getX2(), t);
        if (t >= 0.0D && t <= 1.0D && shutyo == (comp(pointDetermination, position) < 0))
          position = pointDetermination;
      }
    } else {
      // With no neighbour, or when `joint` is set, the segment stays at `to` and codeAngle stays
      // 0, so it is always built.
      position = to;
    }
    if (codeAngle != 0) {
      // A near-horizontal neighbour allows the segment only in one of three bands. With `shutyo`,
      // the distance above hibari_min must lie in [nonPartitionDistance, partitionDistance]; e.g.
      // 0, 100, 600 accept position 400. The mirror case measures below hibari_max. Otherwise a
      // sloped, non-reversed neighbour must sit within partitionDistance of the active bound and
      // inside [hibari_min, hibari_max].
      if ((shutyo && comp(position - hibari_min, nonPartitionDistance) >= 0 && comp(position - hibari_min, partitionDistance) <= 0) ||
          (coordinate1 != null && codeOrientation != 0 && codeReverse == 0 && ((shutyo && comp(position, hibari_min + partitionDistance) <= 0) || (!shutyo && comp(position, hibari_max - partitionDistance) >= 0)) && comp(position, hibari_min) >= 0 && comp(position, hibari_max) <= 0) ||
          (!shutyo && comp(hibari_max - position, nonPartitionDistance) >= 0 && comp(hibari_max - position, partitionDistance) <= 0)) {
        if (test) {
          // Endpoints are ordered so x1 <= x2, or y1 <= y2 in the vertical case; later code relies
          // on x1/y1 being the lower end.
          x1 = Math.min(double_bunkatu, from);
          y1 = position;
          x2 = Math.max(double_bunkatu, from);
          y2 = position;
        } else {
          y1 = Math.min(double_bunkatu, from);
          x1 = position;
          y2 = Math.max(double_bunkatu, from);
          x2 = position;
        }
        codeCreate = 1;
        codeValid = 1;
      }
    } else {
      // A steep neighbour, or none, always yields a segment. With `plate` set and not `joint`, the
      // position snaps to coordinate1.value when double_bunkatu lies within len of the neighbour's
      // end (X1 under `haihuku`, X2 otherwise) or the position is farther than partitionDistance
      // from the active bound.
      if (coordinate1 != null) {
        double abs = Math.abs(double_bunkatu - (haihuku ? coordinate1.original.getX1() : coordinate1.original.getX2()));
        if (plate && coordinate1 != null && !joint &&
            (comp(abs, len) < 0 || ((!shutyo || comp(position - hibari_min, partitionDistance) > 0) && (shutyo || comp(hibari_max - position, partitionDistance) > 0))))
          position = coordinate1.value;
      }
      if (test) {
        x1 = Math.min(double_bunkatu, from);
        y1 = position;
        x2 = Math.max(double_bunkatu, from);
        y2 = position;
      } else {
        y1 = Math.min(double_bunkatu, from);
        x1 = position;
        y2 = Math.max(double_bunkatu, from);
        x2 = position;
      }
      codeCreate = 1;
      codeValid = 1;
    }
    // Cancelled when both neighbours are horizontal and coordinate2 lies within eps of the
    // position; eps = 10, value 405 and position 400 cancel it.
    if (codeValid == 1 && coordinate2 != null && coordinate1 != null &&
        comp(coordinate2.original.getY1(), coordinate2.original.getY2()) == 0 &&
        comp(coordinate1.original.getY1(), coordinate1.original.getY2()) == 0 &&
        comp(Math.abs(coordinate2.value - position), eps) < 0) {
      codeCreate = 0;
      codeValid = 0;
    }
    ToolFigure2D crossed;
    // Clip against `ac_sen`: the end that determinatePoint classifies as 4 moves to the crossing,
    // otherwise the other end does.
    if (codeValid == 1 && (crossed = getCrossed(ac_sen, x1, y1, x2, y2, false)) != null) {
      ToolGeomFigure2D.getIntersectPoints(point, crossed, x1, y1, x2, y2);
      if (ToolPlane2D.determinatePoint(ac_sen, x1, y1) == 4) {
        x1 = point[0];
        y1 = point[1];
      } else {
        x2 = point[0];
        y2 = point[1];
      }
    }
    // Looks for an existing line across the segment's end, stopping at the first set of hits. The
    // four probes are: `portion` at the `haihuku`-side end, `portion` at the other end, then
    // `shigen` at each end in the same order.
    if (codeValid == 1) {
      BinarySort binarysort = new BinarySort(new Comp());
      Vector vector = new Vector(10, 10);
      double double_tsl;
      double double_tsr;
      double double_tsd;
      double double_tsu;
      if (test) {
        double_tsl = double_tsr = haihuku ? x1 : x2;
        double_tsd = y1 - searchWidth;
        double_tsu = y1 + searchWidth;
      } else {
        double_tsd = double_tsu = haihuku ? y1 : y2;
        double_tsl = x1 - searchWidth;
        double_tsr = x1 + searchWidth;
      }
      // The probe is degenerate, a vertical line at the end x in the horizontal case and a
      // horizontal line at the end y in the vertical case, ±searchWidth around the segment.
      createSort(binarysort, portion, double_tsl, double_tsd, double_tsr, double_tsu, test, !haihuku, true);
      binarysort.getAllNode(vector);
      if (vector.size() == 0) {
        double left;
        double right;
        double bottom;
        double top;
        if (test) {
          left = right = !haihuku ? x1 : x2;
          bottom = y1 - searchWidth;
          top = y1 + searchWidth;
        } else {
          bottom = top = !haihuku ? y1 : y2;
          left = x1 - searchWidth;
          right = x1 + searchWidth;
        }
        createSort(binarysort, portion, left, bottom, right, top, test, haihuku, true);
        binarysort.getAllNode(vector);
      }
      if (vector.size() == 0) {
        double left;
        double right;
        double bottom;
        double top;
        if (test) {
          left = right = haihuku ? x1 : x2;
          bottom = y1 - searchWidth;
          top = y1 + searchWidth;
        } else {
          bottom = top = haihuku ? y1 : y2;
          left = x1 - searchWidth;
          right = x1 + searchWidth;
        }
        createSort(binarysort, shigen, left, bottom, right, top, test, !haihuku, true);
        binarysort.getAllNode(vector);
      }
      if (vector.size() == 0) {
        double left;
        double right;
        double bottom;
        double top;
        if (test) {
          left = right = !haihuku ? x1 : x2;
          bottom = y1 - searchWidth;
          top = y1 + searchWidth;
        } else {
          bottom = top = !haihuku ? y1 : y2;
          left = x1 - searchWidth;
          right = x1 + searchWidth;
        }
        createSort(binarysort, shigen, left, bottom, right, top, test, haihuku, true);
        binarysort.getAllNode(vector);
      }
      // Picks the hit inside [hibari_min, hibari_max] nearest the segment's own level (y1 or x1);
      // a strict < keeps the first of equal distances, and hits outside the range never block
      // creation.
      if (vector.size() > 0) {
        double double_checkLen = Double.MAX_VALUE;
        Coordinate nearest = null;
        for (int i = 0; i < vector.size(); i++) {
          Coordinate candidate = (Coordinate) vector.get(i);
          double d = Math.abs(candidate.value - (test ? y1 : x1));
          if (comp(candidate.value, hibari_min) >= 0 && comp(candidate.value, hibari_max) <= 0 && d < double_checkLen) {
            double_checkLen = d;
            nearest = candidate;
          }
        }
        // a line already exists close by, so no new figure is needed
        if (nearest != null)
          codeCreate = 0;
      }
    }
    if (codeCreate == 1) {
      // The new segment becomes the single figure of a fresh polyline in `shigen`.
      ToolFigure2D toolfigure2D_demand = ((ToolPolyline) shigen.add()).add(1);
      flag = 2;
      toolfigure2D_demand.setX1(x1);
      toolfigure2D_demand.setY1(y1);
      toolfigure2D_demand.setX2(x2);
      toolfigure2D_demand.setY2(y2);
      int codeType = 0;
      // Only horizontal segments with a sloped neighbour reshape the neighbour. codeType 1 (the
      // reversed combination) aligns it on the segment's x end. codeType 2 applies when the
      // segment sits within partitionDistance - len of the bound or crosses the neighbour, and
      // aligns it on the segment's y.
      if (test && coordinate1 != null) {
        double double_dm = shutyo ? y1 - hibari_min : hibari_max - y1;
        boolean crossed1 = checkCrossed(x1, y1, x2, y2, coordinate1.original.getX1(),
            coordinate1.original.getY1(), coordinate1.original.getX2(), coordinate1.original.getY2(), true,
            true);
        int orientation = comp(coordinate1.original.getY2() - coordinate1.original.getY1(), 0.0D);
        if (orientation != 0 && (comp(double_dm, partitionDistance - len) <= 0 || crossed1 || (haihuku && ((shutyo && orientation < 0) || (!shutyo && orientation > 0)))
            || (!haihuku && ((shutyo && orientation > 0) || (!shutyo && orientation < 0))))) {
          if ((shutyo && ((haihuku && orientation < 0) || (!haihuku && orientation > 0))) || (!shutyo && ((haihuku && orientation > 0) || (!haihuku && orientation < 0)))) {
            // The `haihuku`-side end of the new segment: x1 under `haihuku`, x2 otherwise.
            position = haihuku ? x1 : x2;
            codeType = 1;
          } else {
            codeType = 2;
          }
        }
      }
      switch (codeType) {
        case 1: {
          // Reads the neighbour's y at that x. If x lies outside the span between from and
          // double_bunkatu (from = 500, double_bunkatu = 300, x = 250), the point is instead taken
          // where the neighbour reaches y = double_bunkatu.
          double t = (position - coordinate1.original.getX1()) / (coordinate1.original.getX2() - coordinate1.original.getX1());
          double pointDetermination = ToolGeom2D.getValueFromParameter(coordinate1.original
              .getY1(), coordinate1.original.getY2(), t);
          if (comp(position, Math.min(from, double_bunkatu)) < 0 || comp(position, Math.max(from, double_bunkatu)) > 0) {
            double t2 = (double_bunkatu - coordinate1.original.getY1()) / (coordinate1.original.getY2() - coordinate1.original.getY1());
            pointDetermination = double_bunkatu;
            position = ToolGeom2D.getValueFromParameter(coordinate1.original
                .getX1(), coordinate1.original.getX2(), t2);
          }
          if (!test) {
            double double_tmp = position;
            position = pointDetermination;
            pointDetermination = double_tmp;
          }
          // Under `haihuku` the neighbour's second point moves, otherwise its first, so the end
          // facing the segment is the one reshaped.
          if (haihuku) {
            coordinate1.original.setX2(position);
            coordinate1.original.setY2(pointDetermination);
            break;
          }
          coordinate1.original.setX1(position);
          coordinate1.original.setY1(pointDetermination);
          break;
        }
        case 2: {
          // Mirror of case 1: reads the neighbour's x at the segment's y, falling back to the
          // point at parameter double_bunkatu along x when that x falls outside the span.
          double t = (position - coordinate1.original.getY1()) / (coordinate1.original.getY2() - coordinate1.original.getY1());
          double pointDetermination = ToolGeom2D.getValueFromParameter(coordinate1.original
              .getX1(), coordinate1.original.getX2(), t);
          if (comp(pointDetermination, Math.min(from, double_bunkatu)) < 0 || comp(pointDetermination, Math.max(from, double_bunkatu)) > 0) {
            double t2 = (double_bunkatu - coordinate1.original.getX1()) / (coordinate1.original.getX2() - coordinate1.original.getX1());
            pointDetermination = double_bunkatu;
            position = ToolGeom2D.getValueFromParameter(coordinate1.original
                .getY1(), coordinate1.original.getY2(), t2);
          }
          if (!test) {
            double double_tmp = position;
            position = pointDetermination;
            pointDetermination = double_tmp;
          }
          if (haihuku) {
            coordinate1.original.setX2(pointDetermination);
            coordinate1.original.setY2(position);
            break;
          }
          coordinate1.original.setX1(pointDetermination);
          coordinate1.original.setY1(position);
          break;
        }
        default: {
          // For codeType 0 the method continues only when the panel on the active side (`panel`
          // with `shutyo`, `coveringPanel` otherwise) is an arc and y1 is at least arcMargin from
          // the bound; e.g. hibari_min = 0, y1 = 80 stops here.
          if ((shutyo && (comp(y1 - hibari_min, arcMargin) < 0 || !ToolFigureType.isArc(panel.getType())))
              || (!shutyo && (comp(hibari_max - y1, arcMargin) < 0 || !ToolFigureType.isArc(coveringPanel.getType()))))
            break;
          BinarySort binarysort = new BinarySort(new Comp());
          Vector vector = new Vector(10, 10);
          binarysort.clearNodes();
          vector.clear();
          double double_tsl;
          double double_tsr;
          double double_tsd;
          double double_tsu;
          // The probe runs along `from`, across the partitionDistance-wide band next to the active
          // bound, and collects `bunkatsu` lines there.
          if (test) {
            double_tsr = from;
            double_tsl = from;
            if (shutyo) {
              double_tsd = hibari_min;
              double_tsu = hibari_min + partitionDistance;
            } else {
              double_tsd = hibari_max - partitionDistance;
              double_tsu = hibari_max;
            }
          } else {
            double_tsu = from;
            double_tsd = from;
            if (shutyo) {
              double_tsl = hibari_min;
              double_tsr = hibari_min + partitionDistance;
            } else {
              double_tsl = hibari_max - partitionDistance;
              double_tsr = hibari_max;
            }
          }
          createSort(binarysort, bunkatsu, double_tsl, double_tsd, double_tsr, double_tsu, test, haihuku, true);
          binarysort.getAllNode(vector);
          if (vector.size() > 0) {
            Coordinate coordinate;
            double double_checkLen;
            // With `shutyo` the first collected node is used and measured from hibari_min;
            // otherwise the last node is used, measured from hibari_max.
            if (shutyo) {
              coordinate = (Coordinate) vector.get(0);
              comp(coordinate.original.getY2() - coordinate.original.getY1(), 0.0D);
              double_checkLen = coordinate.value - hibari_min;
            } else {
              coordinate = (Coordinate) vector.get(vector.size() - 1);
              comp(coordinate.original.getY2() - coordinate.original.getY1(), 0.0D);
              double_checkLen = hibari_max - coordinate.value;
            }
            // A line at least nonPartitionDistance from the bound is joined to the new segment:
            // its first point goes to (x1, y1) without `haihuku`, its second to (x2, y2) with it.
            if (comp(double_checkLen, nonPartitionDistance) >= 0) {
              if (!haihuku) {
                coordinate.original.setX1(x1);
                coordinate.original.setY1(y1);
                break;
              }
              coordinate.original.setX2(x2);
              coordinate.original.setY2(y2);
            }
          }
          break;
        }
      }
    }
    // Returns 2 only after the creation branch above; every rejection leaves 0.
    return flag;
  }

  /**
   * Returns the new figure; the nearest existing figure when it can't be moved clear; null when
   * `coordinate` is within interval of `to` or the segment crosses `ac_sen`.
   */
  ToolFigure2D makeReinforcementOfExtension(ToolPolylineCollection shigen, ToolPolylineCollection bunkatsu, ToolPolylineCollection portion, ToolPolyline2DCollection ac_sen, Coordinate refCoordinate, Coordinate coordinate, double from, double to, double hibari_min, double hibari_max, double len, double distance, double nonSplitDistance, double partitionIfTestError, double interval, boolean shutyo, boolean haihuku, boolean test, boolean joint) throws AlgebraException {
    ToolFigure2D result = null;
    double position = to;
    double start = from;
    // Probe half-width: interval minus the inherited tolerance.
    double searchWidth = interval - tolerance;
    double x1 = 0.0D;
    double y1 = 0.0D;
    double x2 = 0.0D;
    double y2 = 0.0D;
    int codeRender = 0;
    int codeCrossed = 0;
    int codeOrientation = 0;
    // Without `joint`, one end is fixed at (from, to): the second end under `haihuku`, the first
    // otherwise. The free end comes from createShortestLine, searched from one unit past `from` in
    // the `haihuku` direction.
    if (!joint) {
      double[] shortest = new double[2];
      double shortestX = 0.0D;
      double shortestY = 0.0D;
      int codeShortest = 0;
      boolean boolean_found = false;
      if (haihuku) {
        x2 = from;
        y2 = to;
      } else {
        x1 = from;
        y1 = to;
      }
      boolean boolean_shortest = createShortestLine(shortest, ac_sen, from + (haihuku ? -1 : 1), to, haihuku);
      if (boolean_shortest) {
        shortestX = shortest[0];
        shortestY = shortest[1];
      }
      if (boolean_shortest || boolean_found) {
        if ((boolean_shortest == boolean_found && ((haihuku && shortestX > shortest[0]) || (!haihuku && shortestX < shortest[0]))) || !boolean_found) {
          shortest[0] = shortestX;
          shortest[1] = shortestY;
        }
        // Whichever end equals `from` on x is the fixed one, so the shortest point fills the
        // other.
        if (comp(from, x1) == 0) {
          x2 = shortest[0];
          y2 = shortest[1];
        } else if (comp(from, x2) == 0) {
          x1 = shortest[0];
          y1 = shortest[1];
        }
      }
    } else {
      // With `joint`, the segment is horizontal at y = to from from - len to from, for either
      // `haihuku` value.
      if (haihuku) {
        x1 = from - len;
        x2 = from;
      } else {
        x1 = from - len;
        x2 = from;
      }
      y2 = to;
      y1 = to;
    }
    int codeCreate = 1;
    int codeValid = 1;
    // Cancelled when the reference line is closer than interval to `to`; interval = 50, value 130
    // and to = 100 cancel it, and null is returned.
    if (codeValid == 1 && coordinate != null && comp(Math.abs(coordinate.value - position), interval) < 0) {
      codeCreate = 0;
      codeValid = 0;
    }
    if (codeValid == 1 && checkCrossed(ac_sen, x1, y1, x2, y2, false))
      return null;
    // Unlike makeReinforcement, only `portion` is probed, and only at one end.
    if (codeValid == 1) {
      BinarySort binarysort = new BinarySort(new Comp());
      Vector vector = new Vector(10, 10);
      double double_tsl;
      double double_tsr;
      double double_tsd;
      double double_tsu;
      if (test) {
        double_tsl = double_tsr = haihuku ? x1 : x2;
        double_tsd = y1 - searchWidth;
        double_tsu = y1 + searchWidth;
      } else {
        double_tsd = double_tsu = haihuku ? y1 : y2;
        double_tsl = x1 - searchWidth;
        double_tsr = x1 + searchWidth;
      }
      createSort(binarysort, portion, double_tsl, double_tsd, double_tsr, double_tsu, test, !haihuku, true);
      binarysort.getAllNode(vector);
      if (vector.size() > 0) {
        double double_checkLen = Double.MAX_VALUE;
        Coordinate nearest = null;
        for (int i = 0; i < vector.size(); i++) {
          Coordinate candidate = (Coordinate) vector.get(i);
          double d = Math.abs(candidate.value - (test ? y1 : x1));
          if (comp(candidate.value, hibari_min) >= 0 && comp(candidate.value, hibari_max) <= 0 && d < double_checkLen) {
            double_checkLen = d;
            nearest = candidate;
          }
        }
        if (nearest != null) {
          // The fixed end's y is the level compared with the nearest line.
          double reference = !haihuku ? y1 : y2;
          // keep the new line at least the interval away from the nearest one
          if (comp(Math.abs(nearest.value - reference), interval) < 0) {
            if (nearest.value < reference && comp(nearest.value + interval, hibari_max) <= 0) {
              double shift = Math.abs(reference - (nearest.value + interval));
              y1 += shift;
              y2 += shift;
            } else if (nearest.value > reference && comp(nearest.value - interval, hibari_min) >= 0) {
              double shift = Math.abs(reference - (nearest.value - interval));
              y1 -= shift;
              y2 -= shift;
            } else {
              result = nearest.original;
              codeCreate = 0;
            }
          }
          // When the reference line meets the nearest line, its facing end (first point without
          // `haihuku`, second with it) moves to the first crossing. A line that collapses to zero
          // length has its parent removed from `bunkatsu`.
          double[] intersections = new double[4];
          if (refCoordinate != null && nearest != null &&
              ToolGeomFigure2D.getIntersectPoints(intersections, refCoordinate.original, nearest.original) > 0) {
            if (!haihuku) {
              refCoordinate.original.setX1(intersections[0]);
              refCoordinate.original.setY1(intersections[1]);
            } else {
              refCoordinate.original.setX2(intersections[0]);
              refCoordinate.original.setY2(intersections[1]);
            }
            if (comp(ToolGeomFigure2D.getLength(refCoordinate.original), 0.0D) == 0)
              bunkatsu.remove(refCoordinate.original.getParent());
          }
        }
      }
    }
    if (codeCreate == 1) {
      ToolFigure2D figure = ((ToolPolyline) shigen.add()).add(1);
      result = figure;
      figure.setX1(x1);
      figure.setY1(y1);
      figure.setX2(x2);
      figure.setY2(y2);
      int codeType = 0;
      // Same codeType rule as in makeReinforcement, without the distance and crossing tests: only
      // a sloped reference line is reshaped, by x for the reversed combination and by y otherwise.
      if (test && refCoordinate != null) {
        int orientation = comp(refCoordinate.original.getY2() - refCoordinate.original.getY1(), 0.0D);
        if (orientation != 0) {
          if ((shutyo && ((haihuku && orientation < 0) || (!haihuku && orientation > 0))) || (!shutyo && ((haihuku && orientation > 0) || (!haihuku && orientation < 0)))) {
            position = haihuku ? x1 : x2;
            codeType = 1;
          } else {
            codeType = 2;
          }
        }
      }
      switch (codeType) {
        case 1: {
          double t = (position - refCoordinate.original.getX1()) / (refCoordinate.original.getX2() - refCoordinate.original.getX1());
          double pointDetermination = ToolGeom2D.getValueFromParameter(refCoordinate.original
              .getY1(), refCoordinate.original.getY2(), t);
          // `start` holds `from`, so the allowed range is that single value; any other x takes the
          // fallback, the point where the reference line reaches y = start.
          if (comp(position, Math.min(from, start)) < 0 || comp(position, Math.max(from, start)) > 0) {
            double t2 = (start - refCoordinate.original.getY1()) / (refCoordinate.original.getY2() - refCoordinate.original.getY1());
            pointDetermination = start;
            position = ToolGeom2D.getValueFromParameter(refCoordinate.original
                .getX1(), refCoordinate.original.getX2(), t2);
          }
          if (!test) {
            double double_tmp = position;
            position = pointDetermination;
            pointDetermination = double_tmp;
          }
          if (haihuku) {
            refCoordinate.original.setX2(position);
            refCoordinate.original.setY2(pointDetermination);
            break;
          }
          refCoordinate.original.setX1(position);
          refCoordinate.original.setY1(pointDetermination);
          break;
        }
        case 2: {
          double t = (position - refCoordinate.original.getY1()) / (refCoordinate.original.getY2() - refCoordinate.original.getY1());
          double pointDetermination = ToolGeom2D.getValueFromParameter(refCoordinate.original
              .getX1(), refCoordinate.original.getX2(), t);
          // Same single-value range check, here on x; the fallback reads the reference line's y at
          // x = start.
          if (comp(pointDetermination, Math.min(from, start)) < 0 || comp(pointDetermination, Math.max(from, start)) > 0) {
            double t2 = (start - refCoordinate.original.getX1()) / (refCoordinate.original.getX2() - refCoordinate.original.getX1());
            pointDetermination = start;
            position = ToolGeom2D.getValueFromParameter(refCoordinate.original
                .getY1(), refCoordinate.original.getY2(), t2);
          }
          if (!test) {
            double double_tmp = position;
            position = pointDetermination;
            pointDetermination = double_tmp;
          }
          if (haihuku) {
            refCoordinate.original.setX2(pointDetermination);
            refCoordinate.original.setY2(position);
            break;
          }
          refCoordinate.original.setX1(pointDetermination);
          refCoordinate.original.setY1(position);
          break;
        }
        default:
          break;
      }
    }
    // Null if nothing was created or reused; the reference line may still have been trimmed above.
    return result;
  }
}
