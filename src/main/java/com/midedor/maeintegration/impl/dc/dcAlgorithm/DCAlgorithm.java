/*
 * Computes seasonal adjusters for a series and runs several classic tests: a one-way ANOVA F test,
 * a chi-square test on counts of zero values, an F test on two variances and a pooled two-sample t
 * test. Upper-tail probabilities come from the commons-math distributions. smooth and dcomp share
 * one layout. They fold a series into rows of length per, with a possibly shorter last row, and
 * centre each row on its average. They then average each column and normalize the result. Both
 * return the adjusters with the row array, which anova can take as its input. The nested Test
 * class is a command-line driver that dispatches on its first argument and prints each result. The
 * DEBUG flag gates every diagnostic print.
 */
package com.midedor.maeintegration.impl.dc.dcAlgorithm;

import com.midedor.maeintegration.impl.dc.timeSeries.TimeSeries;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCAlgorithmConstants;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCAlgorithmIF;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCAnova;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCChisq;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCFvar;
import com.midedor.maeintegration.publicapi.dc.dcAlgorithm.DCSeasonalAdjusters;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Acorr;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Corr;
import com.midedor.maeintegration.publicapi.dc.timeSeries.CurveFit;
import com.midedor.maeintegration.publicapi.dc.timeSeries.DurbinWatson;
import com.midedor.maeintegration.publicapi.dc.timeSeries.LadFit;
import com.midedor.maeintegration.publicapi.dc.timeSeries.Rsqd;
import com.midedor.maeintegration.publicapi.dc.timeSeries.TimeSeriesIF;
import com.midedor.maeintegration.publicapi.factory.DCAlgorithmFactory;

import corejava.Format;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math.distribution.ChiSquaredDistribution;
import org.apache.commons.math.distribution.DistributionFactory;
import org.apache.commons.math.distribution.DistributionFactoryImpl;
import org.apache.commons.math.distribution.FDistribution;
import org.apache.commons.math.stat.inference.TTestImpl;

/**
 * Implementation of DC statistical analysis and parameter estimation.
 * Public interface {@see DCAlgorithmIF}.<br>
 * <br>
 * Does not implement any probability distribution functions directly;
 * tail probabilities are obtained from the apache commons math library.
 * <br>
 * <br>
 * The implementation depends on two libraries:
 * <ol>
 * <li> Apache Commons</li>
 * <li> corejava.Format (from "Core Java")</li>
 * </ol>
 * <br>
 * NOTES
 * <ol>
 * <li> smooth vs. dcomp: smooth computes the raw adjusters against the smoothed history,
 * dcomp against the simple average of each period.</li>
 * <li> chisq compares the counts of zero values in two series;
 * the Yates correction subtracts 0.5 from the absolute deviations.</li>
 * <li> tmean uses apache commons math to carry out the two sample homoscedastic t test.</li>
 * </ol>
 * @see DCAlgorithmIF
 * @see java.lang.Math
 * @see org.apache.commons.math.distribution
 * @see corejava.Format
 */
public class DCAlgorithm implements DCAlgorithmIF {
    /**
     * Instance logger; in this class only anova writes to it, and only when DEBUG is on.
     */
    private Log log = LogFactory.getLog(DCAlgorithm.class);
    /**
     * Read once at class load; it is true when a system property named Debug exists with any
     * value, even an empty one.
     */
    private static boolean DEBUG = null != System.getProperty("Debug");

