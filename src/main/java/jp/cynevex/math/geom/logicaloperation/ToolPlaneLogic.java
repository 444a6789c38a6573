/*
 * Finds where polylines in one or two collections cross and gives each intersection node a nesting
 * level. Each process method first prepares a PolylineManager on every polyline. It then runs the
 * injected cross-point checker, overlap determinater and in/out checker in turn, returns false at
 * the first stage that fails, and runs postprocess only when every stage succeeds. Postprocess
 * walks each manager's nodes to fill previous statuses, flag overlap stretches, count running
 * levels, reconcile levels within each crossing group and add the group's included level. The
 * three Vector fields are scratch lists shared by these passes and cleared per polyline, so passes
 * on one instance must not interleave.
 */
package jp.cynevex.math.geom.logicaloperation;

import java.util.Vector;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.geom.datapassing.polylines.ToolGeomPolyline2D;
import jp.cynevex.math.geom.logicaloperation.crossway.CrossWayDeterminater;
import jp.cynevex.math.geom.logicaloperation.inoutdeterm.CrossChecker;
import jp.cynevex.math.searches.binarysort.BinarySortBuilder;

/**
 *  面付けツールロジック
 */
public class ToolPlaneLogic {
    /**
     * 全ての組み合わせを添字順に一度ずつ対象にします。
     */
    public static final int COMBINATION_ONE_GROUP = 1;

    /**
     * 二つのグループを対象にします。
     */
    public static final int COMBINATION_TWO_GROUP = 2;

    /**
     * 同じグループ内のアウトライン同士を対象にします。
     */
    public static final int COMBINATION_SAME_GROUP = 3;

    /**
     * どの組み合わせも対象にしません。
     */
    public static final int COMBINATION_NONE = 4;

    /**
     * 全ての組み合わせを対象にします。
     */
    public static final int COMBINATION_ALL = 5;

    /** 交点処理 */
    CrossPointChecker crossPointChecker;

    /** binarySortBuilder */
    BinarySortBuilder builder;

    /** クロス判定処理 */
    OverlapDeterminater determinater;

    /** 内外判定処理 */
    InOutChecker inoutChecker;

    /**
     * Holds the nodes searchOuterPolygon visits before any node repeats; the first repeated node
     * becomes the walk's base point.
     */
    Vector vectorPointTracer;

    /**
     * Scratch list reused per polyline. setPreviousStatus keeps in it the latest intersection
     * entry against each other polyline, while setTemporaryIncludeLevel keeps the other polylines
     * whose overlap with the current one is still open.
     */
    Vector vectorDoubledPlane;

    /**
     * Scratch list in which setTatchedSurfaceFlag keeps the entries where an overlap stretch
     * opened and has not yet closed.
     */
    Vector vectorDoubledSurface;

    /**
     * The sort builder created here is handed to every PolylineManager that preprocess creates,
     * and clear() resets that same builder.
     */
    public ToolPlaneLogic(CrossPointChecker crossChecker,
                          OverlapDeterminater determinater,
                          InOutChecker inoutChecker) {
        this.crossPointChecker = crossChecker;
        this.determinater = determinater;
        builder = new BinarySortBuilder();
        this.inoutChecker = inoutChecker;
        vectorPointTracer = new Vector(10, 10);
        vectorDoubledPlane = new Vector(10, 10);
        vectorDoubledSurface = new Vector(10, 10);
    }

    /**
     * Uses CrossChecker to find intersections, CrossWayDeterminater to classify overlaps and
     * InOutVertexTracking for the in/out stage.
     */
    public ToolPlaneLogic() {
        this(new CrossChecker(), new CrossWayDeterminater(),
             new InOutVertexTracking());
    }

    /**
     * Resets only the shared sort builder; the managers attached to the polylines are left as they
     * are (see clear(collection)).
     */
    public void clear() {
        builder.reset();
    }

    /**
     * Resets the manager of each polyline in the collection. Every polyline must already carry a
     * manager from preprocess, otherwise the reset call throws on null.
     */
    public void clear(ToolPolyline2DCollection doublepoly1) {
        for (int i = 0; i < doublepoly1.size(); i++) {
            PolylineManager polydata = ((PolylineManager) doublepoly1.get(i)
								    .get(ToolAdditData.POLYLINE_MANAGER));
            polydata.reset();
        }
    }

