/*
 * Builds covered regions over a set of planes and returns them as Line objects. It sorts the ID
 * values and asks a FrameMaker for an array of positions. Each position becomes a long edge line.
 * The edge lines clip a clearance-offset copy of the planes, and short pieces are dropped.
 * makeCoveredRegions then sweeps sorted stop coordinates in three passes: removal, creation and
 * reinforcement. convert writes the surviving polylines into the deck, beam and fix-field vectors.
 * Every public entry point delegates to the full getCoveredRegion with xDir true; they differ only
 * in the frame maker, the brace creator and an optional extension step.
 */
package jp.cynevex.math.applications.regionslt;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.applications.regionslt.edgelinecreator.CREdgeLineCreator;
import jp.cynevex.math.applications.regionslt.edgelinecreator.EdgeLineCreator;
import jp.cynevex.math.applications.regionslt.editor.OffsetLineExtender;
import jp.cynevex.math.applications.regionslt.frame.Frame1;
import jp.cynevex.math.applications.regionslt.frame.Frame2;
import jp.cynevex.math.applications.regionslt.frame.FrameMaker;
import jp.cynevex.math.applications.regionslt.linecreator.CRLineCreator;
import jp.cynevex.math.applications.regionslt.linecreator.LineCreator;
import jp.cynevex.math.applications.regionslt.lineremover.CRLineRemover;
import jp.cynevex.math.applications.regionslt.lineremover.LineRemover;
import jp.cynevex.math.applications.regionslt.reinforcecreator.CRCreateReinforcement;
import jp.cynevex.math.applications.regionslt.reinforcecreator.CreateBrace;
import jp.cynevex.math.applications.regionslt.reinforcecreator.CreateBraceForLowDeck;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolFigure;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.complete.ToolPolylineCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.geom.logicaloperation.PolygonCollector;
import jp.cynevex.math.geom.logicaloperation.ToolPlaneLogic;
import jp.cynevex.math.searches.binarysort.BinarySort;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * comp, joinFigures, findOutTCross, createSort, createSortOfIntersect, changeSort and tolerance
 * are used unqualified and are not declared here, so they come from CRBasicFunc or its
 * superclasses.
 */
public class CoveredRegionCreator extends CRBasicFunc
{
	/**
	 * Passed to every EdgeLineCreator that the public entry points construct; it stays false
	 * unless the flag constructor is used.
	 */
	boolean arc = false;
	
	public CoveredRegionCreator()
	{
	}
	
	public CoveredRegionCreator(boolean inArc)
	{
		this.arc = inArc;
	}
	
	/**
	 * Frame1 with CreateBrace. inIDs is sorted in place, and inBarLines receives the position
	 * array. inDeck, inBeam and inFixField receive Line objects. The result is false when the
	 * frame maker or the plane logic fails; otherwise it is the sweep's result.
	 */
	public boolean getCoveredRegion(
		ToolPolyline2DCollection inPlanes,
		Vector inBarLines, Vector inDeck, Vector inBeam, Vector inFixField,
		Vector inTmpFixField,
		Vector inIDs,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered)
	throws AlgebraException
	{
		return getCoveredRegion(
			new Frame1(),
			new EdgeLineCreator(arc),
			new LineRemover(), new LineCreator(),
			new CreateBrace(),
			inPlanes, inBarLines, inDeck, inBeam, inFixField, inTmpFixField, inIDs,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle, inFinOffset,
			inBraceStart, inBraceEnd,
			inClearance, inMinCovered,
			true);
	}
	
	/**
	 * Same as getCoveredRegion, but the positions come from Frame2.
	 */
	public boolean getCoveredMergeRegion(
		ToolPolyline2DCollection inPlanes,
		Vector inBarLines, Vector inDeck, Vector inBeam, Vector inFixField,
		Vector inTmpFixField,
		Vector inIDs,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered)
	throws AlgebraException
	{
		return getCoveredRegion(
			new Frame2(),
			new EdgeLineCreator(arc),
			new LineRemover(), new LineCreator(),
			new CreateBrace(),
			inPlanes, inBarLines, inDeck, inBeam, inFixField, inTmpFixField, inIDs,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle, inFinOffset,
			inBraceStart, inBraceEnd,
			inClearance, inMinCovered,
			true);
	}
	
	/**
	 * Same as getCoveredRegion, but the third pass uses CreateBraceForLowDeck.
	 */
	public boolean getCoveredRegionForLowDeck(
		ToolPolyline2DCollection inPlanes,
		Vector inBarLines, Vector inDeck, Vector inBeam, Vector inFixField,
		Vector inTmpFixField,
		Vector inIDs,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered)
	throws AlgebraException
	{
		return getCoveredRegion(
			new Frame1(),
			new EdgeLineCreator(arc),
			new LineRemover(), new LineCreator(),
			new CreateBraceForLowDeck(),
			inPlanes, inBarLines, inDeck, inBeam, inFixField, inTmpFixField, inIDs,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle, inFinOffset,
			inBraceStart, inBraceEnd,
			inClearance, inMinCovered,
			true);
	}
	
