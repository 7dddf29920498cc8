package app.text;

import app.model.ItemComparator;
import app.model.PairComparator;

import java.util.Vector;

/**
 * A vector sorting class with hybrid sort: quick sort partitioning followed
 * by an insertion sort pass.
 */
public final class VectorSorter {
	private PairComparator comparator = null; 
	private static final int MIN_QUICKSORT_SIZE = 16;

	/**
	 * Sort the vector from lesser to greater element. Uses classes implementing
	 * interface ItemComparator.
	 */
	public synchronized final void sort(Vector vector) {
		comparator = null;
		quickSort(vector, 0, vector.size() - 1);
		insertionSort(vector);
	}

	/**
	 * Sort the vector from lesser to greater element. Uses PairComparator
	 */
	public final void sortWith(Vector vector, PairComparator comparator) {
		this.comparator = comparator;
		quickSort(vector, 0, vector.size() - 1);
		insertionSort(vector);
	}

	private static void swap(Vector vector, int a, int b) {
		Object tmp = vector.elementAt(a);
		vector.setElementAt(vector.elementAt(b), a);
		vector.setElementAt(tmp, b);
	}
	
	private int compare(Object first, Object second) {
		if (comparator != null)
			return comparator.compare(first, second);
		return ((ItemComparator) first).compare(second);
	}

	private void quickSort(Vector vector, int lo0, int hi0) {
		while (hi0 - lo0 >= MIN_QUICKSORT_SIZE) {
			int m = (hi0 + lo0) / 2;
			int lo;
			int hi;
			int mi;
			if (compare(vector.elementAt(lo0), vector.elementAt(hi0)) < 0) {
				mi = lo0;
				hi = hi0;
			} else {
				mi = hi0;
				hi = lo0;
			}
			if (compare(vector.elementAt(mi), vector.elementAt(m)) < 0) {
				if (compare(vector.elementAt(m), vector.elementAt(hi)) < 0) {
					mi = m;
				} else {
					mi = hi;
				}
			}

			swap(vector, lo0, mi); // Move pivot to first position

			lo = lo0 + 1;
			hi = hi0 - 1;
			while (true) {
				while (compare(vector.elementAt(lo0), vector.elementAt(lo)) < 0) {
					lo++;
				}

				while (compare(vector.elementAt(lo0), vector.elementAt(hi)) > 0) {
					hi--;
				}

				if (lo >= hi)
					break;
				swap(vector, lo, hi); // Swap elements
				lo++;
				hi--;
			}
			swap(vector, lo0, hi); // Pivot into position

			if (hi - lo0 < hi0 - lo) { // Left partition is smaller
				quickSort(vector, lo0, hi - 1);
				quickSort(vector, lo, hi0);
				return;
			}
			quickSort(vector, lo, hi0);
			// Continue with the left partition
			hi0 = hi - 1;
		}
	}

	private void insertionSort(Vector vector) {
		for (int i = 1; i < vector.size(); i++) {
			Object tmp = vector.elementAt(i);
			int j = i;
			while (j > 0 && compare(vector.elementAt(j - 1), tmp) > 0) {
				vector.setElementAt(vector.elementAt(j - 1), j);
				j--;
			}
			vector.setElementAt(tmp, j);
		}
	}
}
