/*
 * Static helpers that analyse chains of 2D line and arc pieces linked by ToolGeomFigure2D.getNext:
 * enclosed area, turning direction, point classification, vertex average, nearest distance and
 * bounding box. Each walk starts at firstElement and follows getNext until it returns null.
 * Results come back as the int codes declared below, or through arrays the caller supplies. Point
 * classification adds up the signed angle that each piece sweeps as seen from the point: a total
 * near ±2π means inside, and a total near zero means outside.
 */
package jp.cynevex.math.geom.datapassing.plane;

import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.ToolJudge2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;

/**
 * Geometry tool for Plane 2D class.
 */
public class ToolPlane2D extends ToolGeom2D {

    /**
     * Result code: error.
     */
    public static final int ERROR = - 1;

    /**
     * Result code: undetermined.
     */
    public static final int FAIL = 0;

    /**
     * Result code: clockwise.
     */
    public static final int CW = 1;

    /**
     * Result code: counterclockwise.
     */
    public static final int CCW = 2;

    /**
     * Result code: point inside.
     */
    public static final int INSIDE = 3;

    /**
     * Result code: point outside.
     */
    public static final int OUTSIDE = 4;

    /**
     * Result code: point on the figure.
     */
    public static final int ONFIGURE = 5;


    /**
     * get area of close Polyline2D
     */
    public static double findArea(ToolPolyline2D polyline, boolean cw) {
        // A chain whose last end point differs from its first start point is not closed and gives
        // 0. The comparison is exact, with no tolerance.
        ToolFigure2D figureStart = (ToolFigure2D)polyline.firstElement();
        ToolFigure2D figureEnd = (ToolFigure2D)polyline.lastElement();
        if (figureStart.getX1() != figureEnd.getX2() || figureStart.getY1() != figureEnd.getY2()) {
            return 0;
        }

        double dArcArea = 0.0;
        double dLineArea = 0.0;

        for (ToolFigure2D figure = figureStart; figure != null; figure = ToolGeomFigure2D.getNext(figure)) {
            // This is the shoelace term for the piece's chord. For a unit square the four terms
            // sum to 2, which gives an area of 1 after the halving below.
            dLineArea += figure.getX1() * figure.getY2() - figure.getX2() * figure.getY1();

            if ((figure.getType() == 2) || (figure.getType() == 3)) {
                ToolFigure2DArc arc = (ToolFigure2DArc)figure;
                double dSegmentArea = ToolGeomFigure2D.findAreaOfSegment(arc);

                // The segment between an arc and its chord is added when the arc turns the same
                // way as the requested direction cw, and subtracted otherwise. This makes the
                // segment bulge out of the chord polygon or cut into it.
                if (arc.isCw()) {
                    dArcArea += (cw ? dSegmentArea : -dSegmentArea);
                } else {
                    dArcArea += (cw ? -dSegmentArea : dSegmentArea);
                }
            }
        }

        // Taking the absolute value makes the chord area independent of traversal order. Only the
        // arc segments carry a sign.
        dLineArea = Math.abs(dLineArea / 2);
        dLineArea += dArcArea;
        return dLineArea;
    }