	/**
	 * Combines Frame2 positions with the CreateBraceForLowDeck third pass.
	 */
	public boolean getCoveredMergeRegionForLowDeck(
		ToolPolyline2DCollection inPlanes,
		Vector inBarLines, Vector inDeck, Vector inBeam, Vector inFixField,
		Vector inTmpFixField,
		Vector inIDs,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered)
	throws AlgebraException
	{
		return getCoveredRegion(
			new Frame2(),
			new EdgeLineCreator(arc),
			new LineRemover(), new LineCreator(),
			new CreateBraceForLowDeck(),
			inPlanes, inBarLines, inDeck, inBeam, inFixField, inTmpFixField, inIDs,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle, inFinOffset,
			inBraceStart, inBraceEnd,
			inClearance, inMinCovered,
			true);
	}
	
	/**
	 * Runs the Frame1/CreateBrace path first, so the extender works on the Line vectors that path
	 * has already filled.
	 */
	public boolean getCoveredRegionForLumberGirder(
		ToolPolyline2DCollection inPlanes,
		Vector inBarLines, Vector inDeck, Vector inBeam, Vector inFixField,
		Vector inTmpFixField,
		Vector inIDs,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered)
	throws AlgebraException
	{
		OffsetLineExtender le = new OffsetLineExtender();
		
		boolean ret = getCoveredRegion(
			new Frame1(),
			new EdgeLineCreator(arc),
			new LineRemover(), new LineCreator(),
			new CreateBrace(),
			inPlanes, inBarLines, inDeck, inBeam, inFixField, inTmpFixField, inIDs,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle, inFinOffset,
			inBraceStart, inBraceEnd,
			inClearance, inMinCovered,
			true);
		
		// Runs whatever the first call returned, so the extension is applied even when ret is
		// false.
		le.execute(
			inPlanes, inDeck, inBeam, inFixField,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle, inFinOffset,
			200, 200);

		// Joins the deck figures only after the extender has changed them; ret is still the result
		// of the first step.
		joinFigures(inDeck);
		
		return ret;
	}
	
