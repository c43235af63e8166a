/*
 * Computes descriptive statistics over double arrays: means, median, sample variance and
 * deviation, skewness, kurtosis, zero fraction, extremes and weighted moments, plus two outlier
 * detectors that return indices. The higher moments build on calcArithmeticMean and calcVariance,
 * so their input checks and exceptions propagate. Methods with checks throw
 * MAEStatComputationException for null or too-short input, while calcMedian, findMaximum,
 * findMinimum and detectOutliersByBoxPlot have none. The caller's array is not reordered, because
 * sorting is done on copies.
 */
package com.midedor.mae.common.stat;

import com.midedor.mae.common.Utility;

import java.util.ArrayList;
import java.util.Arrays;

public class StatUtils {

	public static double calcArithmeticMean(double values[]) throws MAEStatComputationException {
		if (values == null || values.length == 0) {
			throw new MAEStatComputationException();
		}
		double sum = 0;
		for (int i = 0; i < values.length; i++) {
			sum += values[i];
		}
		return sum / values.length;
	}

	/**
	 * Any non-positive value returns NaN at once; otherwise the n-th root of the product is taken,
	 * so {2, 8} gives sqrt(16) = 4. The running product can overflow or underflow for long arrays.
	 */
	public static double calcGeometricMean(double values[]) throws MAEStatComputationException {
		if (values == null || values.length == 0) {
			throw new MAEStatComputationException();
		}
		double mult = 1;
		for (int i = 0; i < values.length; i++) {
			if (values[i] <= 0) {
				return Double.NaN;
			}
			mult *= values[i];
		}
		return Math.pow(mult, 1.0 / values.length);
	}

	/**
	 * This method is to calculate the median of a sample of data; if number of
	 * data is even, it is the mean of two middle data;
	 * 
	 * @param values -- the input data array
	 * @return the median of the sample data
	 */
	public static double calcMedian(double[] values) {
        // A null array throws NullPointerException and an empty one indexes out of bounds. The
        // sort runs on a copy; for the odd case {3, 1, 2} it returns index 1 of {1, 2, 3}, which
        // is 2.
        int length = values.length;
		
		double[] copiedValues = new double[length];
		System.arraycopy(values, 0, copiedValues, 0, length);
		Arrays.sort(copiedValues);
		
		if (length % 2 != 0)
			return copiedValues[(length-1)/2];
		
		// For {4,1,3,2} this returns (2 + 3)/2 = 2.5.
		return (copiedValues[length/2] + copiedValues[length/2 - 1]) / 2.0;
	}
	
	/**
	 * calcArithmeticMean rejects null or empty input before the two-argument overload rejects a
	 * single value.
	 */
	public static double calcVariance(double[] values) throws MAEStatComputationException {
		double mean = calcArithmeticMean(values);
		return calcVariance(values, mean);
	}

	/**
	 * Divides by n - 1 (sample variance), which is why at least two values are required; {1, 3}
	 * with mean 2 gives (1 + 1) / 1 = 2.
	 */
	public static double calcVariance(double values[], double mean) throws MAEStatComputationException {
		if (values == null || values.length <= 1) {
			throw new MAEStatComputationException();
		}
		double sum = 0.0;
		for (int i = 0; i < values.length; i++) {
			sum += (values[i] - mean) * (values[i] - mean);
		}
		return sum / (values.length - 1);
	}
	
	public static double calcStandardDeviation(double[] values) throws MAEStatComputationException {
		return Math.sqrt(calcVariance(values));
	}
	
	public static double calcStandardDeviation(double[] values, double mean) throws MAEStatComputationException {
		return Math.sqrt(calcVariance(values, mean));
	}
	
	/**
	 * Bias-corrected sample excess kurtosis on z-scores from the sample standard deviation. Four
	 * values are the minimum because (n - 2)(n - 3) is a divisor, and all-equal values give a zero
	 * deviation and a NaN result.
	 */
	public static double calcKurtosis(double[] values) throws MAEStatComputationException {
		if (values == null || values.length <= 3) {
			throw new MAEStatComputationException();
		}
		double mean = calcArithmeticMean(values);
		double deviation = calcStandardDeviation(values);
		double n = values.length;
		double sum = 0.0;
		for(int i = 0; i < n; i++){
			sum += Math.pow((values[i] - mean)/deviation, 4.0);
		}
		double kurt = 0.0;
		kurt = (n*(n+1))/((n-1)*(n-2)*(n-3))* sum - 3*(n-1)*(n-1) / ((n-2)*(n-3));
		return kurt;
	}
	
