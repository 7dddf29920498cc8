package app.widgets;

/**
 * Comparator is an interface for comparing objects.
 * 
 */
public interface Comparator {

    /**
     * Compares the given objects.
     * 
     * @param obj1
     *            First.
     * @param obj2
     *            Second.
     * @return Result of the comparison.
     */
	public int compare(Object obj1, Object obj2);
}
