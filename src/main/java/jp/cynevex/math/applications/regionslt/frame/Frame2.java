/*
 * Places wall lines by stepping a cursor from SX toward SY while snapping to the sorted fixed
 * positions. An empty list is passed straight to Frame1 with the same arguments. The output
 * capacity is twice Frame1's normal position count. Each step picks a gap, lands on a fixed
 * position, a midpoint or the cursor plus the gap, and the array is cut to the positions placed
 * below SY.
 */
package jp.cynevex.math.applications.regionslt.frame;

import java.util.Vector;

import jp.cynevex.math.applications.regionslt.CRBasicFunc;

/* 壁線の配置を決めるアルゴリズムのひとつ。*/
public class Frame2 extends CRBasicFunc implements FrameMaker
{
	public synchronized double [] make(
				Vector ArchList_SX_sorted,
				double SX,double SY,double MinDiv,double MaxDiv,double Glen,
				double rdc,boolean full
	){

		if(ArchList_SX_sorted.isEmpty()){
			Frame1 f1m = new Frame1();
			return f1m.make( 
				ArchList_SX_sorted,
				SX, SY, MinDiv, MaxDiv, Glen, rdc, full
			);
		}

		double	a2 = Math.abs(SY-SX);
		double	a3 = MaxDiv;		// 標準面強
		double	as = Math.min(SX,SY);
		double	ae = Math.max(SX,SY);

		double a5;
		double a4n1 = 0.0;
		double a4n2 = 0.0;
		double a9n = 0.0;

		a5 = a3;
		int arv = 2;			// 面の選択肢
		int archIx = 0;
		int n = 0, k;

		// A span too short for two end faces plus Glen yields null, as in Frame1.
		if(a2 < (MinDiv*arv+Glen))return null;

		if((MinDiv*arv+Glen) <= a2 && a2 <= (MaxDiv*arv+Glen))
			a5 = (a2-Glen)/arv;

		a4n1 = (a2-MaxDiv*arv)/rdc;
		int a6n = 0;
		if(a2 >= (rdc+MaxDiv*arv))
			a6n = ((a4n1==(int)(a4n1))?(int)a4n1:(int)a4n1-1);

		if((MinDiv*arv+Glen) <= a2 && a2 <= (MaxDiv*arv+Glen)){
			a4n2 = Glen;
		}
		else if((MaxDiv*arv+Glen) < a2 && a2 < (MaxDiv*arv+rdc)){
			a4n2 = a2-(a5*arv);
		}

		a9n = (a2 <= MaxDiv*arv + rdc)?0:((a2-rdc*a6n-(a5*arv))/2.0);

		int ad5 = ((a6n>0)?a6n:0) + ((a9n>0)?2:0);

		//骨壁の位置を決定する
		double d2[] = new double[(arv + ((ad5>0)?(ad5-1):0))*2];

		// dpx is the last placed position, and the gaps are always measured from it.
		double dpx = SX;
		
		while( n < d2.length && comp(dpx,SY) < 0 ){

			Float afs = ( archIx < ArchList_SX_sorted.size() )?
									(Float)ArchList_SX_sorted.get( archIx ):null; //次の基準位置
			double gap2;

			// The first step chooses MaxDiv or MinDiv from how far the first fixed position lies
			// from SX.
			if( comp( dpx - SX, 0.0 ) == 0 ){

				if( comp( (afs.floatValue()-dpx), (MaxDiv+Glen) ) > 0 &&
							comp( (afs.floatValue()-dpx), (MaxDiv+rdc) ) <= 0 )
					gap2 = MaxDiv;
				else if( comp( (afs.floatValue()-dpx), (MaxDiv) ) <= 0 )
					gap2 = MaxDiv;
				else
					gap2 = MinDiv;
			}else{

				// Once the fixed positions run out and more than MaxDiv remains, the gap is
				// derived from the distance left to SY.
				if( afs == null && comp(SY-dpx, MaxDiv) > 0 ){

					if( comp( (SY-dpx), (MaxDiv+Glen) ) > 0 &&
								comp( (SY-dpx), (MaxDiv+rdc) ) <= 0 )
						gap2 = SY-dpx-MaxDiv;
					else if( comp( (SY-dpx), (MaxDiv) ) <= 0 )
						gap2 = MaxDiv;
					else
						gap2 = SY-dpx-MinDiv;
				}
				else{

					if( ArchList_SX_sorted.size() == 0 && a4n2 > 0 &&
								d2.length / 2 + 1 < d2.length )
						gap2 = a4n2;
					else if ( (ArchList_SX_sorted.size()==0) && a9n > 0 &&
								( (n==1)||(n==ad5) ) )
						gap2 = a9n;
					else gap2 = rdc;
				}
			}

			// A fixed position within gap2 is taken as is; one within 2*gap2 takes the midpoint,
			// e.g. dpx=0, afs=5, gap2=3 gives 2.5; otherwise the cursor steps by gap2.
			if(afs != null && comp(afs.floatValue()-dpx, gap2) <= 0 ){
				d2[n] = afs.floatValue();		// 次の壁位置
				archIx++;
			}else if(afs != null && comp((afs.floatValue()-dpx)/2.0, gap2) <= 0){
				d2[n] = dpx + (afs.floatValue()-dpx)/2.0;		// 次の壁位置内局は真ん中(警告!!)
			}else{
				d2[n] = dpx + gap2;
			}

			// This skips fixed positions at or behind the new cursor but never moves past the last
			// index.
			while((archIx<ArchList_SX_sorted.size()-1) && comp(afs.floatValue(),dpx)<=0){
				archIx++;
				afs = (Float)ArchList_SX_sorted.get(archIx);
			}

			dpx = d2[n];
			// n advances only for a position below SY, so a position at or past SY ends the loop
			// uncounted.
			if( comp(d2[n],SY) < 0 )n++;
		}

		// The array is shortened to the positions actually placed.
		if(n < d2.length){
			double das[] = new double[n];
			for(k=0;k<n;k++) das[k] = d2[k];
			d2=das;
		}

		return d2;
	}
}
