/*
 * Compares two given objects from outside, unlike ItemComparator, where an object compares itself
 * with another.
 */
package app.model;

public interface PairComparator {
  int compare(Object first, Object second);
}
