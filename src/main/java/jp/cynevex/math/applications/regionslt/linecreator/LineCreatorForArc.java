/*
 * Declares a subclass of CRBasicFunc that adds no fields or methods of its own, so it behaves
 * exactly as its base class.
 */
package jp.cynevex.math.applications.regionslt.linecreator;

import jp.cynevex.math.applications.regionslt.CRBasicFunc;

public class LineCreatorForArc extends CRBasicFunc {
}
