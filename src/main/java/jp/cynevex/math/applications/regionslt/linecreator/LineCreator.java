/*
 * Arranges cover lines along a moving line that spans from a start segment to an end segment of a
 * region. It first gathers the crossings of three polyline collections with that line into one
 * list, and then the number of crossings decides how many cover lines are made and how long each
 * one is. LengthFixed picks whether the line runs along Y at a fixed X or along X at a fixed Y,
 * and that choice sets the start, end and fixed coordinates used everywhere below. Arc end
 * segments and the diagonal state of segments and crossings steer which width rule applies.
 * Comparison, crossing collection, cutting and line creation are inherited helpers.
 * createIntermediate is a hook whose true result cancels the single line that would otherwise be
 * made between crossings.
 */
package jp.cynevex.math.applications.regionslt.linecreator;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.CRBasicFunc;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.searches.binarysort.BinarySort;

/**
 * The custom implementation of CRLineCreator.
 */
public class LineCreator extends CRLineCreator
{
	/**
	 * Hook for creating intermediate cover lines between two intersections.
	 * This method is called when the number of the intersections between the moving line and the region is two or more.
	 * This implementation creates no lines.
	 *
	 * @return A Boolean value indicating whether one or more cover lines are created.
	 * @throws jp.cynevex.math.algebra.AlgebraException
	 */
	boolean createIntermediate(ToolPolylineCollection a, ToolPolylineCollection b, ToolPolyline2DCollection output, ToolFigure2D Segment_S, ToolFigure2D Segment_E, double minWidth, double maxWidth, double LineWidth, double NoGap, double offsetStart, double offsetEnd, double startX, double startY, double endX, double endY, double Cutoff, boolean LengthFixed, boolean permitOverlap, boolean RegionIsClosed) throws AlgebraException
	{
		// Every caller treats false as "nothing made here" and falls back to its own single cover
		// line, so this default leaves the main method's behaviour unchanged.
		return(false);
	}

