package jp.cynevex.math.geom.datapassing.polylines;

import java.util.Vector;

import jp.cynevex.math.algebra.AlgebraException;
import jp.cynevex.math.geom.ToolGeom2D;
import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.Searchable;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolFigureType;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.complete.ToolPolyline;
import jp.cynevex.math.geom.datapassing.plane.ToolPlane2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * Title: ToolGeomPolyline2D
 * <br>Description: 
 * Basic functions of polyline of the derived class of ToolPolyline2D.<br>
 */

public class ToolGeomPolyline2D extends ToolPlane2D{
  /**
   * Margin added on every side of a rectangular search region by the search overloads that take no
   * explicit tolerance.
   */
  static final double SearchTolerance = 1e-08;


  /**
   * Check whether the polyline is closed.
   * @param polyline source
   * @return closed 
   */  
  static public boolean isClosed(ToolPolyline2D polyline){
    // Assumes a non-empty polyline; the cast of firstElement to ToolFigure2D is unchecked, and a
    // null element would fail on the getX1 call below.
    ToolFigure2D figure1=(ToolFigure2D)polyline.firstElement();
    ToolFigure2D figure2=(ToolFigure2D)polyline.lastElement();

    // Closed means the start point of the first figure coincides with the end point of the last,
    // within the tolerance of ToolGeom2D.equalPoints.
    return ToolGeom2D.equalPoints(figure1.getX1(),figure1.getY1(),
                       figure2.getX2(),figure2.getY2());
  }



  /**
   * Make tree for search to a polyline collection.
   * @param collection source
   * @return maked 
   */  
  static public boolean makeTree(ToolPolyline2DCollection collection){

    return makeTree(collection,new RegionTreeBuilder());
  }



  /**
   * Make tree for search to a polyline collection.
   * @param collection source
   * @param builder tree builder
   * @return maked 
   */  
  static public boolean makeTree(ToolPolyline2DCollection collection,RegionTreeBuilder builder){

    // Only a Searchable collection can hold a tree; any other collection is left unchanged and
    // false is returned.
    if(collection instanceof Searchable){
      ((Searchable)(collection)).makeTree(builder);
      return true;
    }

    return false;
  }



  /**
   * Make tree for search to a polyline.
   * @param polyline source
   * @return maked
   */  
  static public boolean makeTree(ToolPolyline2D polyline){

    return makeTree(polyline,new RegionTreeBuilder());
  }



  /**
   * Make tree for search to a polyline.
   * @param polyline source
   * @param builder tree builder
   * @return maked
   */  
  static public boolean makeTree(ToolPolyline2D polyline,RegionTreeBuilder builder){

    // Same rule as for collections: a non-Searchable polyline returns false without building
    // anything.
    if(polyline instanceof Searchable){
      ((Searchable)(polyline)).makeTree(builder);
      return true;
    }

    return false;
  }



  /**
   * Search polylines or figures.
   * @param gotObjects collection
   * @param source polyline collection (or polyline)
   * @param left search region's left
   * @param lower search region's lower
   * @param right search region's right
   * @param upper search region's upper
   * @return count of touched figures
   */  
  static public int search(
                           Vector gotObjects,
                           Object source,
                           double left,double lower,double right,double upper){

    return search(gotObjects,source,left,lower,right,upper,SearchTolerance);
  }



  /**
   * Search polylines or figures.
   * 
   * @param gotObjects collection
   * @param source polyline collection (or polyline)
   * @param left search region's left
   * @param lower search region's lower
   * @param right search region's right
   * @param upper search region's upper
   * @param tolerance search tolerance
   * @return count of touched figures
   */  
  static public int search(
                           Vector gotObjects,
                           Object source,
                           double left,double lower,double right,double upper,
                           double tolerance){
    // Results are appended to gotObjects, so the count is measured from its size on entry rather
    // than from zero.
    int gotObjectCount=gotObjects.size();

    if(source instanceof Searchable){
      Searchable searchable=(Searchable)source;

      // The region grows by the tolerance on every side, so items that exactly touch the boundary
      // are still found. For example, with tolerance 1e-08, a left bound of 0 becomes -1e-08.
      searchable.search(
                        gotObjects,
                        left-tolerance,lower-tolerance,
                        right+tolerance,upper+tolerance);
    }else if(source instanceof ToolPolyline2DCollection){
      ToolPolyline2DCollection collection=(ToolPolyline2DCollection)source;

      // Without a tree there is no spatial filter: every polyline in the collection is added,
      // whatever the region.
      for(int i=0; i<collection.size(); i++)
        gotObjects.add(collection.get(i));
    }else if(source instanceof ToolPolyline2D){
      ToolPolyline2D polyline=(ToolPolyline2D)source;

      // Likewise, a plain polyline contributes all of its figures, chained through getNext.
      for(ToolFigure2D figure=(ToolFigure2D)polyline.firstElement();
      figure!=null;
      figure=ToolGeomFigure2D.getNext(figure))
      gotObjects.add(figure);
    }

    // The returned count covers only the objects added by this call.
    return gotObjects.size()-gotObjectCount;
  }