	/**
	 * Steps must run in this order. The IDs are sorted before the frame maker reads them. Edge
	 * lines are built from the positions and treed before the plane logic uses them. The covered
	 * planes are collected and filtered before the sweep. The three output vectors are filled only
	 * after the sweep has edited clients, farClients and coveredPlanes.
	 */
	public boolean getCoveredRegion(
		FrameMaker maker,
		CREdgeLineCreator edgeLine,
		CRLineRemover el, CRLineCreator bl,
		CRCreateReinforcement reinforcement,
		ToolPolyline2DCollection inPlanes,
		Vector inBarLines, Vector inDeck, Vector inBeam, Vector inFixField,
		Vector inTmpFixField,
		Vector inIDs,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered,
		boolean xDir)
	throws AlgebraException
	{
		// Edge lines are built from the frame positions and cut the clearance planes.
		ToolPolylineCollection edgeLines = new ToolPolylineCollection();
		// Offset copies of inPlanes, made by makeClearancedPlane.
		ToolPolylineCollection clearancePlanes = new ToolPolylineCollection();
		// Clipped pieces from the PolygonCollector; they are edited by the sweep and end up in
		// inDeck.
		ToolPolylineCollection coveredPlanes = new ToolPolylineCollection();
		// clients and farClients start empty and are filled by the edge-line creator and the
		// sweep. They end up in inBeam and inFixField.
		ToolPolylineCollection clients = new ToolPolylineCollection();
		ToolPolylineCollection farClients = new ToolPolylineCollection();

		// The clearance-plane offset comes from this fixed local, halved at the call below (55.5).
		// inClearance is passed only to the reinforcement pass.
		double clearance = 111;
		int lrgNum = 0, lrgNumSV = +1;
		Float f1, f2;
		
		// Collects stop coordinates for the sweep; makeCoveredRegions adds to this same sort.
		BinarySort sortForIntersect = new BinarySort(new Comp());

		//	sort the IDs in ascending order
		for (int gt=1; gt<inIDs.size(); gt++)
		{
			// Insertion sort: element gt is moved in front of the first earlier element that is
			// strictly larger. For [3,1,2]: 1 goes before 3 giving [1,3,2], then 2 goes before 3
			// giving [1,2,3]. Equal values keep their order, and every element must be a Float or
			// the cast fails.
			f1 = (Float)inIDs.get(gt);
			
			for (int gtSV=0; gtSV<gt; gtSV++)
			{
				f2 = (Float)inIDs.get(gtSV);
				
				if (f1 < f2)
				{
					inIDs.remove(gt);
					inIDs.add(gtSV, f1);
					// Ends the inner scan once the element has moved, because the indices after
					// gtSV have shifted.
					gtSV = gt;
				}
			}
		}

		ToolGeomPolyline2D.makeTree(inPlanes);
		
		// The frame maker gets the sorted IDs, the plane's lower and upper bounds and the spacing
		// parameters. If it returns null, the method returns false before any output vector is
		// touched.
		double[] reinforces = maker.make(
			inIDs,
			inPlanes.getLower(),
			inPlanes.getUpper(),
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle,
			xDir);

		if (reinforces == null)
			return false;

		// With xDir true, each position becomes a horizontal line running from 100 left of the
		// planes to 100 right of them.
		makeLines(edgeLines, reinforces, inPlanes.getLeft(), inPlanes.getRight(), xDir);
		// The position array is stored into inBarLines before the plane logic runs, so it stays
		// there even if a later step returns false.
		inBarLines.add(reinforces);
		
		ToolPlaneLogic planeLogic = new ToolPlaneLogic();
		edgeLines.makeTree(new RegionTreeBuilder());
		
		makeClearancedPlane(clearancePlanes, inPlanes, clearance / 2);

		// A failure here returns false with inBarLines already holding the positions and the other
		// outputs still untouched.
		if (!planeLogic.process(clearancePlanes, edgeLines))
			return false;

		{
			// Collects the polygons that the edge lines cut from the clearance planes into
			// coveredPlanes; the numeric and flag arguments are fixed settings.
			PolygonCollector pc = new PolygonCollector();
			pc.set(clearancePlanes, edgeLines,
				12,
				10,
				(short)0, (short)0,
				true, false);
			
			pc.get(coveredPlanes);
		}

		//	drop covered planes shorter than the minimum length
		{
			ToolPolyline2D co;

			for (int cpNum=0; cpNum<coveredPlanes.size();)
			{
				// Only the first figure's length is compared. On removal cpNum is not advanced,
				// because the next plane moves into the same index.
				co = coveredPlanes.get(cpNum);
				
				if (comp(
					ToolGeomFigure2D.getLength(
						(ToolFigure2D)co.firstElement()),
						inMinCovered) < 0)
				
					coveredPlanes.remove(co);
				else
					cpNum++;
			}
		}

		//	collect the end coordinates of every source figure
		for (int prNum=0; prNum<inPlanes.size(); prNum++)
		{
			// Each figure's X2 (Y2 when xDir is false) becomes a stop in the sweep, so every
			// vertex of the source outlines is visited.
			ToolFigure2D fig = (ToolFigure2D)inPlanes.get(prNum).firstElement();
			
			for (; fig != null; fig = (ToolFigure2D)ToolGeomFigure2D.getNext(fig))
			{
				Coordinate coord;
				
				if (xDir)
					coord = new Coordinate(fig.getX2());
				else
					coord = new Coordinate(fig.getY2());
				
				sortForIntersect.add(coord);
			}
		}
		
		// The outputs below are written whatever this returns, so a failed sweep still yields the
		// partly edited regions.
		boolean ret = makeCoveredRegions(
			edgeLine,
			el, bl,
			reinforcement,
			inPlanes, clients, farClients, coveredPlanes,
			inTmpFixField,
			inGRDis, inBeamWidth, inFinBeamDis, 
			inFinAngle, inFinOffset,
			inBraceStart, inBraceEnd,
			inClearance, inMinCovered,
			sortForIntersect, xDir);

		// The same minimum length filters all three results. convert also removes the short
		// polylines from the passed collections.
		convert(inDeck, coveredPlanes, inMinCovered);
		convert(inBeam, clients, inMinCovered);
		convert(inFixField, farClients, inMinCovered);
		// Runs after all three vectors are filled, checking the fix-field lines first against the
		// deck and then against the beam.
		findOutTCross(inFixField, inDeck);
		findOutTCross(inFixField, inBeam);

		return ret;
	}

