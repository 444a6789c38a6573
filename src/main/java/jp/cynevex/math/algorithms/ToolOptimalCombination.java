/*
 * Distributes counted pieces of several lengths (arrayDefectiveStock holds the lengths,
 * arrayDefectiveStockRemnant the counts) into the units of products. For each product, arrayStock
 * is one unit's capacity, arrayProductPrice is the number of units, and arrayProductSize times
 * arrayProductPrice is its cost. getCombinationLowestCost first registers patterns that repeat
 * while the pieces last, then covers the remaining pieces with a lookahead search. It keeps giving
 * back one registered pattern and searching again until the total rises, stays equal repeatLimit
 * times, or no pattern is left. Each unit is filled by walking combinations from a greedy one and
 * keeping the smallest leftover, and registerOnePair turns a filling into an entry
 * Object[]{int[]{product}, per-unit count arrays} while deducting its pieces. Intermediate results
 * live in Vector fields that reset() empties at the end, so calls on one instance share them.
 */
package jp.cynevex.math.algorithms;

import java.util.Vector;

/**
 * Tool of algorithms for finding the optimal combination of items.
 */
public class ToolOptimalCombination {
	/**
	 * Sentinel for "no pattern": compareUnitsLowestCostHighestPerformance returns it when nothing
	 * was registered and callers test against it. It also starts each unit's best leftover in
	 * fillOneUnitNextCombinationContinuous, so the first combination with a smaller leftover
	 * replaces it.
	 */
	public static final int UNLIMIT=Integer.MAX_VALUE;
	/**
	 * One-element out-parameter; fillOneNextCombination and fillOneFirstCombination write the
	 * leftover capacity of the combination they produce into index 0.
	 */
	int[] __fillOneUnitNextCombination_resultRemnant=new int[1];
	/**
	 * Piece counts of the combination being tried, indexed by piece kind, so at most 10000 kinds
	 * fit; reused by every fillOneUnitNextCombinationContinuous call on this instance.
	 */
	int[] __fillOneUnitNextCombination_tmpResultCountObjects=new int[10000];
	/**
	 * Best counts of the current unit, copied into that unit's result array once its tries are
	 * done.
	 */
	int[] __fillOneUnitNextCombination_minResultCountObjects=new int[10000];
	/**
	 * Scratch Vectors of the compare method with the isStrict flag: trial fillings, their
	 * leftovers, and clones of the best filling handed to registerOnePair.
	 */
	Vector __compareUnitsLowestCost_tmpResultCountObjects=new Vector(10,10);
	Vector __compareUnitsLowestCost_tmpVectorRemnant=new Vector(10,10);
	Vector __compareUnitsLowestCost_minResultCountObjects=new Vector(10,10);
	/**
	 * Bound to vTable1 to vTable4, vRemnant2 and vRemnant3 in getCombinationLowestCost; vTable1
	 * and vTable2 collect registered patterns and their leftovers until they are copied into the
	 * caller's Vectors.
	 */
	Vector __getCombinationLowestCost_tmpResultCountObjects=new Vector(10,10);
	Vector __getCombinationLowestCost_tmpVectorRemnant=new Vector(10,10);
	Vector __getCombinationLowestCost_tmp2ResultCountObjects=new Vector(10,10);
	Vector __getCombinationLowestCost_tmp3ResultCountObjects=new Vector(10,10);
	Vector __getCombinationLowestCost_tmp2VectorRemnant=new Vector(10,10);
	Vector __getCombinationLowestCost_tmp3VectorRemnant=new Vector(10,10);
	ToolOptimalCombination() {
	}
	/**
	 * Empties every scratch Vector field; getCombinationLowestCost calls it last, after copying
	 * the results out, because vTable1 and vTable2 are these same fields.
	 */
	void reset() {
		__compareUnitsLowestCost_tmpResultCountObjects.clear();
		__compareUnitsLowestCost_tmpVectorRemnant.clear();
		__compareUnitsLowestCost_minResultCountObjects.clear();
		__getCombinationLowestCost_tmpResultCountObjects.clear();
		__getCombinationLowestCost_tmpVectorRemnant.clear();
		__getCombinationLowestCost_tmp2ResultCountObjects.clear();
		__getCombinationLowestCost_tmp3ResultCountObjects.clear();
		__getCombinationLowestCost_tmp2VectorRemnant.clear();
		__getCombinationLowestCost_tmp3VectorRemnant.clear();
	}
	/**
	 * Deletes the index ranges [firstOld, firstNew) from vResults and [secondOld, secondNew) from
	 * vPrices by removing repeatedly at the range start, stopping early once the start is past the
	 * Vector's end. Example: firstOld 2 and firstNew 5 on a size-6 Vector remove the elements at
	 * 2, 3 and 4.
	 */
	private static void removeCurrentAddition(Vector vResults,Vector vPrices,int firstOld,int secondOld,int firstNew,int secondNew) {
		// A negative start marks a range never recorded (the callers' -1 initial values), so
		// nothing is removed from either Vector.
		if (firstOld<0 || secondOld<0) return;
		for (int i=0;i<firstNew-firstOld && firstOld<vResults.size();i++) vResults.remove(firstOld);
		// When secondNew equals secondOld the loop test fails before vPrices.size() is evaluated,
		// which lets callers pass null for vPrices with 0, 0.
		for (int i=0;i<secondNew-secondOld && secondOld<vPrices.size();i++) vPrices.remove(secondOld);
	}

/**
 * Fills countLimit consecutive units of capacity sum, storing each unit's counts at index firstI+i
 * of vResults and appending int[]{leftover} to vPrices. Each unit keeps the lowest-leftover
 * combination seen within 100 steps, and its pieces are deducted before the next unit is filled,
 * so later units only see what earlier ones left. Returns the summed leftover of all units, or -1
 * when no unit received any piece.
 */
int fillOneUnitNextCombinationContinuous(
                           Vector vResults,
                           Vector vPrices,
                           int firstI,
                                  int sum,
                                  int countLimit,
                                  int[] weights,
                                  int[] originalStock,
                                  int[] in_outStock,
                                  int turnsLimit,
                                  boolean isContiguous) {
	int[] resultRemnant=__fillOneUnitNextCombination_resultRemnant;
	int[] tmpResultCountObjects=__fillOneUnitNextCombination_tmpResultCountObjects;
	int[] minResultCountObjects=__fillOneUnitNextCombination_minResultCountObjects;
	int currentPrice=0;
	int remnant=0;
	int countTotal=0;
	boolean isFilledAll=true;
	for (int i=0;i<countLimit;i++) {
		// With isContiguous each unit starts from the greedy first combination; otherwise it
		// continues from the combination stored for it, or from whatever tmpResultCountObjects
		// holds if none is stored.
		boolean isInitialTry=isContiguous;
		int oPrice=UNLIMIT;
		int[] prevResultCountObjects=null;
		// An entry at firstI+i is this unit's result from an earlier call; its counts seed the
		// search and the same array is overwritten with the new best below.
		if (!isInitialTry && firstI+i<vResults.size()) {
			prevResultCountObjects=(int[])vResults.get(firstI+i);
			for (int j=0;j<weights.length;j++) {
				tmpResultCountObjects[j]=prevResultCountObjects[j];
			}
			// The seed's leftover; in non-contiguous mode a later combination with exactly this
			// leftover also replaces the best, so the search can move to an equal alternative.
			remnant=getRemnant(prevResultCountObjects,weights,sum);
		}
		boolean isNotEnded=true;
		int s=0;
		// Each step asks for the combination after the current one; the search ends after 100
		// steps, when no further combination exists, or when one leaves no space.
		for (int j=0; isNotEnded && j<100;j++) {
			isNotEnded=fillOneNextCombination(tmpResultCountObjects,
				resultRemnant,
				tmpResultCountObjects,
				weights,
				originalStock,
				in_outStock,
				sum,
				turnsLimit,
				isInitialTry);
			// Parsed as (!isContiguous && remnant==leftover) || oPrice>leftover: a strictly
			// smaller leftover always wins, and in non-contiguous mode a leftover equal to the
			// seed's wins too.
			if (!isContiguous&&remnant==resultRemnant[0] || oPrice>resultRemnant[0]) {
				oPrice=resultRemnant[0];
				s=0;
				for (int k=0;k<weights.length;k++) {
					minResultCountObjects[k]=tmpResultCountObjects[k];
					s+=minResultCountObjects[k];
				}
				// A zero leftover cannot be improved, so the remaining steps are skipped.
				if (oPrice==0) {
					break;
				}
			}
			isInitialTry=false;
		}
		// s is the piece count of the chosen combination; a unit that received none clears
		// isFilledAll.
		countTotal+=s;
		if (s<=0) isFilledAll=false;
		currentPrice+=oPrice;
		// Units beyond the Vector's size get a new array appended; existing entries are
		// overwritten in place, so vResults keeps one entry per unit.
		if (prevResultCountObjects==null) {
			prevResultCountObjects=new int[weights.length];
			vResults.add(prevResultCountObjects);
		}
		for (int j=0;j<weights.length;j++)
			prevResultCountObjects[j]=minResultCountObjects[j];
		// Unlike vResults, vPrices is always appended to, so each call adds countLimit entries.
		vPrices.add(new int[]{oPrice});
		// the original stock is used first when it has enough pieces
		for (int j=0;j<weights.length;j++) {
			// The deduction is all-or-nothing per kind: if originalStock has fewer pieces of a
			// kind than the unit uses, the whole count comes out of in_outStock. Example:
			// originalStock[j] 1 and the unit uses 2, so in_outStock[j] drops by 2 and
			// originalStock[j] stays 1.
			if (originalStock!=null && originalStock[j]
				>= minResultCountObjects[j]) {
				originalStock[j]-=minResultCountObjects[j];
			}
			else {
				in_outStock[j]-=minResultCountObjects[j];
			}
		}
	}
	// Both conditions are needed; with countLimit 0 the loop never runs, countTotal is 0 and
	// isFilledAll stays true, so 0 is returned.
	if (countTotal<=0 && isFilledAll==false)
		return -1;
	return currentPrice;
}
/**
 * Leftover capacity: sum minus each count times its weight. Example: weights {5,3}, counts {2,1},
 * sum 15 give 15-10-3 = 2; the result is negative if the counts overfill sum.
 */
int getRemnant(int[] resultCountObjects,int[] weights,int sum) {
	int remnant=sum;
	for (int i=0;i<weights.length;i++) {
		remnant-=resultCountObjects[i]*weights[i];
	}
	return remnant;
}
/**
 * Produces the combination that follows resultCountObjects, writes its leftover to
 * resultRemnant[0] and returns whether one was produced. The first try is a greedy fill; later
 * tries take one piece from the rightmost kind that has any and refill greedily only the kinds
 * after it, walking down from the greedy combination. Example with weights {5,3}, stock {3,3}, so
 * 11: greedy gives {2,0} with leftover 1, the next call gives {1,2} with leftover 0.
 */
boolean fillOneNextCombination(int[] resultCountObjects,
                             		int[] resultRemnant,
                             		int[] tmpResultCountObjects,
                             		int[] weights,
                             		int[] originalStock,
                             		int[] in_outStock,
                             		int so,
                             		int turnsLimit,
                             		boolean isInitialTry) {
	boolean result=false;
	// On the first try pieces from originalStock, when given, are placed first, and in_outStock
	// then tops up the space they leave, adding to those counts instead of resetting them.
	if (isInitialTry) {
		int remnant=so;
		if (originalStock!=null) {
			result=fillOneFirstCombination(resultCountObjects,
			                               resultRemnant,
			                               weights,
			                               originalStock,
			                               so,
			                               turnsLimit,
			                               false);
			remnant=resultRemnant[0];
		}
		result|=fillOneFirstCombination(resultCountObjects,
		                               resultRemnant,
		                               weights,
		                               in_outStock,
		                               remnant,
		                               turnsLimit,
		                               originalStock!=null);
		return result;
	}
	// fillOneUnitNextCombinationContinuous passes the same array for both, so the copy is skipped
	// there.
	if (tmpResultCountObjects!=resultCountObjects) {
		for (int i=0;i<weights.length;i++) {
			resultCountObjects[i]=tmpResultCountObjects[i];
		}
	}
	while (true) {
		int i;
		// Find the rightmost kind with a positive count; if there is none the walk is exhausted
		// and false is returned, since any true result leaves the loop earlier.
		for (i=weights.length-1;i>=0 && resultCountObjects[i]<=0;i--)
			;
		if (i<0) {
			return result;
		}
		int t=turnsLimit;
		// Removing one piece of kind i is the backtracking step; kinds after i are refilled below,
		// kinds before it keep their counts.
		resultCountObjects[i]--;
		int remnant=so;
		// With originalStock, its pieces are first added greedily, over all kinds, into the space
		// the decrement freed.
		if (originalStock!=null) {
			result|=fillOneFirstCombination(resultCountObjects,
			                               resultRemnant,
			                               weights,
			                               originalStock,
			                               getRemnant(resultCountObjects,weights,so),
			                               turnsLimit,
			                               true);
		}
		int p=0;
		for (int j=0;j<weights.length;j++) {
			// Counts are capped at the available in_outStock, and the used length p and the turn
			// budget t are recomputed from the capped counts.
			if (resultCountObjects[j]>in_outStock[j]) resultCountObjects[j]=in_outStock[j];
			p+=resultCountObjects[j]*weights[j];
			t-=resultCountObjects[j];
		}
		remnant-=p;
		// Greedy refill of the kinds after i only, each limited by its stock, the space left and,
		// when turnsLimit is positive, the turn budget.
		for (int j=i+1;j<weights.length;j++) {
			if (in_outStock[j]==0) continue;
			int s=(int)(remnant/weights[j]);
			int k=in_outStock[j]>=s?s:in_outStock[j];
			if (turnsLimit>0) {
				if (k>t) k=t;
				t-=k;
			}
			if (s>0) {
				remnant-=k*weights[j];
				resultCountObjects[j]+=k;
				result=true;
			}
		}
		resultRemnant[0]=remnant;
		// If nothing could be added, the decrement stays and the loop removes another piece,
		// moving further back through the combinations.
		if (result) break;
	}
	return result;
}

/**
 * Greedy fill in kind index order: each stocked kind takes as many pieces as fit in the remaining
 * space, limited by its stock and, when turnsLimit is positive, by the pieces still allowed.
 * Writes the leftover to resultRemnant[0] and reads in_outStock without reducing it. Example:
 * weights {5,3}, stock {1,4}, so 14: kind 0 takes 1 (space 9), kind 1 takes 3, leftover 0.
 */
boolean fillOneFirstCombination(int[] resultCountObjects,
                             		int[] resultRemnant,
                             		int[] weights,
                             		int[] in_outStock,
                             		int so,
                             		int turnsLimit,
                             		boolean isAdding) {
	boolean result=false;
	int remnant=so;
	int p=0;
	int t=turnsLimit;
	for (int i=0;i<weights.length;i++) {
		// Without isAdding every count is zeroed, including kinds skipped for lack of stock; with
		// isAdding new pieces are added on top of existing counts.
		if (!isAdding) resultCountObjects[i]=0;
		if (in_outStock[i]==0) continue;
		int s=(int)(remnant/weights[i]);
		int k=in_outStock[i]>=s?s:in_outStock[i];
		// turnsLimit 0 means no cap on pieces per unit; a positive value is one budget shared by
		// all kinds in order.
		if (turnsLimit>0) {
			if (k>t) k=t;
			t-=k;
		}
		if (s>0) {
			remnant-=k*weights[i];
			resultCountObjects[i]+=k;
			// p adds the pieces that would fit, not those taken, so a kind cut to zero by the turn
			// budget still makes the result true.
			p+=s;
		}
	}
	resultRemnant[0]=remnant;
	if (p>0) result=true;
	return result;
}

/**
 * Get a combination of products with lowest rate of redundancy in stock.
 * 
 * For each product kind, the piece count arrays of its units are added to the Vector at that index of vResults,
 * and the remnant of each unit to the Vector at that index of vPrices.
 */
public void getCombinationLowestCost(Vector vResults,
		Vector vPrices,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant,
		int repeatLimit)
{
	// Delegates with turnsLimit 0, leaving the number of pieces per unit unlimited.
	getCombinationLowestCost(vResults,vPrices,
		arrayStock,arrayProductSize,arrayProductPrice,
		arrayDefectiveStock,arrayDefectiveStockRemnant,0,repeatLimit);
}


/**
 * Get a combination of products with lowest rate of redundancy in stock.
 * 
 * For each product kind, the piece count arrays of its units are added to the Vector at that index of vResults,
 * and the remnant of each unit to the Vector at that index of vPrices.
 */
public void getCombinationLowestCost(Vector vResults,
		Vector vPrices,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant,
		int turnsLimit,
		int repeatLimit)
{
	// Delegates with searchDepth 2.
	getCombinationLowestCost(vResults,vPrices,
		arrayStock,arrayProductSize,arrayProductPrice,
		arrayDefectiveStock,arrayDefectiveStockRemnant,turnsLimit,2,repeatLimit);
}

/**
 * Results are appended, so entries already in the caller's inner Vectors stay. searchDepth is the
 * recursion depth of the lookahead in getUnitsLowestCost, turnsLimit caps pieces per unit (0 for
 * none), and repeatLimit is how many passes in a row with an unchanged total end the improvement
 * loop.
 */
public void getCombinationLowestCost(Vector vResults,
		Vector vPrices,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant,
		int turnsLimit,
		int searchDepth,
		int repeatLimit)
{
	final Vector vTable1=__getCombinationLowestCost_tmpResultCountObjects;
	final Vector vTable2=__getCombinationLowestCost_tmpVectorRemnant;
	Vector vTable3=__getCombinationLowestCost_tmp2ResultCountObjects;
	Vector vTable4=__getCombinationLowestCost_tmp3ResultCountObjects;
	Vector vRemnant2=__getCombinationLowestCost_tmp2VectorRemnant;
	Vector vRemnant3=__getCombinationLowestCost_tmp3VectorRemnant;
	boolean isShorterResult=false;
	boolean isItReturnedAfterSearching=true;
	if(vResults!=null)
	{
		// Pad both output Vectors to one inner Vector per product, since results are appended at
		// their product's index.
		for(int i=vResults.size();i<arrayStock.length;i++) vResults.add(new Vector(10,10));
	}
	if(vPrices!=null)
	{
		for(int i=vPrices.size();i<arrayStock.length;i++) vPrices.add(new Vector(10,10));
	}
	int maximumStock=0;
	for(int i=0;i<arrayStock.length;i++)
	{
		if(maximumStock<arrayStock[i]) maximumStock=arrayStock[i];
	}
	// pieces larger than every product are dropped
	for(int i=0;i<arrayDefectiveStock.length;i++)
	{
		// This writes into the caller's arrayDefectiveStockRemnant, so those counts are zero after
		// the call.
		if(maximumStock<arrayDefectiveStock[i])
		{
			arrayDefectiveStockRemnant[i]=0;
		}
	}
	// arrayProductStock is the working copy that the pattern search reduces; arrayTmpStock1 and
	// arrayTmpStock2 are snapshots used to restart and restore it.
	int[] arrayProductStock=(int[]) arrayDefectiveStockRemnant.clone();
	int[] arrayTmpStock2=(int[]) arrayProductStock.clone();
	int[] arrayTmpStock1=(int[]) arrayProductStock.clone();
	int[] arrayOrderByPerformance=new int[arrayStock.length];
	// The arguments are arrayStock and arrayProductSize, so products are ordered by
	// arrayProductSize[i]/arrayStock[i] ascending, and the count returned is how many leading
	// products share the lowest ratio.
	int iCountNotACombination=getPerformance(arrayOrderByPerformance,
		arrayStock,arrayProductSize);
	// With ten or more products, patterns for pieces that do not fit the best-ratio products are
	// registered first, and the improvement loop is limited to 2 unchanged passes.
	if(arrayStock.length>=10)
	{
		isShorterResult|=getLessSuperfluousPatterns(
			vTable1,vTable2,
			arrayStock,arrayProductSize,
			arrayProductPrice,arrayDefectiveStock,
			arrayProductStock,arrayOrderByPerformance,iCountNotACombination,turnsLimit);
		repeatLimit=2;
	}
	// Registers the best patterns, each repeated while the stock allows, into vTable1 and vTable2
	// and reduces arrayProductStock accordingly.
	isShorterResult|=getBetterPatternsAmap(vTable1,vTable2,
		arrayStock,arrayProductSize,arrayProductPrice,
		arrayDefectiveStock,
		arrayProductStock,arrayOrderByPerformance,iCountNotACombination,turnsLimit);
	// clm1 is the cost of all registered patterns, each counted as arrayProductSize times
	// arrayProductPrice of its product. Example: two patterns of a product with size 4 and 3 units
	// give 24.
	int clm1=0;
	for(int i=0;i<vTable1.size();i++)
	{
		Object[] rp1=(Object[]) vTable1.get(i);
		int[] pr2=(int[]) rp1[0];
		clm1+=arrayProductSize[pr2[0]]*arrayProductPrice[pr2[0]];
	}
	// arrayTmpStock2 is the stock the registered patterns leave; each pass restarts its search
	// from it.
	for(int i=0;i<arrayProductStock.length;i++)
	{
		arrayTmpStock2[i]=arrayProductStock[i];
	}
	for(int i=0;i<arrayProductStock.length;i++)
	{
		arrayTmpStock1[i]=arrayProductStock[i];
	}
	// clm2 is the previous pass's total; starting at UNLIMIT, the first pass is never rejected as
	// worse.
	int clm2=UNLIMIT;
	if(isItReturnedAfterSearching==true)
	{
		final Vector vBestResult=new Vector(10,10);
		int remainingTries=repeatLimit;
		// Each pass searches a cover for the pieces outside registered patterns; if the total did
		// not rise, one registered pattern is given back to the stock and the search repeats.
		for(;;){
			for(int i=0;i<arrayProductStock.length;i++)
			{
				arrayProductStock[i]=arrayTmpStock2[i];
			}
			int minValue=getUnitsLowestCost(vTable4,vRemnant3,
				arrayOrderByPerformance,arrayStock,arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
				arrayProductStock,
				arrayStock.length,turnsLimit,searchDepth,true);
			// Equal totals use up remainingTries and a different total restores it, so the loop
			// ends after repeatLimit equal passes in a row.
			if(minValue+clm1==clm2) {
				remainingTries--;
			}
			else {
				remainingTries=repeatLimit;
			}
			// Stops when the total rose, the equal passes are used up, or no registered pattern is
			// left to give back.
			if(minValue+clm1>clm2 || remainingTries<=0 || vTable1.size()<=0)
				break;
			clm2=minValue+clm1;
			// arrayTmpStock1 keeps the stock as this pass's search left it; it is copied back into
			// arrayProductStock at the end.
			for(int i=0;i<arrayProductStock.length;i++)
			{
				arrayTmpStock1[i]=arrayProductStock[i];
			}
			// One pattern goes back: its pieces are added to arrayTmpStock2 for the next pass and
			// its cost is subtracted from clm1.
			clm1-=removePatterns(vTable1,vTable2,vBestResult,arrayProductSize,
				arrayProductPrice,arrayOrderByPerformance,arrayTmpStock2,iCountNotACombination,1);
			// The previous pass's search is dropped and the Vectors are swapped, so vTable3 holds
			// this pass's search and vTable4 is empty for the next one.
			vTable3.clear();
			vRemnant2.clear();
			Vector vTmp=vTable3;
			vTable3=vTable4;
			vTable4=vTmp;
			Vector vRemnant=vRemnant2;
			vRemnant2=vRemnant3;
			vRemnant3=vRemnant;
		}
	}
	else
	{
		fillHighestPerformancePatternWithoutForesight(vTable1,vTable2,
			arrayStock,arrayProductSize,
			arrayProductPrice,
			arrayDefectiveStock,
			arrayProductStock,
			arrayOrderByPerformance);
	}
	// When no pattern was registered, a cover is built directly into vTable1: by the greedy fill
	// if the earlier steps reported isShorterResult, otherwise by the lookahead search.
	if(vTable1.size()==0)
	{
		if(isShorterResult)
		{
			fillHighestPerformancePatternWithoutForesight(vTable1,vTable2,
				arrayStock,arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
				arrayProductStock,
				arrayOrderByPerformance);
		}
		else
		{
			getUnitsLowestCost(vTable1,
				vTable2,
				arrayOrderByPerformance,
				arrayStock,arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
				arrayProductStock,
				arrayStock.length,turnsLimit,searchDepth,true);
		}
	}
	
	// The search from the last pass, held in vTable4 and vRemnant3, is appended after the
	// registered patterns to complete the result.
	for(int i=0;i<vTable4.size();i++)
	{
		vTable1.add(vTable4.get(i));
	}
	for(int i=0;i<vRemnant3.size();i++)
	{
		vTable2.add(vRemnant3.get(i));
	}
	for(int i=0;i<arrayProductStock.length;i++)
	{
		arrayProductStock[i]=arrayTmpStock1[i];
	}
	// Each entry's unit arrays go to vResults at the product's index, and the matching
	// int[]{leftover} entries from vTable2 go to vPrices at the same index.
	for(int i=0;i<vTable1.size();i++)
	{
		Object[] products=(Object[]) vTable1.get(i);
		int[] dim1=(int[]) products[0];
		Vector vCounts=(Vector) vResults.get(dim1[0]);
		Object[] resultCountObjects=(Object[]) products[1];
		for(int j=0;j<resultCountObjects.length;j++)
		{
			vCounts.add((int[]) resultCountObjects[j]);
		}
		Object[] mins=(Object[]) vTable2.get(i);
		vCounts=(Vector) vPrices.get(dim1[0]);
		for(int j=0;j<mins.length;j++)
		{
			vCounts.add(mins[j]);
		}
	}
	reset();
}
/**
 * Selection sort of indices by arrayProductPrice[j]/arrayProductSize[j] ascending, marking each
 * chosen index with -1 in a copy; ties keep the lower index because only a strictly smaller ratio
 * replaces the minimum. Returns how many leading entries share exactly the first ratio. Example:
 * arrayProductPrice {2,3,4} and arrayProductSize {4,6,5} give ratios 0.5, 0.5, 0.8, order {0,1,2}
 * and 2.
 */
int getPerformance(int[] arrayOrderByPerformance,
			int[] arrayProductSize,
			int[] arrayProductPrice)
{
	int[] arrayProductSizeTmp=(int[])arrayProductSize.clone();
	for(int i=0;i<arrayProductSizeTmp.length;i++)
	{
		double minValue=Double.MAX_VALUE;
		int minIndex=-1;
		for(int j=0;j<arrayProductSizeTmp.length;j++)
		{
			// Entries already chosen were set to -1 and are skipped.
			if(arrayProductSizeTmp[j]<0) continue;
			double value=(double) arrayProductPrice[j]/
				arrayProductSizeTmp[j];
			if(value<minValue)
			{
				minValue=value;
				minIndex=j;
			}
		}
		arrayOrderByPerformance[i]=minIndex;
		arrayProductSizeTmp[minIndex]=-1;
	}
	
	// count of the leading products sharing the best ratio
	double firstValue=(double) arrayProductPrice[arrayOrderByPerformance[0]]/
		arrayProductSize[arrayOrderByPerformance[0]];
	int result;
	// Counts ratios equal to the first by exact double comparison.
	for(result=1;result<arrayOrderByPerformance.length
		&& firstValue==(double) arrayProductPrice[arrayOrderByPerformance[result]]/
			arrayProductSize[arrayOrderByPerformance[result]];result++)
		;
	return result;
}
/**
 * Fill the pieces which do not fit into the best performing products into larger products first,
 * and set the result in Vectors.
 */
boolean getLessSuperfluousPatterns(Vector vResults,Vector vPrices,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant,
		int[] arrayOrderByPerformance,
		int iCountNotACombination,
		int turnsLimit)
{
	// Each round tries every product larger than the best-ratio products, keeps a candidate only
	// if its pattern uses a large piece, and registers the one with the lowest cost per used
	// length, writing the reduced counts back to arrayDefectiveStockRemnant.
	final Vector vResults1=new Vector(10,10);
	final Vector vResults2=new Vector(10,10);
	final Vector vPrices1=new Vector(10,10);
	final Vector vPrices2=new Vector(10,10);
	int[] arrayLargeBackup=new int[arrayDefectiveStockRemnant.length];
	int[] arraySmallBackup=new int[arrayDefectiveStockRemnant.length];
	int[] arrayLargeStock=new int[arrayDefectiveStockRemnant.length];
	int[] arraySmallStock=new int[arrayDefectiveStockRemnant.length];
	int[] arrayMinLargeStock=new int[arrayDefectiveStockRemnant.length];
	int[] arrayMinSmallStock=new int[arrayDefectiveStockRemnant.length];
	// maximumStock is the largest capacity among the iCountNotACombination best-ratio products.
	int maximumStock=0;
	boolean result=false;
	for(int i=0;i<iCountNotACombination;i++)
	{
		if(maximumStock<arrayStock[arrayOrderByPerformance[i]])
			maximumStock=arrayStock[arrayOrderByPerformance[i]];
	}
	for(int i=0;i<arrayDefectiveStockRemnant.length;i++)
	{
		arraySmallStock[i]=0;
		arrayLargeStock[i]=0;
		// Split by length: pieces longer than maximumStock go to arrayLargeStock, the rest to
		// arraySmallStock.
		if(arrayDefectiveStock[i]>maximumStock)
		{
			arrayLargeStock[i]=arrayDefectiveStockRemnant[i];
		}
		else
		{
			arraySmallStock[i]=arrayDefectiveStockRemnant[i];
		}
	}
	int[] ints;
	Object[] resultCount;
	boolean isMove;
	// Each round starts from backups so that every candidate is tried against the same stock.
	do{
		for(int i=0;i<arrayDefectiveStockRemnant.length;i++)
		{
			arraySmallBackup[i]=arraySmallStock[i];
			arrayLargeBackup[i]=arrayLargeStock[i];
		}
		int superfluousIndex=-1;
		double minSuperfluous=Double.MAX_VALUE;
		candidates:
		for(int i=0;i<arrayStock.length;i++)
		{
			// Only products larger than every best-ratio product are candidates.
			if(arrayStock[i]<=maximumStock)
				continue;
			for(int j=0;j<iCountNotACombination;j++)
			{
				if(arrayStock[arrayOrderByPerformance[j]]>arrayStock[i])
					continue candidates;
			}
			// Restore both stocks, since the previous candidate's trial may have reduced them.
			for(int j=0;j<arrayDefectiveStockRemnant.length;j++)
			{
				arraySmallStock[j]=arraySmallBackup[j];
				arrayLargeStock[j]=arrayLargeBackup[j];
			}
			// Large pieces form the stock drawn first when it holds enough of a kind; small pieces
			// cover the rest.
			int tmpResult=compareUnitsLowestCostHighestPerformance(
				vResults1,vPrices1,
				arrayStock,arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
				arrayLargeStock,
				arraySmallStock,
				arrayOrderByPerformance,
				i,arrayStock.length,turnsLimit);
			// No pattern for this product: its stocks are restored and the trial results
			// discarded.
			if(tmpResult>=UNLIMIT)
			{
				boolean isEmpty=true;
				for(int j=0;j<arrayDefectiveStockRemnant.length;j++)
				{
					if(arraySmallStock[j]!=0 || arrayLargeStock[j]!=0)
					{
						isEmpty=false;
					}
					arraySmallStock[j]=arraySmallBackup[j];
					arrayLargeStock[j]=arrayLargeBackup[j];
				}
				if(vResults1.size()==1 && isEmpty)
				{
					result=true;
				}
				vResults1.clear();
				vPrices1.clear();
				continue;
			}
			// Only the last registered entry is checked, and a candidate whose units hold no large
			// piece is dropped.
			Object[] products=(Object[]) vResults1.lastElement();
			Object[] resultCountObjects=(Object[]) products[1];
			boolean isLargeUsed=false;
			search:
			for(int j=0;j<resultCountObjects.length;j++)
			{
				int[] pr2=(int[]) resultCountObjects[j];
				for(int k=0;k<pr2.length;k++)
				{
					if(pr2[k]>0 && arrayDefectiveStock[k]>maximumStock)
					{
						isLargeUsed=true;
						break search;
					}
				}
			}
			if(isLargeUsed==false)
			{
				vResults1.clear();
				vPrices1.clear();
				continue;
			}
			// Cost per used length, where used length is capacity times units minus the total
			// leftover tmpResult. Example: size 6, 2 units of capacity 10, leftover 4 give 12/16 =
			// 0.75; lower is better.
			double tmpperformance=
				(double) (arrayProductSize[i]*arrayProductPrice[i])
				/(arrayStock[i]*arrayProductPrice[i]-tmpResult);
			// Parsed as (equal within 1E-10 && larger capacity) || strictly lower; for the first
			// candidate the equality test fails against Double.MAX_VALUE before
			// arrayStock[superfluousIndex] is read.
			if (Math.abs(tmpperformance-minSuperfluous)<=1E-10
				&& arrayStock[i]>arrayStock[superfluousIndex]
				|| tmpperformance<minSuperfluous)
			{
				superfluousIndex=i;
				minSuperfluous=tmpperformance;
				vResults2.clear();
				vPrices2.clear();
				// The best candidate's entries and both resulting stocks are kept aside while the
				// trial Vectors are cleared for the next product.
				for(int j=0;j<vResults1.size();j++)
				{
					vResults2.add(vResults1.get(j));
				}
				for(int j=0;j<vPrices1.size();j++)
				{
					vPrices2.add(vPrices1.get(j));
				}
				for(int j=0;j<arrayDefectiveStockRemnant.length;j++)
				{
					arrayMinLargeStock[j]=arrayLargeStock[j];
					arrayMinSmallStock[j]=arraySmallStock[j];
				}
			}
			vResults1.clear();
			vPrices1.clear();
		}
		// No candidate this round: patterns registered in earlier rounds stay and the method ends.
		if(superfluousIndex<0)
		{
			vResults1.clear();
			vPrices1.clear();
			return result;
		}
		for(int i=0;i<vResults2.size();i++)
		{
			vResults.add(vResults2.get(i));
		}
		for(int i=0;i<vPrices2.size();i++)
		{
			vPrices.add(vPrices2.get(i));
		}
		vResults2.clear();
		vPrices2.clear();
		// Commit the best candidate's stocks; arrayDefectiveStockRemnant, the caller's working
		// stock, receives their sum.
		for(int i=0;i<arrayDefectiveStockRemnant.length;i++)
		{
			arrayLargeStock[i]=arrayMinLargeStock[i];
			arraySmallStock[i]=arrayMinSmallStock[i];
			arrayDefectiveStockRemnant[i]=arrayLargeStock[i]+arraySmallStock[i];
		}
		// Another round runs unless the last registered entry uses a kind whose remaining count in
		// arrayDefectiveStockRemnant is above maximumStock.
		Object[] products=(Object[])vResults.lastElement();
		ints=(int[])products[0];
		resultCount=(Object[])products[1];
		isMove=false;
		mainFor:for(int j=0;j<resultCount.length;j++)
		{
			int[] pr2=(int[]) resultCount[j];
			for(int k=0;k<pr2.length;k++)
			{
				if(pr2[k]>0 && arrayDefectiveStockRemnant[k]>maximumStock)
				{
					isMove=true;
					break mainFor;
				}
			}
		}
	} while(!isMove);
	// repeat the last pattern while the stock allows
	while(true)
	{
		// ppp is the total count of kind i over all units of the last pattern; once any kind has
		// fewer pieces left than that, no further copy fits and the method returns.
		for(int i=0;i<arrayDefectiveStock.length;i++)
		{
			int ppp=0;
			for(int j=0;j<resultCount.length;j++)
			{
				int[] prr=(int[]) resultCount[j];
				ppp+=prr[i];
			}
			if(arrayDefectiveStockRemnant[i]<ppp)
			{
				return result;
			}
		}
		for(int i=0;i<resultCount.length;i++)
		{
			int[] prr=(int[]) resultCount[i];
			for(int j=0;j<prr.length;j++)
			{
				arrayDefectiveStockRemnant[j]-=prr[j];
			}
		}
		// The array clones are shallow, so every copy shares the same per-unit count arrays and
		// leftover arrays.
		vResults.add(new Object[]{ints.clone(),resultCount.clone()});
		vPrices.add(((Object[]) vPrices.lastElement()).clone());
	}
}
	/**
	 * Register the best performing patterns and repeat each of them as many times as the stock allows.
	 */
	boolean getBetterPatternsAmap(Vector vResults,
		Vector vPrices,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant,
		int[] arrayOrderByPerformance,
		int iCountCombination,
		int turnsLimit)
	{
		// Each round searches one pattern among the iCountCombination best-ratio products, which
		// deducts one copy, then appends further copies while every kind has enough pieces; when a
		// kind runs short the next round searches again with what is left. Rounds end when the
		// stock is empty or a search finds nothing.
		final Vector vResultCombination=new Vector(10,10);
		final Vector vPricesCombination=new Vector(10,10);
		boolean result=false;
		int[] arrayOriginalDefectiveStockRemnant=new int[arrayDefectiveStockRemnant.length];
		int completedCount=0;
		patterns:
		while(true)
		{
			boolean isEnded=true;
			for(int i=0;i<arrayDefectiveStock.length;i++)
			{
				if(arrayDefectiveStockRemnant[i]>0)
				{
					isEnded=false;
					break;
				}
			}
			if(isEnded)
			{
				break;
			}
			// Snapshot of the stock, put back if this round's search fails.
			for(int i=0;i<arrayDefectiveStockRemnant.length;i++)
			{
				arrayOriginalDefectiveStockRemnant[i]=arrayDefectiveStockRemnant[i];
			}
			// Non-strict search over the best-ratio products; registerOnePair may still move the
			// pattern to another product with the same unit count and lower cost.
			if(compareUnitsLowestCostHighestPerformance(
				vResultCombination,vPricesCombination,
				arrayStock,arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
				arrayDefectiveStockRemnant,
				arrayOrderByPerformance,iCountCombination,arrayStock.length,turnsLimit,false)<UNLIMIT)
			{
				for(int i=0;i<vResultCombination.size();i++)
				{
					vResults.add(vResultCombination.get(i));
				}
				for(int i=0;i<vPricesCombination.size();i++)
				{
					vPrices.add(vPricesCombination.get(i));
				}
				vResultCombination.clear();
				vPricesCombination.clear();
				Object[] products=(Object[]) vResults.lastElement();
				int[] dim1=(int[]) products[0];
				Object[] resultCountObjects=(Object[]) products[1];
				// registerOnePair already deducted the first copy, so this loop only adds further
				// copies.
				while(true)
				{
					for(int i=0;i<arrayDefectiveStock.length;i++)
					{
						int ppp=0;
						for(int j=0;j<resultCountObjects.length;j++)
						{
							ppp+=((int[]) resultCountObjects[j])[i];
						}
						if(arrayDefectiveStockRemnant[i]<ppp)
						{
							completedCount++;
							continue patterns;
						}
					}
					for(int i=0;i<resultCountObjects.length;i++)
					{
						int[] prr=(int[]) resultCountObjects[i];
						for(int j=0;j<prr.length;j++)
						{
							arrayDefectiveStockRemnant[j]-=prr[j];
						}
					}
					vResults.add(new Object[]{dim1.clone(),resultCountObjects.clone()});
					vPrices.add(((Object[]) vPrices.lastElement()).clone());
				}
			}
			// A failed search ends the rounds; the stock is reset to the round's snapshot.
			boolean isEmpty=true;
			for(int i=0;i<arrayDefectiveStockRemnant.length;i++)
			{
				if(arrayDefectiveStockRemnant[i]!=0)
				{
					isEmpty=false;
				}
				arrayDefectiveStockRemnant[i]=arrayOriginalDefectiveStockRemnant[i];
			}
			if(vResultCombination.size()==1 && isEmpty)
			{
				result=true;
			}
			break;
		}
		vResultCombination.clear();
		vPricesCombination.clear();
		return result;
	}
	