  /**
   * Search polylines or figures.
   * 
   * @param gotObjects collection
   * @param source polyline collection (or polyline)
   * @param searchRegion
   * @return count of touched figures
   */  
  static public int search(
                           Vector gotObjects,
                           Object source,
                           Object searchRegion){

    return search(gotObjects,source,searchRegion,SearchTolerance);
  }



  /**
   * Search polylines or figures.
   * 
   * @param gotObjects collection
   * @param source polyline collection (or polyline)
   * @param searchRegion
   * @param tolerance search tolerance
   * @return count of touched figures
   */  
  static public int search(
                           Vector gotObjects,
                           Object source,
                           Object searchRegion,
                           double tolerance){
    int gotObjectCount=gotObjects.size();

    // The tree search is used only when the region can supply its bounds; otherwise a Searchable
    // source falls through to the add-everything branches below.
    if(source instanceof Searchable
    &&searchRegion instanceof RectangleSupplier){
      Searchable searchable=(Searchable)source;
      RectangleSupplier rectangleSupplier
      =(RectangleSupplier)searchRegion;

      searchable.search(
                        gotObjects,
                        rectangleSupplier.getLeft()-tolerance,
                        rectangleSupplier.getLower()-tolerance,
                        rectangleSupplier.getRight()+tolerance,
                        rectangleSupplier.getUpper()+tolerance);
    }else if(source instanceof ToolPolyline2DCollection){
      ToolPolyline2DCollection collection=(ToolPolyline2DCollection)source;

      for(int i=0; i<collection.size(); i++)
        gotObjects.add(collection.get(i));
    }else if(source instanceof ToolPolyline2D){
      ToolPolyline2D polyline=(ToolPolyline2D)source;

      for(ToolFigure2D figure=(ToolFigure2D)polyline.firstElement();
      figure!=null;
      figure=ToolGeomFigure2D.getNext(figure))
        gotObjects.add(figure);
    }

    return gotObjects.size()-gotObjectCount;
  }



  /**
   * Get intersect points of line and arbitrary polyline.
   * sorted in order from P1,P2.
   * @param intersectPoints found points (x,y pairs)
   * @param polyline source polyline
   * @param x1 line point1's x
   * @param y1 line point1's y
   * @param x2 line point2's x
   * @param y2 line point2's y
   * @return intersect point count
   * @exception AlgebraException  illegal point coordinate
   */  
  static public int getIntersectPointsWithLine(
                                               double[] intersectPoints,
                                               ToolPolyline2D polyline,
                                               double x1,double y1,
                                               double x2,double y2
                                             ) throws AlgebraException{
    // Holds up to four (x, y) pairs found for one figure; that is enough for a straight segment or
    // an arc, each of which yields at most two.
    double[] points=new double[8];
    int pointsCount=0;
    int thisPointsCount=0;
    ToolFigure2DArc arc;

    for(ToolFigure2D p=(ToolFigure2D)polyline.firstElement();
    p!=null;
    p=ToolGeomFigure2D.getNext(p)){
      thisPointsCount=0;

      // Figure type 1 is a straight segment and types 2 and 3 are arcs. Any other type adds no
      // points, because thisPointsCount stays 0.
      switch(p.getType()){
        case 1:	/* straight segment */
          if(getIntersectPoints(points,
                                p.getX1(),p.getY1(),p.getX2(),p.getY2(),
                                x1,y1,x2,y2
                              )) thisPointsCount++;
          break;
        case 2:	/* arcs */
        case 3:
          arc=(ToolFigure2DArc)p;
          thisPointsCount=getIntersectPoints(
                                             points,
                                             x1,y1,x2,y2,
                                             arc.getX1(),arc.getY1(),arc.getX2(),arc.getY2(),
                                             arc.getCX(),arc.getCY(),arc.getRadius(),
                                             arc.isCw());
          break;
      }

      // A point already recorded, for example a shared joint between two neighbouring figures, is
      // not added twice.
      for(int i=0; i<thisPointsCount; i++){
        boolean same=false;
        for(int j=0; j<pointsCount; j++){
          if(equalPoints(
                         points[i*2+0],points[i*2+1],
                         intersectPoints[j*2+0],intersectPoints[j*2+1]
                       )){
            same=true;
            break;
          }
        }
        if(same) continue;

        // intersectPoints is not bounds-checked; the caller must size it for twice the largest
        // possible number of crossings.
        intersectPoints[pointsCount*2+0]
        =points[i*2+0];
        intersectPoints[pointsCount*2+1]
        =points[i*2+1];
        pointsCount++;
      }
    }

    // The weights are the parameters of each point along the line from (x1, y1) to (x2, y2), used
    // to order the points from P1 towards P2.
    double[] weights=new double[pointsCount];

    for(int i=0; i<pointsCount; i++)
      weights[i]=ToolGeom2D.getParameter(
                                         intersectPoints[i*2+0],intersectPoints[i*2+1],
                                         x1,y1,x2,y2);

    // A bubble sort by weight that swaps each x, y pair together with its weight, so the three
    // arrays stay aligned.
    for(int i=0; i<pointsCount; i++){
      for(int j=0; j<pointsCount-1; j++){
        if(weights[j]>weights[j+1]){
          double px=intersectPoints[j*2+0];
          intersectPoints[j*2+0]=intersectPoints[(j+1)*2+0];
          intersectPoints[(j+1)*2+0]=px;
          double py=intersectPoints[j*2+1];
          intersectPoints[j*2+1]=intersectPoints[(j+1)*2+1];
          intersectPoints[(j+1)*2+1]=py;
          double weight=weights[j];
          weights[j]=weights[j+1];
          weights[j+1]=weight;
        }
      }
    }

    return pointsCount;
  }