	/**
	 * Adjusted skewness n / ((n - 1)(n - 2)) times the sum of cubed z-scores; three values are the
	 * minimum because n - 2 is a divisor, and equal values give NaN.
	 */
	public static double calcSkewness(double[] values) throws MAEStatComputationException {
		if (values == null || values.length <= 2) {
			throw new MAEStatComputationException();
		}
		double mean = calcArithmeticMean(values);
		double deviation = calcStandardDeviation(values);
		double n = values.length;
		double sum = 0.0;
		for(int i = 0; i < n; i++){
			sum += Math.pow((values[i] - mean)/deviation, 3.0);
		}
		double skewness = 0.0;
		skewness = (sum * n)/((n-1)*(n-2));
		return skewness;
	}
	
	/**
	 * Returns a fraction in [0, 1], not a percentage; {0, 5, 0, 2} gives 0.5.
	 */
	public static double calcPercentZeros(int[] values) throws MAEStatComputationException {
		if (values == null || values.length == 0) {
			throw new MAEStatComputationException();
		}
		int numZeros = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i] == 0) {
				numZeros++;
			}
		}
		return (double)numZeros/(double)values.length;
	}
	
	/**
	 * This method is to detect outliers according to z-score 
	 * @param values -- the input data
	 * @param outlierFactor  -- number of standard deviations from the mean beyond which a value is an outlier
	 * @return an array of outlier indices
	 */
	public static int[] detectOutliersByZScore(double[] values, double outlierFactor) throws MAEStatComputationException {
		// At least two values are needed, since the standard deviation goes through calcVariance.
		double mean = calcArithmeticMean(values);
		double dev = calcStandardDeviation(values);
		
		// The bounds are exclusive, so a value exactly outlierFactor deviations away is not
		// reported; indices come back in ascending position order.
		double upperBound = mean + outlierFactor * dev;
        double lowerBound = mean - outlierFactor * dev;
		
		ArrayList intArray = new ArrayList();
		for (int i = 0; i < values.length; i++) {
			if (values[i] < lowerBound || values[i] > upperBound) {
				intArray.add(new Integer(i));
			}
		}
		int [] ret = new int [intArray.size()];
		for (int i=0; i < ret.length; i++) {
			ret[i] = ((Integer)intArray.get(i)).intValue();
		}
		return ret;
	}
	
	/**
	 * This method is to detect outliers using box plot method
	 * @param values  -- the input data
	 * @param outlierFactor  -- must not be less than 0; usually set to be 1.5 when detecting outliers 
	 * @return an array of outlier indices
	 */
	public static int[] detectOutliersByBoxPlot(double[] values, double outlierFactor) {
		double lowerQuartile = 0;
		double upperQuartile = 0;
		double interQuartileRange = 0;
		
		// Sorts a copy together with an identity index array, so values keeps its original order
		// for the fence test below.
		double[] copiedValues = new double [values.length];
		System.arraycopy(values, 0, copiedValues, 0, values.length);
		
		int[] indices = new int [values.length];
		for (int i = 0; i < values.length; i++) {
			indices[i] = i;
		}
		Utility.QuickSort(0, values.length-1, copiedValues, indices);
		
	    // Quartiles are the medians of the lower and upper halves of the sorted copy c; for even n
	    // the halves split evenly, so n = 8 gives (c[1] + c[2]) / 2 and (c[5] + c[6]) / 2, and n =
	    // 6 gives c[1] and c[4].
	    if (values.length % 2 == 0) {
	    	int halfArrayLength = values.length/2;
	    	if (halfArrayLength % 2 == 0) {
		    	lowerQuartile = (copiedValues[halfArrayLength/2 - 1] + copiedValues[halfArrayLength/2]) / 2.0;
		    	upperQuartile = (copiedValues[halfArrayLength/2 - 1 + halfArrayLength] + copiedValues[halfArrayLength/2 + halfArrayLength]) / 2.0;
	    	} else {
	    		lowerQuartile = copiedValues[halfArrayLength/2];
	    		upperQuartile = copiedValues[halfArrayLength/2 + halfArrayLength];
	    	} 
	    }
	    else {
	    	// For odd n both halves include the median, so each holds n / 2 + 1 values; n = 5
	    	// gives c[1] and c[3], and n = 7 gives (c[1] + c[2]) / 2 and (c[4] + c[5]) / 2.
	    	int halfArrayLength = values.length/2 + 1;
	    	if (halfArrayLength % 2 == 0) {
		    	lowerQuartile = (copiedValues[halfArrayLength/2 - 1] + copiedValues[halfArrayLength/2]) / 2.0;
		    	upperQuartile = (copiedValues[halfArrayLength/2 - 2 + halfArrayLength] + copiedValues[halfArrayLength/2 - 1 + halfArrayLength]) / 2.0;
	    	} else {
	    		lowerQuartile = copiedValues[halfArrayLength/2];
		    	upperQuartile = copiedValues[halfArrayLength/2 + halfArrayLength - 1];
	    	}
        }
	    
	    interQuartileRange = upperQuartile - lowerQuartile;
	    
	    // Values strictly outside the fences are reported by original index; when the
	    // interquartile range is zero, the fences collapse onto the quartiles.
	    double upperBound = upperQuartile + outlierFactor * interQuartileRange;
        double lowerBound = lowerQuartile - outlierFactor * interQuartileRange;
		ArrayList intArray = new ArrayList();
		
		for (int i = 0; i < values.length; i++) {
			if (values[i] < lowerBound || values[i] > upperBound) {
				intArray.add(new Integer(i));
			}
		}
		int[] ret = new int [intArray.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ((Integer)intArray.get(i)).intValue();
		}
		return ret;
	}
	
	/**
	 * This method is to find the maximum of a set of data
	 * @param values
	 * @return the maximum value
	 */
	public static double findMaximum(double[] values) {
		// Empty input throws ArrayIndexOutOfBoundsException. A later NaN never wins the
		// comparison, but a NaN at index 0 is returned.
		double max = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}
	
	/**
	 * This method is to find the minimum of a set of data
	 * @param values
	 * @return the minimum value
	 */
	public static double findMinimum(double[] values) {
		// Same scan as findMaximum with the comparison reversed, with the same empty and NaN
		// behaviour.
		double min = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
		}
		return min;
	}
	
	/**
	 * Weights are neither normalized nor checked, so a zero total gives infinity or NaN; values
	 * {1, 3} with weights {1, 3} give 10 / 4 = 2.5.
	 */
	public static double calcWeightedMean(double values[], double weights[]) throws MAEStatComputationException {
		if (values == null || values.length == 0 || weights == null || weights.length != values.length) {
			throw new MAEStatComputationException();
		}
		double weightedSum = 0;
		double totalWeight = 0;
		for (int i = 0; i < values.length; i++) {
			weightedSum += values[i] * weights[i];
			totalWeight += weights[i];
		}
		return weightedSum / totalWeight;
	}
	
	/**
	 * Scales the weighted squared error by n / (total weight * (n - 1)), so equal weights of any
	 * size reproduce the sample standard deviation; a single value makes the divisor zero.
	 */
	public static double calcWeightedStandardDeviation(double values[], double weights[], double weightedMean) 
	                                                                throws MAEStatComputationException {
		if (values == null || values.length == 0 || weights == null || weights.length != values.length) {
			throw new MAEStatComputationException();
		}
		double weightedSumSqrErr = 0;
		double totalWeight = 0;
		for (int i = 0; i < values.length; i++) {
			weightedSumSqrErr += weights[i] * (values[i] - weightedMean) * (values[i] - weightedMean);
			totalWeight += weights[i];
		}
		return Math.sqrt(weightedSumSqrErr * values.length / (totalWeight * (values.length - 1)));
	}
	
	/**
	 * Same sum and scaling as calcWeightedStandardDeviation without the square root; the caller
	 * supplies weightedMean, for example from calcWeightedMean with the same arrays.
	 */
	public static double calcWeightedVariance(double values[], double weights[], double weightedMean) 
	                                                                throws MAEStatComputationException {
		if (values == null || values.length == 0 || weights == null || weights.length != values.length) {
			throw new MAEStatComputationException();
		}
		double weightedSumSqrErr = 0;
		double totalWeight = 0;
		for (int i = 0; i < values.length; i++) {
			weightedSumSqrErr += weights[i] * (values[i] - weightedMean) * (values[i] - weightedMean);
			totalWeight += weights[i];
		}
		return weightedSumSqrErr * values.length / (totalWeight * (values.length - 1));
	}
	
}
