/*
 * Builds a tree from four points and prints those strictly inside the box x from 5 to 15, y from
 * -5 to 5.
 */
package jp.cynevex.math.searches.kdtree;

import java.util.Vector;

public class TestKdTree
{
	public static void main( String[] args )
	{
		new TestKdTree().test();
	}

	public void test()
	{
		KdTree kdTree = new KdTree();

		Rect temp = new Rect();
		temp.x = 0;
		temp.y = 10;
		kdTree.addNodes( temp );

		temp = new Rect();
		temp.x = 15;
		temp.y = 25;
		kdTree.addNodes( temp );

		temp = new Rect();
		temp.x = 2;
		temp.y = 8;
		kdTree.addNodes( temp );

		temp = new Rect();
		temp.x = 12;
		temp.y = 20;
		kdTree.addNodes( temp );

		kdTree.build();

		Vector vectorSearched = new Vector( 10, 10 );
		// None of the four points has y between -5 and 5, so the search returns 0 and nothing is
		// printed.
		kdTree.search( vectorSearched, 5, -5, 15, 5 );

		for ( int i=0; i < vectorSearched.size(); i++ )
		{
			temp = (Rect) vectorSearched.get( i );
			System.out.println( "(" + temp.x + ", " + temp.y + ")" );
		}
	}

	//内部クラス
	public class Rect implements PointSupplier
	{
		double x;
		double y;

		public double getX()
		{
			return x;
		}
		public double getY()
		{
			return y;
		}
	}
}