  /**
   * Get intersect points of linear and arbitrary polyline.
   * @param intersectPoints found points (x,y pairs)
   * @param polyline source polyline
   * @param x1 line point1's x
   * @param y1 line point1's y
   * @param x2 line point2's x
   * @param y2 line point2's y
   * @return intersect point count
   * @exception AlgebraException  illegal point coordinate
   */  
  static public int getIntersectPointsWithLinear(
                                                 double[] intersectPoints,
                                                 ToolPolyline2D polyline,
                                                 double x1,double y1,
                                                 double x2,double y2
                                               ) throws AlgebraException{
    double[] points=new double[8];
    int pointsCount=0;
    int thisPointsCount=0;
    ToolFigure2DArc arc;

    for(ToolFigure2D p=(ToolFigure2D)polyline.firstElement();
    p!=null;
    p=ToolGeomFigure2D.getNext(p)){
      thisPointsCount=0;
      switch(p.getType()){
        case 1:	/* straight segment */
          // The figure is treated as an infinite line or a full circle here, and the on-figure
          // check below keeps only the hits that lie on the actual segment or arc.
          if(getIntersectPointsExtension(
                                         points,
                                         p.getX1(),p.getY1(),p.getX2(),p.getY2(),
                                         x1,y1,x2,y2
                                       )) thisPointsCount++;
          break;
        case 2:	/* arcs */
        case 3:
          arc=(ToolFigure2DArc)p;
          thisPointsCount=getIntersectPointsExtension(
                                                      points,
                                                      x1,y1,x2,y2,
                                                      arc.getCX(),arc.getCY(),arc.getRadius());
          break;
      }
      for(int i=0; i<thisPointsCount; i++){
        // Unlike getIntersectPointsWithLine, duplicates are not removed and the points are not
        // sorted.
        if(ToolGeomFigure2D.checkPointOnWithoutDistance(
                                                        points[i*2+0],points[i*2+1],
                                                        p)){
          intersectPoints[pointsCount*2+0]=points[i*2+0];
          intersectPoints[pointsCount*2+1]=points[i*2+1];
          pointsCount++;
        }
      }
    }

    return pointsCount;
  }