    /**
     * {@see DCAlgorithmIF#smooth(TimeSeriesIF, int, int, short)}
     * @throws IllegalArgumentException if seasType is not equal to 0 (additive) or 1 (multiplicative).
     */
    @Override
    public DCSeasonalAdjusters smooth(TimeSeriesIF histIF, int per, int order, short seasType) throws IllegalArgumentException {
        // Only additive and multiplicative are accepted here; SEASTYPE_NONE is rejected, although
        // dcomp handles it.
        if (seasType!=DCAlgorithmConstants.SEASTYPE_ADDITIVE && seasType!=DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE)
            throw new IllegalArgumentException();
        // The cast requires the concrete TimeSeries class; any other TimeSeriesIF implementation
        // fails with ClassCastException.
        TimeSeries hist = (TimeSeries) histIF;
        // The loop below reads smoothedHist at every index from 0 to n-1, so the smoothed series
        // must be at least as long as hist.
        TimeSeries smoothedHist = (TimeSeries) hist.smooth(per, order);
        if (DEBUG) TimeSeries.printArray("smoothedHist","%20.6f",smoothedHist.toArray());

        int n = hist.size();
        // Calculate the raw adjusters
        TimeSeries raw_adjusters = new TimeSeries(n);
        // i is declared outside the loops because the row-building loop further down reads its
        // final value as the index of the partial row.
        int i;
        // Each raw adjuster compares one observation with its smoothed value. For example, hist
        // 120 against smoothed 100 gives 20 in the additive case and 1.2 in the multiplicative
        // case.
        for (i=0; i<n; i++) {
            // additive seasonality
            if (seasType==DCAlgorithmConstants.SEASTYPE_ADDITIVE) raw_adjusters.setQuick(i, hist.getQuick(i) - smoothedHist.getQuick(i));
            // multiplicative seasonality
            else if (seasType==DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE) raw_adjusters.setQuick(i, hist.getQuick(i) / smoothedHist.getQuick(i));
        }
        if (DEBUG) {
            TimeSeries.printArray("raw_adjusters","%20.6f",raw_adjusters.toArray());
            Format f = new Format("%20.6f");
            System.out.println("sum ="+f.format(raw_adjusters.getSum()));
        }

        // Calculate the seasonal adjusters
        // n = # of full periods
        n = raw_adjusters.size()/per;
        int l = raw_adjusters.size()%per;
        int m = (l==0)?n:n+1;
        // The array is jagged: the first n rows have per entries, and the optional last row has
        // only l entries.
        double[][] anova_array = new double[m][];
        // x is used twice. First it holds fill-in values for the columns missing from the short
        // last row; later it is overwritten with the per-column means.
        double[] x = new double[per];
        // initialize x
        int j;
        // Explicit zeroing, which the += accumulation into x below depends on.
        for (j=0; j<per; j++) x[j] = 0D;
        i = 0;
        int ii = 0;
        // ii walks the raw adjusters in order across rows. After this loop i equals n, which is
        // exactly the slot of the partial row.
        for (; i<n; i++) {
            anova_array[i] = new double[per];
            for (j=0; j<per; j++) anova_array[i][j] = raw_adjusters.getQuick(ii++);
        }
        // This may occur only at the end of the array
        if (l>0) {
            // l > 0 means m = n + 1, so slot i = n exists.
            anova_array[i] = new double[l];
            for (j=0; j<l; j++) anova_array[i][j] = raw_adjusters.getQuick(ii++);
            // averages of the full rows stand in for the values missing from the last row
            for (j=l; j<per; j++) for (int k=0; k<n; k++) x[j] += anova_array[k][j]/n;
        }
        // Printed before the rows are centred, so this shows the raw adjusters.
        if (DEBUG) TimeSeries.printArray("smooth: anova_array (raw adjusters)","%20.6f",anova_array);

        // calculate averages for each year (numerator of the series required for 1-way anova)
        double avg = 0D;
        // Each row average always divides by per, and a short row is padded with the fillers so
        // that it is centred on a full-year average. Example: the short row [2,3] with fillers 4
        // and 5 has average 3.5, and the additive case turns it into [-1.5,-0.5].
        for (i=0; i<m; i++) {
            avg = (double) 0;
            // l is reused as the length of the current row; only the entries the row actually
            // stores are rewritten, and the fillers never enter the array.
            l = anova_array[i].length;
            for (j=0; j<per; j++) avg += (j<l)?anova_array[i][j]:x[j];
            avg /= (double) per;
            for (j=0; j<l; j++) {
                // A zero average maps the row's entries to 0 in the multiplicative case instead of
                // dividing by zero.
                if (seasType==DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE) anova_array[i][j] = (avg != (double)0)?anova_array[i][j]/avg:(double)0;
                else if (seasType==DCAlgorithmConstants.SEASTYPE_ADDITIVE) anova_array[i][j] -= avg;
            }
        }
        // calculate the arithmetic mean for each period
        // over all years (or, fractions of years)
        for (j=0; j<per; j++) {
            // x is now reset and reused for the column means. k counts only the rows that have
            // column j, so the short last row contributes only to its first l columns.
            x[j] = (double) 0;
            int k = 0;
            for (i=0; i<m; i++) {
                if (j<anova_array[i].length) {k++; x[j] += anova_array[i][j];}
            }
            // k is 0 only when no row reaches column j, for example for an empty series with m =
            // 0; that column's adjuster is then 0.
            x[j] = (k != 0)?x[j]/k:(double) 0;
        }
        TimeSeries adjusters = new TimeSeries(x);
        // adjustment is the value getMean returns for the unnormalized adjusters; the
        // normalization loop below divides or subtracts by it.
        double adjustment = adjusters.getMean();
        if (DEBUG) {
            TimeSeries.printArray("smooth: adjusters","%20.6f",adjusters.toArrayOfDoubles());
            Format f = new Format("%20.6f");
            System.out.println("adjuster sum ="+f.format(adjusters.getSum()));
            System.out.println("adjustment ="+f.format(adjustment));

        }

        // ... then normalize them by dividing by their mean,
        // or subtracting their mean.
        for (j=0; j<per; j++) {
            // If getMean is the arithmetic mean, additive adjusters end up summing to 0 and
            // multiplicative ones to per. Example: [1.1,0.9,1.2,1.0] has mean 1.05 and becomes
            // about [1.0476,0.8571,1.1429,0.9524], which sums to 4.
            if (seasType==DCAlgorithmConstants.SEASTYPE_ADDITIVE) adjusters.setQuick(j, adjusters.getQuick(j) - adjustment);
            else if (seasType==DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE) adjusters.setQuick(j, (adjustment != (double) 0)?adjusters.getQuick(j) / adjustment:(double) 0);
        }
        if (DEBUG) {
            TimeSeries.printArray("smooth: adjusters after normalization","%20.6f",adjusters.toArrayOfDoubles());
            Format f = new Format("%20.6f");
            System.out.println("new sum ="+f.format(adjusters.getSum()));
        }
        // anova_array was centred in place, so the caller receives the row-detrended values rather
        // than the raw adjusters.
        return new DCSeasonalAdjusters(adjusters,anova_array);
    }