    /**
     * Same stages as process(collection), but intersections come from searchForEach instead of
     * search. On a false return postprocess is skipped, and whatever the earlier stages already
     * wrote stays on the managers.
     */
    public boolean processForEach(ToolPolyline2DCollection doublepoly1) {
        preprocess(doublepoly1);
        if (!crossPointChecker.searchForEach(doublepoly1)) {
            return false;
        }
        if (!determinater.process(doublepoly1)) {
            return false;
        }
        if (!inoutChecker.process(doublepoly1)) {
            return false;
        }
        postprocess(doublepoly1);
        return true;
    }

    /**
     * Handles crossings inside one collection; postprocess then counts each pair of polylines in
     * only one order (COMBINATION_ONE_GROUP).
     */
    public boolean process(ToolPolyline2DCollection doublepoly1) {
        preprocess(doublepoly1);
        if (!crossPointChecker.search(doublepoly1)) {
            return false;
        }
        if (!determinater.process(doublepoly1)) {
            return false;
        }
        if (!inoutChecker.process(doublepoly1)) {
            return false;
        }
        postprocess(doublepoly1);
        return true;
    }

    /**
     * Intersections are searched inside each collection and then between them before any
     * classification starts. The in/out check across collections runs twice, once with each
     * collection as the first argument.
     */
    public boolean process(ToolPolyline2DCollection doublepoly1,
                           ToolPolyline2DCollection doublepoly2) {
        preprocess(doublepoly1, doublepoly2);
        if (!crossPointChecker.search(doublepoly1)) {
            return false;
        }
        if (!crossPointChecker.search(doublepoly2)) {
            return false;
        }
        if (!crossPointChecker.search(doublepoly1, doublepoly2)) {
            return false;
        }
        if (!determinater.process(doublepoly1)) {
            return false;
        }
        if (!determinater.process(doublepoly2)) {
            return false;
        }
        if (!inoutChecker.process(doublepoly1)) {
            return false;
        }
        if (!inoutChecker.process(doublepoly2)) {
            return false;
        }
        if (!inoutChecker.process(doublepoly1, doublepoly2)) {
            return false;
        }
        if (!inoutChecker.process(doublepoly2, doublepoly1)) {
            return false;
        }
        postprocess(doublepoly1, doublepoly2);
        return true;
    }

    /**
     * Gives every polyline a PolylineManager and sets its clockwise flag from getDirection, where
     * 1 means clockwise. A new manager also gets a region derived from the polyline's region and
     * direction. An existing manager is reset and gets the direction again but keeps its stored
     * region, so the region chosen on the first run is reused on later runs.
     */
    void preprocess(ToolPolyline2DCollection doublepoly1) {
        for (int i = 0; i < doublepoly1.size(); i++) {
            ToolPolyline2D polyline = doublepoly1.get(i);
            PolylineManager polydata = (PolylineManager) polyline
		.get(ToolAdditData.POLYLINE_MANAGER);
            if (polydata == null) {
                polydata = new PolylineManager(builder, polyline);
                polyline.put(polydata);
                int direction = ToolPlane2D.getDirection(polyline);
                polydata.setCw(direction == 1);
                // Regions 1 and 2 are copied. Region 3 stores 1 for direction 1 and 2 for any
                // other nonzero direction, and region 4 does the reverse. Direction 0 stores 0 for
                // both. Example: region 4 with direction 1 stores 2.
                switch (polyline.getRegion()) {
                case 1:
                    polydata.setRegion((byte) 1);
                    break;
                case 2:
                    polydata.setRegion((byte) 2);
                    break;
                case 3:
                    polydata.setRegion((direction == 0) ? (byte) 0
                                       : (direction == 1 ? (byte) 1 : (byte) 2));
                    break;
                case 4:
                    polydata.setRegion((direction == 0) ? (byte) 0
                                       : (direction == 1 ? (byte) 2 : (byte) 1));
                    break;
                default:
                    // For any other region, a closed polyline stores 1 for direction 1 and 2
                    // otherwise, direction 0 included; an open one keeps the region the new
                    // manager starts with.
                    if (ToolGeomPolyline2D.isClosed(polyline)) {
                        polydata.setRegion((direction == 1) ? (byte) 1
                                           : (byte) 2);
                    }
                }
            } else {
                // The region is read before reset and written back after it, so resetting the
                // manager keeps the region set when the manager was created.
                byte rim = polydata.getRegion();
                polydata.reset();
                polydata.setCw(ToolPlane2D.getDirection(polyline) == 1);
                polydata.setRegion(rim);
            }
        }
    }

    /**
     * Each collection is prepared on its own; the intersections between the two collections are
     * searched later, in process.
     */
    void preprocess(ToolPolyline2DCollection doublepoly1,
                    ToolPolyline2DCollection doublepoly2) {
        preprocess(doublepoly1);
        preprocess(doublepoly2);
    }