	/**
	 * Sweeps along the stop coordinates. At each distinct stop, a probe line meets the source
	 * planes. Each pair of crossings becomes a span, which is handed to the executor of the
	 * current pass. The first false from any executor ends the method with false, leaving the
	 * collections as edited up to that point.
	 */
	boolean makeCoveredRegions(
		CREdgeLineCreator edgeLine,
		CRLineRemover el,
		CRLineCreator bl,
		CRCreateReinforcement reinforcement,
		ToolPolyline2DCollection srcPlane,
		ToolPolylineCollection clients,
		ToolPolylineCollection farClients,
		ToolPolylineCollection srcPlaneMixed,
		Vector inTmpFixField,
		double inGRDis,
		double inBeamWidth,
		double inFinBeamDis,
		double inFinAngle, double inFinOffset,
		double inBraceStart, double inBraceEnd,
		double inClearance, double inMinCovered,
		BinarySort sortForIntersect,
		boolean xDir)
	throws AlgebraException
	{
		// Replaced with a fresh sort for each direction inside the loop.
		BinarySort sort = new BinarySort(new Comp());
		
		Vector ploNodes = new Vector(10, 10);
		Vector intersects = new Vector(10, 10);
		
		// Holds the previous stop value. The executors receive it with nextValue as the strip
		// around the current stop; it starts at the first node of each pass.
		double eraLower = 0;
		// Stops closer than this are treated as one, and the same tolerance is used to connect
		// polylines before the third pass.
		double handle = 1E-3;

		double left, right, lower, upper;

		Coordinate cod, start, end;
		
		// Bounds widened by 100. For each stop, one axis collapses onto the stop value, so
		// left..right or lower..upper forms a probe line crossing the whole plane.
		left = srcPlane.getLeft() - 100;
		lower = srcPlane.getLower() - 100;
		right = srcPlane.getRight() + 100;
		upper = srcPlane.getUpper() + 100;
		
		boolean intersectRet;

		// Fills clients and farClients from the covered planes before their ends are added as
		// stops.
		edgeLine.execute(
			clients,
			farClients,
			srcPlaneMixed,
			srcPlane,
			inTmpFixField,
			inGRDis, inBeamWidth, inFinBeamDis, inFinAngle,
			inMinCovered,
			xDir, false);

		//	add the end coordinates of the covered planes
		for (int pathEraNum=0; pathEraNum<srcPlaneMixed.size(); pathEraNum++)
		{
			// Only the first figure of each covered plane adds its two ends.
			ToolFigure2D fig = (ToolFigure2D)srcPlaneMixed.get(pathEraNum).firstElement();
			
			if (xDir)
			{
				sortForIntersect.add(new Coordinate(fig.getX1()));
				sortForIntersect.add(new Coordinate(fig.getX2()));
			}
			else
			{
				sortForIntersect.add(new Coordinate(fig.getY1()));
				sortForIntersect.add(new Coordinate(fig.getY2()));
			}
		}
		
		//	pass 0: remove lines, pass 1: create lines, pass 2: reinforcement
		for (int intersectNum=0; intersectNum<=2; intersectNum++)
		{
			// Called at the start of every pass, so the stops reflect farClients and srcPlaneMixed
			// as the previous pass left them.
			createSortOfIntersect(
				sortForIntersect, farClients, srcPlaneMixed, xDir);
			
			// Cleared first, so the list holds only the nodes read in this pass.
			ploNodes.clear();
			sortForIntersect.getAllNode(ploNodes);

			if (intersectNum == 2)
			{
				// Only the reinforcement pass sees the pieces joined within handle.
				ToolGeomPolyline2D.connectPolylines(farClients, handle, true);
				ToolGeomPolyline2D.connectPolylines(srcPlaneMixed, handle, true);
			}

			// gtNum ends at the first node of the next distinct value, and the loop jumps i there,
			// so each group of near-equal stops is processed once. With stops 10, 10.0005 and 12,
			// the first group is handled with nextValue 12, and then i becomes 2.
			int gtNum = 0;

			for (int i=0; i<ploNodes.size(); i=gtNum)
			{
				cod = (Coordinate)ploNodes.get(i);
				
				if (i == 0)
					eraLower = cod.value;
				
				//	find the next coordinate that differs from the current one
				double nextValue;
				do
				{
					gtNum++;
					
					if (gtNum >= ploNodes.size())
					{
						// On the last group there is no next stop, so nextValue equals the current
						// value.
						nextValue = cod.value;
						break;
					}
					
					nextValue = ((Coordinate)ploNodes.get(gtNum)).value;
				}
				while (ToolGeom2D.compare(cod.value, nextValue, handle) == 0);

				// With xDir true, left and right both become the stop value, giving a vertical
				// probe line from lower to upper at that x.
				if (xDir)
					left = right = cod.value;
				else
					lower = upper = cod.value;
				
				// Two directions per stop; dirNum == 0 is passed both to createSort and to each
				// executor.
				for (int dirNum=0;dirNum<2;dirNum++)
				{
					intersects.clear();
					// A new sort is used for each direction, so crossings from the other direction
					// do not mix in.
					sort = new BinarySort(new Comp());
					
					{
						createSort(
							sort,
							srcPlane,
							left, lower, right, upper,
							xDir,
							dirNum == 0,
							false);
						
						sort.getAllNode(intersects);
						
						changeSort(intersects);
					}
					
					// Crossings are consumed in pairs as start and end of a span, and an odd last
					// crossing is ignored. With five crossings, pairs 0-1 and 2-3 are used and
					// crossing 4 is skipped.
					for (int eraNum=0; eraNum+1<intersects.size(); eraNum+=2)
					{
						start = (Coordinate)intersects.get(eraNum);
						end = (Coordinate)intersects.get(eraNum+1);
						
						intersectRet = false;
						
						if (xDir)
						{
							switch (intersectNum)
							{
							case 0:
								// A null executor counts as success, so a caller can skip a pass
								// by passing null.
								if (el == null)
									intersectRet = true;
								else
									intersectRet = el.execute(
										clients,
										farClients,
										srcPlaneMixed,
										srcPlane,
										inTmpFixField,
										start.original,
										end.original,
										inGRDis,
										inBeamWidth,
										inFinBeamDis,
										inFinAngle,
										eraLower,
										nextValue,
										left,
										start.value,
										right,
										end.value,
										xDir,
										dirNum == 0);
								break;
							case 1:
								if (bl == null)
									intersectRet = true;
								else
									intersectRet = bl.execute(
										clients,
										farClients,
										srcPlaneMixed,
										srcPlane,
										inTmpFixField,
										start.original,
										end.original,
										inGRDis,
										inBeamWidth,
										inFinBeamDis,
										inFinAngle,
										eraLower,
										nextValue,
										left,
										start.value,
										right,
										end.value,
										inMinCovered,
										xDir,
										dirNum == 0,
										true);
								break;
							case 2:
								// The reinforcement pass gets offset, brace range and clearance,
								// and takes nextValue without eraLower.
								if (reinforcement == null)
									intersectRet = true;
								else
									intersectRet = reinforcement.execute(
										clients,
										farClients,
										srcPlaneMixed,
										srcPlane,
										inTmpFixField,
										start.original,
										end.original,
										inGRDis,
										inBeamWidth,
										inFinBeamDis,
										inFinAngle,
										inFinOffset,
										inBraceStart,
										inBraceEnd,
										inClearance,
										nextValue,
										left,
										start.value,
										right,
										end.value,
										xDir,
										dirNum == 0);
								break;
							default:
								break;
							}
						}
						
						// One failing span stops all remaining spans, stops and passes.
						if (!intersectRet)
							return false;
					}
				}
				
				// Updated after both directions, so the next group sees this stop as its lower
				// bound.
				eraLower = cod.value;
			}
		}
		
		return true;
	}

