/*
 * Static routines that pack counts of items of several sizes into units of given capacities and
 * costs, searching for combinations that leave the least unused space (remnant) or cost the least.
 * The main path runs from the public getCombinationShort through compareUnits, which tries each
 * unit type, down to fillOneUnitNextCombination and fillOneNextCombination, which step through
 * item combinations for one unit. The cost-based searches step through
 * fillOneUnitNextCombinationContinuous instead, and several of them hand their pick to
 * registerOnePair. Results build up in caller-owned Vectors as pairs: an Object[] holding
 * int[]{unitIndex} and an Object[] of per-unit count arrays, with a parallel Vector of Object[] of
 * int[]{remnant}. Many of the methods decrement the item-count arrays they are given in place, and
 * several share the static scratch buffers below, which the public getCombinationShort empties
 * through reset when it finishes.
 */
package jp.cynevex.math.algorithms;

import java.util.Vector;

public class Algorithm
{
	/**
	 * Marks an unlimited foresight depth for getCombinationShort and compareUnits, and serves in
	 * compareUnits as the starting best cost, so any real cost compares lower.
	 */
	public static final int	UNLIMIT									= Integer.MAX_VALUE;

	/**
	 * Scratch for fillOneUnitNextCombination and its Continuous variant: a one-cell out parameter
	 * that receives the remnant of the latest combination, then the current and the best count per
	 * item size; the two 10000-cell arrays cap how many item sizes a call may use.
	 */
	static int[]			__fillOneUnitNextCombination_resultRemnant				= new int[1];
	static int[]			__fillOneUnitNextCombination_tmpResultCountObjects		= new int[10000];
	static int[]			__fillOneUnitNextCombination_minResultCountObjects		= new int[10000];
	/**
	 * Stacks used by compareUnits; a nested foresight call appends above its caller's entries, so
	 * each level records start and end indexes and removes only its own slice instead of clearing.
	 */
	static Vector			__compareUnits_tmpResultCountObjects					= new Vector( 10, 10 );
	static Vector			__compareUnits_tmpVectorRemnant							= new Vector( 10, 10 );
	static Vector			__compareUnits_minResultCountObjects					= new Vector( 10, 10 );
	static Vector			__compareUnits_minVectorRemnant							= new Vector( 10, 10 );
	static Vector			__compareUnits_foresightCountObjects					= new Vector( 10, 10 );
	static Vector			__compareUnits_foresightRemnant							= new Vector( 10, 10 );
	/**
	 * Same stacking scheme for compareUnitsLowestCost, compareUnitsLowestCostHighestPerformance
	 * and getUnitsLowestCost, which share the tmp and min Vectors among them.
	 */
	static Vector			__compareUnitsLowestCost_tmpResultCountObjects			= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_tmpVectorRemnant				= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_minResultCountObjects			= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_minVectorRemnant				= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_foresightCountObjects			= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_foresightRemnant				= new Vector( 10, 10 );
	static Vector			__getCombinationLowestCost_tmpResultCountObjects		= new Vector( 10, 10 );
	static Vector			__getCombinationLowestCost_tmpVectorRemnant				= new Vector( 10, 10 );
	static Vector			__getCombinationLowestCost_tmp2ResultCountObjects			= new Vector( 10, 10 );
	static Vector			__getCombinationLowestCost_tmp3ResultCountObjects			= new Vector( 10, 10 );
	static Vector			__getCombinationLowestCost_tmp2VectorRemnant				= new Vector( 10, 10 );
	static Vector			__getCombinationLowestCost_tmp3VectorRemnant				= new Vector( 10, 10 );
	
	static Vector			__compareUnitsLowestCost_tmpResultCountObjects2			= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_tmpVectorRemnant2				= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_minResultCountObjects2			= new Vector( 10, 10 );
	static Vector			__compareUnitsLowestCost_minVectorRemnant2				= new Vector( 10, 10 );

	/**
	 * Empties every shared scratch Vector so the next search starts with no leftover slices; the
	 * three int arrays are left as they are.
	 */
	static void reset()
	{
		__compareUnits_tmpResultCountObjects.clear();
		__compareUnits_tmpVectorRemnant.clear();
		__compareUnits_minResultCountObjects.clear();
		__compareUnits_minVectorRemnant.clear();
		__compareUnits_foresightCountObjects.clear();
		__compareUnits_foresightRemnant.clear();
		__compareUnitsLowestCost_tmpResultCountObjects.clear();
		__compareUnitsLowestCost_tmpVectorRemnant.clear();
		__compareUnitsLowestCost_minResultCountObjects.clear();
		__compareUnitsLowestCost_minVectorRemnant.clear();
		__compareUnitsLowestCost_foresightCountObjects.clear();
		__compareUnitsLowestCost_foresightRemnant.clear();
		__getCombinationLowestCost_tmpResultCountObjects.clear();
		__getCombinationLowestCost_tmpVectorRemnant.clear();
		__getCombinationLowestCost_tmp2ResultCountObjects.clear();
		__getCombinationLowestCost_tmp3ResultCountObjects.clear();
		__getCombinationLowestCost_tmp2VectorRemnant.clear();
		__getCombinationLowestCost_tmp3VectorRemnant.clear();
		__compareUnitsLowestCost_tmpResultCountObjects2.clear();
		__compareUnitsLowestCost_tmpVectorRemnant2.clear();
		__compareUnitsLowestCost_minResultCountObjects2.clear();
		__compareUnitsLowestCost_minVectorRemnant2.clear();
	}

	/**
	 * Greedy cover of totalcost: it visits the unit types in rising order of cost per capacity,
	 * takes as many whole units of each as fit in what is still uncovered, writes those counts
	 * into ritem and returns {total cost, uncovered rest}, or null when the arrays differ in
	 * length. For capacities {10,4} and costs {20,6} with totalcost 23, the ratios 2.0 and 1.5 put
	 * index 1 first: 23/4 gives 5 units, cost 30 and rest 3; then 3/10 gives 0, so the result is
	 * {30,3}.
	 */
	public static int[] getLowestCostCombinationShort( int[] ritem, int[] capacities, int[] capCost, int totalcost )
	{
		if ( capacities.length != capCost.length )
		{
			return null;
		}

		int[] result = new int[2];
		int num = capacities.length;
		int leftritem = totalcost;
		int sumCost = 0;
		double[] ratioArray = new double[num];

		for ( int j = 0; j < num; j++ )
		{
			ratioArray[j] = ((double) capCost[j] / (double) capacities[j]);
		}

		// take the capacities in order of cost per capacity
		for ( int j = 0; j < num; j++ )
		{
			// Selection step: find the smallest ratio not yet used; marking it infinite below
			// takes it out of later rounds, and equal ratios go to the lower index because the
			// test is strict.
			double minRatio = Double.POSITIVE_INFINITY;
			int minRatioIndex = -1;
			for ( int i = 0; i < num; i++ )
			{
				if ( minRatio > ratioArray[i] )
				{
					minRatio = ratioArray[i];
					minRatioIndex = i;
				}
			}
			ratioArray[minRatioIndex] = Double.POSITIVE_INFINITY;
			// Integer division rounds down, so a type only gets units that fit completely; ritem
			// needs at least num cells.
			ritem[minRatioIndex] = leftritem / capacities[minRatioIndex];
			leftritem -= ritem[minRatioIndex] * capacities[minRatioIndex];
			sumCost += ritem[minRatioIndex] * capCost[minRatioIndex];
		}
		result[0] = sumCost;
		result[1] = leftritem;

		return result;
	}
	/**
	 * Finds the cheapest set of units whose capacities together reach totalcost and leaves the
	 * counts in ritem; the work is done by getCombinationLong with no upper limit, whose {total
	 * cost, total capacity} result is returned, or null on mismatched lengths.
	 */
	public static int[] getLowestCostCombinationLong( int[] ritem, int[] capacities, int[] capCost, int totalcost )
	{
		if ( capacities.length != capCost.length )
		{
			return null;
		}
		
		int[] result = null;
		int num = capacities.length;
		int leftritem = totalcost;
		int sumCost = 0;
		double[] ratioArray = new double[num];
		
		for ( int j = 0; j < num; j++ )
		{
			ratioArray[j] = ((double) capCost[j] / (double) capacities[j]);
		}
		
		return getCombinationLong( ritem, capacities, capCost, totalcost, Integer.MAX_VALUE );
	}

	/**
	 * Recursive search: it takes the largest capacity below limit, tries every count j of it from
	 * the count that alone covers totalcost down to zero, and covers the rest with strictly
	 * smaller capacities through a recursive call. The cheapest result wins, ties going to the
	 * smaller total capacity, and its counts go into countss. Example, capacities {5,3}, costs
	 * {4,3}, totalcost 8: fives alone need 2 units (cost 8, capacity 10); j=1 leaves 3, covered by
	 * one 3-unit, for cost 7 and capacity 8; j=0 needs three 3-units at cost 9, so {7,8} with
	 * counts {1,1} is returned.
	 */
	static int[] getCombinationLong( int[] countss, int[] capacities, int[] capCost, int totalcost, int limit )
	{
		if ( countss.length != capacities.length )
		{
			return null;
		}

		int num = capacities.length;
		int leftritem = totalcost;
		int[] result = new int[] { 0, 0 };
		// Recursive calls write their counts into this copy; it is copied back into countss only
		// when that option becomes the best.
		int[] counts = (int[]) countss.clone();

		int maxSizeCombIndex = -1;
		int maxCapacity = Integer.MIN_VALUE;

		// search the biggest capacity below the limit
		for ( int i = 0; i < num; i++ )
		{
			if ( capacities[i] < limit && maxCapacity < capacities[i] )
			{
				maxCapacity = capacities[i];
				maxSizeCombIndex = i;
			}
		}
		
		// No capacity below limit, or nothing to cover, yields {0,0}; the caller reads {0,0} as no
		// usable option and skips it.
		if ( maxSizeCombIndex < 0 || totalcost <= 0 )
		{
			return result;
		}

		int minCost;
		int maxCount;
		int minCapacityCombination;

		// count of bigger capacity
		maxCount = leftritem / capacities[maxSizeCombIndex];
		// Ceiling division: 8 over 5 gives 1 with a rest, so 2 units are needed to cover
		// everything with this capacity alone.
		if ( leftritem % capacities[maxSizeCombIndex] != 0 )
		{
			maxCount++;
		}
		

		// The single-type cover is the first candidate that every mixed count must beat.
		minCost = maxCount * capCost[maxSizeCombIndex];
		minCapacityCombination = maxCount * capacities[maxSizeCombIndex]; 
		
		// Written before the loop so countss keeps the single-type count if no mixed option beats
		// it.
		countss[maxSizeCombIndex] = maxCount; // biggest count
		int[] tmpResult = null;
		
		for ( int j = maxCount - 1; j >= 0; j-- )
		{
			// Passing this capacity as limit leaves only strictly smaller capacities for the rest,
			// so the recursion depth is bounded by the number of distinct capacities.
			tmpResult = getCombinationLong( counts, capacities, capCost, totalcost - capacities[maxSizeCombIndex] * j, capacities[maxSizeCombIndex] );
			if ( tmpResult == null )
			{
				return null;
			}
			// Because j stays below the ceiling count, the rest is always positive, so {0,0} here
			// means no smaller capacity exists and this mix is skipped.
			if ( tmpResult[0] != 0 || tmpResult[1] != 0 )
			{
				tmpResult[0] += capCost[maxSizeCombIndex] * j;
				tmpResult[1] += capacities[maxSizeCombIndex] * j ;
				if ( tmpResult[0] < minCost || 
						( tmpResult[0] == minCost && tmpResult[1] < minCapacityCombination ) )
				{
					for ( int j2 = 0; j2 < num; j2++ )
					{
						countss[j2] = counts[j2];
					}
					countss[maxSizeCombIndex] = j;
					minCost = tmpResult[0];
					minCapacityCombination = tmpResult[1];
				}
			}
		}
		result[0] = minCost;
		result[1] = minCapacityCombination;
		
		return result;
	}
	
	/**
	 * Packs item counts into units and returns the total space left unused, or -1 on mismatched
	 * lengths. capCosts is handed to getCombinationShort as its ritem argument, the number of
	 * items of each size in capSizes, and is cloned because that method decrements it; counts
	 * gains the number of units used per capacity.
	 */
	public static int getProperUnitsWithLeastRemnants( int[] counts, int[] capacities, int[] capCosts, int[] capSizes )
	{
		Vector remnants = new Vector( 10, 10 );
		
		if ( capSizes.length != capCosts.length || counts.length != capacities.length )
		{
			return -1;
		}
		return getCombinationShort( counts, capacities, (int[]) capCosts.clone(), capSizes, remnants );
	}
	