    /**
     * {@see DCAlgorithmIF#dcomp(TimeSeriesIF, int, short)}
     */
    @Override
    public DCSeasonalAdjusters dcomp(TimeSeriesIF histIF, int per, short seasType) {
        // Uses the same folding and centring as smooth, but applies it to the history itself
        // rather than to deviations from a smoothed series. seasType is not validated here; an
        // unrecognised value leaves the rows as raw history and the adjusters unnormalized.
        double avg = 0D;
        TimeSeries hist = (TimeSeries) histIF;
        // n = # of full periods
        int n = hist.size()/per;
        // Example: 10 values with per 4 give n = 2, l = 2 and m = 3.
        int l = hist.size()%per;
        int m = (l==0)?n:n+1;
        double[][] anova_array = new double[m][];
        double[] x = new double[per];
        // initialize x
        int j;
        for (j=0; j<per; j++) x[j] = 0D;

        // i and ii play the same roles as in smooth: the row index, and the running read position
        // in the history.
        int i = 0;
        int ii = 0;
        for (; i<n; i++) {
            anova_array[i] = new double[per];
            for (j=0; j<per; j++,ii++) anova_array[i][j] = hist.getQuick(ii);
        }
        // This may occur only at the end of the array
        if (l>0) {
            // Indexed by n directly; this is the same slot the loop variable i reaches after the
            // full rows.
            anova_array[n] = new double[l];
            for (j=0; j<l; j++,ii++) anova_array[n][j] = hist.getQuick(ii);
            // averages of the full rows stand in for the values missing from the last row
            for (j=l; j<per; j++) for (int k=0; k<n; k++) x[j] += anova_array[k][j]/n;
        }
        if (DEBUG) TimeSeries.printArray("dcomp: history","%20.6f",anova_array);

        // calculate the averages (numerator of the series required for 1-way anova)
        for (i=0; i<m; i++) {
            avg = (double) 0;
            l = anova_array[i].length;
            // Short rows are padded with the column averages of the full rows when the average is
            // taken, exactly as in smooth.
            for (j=0; j<per; j++) avg += (j<l)?anova_array[i][j]:x[j];
            avg /= (double) per;
            for (j=0; j<l; j++) {
                // seasType 2: replace each value by its row average
                if (seasType==DCAlgorithmConstants.SEASTYPE_NONE) anova_array[i][j] = avg;
                else if (seasType==DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE) anova_array[i][j] = (avg != (double)0)?anova_array[i][j]/avg:0D;
                else if (seasType==DCAlgorithmConstants.SEASTYPE_ADDITIVE) anova_array[i][j] -= avg;
            }
        }
        // After centring, each row holds deviations or ratios from its own average. Under
        // SEASTYPE_NONE every entry of a row instead equals that row's average.
        if (DEBUG) TimeSeries.printArray("dcomp: anova_array","%20.6f",anova_array);

        // calculate the arithmetic mean of each period over all years (or, fractions of years)
        // (this time from the avg adjusted arrays)
        for (j=0; j<per; j++) {
            // This is the same column-mean step as in smooth; k counts the rows long enough to
            // have column j.
            x[j] = (double) 0;
            int k = 0;
            for (i=0; i<m; i++)
                if (j<anova_array[i].length) {x[j] += anova_array[i][j];k++;}
            // k is an int compared against a double zero, which behaves like k != 0.
            x[j] = (k != (double) 0)?x[j]/k:(double) 0;
        }
        if (DEBUG) TimeSeries.printArray("dcomp: non-normalized seasonal adjusters","%20.6f",x);

        // Under SEASTYPE_NONE the adjusters are the column means of the row averages, so
        // full-coverage columns tend to share one value.
        TimeSeries adjusters = new TimeSeries(x);
        // The mean of the unnormalized adjusters; the loop below subtracts or divides by it except
        // under SEASTYPE_NONE.
        double adjustment = adjusters.getMean();
        if (DEBUG) {
            TimeSeries.printArray("dcomp: adjusters","%20.6f",adjusters.toArrayOfDoubles());
            Format f = new Format("%20.6f");
            System.out.println("adjuster sum ="+f.format(adjusters.getSum()));
            System.out.println("adjustment ="+f.format(adjustment));
        }
        // ... then normalize them by dividing by their mean,
        // or subtracting their mean.
        for (j=0; j<per; j++) {
            // seasType 2: adjusters are left as they are
            if (seasType==DCAlgorithmConstants.SEASTYPE_NONE) ;
            else if (seasType==DCAlgorithmConstants.SEASTYPE_ADDITIVE) adjusters.setQuick(j, adjusters.getQuick(j) - adjustment);
            // multiplicative seasonality
            else if (seasType==DCAlgorithmConstants.SEASTYPE_MULTIPLICATIVE) adjusters.setQuick(j, (adjustment != (double) 0)?adjusters.getQuick(j) / adjustment:(double) 0);
        }
        if (DEBUG) {
            Format f = new Format("%20.6f");
            System.out.println("sum ="+f.format(adjusters.getSum()));
        }
        // Returns the centred rows along with the adjusters, so the caller can pass
        // get_anova_array() straight into anova.
        return new DCSeasonalAdjusters(adjusters,anova_array);
    }

