/*
 * Keeps an ordered chain of figures as a doubly linked list with first and last pointers and a
 * count, plus the start point of the chain, which the first figure reads as its own start. Figures
 * are created only through add, which links each new one at the tail; remove relinks the
 * neighbours of one figure, and removeAll unlinks every figure and resets the state. Any edit to
 * the polyline or its figures sets bChanged and also marks the owning collection. The box getters
 * and search then lazily rebuild the figure boxes, the union box and the region tree through
 * makeTree.
 */
package jp.cynevex.math.geom.datapassing.complete;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

import jp.cynevex.math.geom.datapassing.ToolAdditData;
import jp.cynevex.math.geom.datapassing.ToolFigure2D;
import jp.cynevex.math.geom.datapassing.ToolFigure2DArc;
import jp.cynevex.math.geom.datapassing.ToolPolyline2D;
import jp.cynevex.math.geom.datapassing.ToolPolyline2DCollection;
import jp.cynevex.math.geom.datapassing.Searchable;
import jp.cynevex.math.geom.datapassing.PolylineEditable;
import jp.cynevex.math.geom.datapassing.ToolGeomFigure2D;
import jp.cynevex.math.searches.regiontree.RectangleSupplier;
import jp.cynevex.math.searches.regiontree.RegionTree;
import jp.cynevex.math.searches.regiontree.RegionTreeBuilder;

/**
 * ２次元ポリライン
 */
