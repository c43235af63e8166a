package com.midedor.maeintegration.impl.dc.timeSeries;

import cern.colt.list.DoubleArrayList;
import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.jet.math.Functions;
import cern.jet.stat.Descriptive;
import cern.jet.stat.Probability;

import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCAlgorithmConstants;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Acorr;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Corr;
import com.midedor.maeintegration.publicapi.dc.timeSeries.CurveFit;
import com.midedor.maeintegration.publicapi.dc.timeSeries.DurbinWatson;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Grubbtest;
import com.midedor.maeintegration.publicapi.dc.timeSeries.LadFit;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Rsqd;
import com.midedor.maeintegration.publicapi.dc.timeSeries.TimeSeriesIF;

import corejava.Format;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math.distribution.DistributionFactory;
import org.apache.commons.math.distribution.DistributionFactoryImpl;
import org.apache.commons.math.distribution.TDistribution;

/** 
 * <P>The time series class contains tools for time series analysis (autocorrelation,
 * correlation, smoothing, differencing, curve fitting,...). Sums of squares are denoted as
 *
 *  <UL>
 *  <LI>SSQ = Sum of the Squares of X(i)</LI>
 *  <LI>SSR = corrected Sum of the Squares of the regression estimate</LI>
 *  <LI>SSE = corrected Sum of the Squares of the difference between X(i) and Y(i)</LI>
 *  </UL>
 */
public class TimeSeries extends DenseDoubleMatrix1D implements TimeSeriesIF {

	//******** private variable fields
	private int df = 1;

	//******** private fields that contain statistics
	private double sum = 0;
	private double SSQ = 0;
	private double mean = 0;
	private double variance;
	private double stddev = 0;
	private double cv = 0;

	private static Log log = LogFactory.getLog(TimeSeries.class);

	private static boolean DEBUG = false;


	//******** public constructors

	/** Constructs and initializes a new 1D-matrix with the given values. */
	public TimeSeries(double[] values) {
		super(values);
        // DEBUG is static, so each construction re-reads the "Debug" system property and switches
        // debug output for every instance at once.
        DEBUG = System.getProperty("Debug")!=null;
	}
	/** Constructs and initializes a new 1D-matrix with the given values. */
	public TimeSeries(Vector values) {
		super(vector2Array(values));
        DEBUG = System.getProperty("Debug")!=null;
	}
	/** Constructs and initializes a new 1D-matrix with the given values. */
	public TimeSeries(TimeSeries ts) {
		super(ts.toArray());
        DEBUG = System.getProperty("Debug")!=null;
	}
	/** Constructs and initializes a new 1D-matrix with the given content of file name. */
	public TimeSeries(String FileName) {
		super(vector2Array(readDataFile(FileName)));
        DEBUG = System.getProperty("Debug")!=null;
	}
	/** Constructs a new vector with the given size. */
	public TimeSeries(int size) {
		super(size);
        DEBUG = System.getProperty("Debug")!=null;
	}
	//****************** public interface

	/** Returns a copy of this time series. */
	public TimeSeriesIF getCopy() {
		// Copies this series' values into a new series of the same size.
		TimeSeries copy = new TimeSeries(size);
		copy.assign(this);
		return copy;
	}

	/** Returns the number of cells. */
	public int getSize() {
		return size();
	}

	/** Converts the matrix into a vector. */
	public Vector toVector() {
		return array2Vector(toArray());
	}

	/** Converts the matrix into a array of doubles. */
	public double[] toArrayOfDoubles() {
		return toArray();
	}

	/** Return the head of the vector, i.e. the first n elements. */
	public TimeSeriesIF head(int n) {
		// An n larger than the series returns the whole series.
		int k = Math.min(size(),n);
		TimeSeries temp = new TimeSeries(k);
		for(int i=0; i<k; i++)
			temp.setQuick(i,getQuick(i));
		return temp;
	}

	/** Return the tail of the vector, i.e. the last n elements. */
	public TimeSeriesIF tail(int n) {
		int k = Math.min(size(),n);
		TimeSeries temp = new TimeSeries(k);
		int l = size();
		// Copies the last k values in their original order.
		for(int i=0;i<k;i++)
			temp.setQuick(i,getQuick(l-k+i));
		return temp;
	}

	/** Extracts a subset of the matrix. */
	public TimeSeriesIF subset(int first, int last) throws IllegalArgumentException{

		// last is exclusive. Example: subset(2, 5) returns the values at indices 2, 3 and 4, and
		// first == last gives an empty series.
		if (first <= last && first >= 0 && last <= size()) {
			int n = last - first;
			TimeSeries temp = new TimeSeries(n);
			for (int i = 0; i < n; i++)
				temp.setQuick(i, getQuick(first + i));

			return temp;
		} else {

			throw new IllegalArgumentException();
		}
	}