	/**
	 * Remove registered patterns and give their pieces back to the stock.
	 * 
	 * @return the cost of the removed products
	 */
	int removePatterns(Vector vResults,
		Vector vPricesStock,
		Vector vResultsStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayOrderByPerformance,
		int[] arrayDefectiveStockRemnant,
		int iCountExamined,
		int iUnits)
	{
		// Removes iUnits entries from vResults and the same indices from vPricesStock, one at a
		// time, adding their pieces back to arrayDefectiveStockRemnant. Returns the summed cost of
		// the removed products; example: size 7 with 3 units adds 21.
		int priceTotal=0;
		for(int countI=0;countI<iUnits && vResults.size()>0;countI++)
		{
			boolean isEnded=false;
			int iPriceRemovedIndex=vResults.size()-1;
			// Prefer the last entry that has a unit with a positive leftover.
			for(int i=vResults.size()-1;i>=0;i--)
			{
				Object[] products=(Object[]) vPricesStock.get(i);
				for(int j=0;j<products.length;j++)
				{
					int[] dim1=(int[]) products[j];
					if(dim1[0]>0)
					{
						iPriceRemovedIndex=i;
						isEnded=true;
						break;
					}
				}
				if(isEnded)
				{
					break;
				}
			}
			int[] dim1;
			// If every unit is filled exactly, take the last entry whose product is not among the
			// first iCountExamined in the order; if there is none, the last entry is removed.
			if(isEnded==false)
			{
				for(int i=iPriceRemovedIndex;i>=0;i--)
				{
					Object[] products=(Object[]) vResults.get(i);
					dim1=(int[]) products[0];
					int j;
					for(j=0;j<iCountExamined;
						j++) if(dim1[0]==arrayOrderByPerformance[j])
					{
						break;
					}
					if(j>=iCountExamined)
					{
						iPriceRemovedIndex=i;
						break;
					}
				}
			}
			Object[] products=(Object[]) vResults.get(iPriceRemovedIndex);
			dim1=(int[]) products[0];
			int capacityTotal=arrayProductPrice[dim1[0]];
			priceTotal+=arrayProductSize[dim1[0]]*capacityTotal;
			vResults.remove(iPriceRemovedIndex);
			vPricesStock.remove(iPriceRemovedIndex);
			for(int i=0;i<((Object[]) products[1]).length;i++)
			{
				int[] pr2=(int[]) ((Object[]) products[1])[i];
				if(pr2==null) continue;
				for(int j=0;j<pr2.length;j++)
				{
					arrayDefectiveStockRemnant[j]+=pr2[j];
				}
			}
		}
		return priceTotal;
	}
	