    /**
     * The order matters. Previous statuses feed the surface flags, both are read when counting
     * temporary levels, and those levels are reconciled across each group before the included
     * level is added. isAll is false in every call.
     */
    void postprocess(ToolPolyline2DCollection doublepoly1) {
        setPreviousStatus(doublepoly1);
        setTatchedSurfaceFlag(doublepoly1, false);
        setTemporaryIncludeLevel(doublepoly1, COMBINATION_ONE_GROUP, false);
        levelIncludeLevel(doublepoly1, COMBINATION_ONE_GROUP, false);
        addIncludeLevel(doublepoly1, false);
    }

    /**
     * The first collection counts overlaps with polylines of the second and, under the one-order
     * rule, with its own; the second counts none (COMBINATION_NONE). Only groups whose first
     * polyline lies in the first collection are reconciled and passed to searchOuterPolygon.
     */
    void postprocess(ToolPolyline2DCollection doublepoly1,
                     ToolPolyline2DCollection doublepoly2) {
        setPreviousStatus(doublepoly1);
        setPreviousStatus(doublepoly2);
        setTatchedSurfaceFlag(doublepoly1, false);
        setTatchedSurfaceFlag(doublepoly2, false);
        setTemporaryIncludeLevel(doublepoly1, COMBINATION_TWO_GROUP, false);
        setTemporaryIncludeLevel(doublepoly2, COMBINATION_NONE, false);
        levelIncludeLevel(doublepoly1, COMBINATION_TWO_GROUP, false);
        addIncludeLevel(doublepoly1, false);
        addIncludeLevel(doublepoly2, false);
    }

