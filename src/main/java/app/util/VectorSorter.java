/*
 * Sorts a Vector in place in two phases. quickSort splits it around median-of-three pivots until
 * each range left has fewer than 17 elements. insertionSort then runs once over the whole vector,
 * and the final order comes from that pass alone. Both phases compare through compare(), which
 * uses the comparator field when it is set and the elements' own compare otherwise.
 */
package app.util;

import app.model.ItemComparator;
import ui.widgets.Comparator;

import java.util.Vector;

/**
 * Vector items sorter.
 * The sorting is not stable - the order of the items that compare equal is
 * not guaranteed to be preserved.  Thus, a comparator should
 * ensure that <code>0 == comparator.compare(o1, o2)</code>
 * has the same boolean value as <code>o1.equals(o2)</code>.
 * To set internal comparator use
 * {@link VectorSorter#sortWith(Vector, Comparator)} method or
 * ItemComparator interface.
 */
public final class VectorSorter {

    /** Comparator for user sorting. */
    private Comparator comparator = null;


    /**
     * Sorts Vector elements using internal comparator or
     * <code>ItemComparator</code> interface.
     * @param contents Vector for sortin
     */
    public final synchronized void sort(Vector contents) {
        // Cleared so that a comparator left by an earlier sortWith on this instance does not apply
        // here.
        comparator = null;  // default comparator set to NULL
        
        // actual sorting 
        quickSort(contents, 0, contents.size() - 1);
        insertionSort(contents);
    }


    /**
     * Sorts Vector elements using acepted <code>Comparator</code>.
     * @param contents Vector for sortin
     * @param comp user-defined <code>Comparator</code>
     */
    public final void sortWith(Vector contents, Comparator comp) {
        // The comparator stays set after this call until sort clears it or sortWith replaces it.
        this.comparator = comp;
        // actual sorting 
        quickSort(contents, 0, contents.size() - 1);
        insertionSort(contents);
    }


    private static void swap(Vector array, int i, int j) {
        final Object swap = array.elementAt(i);
        array.setElementAt(array.elementAt(j), i);
        array.setElementAt(swap, j);
    }


    private int compare(Object a, Object b) {
        // With no comparator, every element must implement app.model.ItemComparator, or the cast
        // throws ClassCastException.
        return (comparator != null) ? comparator.compare(a, b) : ((ItemComparator) a).compare(b);
    }


    /**
     * Partitions the vector around a median-of-three pivot until the
     * partitions are smaller than the threshold; the rest of the ordering
     * is left to {@link #insertionSort(Vector)}.
     *
     * @param a   Array to sort
     * @param lo  lower bound of current partition
     * @param hi  upper bound of current partition
     */
    private void quickSort(Vector a, int lo, int hi) {
        final int threshold = 16;

        // A range is split only while hi - lo is at least 16, which means 17 or more elements;
        // smaller ranges are left to insertionSort.
        while (hi - lo >= threshold) {
            final int middle = (hi + lo) / 2;
            int pivotIndex;
            int otherIndex;
            //pick the median of lo, middle and hi as pivot
            if (compare(a.elementAt(lo), a.elementAt(hi)) < 0) {
                pivotIndex = lo;
                otherIndex = hi;
            } else {
                pivotIndex = hi;
                otherIndex = lo;
            }

            if (compare(a.elementAt(pivotIndex), a.elementAt(middle)) < 0) {
                if (compare(a.elementAt(middle), a.elementAt(otherIndex)) < 0) {
                    pivotIndex = middle;
                } else {
                    pivotIndex = otherIndex;
                }
            }

            // The pivot is parked at lo, and the partition compares every element against
            // a.elementAt(lo).
            swap(a, lo, pivotIndex);
            int leftIndex  = lo + 1;
            int rightIndex = hi - 1;

            while (true) {
                // Elements greater than the pivot are passed over on the left, and elements less
                // than it are passed over on the right. The right scan cannot pass lo, because the
                // pivot compares equal to itself there.
                if (compare(a.elementAt(lo), a.elementAt(leftIndex)) >= 0) {
                    // skip values from the right, which are less than the pivot value
                    for (; compare(a.elementAt(lo), a.elementAt(rightIndex)) > 0; rightIndex--) {}

                    if (leftIndex < rightIndex) {
                        // found two values: exchange them and continue
                        swap(a, leftIndex, rightIndex);
                        leftIndex++;
                        rightIndex--;
                        continue;
                    }

                    // put the pivot value between the two parts
                    swap(a, lo, rightIndex);

                    // If the left part is smaller, both parts are sorted recursively and the call
                    // returns. Otherwise only the right part is recursed and the loop goes on with
                    // the left part by lowering hi.
                    if (rightIndex - lo < hi - leftIndex) {
                        quickSort(a, lo, rightIndex - 1);
                        quickSort(a, leftIndex, hi);
                        return;
                    }
                    quickSort(a, leftIndex, hi);
                    hi = rightIndex - 1;
                    break;
                }
                // skip values from the left, which are greater than the pivot value
                leftIndex++;
            }
        }

        // the partition is smaller than the threshold
        // quit and let insertionSort() finish the sorting
    }


    /**
     * Insertion sort over the whole vector.
     *
     * @param a   Array to sort
     */
    private void insertionSort(Vector a) {

        for (int i = 1; i < a.size(); i++) {
            final Object currElement = a.elementAt(i);
            int j;
            // The strict > stops at equal elements, so this pass keeps equal elements in their
            // current relative order.
            for (j = i; j > 0 && compare(a.elementAt(j - 1), currElement) > 0; j--) {
                a.setElementAt(a.elementAt(j - 1), j);
            }
            a.setElementAt(currElement, j);
        }
    }
}