	/** Returns the sum of the two time series matrixes. */
	public TimeSeriesIF add(TimeSeriesIF ts_) {
		TimeSeries ts = (TimeSeries) ts_; 
		int n1 = size();
		int n2 = ts.size();
		int i;
		TimeSeries temp = new TimeSeries(n1);
		int k = Math.min(n1,n2);
		for(i=0;i<k;i++)
			temp.setQuick(i,getQuick(i)+ts.getQuick(i));
		if(k < n1) {
			// When the argument is shorter, its last value is reused for the remaining positions,
			// so the result always has this series' size. Example: [1,2,3] + [10,20] gives
			// [11,22,23].
			double last = ts.getQuick(n2-1);
			for(i=k;i<n1;i++)
				temp.setQuick(i,getQuick(i)+last);
		}
		return temp;
	}

	/** Returns the difference between the two time series matrixes. */
	public TimeSeriesIF subtract(TimeSeriesIF ts_) {
		TimeSeries ts = (TimeSeries) ts_;
		int n1 = size();
		int n2 = ts.size();
		int i;
		TimeSeries temp = new TimeSeries(n1);
		int k = Math.min(n1,n2);
		for(i=0;i<k;i++)
			temp.setQuick(i,getQuick(i)-ts.getQuick(i));
		if(k < n1) {
			double last = ts.getQuick(n2-1);
			for(i=k;i<n1;i++)
				temp.setQuick(i,getQuick(i)-last);
		}
		return temp;
	}

	/** Returns the product of the two time series matrixes. */
	public TimeSeriesIF multiply(TimeSeriesIF ts_) {
		TimeSeries ts = (TimeSeries) ts_;
		int n1 = size();
		int n2 = ts.size();
		int i;
		TimeSeries temp = new TimeSeries(n1);
		int k = Math.min(n1,n2);
		for(i=0;i<k;i++)
			temp.setQuick(i,getQuick(i)*ts.getQuick(i));
		if(k < n1) {
			double last = ts.getQuick(n2-1);
			for(i=k;i<n1;i++)
				temp.setQuick(i,getQuick(i)*last);
		}
		return temp;
	}

	/** Returns the division of the two time series matrixes. */
	public TimeSeriesIF divide(TimeSeriesIF ts_) {
		TimeSeries ts = (TimeSeries) ts_;
		int n1 = size();
		int n2 = ts.size();
		int i;
		TimeSeries temp = new TimeSeries(n1);
		int k = Math.min(n1,n2);
		for(i=0;i<k;i++)
			temp.setQuick(i,getQuick(i)/ts.getQuick(i));
		if(k < n1) {
			double last = ts.getQuick(n2-1);
			for(i=k;i<n1;i++)
				temp.setQuick(i,getQuick(i)/last);
		}
		return temp;
	}

	/** Returns the inner product of the two time series matrixes. */
	public double dot(TimeSeriesIF ts_) {
		TimeSeries ts = (TimeSeries) ts_;
		int n1 = size();
		int n2 = ts.size();
		int i;
		double sum = 0;
		int k = Math.min(n1,n2);
		for(i=0;i<k;i++)
			sum += getQuick(i)*ts.getQuick(i);
		if(k < n1) {
			double last = ts.getQuick(n2-1);
			for(i=k;i<n1;i++)
				sum += getQuick(i)*last;
		}
		return sum;
	}

	//******** methods dealing with value selection

	/** Return the minimun value of the matrix. */
	public double getMinValue() {
		// Assumes at least one value.
		double minvalue = getQuick(0);
		int k = size();
		for (int i = 1; i < k; i++)
			if (getQuick(i) < minvalue)
				minvalue = getQuick(i);
		return (minvalue);
	}

	/** Return the maximum value of the matrix. */
	public double getMaxValue() {
		double maxvalue = getQuick(0);
		int k = size();
		for (int i = 1; i < k; i++)
			if (getQuick(i) > maxvalue)
				maxvalue = getQuick(i);
		return (maxvalue);
	}

	/** Returns the positive values of the time series matrixes */
	public TimeSeriesIF getPositiveValues() {
		int k = size();
		Vector v = new Vector(k);
		for (int j = 0; j < k; j++)
			if (getQuick(j) > 0)
				v.addElement(new Double(getQuick(j)));
		TimeSeries temp = new TimeSeries(v);
		return temp;
	}

	/** Returns the negative values of the time series matrixes */
	public TimeSeriesIF getNegativeValues() {
		int k = size();
		Vector v = new Vector(k);
		for (int j = 0; j < k; j++)
			if (getQuick(j) < 0)
				v.addElement(new Double(getQuick(j)));
		TimeSeries temp = new TimeSeries(v);
		return temp;
	}