public class ToolPolyline
    implements ToolPolyline2D, PolylineEditable, Searchable, RectangleSupplier,
    Serializable
{
  protected ToolPolylineCollection parent; // 親のMPolylineCollection
  protected ToolFigure2D first; // 最初のﾌﾞﾛｯｸ
  protected ToolFigure2D last; // 最後のブロック
  /**
   * Count of linked figures, raised by add and lowered by remove; it is also the index given to
   * the next added figure.
   */
  protected int N; // ブロックの数
  /**
   * Start point of the chain, returned by getFirstX and getFirstY to the first figure.
   */
  protected double x;
  protected double y;

  // 全体を囲む四角形
  protected double[] rect;

  /**
   * Created on the first rebuild and reused on later ones.
   */
  protected RegionTree tree;
  protected int index;
  protected byte region;
  protected Hashtable<Integer, ToolAdditData> hash;
  /**
   * Set by every edit through setChangedFlag, cleared by makeTree and init.
   */
  protected boolean bChanged;

  /**
   * hash and rect are allocated once here; init resets the remaining state so removeAll can reuse
   * it.
   */
  public ToolPolyline(ToolPolyline2DCollection parent, int index)
  {
    hash = new Hashtable();
    bChanged = false;
    rect = new double[4];
    init(parent, index);

  }

  /**
   * The start point x, y and the data table are left as they were.
   */
  private void init(ToolPolyline2DCollection parent, int index)
  {
    this.parent = (ToolPolylineCollection) parent; // 親のMPolylineCollection
    last = null;
    first = null;
    N = 0;
    rect[0] = rect[1] = rect[2] = rect[3] = 0;
    tree = null;
    this.index = index;
    region = 0;
    bChanged = false;
  }

  public int getType()
  {
    // 6 is the polyline code, distinct from the figure codes 1 to 3.
    return 6;
  }

  /**
   * The collection calls this with itself on add and with null on remove; setChangedFlag skips
   * propagation while the parent is null.
   */
  public void setParent(ToolPolyline2DCollection parent)
  {
    this.parent = (ToolPolylineCollection) parent; // 親のMPolylineCollection
  }

  public ToolPolyline2DCollection getParent()
  {
    return parent;
  }

  public ToolFigure2D firstElement()
  {
    return first;
  }

  public ToolFigure2D lastElement()
  {
    return last;
  }

  public ToolFigure2D elementAt(int index)
  {
    // Walks from first and wraps back to first after last, so an index past the end counts around
    // the chain: with figures A, B, C, index 4 returns B.
    int i = 0;
    ToolFigure2D ptr = firstElement();
    ToolFigure2D ret = null;
    while (true) {
      if (i == index) {
        ret = ptr;
        break;
      }
      i++;
      if (ptr == lastElement()) {
        ptr = firstElement();
      }
      else {
        ptr = (ToolFigure2D) ptr.getNext();
      }
    }
    return ret;
  }

  public int size()
  {
    return N;
  }

  public int getIndex()
  {
    return index;
  }

  public void setRegion(byte region)
  {
    this.region = region;
  }

  public byte getRegion()
  {
    return region;
  }

  /**
   *
   * @param type int
   * @return ToolFigure2D
   */
  public ToolFigure2D add(int type)
  {
    ToolFigure block = null;

    // Type 1 makes a plain segment and types 2 and 3 make an MArc; the new figure's index is the
    // current count N.
    switch (type) {
      case 1:
        block = new ToolFigure(this, (N));
        break;
      case 2:
      case 3:
        block = new MArc(this, (N));
        break;
      default:
    }

    // The constructor does not set the type, so it is assigned here; isCw and setRect read it.
    block.type = (byte) type;
    // Linking to the old tail makes the new figure's start point that tail's end point; for the
    // first figure prev is null, so the start comes from this polyline's x and y.
    block.setPrev(last);
    // 最後に変更
    if (first == null) {
      first = block;
    }
    else {
      ToolFigure tmp = (ToolFigure) last;
      tmp.setNext(block);

    }
    last = block;
    N++;

    return block;
  }

  public ToolPolyline2D addAll(ToolPolyline2D polyLine)
  {
    //座標コピー
    setFirstX(((ToolFigure2D) polyLine.firstElement()).getX1());
    // The source's start point becomes this polyline's start point, which the first copied figure
    // then reads as its start.
    setFirstY(((ToolFigure2D) polyLine.firstElement()).getY1());

    for (ToolFigure2D figure = (ToolFigure2D) polyLine.firstElement(); figure != null; figure =
         ToolGeomFigure2D.getNext(figure)) {
      ToolFigure figureNew = (ToolFigure) add(figure.getType());
      figureNew.setX2(figure.getX2());
      figureNew.setY2(figure.getY2());

      switch (figure.getType()) {
        default:
          break;

        case 2:
        case 3: {
          // Center and end point are set before setRadius because setRadius runs adjustArc, which
          // returns without adjusting until the center and both endpoints are set.
          ToolFigure2DArc arcSrc = (ToolFigure2DArc) figure;
          ToolFigure2DArc arcDes = (ToolFigure2DArc) figureNew;
          //中心座標コピー
          arcDes.setCX(arcSrc.getCX());
          arcDes.setCY(arcSrc.getCY());
          //半径コピー
          arcDes.setRadius(arcSrc.getRadius());
          break;
        }
      }
    }

    return null;
  }

  public boolean remove(ToolFigure2D target)
  {
    // Three cursors walk the chain: pre before, post at, and sub after the candidate, so the
    // neighbours can be joined without following back links.
    ToolFigure pre = null;
    ToolFigure post = (ToolFigure) firstElement();
    ToolFigure sub = (ToolFigure) (post != null ? post.getNext() : null);
    while (post != null) {
      if (target == post) {
        if (post == firstElement()) {
          first = sub;
        }
        if (post == lastElement()) {
          last = pre;
        }
        if (pre != null) {
          pre.setNext(sub);
        }
        if (sub != null) {
          // After relinking, the following figure starts at pre's end point, or at the polyline
          // start when pre is null, so its start point can change.
          sub.setPrev(pre);
        }
        N--;
        return true;
      }
      pre = post;
      post = sub;
      sub = (ToolFigure) (sub != null ? sub.getNext() : null);

    }
    return false;
  }

  public void removeAll()
  {
    ToolFigure pre = null;
    ToolFigure post = (ToolFigure) firstElement();
    ToolFigure sub = (ToolFigure) (post != null ? post.getNext() : null);
    while (post != null) {
      // setPrev and setNext set the change flag, but the init call below clears it again.
      post.setPrev(null);
      post.setNext(null);
      pre = post;
      post = sub;
      sub = (ToolFigure) (sub != null ? sub.getNext() : null);
    }
    init(parent, index);

  }

  /**
   * 四角形の左端のｘ座標
   */
  public double getLeft()
  {
    // The box is recomputed only when something changed since the last build.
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

  /**
   *
   * @param treeBuilder RegionTreeBuilder
   */
  public void makeTree(RegionTreeBuilder treeBuilder)
  {
    boolean bFirst = true;
    // Nothing is rebuilt while the flag is clear, even if tree is still null.
    if (!bChanged) {
      return;
    }
    // 作成する
    if (treeBuilder == null) {
      treeBuilder = new RegionTreeBuilder();
    }
    ToolFigure figure = (ToolFigure) firstElement();
    while (figure != null) {
      ToolFigure fig = figure;
      fig.setRect();
      // setRect must run first so the builder and the union below see the figure's current box.
      treeBuilder.addNodes( (RectangleSupplier) figure);
      if (bFirst) {
        rect[0] = fig.getLeft();
        rect[1] = fig.getLower();
        rect[2] = fig.getRight();
        rect[3] = fig.getUpper();
      }
      else {
        // The union grows with each figure: boxes {0,0,2,1} and {1,-1,3,0} give {0,-1,3,1}; with
        // no figures rect keeps its old values.
        rect[0] = Math.min(rect[0], fig.getLeft());
        rect[1] = Math.min(rect[1], fig.getLower());
        rect[2] = Math.max(rect[2], fig.getRight());
        rect[3] = Math.max(rect[3], fig.getUpper());
      }
      figure = (ToolFigure) ToolGeomFigure2D.getNext(figure);
      bFirst = false;
    }

    if (tree == null) {
      tree = new RegionTree();
    }
    treeBuilder.build(tree);
    bChanged = false;

  }

  public int search(Vector result, double xLeft,
                    double yLower,
                    double xRight, double yUpper)
  {
    // A polyline that was never edited has no tree, so search returns 0 hits.
    if (bChanged) {
      makeTree(new RegionTreeBuilder());
    }
    if (tree != null) {
      return tree.search(result, xLeft, yLower, xRight, yUpper);
    }
    return 0;
  }

  /**
   * Book値の取得
   *
   * @param key 読み出すBookキー
   * @return Bookデータ
   */
  public ToolAdditData get(int key)
  {
    // Keys are Integer here, unlike ToolFigure, which stores them as strings.
    return (ToolAdditData) hash.get(key);
  }

  /**
   * Bookにデータの書き込み
   *
   * @param data 追加データ
   * @return キーに重複のあるデータ or null
   */
  public ToolAdditData put(ToolAdditData data)
  {
    // Returns the data that was stored under the same key before, or null if there was none.
    return (ToolAdditData) hash.put(data.getKey(), data);
  }

  public void setFirstX(double x)
  {
    this.x = x;
    setChangedFlag();
  }

  public void setFirstY(double y)
  {
    this.y = y;
    setChangedFlag();

  }

  public double getFirstX()
  {
    return x;
  }

  public double getFirstY()
  {
    return y;
  }

  // パッケージ内の他クラスからアクセスされるので、package private
  void setChangedFlag()
  {
    // Marking the collection as well makes its union box and tree rebuild after any figure edit.
    if (parent != null) {

      parent.setChangedFlag();
    }
    bChanged = true;

  }
}