  /**
   * Get fewest line plyline with specified two polylines along.
   * @param dest dest plyline
   * @param polyline1
   * @param polyline2 both polylines, except many crossings
   * @param startX dest plyline start point's x
   * @param startY dest plyline start point's y
   * @param endX dest plyline end point's x
   * @param endY dest plyline end point's y
   * @param divisionCount 0 means to use simplest algorithm
   * @param good_way direction along the polylines
   * @param once if true try only once
   * @return success 
   * @exception AlgebraException illegal arguments
   */  
  static public boolean getFewestLinesBetweenTwoPolylines(
                                                          ToolPolyline2D dest,
                                                          ToolPolyline2D polyline1,ToolPolyline2D polyline2,
                                                          double startX,double startY,
                                                          double endX,double endY,
                                                          int divisionCount,
                                                          boolean good_way,
                                                          boolean once) 
  throws AlgebraException{
    // The scratch polyline receives each trial result, so dest is written only once a division
    // count has been accepted.
    ToolPolyline work=new ToolPolyline(null,0);
    double division=divisionCount;

    if(!(dest instanceof PolylineEditable)) return false;

    PolylineEditable polyline=(PolylineEditable)dest;
    // A division count of 0 writes straight into dest in a single pass, with no balancing.
    if(divisionCount==0)
      return getFewestLinesBetweenTwoPolylines_(
                                          dest,
                                          polyline1,polyline2,
                                          startX,startY,endX,endY,
                                          division,good_way,once);

    // The division starts at divisionCount and drops by a tenth of it after each rejected trial.
    // For example, 20 is tried as 20, 18, 16, and so on.
    while(division>0.0){
      getFewestLinesBetweenTwoPolylines_(
                                   work,
                                   polyline1,polyline2,
                                   startX,startY,endX,endY,
                                   division,good_way,once);

      double lengthAve=0;
      double lengthMax=0.0;
      double lengthMin=Double.MAX_VALUE;
      for(ToolFigure2D figure=(ToolFigure2D)work.firstElement();
      figure!=null;
      figure=ToolGeomFigure2D.getNext(figure)
      ){
        double figureLength=ToolGeomFigure2D.getLength(figure);

        lengthAve+=figureLength;
        if(figureLength<lengthMin) lengthMin=figureLength;
        if(figureLength>lengthMax) lengthMax=figureLength;
      }
      /* stop when the segment lengths are balanced enough */
      if((lengthMin>(lengthAve/work.size())/2.0&&lengthMin>lengthMax/3.0)
         ||division<=divisionCount/10.0) break;

      // The rejected trial is cleared so the next division starts from an empty polyline.
      work.removeAll();
      division-=divisionCount/10.0;
    };

    // Only an empty dest takes its start point from the result; a non-empty dest is extended from
    // its current end.
    if(dest.size()==0){
      polyline.setFirstX(work.getFirstX());
      polyline.setFirstY(work.getFirstY());
    }
    for(ToolFigure2D figure=(ToolFigure2D)work.firstElement();
    figure!=null;
    figure=ToolGeomFigure2D.getNext(figure)){
      // Each copied figure receives only its end point; its start follows on from the previous
      // figure in dest.
      ToolFigure2D figure1=polyline.add(figure.getType());

      figure1.setX2(figure.getX2());
      figure1.setY2(figure.getY2());

      if(ToolFigureType.isArc(figure1.getType())){
        ToolFigure2DArc arc=(ToolFigure2DArc)figure;
        ToolFigure2DArc arc1=(ToolFigure2DArc)figure1;
      
        arc1.setCX(arc.getCX());
        arc1.setCY(arc.getCY());
        arc1.setRadius(arc.getRadius());
      }
    }

    return true;
  }