	/**
	 * First-fit-decreasing packing: item sizes are taken from the largest down, each first goes
	 * into free space left in earlier units (the remnants list of {space, number of such spaces}),
	 * and whatever remains goes into new units of the capacity chosen below. Returns the total
	 * free space, the sum of space times number over all remnants.
	 */
	static int getCombinationShort( int[] counts, int[] capacities, int[] ritem, int[] capSizes, Vector remnants )
	{
		if ( ritem.length != capSizes.length )
		{
			return -1;
		}
		
		int num = ritem.length;
		int maxSizeCombIndex = 0;
		int maxSizeCombIndexMax = -1;
		int maxItemSize = Integer.MAX_VALUE;
		int[] tmpRItem = (int[]) ritem.clone();
		int[] tmpCounts = (int[]) counts.clone();

		int sumRemnants = 0;
		
		// put the items into the capacities from the biggest item size down
		itemLoop:
		for ( int fs = 0; fs < num; fs++ )
		{
			int itemSize = 0;
			int itemIndex = -1;
			for ( int fs2 = 0; fs2 < num; fs2++ )
			{
				// Only sizes strictly below the last one handled qualify, so sizes come in falling
				// order and each size value is picked at most once, even if several indexes share
				// it.
				if ( ritem[fs2] > 0 && capSizes[fs2] < maxItemSize && itemSize < capSizes[fs2] )
				{
					itemSize = capSizes[fs2];
					itemIndex = fs2;
				}
			}
			maxItemSize = itemSize;
			// itemIndex stays -1 once no size with items is left below the last one, which ends
			// the packing.
			if ( itemIndex < 0 )
			{
				break;
			}
			
			// use the remnants first
			for ( int i = 0; i < remnants.size(); i++ )
			{
				int[] remnant = (int[]) remnants.get( i );
				// Trace: remnant {10,3}, item size 4 and 5 items give perRemnant 2, leftPerRemnant
				// 2, fitCount 6, used 5, fullRemnants 2, lastCount 1 and lastLeft 6; all three
				// spaces are used and removed, and {2,2} and {6,1} are added back.
				int perRemnant = remnant[0] / capSizes[itemIndex];
				int leftPerRemnant = remnant[0] % capSizes[itemIndex];
				// A space smaller than the item stays untouched for later, smaller sizes.
				if ( perRemnant > 0 )
				{
					int fitCount = perRemnant * remnant[1];
					int used = fitCount >= ritem[itemIndex] ? ritem[itemIndex] : fitCount;
					// fullRemnants spaces are filled up and leave leftPerRemnant each; one more holds
					// the lastCount items left over and keeps lastLeft.
					int fullRemnants = used / perRemnant;
					int lastCount = used % perRemnant;
					int lastLeft = remnant[0] - capSizes[itemIndex] * lastCount;
					remnant[1] -= fullRemnants + ( lastCount > 0 ? 1 : 0 );
					ritem[itemIndex] -= used;
					if ( remnant[1] <= 0 )
					{
						// Stepping i back keeps the loop from skipping the entry that slides into
						// this position.
						remnants.remove( i );
						i--;
					}
					if ( leftPerRemnant > 0 && fullRemnants > 0 )
					{
						addRemnant( remnants, leftPerRemnant, fullRemnants );
					}
					if ( lastCount > 0 )
					{
						addRemnant( remnants, lastLeft, 1 );
					}
					if ( ritem[itemIndex] <= 0 )
					{
						continue itemLoop;
					}
				}
			}
			
			// take the capacity which the item size divides exactly, else the one with the smallest remainder
			int minRemainder = Integer.MAX_VALUE;
			// Capacities smaller than the item are skipped; an exact divisor is taken at once,
			// otherwise the smallest remainder wins. If no capacity is at least the item size,
			// maxSizeCombIndex keeps the previous size's choice, or 0 for the first size.
			for ( int j = 0; j < capacities.length; j++ )
			{
				if ( capacities[j] < capSizes[itemIndex] )
				{
					continue;
				}
				if ( capacities[j] / capSizes[itemIndex] <= 0 || capacities[j] % capSizes[itemIndex] != 0 )
				{
					if ( capacities[j] % capSizes[itemIndex] < minRemainder )
					{
						minRemainder = capacities[j] % capSizes[itemIndex];
						maxSizeCombIndex = j;
					}
					continue;
				}
				maxSizeCombIndex = j;
				break;
			}
			
			// Trace for capacity 10, size 3 and 7 items: perCapacity 3, capacityLeft 1, lastCount
			// 1 and capacityCount 3; three units are counted, the two full ones leaving 1 each
			// become {1,2}, and the partly filled one becomes {7,1}.
			int perCapacity = capacities[maxSizeCombIndex] / capSizes[itemIndex];
			int capacityLeft = capacities[maxSizeCombIndex] % capSizes[itemIndex];
			int lastCount = ritem[itemIndex] % perCapacity;
			int capacityCount = ritem[itemIndex] / perCapacity + ( lastCount > 0 ? 1 : 0 );
			counts[maxSizeCombIndex] += capacityCount;
			// A size that divides the capacity and fills the last unit exactly leaves no space to
			// record.
			if ( capacityLeft <= 0 && lastCount <= 0 )
			{
				continue;
			}
			int lastLeft = capacities[maxSizeCombIndex] - capSizes[itemIndex] * lastCount;
			if ( capacityLeft > 0 )
			{
				addRemnant( remnants, capacityLeft, capacityLeft == lastLeft ? capacityCount : ritem[itemIndex] / perCapacity );
			}
			if ( lastCount > 0 )
			{
				addRemnant( remnants, lastLeft, 1 );
			}
		}
		
		// Sums free space over all remaining entries, including spaces never reused; for {1,2} and
		// {7,1} this gives 9.
		for ( int i = 0; i < remnants.size(); i++ )
		{
			int[] remnant = (int[]) remnants.get( i );
			sumRemnants += remnant[0] * remnant[1];
		}
		return sumRemnants;
	}
	
	/**
	 * Adds remnantRitem spaces of size remnantCapacity, merging the number into every entry that
	 * already has that space size; a size not yet listed ends up appended at the end of the list.
	 */
	private static void addRemnant( Vector remnants, int remnantCapacity, int remnantRitem )
	{
		int[] remnant;
		boolean added = false;
		// search of equal value for remnant capacity
		for (int j=0;j<remnants.size();j++){
			int[] r = (int[])remnants.get(j);
			if (r[0] == remnantCapacity)
			{
				r[1] += remnantRitem;
				added = true;
			}
		}
		
		if (!added){
			remnant = new int[] {remnantCapacity, remnantRitem};
			for (int i=0;i<remnants.size();i++)
			{
				int[] r = (int[])remnants.get(i);
				if ( remnant[0] < remnantCapacity )
				{
					remnants.add(i, remnant);
					added = true;
					break;
				}
			}
			if (!added)
			{
				remnants.add(remnant);
			}
		}
	}

	/**
	 * Main packing entry: it fills units one at a time through compareUnits until no items are
	 * left or no unit can take any, then files each chosen unit's count arrays and remnants into
	 * resultObjects and vectorsVectorRemnant, one inner Vector per capacity index. The first pass
	 * runs without foresight and repeats each chosen pattern while enough items remain; if it left
	 * any remnant, the last units are undone and a second pass refills them with foresightDepth.
	 * Returns the total remnant of all chosen units; countss is cloned and stays unchanged.
	 */
	public static int getCombinationShort( Vector resultObjects, Vector vectorsVectorRemnant, Vector orderKey, int[] unitIndex, int[] capacities, 
			int[] capCosts, int[] capSizes, int[] countss, int margin, int foresightDepth )
	{
		Vector tmpResultCountObjects = new Vector( 10, 10 );
		Vector tmpVectorRemnant = new Vector( 10, 10 );
		int[] leftCounts = (int[])countss.clone();
		int cost = 0;
		int loopCounts = 14;	// units undone before the pass with foresight
		
		// Both output Vectors need one inner Vector per capacity because results are filed by unit
		// index; when either is too short it is rebuilt, dropping whatever it held.
		if ( resultObjects.size() < capacities.length )
		{
			resultObjects.clear();
			for ( int i = 0; i < capacities.length; i++ )
			{
				resultObjects.add( new Vector( 10, 10 ) );
			}
		}
		
		if ( vectorsVectorRemnant.size() < capacities.length )
		{
			vectorsVectorRemnant.clear();
			for ( int i = 0; i < capacities.length; i++ )
			{
				vectorsVectorRemnant.add( new Vector( 10, 10 ) );
			}
		}
		
		int i = 0;
		passLoop:
		while ( i < 2 )
		{
			fillLoop:
			while(true)
			{
				boolean leftCount = false;
				for ( int j = 0; j < capSizes.length; j++ )
				{
					if ( leftCounts[j] > 0 )
					{
						leftCount = true;
						break;
					}
				}
				
				if ( !leftCount )
				{
					// cost is the running remnant total, so a first pass ending at cost 0 is a
					// perfect fill and no second pass runs.
					if ( i == 0 && cost > 0)
					{
						// undo the last units and fill them again with foresight
						for ( int backi = 0; backi < loopCounts && tmpResultCountObjects.size() > 0; backi++ )
						{
							// Each undone entry gives its item counts back to leftCounts and takes
							// its remnants out of cost, so the second pass resumes from a
							// consistent state; at most loopCounts entries are undone, fewer if
							// the list runs out.
							Object[] backup = (Object[])tmpResultCountObjects.lastElement();
							Object[] backVector = (Object[])backup[1];
							for ( int i3 = 0; i3 < backVector.length; i3++ )
							{
								int[] bv = (int[])backVector[i3];
								for ( int j2 = 0; j2 < bv.length; j2++ )
								{
									leftCounts[j2] += bv[j2];
								}
							}
							
							Object[] backRemnant = (Object[])tmpVectorRemnant.lastElement();
							for ( int i4 = 0; i4 < backRemnant.length; i4++ )
							{
								cost -= ((int[])backRemnant[i4])[0];
							}
	
							tmpResultCountObjects.remove( tmpResultCountObjects.size() - 1 );
							tmpVectorRemnant.remove( tmpVectorRemnant.size() - 1 );
						}
						i++;
						continue passLoop;
					}
					break;
				}
	
				// compareUnits appends one {unit index, count arrays} entry and one remnant entry,
				// subtracts the placed items from leftCounts and returns their remnant; the final
				// false keeps any lookahead cost out of that return.
				int currentOrder = compareUnits( tmpResultCountObjects, tmpVectorRemnant, orderKey, unitIndex, capacities, capCosts, capSizes, leftCounts, capacities.length, margin, i > 0 ? foresightDepth : 0, false );
				// Index -1 is compareUnits' sign that it chose nothing; its empty entries are
				// dropped before leaving the fill loop.
				if ( ((int[])((Object[])tmpResultCountObjects.lastElement())[0])[0] < 0 )
				{
					// no unit can hold any of the left items
					tmpResultCountObjects.remove( tmpResultCountObjects.size() - 1 );
					tmpVectorRemnant.remove( tmpVectorRemnant.size() - 1 );
					break;
				}
				cost += currentOrder;
				// Only the first pass repeats a pattern; the second pass takes a fresh
				// compareUnits decision for each unit.
				if ( i == 0 )
				{
					Object[] orderAndResultCountObjects = (Object[])tmpResultCountObjects.lastElement();
					int[] order = (int[])orderAndResultCountObjects[0];
					Object[] resultCountObjects = (Object[])orderAndResultCountObjects[1];
					
					// repeat the same pattern while the left counts allow it
					while ( true )
					{
						// The pattern is repeated only if every size still has at least the
						// pattern's total count; otherwise the fill loop asks compareUnits for a
						// new choice.
						for ( int j2 = 0; j2 < capSizes.length; j2++ )
						{
							int counts = 0;
							for ( int i2 = 0; i2 < resultCountObjects.length; i2++ )
							{
								counts += ((int[])resultCountObjects[i2])[j2];
							}
							if ( leftCounts[j2] < counts )
							{
								continue fillLoop;
							}
						}
						for ( int i3 = 0; i3 < resultCountObjects.length; i3++ )
						{
							int[] lrs = ((int[])resultCountObjects[i3]);
							for ( int j2 = 0; j2 < lrs.length; j2++ )
							{
								leftCounts[j2] -= lrs[j2];
							}
						}
						// Object[] clone is shallow, so repeated entries share the same inner
						// count and remnant arrays; changing one in place changes them all.
						tmpResultCountObjects.add( new Object[]{order.clone(), resultCountObjects.clone()} );
						tmpVectorRemnant.add( ((Object[])tmpVectorRemnant.lastElement()).clone() );
						cost += currentOrder;
					}
				}
			}
			break;
		}
		
		// Each entry's count arrays and remnants go to the inner Vectors at its unit index,
		// keeping the order of selection.
		for ( int k = 0; k < tmpResultCountObjects.size(); k++ )
		{
			Object[] ttrr = (Object[])tmpResultCountObjects.get( k );
			int[] indexs = (int[])ttrr[0];
			Vector trr = (Vector)resultObjects.get( indexs[0] );
			Object[] rvo = (Object[])ttrr[1];
			for ( int j = 0; j < rvo.length; j++ )
			{
				trr.add( (int[])rvo[j] );
			}
			Object[] rovr = (Object[])tmpVectorRemnant.get( k );
			Vector rr = (Vector)vectorsVectorRemnant.get( indexs[0] );
			for ( int j = 0; j < rovr.length; j++ )
			{
				rr.add( rovr[j] );
			}
		}
		
		reset();
		return cost;
	}