	/**
	 * Fill the pieces into the units of one product without foresight, and set the result into Vectors.
	 */
	int fillHighestPerformancePatternWithoutForesight(
		Vector vResults,
		Vector vPricesStock,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant,
		int[] arrayOrderByPerformance)
	{
		// For each product in the order, fills its units from a copy of the stock and keeps the
		// product with the lowest cost whose used length is not below the kept one's. The kept
		// product's units are appended with their leftovers; the caller's counts are read, not
		// reduced. Returns the summed leftover of the kept units, 0 for an empty stock, or the
		// total piece length if none was kept.
		int[] arrayTmpProductStock=new int[arrayDefectiveStockRemnant.length];
		int iCountProduct=-1;
		int pricePoint=0;
		int minPriceTotal=Integer.MAX_VALUE;
		int remnant=0;
		int maxIndex=0;
		vResults.size();
		vPricesStock.size();
		// The largest unit count sets the number of rows in the allocation arrays.
		for(int i=0;i<arrayProductPrice.length;i++)
		{
			if(maxIndex<arrayProductPrice[i])
			{
				maxIndex=arrayProductPrice[i];
			}
		}
		for(int i=0;i<arrayDefectiveStock.length;i++)
		{
			// remnant starts as the total length of all pieces.
			remnant+=arrayDefectiveStock[i]*arrayDefectiveStockRemnant[i];
		}
		int[][] allocateTmpResult=new int[maxIndex][];
		int[][] allocateMinResult=new int[maxIndex][];
		for(int i=0;i<allocateTmpResult.length;i++)
		{
			allocateTmpResult[i]=
				new int[arrayDefectiveStockRemnant.length];
			allocateMinResult[i]=
				new int[arrayDefectiveStockRemnant.length];
		}
		if(remnant==0) return 0;
		for(int i=0;i<arrayStock.length;i++)
		{
			int iCountAllocated=arrayOrderByPerformance[i];
			for(int k=0;k<arrayTmpProductStock.length;k++)
			{
				arrayTmpProductStock[k]=arrayDefectiveStockRemnant[k];
			}
			int resultPrice=0;
			int numPrice=0;
			for(int k=0;k<arrayProductPrice[iCountAllocated];k++)
			{
				int capitalPrice=arrayStock[iCountAllocated];
				for(int j=0;j<arrayTmpProductStock.length;j++)
				{
					allocateTmpResult[k][j]=0;
				}
				for(int j=0;j<arrayTmpProductStock.length;j++)
				{
					if(arrayTmpProductStock[j]==0) continue;
					// As many pieces of kind j as fit in the space left, up to the copied stock;
					// the copy is reduced so later units of the same product see fewer pieces.
					int p3=capitalPrice/arrayDefectiveStock[j];
					if(p3>arrayTmpProductStock[j]) p3=arrayTmpProductStock[j];
					resultPrice+=arrayDefectiveStock[j]*p3;
					capitalPrice-=arrayDefectiveStock[j]*p3;
					arrayTmpProductStock[j]-=p3;
					allocateTmpResult[k][j]=p3;
					if(capitalPrice==0)
					{
						break;
					}
				}
				// numPrice sums unused capacity and resultPrice used length. Example: capacity 10,
				// two units, three pieces of length 4: unit 1 takes 2 (leftover 2), unit 2 takes 1
				// (leftover 6), giving 8 and 12.
				numPrice+=capitalPrice;
			}
			if(arrayProductSize[iCountAllocated]*arrayProductPrice[iCountAllocated]<minPriceTotal
				&& !(resultPrice<pricePoint))
			{
				minPriceTotal=arrayProductSize[iCountAllocated]*arrayProductPrice[iCountAllocated];
				remnant=numPrice;
				pricePoint=resultPrice;
				iCountProduct=iCountAllocated;
				for(int k=0;k<arrayProductPrice[iCountAllocated];k++)
				{
					for(int j=0;j<arrayDefectiveStockRemnant.length;j++)
					{
						allocateMinResult[k][j]=allocateTmpResult[k][j];
					}
				}
			}
		}
	
		if(iCountProduct<0) return remnant;
		for(int i=0;i<arrayProductPrice[iCountProduct];i++)
		{
			Object[] allocateObjects=new Object[2];
			Object[] resultCountObjects=new Object[1];
			int[] dim1=new int[1];
			int[] allocateTmpResults=(int[])allocateMinResult[i].clone();
			dim1[0]=iCountProduct;
			resultCountObjects[0]=allocateTmpResults;
			allocateObjects[0]=dim1;
			allocateObjects[1]=resultCountObjects;
			vResults.add(allocateObjects);
			// Each unit's leftover is recomputed as capacity minus the length of its pieces.
			int remainder=arrayStock[iCountProduct];
			for(int k=0;k<allocateMinResult[i].length;k++)
			{
				remainder-=allocateMinResult[i][k]*arrayDefectiveStock[k];
			}
			Object[] resultPrice=new Object[1];
			int[] minimumResult=new int[1];
			resultPrice[0]=minimumResult;
			minimumResult[0]=remainder;
			vPricesStock.add(resultPrice);
		}
		return remnant;
	}