	/** Returns the nonzero-values of the time series matrixes */
	public TimeSeriesIF getNonZeroValues() {
		int k = size();
		Vector v = new Vector(k);
		for (int j = 0; j < k; j++)
			if (getQuick(j) != 0)
				v.addElement(new Double(getQuick(j)));
		TimeSeries temp = new TimeSeries(v);
		return temp;
	}

	//******** statistical operations
	/** Returns the sum of the values. */
	public double getSum() {
		stats();
		return sum;
	}

	/** Returns the sum of squares. */
	public double getSSQ() {
		stats();
		return SSQ;
	}

	/** Returns the mean. */
	public double getMean() {
		stats();
		return mean;
	}

	/** Returns the variance, degree of freedom. */
	public double getVariance(int df) {
		stats(df);
		return variance;
	}

	/** Returns the variance. */
	public double getVariance() {
		return getVariance(1);
	}

	/** Returns the standard deviation. */
	public double getStdDev(int df) {
		stats(df);
		return stddev;
	}

	/** Returns the standard deviation. */
	public double getStdDev() {
		return getStdDev(1);
	}

	/** Returns the coefficient of variation. */
	public double getCV(int df) {
		stats(df);
		return cv;
	}

	/** Returns the coefficient of variation. */
	public double getCV() {
		return getCV(1);
	}

	/** computes the statistics fields for the given degree of freedom */
	private void stats(int df) {
		// Every statistics getter calls this, so the shared fields always reflect the most recent
		// call and its df, not a cached result.
		this.df = df;
		int n = size();
		sum = 0;
		SSQ = 0;

		for (int i = 0; i < n; i++) {
			sum += getQuick(i);
			SSQ += sqr(getQuick(i));
		}
		mean = sum / n;
		// Uses the one-pass form (SSQ - n*mean²)/(n - df). Example: values 1, 2, 3 give sum 6, SSQ
		// 14 and mean 2, so the variance is (14 - 12)/2 = 1, stddev 1 and cv 0.5. An empty series
		// makes the mean NaN, and n == df divides by zero.
		variance = (SSQ - n * sqr(mean)) / (n - df);
		stddev = Math.sqrt(variance);
		cv = stddev / mean;
	}

	/** computes the statistics fields with one degree of freedom */
	private void stats() {
		stats(1);
	}

	//******** algorithm operations


	/**
	 * Compute the autocorrelation function and test for significance
	 * @throws IllegalArgumentException
	 */
	public Acorr acorr(int lag) throws IllegalArgumentException {
		int n = size();
		if (lag >= n)
			throw new IllegalArgumentException();
		// getMean recomputes all statistics fields with df 1 as a side effect.
		double mean = getMean();

		double s1 = 0.0;
		double s2 = 0;
		int i;

		for (i = lag; i < n; i++)
			s1 += (getQuick(i) - mean) * (getQuick(i - lag) - mean);
		for (i = 0; i < n; i++)
			s2 += sqr(getQuick(i) - mean);

		double r = s1 / s2;
		// Fisher z transform of r. An r of exactly 1 or -1 makes z infinite.
		double z = 0.5 * (Math.log(1.0 + r) - Math.log(1.0 - r));

		// computes P-value for one-tailed test
		double sdz = 1.0 / Math.sqrt((double) n - lag - 3.0);
		double P = 1.0 - Probability.normal(z / sdz);
		if (DEBUG) {
			Format f = new Format("%12.6f");
			System.out.println("z = " + f.format(z));
			System.out.println("std dev(z) = " + f.format(sdz));
		}
		return new Acorr(r, P);
	}

	/**
	 * <P>Compute the autocorrelation function for the lags lag1 to lag2 and test for
	 * significance. In debug mode the standard errors are printed using Bartlett's formula.</P>
	 * @throws IllegalArgumentException
	 */
	public Acorr[] acorr(int lag1, int lag2) throws IllegalArgumentException {

		int nlags = lag2 - lag1 + 1;
		Acorr temp[] = new Acorr[nlags];
		for (int i = 0; i < nlags; i++)
			temp[i] = acorr(lag1 + i);
		if (DEBUG) {
			Format f = new Format("%12.6f");
			double sum = 0;
			double invN = 1.0 / size();
			for (int i = 0; i < nlags; i++) {
				// sum holds r² of the entries already printed, so the Bartlett standard error for
				// each entry depends only on the entries before it.
				double sd = Math.sqrt(invN * (1.0 + 2.0 * sum));
				System.out.println("lag = " + (lag1 + i) + " r = " + f.format(temp[i].get_r()) + " sd = " + f.format(sd));
				sum += sqr(temp[i].get_r());
			}
		}
		return temp;
	}