    /**
     * {@see DCAlgorithmIF#anova(double[][])}
     */
    @Override
    public DCAnova anova(double[][] array) throws Exception {
        // 1-way ANOVA
        if (DEBUG) TimeSeries.printArrayToLog(log,"1-way anova","%20.6f",array);
        // Each column position j is treated as one group, and row i supplies one observation to
        // every group it is long enough to reach. The sums of squares use the shortcut forms: CM =
        // T²/n, SS = Σx² − CM and SST = Σ Tx[j]²/ncol[j] − CM.
        Format f;

        double T;
        double CM;
        double SS;
        double SST;
        double SSE;
        double MST;
        double MSE;
        double F;
        double P;

        // T is the grand total and SS first accumulates the raw sum of squares; n counts every
        // cell, so rows may have different lengths.
        T = (double) 0;
        SS = (double) 0;
        int i = 0;
        int n = 0;
        for (; i<array.length; i++) {
            for (int j=0; j<array[i].length; j++) {
                n++;
                T += array[i][j];
                SS += sqr(array[i][j]);
            }
        }

        // An empty array leaves n = 0, so CM is 0/0, which is NaN in floating point.
        CM = sqr(T)/n;
        f = new Format("%20.6f");
        if (DEBUG) log.debug("CM = "+f.format(CM));
        // SS becomes the total corrected sum of squares. Example: for [[1,3],[3,5]], n = 4, T =
        // 12, Σx² = 44, CM = 36 and SS = 8.
        SS -= CM;
        if (DEBUG) log.debug("SS = "+f.format(SS));

        // find the maximum array length
        i = 0;
        // k, the longest row length, is the number of groups, since shorter rows simply lack the
        // later columns.
        int k = 0;
        for (; i<array.length; i++) {
            if (array[i].length > k) k = array[i].length;
        }
        // Tx[j] accumulates the group total and ncol[j] the group size for column j.
        double[] Tx = new double[k];
        double[] ncol = new double[k];

        for (int j=0; j<k; j++) {
            Tx[j] = (double) 0;
            ncol[j] = (double) 0;
        }
        for (i=0; i<array.length; i++) {
            for (int j=0; j<array[i].length; j++) {
                // note: the counter should always be incremented
                // even when array[i][j]=0,
                // otherwise we'll get NaN in the SST calculation.
                ncol[j] += (double) 1;
                Tx[j] += array[i][j];
            }
        }
        int j = 0;
        // Continuing the example, Tx = [4,8] and ncol = [2,2], so the sum is 8 + 32 = 40 and SST =
        // 40 − 36 = 4, leaving SSE = 8 − 4 = 4.
        for (SST = (double) 0; j<k; j++) SST += sqr(Tx[j])/ncol[j];
        SST -= CM;
        SSE = SS - SST;
        if (DEBUG) log.debug("SST = "+f.format(SST));
        if (DEBUG) log.debug("SSE = "+f.format(SSE));

        // The degrees of freedom are k−1 between groups and n−k within groups. A single group (k =
        // 1) or one value per group (n = k) divides by zero here.
        MST = SST/(k-1);
        MSE = SSE/(n-k);
        if (DEBUG) log.debug("MST = "+f.format(MST));
        if (DEBUG) log.debug("MSE = "+f.format(MSE));

        // In the example, MST = 4/1 = 4 and MSE = 4/2 = 2, so F = 2 with 1 and 2 degrees of
        // freedom.
        F = MST/MSE;
        if (DEBUG) log.debug("F = "+f.format(F));
        if (DEBUG) log.debug("df numerator = "+f.format((double) (k-1)));
        if (DEBUG) log.debug("df denominator = "+f.format((double) (n-k)));

        // A new factory and distribution are built on every call; nothing is cached between calls.
        DistributionFactory factory = new DistributionFactoryImpl();
        FDistribution fd = factory.createFDistribution(k-1,n-k);
        // The p-value is the upper tail of F, so large F values give small P.
        P = 1.0-fd.cumulativeProbability(F);
        if (DEBUG) log.debug("P = "+f.format(P));

        return new DCAnova(F,P);
    }

    /**
     * {@see DCAlgorithmIF#chisq(TimeSeriesIF, TimeSeriesIF, boolean)}
     */
    @Override
    public DCChisq chisq(TimeSeriesIF ts1IF, TimeSeriesIF ts2IF, boolean Yates) throws Exception {
        // The casts require the concrete TimeSeries class. z[0] counts zeros in both series, z[1]
        // those in ts1 and z[2] those in ts2.
        TimeSeries ts1 = (TimeSeries) ts1IF;
        TimeSeries ts2 = (TimeSeries) ts2IF;
        int n1 = ts1.size();
        int n2 = ts2.size();
        int[] z = new int[3];
        int i;
        z[0] = 0;
        z[1] = 0;
        // The equality test is exact, so only values equal to 0.0 (including -0.0) count, and tiny
        // nonzero values do not.
        for (i=0; i<n1; i++) if ((double) 0 == ts1.getQuick(i)) {z[0]++;z[1]++;}
        z[2] = 0;
        for (i=0; i<n2; i++) if ((double) 0 == ts2.getQuick(i)) {z[0]++;z[2]++;}
        // The expected count per series is half of all zeros, whatever the two lengths are.
        double e = (double) z[0]/2D;
        double s = (double) 0;
        double temp;
        // This sums (observed − expected)² over the two cells. Example: 7 and 3 zeros give e = 5
        // and s = (4 + 4)/5 = 1.6 without Yates. With Yates each |±2| becomes 1.5, giving 2·2.25/5
        // = 0.9.
        for (i=1; i<=2; i++) {
            temp = (double) z[i]-e;
            if (Yates) temp = Math.abs(temp)-0.5D;
            s += temp*temp;
        }
        // With no zeros in either series e is 0, and the statistic is forced to 0 instead of
        // dividing by zero.
        if (e != (double) 0) s /= e;
        else s = 0D;
        DistributionFactory factory = new DistributionFactoryImpl();
        // One degree of freedom, matching two cells with a fixed total.
        ChiSquaredDistribution chi = factory.createChiSquareDistribution(1.0);
        double P = 1-chi.cumulativeProbability(s);
        return new DCChisq(s,P);
    }