	/**
	 * Creates one single-figure polyline per position, spanning inLeft-100 to inRight+100. With
	 * [100, 300, 500], xDir true, left 0 and right 1000, this gives lines at y=100, 300 and 500
	 * from x=-100 to 1100. The first line is marked region 1, the last region 2, and middle ones
	 * keep the default. A one-element array gets only region 1, because the first check wins.
	 */
	void makeLines(
		CollectionEditable cpRegion,
		double[] inFixField,
		double inLeft,
		double inRight,
		boolean xDir)
	{
		PolylineEditable ploE;
		ToolFigure2D fig;

		for (int gt=0; gt<inFixField.length; gt++)
		{
			ploE = (PolylineEditable)cpRegion.add();
			
			if (gt == 0)
				ploE.setRegion((byte)1);
			else if (gt == inFixField.length - 1)
				ploE.setRegion((byte)2);
			
			fig = (ToolFigure)ploE.add(1);
			
			if (xDir)
			{
				fig.setX1(inLeft - 100);
				fig.setY1(inFixField[gt]);
				fig.setX2(inRight + 100);
				fig.setY2(inFixField[gt]);
			}
			else
			{
				fig.setX1(inFixField[gt]);
				fig.setY1(inLeft - 100);
				fig.setX2(inFixField[gt]);
				fig.setY2(inRight + 100);
			}
		}
	}

	/**
	 * Same as the array version, but it reads Float elements, so the positions pass through float
	 * precision.
	 */
	void makeLines(
		CollectionEditable cpRegion,
		Vector inFixField,
		double inLeft,
		double inRight,
		boolean xDir)
	{
		PolylineEditable ploE;
		ToolFigure2D fig;

		for (int gMember=0; gMember<inFixField.size(); gMember++)
		{
			Float f = (Float)inFixField.get(gMember);
			
			ploE = (PolylineEditable)cpRegion.add();
			
			if (gMember == 0)
				ploE.setRegion((byte)1);
			else if (gMember == inFixField.size() - 1)
				ploE.setRegion((byte)2);

			fig = (ToolFigure)ploE.add(1);
			
			if (xDir)
			{
				fig.setX1(inLeft - 100);
				fig.setY1(f.floatValue());
				fig.setX2(inRight + 100);
				fig.setY2(f.floatValue());
			}
			else
			{
				fig.setX1(f.floatValue());
				fig.setY1(inLeft - 100);
				fig.setX2(f.floatValue());
				fig.setY2(inRight + 100);
			}
		}
	}