    /**
     * Decides whether the pair (poly1, poly2) is counted under the given mode. Where order
     * matters, the lower index wins and equal indices fall back to hashCode, so at most one order
     * of two polylines passes and a polyline paired with itself never does. Example: indices 2 and
     * 5 give true for (2, 5) and false for (5, 2). Unknown modes give false.
     */
    boolean checkCombination(ToolPolyline2DCollection doublepoly, ToolPolyline2D poly1,
                             ToolPolyline2D poly2, int combination) {
        switch (combination) {
        case COMBINATION_ONE_GROUP:
            int poly1Index = poly1.getIndex();
            int poly2Index = poly2.getIndex();
            if (poly1Index < poly2Index) {
                return true;
            } else if (poly1Index == poly2Index) {
                return poly1.hashCode() < poly2.hashCode();
            } else {
                return false;
            }
        case COMBINATION_TWO_GROUP:
            // A poly2 whose parent is not the given collection always counts; within the
            // collection the one-order rule applies.
            if (doublepoly != poly2.getParent()) {
                return true;
            }
            // 同じグループ内では添字順に一度ずつ対象にする
            poly1Index = poly1.getIndex();
            poly2Index = poly2.getIndex();
            if (poly1Index < poly2Index) {
                return true;
            } else if (poly1Index == poly2Index) {
                return poly1.hashCode() < poly2.hashCode();
            } else {
                return false;
            }
        case COMBINATION_SAME_GROUP:
            // Pairs whose poly2 lies outside the given collection never count in this mode.
            if (doublepoly == poly2.getParent()) {
                poly1Index = poly1.getIndex();
                poly2Index = poly2.getIndex();
                if (poly1Index < poly2Index) {
                    return true;
                } else if (poly1Index == poly2Index) {
                    return poly1.hashCode() < poly2.hashCode();
                } else {
                    return false;
                }
            }
            return false;
        case COMBINATION_NONE:
            return false;
        case COMBINATION_ALL:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns init unchanged when isAll is true or the polyline's region is not 4. For region 4,
     * statuses 1 and 2 swap and other values pass through; for example, region 4 with init 1 gives
     * 2.
     */
    public static byte getCrossStatus(ToolPolyline2D poly, byte init, boolean isAll) {
        byte det = init;
        if (isAll) {
            return det;
        }
        if (poly.getRegion() == 4) {
            switch (det) {
            case 1:
                det = 2;
                break;
            case 2:
                det = 1;
                break;
            }
        }
        return det;
    }

    /**
     * Sets each entry's crossPrevStatus to the crossStatus of the previous entry on this polyline
     * against the same other polyline. vectorDoubledPlane holds the latest entry per other
     * polyline and replaces it as the walk moves on. Polylines without intersections are skipped,
     * so the walk always starts on a node.
     */
    void setPreviousStatus(ToolPolyline2DCollection doublepoly1) {
	int i;
        for (i = 0; i < doublepoly1.size(); i++) {
            ToolPolyline2D poly1 = doublepoly1.get(i);
            PolylineManager polydata1 = (PolylineManager) poly1
		.get(ToolAdditData.POLYLINE_MANAGER);
            if (polydata1.size() == 0) {
                continue;
            }
            boolean isClosedLine = ToolGeomPolyline2D.isClosed(poly1);
            // 交点リストを二周して先頭側の前状態も求める
            boolean closercheck = true;
            vectorDoubledPlane.clear();
            vectorDoubledSurface.clear();
            IntersectRegionSort node = polydata1.getFirst();
            // Running off the end restarts from the first node once and ends the walk the second
            // time, so every node is seen twice.
            for (;;) {
                if (node == null) {
                    node = polydata1.getFirst();
                    if (closercheck) {
                        closercheck = false;
                    } else {
                        break;
                    }
                }
                // The entries chained from samePointsRoot all sit at this node's point, and each
                // one is paired through small.pair with an entry on the other polyline.
                IntersectRegionSort small = node.samePointsRoot;
                while (small != null) {
                    ToolPolyline2D itempoly = small.pair.figure.getParent();
                    boolean isExistTheSameLine = false;
                    for (int j = 0; j < vectorDoubledPlane.size(); j++) {
                        IntersectRegionSort tmpSmall = (IntersectRegionSort) vectorDoubledPlane
			    .get(j);
                        if (tmpSmall.pair.figure.getParent() != itempoly) {
                            continue;
                        }
                        // Closed lines copy the earlier status on both laps, so the first entries
                        // against a polyline get the status of that polyline's last entry near the
                        // end of the line. Open lines copy only on the first lap.
                        if (isClosedLine || closercheck) {
                            isExistTheSameLine = true;
                            small.crossPrevStatus = tmpSmall.crossStatus;
                            vectorDoubledPlane.set(j, small);
                        } else {
                            // On an open line's second lap, an entry still without a previous
                            // status gets the opposite of its own status; for example, status 1
                            // gives previous 2. Statuses 0 and 3 leave it at 0.
                            if (small.crossPrevStatus == 0) {
                                switch(small.crossStatus){
                                    case 1: small.crossPrevStatus = 2; break;
                                    case 2: small.crossPrevStatus = 1; break;
                                }
                            }
                            isExistTheSameLine = true;
                            vectorDoubledPlane.set(j, small);
                        }
                        break;
                    }
                    // The first entry against a polyline only starts its slot; its previous status
                    // is filled on a later visit.
                    if (isExistTheSameLine == false) {
                        vectorDoubledPlane.add(small);
                    }
                    small = small.samePointsNext;
                }
                node = polydata1.getNext(node);
            }
        }
    }

    /**
     * Flags as surface the nodes along stretches where this polyline overlaps another. A stretch
     * opens at an entry moving from 1 or 2 into 3 whose pair agrees, and closes at the next entry
     * against the same polyline that leaves 3. A second lap is taken only while some stretch is
     * still open, so stretches that wrap past the first node close as well.
     */
    void setTatchedSurfaceFlag(ToolPolyline2DCollection doublepoly1, boolean isAll) {
	int i;
        for (i = 0; i < doublepoly1.size(); i++) {
            ToolPolyline2D poly1 = doublepoly1.get(i);
            PolylineManager polydata1 = (PolylineManager) poly1
		.get(ToolAdditData.POLYLINE_MANAGER);
            if (polydata1.size() == 0) {
                continue;
            }
            boolean closercheck = true;
            vectorDoubledSurface.clear();
            IntersectRegionSort node = polydata1.getFirst();
            for (;;) {
                if (node == null) {
                    if (closercheck == true && vectorDoubledSurface.size() != 0) {
                        closercheck = false;
                        node = polydata1.getFirst();
                    } else {
                        break;
                    }
                }
                IntersectRegionSort small = node.samePointsRoot;
                while (small != null) {
                    ToolPolyline2D itempoly = small.pair.figure.getParent();
                    byte CrossPrev = small.crossPrevStatus;
                    byte Cross = small.crossStatus;
                    byte CrossPrevPair = small.pair.crossPrevStatus;
                    byte CrossPair = small.pair.crossStatus;
                    if (((CrossPrev == 3) && (Cross != 3))) {
                        for (int j = 0; j < vectorDoubledSurface.size(); j++) {
                            IntersectRegionSort tmpSmall = (IntersectRegionSort) vectorDoubledSurface
				.get(j);
                            if (tmpSmall.pair.figure.getParent() != itempoly) {
                                continue;
                            }
                            // Marks every node from the opening entry forward up to, but not
                            // including, the root of the closing point.
                            while (tmpSmall != small.samePointsRoot) {
                                tmpSmall.setSurface(true);
                                tmpSmall = IntersectRegionSort.getNextNode(
                                    tmpSmall, true);
                            }
                            vectorDoubledSurface.remove(j);
                            break;
                        }
                    } else if (((CrossPrev == 2) || (CrossPrev == 1))
                               && (Cross == 3)) {
                        // The pair agrees when it also goes from this entry's previous status into
                        // 3, or comes out of 3 into it. Example: this entry going 1 to 3 opens a
                        // stretch when its pair goes 1 to 3 or 3 to 1.
                        if ((((CrossPrev == CrossPrevPair) && (CrossPair == 3)) || ((CrossPrev == CrossPair) && (CrossPrevPair == 3)))) {
                            vectorDoubledSurface.add(small);
                        }
                    }
                    small = small.samePointsNext;
                }
                node = polydata1.getNext(node);
            }
        }
    }

    /**
     * Walks each polyline's nodes keeping a running level. Status 1 after a non-1 previous adds
     * one, status 2 or 3 after previous 1 subtracts one, and each node stores the value reached
     * after its entries. If the value ever fell below zero, all nodes are raised so the lowest
     * becomes 0. Example: nodes with entries 2 (previous 1), 1 (previous 2) and 1 (previous 1)
     * give -1, 0, 0, then every node is raised by 1.
     */
    void setTemporaryIncludeLevel(ToolPolyline2DCollection doublepoly1,
                                  int combination, boolean isAll) {
        for (int i = 0; i < doublepoly1.size(); i++) {
            ToolPolyline2D poly1 = doublepoly1.get(i);
            PolylineManager polydata1 = (PolylineManager) poly1
		.get(ToolAdditData.POLYLINE_MANAGER);
            vectorDoubledPlane.clear();
            vectorDoubledSurface.clear();
            IntersectRegionSort node = polydata1.getFirst();
            short AroundLevel = 0;
            short Min = Short.MAX_VALUE;
            while (node != null) {
                IntersectRegionSort small = node.samePointsRoot;
                while (small != null) {
                    ToolPolyline2D itempoly = small.pair.figure.getParent();
                    byte Cross = small.crossStatus;
                    byte CrossPrev = small.crossPrevStatus;
                    switch (Cross) {
                    case 1:
                        if (CrossPrev == 1) {
                            break;
                        }
                        // A real transition into 1 or 2 ends any open overlap with that polyline.
                        if (vectorDoubledPlane.contains(itempoly)) {
                            vectorDoubledPlane.remove(itempoly);
                        }
                        AroundLevel++;
                        break;
                    case 2:
                        if (CrossPrev == 2) {
                            break;
                        }
                        if (vectorDoubledPlane.contains(itempoly)) {
                            vectorDoubledPlane.remove(itempoly);
                        }
                        if (CrossPrev == 1) {
                            AroundLevel--;
                        }
                        break;
                    case 3:
                        if (CrossPrev == 1) {
                            AroundLevel--;
                        }
                        // An overlapping polyline is added once while the overlap lasts, and only
                        // if this entry is not flagged as surface and the combination mode counts
                        // the pair.
                        if ((small.getSurface() == false) && checkCombination(doublepoly1, poly1, itempoly, combination) && (vectorDoubledPlane.contains(itempoly) == false)) {
                            vectorDoubledPlane.add(itempoly);
                        }
                        break;
                    case 0:
                        // Leaving an overlap with status 0 also closes it; case 0 then falls
                        // through to the empty default.
                        if (CrossPrev == 3) {
                            if (vectorDoubledPlane.contains(itempoly)) {
                                vectorDoubledPlane.remove(itempoly);
                            }
                        }
                    default:
                    }
                    // Min also sees values between the entries of one node, not only the value
                    // stored on the node.
                    if (AroundLevel < Min) {
                        Min = AroundLevel;
                    }
                    small = small.samePointsNext;
                }
                node.setLevel(AroundLevel, isAll);
                // The number of polylines still overlapping at this node is added to the node's
                // doubled count rather than replacing it.
                node
		    .setDoubled((short) (node.getDoubled() + vectorDoubledPlane
					 .size()));
                node = polydata1.getNext(node);
            }
            if (Min < 0) {
                adjustLevel(polydata1, (short) -Min, isAll);
            }
        }
    }

    /**
     * Handles each crossing group once, through its first polyline. For every counted intersection
     * it compares this node's level minus the entering entries at its point with the pair node's
     * level minus the entering entries at the pair's point. The whole polyline on the lower side
     * is raised by the difference, so levels only grow. Rounds repeat while any adjustment
     * happens, and searchOuterPolygon then summarises the group.
     */
    void levelIncludeLevel(ToolPolyline2DCollection doublepoly1, int combination,
                           boolean isAll) {
        int i = 0, j = 0, k = 0, mTime = 0, lastAdjustCount = 0;
        for (i = 0; i < doublepoly1.size(); i++) {
            ToolPolyline2D poly1 = doublepoly1.get(i);
            PolylineManager polydata1 = (PolylineManager) poly1
		.get(ToolAdditData.POLYLINE_MANAGER);
            CrossPolylineGroup crosspolydata = polydata1.getGroup();
            if (crosspolydata == null) {
                continue;
            }
            if (crosspolydata.getFirst() != poly1) {
                continue;
            }
            lastAdjustCount = mTime = 0;
            ToolPolyline2D[] super_polys = crosspolydata.getAllPolyline();
            // 調整回数が増えない周回が続いたら打ち切る
            do {
                // Example: after a best round of 5 adjustments, rounds of 4, 4, 3 and 2 still run,
                // and the next round is not started. A round that sets a new best resets the
                // count.
                if (lastAdjustCount >= k) {
                    if (mTime >= 3) {
                        break;
                    }
                    mTime++;
                } else {
                    lastAdjustCount = k;
                    mTime = 0;
                }
                k = 0;
                for (j = 0; j < super_polys.length; j++) {
                    ToolPolyline2D poly_j = super_polys[j];
                    PolylineManager polydata_j = (PolylineManager) poly_j
				.get(ToolAdditData.POLYLINE_MANAGER);
                    vectorDoubledPlane.clear();
                    IntersectRegionSort node = polydata_j.getFirst();
                    while (node != null) {
                        short AroundLevel = node.getLevel(isAll);
                        IntersectRegionSort small = node.samePointsRoot;
                        while (small != null) {
                            // The other polyline is taken from small.pair, so each entry under
                            // this node is compared with its own pair polyline.
                            ToolPolyline2D itempoly = small.pair.figure
				.getParent();
                            if (checkCombination(doublepoly1, poly_j, itempoly, combination) == false) {
                                small = small.samePointsNext;
                                continue;
                            }
                            short Cross = small.pair.getLevel(isAll);
                            short poly_j_includedLevel = getOuterPartLevel(poly_j,
									   small.samePointsRoot, isAll);
                            short itempoly_includedLevel = getOuterPartLevel(
                                itempoly, small.pair.samePointsRoot, isAll);
                            short diffLevel = (short) (AroundLevel - poly_j_includedLevel);
                            Cross -= itempoly_includedLevel;
                            poly_j.getIndex();
                            itempoly.getIndex();
                            // Example: node level 3 with one entering entry gives 2, and pair
                            // level 1 with none gives 1, so the pair's polyline is raised by 1 and
                            // one adjustment is counted.
                            if (diffLevel > Cross) {
                                adjustLevel((PolylineManager) itempoly
					.get(ToolAdditData.POLYLINE_MANAGER), (short) (diffLevel
											- Cross), isAll);
                                k++;
                            } else if (diffLevel < Cross) {
                                adjustLevel(polydata_j,
					    (short) (Cross - diffLevel), isAll);
                                k++;
                            }
                            small = small.samePointsNext;
                        }
                        node = polydata_j.getNext(node);
                    }
                }
            } while (k > 0);
            searchOuterPolygon(crosspolydata, isAll);
        }
    }

    /**
     * Counts the entries with status 1 along the samePointsNext chain from the given root. Entries
     * with status 1 or 2 also drop their pair's polyline from vectorDoubledPlane. Example:
     * statuses 1, 3, 1 give 2.
     */
    private short getOuterPartLevel(ToolPolyline2D poly,
                                    IntersectRegionSort small, boolean isAll) {
        short tmpAroundLevel = 0;
        ToolPolyline2D o_poly = null;
        while (small != null) {
            o_poly = small.pair.figure.getParent();
            switch (small.crossStatus) {
            case 1:
                if (vectorDoubledPlane.contains(small.pair.figure.getParent())) {
                    vectorDoubledPlane.remove(small.pair.figure.getParent());
                }
                tmpAroundLevel++;
                break;
            case 2:
                if (vectorDoubledPlane.contains(small.pair.figure.getParent())) {
                    vectorDoubledPlane.remove(small.pair.figure.getParent());
                }
                break;
            }
            small = small.samePointsNext;
        }
        return tmpAroundLevel;
    }

    /**
     * Adds diff to every node of the manager, so levels along one polyline keep their differences;
     * every caller in this class passes a positive diff.
     */
    private void adjustLevel(PolylineManager polydata, short diff, boolean isAll) {
        IntersectRegionSort tmpNode = polydata.getFirst();
        while (tmpNode != null) {
            tmpNode.setLevel((short) (tmpNode.getLevel(isAll) + diff), isAll);
            tmpNode = polydata.getNext(tmpNode);
        }
    }

    /**
     * Walks the group's intersection nodes from the first polyline's first node, moving onto a
     * crossing polyline wherever checkAllCrossStatus gives a direction: forward for positive,
     * backward for negative. Nodes are recorded until one repeats, and that node becomes
     * base_point. The lap from base_point back to it gathers the highest level met, whether a
     * region-4 polyline occurs and whether a region-3 node lies off an overlap. These results are
     * stored on the group, with base_point as outerMostPoint.
     */
    private void searchOuterPolygon(CrossPolylineGroup crosspolydata,
                                    boolean isAll) {
        PolylineManager polydata1 = (PolylineManager) crosspolydata.getFirst()
	    .get(ToolAdditData.POLYLINE_MANAGER);
        IntersectRegionSort AroundNode = polydata1.getFirst();
        IntersectRegionSort TmpNode = null;
        IntersectRegionSort base_point = null;
        short AroundLevel = 0;
        int crossflag = 1;
        int regionFlag = 0;
        boolean innerRegionFoundFlag = false;
        vectorPointTracer.clear();
        while (AroundNode != null) {
            if (base_point == null && vectorPointTracer.contains(AroundNode)) {
                base_point = AroundNode;
            } else if (AroundNode == base_point) {
                break;
            }
            if ((base_point != null)
                && (AroundNode.figure.getParent().getRegion() == 4)) {
                regionFlag = 1;
            }
            // A region-3 node counts when the status on the side being travelled is not 3:
            // crossStatus when going forward, crossPrevStatus when going backward.
            if ((base_point != null)
                && (AroundNode.figure.getParent().getRegion() == 3)
                && (((crossflag == 1) && (AroundNode.crossStatus != 3)) || ((crossflag == 0) && (AroundNode.crossPrevStatus != 3)))) {
                innerRegionFoundFlag = true;
            }
            if (base_point == null) {
                vectorPointTracer.add(AroundNode);
            }
            // Going forward, the level comes from the root of the node where the walk last
            // switched polylines; going backward, it comes from the current node's root.
            if ((base_point != null) && (TmpNode != null)
                && (crossflag == 1)
                && (TmpNode.samePointsRoot.getLevel(isAll) > AroundLevel)) {
                AroundLevel = TmpNode.samePointsRoot.getLevel(isAll);
            } else if ((base_point != null) && (crossflag == 0)
		       && (AroundNode.samePointsRoot.getLevel(isAll) > AroundLevel)) {
                AroundLevel = AroundNode.samePointsRoot.getLevel(isAll);
            }
            if ((AroundNode.crossStatus == 0)
                && (AroundNode.crossPrevStatus == 0)) {
                continue;
            }
            ToolPolyline2D thisPoly = AroundNode.figure.getParent();
            IntersectRegionSort SameRoot = AroundNode.samePointsRoot;
            int forinFlag = 0;
            while (SameRoot != null) {
                // The first pair entry whose point gives a direction decides, and the walk moves
                // onto the pair's polyline from that entry.
                int Cross = checkAllCrossStatus(thisPoly, SameRoot.pair);
                if (Cross != 0) {
                    TmpNode = SameRoot.pair.samePointsRoot;
                    forinFlag = (Cross <= 0) ? -1 : 1;
                    break;
                }
                SameRoot = SameRoot.samePointsNext;
            }
            if (forinFlag < 0) {
                AroundNode = IntersectRegionSort.getPrevNode(SameRoot.pair,
                    true);
                crossflag = 0;
                continue;
            } else if (forinFlag > 0) {
                AroundNode = IntersectRegionSort.getNextNode(SameRoot.pair,
                    true);
                crossflag = 1;
                continue;
            } else {
                // When no pair entry decides, the entries at this polyline's own point are checked
                // the same way.
                int Cross = checkAllCrossStatus(thisPoly, AroundNode.samePointsRoot);
                if (Cross != 0) {
                    TmpNode = AroundNode.samePointsRoot;
                    if (Cross < 0) {
                        AroundNode = IntersectRegionSort.getPrevNode(
                            AroundNode.samePointsRoot, true);
                        crossflag = 0;
                        continue;
                    } else {
                        AroundNode = IntersectRegionSort.getNextNode(
                            AroundNode.samePointsRoot, true);
                        crossflag = 1;
                        continue;
                    }
                }
                // Otherwise the walk jumps to the first pair point whose root level is 0, or else
                // steps forward on the current polyline.
                SameRoot = AroundNode.samePointsRoot;
                while (SameRoot != null) {
                    if (SameRoot.pair.samePointsRoot.getLevel(isAll) == 0) {
                        AroundNode = SameRoot.pair.samePointsRoot;
                        forinFlag = 1;
                        break;
                    }
                    SameRoot = SameRoot.samePointsNext;
                }
                if (forinFlag == 0) {
                    AroundNode = IntersectRegionSort.getNextNode(
                        AroundNode.samePointsRoot, true);
                }
            }
        }
        // If the walk ends without repeating a node, base_point stays null, the stored maximum
        // level is 0 and regionInside is true.
        crosspolydata.setMaxLevel(AroundLevel);
        crosspolydata.regionInside = (regionFlag == 0);
        crosspolydata.innerRegionFound = innerRegionFoundFlag;
        crosspolydata.outerMostPoint = base_point;
    }

    /**
     * Combines the entries at one point into a before status and an after status, each first
     * swapped by getCrossStatus using thisPoly's region. Each status is 1 if any entry has 1,
     * otherwise the first nonzero value. Returns 1 when the after status is 2, else -1 when the
     * before status is 2, else 0. Example: entries with (before, after) of (2, 3) and (0, 2) give
     * after 3 and before 2, so -1.
     */
    int checkAllCrossStatus(ToolPolyline2D thisPoly, IntersectRegionSort SameRoot) {
        byte BeforeDet = 0, AfterDet = 0, BeforeDet_tmp = 0, AfterDet_tmp = 0;
        while (SameRoot != null) {
            BeforeDet_tmp = getCrossStatus(thisPoly, SameRoot
					   .crossPrevStatus, false);
            AfterDet_tmp = getCrossStatus(thisPoly, SameRoot.crossStatus,
                                          false);
            if (BeforeDet == 0) {
                BeforeDet = BeforeDet_tmp;
            } else if (BeforeDet_tmp == 1) {
                BeforeDet = BeforeDet_tmp;
            }
            if (AfterDet == 0) {
                AfterDet = AfterDet_tmp;
            } else {
                if (AfterDet_tmp == 1) {
                    AfterDet = AfterDet_tmp;
                }
            }
            SameRoot = SameRoot.samePointsNext;
        }
        if (AfterDet == 2) {
            return 1;
        } else if (BeforeDet == 2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Adds an offset to every node of each grouped polyline. The offset is the group's included
     * level, minus its maximum level when the polyline is closed, and minus one when the group is
     * not regionInside unless innerRegionFound is set; each node's doubled count is then added.
     * Example: included 2, maximum 1, closed, outside and no inner region give 0, so a node at
     * level 3 with doubled 1 ends at 4. Polylines without a group are left unchanged.
     */
    void addIncludeLevel(ToolPolyline2DCollection doublepoly1, boolean isAll) {
        for (int i = 0; i < doublepoly1.size(); i++) {
            ToolPolyline2D poly1 = doublepoly1.get(i);
            PolylineManager polydata1 = (PolylineManager) poly1
		.get(ToolAdditData.POLYLINE_MANAGER);
            CrossPolylineGroup crosspolydata = polydata1.getGroup();
            if (crosspolydata == null) {
                continue;
            }
            int includeLevel;
            if (crosspolydata != null) {
                includeLevel = crosspolydata.getIncludedLevel();
                if (ToolGeomPolyline2D.isClosed(poly1)) {
                    includeLevel -= crosspolydata.getMaxLevel();
                }
                if (crosspolydata.regionInside == false) {
                    includeLevel--;
                    if (crosspolydata.innerRegionFound) {
                        includeLevel++;
                    }
                }
            } else {
                includeLevel = polydata1.getIncludedLevel();
            }
            IntersectRegionSort tmpnode = polydata1.getFirst();
            while (tmpnode != null) {
                // The second setLevel reads back the level the first one wrote, so the doubled
                // count is added on top of the included offset.
                tmpnode.setLevel((short) (tmpnode.getLevel(isAll) + includeLevel),
                                 isAll);
                tmpnode.setLevel((short) (tmpnode.getLevel(isAll) + tmpnode
				   .getDoubled()), isAll);

                tmpnode = polydata1.getNext(tmpnode);
            }
        }
    }
}