	/**
	 * Registers vResultsStock[iCountRegisterStart, iCountRegisterEnd) as one entry for a product,
	 * possibly moving the patterns to another product first, appends per-unit leftovers to
	 * vPricesStock, deducts the pieces and removes the range from vResultsStock. The registered
	 * unit arrays are those taken from vResultsStock, not copies. Returns the summed leftover, or
	 * Integer.MAX_VALUE when vResults is null or no product is set.
	 */
	int registerOnePair(Vector vResults,
			Vector vPricesStock,
			Vector vResultsStock,
			int[] arrayStock,
			int[] arrayProductSize,
			int[] arrayProductPrice,
			int[] arrayDefectiveStock,
			int[] arrayProductStock,
			int[] arrayDefectiveStockRemnant,
			int[] arrayOrderByPerformance,
			int iCountProduct,
		  	int iCountRegisterStart,
		  	int iCountRegisterEnd,
			int iCountCombination,
			int turnsLimit,
			boolean isStrict)
	{
		int minRemainder=Integer.MAX_VALUE;
	    if(isStrict==true)
	    {
			candidates:
			for(int j=0;j<arrayStock.length;j++)
			{
				// In strict mode another product j qualifies only if every pattern fits its
				// capacity.
				if(iCountProduct==j) continue;
				// every pattern must fit into the other product
				for(int k=0;k<iCountRegisterEnd-iCountRegisterStart;k++)
				{
					int[] pr2=(int[]) vResultsStock.get(iCountRegisterStart+k);
					int p=0;
					for(int m=0;m<pr2.length;m++)
					{
						p+=pr2[m]*arrayDefectiveStock[m];
					}
					if(p>arrayStock[j])
					{
						continue candidates;
					}
				}
				// For a product with more units the patterns are reused in turn, and that many
				// pieces must be in stock. Example: patterns A and B for 5 units give times 2 and
				// rest 1, so A is needed 3 times and B twice.
				if(arrayProductPrice[j]>arrayProductPrice[iCountProduct])
				{
					// the patterns are repeated to cover the larger count of units
					int times=(int)((double) arrayProductPrice[j]/arrayProductPrice[iCountProduct]);
					int rest=arrayProductPrice[j]%arrayProductPrice[iCountProduct];
					for(int m=0;m<arrayDefectiveStockRemnant.length;m++)
					{
						int needed=0;
						for(int k=0;k<iCountRegisterEnd-iCountRegisterStart;k++)
						{
							needed+=((int[]) vResultsStock.get(iCountRegisterStart+k))[m]*(times+(k<rest?1:0));
						}
						if(needed>arrayDefectiveStockRemnant[m]+(arrayProductStock!=null?arrayProductStock[m]:0))
						{
							continue candidates;
						}
					}
				}
				// Move only to a smaller capacity, or to an equal capacity with a smaller
				// arrayProductSize.
				if(arrayStock[iCountProduct]<=arrayStock[j]
		 			&& (arrayStock[iCountProduct]!=arrayStock[j]
		 				|| arrayProductSize[iCountProduct]<=arrayProductSize[j]))
				{
					continue;
				}
				// Fewer units: drop the surplus patterns from the end of vResultsStock.
				if(arrayProductPrice[j]<arrayProductPrice[iCountProduct])
				{
					for(int k=1;k<=arrayProductPrice[iCountProduct]
						-arrayProductPrice[j];k++)
					{
						vResultsStock.remove(vResultsStock.size()-1);
					}
				}
				else if(arrayProductPrice[j]>arrayProductPrice[iCountProduct])
				{
					// More units: append clones starting from the range start; with A, B at the
					// end and 5 units this appends A, B, A, giving A, B, A, B, A.
					for(int k=0;k<arrayProductPrice[j]-arrayProductPrice[iCountProduct];k++)
					{
						vResultsStock.add(((int[]) vResultsStock.get(iCountRegisterStart+k)).clone());
					}
				}
				// Later candidates are compared with the product just chosen, and the range now
				// reaches the Vector's end.
				iCountProduct=j;
				iCountRegisterEnd=vResultsStock.size();
			}
	    }
	    else
	    {
	      candidates:
	      for(int j=0;j<arrayStock.length;j++)
	      {
	    	  // In non-strict mode only products with the same unit count whose capacity holds
	    	  // every pattern count, and the one with the lowest cost wins.
	    	  if(iCountProduct==j || arrayProductPrice[j]!=arrayProductPrice[iCountProduct])
	    		  continue;
	    	  for(int k=0;k<iCountRegisterEnd-iCountRegisterStart;k++)
	    	  {
	    		  int[] pr2=(int[]) vResultsStock.get(iCountRegisterStart+k);
	    		  int p=0;
	    		  for(int m=0;m<pr2.length;m++)
	    		  {
	    			  p+=pr2[m]*arrayDefectiveStock[m];
	    		  }
	    		  if(p>arrayStock[j])
	    		  {
	    			  continue candidates;
	    		  }
	    	  }
	    	  if(arrayProductSize[iCountProduct]*arrayProductPrice[iCountProduct]>arrayProductSize[j]*arrayProductPrice[j])
	    	  {
	    		  iCountProduct=j;
	    	  }
	      }
	    }
		if(vResults!=null && iCountProduct>=0)
		{
			Object[] resultObjects=new Object[2];
			resultObjects[0]=new int[]{iCountProduct};
			Object[] allocateTmpResult=new Object[arrayProductPrice[iCountProduct]];
			resultObjects[1]=allocateTmpResult;
			for(int i=0;i<arrayProductPrice[iCountProduct];i++)
			{
				// Units beyond the available patterns get an all-zero count array.
				if(iCountRegisterStart+i>=iCountRegisterEnd)
				{
					// units without a pattern get an empty one
					int[] empty=new int[arrayDefectiveStockRemnant.length];
					allocateTmpResult[i]=empty;
					for(int k=0;k<empty.length;k++)
						empty[k]=0;
				}
				else allocateTmpResult[i]=vResultsStock.get(iCountRegisterStart+i);
			}
			vResults.add(resultObjects);
			Object[] prices=new Object[arrayProductPrice[iCountProduct]];
			minRemainder=0;
			// Each unit's leftover is its capacity minus the length of its pieces, stored as
			// int[]{leftover}; minRemainder is their sum.
			for(int i=0;i<arrayProductPrice[iCountProduct];i++)
			{
				int[] price1=new int[1];
				int capacityTotal=arrayStock[iCountProduct];
				int[] pr2=(int[]) allocateTmpResult[i];
				for(int j=0;j<pr2.length;j++)
				{
					capacityTotal-=pr2[j]*arrayDefectiveStock[j];
				}
				price1[0]=capacityTotal;
				prices[i]=price1;
				minRemainder+=capacityTotal;
			}
			vPricesStock.add(prices);
		}
		// Deduct per kind from arrayProductStock when it holds enough, otherwise the whole count
		// from arrayDefectiveStockRemnant.
		for(int i=iCountRegisterStart;i<iCountRegisterEnd;i++)
		{
			int[] pr2=(int[]) vResultsStock.get(i);
			for(int j=0;j<pr2.length;j++)
			{
				if(arrayProductStock!=null && pr2[j]
					<=arrayProductStock[j])
				{
					arrayProductStock[j]-=pr2[j];
			    }
				else
					arrayDefectiveStockRemnant[j]-=pr2[j];
			}
		}
		// The registered patterns leave the scratch Vector; a null second Vector is accepted for
		// an empty second range.
		removeCurrentAddition(vResultsStock,null,
		                      iCountRegisterStart,0,
		                      iCountRegisterEnd,0);
		return minRemainder;
	}
	/**
	 * Tries each of the first iCountCombination products in the order against a copy of the stock,
	 * filling all its units, and keeps the filling with the lowest summed leftover;
	 * registerOnePair then registers it and deducts arrayProductStock. Returns Integer.MAX_VALUE
	 * when no filling was kept, otherwise registerOnePair's summed leftover.
	 */
	int compareUnitsLowestCostHighestPerformance(Vector vResults,
		Vector vPricesStock,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayProductStock,
		int[] arrayOrderByPerformance,
		int iCountCombination,
		int iCountProduct,
		int turnsLimit,
		boolean isStrict)
	{
	    final Vector vResultsStock=__compareUnitsLowestCost_tmpResultCountObjects;
        final Vector vPriceStock=__compareUnitsLowestCost_tmpVectorRemnant;
        final Vector vPrices=__compareUnitsLowestCost_minResultCountObjects;
		int[] stockIdx=(int[])arrayProductStock.clone();
		int idx=-1;
		int minimumResultWeight=Integer.MAX_VALUE;
		int iCountRegisterStart=-1;
		int turnsReg=-1;
		int iCountRegisterEnd=-1;
		int turnsRegEnd=-1;
		for(int iCountAllocated=0;iCountAllocated<iCountCombination
			&& iCountAllocated<arrayStock.length;iCountAllocated++)
		{
			int product=arrayOrderByPerformance[iCountAllocated];
			long tmpResult=0;
			// Total length of the stock; a product whose capacity exceeds it is not filled.
			for(int i=0;i<arrayProductStock.length;i++)
			{
				tmpResult+=(long)(arrayProductStock[i]*arrayDefectiveStock[i]);
			}
			if(tmpResult>=arrayStock[product])
			{
				iCountRegisterStart=vResultsStock.size();
				// This loop runs once, so every fill starts from greedy combinations.
				for(int i=0;i<1;i++)
				{
					for(int j=0;j<arrayProductStock.length;j++)
					{
						stockIdx[j]=arrayProductStock[j];
					}
					// stockIdx is a fresh copy, so products are compared against the same stock;
					// their scratch entries are removed after each product.
					int lastPrice=fillOneUnitNextCombinationContinuous(vResultsStock,
						vPriceStock,
						iCountRegisterStart,
						arrayStock[product],
						arrayProductPrice[product],
						arrayDefectiveStock,
						null,
						stockIdx,
						turnsLimit,
						i==0);
					if(lastPrice<0)
					{
						break;
					}
					iCountRegisterEnd=vResultsStock.size();
					if(lastPrice<minimumResultWeight)
					{
						minimumResultWeight=lastPrice;
						// The previous best range in vPrices is removed before the new best is
						// cloned in.
						removeCurrentAddition(vPrices,null,
							turnsReg,0,
							turnsRegEnd,0);
						turnsReg=vPrices.size();
						for(int j=iCountRegisterStart;j<iCountRegisterEnd;j++)
						{
							vPrices.add(((int[])vResultsStock.get(j)).clone());
						}
						turnsRegEnd=vPrices.size();
						idx=product;
					}
				}
			}
			else
			{
				// When the stock's total length is below this product's capacity, all remaining
				// counts become one pattern for it and this product becomes the one to register,
				// without a leftover comparison.
				int[] pr3=(int[])arrayProductStock.clone();
				idx=product;
				turnsReg=vPrices.size();
				vPrices.add(pr3);
				turnsRegEnd=vPrices.size();
			}
			removeCurrentAddition(vResultsStock,vPriceStock,
				iCountRegisterStart,0,
				iCountRegisterEnd,0);
		}
		if(minimumResultWeight==Integer.MAX_VALUE)
		{
			return minimumResultWeight;
		}
		return registerOnePair(vResults,
			vPricesStock,
			vPrices,
			arrayStock,arrayProductSize,
			arrayProductPrice,
			arrayDefectiveStock,
			null,
			arrayProductStock,
			arrayOrderByPerformance,
			idx,
			turnsReg,turnsRegEnd,
			iCountProduct,
			turnsLimit,
			isStrict);
	}
	/**
	 * Tries only product iCountExamined, filling its units from copies of both stocks,
	 * arrayProductStock drawn first. A filling is kept only if its summed leftover is below
	 * capacity times units, that is, it placed some piece, and is registered in strict mode, which
	 * may move it to a smaller product and deducts from both stocks. Returns registerOnePair's
	 * summed leftover, or UNLIMIT when nothing was registered.
	 */
	int compareUnitsLowestCostHighestPerformance(Vector vResults,
	                                                 Vector vPricesStock,
	                                                 int[] arrayStock,
	                                                 int[] arrayProductSize,
	                                                 int[] arrayProductPrice,
	                                                 int[] arrayDefectiveStock,
	                                                 int[] arrayProductStock,
	                                                 int[] arrayDestProductStock,
	                                                 int[] arrayOrderByPerformance,
	                                                 int iCountExamined,
	                                                 int iCountCombination,
	                                                 int turnsLimit)
	{
		final Vector vResultCombination=new Vector(10,10);
		final Vector vPricesCombination=new Vector(10,10);
		final Vector vPricesStockTmp=new Vector(10,10);
		int[] arrayDestProductStockTmp=(int[])arrayDestProductStock.clone();
		int[] arrayProductStockTmp=(int[])arrayProductStock.clone();
		int minPriceTotal=arrayStock[iCountExamined]*arrayProductPrice[iCountExamined];
		int iCountRegisterStart=-1;
		int iTurnScanReg=-1;
		int iCountRegisterEnd=-1;
		int iTurnScanRegEnd=-1;
		// isEnough is the total length of both stocks.
		long isEnough=0;
		for(int j=0;j<arrayDestProductStock.length;j++)
		{
			isEnough+=(long)(arrayDestProductStock[j]*arrayDefectiveStock[j]);
		}
		if(arrayProductStock!=null)
		{
			for(int j=0;j<arrayProductStock.length;j++)
				isEnough+=(long)(arrayProductStock[j]*arrayDefectiveStock[j]);
		}
		if(isEnough>=arrayStock[iCountExamined])
		{
			iCountRegisterStart=vResultCombination.size();
			for(int i=0;i<1;i++)
			{
				for(int j=0;j<arrayDestProductStock.length;j++)
				{
					arrayDestProductStockTmp[j]=arrayDestProductStock[j];
					arrayProductStockTmp[j]=arrayProductStock[j];
				}
				int lastPrice=fillOneUnitNextCombinationContinuous(vResultCombination,
					vPricesCombination,
					iCountRegisterStart,arrayStock[iCountExamined],
					arrayProductPrice[iCountExamined],
					arrayDefectiveStock,
					arrayProductStockTmp,arrayDestProductStockTmp,
					turnsLimit,
					i==0);
				if(lastPrice<0)
				{
					break;
				}
				iCountRegisterEnd=vResultCombination.size();
				if(lastPrice<minPriceTotal)
				{
					minPriceTotal=lastPrice;
					removeCurrentAddition(vPricesStockTmp,null,
						iTurnScanReg,0,
						iTurnScanRegEnd,0);
					iTurnScanReg=vPricesStockTmp.size();
					for(int j=iCountRegisterStart;j<iCountRegisterEnd;j++)
					{
						vPricesStockTmp.add(((int[])vResultCombination.get(j)).clone());
					}
					iTurnScanRegEnd=vPricesStockTmp.size();
				}
			}
		}
		else
		{
			// When both stocks together are shorter than one unit's capacity, their summed counts
			// become a single pattern.
			int[] pr2=(int[]) arrayDestProductStock.clone();
			for(int j=0;j<pr2.length;j++) pr2[j]+=arrayProductStock[j];
			iTurnScanReg=vPricesStockTmp.size();
			vPricesStockTmp.add(pr2);
			iTurnScanRegEnd=vPricesStockTmp.size();
		}
		removeCurrentAddition(vResultCombination,vPricesCombination,
			iCountRegisterStart,0,
			iCountRegisterEnd,0);
	    // An empty vPricesStockTmp means no filling was kept.
	    if(minPriceTotal!=Integer.MAX_VALUE && vPricesStockTmp.size()!=0)
	    {
			return registerOnePair(vResults,
				vPricesStock,vPricesStockTmp,
				arrayStock,
				arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
			    arrayProductStock,
				arrayDestProductStock,
			    arrayOrderByPerformance,
				iCountExamined,iTurnScanReg,
				iTurnScanRegEnd,
				iCountCombination,
				turnsLimit,true);
	    }
		return UNLIMIT;
	}
	/**
	 * Covers the stock round by round: each round scans the first iCountProduct+1 products in the
	 * order, enumerates successive fillings of each, and keeps the filling whose product cost
	 * plus, when searchDepth is positive, the cost of covering what it leaves by a recursive
	 * search one level shallower is lowest. The kept filling is registered non-strictly, reducing
	 * arrayProductStock. Returns the summed cost of the kept products.
	 */
	int getUnitsLowestCost(Vector vResults,
		Vector vPrices,
		int[] arrayOrderByPerformance,
		int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayProductStock,
		int iCountProduct,
		int turnsLimit,
		int searchDepth,
		boolean isRepeated)
	{
	    final Vector vResultsStock=new Vector(10,10);
		final Vector vPriceStock=new Vector(10,10);
	    final Vector vResultsStockLowest=new Vector(10,10);
	    final Vector vResultsNext=new Vector(10,10);
		final Vector vPricesNext=new Vector(10,10);
		final int[] arrayProductStockTmp=(int[]) arrayProductStock.clone();
		final int[] arrayNextStock=new int[arrayProductStock.length];
		final int[] arrayMinStock=new int[arrayProductStock.length];
		int idxMin=-1;
		int priceTotal=0;
		int iTurnScanReg=-1;
		int iTurnScanRegEnd=-1;
		int numberCap=0;
		for(int n=0;n<arrayProductStock.length;n++)
			numberCap+=arrayProductStock[n];
		// With no pieces left the cost is 0 and nothing is registered.
		if(numberCap==0) return 0;
		// One round always runs; more follow only with isRepeated.
		for(int m=0;m==0||isRepeated;m++)
		{
			double performance=Double.MAX_VALUE;
			int piecesLeftMin=Integer.MAX_VALUE;
			int lastPriceMin=Integer.MAX_VALUE;
			int minPriceCapacity=Integer.MAX_VALUE;
			int minScannedPriceTotal=-1;
			boolean isInitialTry=true;
			for(int iTurnScan=0;iTurnScan<=iCountProduct
				&& iTurnScan<arrayStock.length;iTurnScan++)
			{
			    int idx=arrayOrderByPerformance[iTurnScan];
			    // Where this product's trial results start, so they can be removed once it is
			    // scanned.
			    int oCountTurnSafeLimit=vResultsStock.size();
				int oPriceSafeLimit=vPriceStock.size();
		        int redundancy=arrayProductSize[idx]*arrayProductPrice[idx];
		        // Once a kept filling uses every piece, a product is skipped if covering the same
		        // used length would cost more. Example: kept capacity 10, 2 units, leftover 3 uses
		        // 17; capacity 6, 2 units, size 4 give n 3, then (2+1) times 4 = 12, skipped if
		        // the kept cost is below 12.
		        if(iTurnScan>0 && piecesLeftMin==0)
				{
		        	// skip products whose estimated cost exceeds the best one
		            int u=arrayStock[idxMin]*arrayProductPrice[idxMin]-lastPriceMin;
		            int n=u/arrayStock[idx]+(u%arrayStock[idx]>0?1:0);
		            if((n/arrayProductPrice[idx]*arrayProductPrice[idx]
				        +(n%arrayProductPrice[idx]>0?1:0))*arrayProductSize[idx]>minPriceCapacity){
		            	continue;
		            }
			    }
				int oCountTurnEnd;
				int oPriceEnd;
				// j==0 starts from greedy fillings; later iterations continue from the fillings
				// stored at oCountTurnSafeLimit, overwriting them, until none is found or one
				// leaves no space.
				for(int j=0;;j++)
			    {
					for(int k=0;k<arrayProductStock.length;k++)
				    {
						arrayProductStockTmp[k]=arrayProductStock[k];
				    }
					int lastPrice=fillOneUnitNextCombinationContinuous(vResultsStock,
						vPriceStock,
						oCountTurnSafeLimit,
						arrayStock[idx],
						arrayProductPrice[idx],
						arrayDefectiveStock,
						null,
						arrayProductStockTmp,
						turnsLimit,
						j==0);
					oCountTurnEnd=vResultsStock.size();
					oPriceEnd=vPriceStock.size();
				    if(lastPrice<0) break;
				    // Cost per used length, where used length is capacity times units minus the
				    // summed leftover.
				    double tmpperformance=(double) redundancy/(arrayStock[idx]*arrayProductPrice[idx]-lastPrice);
				    boolean isCandidate=false;
				    // A filling is considered further if it ties the kept leftover, improves both
				    // leftover and ratio, is the first of the round, or belongs to a product whose
				    // unit count differs from the kept one.
				    if(lastPrice-lastPriceMin==0)
				    {
				    	isCandidate=true;
				    }
				    else if(lastPrice<lastPriceMin && tmpperformance<performance)
				    {
				    	isCandidate=true;
				    }
				    else if(isInitialTry || arrayProductPrice[idx]!=arrayProductPrice[idxMin])
				    {
				    	isCandidate=true;
				    }
				    if(isCandidate)
					{
						int minTotalScan2All;
						// The lookahead prices what remains after the kept filling and after this
						// one through recursive searches on arrayNextStock with searchDepth-1.
						if(searchDepth>0)
						{
							if(!isInitialTry && minScannedPriceTotal<0)
						    {
						    	for(int j2=0;j2<arrayProductStock.length;j2++)
					            {
					            	arrayNextStock[j2]=arrayMinStock[j2];
					            }
    					    	removeCurrentAddition(vResultsNext,vPricesNext,
						    		0,0,
						    		vResultsNext.size(),vPricesNext.size());
					            minScannedPriceTotal
					            	=getUnitsLowestCost(vResultsNext,
					            		vPricesNext,
										arrayOrderByPerformance,
										arrayStock,
										arrayProductSize,
										arrayProductPrice,
										arrayDefectiveStock,
										arrayNextStock,
										iCountProduct,turnsLimit,searchDepth-1,true);
						    }
						    // arrayNextStock receives the stock left by this filling and is
						    // reduced by the recursive search.
						    for(int j2=0;j2<arrayProductStock.length;j2++)
					        {
				            	arrayNextStock[j2]=arrayProductStockTmp[j2];
				            }
					        removeCurrentAddition(vResultsNext,vPricesNext,
					        	0,0,
					        	vResultsNext.size(),vPricesNext.size());
					        minTotalScan2All
					        	=getUnitsLowestCost(vResultsNext,
					        		vPricesNext,
									arrayOrderByPerformance,
									arrayStock,
									arrayProductSize,
									arrayProductPrice,
									arrayDefectiveStock,
									arrayNextStock,
									iCountProduct,turnsLimit,searchDepth-1,true);
						}
						else
						{
						    // Without lookahead both remaining costs are 0, so only the products'
						    // own costs are compared.
						    minScannedPriceTotal=0;
						    minTotalScan2All=0;
						}
						// Kept if first, if own cost plus remaining cost beats the kept pair, or
						// if equal with a better ratio. Example: 12+5 beats 10+8 although 12
						// exceeds 10.
						if(isInitialTry || redundancy+minTotalScan2All
							<minPriceCapacity+minScannedPriceTotal
							|| redundancy+minTotalScan2All
							==minPriceCapacity+minScannedPriceTotal && tmpperformance<performance)
						{
							isInitialTry=false;
							minPriceCapacity=redundancy;
							minScannedPriceTotal=minTotalScan2All;
						    performance=tmpperformance;
							lastPriceMin=lastPrice;
							// The previous kept range is replaced by clones of this filling,
							// because later trials overwrite vResultsStock.
							removeCurrentAddition(vResultsStockLowest,null,
								iTurnScanReg,0,
								iTurnScanRegEnd,0);
							iTurnScanReg=vResultsStockLowest.size();
							for(int k=oCountTurnSafeLimit;k<oCountTurnEnd;k++)
							{
								vResultsStockLowest.add(((int[]) vResultsStock.get(k)).clone());
							}
							iTurnScanRegEnd=vResultsStockLowest.size();
							idxMin=idx;
						    piecesLeftMin=0;
							for(int n=0;n<arrayProductStock.length;n++)
						    {
								arrayMinStock[n]=arrayProductStockTmp[n];
						    	piecesLeftMin+=arrayProductStockTmp[n];
						    }
							// A filling that uses every piece ends this product's enumeration.
							if(piecesLeftMin==0)
						    {
						    	break;
						    }
						}
					}
				    // A zero leftover cannot be improved by further fillings of this product.
				    if(lastPrice==0) break;
				}
				removeCurrentAddition(vResultsStock,vPriceStock,
					oCountTurnSafeLimit,oPriceSafeLimit,oCountTurnEnd,oPriceEnd);
			}
			// registerOnePair removed the previous round's range, so a size equal to the old start
			// means nothing was kept this round.
			if(vResultsStockLowest.size()==iTurnScanReg || iTurnScanReg<0) break;
			// Non-strict registration may move the filling to a product with the same unit count
			// and lower cost, and deducts its pieces from arrayProductStock.
			registerOnePair(vResults,
				vPrices,
				vResultsStockLowest,
				arrayStock,arrayProductSize,
				arrayProductPrice,
				arrayDefectiveStock,
				null,
				arrayProductStock,
				arrayOrderByPerformance,
				idxMin,iTurnScanReg,
				iTurnScanRegEnd,
				iCountProduct,
				turnsLimit,false);
			int defectiveCount=0;
			for(int j2=0;j2<arrayProductStock.length;j2++)
		    {
				defectiveCount+=arrayProductStock[j2];
		    }
			// The kept product's cost, as computed before registration, is added.
			priceTotal+=minPriceCapacity;
			if(defectiveCount==0)
		    {
		    	return priceTotal;
		    }
		}
		return priceTotal;
	}
	/**
	 * Estimate the number of combinations when pattern is filled.
	 */
	public double getNumberOfCombination(int[] arrayStock,
		int[] arrayProductSize,
		int[] arrayProductPrice,
		int[] arrayDefectiveStock,
		int[] arrayDefectiveStockRemnant)
	{
		// Each product's capacity divided by the average piece length gives n, and (n-1)! is
		// added, or 1 when n is 2 or less. Example: two pieces each of lengths 3 and 5 average
		// 16/4 = 4; capacity 17 gives n 4 and adds 6.
		double iNum1=0;
		long capacityTotalStock=0;
		long arrayCeiling=0;
		getPerformance(new int[arrayStock.length],
			arrayStock,arrayProductSize);
		for(int i=0;i<arrayDefectiveStockRemnant.length;i++)
		{
			arrayCeiling+=(long)(arrayDefectiveStock[i]
				*arrayDefectiveStockRemnant[i]);
			capacityTotalStock+=arrayDefectiveStockRemnant[i];
		}
		// Without pieces the estimate is 0.
		if(capacityTotalStock==0)
		{
			return iNum1;
		}
		// Integer division, so the average is rounded down.
		long averageWeight=arrayCeiling/capacityTotalStock;
		for(int i=0;i<arrayStock.length;i++)
		{
			long unitsPerStock=arrayStock[i]/averageWeight;
			double u=1.0;
			for(int z=2;z<unitsPerStock;z++)
			{
				u*=(double) z;
			}
			iNum1+=u;
		}
		return iNum1;
	}
}
