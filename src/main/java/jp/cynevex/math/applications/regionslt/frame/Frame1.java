/*
 * Computes ascending wall-line positions across a span. The interface make finds the smallest and
 * largest of the fixed positions in the list. It fills the stretch below the smallest with a
 * lower-switched spacing and the stretch above the largest with an upper-switched spacing, then
 * returns the lower fill, the fixed positions in list order, and the upper fill. An empty list
 * fills the whole span with the normal two-ended spacing.
 */
package jp.cynevex.math.applications.regionslt.frame;

import java.util.Vector;

import jp.cynevex.math.applications.regionslt.CRBasicFunc;

/* 壁線の配置を決めるアルゴリズムのひとつ。*/
public class Frame1 extends CRBasicFunc implements FrameMaker
{
	public static final int SWITCH_NORMAL = 0;
	public static final int SWITCH_UPPER = 1;
	public static final int SWITCH_LOWER = 2;
	
	public double [] make(
		Vector archSX_sorted,double a0,double a1,double min,double max,double width,double gap,boolean full)
	{
		double sa = Double.MAX_VALUE;
		double ea = -Double.MAX_VALUE;
		double []da0 = null;
		double []da1 = null;
		double []da = null;
		double eps = 1.0e-2;
		
		// Every element is cast to Float, so any other type fails here; sa and ea are plain
		// minimum and maximum, so they do not depend on order.
		for(int j=0;j<archSX_sorted.size();j++){
			Float afs0 = (Float)archSX_sorted.get(j);
			if( afs0.floatValue() < sa )sa = afs0.floatValue();
			if( ea < afs0.floatValue() )ea = afs0.floatValue();
		}
		if(full)
		{
			if(archSX_sorted.size()==0)
			{
				da = this.make(archSX_sorted,a0,a1,min,max,width,gap,SWITCH_NORMAL);//切り替え無しのもの

			}else{
				// A filler piece is built only when the span reaches past the fixed positions, and
				// it returns null when the gap is too short.
				if( comp(a0,sa) < 0 )da0 = this.make(archSX_sorted,a0,sa,min,max,width,gap,SWITCH_LOWER);
				if( comp(a1,ea) > 0 )da1 = this.make(archSX_sorted,ea,a1,min,max,width,gap,SWITCH_UPPER);

				int cx = 0;
				da = new double[( da0!=null?da0.length:0 ) +
								( da1!=null?da1.length:0 ) + archSX_sorted.size() ];

				if( da0 != null )
					for( int ii = 0; ii < da0.length; ii++ )
						da[ cx++ ] = da0[ ii ];
				for( int ii = 0; ii < archSX_sorted.size(); ii++ ){

					Float afs0 = (Float)archSX_sorted.get( ii );
					da[ cx++ ] = afs0.floatValue();
				}
				if( da1 != null )
					for( int ii = 0; ii < da1.length; ii++ )
						da[ cx++ ] = da1[ ii ];
			}
		}else{
			if(archSX_sorted.size()==0)
				da = this.make(archSX_sorted,a0,a1,min,max,width,gap,SWITCH_NORMAL);
			else
			{
				if( comp(a0,sa) < 0 )da0 = this.make(archSX_sorted,a0,sa,min,max,width,gap,SWITCH_LOWER);
				if( comp(a1,ea) > 0 )da1 = this.make(archSX_sorted,ea,a1,min,max,width,gap,SWITCH_UPPER);
				int cx = 0;
				da = new double[( da0!=null?da0.length:0 ) +
								( da1!=null?da1.length:0 ) + archSX_sorted.size() ];

				if( da0 != null )
					for( int ii = 0; ii < da0.length; ii++ )
						da[ cx++ ] = da0[ ii ];
				for( int ii = 0; ii < archSX_sorted.size(); ii++ ){
					Float afs0 = (Float)archSX_sorted.get( ii );
					da[ cx++ ] = afs0.floatValue();
				}
				if( da1 != null )
					for( int ii = 0; ii < da1.length; ii++ )
						da[ cx++ ] = da1[ ii ];
			}
		}

		return da;

	}

	public synchronized double [] make(
					Vector archSX_sorted,double a0,double a1,
					double min,double max,double width,double gap,int isf)
	{
		// a2 is the span length, and as is the lower bound from which the offsets accumulate.
		double a2 = Math.abs(a1-a0);
		double a3 = max;
		double as = Math.min(a0,a1);
		double ae = Math.max(a0,a1);

		// A normal span has an end face at both sides, while a switched span has only one, since
		// the fixed position closes the other side.
		int arv = (isf==SWITCH_NORMAL)?2:1;	//面幅の組数。切り替え無しは両端の２

		// A span shorter than arv end minimums plus width yields null, and callers treat that as
		// an empty piece.
		if(a2 < (min*arv+width))return null;

		int n = 0;
		int k;

		double a5 = a3;

		if((min*arv+width)<=a2 && a2<=(max*arv+width))
			a5 = (a2-width)/arv;

		// The step count a6n is floor((a2 - max*arv)/gap), less one unless the quotient is whole;
		// e.g. a2=10, max=3, gap=1.5 gives 2.67, so a6n=1.
		double a4n1 = (a2 - max*arv)/gap;
		int a6n = 0;

		if(a2 >= (gap + max*arv))
			a6n = ((a4n1==(int)(a4n1))?(int)a4n1:(int)a4n1-1);

		double a4n2 = 0.0;

		if((min*arv+width)<=a2 && a2 <= (max*arv+width))
			a4n2 = width;
		else if((max*arv+width) < a2 && a2 < (max*arv+gap))
			a4n2 = a2 - (a5 * arv);

		double a9n = 0;
		if ( a2 > (max*arv + gap) ){
			// For the same case with width=1 and a5=3, a9n is (10 - 1.5 - 6)/2 = 1.25.
			a9n = (a2 - gap*a6n - (a5*arv)) / 2.0;
		}

		int ad4 = a6n;
		if ( ad4 <= 0 ) ad4 = 0;
		int ad5 = ad4 + ( (a9n > 0 )?2:0 );
		n = n + arv + ( (ad5>0)?(ad5-1):0 );

		// That case gives n = 2 + (3 - 1) = 4, and the gaps become [3, 1.25, 1.5, 1.25], so
		// accumulating from as=0 yields positions 3, 4.25, 5.75 and 7.
		double d2[] = new double[ n ];

		for(k=0;k<d2.length;k++) d2[k] = gap;
		// The upper switch leaves the first gap at gap, and the lower switch leaves the last gap
		// at gap, because the fixed position sits on that side.
		if(isf!=SWITCH_UPPER) d2[0] = a5;
		if(isf!=SWITCH_LOWER) d2[d2.length-1] = (a4n2>0)?a4n2:gap;
		if((a4n2>0) && ((d2.length)/2+1) < d2.length)
			d2[(d2.length)/2+1] = a4n2;
		if(a9n>0){
			d2[(isf==SWITCH_UPPER)?0:1] = a9n;
			if(isf!=SWITCH_LOWER)d2[d2.length-1] = a9n;
		}
		double d2t = as;

		//間隔を累積して位置に変換する
		for(k=0;k<d2.length;k++){
			d2[k] += d2t;
			d2t = d2[k];
		}

		return d2;
	}
}
