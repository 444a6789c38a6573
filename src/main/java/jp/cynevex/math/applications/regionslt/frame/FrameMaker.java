/*
 * Gives Frame1 and Frame2 a shared signature for computing wall-line positions across a span.
 */
package jp.cynevex.math.applications.regionslt.frame;

import java.util.Vector;

public interface FrameMaker
{
	public double [] make(
			Vector ArchList_SX_sorted,
			double SX,double SY,
			double MinDiv,double MaxDiv,double Glen,
			double rdc,
			boolean full
	);
}