	/**
	 * Returns the series differenced "order" times (X[i+1] - X[i] applied repeatedly)
	 * @throws IllegalArgumentException
	 */
	public TimeSeriesIF adiff(int order) throws IllegalArgumentException{

		// Each pass shortens the series by one. Rejecting order >= size() leaves at least one
		// value. Example: [1,4,9,16] with order 2 gives [3,5,7] and then [2,2].
		if (order >= size())
			throw new IllegalArgumentException();

		double[] y = toArray();
		for (int i = 0; i < order; i++) {
			double[] x = y;
			int n = x.length - 1;
			y = new double[n];
			for (int j = 0; j < n; j++)
				y[j] = x[j + 1] - x[j];
		}

		TimeSeries temp = new TimeSeries(y);
		return temp;
	}


	/**
	 * Smoothes a vector of values with a central moving-average operator.
	 */
	public TimeSeriesIF smooth(int per, int order){

		Smooth s = new Smooth(toVector(), per, order, SmoothMode.CENTRAL);
		TimeSeries temp = new TimeSeries(s.SMx);
		return temp;

	}


	//******** utility tools for reading and writing data and number format control

	/* Converts an array of doubles to a vector */
	public static Vector array2Vector(double[] array, int size) {
		Vector temp = new Vector(size);
		for (int j = 0; j < size; j++)
			temp.addElement(new Double(array[j]));
		return temp;
	}

	/* Converts an array of doubles to a vector */
	public static Vector array2Vector(double[] array) {
		return array2Vector(array, array.length);
	}

	/* Converts a vector of Doubles to an array of doubles */
	public static double[] vector2Array(Vector V) {
		int sizeV = V.size();
		double[] array = new double[sizeV];
		for (int j = 0; j < sizeV; j++)
			array[j] = ((Double) V.elementAt(j)).doubleValue();
		return array;
	}

	/* Reads whitespace-separated values from the first 10000 bytes of a file */
	public static Vector readDataFile(String FileName) {
		String line;
		Vector v = new Vector();
		byte[] buffer = new byte[10000];
		try {
			FileInputStream fr = new FileInputStream(FileName);
			// Only the first 10000 bytes are read, so a number split at that boundary is parsed in
			// part. An empty file makes read return -1, and the String constructor then throws.
			int bytes;
			try {
				bytes = fr.read(buffer, 0, 10000);
			} finally {
				fr.close();
			}
			line = new String(buffer, 0, bytes);
			StringTokenizer st = new StringTokenizer(line);
			while (st.hasMoreTokens()) {
				Double dl = new Double(Double.parseDouble(st.nextToken()));
				v.add(dl);
			}
		} catch (Exception e) {
			String err = e.toString();
			log.error(err);
		}
		return v;
	}

	/** Read time series file, column at a time */
	public static TimeSeries[] readTimeSeries(String FileName) {
		String line;
		Vector v = new Vector();
		int ncol = 0;
		int nrow = 0;
		TimeSeries[] ts = null;
		try {
			FileReader fr = new FileReader(FileName);
			LineNumberReader lr = new LineNumberReader(fr);
			try {
			while (null != (line = lr.readLine())) {
				if (line.length() > 0) {
					nrow++;
					StringTokenizer st = new StringTokenizer(line);
					while (st.hasMoreTokens()) {
						Double dl = new Double(Double.parseDouble(st.nextToken()));
						v.add(dl);
					}
					// The first non-empty line fixes ncol. The later check requires every
					// line to hold exactly ncol values.
					if (1 == nrow)
						ncol = v.size();
					else {
						if (v.size() != nrow * ncol)
							throw new Exception("missing data");
					}
				}
			}
			} finally {
				lr.close();
			}
			double[] temp = new double[nrow];
			ts = new TimeSeries[ncol];
			for (int col = 0; col < ncol; col++) {
				for (int row = 0; row < nrow; row++)
					temp[row] = ((Double) v.elementAt(row * ncol + col)).doubleValue();
				ts[col] = new TimeSeries(temp);
			}
		} catch (Exception e) {
			String err = e.toString();
			log.error(err);
		}
		// Stays null if reading or parsing failed.
		return ts;
	}

	/** Read data file, one row of the matrix per non-empty line */
	public static double[][] readDataMatrix(String FileName) {
		String line;

		Vector vx = new Vector();

		try {
			FileReader fr = new FileReader(FileName);
			LineNumberReader lr = new LineNumberReader(fr);
			try {
			while (null != (line = lr.readLine())) {
				if (line.length() == 0)
					continue;
				StringTokenizer st = new StringTokenizer(line);
				Vector v = new Vector();
				while (st.hasMoreTokens()) {
					Double dl = new Double(Double.parseDouble(st.nextToken()));
					v.add(dl);
				}
				vx.add(v);
			}
			} finally {
				lr.close();
			}
		} catch (Exception e) {
			String err = e.toString();
			log.error(err);
			return null;
		}
		int nrows = vx.size();

		double temp[][] = new double[nrows][];
		for (int i = 0; i < nrows; i++)
			temp[i] = vector2Array((Vector) vx.elementAt(i));
		return temp;
	}

