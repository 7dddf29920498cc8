/*
 * Maps a node's list of class names to a TextStyle, starting from StyleManager's selected style
 * set. The first matching block class picks the base style, then inline classes such as strong,
 * emphasis, a, sup and sub adjust a copy. Results are cached under the concatenated class names,
 * so a repeated combination returns the same TextStyle.
 */
package app.fb2;

import java.util.Hashtable;
import java.util.Vector;

import app.model.Book;
import app.model.TextStyle;

/**
 * Class NodeBuilder.
 * Creates DOM-model items which is used for book parsing.
 */
public final class NodeBuilder {

  /**
   * Book settings items model.
   */
  private Book styles;

  /**
   * Items cache for faster performance.
   */
  private Hashtable cache = new Hashtable();

  /**
   * Constructor.
   * Retrieves the selected reader text styles.
   */
  public NodeBuilder() {
    styles = StyleManager.instance.getSelectedStyle();
  }

  /**
   * Clears the cache.
   */
  public final void clearCache() {
    cache.clear();
  }

  /**
   * Gets view item styleManager depending of associated classes.
   *
   * @param classes Classes vector.
   * @return Item displaying view item styleManager.
   */
  public final TextStyle getStyle(Vector classes) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < classes.size(); i++) {
      sb.append(classes.elementAt(i));
    }
    // The key joins names without separators, so order matters: ["title","strong"] gives
    // "titlestrong" and ["strong","title"] gives "strongtitle".
    Object object = cache.get(sb.toString());
    if (object != null) {
      return (TextStyle) object;
    }

    if (classes == null) {
      return styles.textStyle;
    }
    TextStyle base = styles.textStyle;
    // Block classes are checked in a fixed order, so a list with both title and poem gets the
    // title style.
    if (classes.contains("title")) {
      base = styles.titleStyle;
    } else if (classes.contains("subtitle")) {
      base = styles.subtitleStyle;
    } else if (classes.contains("name-author")) {
      base = styles.signatureStyle;
    } else if (classes.contains("poem")) {
      base = styles.poemStyle;
    } else if (classes.contains("cite")) {
      base = styles.citeStyle;
    } else if (classes.contains("annotation")) {
      base = styles.annotationStyle;
    } else if (classes.contains("epigraph")) {
      base = styles.epigraphStyle;
    }
    // Modifying a copy leaves the shared base styles unchanged.
    TextStyle np = new TextStyle(base);
    if (classes.contains("strong")) {
      np.setBold(true);
    }
    if (classes.contains("emphasis")) {
      np.setItalic(true);
    }
    if (classes.contains("a")) {
      np.setUnderlined(true);
      np.color = 0x5555DD;
    }
    if (classes.contains("sup")) {
      // sup and sub each shrink the size to 80% with truncation, so 18 becomes 14. With both
      // present, sub runs last, so subscript wins and the size drops twice: 18, 14, 11.
      np.superscript = true;
      np.subscript = false;
      np.setSize((int) (np.getSize() * 0.8));
    }
    if (classes.contains("sub")) {
      np.subscript = true;
      np.superscript = false;
      np.setSize((int) (np.getSize() * 0.8));
    }
    if (classes.contains("strikethrough")) {
      // The strikethrough class only sets the strikethrough flag.
      np.strikethrough = true;
    }
    cache.put(sb.toString(), np);
    return np;
  }
}