    /**
     * polyline2Dの方向を求める
     * @param polyline
     * @return CW rotation Polyline2D, CCW rotation Polyline2D, FAIL undetermined, ERROR reversing joint.
     */
    public static int getDirection(ToolPolyline2D polyline) {
        double dRelatedAngle = 0.0;
        boolean bRoop = true;

        // Starting with the last piece as the previous one makes the joint from the last piece
        // back to the first count as well.
        ToolFigure2D figure1 = (ToolFigure2D)polyline.lastElement();
        ToolFigure2D figure2 = (ToolFigure2D)polyline.firstElement();

        while (figure2 != null) {
            // Arcs add their own swept angle and then also add the turn at their joint below.
            if ((figure2.getType() == 2) || (figure2.getType() == 3)) {
                double dAngle = ToolGeomFigure2D.getAngleOfArc((ToolFigure2DArc)figure2);
                dRelatedAngle += dAngle;
            } else if (equalPoints(figure2.getX1(), figure2.getY1(), figure2.getX2(), figure2.getY2())) {
                // A line piece of zero length is skipped without becoming figure1, so the next
                // joint is measured from the last real piece.
                figure2 = ToolGeomFigure2D.getNext(figure2);
                continue;
            }

            double dAngle = ToolGeomFigure2D.getAngleTwoTangentsOfFiguresAtJoint(figure1, figure2);
            // A turn of ±π means the chain doubles back on itself at the joint, so the turning
            // sense cannot be told there.
            if (compare(Math.abs(dAngle), Math.PI, 1.0e-8) == 0) {
                //one point can not get CW, CCW.
                return ERROR;
            }

            dRelatedAngle += dAngle;
            figure1 = figure2;
            figure2 = ToolGeomFigure2D.getNext(figure2);
        }

        // reduce to about one turn (2π plus a small margin)
        while (6.303185307179586 < Math.abs(dRelatedAngle)) {
            dRelatedAngle += (dRelatedAngle > 0.0) ? - 2.0 * Math.PI : 2.0 * Math.PI;
        }

        int ubDirection = FAIL;
        // A counterclockwise square has four joint turns of +π/2, which sum to 2π and give CCW
        // within the 1e-2 tolerance.
        if (compare(dRelatedAngle, 2.0 * Math.PI, 1.0e-2) == 0) {
            ubDirection = CCW;
        } else if (compare(dRelatedAngle, - 2.0 * Math.PI, 1.0e-2) == 0) {
            ubDirection = CW;   //CW rotation
        } else {
            ubDirection = FAIL; //undetermined
        }

        return ubDirection;
    }


    /**
     * 点の内外判定
     * @param collection Polyline2D collection
     * @param x 点のｘ座標
     * @param y 点のｙ座標
     * @return ON THE FIGURE 5  INSIDE 3  OUTSIDE 4  ELSE 0
     */
    public static int determinatePoint(ToolPolyline2DCollection collection, double x,
            double y) {
        // An empty collection gives OUTSIDE. Otherwise the loop stops at the first INSIDE or
        // ONFIGURE, and any other result is overwritten by the next polyline, so the last
        // polyline's result is returned.
        int res = OUTSIDE;
        for (int i = 0; i < collection.size(); i++) {
            ToolPolyline2D polyline = collection.get(i);
            res = determinatePoint(polyline, x, y);
            if ((res == INSIDE) || (res == ONFIGURE)) {
                break;
            }
        }
        return res;
    }


    /**
     * 点の内外判定
     * @param polyline Polyline2D
     * @param x 点のｘ座標
     * @param y 点のｙ座標
     * @return INSIDE 3  OUTSIDE 4  ON THE FIGURE 5  ELSE 0
     */
    public static int determinatePoint(ToolPolyline2D polyline, double x, double y) {
        ToolFigure2D figure = (ToolFigure2D)polyline.firstElement();
        double angleTotal = 0.0;
        double angle2 = 0.0;

        if (ToolJudge2D.equalPoints(x, y, figure.getX1(), figure.getY1())) {
            return ONFIGURE;
        }

        // angle1 is the direction from the point to the current piece's start. angle2 is the
        // direction to its end.
        double angle1 = Math.atan2(figure.getY1() - y, figure.getX1() - x);

        while (figure != null) {
            angle2 = Math.atan2(figure.getY2() - y, figure.getX2() - x);

            if (ToolJudge2D.equalPoints(x, y, figure.getX2(), figure.getY2())) {
                return ONFIGURE;
            }

            double angle = 0;

            if (figure.getType() == 1) {
                // The difference is wrapped into [-π, π], which is the signed angle that a
                // straight piece subtends from the point.
                angle = angle2 - angle1;
                if (angle < - Math.PI) {
                    angle += 2.0 * Math.PI;
                } else if (angle > Math.PI) {
                    angle -= 2.0 * Math.PI;
                }

                // A subtended angle of ±π means the point lies between the piece's ends on the
                // line itself.
                if (Math.abs(Math.abs(angle) - Math.PI) <= 1.0e-08) {
                    return ONFIGURE;
                }
            } else if ((figure.getType() == 2) || (figure.getType() == 3)) {
                ToolFigure2DArc arc = (ToolFigure2DArc)figure;
                double distance = ToolPlane2D.getDistance(arc.getCX(), arc.getCY(), x, y);

                // Inside an arc's circle the arc can subtend more than π, so plain wrapping would
                // pick the wrong side. The arc's direction decides instead: clockwise arcs give a
                // negative angle and counterclockwise arcs a positive one. For example, a
                // counterclockwise arc with angle1 = 0.9π and angle2 = -0.9π gives 2π - 0.9π -
                // 0.9π = 0.2π.
                if (distance < arc.getRadius()) {
                    if (arc.isCw() && (angle1 < angle2)) {
                        angle = ((angle2 - angle1) - 2 * Math.PI);
                    } else if (arc.isCw() == false && (angle1 > angle2)) {
                        angle = 2 * Math.PI - angle1 + angle2;
                    } else {
                        angle = angle2 - angle1;
                    }
                } else {
                    angle = angle2 - angle1;
                    if (angle < - Math.PI) {
                        angle += 2.0 * Math.PI;
                    } else if (angle > Math.PI) {
                        angle -= 2.0 * Math.PI;
                    }
                }
            } else {
                // Any type code other than 1, 2 or 3 cannot be measured, so the whole test gives
                // FAIL.
                return FAIL;
            }

            angleTotal += angle;
            figure = ToolGeomFigure2D.getNext(figure);
            angle1 = angle2;
        }

        // The 1.8π threshold accepts totals that fall somewhat short of a full turn. Totals
        // between 1e-2 and 1.8π in magnitude give FAIL.
        if (Math.abs(angleTotal) > 1.8 * Math.PI) {
            return INSIDE;
        } else if (Math.abs(angleTotal) <= 1.0e-2) {
            return OUTSIDE;
        }

        return FAIL;
    }