    /**
     * Compares the first half of the series with the last half.
     * {@see DCAlgorithmIF#chisq(TimeSeriesIF, boolean)}
     */
    @Override
    public DCChisq chisq(TimeSeriesIF histIF, boolean Yates) throws Exception {
        // k is half the size rounded down, so a size of 11 gives k = 5. Both parts passed to the
        // two-series overload then have length k.
        int k = histIF.getSize()/2;
        TimeSeriesIF ts1 = histIF.head(k);
        TimeSeriesIF ts2 = histIF.tail(k);
        return chisq(ts1,ts2,Yates);
    }

    /**
     * {@see DCAlgorithmIF#fvar(TimeSeriesIF, TimeSeriesIF)}
     */
    @Override
    public DCFvar fvar(TimeSeriesIF ts1, TimeSeriesIF ts2) throws Exception {
        // Passes the degrees of freedom as size − 1 for each series.
        return fvar(ts1.getVariance(),ts2.getVariance(),ts1.getSize()-1,ts2.getSize()-1);
    }

    /**
     * {@see DCAlgorithmIF#fvar(double, double, int, int)}
     */
    @Override
    public DCFvar fvar(double var1, double var2, int n1, int n2) throws Exception {
        double F;
        double d1;
        double d2;
        // The larger variance goes on top, so F ≥ 1 and the one-sided upper tail is used; the
        // degrees of freedom swap with it. Example: var1 10, var2 20, n1 12, n2 5 give F = 2 with
        // d1 = 5 and d2 = 12. Equal variances take the else branch with F = 1.
        if (var1 > var2) {F = var1/var2; d1 = (double) n1; d2 = (double) n2;}
        else {F = var2/var1; d1 = (double) n2; d2 = (double) n1;}
        DistributionFactory factory = new DistributionFactoryImpl();
        FDistribution f = factory.createFDistribution(d1,d2);
        double P = 1-f.cumulativeProbability(F);
        // var1 and var2 are returned in their original order, not the swapped order.
        return new DCFvar(F,P,var1,var2);
    }

    /**
     * {@see DCAlgorithmIF#tmean(double[], double[])}
     */
    @Override
    public double tmean(double[] array1, double[] array2) throws Exception {
        TTestImpl test = new TTestImpl();
        // commons-math's homoscedasticTTest returns the two-sided p-value of the pooled-variance t
        // test, not the t statistic.
        return test.homoscedasticTTest(array1,array2);
    }

    private static double sqr(double x){return x*x;}