	/**
	 * For each input plane, appends an offset outline to outPlanes with the same first point and
	 * region. Arcs are moved vertically by inClearance and their radius can change; the sign
	 * depends on the arc's direction, the plane's region and its orientation. Connecting figures
	 * keep the outline joined, and the first and last figures are merged when they overlap.
	 */
	void makeClearancedPlane(
		ToolPolylineCollection outPlanes,
		ToolPolyline2DCollection inPlanes,
		double inClearance)
	throws AlgebraException
	{
		ToolPolyline polyCl;
		ToolPolyline2D origPlane;
		ToolFigure2D origFig, prevFig, nextFig;
		ToolFigure2D figCl, initialFig;
		ToolFigure2DArc arc, arcCl;
		
		// Orientation from ToolPlane2D.getDirection, compared against 1 and 2 to choose the offset
		// signs.
		int trinity;
		int interNum;
		
		// Set to 1 when an arc in the second branch has no line before it; it picks how the
		// outline is closed.
		int brink;

		double holedAdjust0;
		double holedAdjustE;
		double holedAdjustM;

		double arcOrd = 0, arcAdjust;
		double param;
		double startX, startY, swap;

		double cx = 0, cy = 0;
		// Small vertical nudge on the probe line used to meet arcs in the first branch.
		double handle = 1E-5;
		double[] inters = new double[4];
		
		for (int gt=0; gt<inPlanes.size(); gt++)
		{
			origPlane = inPlanes.get(gt);
			polyCl = (ToolPolyline)outPlanes.add();
			
			polyCl.setFirstX(origPlane.getFirstX());
			polyCl.setFirstY(origPlane.getFirstY());
			polyCl.setRegion(origPlane.getRegion());
			
			trinity = ToolPlane2D.getDirection(origPlane);

			brink = 0;
			
			for (origFig=(ToolFigure2D)origPlane.firstElement(); origFig!= null;
				origFig=(ToolFigure2D)origFig.getNext())
			{
				// Neighbours wrap around, so the first figure sees the last as its previous one
				// and the last sees the first as its next.
				prevFig = (ToolFigure2D)(origFig.getPrev() != null ? origFig.getPrev() : origPlane.lastElement());
				nextFig = (ToolFigure2D)(origFig.getNext() != null ? origFig.getNext() : origPlane.firstElement());
				
				// The first branch runs when (region == 3) matches ((trinity == 1) == (type ==
				// 2)). With region 3, trinity 1 and type 2 this is true == true, so it runs; with
				// trinity 2 instead it is true == false, so the second branch handles it.
				if (ToolFigureType.isArc(origFig.getType()) 
					&&
					(origPlane.getRegion() == 3) == ((trinity == 1) == (origFig.getType() == 2)))
				{
					arc = (ToolFigure2DArc)origFig;
					
					arcAdjust = arc.getRadius();
					// If X1 < X2, both ends go down by the clearance and the probe up by handle;
					// if X1 > X2, the reverse. Equal x moves the ends in opposite directions and
					// grows the radius, while the centre y stays put.
					switch (comp(origFig.getX1(), origFig.getX2()))
					{
					case -1:
						holedAdjust0 = -inClearance;
						holedAdjustE = -inClearance;
						holedAdjustM = handle;
						break;
					case 1:
						holedAdjust0 = holedAdjustE = inClearance;
						holedAdjustM = -handle;
						break;
					default:
						if (comp(origFig.getY1(), origFig.getY2()) < 0)
						{
							holedAdjust0 = -inClearance;
							holedAdjustE = +inClearance;
						}
						else
						{
							holedAdjust0 = +inClearance;
							holedAdjustE = -inClearance;
						}
						holedAdjustM = 0;
						arcAdjust += inClearance;
						break;
					}
					
					// All three signs flip when exactly one of region == 4 and trinity == 2 holds.
					if (
						(origPlane.getRegion() == 4)
						!=
						(trinity == 2))
					{
						holedAdjust0 = -holedAdjust0;
						holedAdjustE = -holedAdjustE;
						holedAdjustM = -holedAdjustM;
					}
					
					// Meets a horizontal line at the start's height, running from X1 to the centre
					// x, with the shifted arc; up to two hits go into inters.
					interNum =
						ToolGeom2D.getIntersectPoints(
							inters,
							arc.getX1(), arc.getY1() + holedAdjustM,
							arc.getCX(), arc.getY1() + holedAdjustM,
							arc.getX1(), arc.getY1() + holedAdjust0,
							arc.getX2(), arc.getY2() + holedAdjustE,
							arc.getCX(),
							arc.getCY() + (holedAdjust0 != holedAdjustE ? 0 : holedAdjustE),
							arc.getRadius(),
							arc.isCw());
					
					// Two hits are ordered by their parameter on the original arc, so inters[0..1]
					// holds the earlier one.
					if (interNum == 2)
					{
						//	order the two intersections along the arc
						if (	ToolGeomFigure2D.getParameter(
							inters[0], inters[1], arc) > 
							ToolGeomFigure2D.getParameter(
								inters[2], inters[3], arc))
						{
							swap = inters[0];
							inters[0] = inters[2];
							inters[2] = swap;
							swap = inters[1];
							inters[1] = inters[3];
							inters[3] = swap;
						}
					}
					else
					{
						// With fewer than two hits, the start is the shifted start point (no hit)
						// or the single hit. The end is then found by probing at the end's height,
						// falling back to the shifted end point.
						if (interNum == 0)
						{
							startX = arc.getX1();
							startY = arc.getY1() + holedAdjust0;
						}
						else
						{
							startX = inters[0];
							startY = inters[1];
						}
						
						if (
							ToolGeom2D.getIntersectPoints(
								inters,
								arc.getX2(), arc.getY2() + holedAdjustM,
								arc.getCX(), arc.getY2() + holedAdjustM,
								arc.getX1(), arc.getY1() + holedAdjust0,
								arc.getX2(), arc.getY2() + holedAdjustE,
								arc.getCX(),
								arc.getCY() + (holedAdjust0 != holedAdjustE ? 0 : holedAdjustE),
								arc.getRadius(),
								arc.isCw()) == 0)
						{
							inters[2] = arc.getX2();
							inters[3] = arc.getY2() + holedAdjustE;
						}
						else
						{
							inters[2] = inters[0];
							inters[3] = inters[1];
						}
						
						inters[0] = startX;
						inters[1] = startY;
					}
					
					figCl = ((ToolFigure2D)polyCl.firstElement());
					// Adds a connecting figure up to the arc start unless the outline's first
					// figure already ends there. If the start keeps the original x and lies within
					// the previous figure (parameter 0 to 1), the last figure is reused instead.
					if (figCl == null ||
						!ToolGeom2D.equalPoints(
							figCl.getX2(), figCl.getY2(), inters[0], inters[1]))
					{
						if (inters[0] == origFig.getX1())
						{
							param = ToolGeomFigure2D.getParameter(
								inters[0], inters[1], prevFig);
							
							if (param < 0 || param > 1)
								figCl = polyCl.add(1);
							else if (polyCl.size() == 0)
								figCl = polyCl.add(1);
							else
								figCl = (ToolFigure2D)polyCl.lastElement();
						}
						else
							figCl = polyCl.add(1);
						
						figCl.setX2(inters[0]);
						figCl.setY2(inters[1]);
					}
					
					arc = (ToolFigure2DArc)origFig;
					// The copy keeps the centre x, shifts the centre y only when both ends moved
					// equally, and takes the adjusted radius.
					arcCl = (ToolFigure2DArc)polyCl.add(arc.getType());
					arcCl.setX2(inters[2]);
					arcCl.setY2(inters[3]);
					arcCl.setCX(arc.getCX());
					arcCl.setCY(arc.getCY() + (holedAdjust0 != holedAdjustE ? 0 : holedAdjustE));
					arcCl.setRadius(arcAdjust);

					param = ToolGeomFigure2D.getParameter(
						arcCl.getX2(), arcCl.getY2(), nextFig);
					
					// Unless the arc end keeps the original end x and lies on the next figure, a
					// figure is added back to the original end.
					if (!(inters[2] == origFig.getX2() && param >= 0 && param <= 1))
					{
						figCl = polyCl.add(1);
						figCl.setX2(origFig.getX2());
						figCl.setY2(origFig.getY2());
					}
				}
				else if (ToolFigureType.isArc(origFig.getType()))
				{
					arcAdjust = ((ToolFigure2DArc)origFig).getRadius();

					switch (comp(origFig.getX1(), origFig.getX2()))
					{
					case -1:
						holedAdjust0 = holedAdjustE = -inClearance;
						break;
					case 1:
						holedAdjust0 = holedAdjustE = inClearance;
						break;
					default:
						if (comp(origFig.getY1(), origFig.getY2()) < 0)
						{
							holedAdjust0 = -inClearance;
							holedAdjustE = +inClearance;
						}
						else
						{
							holedAdjust0 = +inClearance;
							holedAdjustE = -inClearance;
						}
						arcAdjust += inClearance;
						break;
					}
					if (
						(origPlane.getRegion() == 4)
						!=
						(trinity == 2))
					{
						holedAdjust0 = -holedAdjust0;
						holedAdjustE = -holedAdjustE;
					}
					
					// Re-read without wrap-around, so the first figure of a plane gets null here
					// and sets brink.
					prevFig = (ToolFigure2D)origFig.getPrev();

					if (prevFig != null && 
						ToolFigureType.isLine(prevFig.getType()))
					{
						// When the previous line is vertical and the outline is not empty, its
						// last figure is moved instead of adding one.
						if (polyCl.size() > 0 &&
							comp(prevFig.getX1(), prevFig.getX2()) == 0)
						{
							figCl = (ToolFigure2D)polyCl.lastElement();
						}
						else
							figCl = polyCl.add(1);
						
						figCl.setX2(prevFig.getX2());
						figCl.setY2(prevFig.getY2() + holedAdjust0);
					}
					else
						brink = 1;

					arc = (ToolFigure2DArc)origFig;
					arcCl = (ToolFigure2DArc)polyCl.add(arc.getType());
					arcCl.setX1(arc.getX1());
					arcCl.setY1(arc.getY1() + holedAdjust0);
					arcCl.setX2(arc.getX2());
					arcCl.setY2(arc.getY2() + holedAdjustE);
					
					arcCl.setCX(arc.getCX());
					arcCl.setCY(arc.getCY() + (holedAdjust0 != holedAdjustE ? 0 : holedAdjustE));
					arcCl.setRadius(arcAdjust);

					// Returns to the original end only when the next figure is a non-vertical
					// line.
					nextFig = (ToolFigure2D)(origFig.getNext() != null ? origFig.getNext() : origPlane.firstElement());
					
					if (ToolFigureType.isLine(nextFig.getType()) &&
						comp(nextFig.getX1(), nextFig.getX2()) != 0)
					{
						figCl = polyCl.add(nextFig.getType());
						figCl.setX2(origFig.getX2());
						figCl.setY2(origFig.getY2());
					}
				}
				else
				{
					// Figures other than arcs are copied with their type and end point unchanged.
					figCl = polyCl.add(origFig.getType());
					figCl.setX2(origFig.getX2());
					figCl.setY2(origFig.getY2());
				}
			}

			//	close the polyline at its start point, or move the start point to the last end
			if (brink == 1)
			{
				// The last figure is pulled to the stored first point.
				figCl = (ToolFigure2D)polyCl.lastElement();
				figCl.setX2(polyCl.getFirstX());
				figCl.setY2(polyCl.getFirstY());
			}
			else
			{
				// The first point is moved to the last end, so the outline closes on itself.
				figCl = (ToolFigure2D)polyCl.lastElement();
				polyCl.setFirstX(figCl.getX2());
				polyCl.setFirstY(figCl.getY2());
			}

			//	merge the first and last figures when one lies on the other
			initialFig = (ToolFigure2D)polyCl.firstElement();
			figCl = (ToolFigure2D)polyCl.lastElement();

			// At most one merge. If the last figure starts on the first, the first absorbs its
			// start; otherwise, if the first figure ends on the last, the last absorbs that end.
			if (ToolGeomFigure2D.checkPointOn(
				figCl.getX1(), figCl.getY1(),
				initialFig))
			{
				initialFig.setX1(figCl.getX1());
				initialFig.setY1(figCl.getY1());
				
				polyCl.remove(figCl);
				polyCl.setFirstX(initialFig.getX1());
				polyCl.setFirstY(initialFig.getY1());
			}
			else
			{
				if (ToolGeomFigure2D.checkPointOn(
					initialFig.getX2(), initialFig.getY2(),
					figCl))
				{
					figCl.setX2(initialFig.getX2());
					figCl.setY2(initialFig.getY2());
					
					polyCl.remove(initialFig);
					polyCl.setFirstX(figCl.getX2());
					polyCl.setFirstY(figCl.getY2());
				}
			}
		}
	}
	