    /**
     * Polylineの内外判定
     * @param points x1, y1, x2, y2,.. xn,yn
     * @param x 点のｘ座標
     * @param y 点のｙ座標
     * @return INSIDE 3  OUTSIDE 4  ON THE FIGURE 5  ELSE 0
     */
    public static int determinatePoint(double[] points, double x, double y, double tolerance) {
        double angleTotal = 0.0;
        double angle2 = 0.0;
        double[] pointTmp = new double[2];

        if (ToolJudge2D.equalPoints(x, y, points[0], points[1])) {
            return ONFIGURE;
        }

        // The previous vertex starts as the last pair, so the closing edge from the last point to
        // the first is tested first. The array is treated as implicitly closed.
        double preX = points[points.length-2];
        double preY = points[points.length-1];
        double angle1 = Math.atan2(preY - y, preX - x);

        // Points come in x, y pairs, and a trailing odd value is ignored.
        for (int i = 0; i + 1 < points.length; i += 2) {
            angle2 = Math.atan2(points[i + 1] - y, points[i] - x);

            // The foot of the perpendicular from the point to the edge, taken together with the
            // helper's check that the foot lies on that edge, lets a point within tolerance of the
            // edge count as on the figure.
            getPerpendicularPoint(pointTmp, x, y, preX, preY, points[i], points[i + 1]);
            double distance = ToolPlane2D.getDistance(x, y, pointTmp[0], pointTmp[1]);
            if (distance <= tolerance) {
            	if (checkPointOnLinearWithoutDistance(pointTmp[0], pointTmp[1], preX, preY, points[i], points[i + 1])) {
            		return ONFIGURE;
            	}
            }

            if (ToolJudge2D.equalPoints(x, y, points[i], points[i + 1])) {
                return ONFIGURE;
            }

            double angle = angle2 - angle1;
            if (angle < - Math.PI) {
                angle += 2.0 * Math.PI;
            } else if (angle > Math.PI) {
                angle -= 2.0 * Math.PI;
            }

            // A subtended angle of ±π means the point lies on the edge between its two ends.
            if (Math.abs(Math.abs(angle) - Math.PI) <= 1.0e-08) {
                return ONFIGURE;
            }

            angleTotal += angle;
            
            preX = points[i];
            preY = points[i+1];
            angle1 = angle2;
        }

        // These are the same thresholds as in the polyline version: above 1.8π is INSIDE and at
        // most 1e-2 is OUTSIDE.
        if (Math.abs(angleTotal) > 1.8 * Math.PI) {
            return INSIDE;
        } else if (Math.abs(angleTotal) <= 1.0e-2) {
            return OUTSIDE;
        }

        return FAIL;
    }


