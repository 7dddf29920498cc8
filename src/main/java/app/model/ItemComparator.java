/*
 * Lets an object compare itself with another object; FileEntry implements it through a string
 * compareTo.
 */
package app.model;

public interface ItemComparator {
  int compare(Object other);
}
