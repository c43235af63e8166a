package com.midedor.mae.common;

public class Utility {

	/**
	 * This method is to perform quick sort for an array of double and keep track of their indices
	 * @param start   the first index of array
	 * @param end     the last index of array
	 * @param Vi      the array to perform the sort on
	 * @param Vo      the outputted index array; if you don't want to keep track of the indices, then the indices can be arbitrary
	 * 
	 */
	public static void QuickSort(int start, int end, double[]Vi, int[] Vo) {
		// Sorts Vi[start..end] ascending in place and applies the same moves to Vo. For example,
		// Vi {3,1,2} and Vo {0,1,2} become {1,2,3} and {1,2,0}.
		int j = start;
		int i = end;
		if (i <= j)
			return;
		
		double pivot = Vi[start];
		int pivotIndex = Vo[start];
		
		// The pivot slot starts as a hole, and each move fills the hole and opens a new one.
		int vacant = start;
		int temp = 0;
		while (true) {
			while (i > j) {
				if(Vi[i] < pivot) {
					Vi[j] = Vi[i];
					vacant = i;
					
					temp = Vo[j];
					Vo[j] = Vo[i];
					Vo[i] = temp;
					
					j++;
					break;
				}
				i--;
			}
			if (i == j)
				break;
			while (j < i) {
				// Values equal to the pivot go to the right partition.
				if (Vi[j] >= pivot) {
					Vi[vacant] = Vi[j]; 
					i--;
				
					temp = Vo[vacant];
					Vo[vacant] = Vo[j];
					Vo[j] = temp;
					
					vacant = j;
					break;
				}
				j++;
			}
			if (j == i)
				break;
		}
		
		// The final hole is the pivot's sorted position, and its original Vo entry goes with it.
		Vi[vacant] = pivot;
		Vo[vacant] = pivotIndex;
		
		QuickSort(start, vacant - 1, Vi, Vo);
		QuickSort(vacant + 1, end, Vi, Vo);
	}

}