    /**
     * get Gravity Point of Polyline2D
     * @param gpoint [out] Gravity Point
     * @param polyline [in] Polyline2D
     */
    public static void getGravityPoint(double[] gpoint, ToolPolyline2D polyline) {
        double xG = 0.0;
        double yG = 0.0;
        for (ToolFigure2D figure = (ToolFigure2D)polyline.
             firstElement(); figure != null;
             figure = (ToolFigure2D)ToolGeomFigure2D.getNext(figure)) {
            // Only end points are added, so in a closed chain each vertex is counted once. The
            // result is the plain mean of the vertices, not the area centroid, so a cluster of
            // extra vertices pulls it toward them.
            xG += figure.getX2();
            yG += figure.getY2();
        }

        // The sums are divided by the polyline's element count, not by a count kept during the
        // walk.
        gpoint[0] = xG / polyline.size();
        gpoint[1] = yG / polyline.size();

    }

    /**
     * get minimum distance in all figures.
     * @param polyline polyline2D
     * @param x [in] Reference Point x value
     * @param y [in] Reference Point y value
     * @return minimim distance
     */
    public static double getMinimumDistance(ToolPolyline2D polyline, double x,
                                            double y) {
        ToolFigure2D figure = (ToolFigure2D)polyline.firstElement();
        double[] point = new double[2];
        double min = Double.MAX_VALUE;

        // Each piece's own nearest distance is computed by ToolGeomFigure2D, and the smallest is
        // kept. Double.MAX_VALUE comes back only if no piece gives a smaller value.
        for (figure = (ToolFigure2D)polyline.firstElement(); figure != null; ) {
            double distance = ToolGeomFigure2D.getMinimumDistance(x, y, figure);
            if (distance < min) {
                min = distance;
            }

            figure = (ToolFigure2D)ToolGeomFigure2D.getNext(figure);
        }

        return min;
    }


    /**
     * get minimum distance in all figures.
     * @param figureOut [out] nearest Figure2D in Polyline2D
     * @param polyline [in] polyline2D
     * @param x [in] Reference Point x value
     * @param y [in] Reference Point y value
     * @return minimim distance
     */
    public static double getMinimumDistance(ToolFigure2D[] figureOut, ToolPolyline2D polyline, double x,
                                            double y) {
        ToolFigure2D figure = (ToolFigure2D)polyline.firstElement();
        double[] point = new double[2];
        double min = Double.MAX_VALUE;

        for (figure = (ToolFigure2D)polyline.firstElement(); figure != null; ) {
            double distance = ToolGeomFigure2D.getMinimumDistance(x, y, figure);
            // The strict comparison keeps the earliest piece on ties. figureOut[0] is left
            // untouched if no distance is below Double.MAX_VALUE.
            if (distance < min) {
                figureOut[0] = figure;
                min = distance;
            }

            figure = (ToolFigure2D)ToolGeomFigure2D.getNext(figure);
        }

        return min;
    }

    /**
     * get fit rectangle of polyline2D.
     * @param rect [out] rectangle
     * @param polyline [in] polyline2D
     * return true if the rect is valid else false
     */
    public static boolean getFitRectangle(double[] rect, ToolPolyline2D polyline) {
        double x1 = 0.0;
        double y1 = 0.0;
        double x2 = 0.0;
        double y2 = 0.0;
        int out = 0;

        ToolFigure2D figure = (ToolFigure2D)polyline.firstElement();
        while (figure != null) {
            // rect serves as scratch space for each piece's box before it receives the union.
            if (ToolGeomFigure2D.getFitRectangle(rect, figure) == true) {
                // The first valid box starts the union, so the zero start values are never merged
                // into it.
                if (out == 0) {
                    x1 = rect[0];
                    y1 = rect[1];
                    x2 = rect[2];
                    y2 = rect[3];
                } else {
                    // The comparisons take the layout to be min x, min y, max x, max y.
                    if (rect[0] < x1) {
                        x1 = rect[0];
                    }
                    if (rect[1] < y1) {
                        y1 = rect[1];
                    }
                    if (x2 < rect[2]) {
                        x2 = rect[2];
                    }
                    if (y2 < rect[3]) {
                        y2 = rect[3];
                    }
                }

                out++;
            }

            figure = (ToolFigure2D)ToolGeomFigure2D.getNext(figure);
        }

        // When no piece yields a valid box, rect is filled with zeros and false is returned.
        rect[0] = x1;
        rect[1] = y1;
        rect[2] = x2;
        rect[3] = y2;
        return (out != 0);
    }

}