	/** Formats a value
	 * printf equivalent for formats such as %6.3f or %d.
	 * @param x input variable value
	 * @param fmt format string
	 */
	public static String sprintf(double x, String fmt) {
		Format f = new Format(fmt);
		return f.format(x);
	}

	/** Formats a value
	 * printf equivalent for formats such as %6.3f or %d.
	 * @param x input variable value
	 * @param fmt format string
	 */
	public static String sprintf(int x, String fmt) {
		Format f = new Format(fmt);
		return f.format(x);
	}

	/** Print an array */
	public static void printArray(String label, String fmt, double[] a) {
		int arrayLength = a.length;
		System.out.println(label + " = ");
		Format f = new Format(fmt);
		for (int i = 0; i < arrayLength; i++)
			System.out.print(f.format(a[i]));
		System.out.println();
	}

	/** Print a two dimensional array */
	public static void printArray(String label, String fmt, double[][] a) {
		Format f1;
		int nrows = a.length;
		// The index width grows with the row count so that row labels line up.
		if (nrows < 10)
			f1 = new Format("%1.1d");
		else if (nrows < 100)
			f1 = new Format("%2.2d");
		else if (nrows < 1000)
			f1 = new Format("%3.3d");
		else if (nrows < 10000)
			f1 = new Format("%4.4d");
		else if (nrows < 100000)
			f1 = new Format("%5.5d");
		else
			f1 = new Format("%6.6d");
		Format f = new Format(fmt);
		for (int i = 0; i < nrows; i++) {
			int ncols = a[i].length;
			System.out.println(label + "[" + f1.format(i) + "]" + " = ");
			for (int j = 0; j < ncols; j++)
				System.out.print(f.format(a[i][j]));
			System.out.println();
		}
	}

	/** Print an array */
	public static void printArrayToLog(Log log, String label, String fmt, double[] a) {
		int arrayLength = a.length;
		Format f = new Format(fmt);
		String str = label + " = ";
		for (int i = 0; i < arrayLength; i++)
			str += f.format(a[i]);
		log.debug(str);
	}

	/** Print a two dimensional array */
	public static void printArrayToLog(Log log, String label, String fmt, double[][] a) {
		Format f1;
		int nrows = a.length;
		if (nrows < 10)
			f1 = new Format("%1.1d");
		else if (nrows < 100)
			f1 = new Format("%2.2d");
		else if (nrows < 1000)
			f1 = new Format("%3.3d");
		else if (nrows < 10000)
			f1 = new Format("%4.4d");
		else if (nrows < 100000)
			f1 = new Format("%5.5d");
		else
			f1 = new Format("%6.6d");
		Format f = new Format(fmt);
		for (int i = 0; i < nrows; i++) {
			int ncols = a[i].length;
			String str = label + "[" + f1.format(i) + "]" + " = ";
			for (int j = 0; j < ncols; j++)
				str += f.format(a[i][j]);
			log.debug(str);
		}
	}

	/** rounds a double half-up to the given number of decimal places. */
	public static double round(double x, int decimalPlace) {
		// new BigDecimal(x) takes the exact binary value of x. For example, 2.675 is stored
		// slightly below 2.675, so rounding it to 2 places gives 2.67.
		BigDecimal bd = new BigDecimal(x);
		bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}

	//******** private tools

	/** Returns x*x.*/
	private static double sqr(double x) {
		return x * x;
	}

	//********  tools for regression

	/**
	 * Computes R-squared
	 *
	 * @param yhat_ Fitted y values or estimated y values.
	 *
	 */
	public Rsqd rsqd(TimeSeriesIF yhat_) {
		double SSE = 0.0;
		double SSR = 0;
		double SST = 0;
		int n = size();
		double m1 = getMean();

		TimeSeries yhat = (TimeSeries) yhat_;

		for (int i = 0; i < n; i++) {
			SST += sqr(getQuick(i) - m1);
			SSR += sqr(yhat.getQuick(i) - m1);
			SSE += sqr(getQuick(i) - yhat.getQuick(i));
		}
		if (DEBUG) {
			Format f = new Format("%18.6f");
			System.out.println("SST = " + f.format(SST));
			System.out.println("SSR = " + f.format(SSR));
			System.out.println("SSE = " + f.format(SSE));
		}
		// R² is SSR/SST. yhat needs at least size() values. r is the non-negative square root, so
		// the one-tailed P below only tests for positive correlation.
		double rsq = SSR / SST;
		double r = Math.sqrt(rsq);
		double z = 0.5 * (Math.log(1.0 + r) - Math.log(1.0 - r));

		// computes P-value for one-tailed test
		double sd = 1.0 / Math.sqrt(n - 3.0);
		double P = 1.0 - Probability.normal(z / sd);
		return new Rsqd(rsq, r, P);
	}

