package app.ui;

import app.widgets.Comparator;
import app.model.ItemComparator;

import java.util.Vector;

/**
 * This class performs in-place sorting of Vector objects.
 *
 * The input Vector's elements must either implement the <code>ItemComparator</code> 
 * interface, or a custom <code>Comparator</code> object must be provided. One
 * method uses the elements' own ordering, the other a given comparator.
 */
public final class VectorSorter
{
    /**
     * Null means elements are compared through their own ItemComparator ordering. Each sort call sets
     * this, so it keeps the last call's choice.
     */
    private Comparator comparator;

    /** Creates a new VectorSorter instance, with no custom comparator. */
    
    public VectorSorter() {
	comparator = null;
    }
    
    /**
     * Sorts the input Vector in increasing order.
     *
     * The vector must contain only elements implementing the <code>ItemComparator</code> 
     * interface.
     * @param vector the input vector to sort
     */
    
    public synchronized void sort(Vector vector) {
	comparator = null;  //Use default comparison.
	// An empty vector gives j = -1, so quickSort does nothing. Ranges under 16 elements are left
	// for the insertion pass.
	quickSort(vector,0,vector.size()-1);
	// Insertion sort finishes the short runs quickSort left unsorted. On nearly sorted input each
	// element moves only a few places.
	insertionSort( vector);
    }
    
    /**
     * Sorts the input Vector using a custom <code>Comparator</code> object.
     *
     * @param vector the input vector to sort
     * @param comparator a class definining the comparison order to use
     */
    
    public final void sortWith(Vector vector,Comparator comparator) {
	this.comparator = comparator;
	quickSort(vector,0,vector.size()-1);
	insertionSort( vector);
    }
    
    ////////////////////////////////////////////////////////////////
    //  These two private methods manage the swapping and 
    //  comparisons of elements.
    ////////////////////////////////////////////////////////////////
    
    private static void swap(Vector v, int i, int j) {
	Object t = v.elementAt(i);
	v.setElementAt( v.elementAt(j), i);
	v.setElementAt( t, j);
    }
    
    /**
     * Without a comparator, an element that does not implement ItemComparator raises ClassCastException.
     */
    private int compare(Object o1,Object o2) {
	if( comparator != null)
	    return comparator.compare(o1,o2);
	else
	    return ((ItemComparator)o1).compare(o2);
		
    }
    
    ////////////////////////////////////////////////////////////////
    //  Quicksort with a median-of-three pivot. Ranges shorter than
    //  16 elements are left for the final insertion sort.
    ////////////////////////////////////////////////////////////////
    
    private void quickSort(Vector v, int i, int j) {
	int M = 16;
	while( j-i >= M) {
	    int pivotIndex;
	    int middleIndex = (i + j)/2;
	    int n;
	    // Median of three: pivotIndex takes the smaller end and n the larger. The middle element
	    // is chosen only if it lies strictly between them.
	    if (compare( v.elementAt(i), v.elementAt(j)) <0) {
		pivotIndex = i;
		n = j;
	    } else {
		pivotIndex = j;
		n = i;
	    }
	    if( compare( v.elementAt(pivotIndex), v.elementAt(middleIndex)  ) < 0) {
		if( compare(v.elementAt(middleIndex), v.elementAt(n) ) < 0) {
		    pivotIndex = middleIndex;
		} else {
		    pivotIndex = n;
		}
	    }
	    // The pivot is parked at i so the scans starting at i+1 and j-1 compare against it.
	    swap(v,i,pivotIndex);		
	    int a = i+1;
	    int b = j-1;    

                for (;;) {
		while( compare( v.elementAt(a), v.elementAt(i) ) < 0)
		    a = a + 1;
		while( compare( v.elementAt(b), v.elementAt(i) ) >	0)
		    b = b - 1;
		if( a < b) {
		    swap(v,a,b);
		    a++;
		    b--;
		} else {
		    break;
		}
	    }
	    // Moves the pivot from i to the partition boundary b.
	    swap(v,i,b);
                // Reduces tail recursion
	    if( b-i < j-a)	{
		quickSort(v,i,b-1);
		quickSort(v,a,j);
		return;
	    } else {
		// Recurses on the right part, then loops on i..b-1 instead of recursing on it.
		quickSort(v,a,j);
		j = b-1;
	    }
	}
    }
    
    ////////////////////////////////////////////////////////////////
    //  We use this method at the end to quickly sort the 
    //  partially sorted vector.
    ////////////////////////////////////////////////////////////////
    
    private void insertionSort(Vector v ) {
	int i,j;
	for( i = 1; i < v.size(); i++) {
	    Object obj = v.elementAt(i);
	    j = i;
	    // The strict > stops at equal keys, so equal elements keep their relative order in this
	    // pass.
	    for( ; j > 0 && compare( v.elementAt(j-1), obj) > 0 ; j--) {
		v.setElementAt( v.elementAt(j-1), j);
	    }
	    v.setElementAt(obj,j);
	}
    }
}
