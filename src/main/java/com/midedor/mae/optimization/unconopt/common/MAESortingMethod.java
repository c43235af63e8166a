package com.midedor.mae.optimization.unconopt.common;

/**
 * Quick sort of a value array in ascending order, carrying an index array along.
 */
public class MAESortingMethod {
	/**
	 * Sorts v[lo..hi] (hi inclusive) ascending and applies the same swaps to idx.
	 */
	public void quick_sort(double[] v, int[] idx, int lo, int hi) {
		if (lo >= hi) {
			return;
		}
		double pivot = v[(lo + hi) >>> 1];
		int i = lo;
		int j = hi;
		while (i <= j) {
			while (v[i] < pivot) {
				i++;
			}
			while (v[j] > pivot) {
				j--;
			}
			if (i <= j) {
				double tv = v[i];
				v[i] = v[j];
				v[j] = tv;
				int ti = idx[i];
				idx[i] = idx[j];
				idx[j] = ti;
				i++;
				j--;
			}
		}
		quick_sort(v, idx, lo, j);
		quick_sort(v, idx, i, hi);
	}
}