	/** REGRESSION - LINEAR REGRESSION DIAGNOSTICS
	 *  Durbin - Watson method. Tests regression residuals for presence of
	 *  Auto regressive time series within those residuals.
	 *  Uses a normal approximation for more than 500 values, a beta approximation otherwise.
	 * @throws IllegalArgumentException
	 */
	public DurbinWatson durbinWatson() throws IllegalArgumentException{

		// computes the durbin-watson statistic
		double dw = Descriptive.durbinWatson(new DoubleArrayList(toArray()));
		int n = size();
		// A series of two or fewer values, or a non-positive statistic, is rejected.
		if (n <= 2 || dw <= 0)
			throw new IllegalArgumentException();

		// Folding dw into [0, 2] makes the test symmetric about 2, so one tail covers both kinds
		// of autocorrelation.
		if (dw > 2.0)
			dw = 4.0 - dw;

		// P value corresponds to 1-sided test
		double P;
		if (n > 500) {
			// normal approximation
			P = 1.0 - Probability.normal(Math.abs((dw - 2.0) / Math.sqrt(4.0 / n)));
		} else {
			// beta approximation
			double ed = 2.0;
			double vard = 4.0 / n;
			// Matches a beta distribution on dw/4 to mean 2 and variance 4/n. With ed = 2 this
			// reduces to a = b = (n - 1)/2; for example n = 101 gives a = b = 50.
			double a = (ed * (4.0 - ed) / vard - 1.0) * ed / 4.0;
			double b = (4.0 - ed) * a / ed;
			P = Probability.beta(a, b, dw / 4.0);
			// Folds the CDF so that P is the smaller tail.
			if (P > 0.5)
				P = 1.0 - P;
		}
		return new DurbinWatson(dw, P);
	}

	/** performs a bivariate least-squares fit y = a + bx. The x values are in the
	 * array x[] and the y values are in the array y[].The parameters a and b are
	 * put into the array fitout[0] and fitout[1].  Some other goodness-of-fit
	 * parameters are also computed and put into the array fitout.
	 */
	private static double[] lsfit(double[] y, double[] x) throws IllegalArgumentException {

		int n = y.length;
		// At least three points are required because the residual standard error divides by n - 2.
		// x must be at least as long as y.
		if (n <= 2)
			throw new IllegalArgumentException();
		double ybar = 0, xbar = 0;
		double ssxy = 0, ssyy = 0, ssxx = 0;
		for (int i = 0; i < n; i++) {
			ssxx += x[i] * x[i];
			ssyy += y[i] * y[i];
			ssxy += x[i] * y[i];
			xbar += x[i];
			ybar += y[i];
		}
		double nn = n;
		xbar /= nn;
		ybar /= nn;
		// Turns the raw sums into corrected sums. A constant x makes ssxx zero, so the slope and
		// R² are infinite or NaN.
		ssxx -= nn * xbar * xbar;
		ssyy -= nn * ybar * ybar;
		ssxy -= nn * xbar * ybar;

		double b = ssxy / ssxx;
		double a = ybar - b * xbar;
		double rsq = ssxy * ssxy / (ssxx * ssyy);
		double ser = Math.sqrt((ssyy - ssxy * ssxy / ssxx) / (n - 2));
		double sea = ser * Math.sqrt(1.0 / nn + xbar * xbar / ssxx);
		double seb = ser / Math.sqrt(ssxx);

		double fitout[] = new double[6];
		fitout[0] = a;
		fitout[1] = b;
		fitout[2] = rsq;
		fitout[3] = sea;
		fitout[4] = seb;
		fitout[5] = ser;
		return fitout;
	}

	// performs linear, logarithmic, exponential or power fit .