	/**
	 * Executes arranging cover lines.
	 *
	 * @param output The collection of output cover lines
	 * @return false if the span between the two segments is shorter than two minimum widths plus the line width, true otherwise.
	 * @throws jp.cynevex.math.algebra.AlgebraException
	 */
	@Override
	public boolean execute(ToolPolylineCollection a, ToolPolylineCollection b, ToolPolylineCollection c, ToolPolyline2DCollection output, Vector coord_Head, ToolFigure2D Segment_S, ToolFigure2D Segment_E, double minWidth, double maxWidth, double LineWidth, double NoGap, double offsetStart, double offsetEnd, double startX, double startY, double endX, double endY, double Cutoff, boolean LengthFixed, boolean permitOverlap, boolean RegionIsClosed) throws AlgebraException
	{
		// Receives every crossing from the binary sort below, and its size then selects the switch
		// case.
		Vector intersections = new Vector(10, 10);

		boolean startIsArc = ToolFigureType.isArc(Segment_S.getType());
		boolean endIsArc = ToolFigureType.isArc(Segment_E.getType());

		// With arcs at both ends the method returns true at once, so no line is made and the span
		// check at the end is never reached.
		if (startIsArc && endIsArc)
		{
			return(true);
		}

		// A segment counts as diagonal only when both its X ends and its Y ends differ, so an
		// axis-parallel or zero-length segment is not diagonal; for example (0,0)-(3,4) is
		// diagonal and (0,0)-(0,4) is not.
		boolean startDiagonal = (ToolGeom2D.compare(Segment_S.getX1(), Segment_S.getX2()) != 0) && (ToolGeom2D.compare(Segment_S.getY1(), Segment_S.getY2()) != 0);
		boolean endDiagonal = (ToolGeom2D.compare(Segment_E.getX1(), Segment_E.getX2()) != 0) && (ToolGeom2D.compare(Segment_E.getY1(), Segment_E.getY2()) != 0);

		// positions along the moving line and the fixed coordinate of the line
		double startPos;
		double endPos;
		double fixedPos;
		boolean startBelow;
		boolean startAbove;
		boolean endBelow;
		boolean endAbove;

		// With LengthFixed the line moves along Y at x = startX, otherwise along X at y = startY.
		// startPos, endPos and fixedPos carry that choice into every case below.
		if (LengthFixed)
		{
			startPos = startY;
			endPos = endY;
			fixedPos = startX;

			// Below is true when the segment's smaller X is under the fixed X, and above is true
			// when its larger X is over it, so both hold only when the segment strictly straddles
			// the fixed coordinate.
			startBelow = ToolGeom2D.compare(Math.min(Segment_S.getX1(), Segment_S.getX2()), fixedPos) < 0;
			startAbove = ToolGeom2D.compare(fixedPos, Math.max(Segment_S.getX1(), Segment_S.getX2())) < 0;
			endBelow = ToolGeom2D.compare(Math.min(Segment_E.getX1(), Segment_E.getX2()), fixedPos) < 0;
			endAbove = ToolGeom2D.compare(fixedPos, Math.max(Segment_E.getX1(), Segment_E.getX2())) < 0;

			int startDirection = (comp((Segment_S.getX2() - Segment_S.getX1()), 0.0) > 0) ? comp((Segment_S.getY2() - Segment_S.getY1()), 0.0) : -comp((Segment_S.getY2() - Segment_S.getY1()), 0.0);

			if (startBelow && !startAbove)
			{
				if ((Segment_S.getX2() - Segment_S.getX1()) > 0.0)
				{
					// Without a next element, the first element of the parent is taken, so the
					// last segment wraps round to the first.
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_S.getNext() != null) ? Segment_S.getNext() : Segment_S.getParent().firstElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
				else
				{
					// Without a previous element, the last element of the parent is taken, so the
					// first segment wraps round to the last.
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_S.getPrev() != null) ? Segment_S.getPrev() : Segment_S.getParent().lastElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
			}
			else if (!startBelow && startAbove)
			{
				if ((Segment_S.getX2() - Segment_S.getX1()) > 0.0)
				{
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_S.getPrev() != null) ? Segment_S.getPrev() : Segment_S.getParent().lastElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
				else
				{
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_S.getNext() != null) ? Segment_S.getNext() : Segment_S.getParent().firstElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
			}

			int endDirection = (comp((Segment_E.getX2() - Segment_E.getX1()), 0.0) > 0) ? comp((Segment_E.getY2() - Segment_E.getY1()), 0.0) : -comp((Segment_E.getY2() - Segment_E.getY1()), 0.0);

			if (endBelow && !endAbove)
			{
				if ((Segment_E.getX2() - Segment_E.getX1()) > 0.0)
				{
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_E.getNext() != null) ? Segment_E.getNext() : Segment_E.getParent().firstElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
				else
				{
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_E.getPrev() != null) ? Segment_E.getPrev() : Segment_E.getParent().lastElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
			}
			else if (!endBelow && endAbove)
			{
				if ((Segment_E.getX2() - Segment_E.getX1()) > 0.0)
				{
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_E.getPrev() != null) ? Segment_E.getPrev() : Segment_E.getParent().lastElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
				else
				{
					ToolFigure2D neighbour = (ToolFigure2D)((Segment_E.getNext() != null) ? Segment_E.getNext() : Segment_E.getParent().firstElement());
					comp((neighbour.getY2() - neighbour.getY1()), 0.0);
				}
			}
		}
		else
		{
			// Same straddle tests, but on the Y extents, because here the line moves along X at y
			// = startY.
			startPos = startX;
			endPos = endX;
			fixedPos = startY;

			startBelow = ToolGeom2D.compare(Math.min(Segment_S.getY1(), Segment_S.getY2()), fixedPos) < 0;
			startAbove = ToolGeom2D.compare(fixedPos, Math.max(Segment_S.getY1(), Segment_S.getY2())) < 0;
			endBelow = ToolGeom2D.compare(Math.min(Segment_E.getY1(), Segment_E.getY2()), fixedPos) < 0;
			endAbove = ToolGeom2D.compare(fixedPos, Math.max(Segment_E.getY1(), Segment_E.getY2())) < 0;

			int startDirection = (comp((Segment_S.getY2() - Segment_S.getY1()), 0.0) > 0) ? comp((Segment_S.getX2() - Segment_S.getX1()), 0.0) : -comp((Segment_S.getX2() - Segment_S.getX1()), 0.0);
			int endDirection = (comp((Segment_E.getY2() - Segment_E.getY1()), 0.0) > 0) ? comp((Segment_E.getX2() - Segment_E.getX1()), 0.0) : -comp((Segment_E.getX2() - Segment_E.getX1()), 0.0);
		}

		BinarySort sort;

		// All three collections feed this one sort, so the crossings from every polyline end up in
		// a single list ordered by the CRBasicFunc.Comp comparator.
		sort = new BinarySort(new CRBasicFunc.Comp());

		createSort(sort, c, startX, startY, endX, endY, LengthFixed, permitOverlap, true);

		createSort(sort, a, startX, startY, endX, endY, LengthFixed, permitOverlap, true);

		createSort(sort, b, startX, startY, endX, endY, LengthFixed, permitOverlap, true);

		sort.getAllNode(intersections);

		// changeSort works on the list before its size is read, so the case chosen reflects the
		// list as it stands after that call.
		changeSort(intersections);
		// With no crossing both end segments are filled. With one, lines go on either side of it.
		// With two, the outer gaps and the middle gap are handled. With three or more, only the
		// gaps next to the first and last crossings are handled.
		switch (intersections.size()) {
			case 0:
			{
				double width;
				// Each end gets maxWidth when two of them plus LineWidth fit the span, otherwise
				// half of what LineWidth leaves. Example: span 10, LineWidth 2, maxWidth 5 gives
				// 12 > 10, so width = (10 - 2) / 2 = 4.
				if (comp(((maxWidth * 2.0) + LineWidth), (endPos - startPos)) <= 0)
				{
					width = maxWidth;
				}
				else
				{
					width = ((endPos - startPos) - LineWidth) / 2.0;
				}

				if (!startIsArc)
				{
					// In every createCoverLine call in this method, the flag just before
					// RegionIsClosed is true when the call works from the start side and false
					// when it works from the end side.
					createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, width, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
				}

				if (!endIsArc)
				{
					createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, 0.0D, width, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
				}

				if (intersections.size() > 0)
				{
					CRBasicFunc.Coordinate first = (CRBasicFunc.Coordinate)intersections.get(0);
					CRBasicFunc.Coordinate last = (CRBasicFunc.Coordinate)intersections.get(intersections.size() - 1);
					double startGap = first.value - (startPos + width);
					double endGap = (endPos - width) - last.value;

					if ( (!startIsArc) && (comp(startGap, NoGap) > 0) )
					{
						createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, width + (startGap / 2.0), minWidth, maxWidth, LineWidth, Cutoff, NoGap, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);
					}

					if ( (!endIsArc) && (comp(endGap, NoGap) > 0) )
					{
						createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, 0.0D, width + (endGap / 2.0), minWidth, maxWidth, LineWidth, Cutoff, NoGap, LengthFixed, permitOverlap, false, false, RegionIsClosed, false);
					}
				}
				else
				{
					// Span left over between the two end lines. Example: span 10, LineWidth 2,
					// maxWidth 3 gives width 3 and gap 4, so when 4 exceeds NoGap one more call is
					// made from the start segment with 3 + 4 / 2 = 5.
					double gap = (endPos - startPos) - (width * 2.0);

					if (comp(gap, NoGap) > 0)
					{
						createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, width + (gap / 2.0), minWidth, maxWidth, LineWidth, Cutoff, NoGap, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);
					}
				}
			}
			break;
			case 1:

				if (intersections.size() > 0)
				{
					CRBasicFunc.Coordinate coordinate = (CRBasicFunc.Coordinate)intersections.get(0);

					// The single crossing splits the span in two; with start 0, end 10 and the
					// crossing at 6, startGap is 6 and endGap is 4.
					double startGap = (coordinate.value - startPos);
					double endGap = (endPos - coordinate.value);

					boolean crossDiagonal = (ToolGeom2D.compare(coordinate.original.getX1(), coordinate.original.getX2()) != 0) && (ToolGeom2D.compare(coordinate.original.getY1(), coordinate.original.getY2()) != 0);

					// Since && binds tighter than ||, lines are placed only when (the span holds
					// two minimum widths plus LineWidth and the crossing has no next node), or
					// neither end segment is diagonal, or the crossing has both lessSide and
					// moreSide set.
					if ( (comp(((minWidth * 2.0) + LineWidth), (endPos - startPos)) <= 0) && (coordinate.next == null) ||
						(!startDiagonal && !endDiagonal) ||
						(coordinate.lessSide && coordinate.moreSide) )
					{
						// Both ends diagonal, the crossing not diagonal, neither end an arc, and
						// the whole span strictly between 2 * minWidth + LineWidth and 2 *
						// maxWidth + LineWidth: each end then gets one line of the same width.
						if ( (!crossDiagonal) &&
							startDiagonal &&
							endDiagonal &&
							(!startIsArc) &&
							(!endIsArc) &&
							(comp((startGap + endGap), ((maxWidth * 2.0) + LineWidth)) < 0) &&
							(comp((startGap + endGap), ((minWidth * 2.0) + LineWidth)) > 0) )
						{
							double width;
							// Example: span 10 and LineWidth 2 with 2 * maxWidth + LineWidth above
							// 10 give width (10 - 2) / 2 = 4 for both calls.
							if ( comp((endPos - startPos), ((maxWidth * 2.0) + LineWidth)) >= 0) width = maxWidth;
							else width = ((endPos - startPos) - LineWidth) / 2.0;

							createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, width, width, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);

							createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, width, width, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, false, RegionIsClosed, false);
						}
						else if ( (!startIsArc) &&
								((startDiagonal && (comp((maxWidth + LineWidth), startGap) <= 0)) ||
								(!startDiagonal && (comp((maxWidth + LineWidth), startGap) <= 0))) &&
								(endIsArc || ((comp(minWidth, endGap) <= 0) && (comp(endGap, maxWidth) <= 0))) )
						{
							// Start line of full maxWidth when maxWidth plus LineWidth fits before
							// the crossing and the end is an arc or endGap lies within [minWidth,
							// maxWidth]. Example: minWidth 2, maxWidth 4, LineWidth 2, startGap 6,
							// endGap 3 qualifies.
							createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, endGap, maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
						}
						else if ( ( ((!startIsArc) && (endIsArc || ((comp(minWidth, endGap) <= 0) && (comp(endGap, maxWidth) <= 0)))) ||
							(startIsArc && ((!endIsArc) || ((comp(minWidth, endGap) <= 0) && (comp(endGap, maxWidth) <= 0)))) ) &&
							(comp((startGap - LineWidth), minWidth) >= 0) &&
							(
							(startDiagonal && (comp((minWidth + LineWidth), startGap) <= 0)) ||
							(!startDiagonal && (comp((minWidth + LineWidth), startGap) <= 0))
							) )
						{
							// Reached when the full-width rule did not apply but startGap -
							// LineWidth still reaches minWidth; the start line is then that long,
							// e.g. startGap 5 with LineWidth 2 gives 3. When the start is an arc,
							// the line comes from the end segment with length (endGap + startGap)
							// - minWidth instead.
							if (!startIsArc)
							{
								createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, endGap, (startGap - LineWidth), minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
							}
							else
							{
								createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, endGap, ((endGap + startGap) - minWidth), minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
							}
						}
						else if ( (!endIsArc) && (startIsArc || ((comp(minWidth, startGap) <= 0) && (comp(startGap, maxWidth) <= 0))) &&
							(
							(endDiagonal && (comp(maxWidth, endGap) <= 0)) ||
							(!endDiagonal && (comp((maxWidth + LineWidth), endGap) <= 0))
							) )
						{
							// End-side counterpart of the full-width rule; here a diagonal end
							// needs only maxWidth after the crossing, while a non-diagonal end
							// needs maxWidth plus LineWidth.
							createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, startGap, maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
						}
						else if ( ( ((!endIsArc) && (startIsArc || ((comp(minWidth, startGap) <= 0) && (comp(startGap, maxWidth) <= 0)))) ||
							(endIsArc && ((!startIsArc) || ((comp(minWidth, startGap) <= 0) && (comp(startGap, maxWidth) <= 0)))) ) &&
							(comp((endGap - LineWidth), minWidth) >= 0) &&
							(
							(endDiagonal && (comp(minWidth, endGap) <= 0)) ||
							(!endDiagonal && (comp((minWidth + LineWidth), endGap) <= 0))
							) )
						{
							// End-side counterpart of the shorter rule, with length endGap -
							// LineWidth, or (startGap + endGap) - minWidth from the start segment
							// when the end is an arc.
							if (!endIsArc)
							{
								createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, startGap, (endGap - LineWidth), minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
							}
							else
							{
								createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, startGap, ((startGap + endGap) - minWidth), minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
							}
						}
						else
						{
							// No sized rule matched, so lines of full or minimum width are tried
							// from each end; created records whether either was made, so the
							// looser tests below run only when neither was.
							boolean created = false;

							// The start side qualifies when its gap exceeds maxWidth plus
							// LineWidth and the diagonal pattern fits. (!startBelow ||
							// !startAbove) means the start segment does not straddle the fixed
							// coordinate.
							if ( (!startIsArc) && (comp(startGap, (maxWidth + LineWidth)) > 0) &&
								((crossDiagonal && startDiagonal && !endDiagonal) || (!crossDiagonal && startDiagonal && (!startBelow || !startAbove))) )
							{
								createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, endGap, ((!startDiagonal) && (comp(startGap, maxWidth) < 0)) ? minWidth : maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);
								created = true;
							}

							// Same test for the end side, using the end segment's diagonal state
							// and straddle flags.
							if ( (!endIsArc) && (comp(endGap, (maxWidth + LineWidth)) > 0) &&
								((crossDiagonal && !startDiagonal && endDiagonal) || (!crossDiagonal && endDiagonal && (!endBelow || !endAbove))) )
							{
								createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, startGap, ((!endDiagonal) && (comp(endGap, maxWidth) < 0)) ? minWidth : maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, false, RegionIsClosed, false);
								created = true;
							}

							if (!created)
							{
								// Looser test: any gap over maxWidth gets a line. It uses minWidth
								// when the gap is under maxWidth + LineWidth and the segment and
								// crossing share their diagonal state; for example, maxWidth 4,
								// LineWidth 2 and startGap 5 with both non-diagonal give minWidth.
								if ( (!startIsArc) && (comp(startGap, maxWidth) > 0) )
								{
									createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, endGap, ((comp(startGap, (maxWidth + LineWidth)) < 0) && (startDiagonal == crossDiagonal)) ? minWidth : maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);
								}

								if ( (!endIsArc) && (comp(endGap, maxWidth) > 0) )
								{
									createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, startGap, ((comp(endGap, (maxWidth + LineWidth)) < 0) && (endDiagonal == crossDiagonal)) ? minWidth : maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, false, RegionIsClosed, false);
								}
							}
						}
					}
				}
			break;
			case 2:
			{
				// The three gaps together make up the span; start 0, crossings at 3 and 7 and end
				// 10 give startGap 3, middleGap 4 and endGap 3.
				CRBasicFunc.Coordinate first = (CRBasicFunc.Coordinate)intersections.get(0);
				double startGap = (first.value - startPos);
				CRBasicFunc.Coordinate second = (CRBasicFunc.Coordinate)intersections.get(1);
				double middleGap = (second.value - first.value);
				double endGap = (endPos - second.value);

				boolean firstDiagonal = (ToolGeom2D.compare(first.original.getX1(), first.original.getX2()) != 0) && (ToolGeom2D.compare(first.original.getY1(), first.original.getY2()) != 0);
				boolean secondDiagonal = (ToolGeom2D.compare(second.original.getX1(), second.original.getX2()) != 0) && (ToolGeom2D.compare(second.original.getY1(), second.original.getY2()) != 0);

				// A start line is considered only when the gap before the first crossing exceeds
				// maxWidth. If the segment and crossing share their diagonal state and the gap is
				// under minWidth + LineWidth, it stays empty.
				if ( (!startIsArc) &&
								(comp(maxWidth, startGap) < 0) )
				{
					if ( (startDiagonal == firstDiagonal) &&
						(comp(startGap, (minWidth + LineWidth)) < 0) )
					{
						// gap too narrow for a cover line
					}
					else
					{
						double length;
						// Length is startGap - LineWidth when the diagonal states match and the
						// gap is at most maxWidth + LineWidth, else maxWidth; for example,
						// maxWidth 4, LineWidth 2 and startGap 5 give 3. The rest of the span past
						// the first crossing, middleGap + endGap, is passed along.
						if ( (startDiagonal == firstDiagonal) && (comp(startGap, (maxWidth + LineWidth)) <= 0) ) length = (startGap - LineWidth);
						else length = maxWidth;

						createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, (middleGap + endGap), length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
					}
				}
				// End-side counterpart using the second crossing's diagonal state, passing
				// startGap + middleGap as the rest of the span.
				if ( (!endIsArc) &&
								(comp(maxWidth, endGap) < 0) )
				{
					if ( (endDiagonal == secondDiagonal) &&
						(comp(endGap, (minWidth + LineWidth)) < 0) )
					{
						// gap too narrow for a cover line
					}
					else
					{
						double length;
						if ( (endDiagonal == secondDiagonal) && (comp(endGap, (maxWidth + LineWidth)) <= 0) ) length = (endGap - LineWidth);
						else length = maxWidth;

						createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, (startGap + middleGap), length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
					}
				}

				// The middle gap gets at most one line, and only when it exceeds NoGap and holds
				// two line widths.
				if ((comp(middleGap, NoGap) > 0) && (comp(middleGap, (LineWidth * 2.0)) >= 0) )
				{
					double startSlope;
					double endSlope;
					double targetPos;
					double length;
					ToolFigure2D target;
					boolean fromStart;

					// Slopes are dy/dx, so a vertical segment divides by zero and gives an
					// infinite or NaN slope, and any such slope makes the parallel test below
					// false.
					startSlope = (Segment_S.getY2() - Segment_S.getY1()) / (Segment_S.getX2() - Segment_S.getX1());

					endSlope = (Segment_E.getY2() - Segment_E.getY1()) / (Segment_E.getX2() - Segment_E.getX1());

					// length 0 means no middle line is made unless one of the range tests below
					// sets it.
					targetPos = 0.0D;
					length = 0.0D;
					target = Segment_S;
					fromStart = true;

					// The line is extended from whichever end gap lies within [minWidth,
					// maxWidth], with the start side tried first. If middleGap is at most NoGap +
					// LineWidth, the length is that end gap plus LineWidth; otherwise it is set
					// only for nearly parallel ends, as the end gap plus half of middleGap.
					// Example: startGap 3, middleGap 6, parallel ends gives 3 + 3 = 6.
					if ( (comp(startGap, minWidth) >= 0) && (comp(startGap, maxWidth) <= 0) )
					{
						if ((comp(middleGap, (NoGap + LineWidth)) <= 0)) length = (startGap + LineWidth);
						else if ( Math.abs((startSlope - endSlope)) <= 0.00001D) length = (startGap + (middleGap / 2.0));

						target = Segment_S;
						targetPos = startPos;

						fromStart = true;
					}
					else if ( (comp(endGap, minWidth) >= 0) && (comp(endGap, maxWidth) <= 0) )
					{
						if ((comp(middleGap, (NoGap + LineWidth)) <= 0)) length = (endGap + LineWidth);
						else if ( Math.abs((startSlope - endSlope)) <= 0.00001D) length = (endGap + (middleGap / 2.0));

						target = Segment_E;
						targetPos = endPos;

						fromStart = false;
					}

					// The hook gets the sub-span between the two crossings: first.value and
					// second.value fill its startY and endY slots while startX and endX pass
					// through, and a true result cancels the middle line.
					if (createIntermediate(c, b, output, Segment_S, Segment_E, minWidth, maxWidth, LineWidth, NoGap, offsetStart, offsetEnd, startX, first.value, endX, second.value, Cutoff, LengthFixed, permitOverlap, RegionIsClosed)) length = 0.0D;
					if (length > 0.0D)
					{
						// The target segment, position and side flag come from the branch chosen
						// above, so the line grows from whichever end had the fitting gap.
						createCoverLine(output, b, c, target, fixedPos, targetPos, offsetStart, offsetEnd, 0.0D, length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, fromStart, RegionIsClosed, false);
					}
				}
			}
			break;
			default :
			{
				// Only the first two and last two crossings matter here; with exactly three
				// crossings, second and secondLast are the same node.
				CRBasicFunc.Coordinate first = (CRBasicFunc.Coordinate)intersections.get(0);
				CRBasicFunc.Coordinate second = (CRBasicFunc.Coordinate)intersections.get(1);
				CRBasicFunc.Coordinate secondLast = (CRBasicFunc.Coordinate)intersections.get(intersections.size() - 2);
				CRBasicFunc.Coordinate last = (CRBasicFunc.Coordinate)intersections.get(intersections.size() - 1);
				// Example: start 0, crossings at 2, 4, 8 and 9, end 10 give startGap 2, firstGap
				// 2, lastGap 1 and endGap 1.
				double startGap = (first.value - startPos);
				double firstGap = (second.value - first.value);
				double lastGap = (last.value - secondLast.value);
				double endGap = (endPos - last.value);

				boolean firstDiagonal = (ToolGeom2D.compare(first.original.getX1(), first.original.getX2()) != 0) && (ToolGeom2D.compare(first.original.getY1(), first.original.getY2()) != 0);
				boolean secondDiagonal = (ToolGeom2D.compare(second.original.getX1(), second.original.getX2()) != 0) && (ToolGeom2D.compare(second.original.getY1(), second.original.getY2()) != 0);
				boolean secondLastDiagonal = (ToolGeom2D.compare(secondLast.original.getX1(), secondLast.original.getX2()) != 0) && (ToolGeom2D.compare(secondLast.original.getY1(), secondLast.original.getY2()) != 0);
				boolean lastDiagonal = (ToolGeom2D.compare(last.original.getX1(), last.original.getX2()) != 0) && (ToolGeom2D.compare(last.original.getY1(), last.original.getY2()) != 0);

				// both ends already fit: nothing to create
				if ( ( (startDiagonal == firstDiagonal) && (comp((startGap + firstGap), maxWidth) > 0) ||
									(comp(minWidth, startGap) <= 0) ) &&
						(comp(startGap, maxWidth) <= 0) &&
						(comp(LineWidth, firstGap) <= 0) &&
						(comp(firstGap, NoGap) <= 0) &&
						(comp(LineWidth, lastGap) <= 0) &&
						(comp(lastGap, NoGap) <= 0) &&
						( (endDiagonal == lastDiagonal) && (comp((lastGap + endGap), maxWidth) > 0) ||
									(comp(minWidth, endGap) <= 0) ) &&
						(comp(endGap, maxWidth) <= 0))
				{
						// This break leaves the switch, so the span check after it still decides
						// the result.
						break;
				}

				// The start side is worked on when the start is not an arc, the first two
				// crossings are apart, and any listed misfit holds. These are a start gap below
				// minWidth on a non-diagonal start, a start gap over maxWidth, a diagonal start
				// whose first two gaps fit within maxWidth with startGap under minWidth, a first
				// gap under LineWidth on a non-diagonal start, or a first gap over NoGap.
				if ((!startIsArc) && (comp(firstGap, 0.0) > 0) &&
							((!startDiagonal) && (comp(startGap, minWidth) < 0) ||
										(comp(maxWidth, startGap) < 0) ||
										startDiagonal && (comp((startGap + firstGap), maxWidth) <= 0) && (comp(startGap, minWidth) < 0) ||
										(!startDiagonal) && (comp(firstGap, LineWidth) < 0) ||
										(comp(NoGap, firstGap) < 0)))
				{
					// Cut path: startGap + firstGap lies within [minWidth + LineWidth, maxWidth +
					// NoGap], startGap is under minWidth + LineWidth, and the start segment and
					// first two crossings all share one diagonal state.
					if ((comp((minWidth + LineWidth), (startGap + firstGap)) <= 0) &&
						((comp(startGap, minWidth) < 0) || (comp(maxWidth, startGap) < 0)) &&
						((comp(firstGap, LineWidth) < 0) || (comp(NoGap, firstGap) < 0)) &&
						(comp(startGap, (minWidth + LineWidth)) < 0) &&
						(firstDiagonal == secondDiagonal) &&
						(startDiagonal == firstDiagonal) &&
						(comp((startGap + firstGap), (maxWidth + NoGap)) <= 0))
					{
						// The first crossing is passed to cutLine before the start line is made.
						// That line is minWidth for a non-diagonal start whose two gaps fit
						// maxWidth + LineWidth, else maxWidth.
						cutLine(first, fixedPos, offsetStart, offsetEnd, LengthFixed, permitOverlap);

						createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, ((!startDiagonal) && (comp((startGap + firstGap), (maxWidth + LineWidth)) <= 0)) ? minWidth : maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
					}
					else if ((comp(minWidth, (startGap + firstGap)) > 0) || (comp((startGap + firstGap), maxWidth) > 0))
					{
						// Reached only when startGap + firstGap falls outside [minWidth,
						// maxWidth]; a start gap that holds minWidth + LineWidth but not more than
						// maxWidth + NoGap gets one line from the start segment. Example:
						// LineWidth 2, maxWidth 4, non-diagonal startGap 5 gives 3.
						if ((comp((minWidth + LineWidth), startGap) <= 0) && (comp((maxWidth + NoGap), startGap) >= 0))
						{
							double length = ((!startDiagonal) && (comp(startGap, (maxWidth + LineWidth)) <= 0)) ? (startGap - LineWidth) : maxWidth;

							if (!createIntermediate(c, b, output, Segment_S, Segment_E, minWidth, maxWidth, LineWidth, NoGap, offsetStart, offsetEnd, startX, first.value, endX, last.value, Cutoff, LengthFixed, permitOverlap, RegionIsClosed))
							{
								createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
							}
						}
						else if ( (comp(startGap, minWidth) >= 0) && (comp(startGap, maxWidth) <= 0) && (comp(firstGap, NoGap) > 0) ||
								startDiagonal && (!firstDiagonal) && (!secondDiagonal) && (comp(firstGap, (LineWidth * 2.0)) >= 0) )
						{
							// The line grows from the first crossing into the first gap, with
							// length firstGap - NoGap but never below LineWidth; firstGap 5 with
							// NoGap 1 gives 4, and firstGap 2 gives LineWidth.
							double length;
							if ((comp((firstGap - NoGap), LineWidth) < 0))
							{
								length = LineWidth;
							}
							else
							{
								length = (firstGap - NoGap);
							}

							if (!createIntermediate(c, b, output, Segment_S, Segment_E, minWidth, maxWidth, LineWidth, NoGap, offsetStart, offsetEnd, startX, first.value, endX, last.value, Cutoff, LengthFixed, permitOverlap, RegionIsClosed))
							{
								createCoverLine(output, b, c, first.original, fixedPos, first.value, offsetStart, offsetEnd, 0.0D, length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);
							}
						}
						else if ( comp(startGap, (maxWidth + NoGap)) > 0)
						{
							// A start gap wider than maxWidth + NoGap gets two calls from the
							// start segment, one of minWidth and one of minWidth + LineWidth.
							createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, minWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);

							createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, (minWidth + LineWidth), minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, true, RegionIsClosed, false);
						}
						else
						{
							// Any remaining start-side case gets a single maxWidth line.
							createCoverLine(output, b, c, Segment_S, fixedPos, startPos, offsetStart, offsetEnd, 0.0D, maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, true, RegionIsClosed, false);
						}
					}
				}

				// The end side is tested on its own after the start side, so one call can produce
				// lines at both ends.
				if ((!endIsArc) && (comp(lastGap, 0.0) > 0) &&
							((!endDiagonal) && (comp(lastGap, LineWidth) < 0) ||
										(comp(NoGap, lastGap) < 0) ||
										endDiagonal && (comp((lastGap + endGap), maxWidth) <= 0) && (comp(endGap, minWidth) < 0) ||
										(!endDiagonal) && (comp(endGap, minWidth) < 0) ||
										(comp(maxWidth, endGap) < 0)))
				{
					// End-side cut path, the counterpart of the start one, applied to the last
					// crossing and the end segment.
					if ((comp((minWidth + LineWidth), (lastGap + endGap)) <= 0) &&
						((comp(lastGap, LineWidth) < 0) || (comp(NoGap, lastGap) < 0)) &&
						((comp(endGap, minWidth) < 0) || (comp(maxWidth, endGap) < 0)) &&
						(comp(endGap, (minWidth + LineWidth)) < 0) &&
						(secondLastDiagonal == lastDiagonal) &&
						(endDiagonal == lastDiagonal) &&
						(comp((lastGap + endGap), (maxWidth + NoGap)) <= 0))
					{
						cutLine(last, fixedPos, offsetStart, offsetEnd, LengthFixed, permitOverlap);

						createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, 0.0D, ((!endDiagonal) && (comp((lastGap + endGap), (maxWidth + LineWidth)) <= 0)) ? minWidth : maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
					}
					else if ( (comp(minWidth, (lastGap + endGap)) <= 0) &&
						(comp((lastGap + endGap), maxWidth) <= 0) )
					{
						// the end side already fits
					}
					else if ( (comp((minWidth + LineWidth), endGap) <= 0) &&
						(comp((maxWidth + NoGap), endGap) >= 0) )
					{
						// Length is endGap - LineWidth for a non-diagonal end when the gap is at
						// most maxWidth + LineWidth, else maxWidth.
						double length;
						if ((!endDiagonal) && (comp(endGap, (maxWidth + LineWidth)) <= 0) )
						{
							length = (endGap - LineWidth);
						}
						else
						{
							length = maxWidth;
						}
						if (!createIntermediate(c, b, output, Segment_S, Segment_E, minWidth, maxWidth, LineWidth, NoGap, offsetStart, offsetEnd, startX, first.value, endX, last.value, Cutoff, LengthFixed, permitOverlap, RegionIsClosed))
						{
							createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, 0.0D, length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
						}
					}
					else if ( ((comp(endGap, minWidth) >= 0) && (comp(endGap, maxWidth) <= 0) && (comp(lastGap, NoGap) > 0)) ||
							(endDiagonal && (!lastDiagonal) && (!secondLastDiagonal) &&
							(comp(lastGap, (LineWidth * 2.0)) >= 0)) )
					{
						// The line grows from the last crossing into the last gap, length lastGap
						// - NoGap but at least LineWidth.
						double length;
						if ((comp((lastGap - NoGap), LineWidth) < 0))
						{
							length = LineWidth;
						}
						else
						{
							length = (lastGap - NoGap);
						}

						if (!createIntermediate(c, b, output, Segment_S, Segment_E, minWidth, maxWidth, LineWidth, NoGap, offsetStart, offsetEnd, startX, first.value, endX, last.value, Cutoff, LengthFixed, permitOverlap, RegionIsClosed))
						{
							createCoverLine(output, b, c, last.original, fixedPos, last.value, offsetStart, offsetEnd, 0.0D, length, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, false, RegionIsClosed, false);
						}
					}
					else if (comp(endGap, (maxWidth + NoGap)) > 0)
					{
						// The end segment gets a single call here, of minWidth + LineWidth.
						createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, 0.0D, (minWidth + LineWidth), minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, false, false, RegionIsClosed, false);
					}
					else
					{
						// Any remaining end-side case gets a single maxWidth line.
						createCoverLine(output, b, c, Segment_E, fixedPos, endPos, offsetStart, offsetEnd, 0.0D, maxWidth, minWidth, maxWidth, LineWidth, NoGap, Cutoff, LengthFixed, permitOverlap, true, false, RegionIsClosed, false);
					}
				}
			}
			break;
		}
		// The result depends only on the span, whatever lines were made: minWidth 4, LineWidth 2
		// and a span of 9 give 10 > 9, so false.
		if (comp(((minWidth * 2.0) + LineWidth), (endPos - startPos)) > 0) return(false);

		return(true);
	}


}