	/**
	 * Form with margin 0, meaning no limit on items per unit, and unlimited foresight for the
	 * second pass.
	 */
	public static int getCombinationShort( Vector resultObjects, Vector vectorsVectorRemnant, Vector orderKey, int[] unitIndex, int[] capacities, 
			int[] capCosts, int[] capSizes, int[] countss )
	{
		return getCombinationShort( resultObjects, vectorsVectorRemnant, orderKey, unitIndex, capacities, capCosts, capSizes, countss, 0, UNLIMIT );
	}
	
	/**
	 * Tries each unit type from 0 to progressIndex, fills capCosts[i] units of capacity i in a row
	 * (that array is passed as the repeat count), and keeps the type whose remnant plus optional
	 * lookahead cost is best according to checkAllValues. A lookahead recursively runs
	 * compareUnits on the items left, limited to types up to i, one depth less. The pick is
	 * appended when resultObjects is non-null and its items leave countss. Returns the pick's
	 * remnant, plus its lookahead cost only when foresighted is true.
	 */
	static int compareUnits( Vector resultObjects, Vector vectorsVectorRemnant, Vector orderKey, int[] unitIndex, int[] capacities, 
			int[] capCosts, int[] capSizes, int[] countss, int progressIndex, int margin, int foresightDepth, boolean foresighted )
	{
		Vector tmpResultCountObjects = __compareUnits_tmpResultCountObjects;
		Vector tmpVectorRemnant = __compareUnits_tmpVectorRemnant;
		Vector minResultCountObjects = __compareUnits_minResultCountObjects;
		Vector minVectorRemnant = __compareUnits_minVectorRemnant;
		Vector foresightCountObjects = __compareUnits_foresightCountObjects;
		Vector foresightRemnant = __compareUnits_foresightRemnant;
		int minCost = UNLIMIT;
		int cost = 0;

		int minUnitIndex = -1;
		int capsSrc = -1;
		int capsSum = -1;
		int minStart = -1;
		int minStartRemnant = -1;
		int firstStart = -1;
		int firstStartRemnant = -1;
		int minEnd = -1;
		int minEndRemnant = -1;
		int firstEnd = -1;
		int firstEndRemnant = -1;

		// Entries below these marks belong to the caller's level; this call only removes what lies
		// above them.
		int foresightSrc = foresightCountObjects.size();
		int foresightRemnantSrc = foresightRemnant.size();
		
		for ( int i = 0; i <= progressIndex && i < capacities.length; i++ )
		{
			int start = tmpResultCountObjects.size();
			int startRemnant = tmpVectorRemnant.size();
			int[] newLeftCounts = (int[])countss.clone();
			int resultCost = fillOneUnitNextCombination( tmpResultCountObjects, tmpVectorRemnant, capacities[i], 
					capCosts[i], capSizes, newLeftCounts, margin );
			
			int end = tmpResultCountObjects.size();
			int endRemnant = tmpVectorRemnant.size();
			
			int zeroCount = 0;
			for ( int j = start; j < end; j++ )
			{
				for ( int j2 = 0; j2 < ((int[])tmpResultCountObjects.get(j)).length; j2++ )
				{
					zeroCount += ((int[])tmpResultCountObjects.get(j))[j2];
				}
			}
			
			// zeroCount is the number of items placed; a type that placed none is dropped without
			// being compared.
			if ( zeroCount == 0 )
			{
				removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, startRemnant, end, endRemnant );
				continue;
			}

			int foresightCost = 0;	
			// At depth 0 no lookahead runs and foresightCost stays 0; UNLIMIT is passed down
			// unchanged.
			if ( foresightDepth > 0 || foresightDepth == UNLIMIT )
			{
				// Drops the previous candidate's lookahead entries before computing this one's.
				removeCurrentAddition( foresightCountObjects, foresightRemnant, foresightSrc, foresightRemnantSrc, foresightCountObjects.size(), foresightRemnant.size() );
			
				foresight:
				for ( int loopIndex2 = 0; loopIndex2 < newLeftCounts.length; loopIndex2++ )
				{
					// The lookahead runs only if this fill placed something and some item is still
					// left; otherwise its cost stays 0.
					if ( countss[loopIndex2] != newLeftCounts[loopIndex2] )
					{
						for ( int i2 = 0; i2 < newLeftCounts.length; i2++ )
						{
							if ( newLeftCounts[i2] > 0 )
							{
								// Passing i as progressIndex limits the lookahead to unit types up
								// to the current one.
								foresightCost = compareUnits( foresightCountObjects, foresightRemnant, 
										orderKey, unitIndex, capacities, capCosts, capSizes, 
										newLeftCounts, i, margin, foresightDepth != UNLIMIT ? foresightDepth - 1 : UNLIMIT, true );
								break foresight;
							}
						}
					}
				}
			}

			// Before any pick, bestUnitIndex is -1 and the best total is UNLIMIT, so the first
			// type that placed items is accepted unless its own total reaches UNLIMIT.
			if ( checkAllValues( orderKey, unitIndex, i, minUnitIndex, resultCost + foresightCost, minCost + cost ) )
			{
				minCost = resultCost;
				cost = foresightCost;
				removeCurrentAddition( minResultCountObjects, minVectorRemnant, minStart, minStartRemnant, minEnd, minEndRemnant );
				// The previous best slice was just removed, so the new one starts at the current
				// end of the min stacks.
				minStart = minResultCountObjects.size();
				minStartRemnant = minVectorRemnant.size();
				for ( int j = start; j < end; j++ )
				{
					minResultCountObjects.add(tmpResultCountObjects.get(j));
				}
				for ( int j = startRemnant; j < endRemnant; j++ )
				{
					minVectorRemnant.add(tmpVectorRemnant.get(j));
				}
				minEnd = minResultCountObjects.size();
				minEndRemnant = minVectorRemnant.size();
				minUnitIndex = i;
				// With a total of zero the remaining types are not tried.
				if ( minCost + cost == 0 )
				{
					removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, startRemnant, end, endRemnant );
					break;
				}
			}
			removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, startRemnant, end, endRemnant );
		}
		
		// Nested lookahead calls also land here, appending to their caller's foresight stacks.
		if ( resultObjects != null )
		{
			Object[] v = new Object[]{null,null};
			v[0] = new int[]{minUnitIndex};
			Object[] rv = new Object[minEnd - minStart];
			v[1] = rv;
			for ( int i = 0; i < minEnd - minStart; i++ )
			{
				rv[i] = minResultCountObjects.get( minStart + i );
			}
			resultObjects.add( v );

			Object[] vr = new Object[minEndRemnant - minStartRemnant];
			for ( int i = 0; i < minEndRemnant - minStartRemnant; i++ )
			{
				vr[i] = minVectorRemnant.get( minStartRemnant + i );
			}
			vectorsVectorRemnant.add( vr );
		}
		
		// The chosen items leave countss here; with no pick, minStart and minEnd are both -1 and
		// nothing changes.
		for ( int i = minStart; i < minEnd; i++ )
		{
			int[] ri = (int[])minResultCountObjects.get( i );
			for ( int j = 0; j < ri.length; j++ )
			{
				countss[j] -= ri[j];
			}
		}
		removeCurrentAddition( minResultCountObjects, minVectorRemnant, minStart, minStartRemnant, minEnd, minEndRemnant );
		// Top-level calls return only the pick's remnant; lookahead calls add their own lookahead
		// cost so the parent compares whole branches.
		return minCost + ( foresighted? cost : 0);
	}

	/**
	 * Removes the slice [src, remnantSrcEnd) from resultCountsSrc and [remnantSrcStart,
	 * remnantSrcEndRemnant) from remnantSrc by repeated removal at the start index, stopping early
	 * when a Vector runs short. A negative start in either pair means no slice and skips both.
	 * Callers pass a null remnantSrc with bounds 0 and 0, which works because the zero-length
	 * bound ends that loop before remnantSrc.size() is evaluated.
	 */
	private static void removeCurrentAddition( Vector resultCountsSrc, Vector remnantSrc, int src, int remnantSrcStart, int remnantSrcEnd, int remnantSrcEndRemnant )
	{
		if ( src >= 0 && remnantSrcStart >= 0 )
		{
			for ( int j = 0; j < remnantSrcEnd - src && src< resultCountsSrc.size(); j++ )
			{
				resultCountsSrc.remove(src);
			}

			for ( int j = 0; j < remnantSrcEndRemnant - remnantSrcStart && remnantSrcStart < remnantSrc.size(); j++ )
			{
				remnantSrc.remove(remnantSrcStart);
			}
		}
	}

	/**
	 * Fills loopCount units of the capacity uniterm one after another with the combination leaving the least remnant.
	 * @return sum of the remnants of the filled units
	 */
	static int fillOneUnitNextCombination(Vector ritem, Vector remnants,  
										int uniterm, int loopCount, int[] capSizes, int[] leftritem, int margin)
	{
		int[] minResultRemnant;
		int[] resultCounts;
		int[] minResultCounts;
		minResultCounts = __fillOneUnitNextCombination_minResultCountObjects;
		minResultRemnant = __fillOneUnitNextCombination_resultRemnant;
		resultCounts = __fillOneUnitNextCombination_tmpResultCountObjects;
		int lvValue = 0;
		
		// Each unit starts over from the greedy first combination and steps through later ones
		// until fillOneNextCombination reports none or a remnant of 0 turns up; the lowest remnant
		// wins, the earliest one on ties.
		for ( int i = 0; i < loopCount; i++ )
		{
			boolean backFlag = true;
			boolean firstCombination = true;
			int firstSearch = 0;
			int minValue = Integer.MAX_VALUE;
			
			while ( backFlag == true )
			{
				// resultCounts is both the current combination and the output, so
				// fillOneNextCombination skips its copy; null for ritemAFirst draws every item
				// from leftritem, which also caps each count.
				backFlag = fillOneNextCombination( resultCounts, minResultRemnant, resultCounts, capSizes, null, leftritem, uniterm, margin, firstCombination );
				
				// When stepping finds no further combination the remnant cell keeps its previous
				// value, so this comparison then changes nothing.
				if ( minValue > minResultRemnant[0] )
				{
					minValue = minResultRemnant[0];
					for ( int j =0; j < capSizes.length; j++ )
					{
						minResultCounts[j] = resultCounts[j];
					}
					if ( minValue == 0 )
					{
						break;
					}
				}
				
				firstCombination = false;
				firstSearch++;
			}
			lvValue += minValue;
			// A fresh copy is stored because minResultCounts is shared scratch that the next unit
			// overwrites.
			int[] tmp = new int[capSizes.length];
			for ( int j =0; j < capSizes.length; j++ )
			{
				tmp[j] = minResultCounts[j];
			}
			ritem.add(tmp);
			remnants.add( new int[]{minValue} );
			
			// Taking the chosen items out of leftritem makes the next unit choose from what is
			// left; if nothing fits, a row of zeros with remnant uniterm is recorded.
			for ( int j =0; j < capSizes.length; j++ )
			{
				leftritem[j] -= minResultCounts[j];
			}
		} 
		
		return lvValue;
	}

	/**
	 * Variant used by the cost searches: it fills loopCount units like fillOneUnitNextCombination,
	 * but caps each search at 100 steps, can resume from earlier results and draws items from two
	 * stocks. With withoutOrigin false, unit i restarts from the pattern stored at
	 * ritem[startSearch + i] and overwrites that array in place, so repeated calls with the same
	 * startSearch walk further through the combinations. Returns the summed remnant, or -1 when no
	 * unit received any item; with loopCount 0 it returns 0.
	 */
	static int fillOneUnitNextCombinationContinuous(Vector ritem, Vector remnants, int startSearch, 
			int	uniterm, int loopCount, int[] capSizes,  int[] leftritemA, int[] leftritemB, int margin, boolean withoutOrigin )
	{
		int[] minResultRemnant;
		int[] resultCounts;
		int[] minResultCounts;
		minResultCounts = __fillOneUnitNextCombination_minResultCountObjects;
		minResultRemnant = __fillOneUnitNextCombination_resultRemnant;
		resultCounts = __fillOneUnitNextCombination_tmpResultCountObjects;

		int lvValue = 0;
		int dynamicLoop = 100;
		int minResultRemnantOrigin = 0;
		int totalCounts = 0;
		boolean allUnitsUsed = true;
		for ( int i = 0; i < loopCount; i++ )
		{
			boolean backFlag = true;
			boolean firstCombination = withoutOrigin;
			int firstSearch = 0;
			int minValue = Integer.MAX_VALUE;
			int resultCountsSingle = 0;
			int[] tmp = null;
			
			// continue from the combination stored before
			if ( !firstCombination && startSearch + i < ritem.size() )
			{
				tmp = (int[])ritem.get(startSearch + i);
				for ( int j =0; j < capSizes.length; j++ )
				{
					resultCounts[j] = tmp[j];
				}
				// The stored pattern's remnant becomes the origin: a later combination with
				// exactly that remnant replaces the stored one even when it is no better.
				minResultRemnantOrigin = getRemnant( tmp, capSizes, uniterm );
			}
			
			while ( backFlag && firstSearch < dynamicLoop )
			{
				backFlag = fillOneNextCombination( resultCounts, minResultRemnant, resultCounts, capSizes, leftritemA, leftritemB, uniterm, margin, firstCombination );
				// && binds tighter than ||: when resuming, a combination matching the origin's
				// remnant is taken, and in every case a strictly lower remnant is.
				if ( !withoutOrigin && minResultRemnantOrigin == minResultRemnant[0] || 
						minValue > minResultRemnant[0] )
				{
					minValue = minResultRemnant[0];	
					resultCountsSingle = 0;
					for ( int j =0; j < capSizes.length; j++ )
					{
						minResultCounts[j] = resultCounts[j];
						resultCountsSingle += minResultCounts[j];
					}
					if ( minValue == 0 )
					{
						break;
					}
				}
				firstCombination = false;
				firstSearch++;
			}
			totalCounts += resultCountsSingle;
			if ( resultCountsSingle <= 0 )
			{
				allUnitsUsed = false;
			}
			lvValue += minValue;
			// A new array is appended only when no stored pattern was resumed; remnants gets a new
			// entry either way.
			if ( tmp == null )
			{
				tmp = new int[capSizes.length];
				ritem.add(tmp);
			}
			for ( int j =0; j < capSizes.length; j++ )
			{
				tmp[j] = minResultCounts[j];
			}
			remnants.add( new int[]{minValue} );
			
			for ( int j =0; j < capSizes.length; j++ )
			{
				// Each size comes out of leftritemA when it holds enough for this unit, otherwise
				// wholly out of leftritemB.
				if ( leftritemA != null && leftritemA[j] >= minResultCounts[j] )
				{
					leftritemA[j] -= minResultCounts[j];
				} else {
					leftritemB[j] -= minResultCounts[j];
				}
			}
		} 
		// -1 when no item could be put into any of the units
		if ( totalCounts <= 0 && !allUnitsUsed )
		{
			return -1;
		}
		return lvValue;
	}
	
	/**
	 * Steps to the next item combination for one unit of capacity totalcost, writing it to ritem
	 * and its free space to leftritem[0]; returns false when none is left. The first call fills
	 * greedily in index order, from ritemAFirst when given and then from ritemBReference. Later
	 * calls take one item off the highest index in use, cap counts at ritemBReference and refill
	 * the higher indexes greedily, retrying until something is added. Example, sizes {5,3,2},
	 * stock {2,2,2}, capacity 10: {2,0,0} remnant 0, then {1,1,1} remnant 0, then {1,0,2} remnant
	 * 1.
	 */
	static boolean fillOneNextCombination(int[] ritem, int[] leftritem, int[] countss, int[] capSizes, int[] ritemAFirst, 
			int[] ritemBReference, int totalcost, int margin, boolean firstCombination)
	{
		boolean sign = false;

		if ( firstCombination )
		{
			int leftCapacity = totalcost;
			if ( ritemAFirst != null )
			{
				sign = fillOneFirstCombination( ritem, leftritem, capSizes, ritemAFirst, leftCapacity, margin, false );
				leftCapacity = leftritem[0];
			}
			// Bitwise | evaluates both sides, so the second fill always runs; its use flag keeps
			// what the first stock already placed.
			return sign | fillOneFirstCombination( ritem, leftritem, capSizes, ritemBReference, leftCapacity, margin, ritemAFirst != null );	
		}

		// When countss is a different array, stepping starts from a copy of it; callers passing
		// the same array skip the copy.
		if ( countss != ritem )
		{
			for (int i=0;i<capSizes.length;i++)
			{
				ritem[i] = countss[i];
			}
		}
		
		do
		{
			// take one item away from the last size in use
			int j;
			// The empty loop body only moves j down to the last index with a positive count.
			for ( j = capSizes.length - 1; j >= 0 && ritem[j] <= 0; j-- )
			{
			}
			if ( j < 0 )
			{
				return sign;
			}
			// leftCount becomes the number of further items allowed when margin is positive;
			// margin 0 sets no per-unit limit.
			int leftCount = margin;
			ritem[j]--;
			
			if ( ritemAFirst != null )
			{
				// With a first stock, the freed space is topped up from ritemAFirst on top of the
				// current counts.
				sign |= fillOneFirstCombination( ritem, leftritem, capSizes, ritemAFirst, getRemnant( ritem, capSizes, totalcost ), margin, true );
			}
			int totalUsed = 0;
			for ( int i = 0; i < capSizes.length; i++ )
			{
				// Counts above the stock in ritemBReference are cut back to it before the free
				// space is measured.
				if ( ritem[i] > ritemBReference[i] )
				{
					ritem[i] = ritemBReference[i];
				}
				totalUsed += ritem[i] * capSizes[i];
				leftCount -= ritem[i];
			}

			int leftCapacityAfter = totalcost - totalUsed;
			
			// fill the smaller sizes behind j with what is left
			for ( int i = j + 1; i < capSizes.length; i++ )
			{
				if ( ritemBReference[i] == 0 )
				{
					continue;
				}
				int capacityCount = leftCapacityAfter / capSizes[i];
				int usedCount = ritemBReference[i] >= capacityCount ? capacityCount : ritemBReference[i];
				if ( margin > 0 )
				{
					if ( usedCount > leftCount )
					{
						usedCount = leftCount;
					}
					leftCount -= usedCount;
				}
				// sign turns true when at least one item of this size fits by space, even if
				// margin lets none be added, so a step can end with only the one item removed.
				if ( capacityCount > 0 )
				{
					leftCapacityAfter -= usedCount * capSizes[i];
					ritem[i] += usedCount;
					sign = true;
				}
			}
			// Written on every try, so after a return the cell holds the free space of the
			// combination in ritem.
			leftritem[0] = leftCapacityAfter;
		}
		while ( !sign );

		return sign;
	}
	
	/**
	 * Greedy fill in index order: each size takes as many items as the free space holds, bounded
	 * by its stock in ritemAFirst and, when margin is positive, by margin items in total. With use
	 * false every count is reset first; with use true counts are added to what ritem holds. Writes
	 * the free space to leftritem[0] and returns true if any size fitted by space. Example:
	 * capacity 10, one size 2, stock 10 and margin 3 give 3 items and 4 free.
	 */
	static boolean fillOneFirstCombination(int[] ritem, int[] leftritem, int[] capSizes, int[] ritemAFirst, 
			int totalcost, int margin, boolean use )
	{
		int leftCapacity = totalcost;
		int totalCapacityCount = 0;
		int leftCount = margin;
		for (int i=0;i<capSizes.length; i++){
			if ( !use )
			{
				ritem[i] = 0;
			}
			if ( ritemAFirst[i] == 0 )
			{
				continue;
			}
			int capacityCount = leftCapacity / capSizes[i];
			int usedCount = ritemAFirst[i] >= capacityCount ? capacityCount : ritemAFirst[i];
			if ( margin > 0 )
			{
				if ( usedCount > leftCount )
				{
					usedCount = leftCount;
				}
				leftCount -= usedCount;
			}
			if ( capacityCount > 0 )
			{
				leftCapacity -= usedCount * capSizes[i];
				ritem[i] += usedCount;
				totalCapacityCount += capacityCount;
			}
		}

		leftritem[0] = leftCapacity;
		return totalCapacityCount > 0;
	}
	
	/**
	 * Decides whether the current unit beats the best so far. Without orderKey or unitIndex the
	 * lower cost wins. Otherwise orderKey holds one int[] of values per unit and unitIndex[k]
	 * gives key k a rank from 1; ranks are checked in order, the first key whose values differ
	 * decides with the lower value winning, and the first rank held by no key compares costs
	 * instead. Example: two keys ranked {1,3} compare key 0 first, then cost at rank 2, so key 1
	 * only breaks cost ties.
	 */
	static boolean checkAllValues( Vector orderKey, int[] unitIndex, int currentUnitIndex, int bestUnitIndex, 
			int currentCost, int bestCost )
	{
		if ( orderKey == null || unitIndex == null )
		{
			return currentCost < bestCost;
		}
		
		for ( int i = 1; i <= orderKey.size()+1; i++ )
		{
			int oki = -1;
			for ( int i2 = 0; i2 < orderKey.size(); i2++ )
			{
				if ( unitIndex[i2] == i )
				{
					oki = i2;
					break;
				}
			}
			
			if ( oki < 0 )
			{
				if ( currentCost != bestCost )
				{
					return currentCost < bestCost;
				}
				
				continue;
			}
			
			// nothing chosen yet
			if ( bestUnitIndex < 0 )
			{
				return true;
			}
			
			int[] ok = (int[])orderKey.get( oki );
			if ( ok[currentUnitIndex] != ok[bestUnitIndex] )
			{
				return ok[currentUnitIndex] < ok[bestUnitIndex];
			}
		}
		
		return currentCost < bestCost;
	}
	
	/**
	 * Form with foresightCount 2.
	 */
	public static void getCombinationLowestCost( Vector resultObjects, Vector vectorsVectorRemnant, int[] unitIndex, int[] capacities, 
			int[] capCosts, int[] capSizes, int[] countss, int foresightSub, int margin )
	{
		getCombinationLowestCost( resultObjects, vectorsVectorRemnant, unitIndex, capacities, 
				capCosts, capSizes, countss, foresightSub, 2, margin );
	}

	/**
	 * Hands the whole search to a new ToolOptimalCombination; results arrive in the two Vectors.
	 */
	public static void getCombinationLowestCost( Vector resultObjects, Vector vectorsVectorRemnant, int[] unitIndex, int[] capacities, 
			int[] capCosts, int[] capSizes, int[] countss, int foresightSub, int foresightCount, int margin )
	{
		ToolOptimalCombination toc = new ToolOptimalCombination();
		toc.getCombinationLowestCost( resultObjects, vectorsVectorRemnant, unitIndex, capacities, 
				capCosts, capSizes, countss, foresightSub, foresightCount, margin );
	}

	// sorts the indexes by cost per capacity and returns how many share the best ratio
	static int getPerformance( int[] indexs, int[] capacities, int[] capCosts )
	{
		// The copy holds capacities, not costs; a cell set to -1 marks an index already placed in
		// indexs. Ratios are ordered ascending, ties to the lower index. Example: capacities
		// {10,4,5} and costs {20,6,10} give ratios 2, 1.5 and 2, so indexs becomes {1,0,2} and 1
		// is returned, since 2 differs from 1.5.
		int[] capCostsCopy = (int[])capacities.clone();
		
		double min = Double.MAX_VALUE;
		double mins = 0.0;
		int minIndex = -1;
		for ( int i = 0; i < capCostsCopy.length; i++ )
		{
			for ( int i2 = 0; i2 < capCostsCopy.length; i2++ )
			{
				if ( capCostsCopy[i2] >= 0 )
				{
					mins = ((double)capCosts[i2]) / capCostsCopy[i2];
					if ( mins < min )
					{
						minIndex = i2;
						min = mins;
					}
				}
			}
			indexs[i] = minIndex;
			mins = 0.0;
			capCostsCopy[minIndex] = -1;
			min = Double.MAX_VALUE;
			minIndex = -1;
		}
		
		double[] performance = new double[indexs.length];
		performance[0] = ((double)capCosts[indexs[0]]) / capacities[indexs[0]];
		int sameCount = 1;
		for ( int i2 = 1; i2 < indexs.length; i2++ )
		{
			performance[i2] = ((double)capCosts[indexs[i2]]) / capacities[indexs[i2]];
			// Exact double equality: only ratios that compute to the same value count as shared.
			if ( performance[0] != performance[i2] )
			{
				break;
			}
			sameCount++;
		}
		
		return sameCount;
	}

	/**
	 * Builds patterns for unit types bigger than all of the first foresightSub types in
	 * orderIndex. Items larger than those types' largest capacity (maxLowerType) are held apart as
	 * higher items, the rest as lower items; each round tries every bigger type through
	 * compareUnitsLowestCostHighestPerformance, keeps only patterns placing a higher item, and
	 * picks the lowest cost per used space, bigger capacity winning ties within 1e-10. The pick's
	 * leftovers become the new counts. Returns only when a round finds no pattern, reporting
	 * whether a no-result attempt had left every count at zero with one pending entry.
	 */
	static boolean getLessSuperfluousPatterns( Vector resultObjects, Vector vectorsVectorRemnant, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] countss, int[] orderIndex, int foresightSub, int margin )
	{
		Vector newResultObjects = new Vector( 10, 10 );
		Vector resultResultObjects = new Vector( 10, 10 );
		Vector newVectorsVectorRemnant = new Vector( 10, 10 );
		Vector resultVectorsVectorRemnant  = new Vector( 10, 10 );
		
		int[] totalHigherCountsSrc = new int[countss.length];
		int[] totalLowerCountsSrc = new int[countss.length];
		int[] totalHigherCounts = new int[countss.length];
		int[] totalLowerCounts = new int[countss.length];
		int[] highBestTotalHigherCounts = new int[countss.length];
		int[] highBestTotalLowerCounts = new int[countss.length];
		int maxLowerType = 0;
		boolean successed = false;
		
		// biggest capacity of the first units in order
		for ( int i = 0; i < foresightSub; i++ )
		{
			if ( maxLowerType < capacities[orderIndex[i]] )
			{
				maxLowerType = capacities[orderIndex[i]];
			}
		}

		// items bigger than that capacity are the higher elements
		for ( int i = 0; i < countss.length; i++ )
		{
			totalLowerCounts[i] = 0;
			totalHigherCounts[i] = 0;
			
			// Strictly larger than maxLowerType means no unit among the first foresightSub types
			// can hold the item.
			if ( capSizes[i] > maxLowerType )
			{
				totalHigherCounts[i] = countss[i];
			} else {
				totalLowerCounts[i] = countss[i];
			}
		}

		search:
		while ( true )
		{
			int[] order;
			Object[] aligns;
			boolean higherElementExist;
			do
			{
				for ( int i = 0; i < countss.length; i++ )
				{
					totalLowerCountsSrc[i] = totalLowerCounts[i];
					totalHigherCountsSrc[i] = totalHigherCounts[i];
				}
				int highBestTotalHigherIndex = -1;
				double minPerformance = Double.MAX_VALUE;
				
				for ( int j = 0; j < capacities.length; j++ )
				{
					if ( capacities[j] <= maxLowerType )
					{
						continue;
					}
					
					boolean biggerExists = false;
					for ( int i = 0; i < foresightSub; i++ )
					{
						if ( capacities[orderIndex[i]] > capacities[j] )
						{
							biggerExists = true;
							break;
						}
					}
					if ( biggerExists )
					{
						continue;
					}
					
					// Each type starts from the same snapshot, because the pair search decrements
					// the count arrays it is given.
					for ( int i = 0; i < countss.length; i++ )
					{
						totalLowerCounts[i] = totalLowerCountsSrc[i];
						totalHigherCounts[i] = totalHigherCountsSrc[i];
					}
					int remnant = compareUnitsLowestCostHighestPerformance( newResultObjects, newVectorsVectorRemnant, capacities, capCosts, 
							unitCounts, capSizes, totalHigherCounts, totalLowerCounts, orderIndex, j, capacities.length, margin );
					// Integer.MAX_VALUE means the pair search registered nothing; the counts are
					// restored and the type is skipped.
					if ( remnant >= Integer.MAX_VALUE )
					{
						boolean allUsed = true;
						for ( int k = 0; k < countss.length; k++ )
						{
							if ( totalLowerCounts[k] != 0 || totalHigherCounts[k] != 0 )
							{
								allUsed = false;
							}
							totalLowerCounts[k] = totalLowerCountsSrc[k];
							totalHigherCounts[k] = totalHigherCountsSrc[k];
						}
						if ( newResultObjects.size() == 1 && allUsed )
						{
							successed = true;
						}
						newResultObjects.clear();
						newVectorsVectorRemnant.clear();
						continue;
					}
					
					Object[] orderAndAligns = (Object[])newResultObjects.lastElement();
					Object[] newAligns = (Object[])orderAndAligns[1];
					boolean higherUsed = false;
					check:
					for ( int k = 0; k < newAligns.length; k++ )
					{
						int[] align = (int[])newAligns[k];
						for ( int l = 0; l < align.length; l++ )
						{
							if ( align[l] > 0 && capSizes[l] > maxLowerType )
							{
								higherUsed = true;
								break check;
							}
						}
					}
					// A pattern holding only items no larger than maxLowerType is dropped.
					if ( !higherUsed )
					{
						newResultObjects.clear();
						newVectorsVectorRemnant.clear();
						continue;
					}
					
					// Cost per used space: the group's total cost over capacity times unit count
					// minus remnant. Example: cost 6 per unit, 2 units of 10 and remnant 4 give
					// 12/16 = 0.75.
					double performance = (double)( capCosts[j] * unitCounts[j] ) 
							/ ( capacities[j] * unitCounts[j] - remnant );
					if ( Math.abs( performance - minPerformance ) <= 1e-10 && capacities[j] > capacities[highBestTotalHigherIndex] 
							|| performance < minPerformance )
					{
						highBestTotalHigherIndex = j;
						minPerformance = performance;
						resultResultObjects.clear();
						resultVectorsVectorRemnant.clear();
						for ( int m = 0; m < newResultObjects.size(); m++ )
						{
							resultResultObjects.add( newResultObjects.get( m ) );
						}
						for ( int m = 0; m < newVectorsVectorRemnant.size(); m++ )
						{
							resultVectorsVectorRemnant.add( newVectorsVectorRemnant.get( m ) );
						}
						for ( int m = 0; m < countss.length; m++ )
						{
							highBestTotalHigherCounts[m] = totalHigherCounts[m];
							highBestTotalLowerCounts[m] = totalLowerCounts[m];
						}
					}
					newResultObjects.clear();
					newVectorsVectorRemnant.clear();
				}
				
				// No bigger type yielded a pattern with a higher item, so the search ends here.
				if ( highBestTotalHigherIndex < 0 )
				{
					newResultObjects.clear();
					newVectorsVectorRemnant.clear();
					return successed;
				}

				for ( int m = 0; m < resultResultObjects.size(); m++ )
				{
					resultObjects.add( resultResultObjects.get( m ) );
				}
				for ( int m = 0; m < resultVectorsVectorRemnant.size(); m++ )
				{
					vectorsVectorRemnant.add( resultVectorsVectorRemnant.get( m ) );
				}
				resultResultObjects.clear();
				resultVectorsVectorRemnant.clear();
				
				// The pick's leftover stocks become the working counts, and countss is rebuilt as
				// their sum.
				for ( int m = 0; m < countss.length; m++ )
				{
					totalHigherCounts[m] = highBestTotalHigherCounts[m];
					totalLowerCounts[m] = highBestTotalLowerCounts[m];
					countss[m] = totalHigherCounts[m] + totalLowerCounts[m];
				}

				// The pick just appended is the pattern that may be repeated.
				Object[] lastOrderAndAligns = (Object[])resultObjects.lastElement();
				order = (int[])lastOrderAndAligns[0];
				aligns = (Object[])lastOrderAndAligns[1];
				higherElementExist = false;
				check2:
				for ( int k = 0; k < aligns.length; k++ )
				{
					int[] align = (int[])aligns[k];
					for ( int l = 0; l < align.length; l++ )
					{
						// The test reads countss[l], the remaining count of that size, against
						// maxLowerType; picks keep coming in this loop until it holds for some
						// size the last pick uses.
						if ( align[l] > 0 && countss[l] > maxLowerType )
						{
							higherElementExist = true;
							break check2;
						}
					}
				}
			}
			while ( !higherElementExist );
			
			// repeat the last pattern while the counts allow it
			while ( true )
			{
				// The last pick is repeated while every size still has enough items; once not, the
				// outer search starts a new round.
				for ( int k = 0; k < capSizes.length; k++ )
				{
					int counts = 0;
					for ( int l = 0; l < aligns.length; l++ )
					{
						counts += ((int[])aligns[l])[k];
					}
					if ( countss[k] < counts )
					{
						continue search;
					}
				}
				for ( int k = 0; k < aligns.length; k++ )
				{
					int[] align = (int[])aligns[k];
					for ( int l = 0; l < align.length; l++ )
					{
						countss[l] -= align[l];
					}
				}
				resultObjects.add( new Object[]{ order.clone(), aligns.clone() } );
				// Repeats reuse the last remnant entry through a shallow clone.
				vectorsVectorRemnant.add( ((Object[])vectorsVectorRemnant.lastElement()).clone() );
			}
		}
	}

	/**
	 * Greedy loop: while items remain, the pair search over the first foresightSub types in
	 * orderIndex registers a pattern, which is then repeated while the counts allow before the
	 * search restarts. When the pair search returns Integer.MAX_VALUE the counts are restored from
	 * the snapshot and the loop ends; successed turns true only there, when exactly one pending
	 * entry exists and every count was zero. Running out of items ends the loop with successed
	 * unchanged.
	 */
	static boolean getBetterPatternsAsap( Vector resultObjects, Vector vectorsVectorRemnant, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] countss, int[] orderIndex, int foresightSub, int margin )
	{
		Vector newResultObjects			= new Vector( 10, 10 );
		Vector newVectorsVectorRemnant		= new Vector( 10, 10 );
		boolean successed 					= false;
		int[] countsSrc						= new int[countss.length];
		int trialCount						= 0;
		
		search:
		while ( true )
		{
			boolean leftCount = false;
			for ( int j = 0; j < capSizes.length; j++ )
			{
				if ( countss[j] > 0 )
				{
					leftCount = true;
					break;
				}
			}
			if ( !leftCount )
			{
				break;
			}
			
			for ( int j = 0; j < countss.length; j++ )
			{
				countsSrc[j] = countss[j];
			}
			
			// The pair search takes the chosen items out of countss through registerOnePair, so
			// countss already reflects the first copy of the pattern.
			if ( compareUnitsLowestCostHighestPerformance( newResultObjects, newVectorsVectorRemnant, capacities, capCosts, unitCounts, 
					capSizes, countss, orderIndex, foresightSub, capacities.length, margin, false ) < Integer.MAX_VALUE )
			{
				for ( int j = 0; j < newResultObjects.size(); j++ )
				{
					resultObjects.add( newResultObjects.get( j ) );
				}
				for ( int j = 0; j < newVectorsVectorRemnant.size(); j++ )
				{
					vectorsVectorRemnant.add( newVectorsVectorRemnant.get( j ) );
				}
				newResultObjects.clear();
				newVectorsVectorRemnant.clear();
				
				Object[] orderAndAligns = (Object[])resultObjects.lastElement();
				int[] order = (int[])orderAndAligns[0];
				Object[] aligns = (Object[])orderAndAligns[1];
				
				// repeat the pattern while the counts allow it
				while ( true )
				{
					for ( int j = 0; j < capSizes.length; j++ )
					{
						int counts = 0;
						for ( int j2 = 0; j2 < aligns.length; j2++ )
						{
							counts += ((int[])aligns[j2])[j];
						}
						// Not enough for another copy: trialCount records the restart and a fresh
						// pattern is searched for.
						if ( countss[j] < counts )
						{
							trialCount++;
							continue search;
						}
					}
					for ( int j = 0; j < aligns.length; j++ )
					{
						int[] align = (int[])aligns[j];
						for ( int j2 = 0; j2 < align.length; j2++ )
						{
							countss[j2] -= align[j2];
						}
					}
					resultObjects.add( new Object[]{ order.clone(), aligns.clone() } );
					vectorsVectorRemnant.add( ((Object[])vectorsVectorRemnant.lastElement()).clone() );
				}
			}
			
			boolean allUsed = true;
			for ( int j = 0; j < countss.length; j++ )
			{
				if ( countss[j] != 0 )
				{
					allUsed = false;
				}
				countss[j] = countsSrc[j];
			}
			if ( newResultObjects.size() == 1 && allUsed )
			{
				successed = true;
			}
			break;
		}
		newResultObjects.clear();
		newVectorsVectorRemnant.clear();
		return successed;
	}
	
	/**
	 * Free space of one unit: capacity minus size times count per size, negative when the counts
	 * overfill it. Example: counts {1,2}, sizes {4,3} and capacity 12 give 2.
	 */
	static int getRemnant( int[] counts, int[] capSizes, int capacity )
	{
		int remnant = capacity;
		for ( int i = 0; i < capSizes.length; i++ )
		{
			remnant -= counts[i] * capSizes[i];
		}
		return remnant;
	}
	
	/**
	 * Undoes up to removeCount patterns from the back of the result, giving their items back to
	 * countss and returning the summed cost, capCosts times unitCounts, of the unit groups
	 * removed. Each round prefers the last pattern with a positive remnant, then the last whose
	 * unit is not among the first protectedLength entries of protectedUnits, and otherwise the
	 * very last pattern.
	 */
	static int removePatterns( Vector resultObjects, Vector vectorsVectorRemnant, Vector extra, int[] capCosts, int[] unitCounts, 
			int[] protectedUnits, int[] countss, int protectedLength, int removeCount )
	{
		int removedCost = 0;
		for ( int i = 0; i < removeCount && resultObjects.size() > 0; i++ )
		{
			boolean found = false;
			int index = resultObjects.size() - 1;
			
			// last pattern which leaves a remnant
			search:
			for ( int j = index; j >= 0; j-- )
			{
				// vectorsVectorRemnant must run parallel to resultObjects, one remnant entry per
				// pattern.
				Object[] remnants = (Object[])vectorsVectorRemnant.get( j );
				for ( int k = 0; k < remnants.length; k++ )
				{
					if ( ((int[])remnants[k])[0] > 0 )
					{
						index = j;
						found = true;
						break search;
					}
				}
			}
			
			if ( !found )
			{
				// else the last pattern whose unit is not protected
				patterns:
				for ( int j = index; j >= 0; j-- )
				{
					int[] order = (int[])((Object[])resultObjects.get( j ))[0];
					for ( int k = 0; k < protectedLength; k++ )
					{
						if ( order[0] == protectedUnits[k] )
						{
							continue patterns;
						}
					}
					index = j;
					break;
				}
			}
			
			Object[] orderAndAligns = (Object[])resultObjects.get( index );
			int[] order = (int[])orderAndAligns[0];
			int count = unitCounts[order[0]];
			removedCost += capCosts[order[0]] * count;
			resultObjects.remove( index );
			vectorsVectorRemnant.remove( index );
			for ( int j = 0; j < ((Object[])orderAndAligns[1]).length; j++ )
			{
				int[] align = (int[])((Object[])orderAndAligns[1])[j];
				if ( align != null )
				{
					for ( int k = 0; k < align.length; k++ )
					{
						countss[k] += align[k];
					}
				}
			}
		}
		return removedCost;
	}
	
	/**
	 * For each unit type in orderLength order, simulates greedily filling unitCounts[index] units
	 * from a copy of countss in size index order, and keeps the type with the lowest group cost
	 * among those placing at least as much item space as the best so far. The pick's units are
	 * appended as single-unit patterns with their remnants; countss itself is not reduced. Returns
	 * the pick's free space, the total item space when no type is picked, or 0 when there are no
	 * items.
	 */
	static int fillHighestPerformancePatternWithoutForesight( Vector result, Vector vectorsVectorRemnant, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] countss, int[] orderLength )
	{
		int[] tmpEliteResultObjects;
		int[][] tmpResultObjects;
		int[][] tmpEliteResultObjects2;
		int remnants = 0;
		int resultIndex = -1;
		int resultEliteCount = 0;
		int minCost = Integer.MAX_VALUE;
		tmpEliteResultObjects = new int[countss.length];
		
		int maxRepeatCount 			= 0;
		int rv2Size 				= result.size();
		int startvvr 				= vectorsVectorRemnant.size();
		
		for ( int i = 0; i < unitCounts.length; i++ )
		{
			if ( maxRepeatCount < unitCounts[i] )
			{
				maxRepeatCount = unitCounts[i];
			}
		}
		
		for ( int i = 0; i < capSizes.length; i++ )
		{
			remnants += capSizes[i]*countss[i];
		}

		// Rows for the largest unit count, so every type's units fit; each row holds one unit's
		// counts.
		tmpResultObjects = new int[maxRepeatCount][];
		tmpEliteResultObjects2 = new int[maxRepeatCount][];
		for ( int i = 0; i < tmpResultObjects.length; i++ )
		{
			tmpResultObjects[i] = new int[countss.length];
			tmpEliteResultObjects2[i] = new int[countss.length];
		}
		
		if ( remnants == 0 )
		{
			return 0;
		}
		
		for ( int i = 0; i < capacities.length; i++ )
		{
			int index = orderLength[i];
			
			for ( int i2 = 0; i2 < tmpEliteResultObjects.length; i2++ )
			{
				tmpEliteResultObjects[i2] = countss[i2];
			}
			
			int counts = 0;
			int remnantsSum = 0;
			for ( int i2 = 0; i2 < unitCounts[index]; i2++ )
			{
				int remnants2 = capacities[index];
				for ( int i3 = 0; i3 < tmpEliteResultObjects.length; i3++ )
				{
					tmpResultObjects[i2][i3] = 0;
				}
				for ( int i3 = 0; i3 < tmpEliteResultObjects.length; i3++ )
				{
					if ( tmpEliteResultObjects[i3] == 0 )
					{
						continue;
					}
					int counts2 = remnants2/capSizes[i3];
					if ( counts2 > tmpEliteResultObjects[i3] )
					{
						counts2 = tmpEliteResultObjects[i3];
					}
					counts += capSizes[i3]*counts2;
					remnants2 -= capSizes[i3]*counts2 ;
					tmpEliteResultObjects[i3] -= counts2;
					tmpResultObjects[i2][i3] = counts2;
					if ( remnants2 == 0 )
					{
						break;
					}
				}
				remnantsSum += remnants2;
			}
			
			// A type must place at least the current best's item space and cost strictly less.
			// Example: capacities {10,6}, costs {5,2}, unitCounts {1,2}, sizes {4,3}, counts
			// {2,2}: one 10-unit places 8 for cost 5; two 6-units place 4 each, 8 in all, for cost
			// 4, so type 1 wins with remnant 4.
			if ( capCosts[index]*unitCounts[index] < minCost && counts >= resultEliteCount )
			{
				minCost = capCosts[index]*unitCounts[index];
				remnants = remnantsSum;
				resultEliteCount = counts;
				resultIndex = index;
				for ( int i2 = 0; i2 < unitCounts[index]; i2++ )
				{
					for ( int i3 = 0; i3 < countss.length; i3++ )
					{
						tmpEliteResultObjects2[i2][i3] = tmpResultObjects[i2][i3];
					}
				}
			}
		} 
		
		if ( resultIndex < 0 )
		{
			return remnants;
		}

		for ( int i = 0; i < unitCounts[resultIndex]; i++ )
		{
			Object[] resultOrderAndObjects = new Object[2];
			Object[] resultObjects = new Object[1];
			int[] resultOrder = new int[1];
			int[] resultCounts = (int[])tmpEliteResultObjects2[i].clone();
			resultOrder[0] = resultIndex;
			resultObjects[0] = resultCounts;
			resultOrderAndObjects[0] = resultOrder;
			resultOrderAndObjects[1] = resultObjects;
			result.add( resultOrderAndObjects );
			// Each appended pattern's remnant is recomputed from its own counts.
			int leftRemnants = capacities[resultIndex];
			for ( int j = 0; j < tmpEliteResultObjects2[i].length; j++ )
			{
				leftRemnants -= tmpEliteResultObjects2[i][j]*capSizes[j];
			}
			Object[] remnantObjects = new Object[1];
			int[] remnantObjects1 = new int[1];
			remnantObjects[0] = remnantObjects1;
			remnantObjects1[0] = leftRemnants;
			vectorsVectorRemnant.add( remnantObjects );
		}
		return remnants;
	}

	public static void getCombinationLowestCost( Vector resultObjects, Vector vectorsVectorRemnant, int[] unitIndex, int[] capacities, 
			int[] capCosts, int[] capSizes, int[] countss, int margin )
	{
		getCombinationLowestCost( resultObjects, vectorsVectorRemnant, unitIndex, capacities, capCosts, capSizes, countss, 0, margin );
	}
	
	/**
	 * Registers one group, patterns[start..end), as a unit group and takes its items out of the
	 * stocks. With searchBigger true it moves the group to any other type that holds every pattern
	 * and is smaller, or equal in size and cheaper, trimming or cloning patterns to that type's
	 * unit count and checking stock when the group grows. With searchBigger false it only switches
	 * to a same-count type holding the patterns at lower total cost. Returns the summed remnant of
	 * the registered units, or Integer.MAX_VALUE if nothing was registered; the group leaves
	 * patterns.
	 */
	static int registerOnePair( Vector resultObjects, Vector vectorsVectorRemnant, Vector patterns, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] leftritemA, int[] leftritemB, int[] orderIndex, 
			int unitIndex, int start, int end, int length, int margin, boolean searchBigger )
	{
		int remnantSum = Integer.MAX_VALUE;
		if ( searchBigger )
		{
			// move the patterns to another unit which holds them and is smaller or cheaper
			for ( int i = 0; i < capacities.length; i++ )
			{
				if ( unitIndex == i )
				{
					continue;
				}
				boolean fits = true;
				for ( int j = 0; j < end - start; j++ )
				{
					int[] pattern = (int[])patterns.get( start + j );
					int used = 0;
					for ( int k = 0; k < pattern.length; k++ )
					{
						used += pattern[k] * capSizes[k];
					}
					if ( used > capacities[i] )
					{
						fits = false;
						break;
					}
				}
				if ( !fits )
				{
					continue;
				}
				if ( unitCounts[i] > unitCounts[unitIndex] )
				{
					// the patterns are repeated over the additional units
					int repeat = (int)( (double)unitCounts[i] / unitCounts[unitIndex] );
					int rest = unitCounts[i] % unitCounts[unitIndex];
					boolean enough = true;
					for ( int k = 0; k < leftritemB.length; k++ )
					{
						int need = 0;
						for ( int j = 0; j < end - start; j++ )
						{
							need += ((int[])patterns.get( start + j ))[k] * ( repeat + ( j < rest ? 1 : 0 ) );
						}
						if ( need > leftritemB[k] + ( leftritemA != null ? leftritemA[k] : 0 ) )
						{
							enough = false;
							break;
						}
					}
					if ( !enough )
					{
						continue;
					}
				}
				// Only a smaller type, or one of equal size and lower unit cost, replaces the
				// current one; as unitIndex is updated below, later types are compared with the
				// latest choice.
				if ( capacities[unitIndex] <= capacities[i] && ( capacities[unitIndex] != capacities[i] || capCosts[unitIndex] <= capCosts[i] ) )
				{
					continue;
				}
				if ( unitCounts[i] < unitCounts[unitIndex] )
				{
					// Fewer units: patterns come off the end of the Vector; more units: clones of
					// the group's first patterns are appended, and end moves to the new size.
					for ( int j = 1; j <= unitCounts[unitIndex] - unitCounts[i]; j++ )
					{
						patterns.remove( patterns.size() - 1 );
					}
				}
				else if ( unitCounts[i] > unitCounts[unitIndex] )
				{
					for ( int j = 0; j < unitCounts[i] - unitCounts[unitIndex]; j++ )
					{
						patterns.add( ((int[])patterns.get( start + j )).clone() );
					}
				}
				unitIndex = i;
				end = patterns.size();
			}
		}
		else
		{
			// take the cheaper unit of the same count which holds the patterns
			for ( int i = 0; i < capacities.length; i++ )
			{
				if ( unitIndex != i && unitCounts[i] == unitCounts[unitIndex] )
				{
					boolean fits = true;
					for ( int j = 0; j < end - start; j++ )
					{
						int[] pattern = (int[])patterns.get( start + j );
						int used = 0;
						for ( int k = 0; k < pattern.length; k++ )
						{
							used += pattern[k] * capSizes[k];
						}
						if ( used > capacities[i] )
						{
							fits = false;
							break;
						}
					}
					if ( fits && capCosts[unitIndex] * unitCounts[unitIndex] > capCosts[i] * unitCounts[i] )
					{
						unitIndex = i;
					}
				}
			}
		}
		
		// Each unit gets one pattern; units beyond the group get an all-zero count array, so the
		// entry always has unitCounts[unitIndex] count arrays.
		if ( resultObjects != null && unitIndex >= 0 )
		{
			Object[] v = new Object[]{null,null};
			v[0] = new int[]{unitIndex};
			Object[] rv = new Object[unitCounts[unitIndex]];
			v[1] = rv;
			for ( int i = 0; i < unitCounts[unitIndex]; i++ )
			{
				if ( start + i < end )
				{
					rv[i] = patterns.get( start + i );
				}
				else
				{
					int[] empty = new int[leftritemB.length];
					rv[i] = empty;
					for ( int j = 0; j < empty.length; j++ )
					{
						empty[j] = 0;
					}
				}
			}
			resultObjects.add( v );
			
			Object[] vr = new Object[unitCounts[unitIndex]];
			remnantSum = 0;
			for ( int i = 0; i < unitCounts[unitIndex]; i++ )
			{
				int[] remnant = new int[1];
				int left = capacities[unitIndex];
				int[] align = (int[])rv[i];
				for ( int j = 0; j < align.length; j++ )
				{
					left -= align[j] * capSizes[j];
				}
				remnant[0] = left;
				vr[i] = remnant;
				remnantSum += left;
			}
			vectorsVectorRemnant.add( vr );
		}
		
		// Stock is drawn per size from leftritemA when it covers the pattern's count, else from
		// leftritemB, the same rule the Continuous fill uses.
		for ( int i = start; i < end; i++ )
		{
			int[] align = (int[])patterns.get( i );
			for ( int j = 0; j < align.length; j++ )
			{
				if ( leftritemA != null && align[j] <= leftritemA[j] )
				{
					leftritemA[j] -= align[j];
				} else {
					leftritemB[j] -= align[j];
				}
			}
		}
		// The null remnant Vector is never touched because both its bounds are 0.
		removeCurrentAddition( patterns, null, start, 0, end, 0 );
		return remnantSum;
	}
	
	/**
	 * Among the first foresightSub types in orderIndex, fills each type's unit group from countss
	 * and keeps the fill with the least remnant, then registers it through registerOnePair, which
	 * may move it to a smaller type and takes its items out of countss. A type whose capacity
	 * exceeds all remaining item space instead takes every item as one pattern. Returns the
	 * registered remnant, or Integer.MAX_VALUE when no type was filled, since only a fill lowers
	 * minRemnant.
	 */
	static int compareUnitsLowestCostHighestPerformance( Vector resultObjects, Vector vectorsVectorRemnant, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] countss, int[] orderIndex, int foresightSub, int length, 
			int margin, boolean foresighted )
	{
		Vector tmpResultCountObjects = __compareUnitsLowestCost_tmpResultCountObjects;
		Vector tmpVectorRemnant = __compareUnitsLowestCost_tmpVectorRemnant;
		Vector minResultCountObjects = __compareUnitsLowestCost_minResultCountObjects;
		int[] newLeftCounts = (int[])countss.clone();
		int minUnitIndex = -1;
		int minRemnant = Integer.MAX_VALUE;
		int start = -1;
		int minStart = -1;
		int end = -1;
		int minEnd = -1;
		
		for ( int i = 0; i < foresightSub && i < capacities.length; i++ )
		{
			int index = orderIndex[i];
			long totalSize = 0L;
			for ( int j = 0; j < countss.length; j++ )
			{
				totalSize += (long)( countss[j] * capSizes[j] );
			}
			if ( totalSize >= capacities[index] )
			{
				start = tmpResultCountObjects.size();
				// Runs once; trial 0 makes the fill start fresh rather than resume.
				for ( int trial = 0; trial < 1; trial++ )
				{
					for ( int j = 0; j < countss.length; j++ )
					{
						newLeftCounts[j] = countss[j];
					}
					int remnant = fillOneUnitNextCombinationContinuous( tmpResultCountObjects, tmpVectorRemnant, 
							start, capacities[index], unitCounts[index], capSizes, null, newLeftCounts, margin, trial == 0 );
					// -1 means no unit of this type took any item.
					if ( remnant < 0 )
					{
						break;
					}
					end = tmpResultCountObjects.size();
					if ( remnant < minRemnant )
					{
						minRemnant = remnant;
						// Only the best fill's clones stay in the shared min stack; the previous
						// best is removed first.
						removeCurrentAddition( minResultCountObjects, null, minStart, 0, minEnd, 0 );
						minStart = minResultCountObjects.size();
						for ( int j = start; j < end; j++ )
						{
							minResultCountObjects.add( ((int[])tmpResultCountObjects.get( j )).clone() );
						}
						minEnd = minResultCountObjects.size();
						minUnitIndex = index;
					}
				}
			}
			else
			{
				// the left items don't fill the unit, take all of them
				minUnitIndex = index;
				minStart = minResultCountObjects.size();
				minResultCountObjects.add( countss.clone() );
				minEnd = minResultCountObjects.size();
			}
			removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, 0, end, 0 );
		}
		
		if ( minRemnant == Integer.MAX_VALUE )
		{
			return minRemnant;
		}
		return registerOnePair( resultObjects, vectorsVectorRemnant, minResultCountObjects, capacities, capCosts, unitCounts, capSizes, 
				null, countss, orderIndex, minUnitIndex, minStart, minEnd, length, margin, true );
	}
	
	/**
	 * Pair search for the single type unitIndex, drawing from higherCounts first and lowerCounts
	 * second; registerOnePair decrements both arrays in place when it registers a result. A fill
	 * counts only if it leaves less than the whole group empty, since minRemnant starts at
	 * capacity times unit count. If all items together do not fill one unit, they form one
	 * pattern. Returns the registered remnant or Integer.MAX_VALUE.
	 */
	static int compareUnitsLowestCostHighestPerformance( Vector resultObjects, Vector vectorsVectorRemnant, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] higherCounts, int[] lowerCounts, int[] orderIndex, 
			int unitIndex, int length, int margin )
	{
		Vector tmpResultCountObjects = new Vector( 10, 10 );
		Vector tmpVectorRemnant = new Vector( 10, 10 );
		Vector minResultCountObjects = new Vector( 10, 10 );
		int[] newLowerCounts = (int[])lowerCounts.clone();
		int[] newHigherCounts = (int[])higherCounts.clone();
		int minRemnant = capacities[unitIndex] * unitCounts[unitIndex];
		int start = -1;
		int minStart = -1;
		int end = -1;
		int minEnd = -1;
		
		long totalSize = 0L;
		for ( int i = 0; i < lowerCounts.length; i++ )
		{
			totalSize += (long)( lowerCounts[i] * capSizes[i] );
		}
		if ( higherCounts != null )
		{
			for ( int i = 0; i < higherCounts.length; i++ )
			{
				totalSize += (long)( higherCounts[i] * capSizes[i] );
			}
		}
		
		if ( totalSize >= capacities[unitIndex] )
		{
			start = tmpResultCountObjects.size();
			for ( int trial = 0; trial < 1; trial++ )
			{
				for ( int i = 0; i < lowerCounts.length; i++ )
				{
					newLowerCounts[i] = lowerCounts[i];
					newHigherCounts[i] = higherCounts[i];
				}
				int remnant = fillOneUnitNextCombinationContinuous( tmpResultCountObjects, tmpVectorRemnant, start, 
						capacities[unitIndex], unitCounts[unitIndex], capSizes, newHigherCounts, newLowerCounts, margin, trial == 0 );
				if ( remnant < 0 )
				{
					break;
				}
				end = tmpResultCountObjects.size();
				if ( remnant < minRemnant )
				{
					minRemnant = remnant;
					removeCurrentAddition( minResultCountObjects, null, minStart, 0, minEnd, 0 );
					minStart = minResultCountObjects.size();
					for ( int j = start; j < end; j++ )
					{
						minResultCountObjects.add( ((int[])tmpResultCountObjects.get( j )).clone() );
					}
					minEnd = minResultCountObjects.size();
				}
			}
		}
		else
		{
			// the left items don't fill the unit, take all of them
			minStart = minResultCountObjects.size();
			int[] allCounts = (int[])lowerCounts.clone();
			if ( higherCounts != null )
			{
				for ( int i = 0; i < allCounts.length; i++ )
				{
					allCounts[i] += higherCounts[i];
				}
			}
			minResultCountObjects.add( allCounts );
			minEnd = minResultCountObjects.size();
		}
		removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, 0, end, 0 );
		
		if ( minRemnant != Integer.MAX_VALUE && minResultCountObjects.size() != 0 )
		{
			return registerOnePair( resultObjects, vectorsVectorRemnant, minResultCountObjects, capacities, capCosts, unitCounts, capSizes, 
					higherCounts, lowerCounts, orderIndex, unitIndex, minStart, minEnd, length, margin, true );
		}
		return Integer.MAX_VALUE;
	}
	
	/**
	 * Cost-first choice of one unit type: for each type up to progressIndex it walks successive
	 * fills of the type's unit group, trial 0 fresh and later trials resuming the stored patterns,
	 * until a fill places nothing. A fill costs capCosts times unitCounts, plus a recursive
	 * lookahead on the items left when foresightDepth is positive; the lowest total wins, the
	 * earlier on ties. The pick is appended when resultObjects is non-null and its items leave
	 * countss; returns its cost, plus lookahead cost only for foresighted calls, and 0 when
	 * nothing was picked.
	 */
	static int compareUnitsLowestCost( Vector resultObjects, Vector vectorsVectorRemnant, int[] capacities, int[] capCosts, 
			int[] unitCounts, int[] capSizes, int[] countss, int progressIndex, int margin, int foresightDepth, boolean foresighted )
	{
		Vector tmpResultCountObjects = __compareUnitsLowestCost_tmpResultCountObjects;
		Vector tmpVectorRemnant = __compareUnitsLowestCost_tmpVectorRemnant;
		Vector minResultCountObjects = __compareUnitsLowestCost_minResultCountObjects;
		Vector minVectorRemnant = __compareUnitsLowestCost_minVectorRemnant;
		Vector foresightCountObjects = __compareUnitsLowestCost_foresightCountObjects;
		Vector foresightRemnant = __compareUnitsLowestCost_foresightRemnant;
		int[] newLeftCounts = (int[])countss.clone();
		int minUnitIndex = -1;
		int minCost = 0;
		int minForesightCost = Integer.MAX_VALUE;
		int minStart = -1;
		int minStartRemnant = -1;
		int end = -1;
		int endRemnant = -1;
		int minEnd = -1;
		int minEndRemnant = -1;
		int foresightSrc = foresightCountObjects.size();
		int foresightRemnantSrc = foresightRemnant.size();
		
		int i = 0;
		while ( i <= progressIndex && i < capacities.length )
		{
			int start = tmpResultCountObjects.size();
			int startRemnant = tmpVectorRemnant.size();
			int unitCost = capCosts[i] * unitCounts[i];
			int trial = 0;
			while ( true )
			{
				for ( int j = 0; j < countss.length; j++ )
				{
					newLeftCounts[j] = countss[j];
				}
				// A type's trials end only when the fill returns -1, which also drops its slice
				// and moves to the next type.
				if ( fillOneUnitNextCombinationContinuous( tmpResultCountObjects, tmpVectorRemnant, start, capacities[i], unitCounts[i], 
						capSizes, null, newLeftCounts, margin, trial == 0 ) < 0 )
				{
					removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, startRemnant, end, endRemnant );
					i++;
					break;
				}
				end = tmpResultCountObjects.size();
				endRemnant = tmpVectorRemnant.size();
				
				int foresightCost = 0;
				if ( foresightDepth > 0 )
				{
					removeCurrentAddition( foresightCountObjects, foresightRemnant, foresightSrc, foresightRemnantSrc, 
							foresightCountObjects.size(), foresightRemnant.size() );
					foresight:
					for ( int j = 0; j < newLeftCounts.length; j++ )
					{
						if ( countss[j] != newLeftCounts[j] )
						{
							for ( int j2 = 0; j2 < newLeftCounts.length; j2++ )
							{
								if ( newLeftCounts[j2] > 0 )
								{
									foresightCost = compareUnitsLowestCost( foresightCountObjects, foresightRemnant, capacities, capCosts, 
											unitCounts, capSizes, newLeftCounts, progressIndex, margin, foresightDepth - 1, true );
									break foresight;
								}
							}
						}
					}
				}
				
				// minCost + minForesightCost starts at 0 + Integer.MAX_VALUE, so the first fill is
				// taken unless its own total reaches that.
				if ( unitCost + foresightCost < minCost + minForesightCost )
				{
					minCost = unitCost;
					minForesightCost = foresightCost;
					removeCurrentAddition( minResultCountObjects, minVectorRemnant, minStart, minStartRemnant, minEnd, minEndRemnant );
					minStart = minResultCountObjects.size();
					minStartRemnant = minVectorRemnant.size();
					for ( int j = start; j < end; j++ )
					{
						// Clones are stored because later trials overwrite the tmp patterns in
						// place.
						minResultCountObjects.add( ((int[])tmpResultCountObjects.get( j )).clone() );
					}
					for ( int j = startRemnant; j < endRemnant; j++ )
					{
						minVectorRemnant.add( ((int[])tmpVectorRemnant.get( j )).clone() );
					}
					minEnd = minResultCountObjects.size();
					minEndRemnant = minVectorRemnant.size();
					minUnitIndex = i;
				}
				trial++;
			}
		}
		
		if ( resultObjects != null )
		{
			Object[] v = new Object[]{null,null};
			v[0] = new int[]{minUnitIndex};
			Object[] rv = new Object[minEnd - minStart];
			v[1] = rv;
			for ( int k = 0; k < minEnd - minStart; k++ )
			{
				rv[k] = minResultCountObjects.get( minStart + k );
			}
			resultObjects.add( v );
			
			Object[] vr = new Object[minEndRemnant - minStartRemnant];
			for ( int k = 0; k < minEndRemnant - minStartRemnant; k++ )
			{
				vr[k] = minVectorRemnant.get( minStartRemnant + k );
			}
			vectorsVectorRemnant.add( vr );
		}
		
		for ( int k = minStart; k < minEnd; k++ )
		{
			int[] ri = (int[])minResultCountObjects.get( k );
			for ( int j = 0; j < ri.length; j++ )
			{
				countss[j] -= ri[j];
			}
		}
		removeCurrentAddition( minResultCountObjects, minVectorRemnant, minStart, minStartRemnant, minEnd, minEndRemnant );
		if ( minForesightCost == Integer.MAX_VALUE )
		{
			minForesightCost = 0;
		}
		return minCost + ( foresighted ? minForesightCost : 0 );
	}
	
	/**
	 * Same search as compareUnitsLowestCost, but each call keeps its own lookahead Vectors and,
	 * for the winning fill, snapshots them; those lookahead entries are appended right after the
	 * pick, so the output holds a whole plan. countss loses only the pick's items, not those of
	 * the appended lookahead entries.
	 */
	static int getUnitsLowestCost( Vector resultObjects, Vector vectorsVectorRemnant, int[] capacities, int[] capCosts, 
			int[] unitCounts, int[] capSizes, int[] countss, int progressIndex, int margin, int foresightDepth, boolean foresighted )
	{
		Vector tmpResultCountObjects = __compareUnitsLowestCost_tmpResultCountObjects;
		Vector tmpVectorRemnant = __compareUnitsLowestCost_tmpVectorRemnant;
		Vector minResultCountObjects = __compareUnitsLowestCost_minResultCountObjects;
		Vector minVectorRemnant = __compareUnitsLowestCost_minVectorRemnant;
		Vector foresightCountObjects = new Vector( 10, 10 );
		Vector foresightRemnant = new Vector( 10, 10 );
		Object[] bestForesightCountObjects = null;
		Object[] bestForesightRemnant = null;
		int[] newLeftCounts = (int[])countss.clone();
		int minUnitIndex = -1;
		int minCost = 0;
		int minForesightCost = Integer.MAX_VALUE;
		int minStart = -1;
		int minStartRemnant = -1;
		int end = -1;
		int endRemnant = -1;
		int minEnd = -1;
		int minEndRemnant = -1;
		int foresightSrc = foresightCountObjects.size();
		int foresightRemnantSrc = foresightRemnant.size();
		
		int i = 0;
		while ( i <= progressIndex && i < capacities.length )
		{
			int start = tmpResultCountObjects.size();
			int startRemnant = tmpVectorRemnant.size();
			int unitCost = capCosts[i] * unitCounts[i];
			int trial = 0;
			while ( true )
			{
				for ( int j = 0; j < countss.length; j++ )
				{
					newLeftCounts[j] = countss[j];
				}
				if ( fillOneUnitNextCombinationContinuous( tmpResultCountObjects, tmpVectorRemnant, start, capacities[i], unitCounts[i], 
						capSizes, null, newLeftCounts, margin, trial == 0 ) < 0 )
				{
					removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, startRemnant, end, endRemnant );
					i++;
					break;
				}
				end = tmpResultCountObjects.size();
				endRemnant = tmpVectorRemnant.size();
				
				int foresightCost = 0;
				if ( foresightDepth > 0 )
				{
					removeCurrentAddition( foresightCountObjects, foresightRemnant, foresightSrc, foresightRemnantSrc, 
							foresightCountObjects.size(), foresightRemnant.size() );
					foresight:
					for ( int j = 0; j < newLeftCounts.length; j++ )
					{
						if ( countss[j] != newLeftCounts[j] )
						{
							for ( int j2 = 0; j2 < newLeftCounts.length; j2++ )
							{
								if ( newLeftCounts[j2] > 0 )
								{
									foresightCost = getUnitsLowestCost( foresightCountObjects, foresightRemnant, capacities, capCosts, 
											unitCounts, capSizes, newLeftCounts, progressIndex, margin, foresightDepth - 1, true );
									break foresight;
								}
							}
						}
					}
				}
				
				if ( unitCost + foresightCost < minCost + minForesightCost )
				{
					minCost = unitCost;
					minForesightCost = foresightCost;
					removeCurrentAddition( minResultCountObjects, minVectorRemnant, minStart, minStartRemnant, minEnd, minEndRemnant );
					minStart = minResultCountObjects.size();
					minStartRemnant = minVectorRemnant.size();
					for ( int j = start; j < end; j++ )
					{
						minResultCountObjects.add( ((int[])tmpResultCountObjects.get( j )).clone() );
					}
					for ( int j = startRemnant; j < endRemnant; j++ )
					{
						minVectorRemnant.add( ((int[])tmpVectorRemnant.get( j )).clone() );
					}
					// toArray copies the current entries into a new array, since the next
					// candidate clears the Vectors.
					bestForesightCountObjects = foresightCountObjects.toArray();
					bestForesightRemnant = foresightRemnant.toArray();
					minEnd = minResultCountObjects.size();
					minEndRemnant = minVectorRemnant.size();
					minUnitIndex = i;
				}
				trial++;
			}
		}
		
		// Nothing is written when no type was picked, while compareUnitsLowestCost appends an
		// entry with index -1 in that case.
		if ( resultObjects != null && minUnitIndex >= 0 )
		{
			Object[] v = new Object[]{null,null};
			v[0] = new int[]{minUnitIndex};
			Object[] rv = new Object[minEnd - minStart];
			v[1] = rv;
			for ( int k = 0; k < minEnd - minStart; k++ )
			{
				rv[k] = minResultCountObjects.get( minStart + k );
			}
			resultObjects.add( v );
			
			Object[] vr = new Object[minEndRemnant - minStartRemnant];
			for ( int k = 0; k < minEndRemnant - minStartRemnant; k++ )
			{
				vr[k] = minVectorRemnant.get( minStartRemnant + k );
			}
			vectorsVectorRemnant.add( vr );
			
			// append the foresighted units of the best choice
			if ( bestForesightCountObjects != null )
			{
				for ( int k = 0; k < bestForesightCountObjects.length; k++ )
				{
					resultObjects.add( bestForesightCountObjects[k] );
				}
			}
			if ( bestForesightRemnant != null )
			{
				for ( int k = 0; k < bestForesightRemnant.length; k++ )
				{
					vectorsVectorRemnant.add( bestForesightRemnant[k] );
				}
			}
		}
		
		for ( int k = minStart; k < minEnd; k++ )
		{
			int[] ri = (int[])minResultCountObjects.get( k );
			for ( int j = 0; j < ri.length; j++ )
			{
				countss[j] -= ri[j];
			}
		}
		removeCurrentAddition( minResultCountObjects, minVectorRemnant, minStart, minStartRemnant, minEnd, minEndRemnant );
		if ( minForesightCost == Integer.MAX_VALUE )
		{
			minForesightCost = 0;
		}
		return minCost + ( foresighted ? minForesightCost : 0 );
	}
	
	/**
	 * Builds a plan round by round over the types in orderIndex up to progressIndex: each round
	 * compares fills, optionally with a recursive lookahead of depth foresightDepth - 1, registers
	 * the best through registerOnePair, which may switch it to a cheaper type of the same unit
	 * count, and adds its cost. One round runs unless repeat is true, in which case rounds go on
	 * until items run out or no fill is found. Returns the total cost of the picks, 0 when no
	 * items are left.
	 */
	static int getUnitsLowestCost2( Vector resultObjects, Vector vectorsVectorRemnant, int[] orderIndex, int[] capacities, 
			int[] capCosts, int[] unitCounts, int[] capSizes, int[] countss, int progressIndex, int margin, int foresightDepth, 
			boolean repeat )
	{
		Vector tmpResultCountObjects = new Vector( 10, 10 );
		Vector tmpVectorRemnant = new Vector( 10, 10 );
		Vector minResultCountObjects = new Vector( 10, 10 );
		Vector foresightCountObjects = new Vector( 10, 10 );
		Vector foresightRemnant = new Vector( 10, 10 );
		int[] newLeftCounts = (int[])countss.clone();
		int[] foresightCounts = new int[countss.length];
		int[] bestLeftCounts = new int[countss.length];
		int minUnitIndex = -1;
		int totalCost = 0;
		int minStart = -1;
		int minEnd = -1;
		
		int leftSum = 0;
		for ( int i = 0; i < countss.length; i++ )
		{
			leftSum += countss[i];
		}
		if ( leftSum == 0 )
		{
			return 0;
		}
		
		for ( int loop = 0; loop == 0 || repeat; loop++ )
		{
			double minPerformance = Double.MAX_VALUE;
			int bestLeftSum = Integer.MAX_VALUE;
			int minRemnant = Integer.MAX_VALUE;
			int minCost = Integer.MAX_VALUE;
			int minForesightCost = -1;
			boolean first = true;
			
			for ( int i = 0; i <= progressIndex && i < capacities.length; i++ )
			{
				int index = orderIndex[i];
				int start = tmpResultCountObjects.size();
				int startRemnant = tmpVectorRemnant.size();
				int unitCost = capCosts[index] * unitCounts[index];
				
				// when everything fitted, skip units which can't be cheaper
				if ( i > 0 && bestLeftSum == 0 )
				{
					int usedSize = capacities[minUnitIndex] * unitCounts[minUnitIndex] - minRemnant;
					int needUnits = usedSize / capacities[index] + ( usedSize % capacities[index] > 0 ? 1 : 0 );
					if ( ( needUnits / unitCounts[index] * unitCounts[index] + ( needUnits % unitCounts[index] > 0 ? 1 : 0 ) ) 
							* capCosts[index] > minCost )
					{
						continue;
					}
				}
				
				int trial = 0;
				int end;
				int endRemnant;
				while ( true )
				{
					for ( int j = 0; j < countss.length; j++ )
					{
						newLeftCounts[j] = countss[j];
					}
					int remnant = fillOneUnitNextCombinationContinuous( tmpResultCountObjects, tmpVectorRemnant, start, 
							capacities[index], unitCounts[index], capSizes, null, newLeftCounts, margin, trial == 0 );
					end = tmpResultCountObjects.size();
					endRemnant = tmpVectorRemnant.size();
					if ( remnant < 0 )
					{
						break;
					}
					double performance = (double)unitCost / ( capacities[index] * unitCounts[index] - remnant );
					// A fill becomes a candidate when its remnant ties the best, when it is lower
					// with better cost per used space, before any pick, or when its unit count
					// differs from the best's.
					boolean candidate = false;
					if ( remnant - minRemnant == 0 )
					{
						candidate = true;
					}
					else if ( remnant < minRemnant && performance < minPerformance )
					{
						candidate = true;
					}
					else if ( first || unitCounts[index] != unitCounts[minUnitIndex] )
					{
						candidate = true;
					}
					
					if ( candidate )
					{
						int foresightCost;
						if ( foresightDepth > 0 )
						{
							// The best's lookahead is computed from its leftover counts only while
							// minForesightCost is still negative.
							if ( !first && minForesightCost < 0 )
							{
								for ( int j = 0; j < countss.length; j++ )
								{
									foresightCounts[j] = bestLeftCounts[j];
								}
								removeCurrentAddition( foresightCountObjects, foresightRemnant, 0, 0, 
										foresightCountObjects.size(), foresightRemnant.size() );
								minForesightCost = getUnitsLowestCost2( foresightCountObjects, foresightRemnant, orderIndex, capacities, 
										capCosts, unitCounts, capSizes, foresightCounts, progressIndex, margin, foresightDepth - 1, true );
							}
							for ( int j = 0; j < countss.length; j++ )
							{
								foresightCounts[j] = newLeftCounts[j];
							}
							removeCurrentAddition( foresightCountObjects, foresightRemnant, 0, 0, 
									foresightCountObjects.size(), foresightRemnant.size() );
							// Each candidate's lookahead plans the full remainder (repeat true),
							// so totals compare whole plans.
							foresightCost = getUnitsLowestCost2( foresightCountObjects, foresightRemnant, orderIndex, capacities, 
									capCosts, unitCounts, capSizes, foresightCounts, progressIndex, margin, foresightDepth - 1, true );
						}
						else
						{
							minForesightCost = 0;
							foresightCost = 0;
						}
						
						// Equal totals are decided by the lower cost per used space.
						if ( first || unitCost + foresightCost < minCost + minForesightCost 
								|| unitCost + foresightCost == minCost + minForesightCost && performance < minPerformance )
						{
							first = false;
							minCost = unitCost;
							minForesightCost = foresightCost;
							minPerformance = performance;
							minRemnant = remnant;
							removeCurrentAddition( minResultCountObjects, null, minStart, 0, minEnd, 0 );
							minStart = minResultCountObjects.size();
							for ( int j = start; j < end; j++ )
							{
								minResultCountObjects.add( ((int[])tmpResultCountObjects.get( j )).clone() );
							}
							minEnd = minResultCountObjects.size();
							minUnitIndex = index;
							bestLeftSum = 0;
							for ( int j = 0; j < countss.length; j++ )
							{
								bestLeftCounts[j] = newLeftCounts[j];
								bestLeftSum += newLeftCounts[j];
							}
							// A pick that places every item ends this type's trials.
							if ( bestLeftSum == 0 )
							{
								break;
							}
						}
					}
					if ( remnant == 0 )
					{
						break;
					}
					trial++;
				}
				removeCurrentAddition( tmpResultCountObjects, tmpVectorRemnant, start, startRemnant, end, endRemnant );
			}
			
			// registerOnePair removes the picked slice, so a round without a pick finds the Vector
			// back at the old minStart and stops.
			if ( minResultCountObjects.size() == minStart || minStart < 0 )
			{
				break;
			}
			registerOnePair( resultObjects, vectorsVectorRemnant, minResultCountObjects, capacities, capCosts, unitCounts, capSizes, 
					null, countss, orderIndex, minUnitIndex, minStart, minEnd, progressIndex, margin, false );
			int left = 0;
			for ( int j = 0; j < countss.length; j++ )
			{
				left += countss[j];
			}
			totalCost += minCost;
			if ( left == 0 )
			{
				break;
			}
		}
		return totalCost;
	}

	/**
	 * Rough count estimate: the average capacity is the total capacity over the number of units,
	 * and each need adds the product of 2 up to need/average − 1, or 1 when that quotient is 2 or
	 * less. Example: capSizes {4,6} with one unit each give average 5; a need of 20 gives 4 and
	 * adds 2 × 3 = 6. Returns 0.0 when there are no units; an average of 0 makes the long division
	 * throw ArithmeticException.
	 */
	public static double getNumberOfCombination( int[] needCounts, int[] missCounts, int[] capArray, int[] capSizes, int[] capCounts )
	{
		double result = 0.0;
		long counts = 0;
		long min = 0x7FFFFFFF;
		long max = 0;
		long capacity = 0;
		
		getPerformance( new int[needCounts.length], needCounts, missCounts );
		
		// total need capacity
		for ( int i = 0; i < capCounts.length; i++ )
		{
			if ( min > capSizes[i] )
			{
				min = capSizes[i];
			}
			
			if ( max < capSizes[i] )
			{
				max = capSizes[i];
			}
			
			capacity += capSizes[i]*capCounts[i];
			counts += capCounts[i];
		}
		
		if ( counts == 0 )
		{
			return result;
		}
		long average = capacity / counts;
		for ( int i = 0; i < needCounts.length; i++ )
		{
			long avcount = needCounts[i] / average;
			
			double countsr = 1;
			for ( int i2 = 2; i2 < avcount; i2++ )
			{
				countsr *= i2;
			}
			
			result += countsr;
		}
		
		return result;
	}
}