	/**
	 *        lsfit.
	 *     fit=0 Y=a+bX (linear)
	 *     fit=1 Y=a*exp(bX) (exponential)
	 *     fit=2 Y=a+b*ln(X) (logarithmic)
	 *     otherwise Y=a*(X**b)  (power law)
	 * a=fitout[0], b=fitout[1], rsq=fitout[2], sea=fitout[3], sdb=fitout[4]
	 * and s=fitout[5].
	 * @param x_ values to be fitted
	 * @throws IllegalArgumentException
	 */
	public CurveFit curvefit(TimeSeriesIF x_, short fit) throws IllegalArgumentException{

		int n = size();
		double fitout[];

		TimeSeries yhat = new TimeSeries(n);
		TimeSeries x = (TimeSeries) x_;

		if (DCAlgorithmConstants.FITTYPE_LINEAR == fit) {
			fitout = lsfit(toArray(), x.toArray());
			for (int i = 0; i < n; i++)
				yhat.setQuick(i, fitout[0] + fitout[1] * x.getQuick(i));

		} else if (DCAlgorithmConstants.FITTYPE_EXPONENTIAL == fit) {
			TimeSeries newy = (TimeSeries) log();
			fitout = lsfit(newy.toArray(), x.toArray());
			// The exponential fit is linear in ln y = ln a + b·x, so the fitted intercept is
			// exponentiated back to a. Non-positive y values make log NaN or -Infinity.
			fitout[0] = Math.exp(fitout[0]);
			for (int i = 0; i < n; i++)
				yhat.setQuick(i, fitout[0] * Math.exp(fitout[1] * x.getQuick(i)));

		} else if (DCAlgorithmConstants.FITTYPE_LOG == fit) {
			// Logarithmic fit: only x is log-transformed, so x must be positive.
			TimeSeries newx = (TimeSeries) x.log();
			fitout = lsfit(toArray(), newx.toArray());
			for (int i = 0; i < n; i++)
				yhat.setQuick(i, fitout[0] + fitout[1] * newx.getQuick(i));
		} else {
			TimeSeries newy = (TimeSeries) log();
			TimeSeries newx = (TimeSeries) x.log();
			fitout = lsfit(newy.toArray(), newx.toArray());
			// The power fit is linear in ln y = ln a + b·ln x. yhat is then built from the
			// original x values.
			fitout[0] = Math.exp(fitout[0]);
			for (int i = 0; i < n; i++)
				yhat.setQuick(i, fitout[0] * Math.pow(x.getQuick(i), fitout[1]));
		}

		return new CurveFit(yhat, fitout);
	}

	/** Fits against X = 1, 2, ..., n.
	 * @param fit fit type as in curvefit(TimeSeriesIF, short)
	 * @throws IllegalArgumentException
	 */
	public CurveFit curvefit(short fit) throws IllegalArgumentException{
		int n = size();
		TimeSeries x = new TimeSeries(n);
		for (int i = 0; i < n; i++)
			x.setQuick(i, i + 1);
		return curvefit(x, fit);
	}

	/** fits a bivariate linear regression (y = a + bx) to a set of data
	 * points using the "least absolute deviations" method.
	 */
	public LadFit ladfit(TimeSeriesIF x_) {
		int n = size();
		TimeSeries x = (TimeSeries) x_;

		RobustRegression r = new RobustRegression(toArray(), x.toArray());

		TimeSeries yhat = new TimeSeries(n);
		for (int i = 0; i < n; i++)
			yhat.setQuick(i, r.a + r.b * x.getQuick(i));

		Rsqd rsq = rsqd(yhat);

		return new LadFit(yhat, r.a, r.b, r.adev, rsq.get_rsq(), rsq.get_r(), rsq.get_P());
	}

	/** Y=a+bX (linear) with X = 1, 2, ..., n */
	public LadFit ladfit() {
		int n = size();
		TimeSeries x = new TimeSeries(n);
		for (int i = 0; i < n; i++)
			x.setQuick(i, i + 1);
		return ladfit(x);
	}

	/** identify an outlier using the Grubb's test
	 * @param alpha alpha value
	 */
	public Grubbtest grubbtest(double alpha) throws Exception{
		int n = size();

		// find most deviating value
		int index = -1;
		double G = 0.0;
		for (int i = 0; i < n; i++) {
			// If the standard deviation is zero, test is NaN and never exceeds G, so index stays
			// -1 and G stays 0.
			double test = Math.abs(getQuick(i) - getMean()) / getStdDev();
			if (test > G) {
				G = test; // calculated grubbs statistic
				index = i;
			}
		}

		// test for significance
		DistributionFactory factory = new DistributionFactoryImpl();
		TDistribution t = factory.createTDistribution(n - 2);

		// alpha/(2n) is a lower-tail probability, so tcrit is negative. Only its square is used
		// below.
		double tcrit = t.inverseCumulativeProbability(alpha / (2.0 * n)); // two-sided t-test
		double temp = Math.sqrt(sqr(tcrit) / (n - 2.0 + sqr(tcrit)));
		// Critical value (n - 1)/sqrt(n) · sqrt(t²/(n - 2 + t²)) for the largest standardized
		// deviation.
		double zcrit = (n - 1) / Math.sqrt(n) * temp;

		// mean and stddev are the fields left by the last getStdDev() call in the loop, with df 1.
		return new Grubbtest(G, zcrit, index, mean, stddev);

	}

