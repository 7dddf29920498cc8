/*
 * Holds a name and an index in public mutable fields. The constructor takes a Hyphenator but keeps
 * only the name and index.
 */
package app.fb2;

/**
 * Class NamedValue.
 */
final class NamedValue {

  /**
   * name.
   */
  public String name;

  /**
   * index.
   */
  public int index;

  /**
   * Constructor.
   *
   * @param outer Points outer parent class.
   * @param name  Children name.
   * @param index Children index.
   */
  public NamedValue(Hyphenator outer, String name, int index) {
    this.name = name;
    this.index = index;
  }
}
