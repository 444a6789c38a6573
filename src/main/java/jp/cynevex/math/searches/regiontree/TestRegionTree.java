/*
 * Exercises the region tree and times it: rectangles go in through builder.addNodes, build(tree)
 * constructs the tree, and tree.search fills a vector, with timestamps printed between the stages.
 * main runs test2 only. test4 instead times inserting into and iterating over a TreeSet ordered by
 * the left edge. Rect gives its coordinates to the tree through the RectangleSupplier getters.
 */
package jp.cynevex.math.searches.regiontree;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

public class TestRegionTree {
    public static void main(String arge[]){
        // Only test2 runs; the other tests must be called here to be exercised.
        new TestRegionTree().test2();
    }

    /**
     * Adds four rectangles, one of which (rect3) lies inside rect1, and builds the tree from them.
     */
    public void test(){
        //  1.木を作る
        RegionTree tree = new RegionTree();
        //  2.木を作成する準備
        RegionTreeBuilder builder = new RegionTreeBuilder();
        Rect rect1 = new Rect();
        rect1.x1 = 0;
        rect1.x2 = 10;
        rect1.y1 = 0;
        rect1.y2 = 10;
        //  3.木にノードを追加する
        builder.addNodes(rect1);
        Rect rect2 = new Rect();
        rect2.x1 = 15;
        rect2.x2 = 25;
        rect2.y1 = 15;
        rect2.y2 = 25;
        builder.addNodes(rect2);
        Rect rect3 = new Rect();
        rect3.x1 = 2;
        rect3.x2 = 8;
        rect3.y1 = 2;
        rect3.y2 = 8;
        builder.addNodes(rect3);
        Rect rect4 = new Rect();
        rect4.x1 = 12;
        rect4.x2 = 20;
        rect4.y1 = 0;
        rect4.y2 = 5;
        builder.addNodes(rect4);
        //  4.構築する
        builder.build(tree);
        Vector vector = new Vector(10, 10);
        //  6.検索結果を出力する
        for(int i = 0; i < vector.size(); ++i){
            Rect rect = (Rect)vector.get(i);
            System.out.println("(" + rect.x1 + ", " + rect.y1 + ")-(" + rect.x2 + ", " + rect.y2 + ")");
        }
    }

    public void test2(){
        SimpleDateFormat simpledateformat = new SimpleDateFormat();

        //  1.木を作る
        RegionTree tree = new RegionTree();
        //  2.木を作成する準備
        RegionTreeBuilder builder = new RegionTreeBuilder();
        // A 100 by 100 grid gives 10,000 squares of side 100 that tile 0 to 10000 on each axis,
        // with neighbours sharing edges.
        int amount1 = 100;
        int amount2 = 100;

        // kk is the hour from 1 to 24 and SSS is milliseconds, so the printed stamps show elapsed
        // time per stage.
        simpledateformat.applyLocalizedPattern("kk:mm:ss.SSS");
        Date date = new Date();
        System.out.println("Data registering ! " + simpledateformat.format(date));
        for(int i = 0; i < amount1; ++i){
            for(int j = 0; j < amount2; ++j){
                Rect rect2 = new Rect();
                // Square (i, j) spans i*100 to (i+1)*100 in x and j*100 to (j+1)*100 in y; for
                // example, i = 3 and j = 7 give (300, 700)-(400, 800).
                rect2.x1 = i * 100;
                rect2.y1 = j * 100;
                rect2.x2 = (i + 1) * 100;
                rect2.y2 = (j + 1) * 100;
                builder.addNodes(rect2);
            }
        }

        Date date1 = new Date();
        System.out.println("Build start ! " + simpledateformat.format(date1));
        //  4.構築する
        builder.build(tree);

        //  5.検索する
        Vector vector = new Vector(100, 100);
        Date date2 = new Date();
        System.out.println("Search start ! " + simpledateformat.format(date2));
        // The query (50,50)-(150,150) overlaps, by area, the squares with i and j in 0..1, which
        // is four squares; squares starting at 200 lie outside it.
        tree.search(vector, 50.0, 50.0, 150.0, 150.0);
        Date date3 = new Date();
        System.out.println("Search Ended !! " + simpledateformat.format(date3));
        //  6.検索結果を出力する
        for(int i = 0; i < vector.size(); ++i){
            Rect rect = (Rect)vector.get(i);
            System.out.println("(" + rect.x1 + ", " + rect.y1 + ")-(" + rect.x2 + ", " + rect.y2 + ")");
        }
    }