  /**
   * Get fewest line plyline with specified two polylines along.
   * @param dest dest plyline
   * @param polyline1
   * @param polyline2 both polylines, except many crossings
   * @param startX dest plyline start point's x
   * @param startY dest plyline start point's y
   * @param endX dest plyline end point's x
   * @param endY dest plyline end point's y
   * @param divisionCount 0 means to use simplest algorithm
   * @param good_way direction along the polylines
   * @param once if true try only once
   * @return was found 
   * @exception AlgebraException illegal arguments
   */  
  static public boolean getFewestLinesBetweenTwoPolylines_(
                                                       ToolPolyline2D dest,
                                                       ToolPolyline2D polyline1,ToolPolyline2D polyline2,
                                                       double startX,double startY,
                                                       double endX,double endY,
                                                       double divisionCount,
                                                       boolean good_way,
                                                       boolean once) 
  throws AlgebraException{
    ToolPolyline2D targetPolyline=null;
    ToolPolyline2D targetPolyline2=null;
    ToolFigure2D[] firstFigure=new ToolFigure2D[1];
    ToolFigure2D figure;
    double[] backPoints=new double[10];
    double x1=startX;
    double y1=startY;
    double x2=0.0;
    double y2=0.0;
    double angleMin,angleMax;
    double d,tmpd,tmpx=0.0,tmpy=0.0;
    double wmin=-1.0;
    double wmax=-1.0;
    double wcur=0.0;
    double divisionLength;
    int makeCount=0;
    int turnDirection=0;
    int dir=good_way?1:-1;
    boolean lctemp=true;
    boolean intersect=false;

    // Both guide polylines need at least three figures, and the start and end must be different
    // points.
    if(polyline1.size()<=2) return false;
    if(polyline2.size()<=2) return false;
    if(equalPoints(startX,startY,endX,endY)) return false;

    if(!(dest instanceof PolylineEditable)) return false;

    PolylineEditable polyline=(PolylineEditable)dest;

    angleMax=0.0;
    figure=(ToolFigure2D)polyline1.firstElement();
    ToolFigure2D prevFigure=figure;
    // The sum of the turning angles at each joint of polyline1; its sign gives the polyline's
    // overall turning direction.
    while((figure=ToolGeomFigure2D.getNext(figure))!=null){		/* ポリライン１の角度変位 */
      angleMax+=ToolGeomFigure2D.getAngleTwoTangentsOfFiguresAtJoint(
                                                               prevFigure,figure);
      prevFigure=figure;
    }

    /* the turning direction of polyline1 decides which polyline is followed */
    if(angleMax<0.0/* （時計回り） */){
      turnDirection=1;
      targetPolyline=polyline2;
      targetPolyline2=polyline1;
    }else{	/* 反時計回り */
      targetPolyline=polyline1;
      targetPolyline2=polyline2;
    }
    // Going the other way along the polylines reverses which extreme angle is sought.
    if(!good_way) turnDirection=turnDirection==0?1:0;

    figure=(ToolFigure2D)targetPolyline.firstElement();
    /* ターゲットラインの何番目の線分か？ */
    while(figure!=null){
      if(ToolGeomFigure2D.getPerpendicularPoint(backPoints,startX,startY,figure)
         &&ToolGeomFigure2D.checkPointOn(backPoints[0],backPoints[1],figure)){
        wmin=ToolGeomFigure2D.getParameter(startX,startY,figure);
        wmin+=figure.getIndex();	/* 開始線分番号 */
      }
      if(ToolGeomFigure2D.getPerpendicularPoint(backPoints,endX,endY,figure)
         &&ToolGeomFigure2D.checkPointOn(backPoints[0],backPoints[1],figure)){
        wmax=ToolGeomFigure2D.getParameter(endX,endY,figure);
        wmax+=figure.getIndex();	/* 終了線分番号 */
      }
      figure=ToolGeomFigure2D.getNext(figure);
    }
    // A point that does not project onto any figure falls back to the end of the target polyline
    // in the direction of travel.
    if(wmax<0){
      wmax=good_way?targetPolyline.size()+1:0.0;
    }
    if(wmin<0){
      wmin=good_way?0.0:targetPolyline.size()+1;
    }
    // The length of one equal division, measured in that position unit. For example, wmin 0.5,
    // wmax 6.5 and divisionCount 3 give 2.0.
    if(divisionCount!=0)
      divisionLength=Math.abs(wmax-wmin)/divisionCount;	/* 均等分割長さ */
    else divisionLength=0.0;

    while(lctemp){
      // ±10 lies beyond the range of atan2, so the first vertex examined always replaces it.
      if(turnDirection!=0) angleMin=-10.0;
      else angleMin=10.0;

      // The scan on the other polyline starts from the figure nearest the current point.
      getMinimumDistance(firstFigure,targetPolyline2,x1,y1);

      double previous=0.0;
      tmpd=0.0;
      figure=firstFigure[0];
      /* find the vertex reaching farthest around as seen from the current point */
      while(figure!=null){
        if(good_way){
          x2=figure.getX2();
          y2=figure.getY2();
        }else{
          x2=figure.getX1();
          y2=figure.getY1();
        }
        // The direction from the current point to a vertex of the other polyline; the most extreme
        // direction gives the tightest visible turn.
        d=Math.atan2(y2-y1,x2-x1);

        /* keep the angle continuous across ±π */
        if(tmpd>0.0
           &&((previous<-Math.PI/2&&d>Math.PI/2)
              ||(previous>Math.PI/2&&d<-Math.PI/2)))
          d=d>Math.PI/2?d-Math.PI*2:d+Math.PI*2;

        if((turnDirection!=0&&d>angleMin)||
           (turnDirection==0&&d<angleMin)){
          tmpx=x2;
          tmpy=y2;
          angleMin=d;
        }

        previous=d;
        tmpd++;
        figure=good_way?ToolGeomFigure2D.getNext(figure):(ToolFigure2D)figure.getPrev();
      }

      // This condition can never hold: no value is both below -π and above π.
      d=angleMin;
      if(d<-Math.PI&&d>Math.PI) break;

      figure=(ToolFigure2D)targetPolyline.firstElement();
      lctemp=false;
      while(figure!=null){
        switch(figure.getType()){
          case 1:	/* straight segment */
            // The ray through the chosen vertex is extended until it meets the target polyline.
            intersect
            =getIntersectPointsExtension(
                                 backPoints,
                                 x1,y1,tmpx,tmpy,
                                 figure.getX1(),figure.getY1(),figure.getX2(),figure.getY2());
            break;
          case 2:	/* arcs */
          case 3:
            ToolFigure2DArc arc=(ToolFigure2DArc)figure;
            intersect
            =getIntersectPointsExtension(
                                         backPoints,
                                         x1,y1,tmpx,tmpy,
                                         arc.getCX(),arc.getCY(),arc.getRadius())>0;
            break;
          default:
            return false;
        }

        if(intersect) intersect=
        ToolGeomFigure2D.checkPointOnWithoutDistance(
                                               backPoints[0],backPoints[1],figure);
        if(!intersect){
          figure=ToolGeomFigure2D.getNext(figure);
          continue;
        }

        wcur=ToolGeomFigure2D.getParameter(backPoints[0],backPoints[1],figure);
        wcur+=figure.getIndex();
        // Only a hit strictly ahead of the current position, by more than 0.0001, counts as
        // progress; without any progress the stepping stops.
        if(good_way?wcur-wmin>0.0001:wcur-wmin<-0.0001){
          lctemp=true;
          break;
        }
        lctemp=false;
        figure=ToolGeomFigure2D.getNext(figure);
      }
      if(lctemp==false) break;

      // Once the hit reaches or passes wmax, the step ends at the end point instead.
      lctemp=(good_way?wcur<wmax:wcur>wmax);
      double wd=lctemp?wcur:wmax;
      wd=Math.abs(wd-wmin);

      // A step longer than one division is shortened to exactly one division along the target
      // polyline.
      if(divisionLength!=0.0&&wd>divisionLength){
        wcur=wmin+(good_way?divisionLength:-divisionLength);
        lctemp=true;

        figure=(ToolFigure2D)targetPolyline.firstElement();
        while(figure!=null){
          if(figure.getIndex()==(int)wcur){
            ToolGeomFigure2D.getPointFromParameter(
                                             backPoints,figure,wcur-figure.getIndex());
            break;
          }
          figure=ToolGeomFigure2D.getNext(figure);
        }
      }

      if(lctemp){
        x1=backPoints[0];
        y1=backPoints[1];
      }else{
        x1=endX;
        y1=endY;
      }

      figure=polyline.add(1);
      // Only the first figure needs an explicit start; each later one continues from the previous
      // end.
      if(dest.size()==1){
        figure.setX1(startX);
        figure.setY1(startY);
      }
      figure.setX2(x1);
      figure.setY2(y1);
      // The next step measures its progress from the position just reached.
      wmin=wcur;

      if(once) break;
    }

    if(!once){
      figure=(ToolFigure2D)dest.lastElement();
      // Closes the result to the requested end point if the last step stopped short of it, or
      // joins start and end when no step was made.
      if(figure==null
         ||!equalPoints(endX,endY,figure.getX2(),figure.getY2())){
        figure=polyline.add(1);
        if(dest.size()==1){
          figure.setX1(startX);
          figure.setY1(startY);
        }
        figure.setX2(endX);
        figure.setY2(endY);
      }

      ToolFigure2D lastFigure=(ToolFigure2D)dest.lastElement();
      // If the final segment cuts across the other polyline, its end is pulled back onto the
      // target polyline at wmax.
      if(getIntersectPointsWithLine(backPoints,
                                    targetPolyline2,
                                    lastFigure.getX1(),lastFigure.getY1(),lastFigure.getX2(),lastFigure.getY2())>0){
        wcur=wmax;

        figure=(ToolFigure2D)targetPolyline.firstElement();
        while(figure!=null){
          if(figure.getIndex()==(int)wcur){
            ToolGeomFigure2D.getPointFromParameter(
                                             backPoints,figure,wcur-figure.getIndex());
            lastFigure.setX2(backPoints[0]);
            lastFigure.setY2(backPoints[1]);
            break;
          }
          figure=ToolGeomFigure2D.getNext(figure);
        }

        // The end-of-line sentinel, size+1, matches no figure index, so the last vertex of the
        // target polyline is used instead.
        if(wcur==targetPolyline.size()+1){
          figure=(ToolFigure2D)targetPolyline.lastElement();
          lastFigure.setX2(figure.getX2());
          lastFigure.setY2(figure.getY2());
        }

        return true;
      }
    }else if(equalPoints(startX,startY,x1,y1)){
      /* no step was made; connect start and end directly if dest is empty */
      if(dest.size()==0){
        figure=polyline.add(1);
        figure.setX1(startX);
        figure.setY1(startY);
        figure.setX2(endX);
        figure.setY2(endY);
      }
      return false;
    }

    return true;
  }



