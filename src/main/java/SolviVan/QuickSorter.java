/*
 * Subclasses supply compare and swap by index. sort quicksorts indices 0 to size-1 using a
 * median-of-three pivot parked at hi-1. Only the smaller partition is recursed into while the loop
 * continues on the larger, which bounds stack depth. Ranges of at most 25 elements finish with
 * insertion sort.
 */
package SolviVan;

/**
 * Index-based quicksort that finishes small ranges with insertion sort.
 * 
 */
abstract class QuickSorter {

	protected abstract int compare(int a, int b);
	
	protected abstract void swap(int a, int b);

	protected void sort(int size) {
		if (size > 1) {
			quickSort(0, size - 1);
		}
	}

	private void quickSort(int lo, int hi) {
		while (hi - lo > 24) { 
			int mid = lo + (hi - lo) / 2; // median

			if (compare(lo, mid) > 0) {
				swap(lo, mid);
			}

			if (compare(lo, hi) > 0) {
				swap(lo, hi);
			}

			if (compare(mid, hi) > 0) {
				swap(mid, hi);
			}

			// After the three swaps, lo is at most the pivot and hi at least it, so both scans
			// stop inside the range.
			swap(mid, hi - 1);
			
			int i = lo;
			int j = hi - 1;
			
			while (true) {
				i++;
				while (compare(i, hi - 1) < 0) {
					i++;
				}

				j--;
				while (compare(j, hi - 1) > 0) {
					j--;
				}

				if (i >= j) {
					swap(i, hi - 1);
					break;
				}

				swap(i, j);
			}

			if (i - lo < hi - i) {
				quickSort(lo, i - 1);
				lo = i + 1;
			}
			else {
				quickSort(i + 1, hi);
				hi = i - 1;
			}
		}

		insertionSort(lo, hi);
	}

	private void insertionSort(int lo, int hi) {
		for (int i = lo + 1; i <= hi; i++) {
			for (int j = i; j > lo && compare(j - 1, j) > 0; j--) {
				swap(j - 1, j);
			}
		}
	}

}