    public void test3(){
        SimpleDateFormat simpledateformat = new SimpleDateFormat();

        //  1.木を作る
        RegionTree tree = new RegionTree();
        //  2.木を作成する準備
        RegionTreeBuilder builder = new RegionTreeBuilder();
        int amount1 = 100;
        int amount2 = 100;

        simpledateformat.applyLocalizedPattern("kk:mm:ss.SSS");
        Date date = new Date();
        System.out.println("Data registering ! " + simpledateformat.format(date));
        for(int i = 0; i < amount1; ++i){
            for(int j = 0; j < amount2; ++j){
                Rect rect2 = new Rect();
                rect2.x1 = i * 100;
                rect2.y1 = j * 100;
                // The side is 200 but the step is 100, so neighbouring rectangles overlap and each
                // interior grid cell is covered by four of them.
                rect2.x2 = (i + 2) * 100;
                rect2.y2 = (j + 2) * 100;
                builder.addNodes(rect2);
            }
        }

        Date date1 = new Date();
        System.out.println("Build start ! " + simpledateformat.format(date1));
        //  4.構築する
        builder.build(tree);

        //  5.検索する
        Vector vector = new Vector(100, 100);
        Date date2 = new Date();
        System.out.println("Search start ! " + simpledateformat.format(date2));
        // x overlap needs i*100 < 5150 and (i+2)*100 > 5050, which gives i from 49 to 51; the same
        // holds for j, so nine rectangles overlap the query by area.
        tree.search(vector, 5050.0, 5050.0, 5150.0, 5150.0);
        Date date3 = new Date();
        System.out.println("Search Ended !! " + simpledateformat.format(date3));
        //  6.検索結果を出力する
        for(int i = 0; i < vector.size(); ++i){
            Rect rect = (Rect)vector.get(i);
            System.out.println("(" + rect.x1 + ", " + rect.y1 + ")-(" + rect.x2 + ", " + rect.y2 + ")");
        }
    }

    public void test4(){
        SimpleDateFormat simpledateformat = new SimpleDateFormat();

        //  1.木を作る
        TreeSet tree = new TreeSet(new TestComp());
        //  2.木を作成する準備
        int amount1 = 20000;
        int amount2 = 1;

        simpledateformat.applyLocalizedPattern("kk:mm:ss.SSS");
        Date date = new Date();
        System.out.println("Data registering ! " + simpledateformat.format(date));
        Date date1 = new Date();
        System.out.println("Registering start ! " + simpledateformat.format(date1));
        for(int i = 0; i < amount1; ++i){
            for(int j = 0; j < amount2; ++j){
                Rect rect2 = new Rect();
                // x1 differs for each i, so all 20,000 rectangles stay in the set; the other
                // fields are zero and do not affect the ordering.
                rect2.x1 = i * 100;
                rect2.y1 = 0;
                rect2.x2 = 0;
                rect2.y2 = 0;
                tree.add(rect2);
            }
        }
        Date date2 = new Date();
        System.out.println("Registering Ended !! " + simpledateformat.format(date2));
        Iterator iterator = tree.iterator();
        Date date3 = new Date();
        System.out.println("Iterator made !! " + simpledateformat.format(date3));
        // n counts the elements walked, so the stamps around this loop time iteration alone.
        int n = 0;

        while(iterator.hasNext()){
            n++;
            Rect rect = (Rect)iterator.next();
        }

        Date date4 = new Date();
        System.out.println("Finished !! " + simpledateformat.format(date4));
    }


    /**
     * As a non-static inner class, Rect needs an enclosing TestRegionTree, which the instance test
     * methods supply. The getters map x1/x2 to left/right and y1/y2 to lower/upper, so callers set
     * x1 <= x2 and y1 <= y2.
     */
    public class Rect implements RectangleSupplier{
        double x1;
        double y1;
        double x2;
        double y2;

        public double getLeft(){
            return x1;
        }

        public double getRight(){
            return x2;
        }

        public double getLower(){
            return y1;
        }

        public double getUpper(){
            return y2;
        }
    }

    class TestComp implements Comparator{
        /**
         * Rectangles with equal x1 compare as 0, and a TreeSet keeps only the first of them.
         */
        public int compare(Object obj, Object obj1){
            Rect r1 = (Rect)obj;
            Rect r2 = (Rect)obj1;
            if(r1.x1 < r2.x1){
                return -1;
            }else if(r1.x1 > r2.x1){
                return 1;
            }else{
                return 0;
            }
        }
    }
}