	/**
	 * Joins adjoining polylines, drops those shorter than minCovered
	 * and puts the rest into baloons as lines.
	 */
	void convert(
		Vector baloons,
		ToolPolylineCollection polylines,
		double minCovered)
	{
		CollectionEditable cpRegion2 = polylines;
		ToolPolyline2D http, http2;
		ToolFigure2D httpCur, httpCur2;
		int regln;
		double handle = 1E-3;
		// Largest gap between one polyline's end and another's start for the two to be joined.
		double range = 5.1D;
		
		// Only first figures are compared, so each polyline is treated as one segment.
		for (int aInt=0; aInt<polylines.size(); aInt++)
		{
			http = polylines.get(aInt);
			httpCur = (ToolFigure2D)http.firstElement();

			for (regln=0; regln<polylines.size(); regln++)
			{
				http2 = polylines.get(regln);
				
				if (http == http2)
					continue;
				
				httpCur2 = (ToolFigure2D)http2.firstElement();
				
				if (ToolGeom2D.getDistance(
					httpCur.getX2(), httpCur.getY2(),
					httpCur2.getX1(), httpCur2.getY1()) > range)
					continue;
				
				// Joining needs the current start to lie within handle of the candidate.
				if (ToolGeomFigure2D.getDistance(
					httpCur.getX1(), httpCur.getY1(),
					httpCur2) <= handle)
				{
					// The end moves to whichever candidate end is farther from the current end.
					// With current end (10,0), candidate start (11,0) and candidate end (20,0): 1
					// ≤ 10, so the end becomes (20,0).
					if (ToolGeom2D.getDistance(
						httpCur.getX2(), httpCur.getY2(),
						httpCur2.getX1(), httpCur2.getY1()) <=
						ToolGeom2D.getDistance(
							httpCur.getX2(), httpCur.getY2(),
							httpCur2.getX2(), httpCur2.getY2()))
					{
						httpCur.setX2(httpCur2.getX2());
						httpCur.setY2(httpCur2.getY2());
					}
					else
					{
						httpCur.setX2(httpCur2.getX1());
						httpCur.setY2(httpCur2.getY1());
					}
					
					// The candidate is removed and aInt is stepped back, so the grown polyline is
					// checked again and whole chains merge. The break is needed because the
					// indices have shifted.
					cpRegion2.remove(http2);
					aInt--;
					
					break;
				}
			}
		}

		for (int regDrop=0; regDrop<polylines.size(); regDrop++)
		{
			http = polylines.get(regDrop);
			
			// Lengths up to minCovered - handle are dropped. With minCovered 300, length 299.998
			// is dropped and 299.9995 is kept.
			if (ToolGeomFigure2D.getLength(
				(ToolFigure2D)http.firstElement()) <= minCovered - handle)
			{
				polylines.remove(http);
				regDrop--;
			}
			else
			{
				httpCur = (ToolFigure2D)http.lastElement();
				
				// The Line runs from the polyline's first point to its last figure's end.
				putData(
					baloons,
					http.getFirstX(), http.getFirstY(),
					httpCur.getX2(), httpCur.getY2());
			}
		}
	}

	void putData(
		Vector inDest,
		double x1, double y1,
		double x2, double y2)
	{
		Line line = new Line();
		
		line.setX1(x1);
		line.setY1(y1);
		line.setX2(x2);
		line.setY2(y2);

		// When the line is level within tolerance, its end y is reset from the line's start point.
		if (Math.abs(y2 - y1) <= tolerance)
			line.setY2(line.getStartPoint().getYd());

		inDest.add(line);
	}

}