	/**
	 * Computes only the critical value of the Grubb's test for n values.
	 * @param alpha alpha value
	 * @param n number of trials
	 */
	public Grubbtest grubbtest(double alpha, int n)throws Exception {

		DistributionFactory factory = new DistributionFactoryImpl();
		// Needs n > 2 for a positive number of degrees of freedom in the t distribution.
		TDistribution t = factory.createTDistribution(n - 2);

		double tcrit = t.inverseCumulativeProbability(alpha / (2.0 * n)); // two-sided t-test
		double temp = Math.sqrt(sqr(tcrit) / (n - 2.0 + sqr(tcrit)));
		double zcrit = (n - 1) / Math.sqrt(n) * temp;
		// Only zcrit is meaningful here. The statistic, index, mean and stddev are placeholders
		// set to zero.
		return new Grubbtest(0.0, zcrit, 0, 0.0, 0.0);
	}


	/**
	 * Natural logarithm
	 * @return log
	 */
	public TimeSeriesIF log() {
		TimeSeries copy = new TimeSeries(this);
		// Works on a copy, so this series is unchanged. Zero gives -Infinity and negative values
		// give NaN.
		copy.assign(Functions.log);
		return copy;
	}

	/**
	 * The number e raised to a power.
	 * @return exp
	 */
	public TimeSeriesIF exp() {
		TimeSeries copy = new TimeSeries(this);
		copy.assign(Functions.exp);
		return copy;
	}


	/**
	 * <P>User must first compute or find the seasonal adjustment vector before calling this method. The
	 * seasonal adjustment vector can either be additive or multiplicative. The program
	 * merely subtracts or divide historical values by the adjustment vector depending on what
	 * type of seasonality constituent passed. In otherwords, it works on both additive
	 * and multiplicative series.
	 *
	 * @param adjusters_ An array of multiplicative or additive seasonal adjustment vector
	 * @param per Period span, i.e. monthly period.
	 * @param seasType seasonality type. (0 = additive, 1 = multiplicative).
	 * @throws IllegalArgumentException
	 */
	public TimeSeriesIF deseasonalize(TimeSeriesIF adjusters_, int per, short seasType)throws IllegalArgumentException {

		TimeSeries adjusters = (TimeSeries) adjusters_;

		// The adjuster vector must hold exactly one value per period position. Element i uses
		// adjuster i % per.
		if (per != adjusters.size())
			throw new IllegalArgumentException();
		if (seasType != DCAlgorithmConstants.SEASTYPE_ADDITIVE && seasType != DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE)
			throw new IllegalArgumentException();

		TimeSeries deseasonalizedHist = new TimeSeries(size());

		for (int i = 0; i < size(); i++) {
			if (seasType == DCAlgorithmConstants.SEASTYPE_ADDITIVE)
				deseasonalizedHist.setQuick(i, getQuick(i) - adjusters.getQuick(i % per));
			else {
				double curAdjuster = adjusters.getQuick(i % per);
				// A zero multiplicative adjuster yields 0 instead of a division by zero.
				if (curAdjuster == 0)
					deseasonalizedHist.setQuick(i, 0); // defaults to zero when
				// the adjuster is zero
				else
					deseasonalizedHist.setQuick(i, getQuick(i) / adjusters.getQuick(i % per));
			}
		}
		return deseasonalizedHist;
	}

	/**
	 * Computes the Pearson product-moment correlation between the two time series.
	 * @param ts2 Time series
	 * @throws IllegalArgumentException
	 */
	public Corr pearson(TimeSeriesIF ts2) {

		double m11 = 0.0, m22 = 0.0, m12 = 0.0;
		int n = size();

		TimeSeries x = (TimeSeries) ts2;
		// Both series must have the same length.
		if (size() != x.size())
			throw new IllegalArgumentException();

		double m1 = getMean();
		double m2 = x.getMean();

		for (int i = 0; i < n; i++) {
			m11 += sqr(getQuick(i) - m1);
			m22 += sqr(x.getQuick(i) - m2);
			m12 += (getQuick(i) - m1) * (x.getQuick(i) - m2);
		}

		double r = m12 / Math.sqrt(m11 * m22);
		double z = 0.5 * (Math.log(1.0 + r) - Math.log(1.0 - r));

		// computes P-value for one-tailed test
		double sdz = 1.0 / Math.sqrt(n - 3.0);
		double P = 1.0 - Probability.normal(z / sdz);
		if (DEBUG) {
			double lower = 0.0;
			double upper = 0.0;
			// Inverse Fisher transform, tanh(z ± 1.96·sdz), gives the 95% bounds on r.
			double temp1 = Math.exp(2.0 * (z - 1.96 * sdz));
			lower = (temp1 - 1.0) / (temp1 + 1.0);
			double temp2 = Math.exp(2.0 * (z + 1.96 * sdz));
			upper = (temp2 - 1.0) / (temp2 + 1.0);
			Format f = new Format("%12.6f");
			System.out.print("r = " + f.format(r));
			System.out.println(", 95% confidence interval = " + f.format(lower) + f.format(upper));
		}
		return new Corr(r, P);
	}


}
