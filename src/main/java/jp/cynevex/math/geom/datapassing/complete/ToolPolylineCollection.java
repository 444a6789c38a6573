/*
 * Holds the polylines of a drawing in a Vector whose order gives each new polyline its index, and
 * keeps one bounding box and one region tree over all of them. Edits to the collection, and
 * through ToolPolyline.setChangedFlag edits to any member polyline, set bChanged. On the next box
 * query or search, makeTree rebuilds each changed polyline's own tree, adds every polyline to the
 * collection's builder, unions their boxes and builds the collection tree. The copy constructor
 * and addAll create fresh ToolPolyline members and copy each source polyline's figures into them.
 */
package jp.cynevex.math.geom.datapassing.complete;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import jp.cynevex.math.geom.datapassing.CollectionEditable;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.Searchable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;
import jp.cynevex.math.searches.regiontree.RegionTree;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * ポリラインの集合
 */
public class ToolPolylineCollection
    implements ToolPolyline2DCollection, CollectionEditable, Searchable,
    Serializable
{
  /**
   * Position in this Vector is the index that add() gives a new polyline.
   */
  private Vector vectorPolylines; // IPolyline2Dの集合
  private Hashtable hash; // 構成するブロックのTable
  private RegionTree tree; // 現在の内容で作成されたｔｒｅｅ
  private double[] rect; // 全体の四角形

  /**
   * Also set from member polylines through setChangedFlag, so figure edits reach this level.
   */
  private boolean bChanged; // 内容が変化したときtrue

  public ToolPolylineCollection()
  {
    vectorPolylines = new Vector(10, 10);
    hash = new Hashtable();
    tree = null;
    rect = new double[4];
    bChanged = false;
  }

  /**
   * Each source polyline is copied into a new member, not shared with src.
   */
  public ToolPolylineCollection(ToolPolylineCollection src)
  {
    this();
    /* 複写する */
    addAll(src);
  }

  /**
   * Copies each source polyline into a new ToolPolyline; returns false without the change flag if a
   * created polyline is not editable, leaving earlier copies in place.
   */
  public boolean addAll(ToolPolyline2DCollection src)
  {
    for (int i = 0; i < src.size(); i++) {
      ToolPolyline2D figureSrc = src.get(i);
      // add always creates an ToolPolyline, which implements PolylineEditable.
      ToolPolyline2D figure = add();
      if (! (figure instanceof PolylineEditable)) {
        return false;
      }
      PolylineEditable figureEdit = (PolylineEditable) figure;
      figureEdit.addAll(figureSrc);
    }
    setChangedFlag();
    return true;
  }

  /**
   * Appends the given polyline and reparents it here; a polyline that is not PolylineEditable is
   * neither added nor reparented, and null is returned.
   */
  public ToolPolyline2D add(ToolPolyline2D polyline)
  {
    if (!(polyline instanceof PolylineEditable)) {
      return null;
    }
    vectorPolylines.add(polyline);
    PolylineEditable polylineBook = (PolylineEditable) polyline;
    polylineBook.setParent(this); // 親を設定
    setChangedFlag();
    return polyline;
  }

  /**
   * 指定したIPolyline2Dを削除する。
   *
   * @param polyline 削除するIPolyline2D
   * @return 成功時はtrue
   */
  public boolean remove(ToolPolyline2D polyline)
  {
    // Returns true for any editable polyline, whether or not it was in the Vector.
    if (!(polyline instanceof PolylineEditable)) {
      return false;
    }
    vectorPolylines.remove(polyline);
    PolylineEditable polylineEdit = (PolylineEditable) polyline;
    polylineEdit.setParent(null);
    setChangedFlag();

    return true;
  }

  public void clear()
  {
    // After this, tree is null and the flag is clear, so search finds makeTree returning at once
    // and reports 0 hits.
    vectorPolylines.clear();
    hash.clear();
    tree = null;
    bChanged = false;
  }

  public ToolPolyline2D get(int index)
  {
    // An index at or past the end gives null, while a negative index makes Vector.get throw
    // ArrayIndexOutOfBoundsException.
    if (index < vectorPolylines.size()) {
      return (ToolPolyline2D) vectorPolylines.get(index);
    }
    else {
      return null;
    }
  }

  public int size()
  {
    return vectorPolylines.size();
  }

  public ToolPolyline2D add()
  {
    ToolPolyline2D polyline = null;
    // The new polyline's index is the count before it is appended, so the first one gets 0.
    polyline = new ToolPolyline(this, vectorPolylines.size());
    vectorPolylines.add(polyline);
    // Drops the tree and sets the change flag so search and the box getters rebuild.
    tree = null;
    setChangedFlag();
    return polyline;
  }

  /**
   * 四角形の左端のｘ座標
   */
  public double getLeft()
  {
    if (bChanged) {
      makeTree(new RegionTreeBuilder());
    }
    return rect[0];
  }

  /**
   * 四角形の右端のｘ座標
   */
  public double getRight()
  {
    if (bChanged) {
      makeTree(new RegionTreeBuilder());
    }
    return rect[2];
  }

  /**
   * 四角形の下端のｙ座標
   */
  public double getLower()
  {
    if (bChanged) {
      makeTree(new RegionTreeBuilder());
    }
    return rect[1];
  }

  /**
   * 四角形の上端のｙ座標
   */
  public double getUpper()
  {
    if (bChanged) {
      makeTree(new RegionTreeBuilder());
    }
    return rect[3];
  }

  public void makeTree(RegionTreeBuilder treeBuilder)
  {
    // treeBuilder is used without a null check here, so callers must pass one; the box getters and
    // search each pass a new builder.
    if (!bChanged) { // 変更されていない
      return;
    }

// 作り直す
    RegionTreeBuilder treeBuilderPolyline = new RegionTreeBuilder();
    for (int index = 0; index < size(); index++) {
      ToolPolyline polyline = (ToolPolyline) get(index);
      // １　polyline毎に動的treeを作る
      polyline.makeTree(treeBuilderPolyline);
      // ２　自分の動的treeと１をmerge
      treeBuilder.addNodes(polyline);
      // ３　その四角形にpolylineを加える
      // ４　１の四角形をmerge
      if (index == 0) {
        rect[0] = polyline.getLeft();
        rect[1] = polyline.getLower();
        rect[2] = polyline.getRight();
        rect[3] = polyline.getUpper();
      }
      else {
        // Running union of the polyline boxes: {0,0,2,2} then {1,-3,4,1} give {0,-3,4,2}; with no
        // polylines rect keeps its old values.
        rect[0] = (polyline.getLeft() < rect[0] ? polyline.getLeft() : rect[0]);
        rect[1] = (polyline.getLower() < rect[1] ? polyline.getLower() : rect[1]);
        rect[2] = (polyline.getRight() > rect[2] ? polyline.getRight() : rect[2]);
        rect[3] = (polyline.getUpper() > rect[3] ? polyline.getUpper() : rect[3]);
      }

    }
    // An existing tree is reused, and build refills it from the builder.
    if (tree == null)
      tree = new RegionTree();
    treeBuilder.build(tree);
    bChanged = false; // 再作成されているはず
  }

  public int search(Vector result,
                    double xLeft, double yLower,
                    double xRight, double yUpper)
  {
    // The null check also rebuilds when no tree has been built yet.
    if (tree == null || bChanged)
      makeTree(new RegionTreeBuilder());
    if (tree != null)
      return tree.search(result, xLeft, yLower, xRight, yUpper);
    return 0;
  }

  /**
   * Package private so ToolPolyline.setChangedFlag can mark the collection after edits to its
   * figures.
   */
  void setChangedFlag()
  {
    bChanged = true;
  }
}