  /**
   * Get fewest line plyline with specified two polylines along,
   * stepping alternately from the start point and from the end point.
   * @param dest dest plyline
   * @param polyline1
   * @param polyline2 both polylines, except many crossings
   * @param startX dest plyline start point's x
   * @param startY dest plyline start point's y
   * @param endX dest plyline end point's x
   * @param endY dest plyline end point's y
   * @param good_way direction along the polylines
   * @return success 
   * @exception AlgebraException illegal arguments
   */  
  static public boolean getFewestLinesBetweenTwoPolylines(
                                                          ToolPolyline2D dest,
                                                          ToolPolyline2D polyline1,ToolPolyline2D polyline2,
                                                          double startX,double startY,
                                                          double endX,double endY,
                                                          boolean good_way) 
  throws AlgebraException{
    // Steps are taken alternately from each end: forward from the start and backward from the end,
    // each running in the opposite direction.
    ToolPolyline forward=new ToolPolyline(null,0);
    ToolPolyline backward=new ToolPolyline(null,0);
    double fromX=startX;
    double fromY=startY;
    double toX=endX;
    double toY=endY;
    double lengthTolerance=0.01;
    int count=0;

    if(!(dest instanceof PolylineEditable)) return false;

    PolylineEditable polyline=(PolylineEditable)dest;

    // Each single step moves that side's end point, so the two fronts close in on each other until
    // one of them cannot advance.
    while(getFewestLinesBetweenTwoPolylines(
                                            forward,
                                            polyline1,polyline2,
                                            fromX,fromY,toX,toY,
                                            0,good_way,true)){
      ToolFigure2D figure=(ToolFigure2D)forward.lastElement();
      fromX=figure.getX2();
      fromY=figure.getY2();
      if(!getFewestLinesBetweenTwoPolylines(
                                            backward,
                                            polyline1,polyline2,
                                            toX,toY,fromX,fromY,
                                            0,!good_way,true)) break;

      figure=(ToolFigure2D)backward.lastElement();
      toX=figure.getX2();
      toY=figure.getY2();
    }

    // When the step counts differ, the final steps are compared. If they are unequal within 0.01,
    // or the last one is under half or over twice its predecessor, they are dropped and the gap is
    // refilled with a balanced 3-division pass.
    if(forward.size()!=backward.size()&&backward.size()>0){
      double length=ToolGeomFigure2D.getLength(
                                               (ToolFigure2D)((ToolFigure2D)forward.lastElement()).getPrev());
      double length1=ToolGeomFigure2D.getLength((ToolFigure2D)backward.lastElement());
      double length2=ToolGeomFigure2D.getLength((ToolFigure2D)forward.lastElement());

      if(compare(length,length1,lengthTolerance)!=0
         ||length2<length*0.5||length2>length*2.0){
        if(forward.size()>0) forward.remove((ToolFigure2D)forward.lastElement());
        if(forward.size()>0) forward.remove((ToolFigure2D)forward.lastElement());
        if(backward.size()>0) backward.remove((ToolFigure2D)backward.lastElement());

        ToolFigure2D figure=(ToolFigure2D)forward.lastElement();
        double gapStartX,gapStartY;
        if(figure!=null){
          gapStartX=figure.getX2();
          gapStartY=figure.getY2();
        }else{
          gapStartX=startX;
          gapStartY=startY;
        }
        figure=(ToolFigure2D)backward.lastElement();
        double gapEndX,gapEndY;
        if(figure!=null){
          gapEndX=figure.getX2();
          gapEndY=figure.getY2();
        }else{
          gapEndX=endX;
          gapEndY=endY;
        }

        getFewestLinesBetweenTwoPolylines(
                                          forward,
                                          polyline1,polyline2,
                                          gapStartX,gapStartY,gapEndX,gapEndY,
                                          3,good_way,false);
      }
    }else if(forward.size()>0&&backward.size()>0
             &&forward.size()==backward.size()
             &&compare(
                       ToolGeomFigure2D.getLength((ToolFigure2D)forward.lastElement()),
                       ToolGeomFigure2D.getLength((ToolFigure2D)backward.lastElement()),
                       lengthTolerance)!=0){
      forward.remove((ToolFigure2D)forward.lastElement());
      backward.remove((ToolFigure2D)backward.lastElement());

      ToolFigure2D figure=(ToolFigure2D)forward.lastElement();
      double gapStartX,gapStartY;
      if(figure!=null){
        gapStartX=figure.getX2();
        gapStartY=figure.getY2();
      }else{
        gapStartX=startX;
        gapStartY=startY;
      }
      figure=(ToolFigure2D)backward.lastElement();
      double gapEndX,gapEndY;
      if(figure!=null){
        gapEndX=figure.getX2();
        gapEndY=figure.getY2();
      }else{
        gapEndX=endX;
        gapEndY=endY;
      }

      getFewestLinesBetweenTwoPolylines(
                                        forward,
                                        polyline1,polyline2,
                                        gapStartX,gapStartY,gapEndX,gapEndY,
                                        2,good_way,false);
    }

    if(dest.size()==0){
      polyline.setFirstX(forward.getFirstX());
      polyline.setFirstY(forward.getFirstY());
    }
    for(ToolFigure2D figure=(ToolFigure2D)forward.firstElement();
    figure!=null;
    figure=ToolGeomFigure2D.getNext(figure)){
      ToolFigure2D figure1=polyline.add(figure.getType());

      switch(figure1.getType()){
        case 2:	/* arcs */
        case 3:
          {
            ToolFigure2DArc arc=(ToolFigure2DArc)figure;
            ToolFigure2DArc arc1=(ToolFigure2DArc)figure1;

            arc1.setCX(arc.getCX());
            arc1.setCY(arc.getCY());
            arc1.setRadius(arc.getRadius());
            break;
          }
        default:
          break;
      }
      figure1.setX2(figure.getX2());
      figure1.setY2(figure.getY2());
    }
    /* the backward part is appended in reverse */
    for(ToolFigure2D figure=(ToolFigure2D)backward.lastElement();
    figure!=null;
    figure=(ToolFigure2D)figure.getPrev()){
      // Reversing a figure also reverses its type, so an arc keeps its geometry while its
      // direction flips.
      ToolFigure2D figure1=polyline.add(ToolFigureType.getReverseType(figure.getType()));

      switch(figure1.getType()){
        case 2:	/* arcs */
        case 3:
          {
            ToolFigure2DArc arc=(ToolFigure2DArc)figure;
            ToolFigure2DArc arc1=(ToolFigure2DArc)figure1;

            arc1.setCX(arc.getCX());
            arc1.setCY(arc.getCY());
            arc1.setRadius(arc.getRadius());
            break;
          }
        default:
          break;
      }
      figure1.setX2(figure.getX1());
      figure1.setY2(figure.getY1());
    }

    return true;
  }



