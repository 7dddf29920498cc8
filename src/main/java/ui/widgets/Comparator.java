/*
 * Orders two arbitrary objects by returning an int from compare.
 */
package ui.widgets;

public interface Comparator {

	public int compare(Object a, Object b);

}
