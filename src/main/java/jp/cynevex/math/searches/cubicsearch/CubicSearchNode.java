/*
 * Builds a bounding sphere for a set of points. The centre is the mean of the points read through
 * the supplier, and the radius is the largest distance from that centre. isOverlap views two such
 * spheres from a given position and tests whether their angular half-sizes together exceed the
 * sine of the angle between the directions to their centres.
 */
package jp.cynevex.math.searches.cubicsearch;

public class CubicSearchNode
{
	private float centerX;
	private float centerY;
	private float centerZ;
	private float radius;

	public CubicSearchNode( PointsSupplier supplier )
	{
		//球の中心位置を計算する。
		double centerX = 0., centerY = 0., centerZ = 0.;
		APoint p;
		p = supplier.getFirst();
		int count = 0;
		// An empty supplier leaves count 0, so the divisions below give NaN for the centre.
		while( p!=null ) {
			centerX += (double)p.x;
			centerY += (double)p.y;
			centerZ += (double)p.z;
			p = supplier.getNext();
			count ++;
		}
		this.centerX = (float)(centerX / count);
		this.centerY = (float)(centerY / count);
		this.centerZ = (float)(centerZ / count);

		// 球の半径を計算する。
		this.radius = 0.f;
		// The second pass restarts with getFirst, so the supplier has to yield the same points
		// again.
		p = supplier.getFirst();
		while( p!=null ) {
			double dx = p.x - this.centerX;
			double dy = p.y - this.centerY;
			double dz = p.z - this.centerZ;
			double len = Math.sqrt( dx*dx + dy*dy + dz*dz );
			
			if( len > this.radius ) {
				this.radius = (float)len;
			}
			p = supplier.getNext();
			count ++;
		}
	}

	/// 自分のインスタンスが、指定された球（位置と視野）とノード同士で重なり合っているか?
	public boolean isOverlap(
		CubicSearchNode other,
		float otherPosX, float otherPosY, float otherPosZ )
	{
		// 二つの円の中心点と、その距離を求める。
		float myDirX = this.centerX - otherPosX;
		float myDirY = this.centerY - otherPosY;
		float myDirZ = this.centerZ - otherPosZ;
		double myLength = Math.sqrt( myDirX*myDirX + myDirY*myDirY + myDirZ*myDirZ );

		float othDirX = other.centerX - otherPosX;
		float othDirY = other.centerY - otherPosY;
		float othDirZ = other.centerZ - otherPosZ;
		double othLength = Math.sqrt( othDirX*othDirX + othDirY*othDirY + othDirZ*othDirZ );

		float difDirX = this.centerX - other.centerX;
		float difDirY = this.centerY - other.centerY;
		float difDirZ = this.centerZ - other.centerZ;

		//二つのノードの成す角を計算する。 	// cos0 = ( v1 . v2 ) / ( |v1||v2| )
		double cos0 = ( myDirX*othDirX + myDirY*othDirY + myDirZ*othDirZ ) / ( myLength * othLength );
		double sin0 = Math.sqrt( 1. - cos0*cos0 );
		// Past 90 degrees, 1 is added to the sine so that the test is harder to pass. For example,
		// cos0 -0.6 gives sin0 0.8 + 1 = 1.8.
		if( cos0<0. ) {
			sin0 += 1.f;
		}
		
		//求めたノードへの角度を足して、大きいノードへの半角内にあるか調べる。
		return ( (( this.radius )/myLength + (other.radius)/othLength) > sin0 );
	}
}