  /**
   * Connect polylines in the connect radius.
   * The first polyline will be taken in.
   * @param polylines collection of connectable polylines
   * @param connectableRadius 
   * @param override not used
   * @return success 
   */  
  static public boolean connectPolylines(
                                         ToolPolyline2DCollection polylines,double connectableRadius,boolean override){
    ToolPolyline2D polyline2;
    double[] point=new double[2];

    // The collection must be editable, because merged polylines are removed from it.
    if(!(polylines instanceof CollectionEditable)) return false;
    CollectionEditable collection=(CollectionEditable)polylines;

    for(int i=0; i<polylines.size(); i++){
      ToolPolyline2D polyline1=polylines.get(i);
      // This cast assumes every polyline in the collection is PolylineEditable.
      PolylineEditable polyline1Editable=(PolylineEditable)polyline1;

      ToolFigure2D figure1=(ToolFigure2D)polyline1.lastElement();

      for(int j=0; j<polylines.size(); j++){
        polyline2=polylines.get(j);
        if(polyline1==polyline2) continue;

        ToolFigure2D figure2=(ToolFigure2D)polyline2.firstElement();
        // Only a polyline that starts within the radius of polyline1's end is considered.
        if(ToolGeom2D.getDistance(
                       figure1.getX2(),figure1.getY2(),
                       figure2.getX1(),figure2.getY1())
           >connectableRadius)
          continue;

        ToolGeomFigure2D.getPerpendicularPoint(
                                         point,
                                         figure2.getX2(),figure2.getY2(),
                                         figure1);
        // polyline2's first end point must project beyond the end of polyline1's last figure, at a
        // parameter above 1, and within the radius. Otherwise the join would fold back on itself.
        if(ToolGeomFigure2D.getParameter(point[0],point[1],figure1)<=1.0
           ||ToolGeom2D.getDistance(
                            point[0],point[1],
                            figure2.getX2(),figure2.getY2())
              >connectableRadius)
          continue;

        // polyline1's last figure is stretched to the end of polyline2's first figure, which
        // absorbs that figure; the remaining figures are then copied.
        figure1.setX2(figure2.getX2());
        figure1.setY2(figure2.getY2());

        figure2=(ToolFigure2D)figure2.getNext();
        while(figure2!=null){
          ToolFigure2D figureNew=polyline1Editable.add(figure2.getType());
          figureNew.setX2(figure2.getX2());
          figureNew.setY2(figure2.getY2());
          if(ToolFigureType.isArc(figure2.getType())){
            ToolFigure2DArc arcNew=(ToolFigure2DArc)figureNew;
            ToolFigure2DArc arc=(ToolFigure2DArc)figure2;

            arcNew.setCX(arc.getCX());
            arcNew.setCY(arc.getCY());
            arcNew.setRadius(arc.getRadius());
            arcNew.setCw(arc.isCw());
          }
          figure2=(ToolFigure2D)figure2.getNext();
        }

        collection.remove(polyline2);
        // After a merge, the merged polyline is examined again, because its new end may connect
        // further.
        if(j<i) i--;
        i--;
        break;
      }
    }

    return true;
  }



  /**
   * Return the most near distance from a target point to this polyline.
   * @param polyline source polyline
   * @param x targeted point's x
   * @param y targeted point's y
   * @return most near distance
   */  
  static public double getDistance(ToolPolyline2D polyline,double x,double y){
    double minDistance=Double.MAX_VALUE;
    double[] xy=new double[2];

    for(ToolFigure2D figure=(ToolFigure2D)polyline.firstElement();
    figure!=null;
    figure=(ToolFigure2D)figure.getNext()){
      ToolGeomFigure2D.getPerpendicularPoint(xy,x,y,figure);
      double distance=getDistance(x,y,xy[0],xy[1]);
      // Only figures whose perpendicular foot lies on them count, so a point beyond every figure
      // returns Double.MAX_VALUE.
      if(ToolGeomFigure2D.checkPointOnWithoutDistance(xy[0],xy[1],figure)
         &&distance<minDistance){
        minDistance=distance;
      }
    }

    return minDistance;
  }
}