    /**
     * The test driver.
     */
    public static class Test {
        /**
         * Used only to log exceptions that the option branches catch.
         */
        private static Log log = LogFactory.getLog(Test.class);
        /**
         * The main test application. Should be used as follows:<br>
         * java -DDebug com.midedor.maeintegration.impl.dc.dcAlgorithm.DCAlgorithm.Test &lt;option&gt; &lt;data filename&gt;
         */
        public static void main (String[] args) {
            // Every option needs at least a name and a second argument. The option match is
            // case-insensitive, and an unknown option falls through to help().
            if (args.length < 2) {help(); return;}
            if (0 == args[0].compareToIgnoreCase("LINFIT")) {
                // params: data_file_name (y series, optionally followed by the x series)
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF y = ts[0];
                TimeSeries.printArray("y ","%20.6f",y.toArrayOfDoubles());
                CurveFit c;
                if (ts.length>1) {
                    TimeSeriesIF x = ts[1];
                    TimeSeries.printArray("x ","%20.6f",x.toArrayOfDoubles());
                    // The four curve-fit options differ only in the FITTYPE constant passed here
                    // and in the printed label.
                    c = y.curvefit(x,DCAlgorithmConstants.FITTYPE_LINEAR);
                } else {
                    c = y.curvefit(DCAlgorithmConstants.FITTYPE_LINEAR);
                }
                Format f = new Format("%20.6f");
                System.out.println("LINFIT:");
                System.out.println("a = "+f.format(c.get_a()));
                System.out.println("b = "+f.format(c.get_b()));
                System.out.println("rsq = "+f.format(c.get_rsq()));
                System.out.println("sea = "+f.format(c.get_sea()));
                System.out.println("seb = "+f.format(c.get_seb()));
                System.out.println("ser = "+f.format(c.get_ser()));
                TimeSeries.printArray("yhat ","%20.6f",c.get_fittedhist().toArrayOfDoubles());

            } else if (0 == args[0].compareToIgnoreCase("EXPFIT")) {

                // params: data_file_name (y series, optionally followed by the x series)
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF y = ts[0];
                TimeSeries.printArray("y ","%20.6f",y.toArrayOfDoubles());
                CurveFit c;
                if (ts.length>1) {
                    TimeSeriesIF x = ts[1];
                    TimeSeries.printArray("x ","%20.6f",x.toArrayOfDoubles());
                    c = y.curvefit(x,DCAlgorithmConstants.FITTYPE_EXPONENTIAL);
                } else {
                    c = y.curvefit(DCAlgorithmConstants.FITTYPE_EXPONENTIAL);
                }
                Format f = new Format("%20.6f");
                System.out.println("EXPFIT:");
                System.out.println("a = "+f.format(c.get_a()));
                System.out.println("b = "+f.format(c.get_b()));
                System.out.println("rsq = "+f.format(c.get_rsq()));
                System.out.println("sea = "+f.format(c.get_sea()));
                System.out.println("seb = "+f.format(c.get_seb()));
                System.out.println("ser = "+f.format(c.get_ser()));
                TimeSeries.printArray("yhat ","%20.6f",c.get_fittedhist().toArrayOfDoubles());

            } else if (0 == args[0].compareToIgnoreCase("LOGFIT")) {

                // params: data_file_name (y series, optionally followed by the x series)
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF y = ts[0];
                TimeSeries.printArray("y ","%20.6f",y.toArrayOfDoubles());
                CurveFit c;
                if (ts.length>1) {
                    TimeSeriesIF x = ts[1];
                    TimeSeries.printArray("x ","%20.6f",x.toArrayOfDoubles());
                    c = y.curvefit(x,DCAlgorithmConstants.FITTYPE_LOG);
                } else {
                    c = y.curvefit(DCAlgorithmConstants.FITTYPE_LOG);
                }
                Format f = new Format("%20.6f");
                System.out.println("LOGFIT:");
                System.out.println("a = "+f.format(c.get_a()));
                System.out.println("b = "+f.format(c.get_b()));
                System.out.println("rsq = "+f.format(c.get_rsq()));
                System.out.println("sea = "+f.format(c.get_sea()));
                System.out.println("seb = "+f.format(c.get_seb()));
                System.out.println("ser = "+f.format(c.get_ser()));
                TimeSeries.printArray("yhat ","%20.6f",c.get_fittedhist().toArrayOfDoubles());

            } else if (0 == args[0].compareToIgnoreCase("POWFIT")) {

                // params: data_file_name (y series, optionally followed by the x series)
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF y = ts[0];
                TimeSeries.printArray("y ","%20.6f",y.toArrayOfDoubles());
                CurveFit c;
                if (ts.length>1) {
                    TimeSeriesIF x = ts[1];
                    TimeSeries.printArray("x ","%20.6f",x.toArrayOfDoubles());
                    c = y.curvefit(x,DCAlgorithmConstants.FITTYPE_POWER);
                } else {
                    c = y.curvefit(DCAlgorithmConstants.FITTYPE_POWER);
                }
                Format f = new Format("%20.6f");
                System.out.println("POWFIT:");
                System.out.println("a = "+f.format(c.get_a()));
                System.out.println("b = "+f.format(c.get_b()));
                System.out.println("rsq = "+f.format(c.get_rsq()));
                System.out.println("sea = "+f.format(c.get_sea()));
                System.out.println("seb = "+f.format(c.get_seb()));
                System.out.println("ser = "+f.format(c.get_ser()));
                TimeSeries.printArray("yhat ","%20.6f",c.get_fittedhist().toArrayOfDoubles());

            } else if (0 == args[0].compareToIgnoreCase("LADFIT")) {

                // params: data_file_name (y series, optionally followed by the x series)
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF y = ts[0];
                TimeSeries.printArray("y ","%20.6f",y.toArrayOfDoubles());
                LadFit l;
                if (ts.length>1) {
                    TimeSeriesIF x = ts[1];
                    TimeSeries.printArray("x ","%20.6f",x.toArrayOfDoubles());
                    l = y.ladfit(x);
                } else {
                    l = y.ladfit();
                }
                Format f = new Format("%20.6f");
                System.out.println("LADFIT:");
                System.out.println("a = "+f.format(l.get_a()));
                System.out.println("b = "+f.format(l.get_b()));
                System.out.println("abdev = "+f.format(l.get_abdev()));
                System.out.println("rsq = "+f.format(l.get_rsq()));
                System.out.println("r = "+f.format(l.get_r()));
                System.out.println("P = "+f.format(l.get_P()));
                // The fitted values are printed only with DEBUG, because LadFit exposes just the
                // coefficients and no fitted series.
                if (DEBUG) {
                    TimeSeries yhat = new TimeSeries(ts[0].size());
                    for (int i=0; i<ts[0].size(); i++) {
                        // Without an x series the fitted line uses x = 1, 2, ..., n, as ladfit() does.
                        if (ts.length>1) yhat.setQuick(i, l.get_a() + l.get_b()*ts[1].getQuick(i));
                        else yhat.setQuick(i, l.get_a() + l.get_b()*(i+1));
                    }
                    TimeSeries.printArray("yhat ","%20.6f",yhat.toArrayOfDoubles());
                }

            } else if (0 == args[0].compareToIgnoreCase("FVAR")) {
                // params = file; or var1 var2 df1 df2
                // EG java com.midedor.maeintegration.impl.dc.dcAlgorithm.DCAlgorithm.Test FVAR data1.csv
                // java com.midedor.maeintegration.impl.dc.dcAlgorithm.DCAlgorithm.Test FVAR 10 20 12 5
                switch (args.length) {
                    // Two arguments select the file form, and five select the numeric form. ts[1]
                    // is read outside the try, so a file with a single series ends main with an
                    // exception.
                    case 2: {
                        TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                        TimeSeriesIF ts1 = ts[0];
                        TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                        TimeSeriesIF ts2 = ts[1];
                        TimeSeries.printArray("ts2 ","%20.6f",ts2.toArrayOfDoubles());
                        try {
                            DCFvar dcfvar = DCAlgorithmFactory.make().fvar(ts1,ts2);
                            Format f = new Format("%20.6f");
                            System.out.print("FVAR: ");
                            System.out.print(" F = "+f.format(dcfvar.get_F()));
                            System.out.print(" P = "+f.format(dcfvar.get_P()));
                            System.out.print(" var1 = "+f.format(dcfvar.get_var1()));
                            System.out.println(" var2 = "+f.format(dcfvar.get_var2()));
                        } catch (Exception e) {
                            String err = e.toString();
                            log.error(err);
                        }
                        break;
                    }
                    case 5: {
                        try {
                            double var1 = Double.parseDouble(args[1]);
                            double var2 = Double.parseDouble(args[2]);
                            int df1 = Integer.parseInt(args[3]);
                            int df2 = Integer.parseInt(args[4]);
                            // Example: FVAR 10 20 12 5 prints F = 2 with degrees of freedom 5 and
                            // 12 after the swap in fvar.
                            DCFvar dcfvar = DCAlgorithmFactory.make().fvar(var1,var2,df1,df2);
                            Format f = new Format("%20.6f");
                            System.out.print("FVAR: ");
                            System.out.print(" F = "+f.format(dcfvar.get_F()));
                            System.out.println(" P = "+f.format(dcfvar.get_P()));
                        } catch (Exception e) {
                            String err = e.toString();
                            log.error(err);
                        }
                        break;
                    }
                    default: {
                        System.out.println("Invalid number of arguments.");
                        break;
                    }
                }
            } else if (0 == args[0].compareToIgnoreCase("CHI-SQ")) {

                // params: data_file_name
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                TimeSeriesIF ts2 = ts[1];
                TimeSeries.printArray("ts2 ","%20.6f",ts2.toArrayOfDoubles());
                try {
                    // The Yates correction is always on in this driver.
                    DCChisq dcchisq = DCAlgorithmFactory.make().chisq(ts1,ts2,true);
                    Format f = new Format("%20.6f");
                    System.out.print("CHI-SQ:");
                    System.out.print(" Chi-sq = "+f.format(dcchisq.get_chisq()));
                    System.out.println(" P = "+f.format(dcchisq.get_P()));
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("DW-STAT")) {

                // params: data_file_name
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                try {
                    DurbinWatson dw = ts1.durbinWatson();
                    Format f = new Format("%20.6f");
                    System.out.print("DW-STAT:");
                    System.out.print(" dw = "+f.format(dw.get_dw()));
                    System.out.println(" P = "+f.format(dw.get_P()));
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("ACORR")) {

                // params: data_file_name lag1 lag2
                if (args.length < 4) {help(); return;}
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                try {
                    int lag1 = (args.length>2)?Integer.parseInt(args[2]):1;
                    int lag2 = (args.length>3)?Integer.parseInt(args[3]):lag1;
                    Acorr[] acx = ts1.acorr(lag1,lag2);
                    int n = acx.length;
                    Format f = new Format("%20.6f");
                    for (int i=0; i<n; i++) {
                        // The label assumes acx[i] holds the result for lag lag1 + i.
                        System.out.print("ACORR: ["+(lag1+i)+"]");
                        System.out.print(" r = "+f.format(acx[i].get_r()));
                        System.out.println(", P = "+f.format(acx[i].get_P()));
                    }
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("ANOVA")) {

                // params file_name
                // File format: no headers, one line per categorised TimeSeries
                try {
                    // Each file line becomes one row, and anova groups values by column position
                    // across those rows.
                    DCAnova dcanova = DCAlgorithmFactory.make().anova(TimeSeries.readDataMatrix(args[1]));
                    Format f = new Format("%20.6f");
                    System.out.print("ANOVA:");
                    System.out.print(" F = "+f.format(dcanova.get_F()));
                    System.out.println(" P = "+f.format(dcanova.get_P()));
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("DCOMP")) {

                // params: data_file_name per seastype
                // File format: no headers, one line per categorised TimeSeries
                if (args.length < 4) {help(); return;}
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                try {
                    int per = Integer.parseInt(args[2]);
                    // Any integer is accepted, since dcomp does not validate seastype; an
                    // unrecognised value prints unnormalized adjusters.
                    short seastype = (short) Integer.parseInt(args[3]);
                    DCSeasonalAdjusters seas = DCAlgorithmFactory.make().dcomp(ts1,per,seastype);
                    System.out.println("DCOMP:");
                    TimeSeries.printArray("adjusters","%20.6f",seas.get_adjusters().toArrayOfDoubles());
                    double[][] anova_array = seas.get_anova_array();

                    int n = anova_array.length;
                    for (int i=0; i<n; i++)
                        TimeSeries.printArray("anova_array["+i+"]","%20.6f",anova_array[i]);

                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("SMOOTH")) {

                // params: data_file_name per order seastype
                // File format: no headers, one line per categorised TimeSeries
                if (args.length < 5) {help(); return;}
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                try {
                    int per = Integer.parseInt(args[2]);
                    int order = Integer.parseInt(args[3]);
                    short seastype = (short) Integer.parseInt(args[4]);
                    // An unsupported seastype makes smooth throw IllegalArgumentException, which
                    // the catch below logs.
                    DCSeasonalAdjusters seas = DCAlgorithmFactory.make().smooth(ts1,per,order,seastype);
                    System.out.println("SMOOTH:");
                    TimeSeries.printArray("adjusters","%20.6f",seas.get_adjusters().toArrayOfDoubles());
                    double[][] anova_array = seas.get_anova_array();
                    int n = anova_array.length;
                    for (int i=0; i<n; i++)
                        TimeSeries.printArray("anova_array["+i+"]","%20.6f",anova_array[i]);

                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("COEFV")) {

                // params: data_file_name
                // File format: no headers, one line per categorised TimeSeries
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                try {
                    Format f = new Format("%20.6f");
                    System.out.print("COEFV:");
                    // The value is printed without a line break.
                    System.out.print("  = "+f.format(ts1.getCV()));
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("TMEAN")) {

                // params: data_file_name
                // File format: no headers, one line per categorised TimeSeries
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                TimeSeriesIF ts2 = ts[1];
                TimeSeries.printArray("ts2 ","%20.6f",ts2.toArrayOfDoubles());
                try {
                    Format f = new Format("%20.6f");
                    System.out.print("TMEAN:");
                    // Prints the p-value that tmean returns, not a t statistic.
                    System.out.print("  = "+f.format(DCAlgorithmFactory.make().tmean(ts1.toArrayOfDoubles(),ts2.toArrayOfDoubles())));
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("RSQD")) {

                // params: data_file_name
                // File format: no headers, one line per categorised TimeSeries
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                TimeSeriesIF ts2 = ts[1];
                TimeSeries.printArray("ts2 ","%20.6f",ts2.toArrayOfDoubles());
                try {
                    Rsqd r2 = ts1.rsqd(ts2);
                    Format f = new Format("%20.6f");
                    System.out.print("RSQD:");
                    System.out.print(" rsq = "+f.format(r2.get_rsq()));
                    System.out.print(" r = "+f.format(r2.get_r()));
                    System.out.println(" P = "+f.format(r2.get_P()));
                    // compare with the Pearson coefficient
                    if (DEBUG) {
                        // With DEBUG, the Pearson correlation is printed alongside rsqd for
                        // comparison.
                        Corr corr = ts1.pearson(ts2);
                        System.out.println("Pearson correlation = "+f.format(corr.get_r())+", P = "+f.format(corr.get_P()));
                    }

                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("PEARSON")) {

                // params: data_file_name
                // File format: no headers, one line per categorised TimeSeries
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("ts1 ","%20.6f",ts1.toArrayOfDoubles());
                TimeSeriesIF ts2 = ts[1];
                TimeSeries.printArray("ts2 ","%20.6f",ts2.toArrayOfDoubles());
                try {
                    Format f = new Format("%20.6f");
                    Corr corr = ts1.pearson(ts2);
                    System.out.println("Pearson correlation = "+f.format(corr.get_r())+", P = "+f.format(corr.get_P()));

                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

            } else if (0 == args[0].compareToIgnoreCase("ADIFF")) {

                // params data_file_name order
                // File format: no headers, one line per categorised TimeSeries
                TimeSeries[] ts = TimeSeries.readTimeSeries(args[1]);
                TimeSeriesIF ts1 = ts[0];
                TimeSeries.printArray("Original ts ","%20.6f",ts1.toArrayOfDoubles());
                try {
                    // A missing order argument raises ArrayIndexOutOfBoundsException inside this
                    // try, so it is logged rather than ending main.
                    TimeSeriesIF ts2 = ts1.adiff(Integer.parseInt(args[2]));
                    TimeSeries.printArray("Differenced ts ","%20.6f",ts2.toArrayOfDoubles());
                } catch (Exception e) {
                    String err = e.toString();
                    log.error(err);
                }

                // unknown
            } else {
                help();
            }
        }
        /**
         * Lists the options main accepts with their arguments; it is also shown for an unknown
         * option or too few arguments.
         */
        public static void help() {
            System.out.println("options:");
            System.out.println("    LINFIT file");
            System.out.println("    LOGFIT file");
            System.out.println("    EXPFIT file");
            System.out.println("    POWFIT file");
            System.out.println("    LADFIT file");
            System.out.println("    FVAR file | FVAR var1 var2 df1 df2");
            System.out.println("    CHI-SQ file");
            System.out.println("    DW-STAT file");
            System.out.println("    ACORR file lag1 lag2");
            System.out.println("    ANOVA file");
            System.out.println("    DCOMP file per seastype");
            System.out.println("    SMOOTH file per order seastype");
            System.out.println("    COEFV file");
            System.out.println("    TMEAN file");
            System.out.println("    RSQD file");
            System.out.println("    PEARSON file");
            System.out.println("    ADIFF file order");
        }
    }
}
