package com.midedor.maeintegration.impl.forecast.crostons;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerFactory;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.crostons.CrostonsAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.crostons.CrostonsParameterIF;

import java.util.List;
import java.util.Vector;

/**
 * Implementation of the Croston's forecast algorithm.  This algorithm takes as input a demand history, which is preprocessed into demand sizes and corresponding
 * demand intervals for non-zero demands.  The demand sizes and intervals are smoothed to get the demand rate for the demand history, and the terminal demand rate
 * is used as the single forecast.
 *
 */

public class CrostonsAlg implements CrostonsAlgorithmIF {

    // log manager type id passed to the factory
    private static ForecastAlgorithmLogManagerIF log = ForecastAlgorithmLogManagerFactory.make(6);
    /**
     * Static, so setLoggingId on any instance changes the tag logged by every instance.
     */
    private static String currentLoggingId = null;

    private double[] dmdHist;
    private double[] dmdSize;
    private double[] dmdInterval;
    private double[] accumStock;
    /**
     * Always length 1 and the same array instance, overwritten by each calculate.
     */
    private double[] fcst;    // single forecast per DFU: the terminal demand rate
    private double[] demandRate;
    private int[] dmdSizeIndex;
    private int numNonzeroDmd;
    private int outlierOpt;
    private short[] initOutliers;
    private short[] finalOutliers;

    // Parameter members
    private CrostonsParameterIF fcstPara;
    
    private double z0;   // initial demand size
    private double p0;   // initial demand interval
    private double meanDmd;   // demand rate

    private double sizeSmPara;  // size smoothing parameter
    private double interSmPara; // interval smoothing parameter
    private double varSmPara;  //MSE smoothing parameter
    private double dmdMSE;
    private double sDmdMSE;
    private double stdDmdSize;     // standard deviation of demand size
    private double avgDemand;     //Average Demand
    private double avgInterval;   // average number of periods between demands
    private double stdDmdInterval; // standard deviation of demand interval
    private double dmdRateStdErr;  // standard error of demand rate
    private double smape;     //sMAPE (symmetric Mean Absolute Percentage Error)
    private double cumActDmd; // cumulative actual demand
    private double cumPredDmd; // cumulative predicted demand
    private double smoothDmdSize;    // demand size after smoothed
    private double smoothInterval;   // demand interval after smoothed

    private double outlierFactor;  //outlier magnification factor
    private CrostonsStatistics croStat;

    private short outlierLoop;
    private boolean hasError;
    private Vector errorList;

    // constructor
    public CrostonsAlg() {
        fcst = new double[1];
        croStat = new CrostonsStatistics();
        outlierLoop = 0;
        hasError = false;
        errorList = new Vector();
    }

    public void setParameter(ForecastParameterIF forecastParameter) throws ForecastAlgorithmException {
        // Any other parameter type throws ClassCastException.
        fcstPara = (CrostonsParameterIF)forecastParameter;
        outlierFactor = fcstPara.getOutlierFactor();
        outlierOpt = fcstPara.getOutlierOpt();
    }

    /**
     * For Croston's algorithm, the history is preprocessed into demand sizes and demand intervals for the non-zero historical periods.
     *
     * @param history  array of historical demands.
     * @throws com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException
     */

    public void setHistory(double[] history) throws ForecastAlgorithmException  {
        // The caller's array is kept by reference. Negative values count as demands because only
        // exact zero is skipped.
        dmdHist = history;

        numNonzeroDmd = 0;
        for (int i = 0; i < dmdHist.length; i++) {
            if (dmdHist[i] != 0)
                numNonzeroDmd++;
        }

        if (numNonzeroDmd == 0) {
            // no non-zero demand: sizes are left unset so the forecast comes from z0/p0
            dmdSize = null;
            demandRate = new double[dmdHist.length];
            initOutliers = new short[dmdHist.length];
            finalOutliers = new short[dmdHist.length];
            return;
        }

        dmdSize = new double[numNonzeroDmd];
        dmdSizeIndex = new int[numNonzeroDmd];
        dmdInterval = new double[numNonzeroDmd + 1];

        int j = 0;

        for (int i = 0; i < dmdHist.length; i++) {
            if (dmdHist[i] != 0) {
                dmdSize[j] = dmdHist[i];
                dmdSizeIndex[j++] = i;
            }
        }

        // Reached only with at least one non-zero demand. Example: history [0,5,0,0,3,0] gives sizes [5,3],
        // indices [1,4] and intervals [2,3,2].
        dmdInterval[0] = dmdSizeIndex[0]+1;
        for (int i = 0; i <  dmdSizeIndex.length-1; i++) {
            dmdInterval[i+1] = dmdSizeIndex[i+1] - dmdSizeIndex[i];
        }

        // The extra last slot is the gap from the last demand to the end, e.g. 6 - 4 = 2.
        dmdInterval[dmdInterval.length-1] = dmdHist.length - dmdSizeIndex[dmdSizeIndex.length-1];

        demandRate = new double[dmdHist.length];
        initOutliers = new short[dmdHist.length];
        finalOutliers = new short[dmdHist.length];

  }

/*
 * "Main" method for Croston's algorithm.  Smooths the historical demand sizes and demand intervals with exponentially weighted moving averages
 * to get a demand rate for each historical period and the single forecast.
 *
 * @throws com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException
 */


  public void calculate() throws ForecastAlgorithmException {

    // setParameter and setHistory must come first, since both the logged inputs and init read
    // fcstPara.
    if (log.isLogging()) {
      log.writeToLog(inputsToString());
    }

    init();
  }

  public void setPeriodicity(int periodicity) {

  }

  public void setNumFcst(int numFcst) {

  }

  public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option) {

  }


    /**
   * Set the id that tags the logged inputs.
   *
   * @param id logging id
   */
  public void setLoggingId(String id) throws ForecastAlgorithmException {
    currentLoggingId = id;
  }


  public void calculate(int option) throws ForecastAlgorithmException {
  }

  public double[] getForecast() throws ForecastAlgorithmException {
    return fcst;
  }
  public double[] getFittedHist() throws ForecastAlgorithmException {
    return null;
  }

  public void calculateMSEByNumPeriod(int numHistPeriod) throws ForecastAlgorithmException {

  }



  /**
   * Return the demand rate for each historical period.
   */

  public double[] getDemandRate() {
    return demandRate;
  }

  public ForecastStatisticsIF getForecastStatistics() {
      // Always the same croStat instance, so earlier returned references see the values of the
      // latest calculate.
      croStat.setMean(avgDemand);
      croStat.setStdDevDemand(stdDmdSize);
      croStat.setAvgInterval(avgInterval);
      croStat.setStdDevInterval(stdDmdInterval);

      croStat.setMSE(dmdMSE);
      croStat.setSmoothMSE(sDmdMSE);
      croStat.setDmdRateSE(dmdRateStdErr);
      croStat.setSymmetricMAPE(smape);
      croStat.setCumActualDmd(cumActDmd);
      croStat.setCumPredDmd(cumPredDmd);
      croStat.setMeanDmdRate(meanDmd);

      return croStat;
  }

  /**
   * Return the final outlier array.
   */

  public short[] getFinalOutlier() {
      return finalOutliers;
  }

    public short[] getSystemMask() {
        return initOutliers;
    }

  public List getError() throws ForecastAlgorithmException {
    return errorList;
  }

  /**
   * Method that returns whether there was a general processing error (not to be confused with specific demand/source data errors).  In this algorithm, always false.
   */

  public boolean hasProcessingError() {
    return hasError;
  }

  public void cleanUp() {
  }

  private void init() {

    // outlierLoop never changes from 0 here, so initial values and smoothing parameters are
    // reloaded on every calculate.
    if (outlierLoop == 0) {

      setInitDmdSizeAndInterval();
      setSmoothPara();
    }

    smoothing();

    if (numNonzeroDmd >= 12)  {
        detectOutlier();
    }

  }

    private void setInitDmdSizeAndInterval() {

        if (fcstPara.getInitialValSw() || dmdSize == null) {
            z0 = fcstPara.getInitialSize();
            p0 = fcstPara.getInitialInterval();
        }

        else {   // average the leading terms (up to the initial window size) of the demand sizes and intervals

            // Example with window 3: sizes [5,3] give z0 = 4. Intervals [2,3,2] include the
            // trailing gap, giving 7/3 ≈ 2.33, so p0 = max(2.33, 2) = 2.33.
            z0 = averageTerms(dmdSize);

            double pLAVG = averageTerms(dmdInterval);

            // initial interval is at least the first demand interval

            p0 = Math.max(pLAVG, dmdInterval[0]);

        }

    }

    private void setSmoothPara() {

        sizeSmPara = fcstPara.getSizeSmooth();
        interSmPara = fcstPara.getIntervalSmooth();
        varSmPara = fcstPara.getMSESmooth();

    }

    private void smoothing() {

        // Each rate is taken before observation i updates z and p, so it predicts that demand one
        // step ahead. Example: 4/2.33 ≈ 1.71, times interval 2 gives accumStock 3.43 against an
        // actual 5.
        double z = z0;
        double p = p0;

        dmdMSE = 0;
        avgDemand = 0;
        avgInterval = 0;
        smape = 0;
        cumPredDmd = 0;

        // dmdSize is null when setHistory was never called or the history has no non-zero demand.
        if (dmdSize != null) {

            accumStock = new double[dmdSize.length];

            for (int i = 0; i < dmdSize.length; i++) {
                meanDmd = z/p;
                demandRate[dmdSizeIndex[i]] = meanDmd;

                accumStock[i] = meanDmd*dmdInterval[i];
                cumPredDmd += accumStock[i];

                avgDemand += dmdSize[i];
                dmdMSE += Math.pow((dmdSize[i]-accumStock[i]),2);
                smape += (Math.abs(dmdSize[i]-accumStock[i])/(Math.abs(accumStock[i]+dmdSize[i])/2)) *100.0;
                avgInterval += dmdInterval[i];

                z += sizeSmPara*(dmdSize[i]-z);
                p += interSmPara*(dmdInterval[i]-p);
            }

            // A trailing run of zeros longer than the smoothed interval is used as is and lowers
            // the forecast. Example: gap 10 against p 3 gives an interval of 10.
            if(dmdInterval[dmdInterval.length-1] > p) {
                smoothInterval = dmdInterval[dmdInterval.length-1];
            }
            else {
                smoothInterval = p;
            }

            smoothDmdSize = z;
            meanDmd = smoothDmdSize/smoothInterval;
            fcst[0] = meanDmd;
            // Taken before the division below, so it is the plain sum of the non-zero demands.
            cumActDmd = avgDemand;

            avgDemand = avgDemand/dmdSize.length;
            dmdMSE = dmdMSE/dmdSize.length;
            smape = smape/dmdSize.length;

            // Seeded with the plain MSE, then smoothed through the errors in order, so the latest
            // errors weigh most.
            sDmdMSE = dmdMSE;
            stdDmdSize = 0;

            for (int i = 0; i < dmdSize.length; i++) {
                sDmdMSE = varSmPara*(dmdSize[i]-accumStock[i])*(dmdSize[i]-accumStock[i])+(1-varSmPara)*sDmdMSE;
                stdDmdSize += (dmdSize[i] - avgDemand)*(dmdSize[i]-avgDemand);
            }

            // Population deviation: divides by n, not n - 1.
            stdDmdSize = Math.sqrt(stdDmdSize/dmdSize.length);

            // Adds the trailing gap, so the average is over n + 1 intervals.
            avgInterval += dmdInterval[dmdInterval.length-1];
            avgInterval = avgInterval/dmdInterval.length;

            stdDmdInterval = 0;

            for (int i = 0; i < dmdInterval.length; i++) {
                stdDmdInterval += (dmdInterval[i] - avgInterval)*(dmdInterval[i]-avgInterval);
            }

            stdDmdInterval = Math.sqrt(stdDmdInterval/dmdInterval.length);

            // Smoothing parameters of 2 make these denominators zero.
            dmdRateStdErr = Math.sqrt(sizeSmPara*Math.pow(stdDmdSize,2)/(2-sizeSmPara)/Math.pow(avgInterval,2)+interSmPara
                *Math.pow(avgDemand,2)*Math.pow((avgInterval-1),2)/(2-interSmPara)/Math.pow(avgInterval,4));

            // fill the zero-demand periods before each non-zero demand with that demand's rate

            for (int i = 0; i < dmdSize.length; i++) {
                // Copies each demand's rate back over the interval - 1 zero periods before it.
                // Example: the demand at 4 with interval 3 fills indices 3 and 2. The first
                // interval is index + 1, so filling reaches index 0.
                int jj = 1;
                for (int j = (int)dmdInterval[i]-1; j>=1; j--) {
                    demandRate[dmdSizeIndex[i]-jj] = demandRate[dmdSizeIndex[i]];
                    jj++;
                }
            }

            // fill the trailing zero-demand periods with the final demand rate

            int jj = 1;
            // Example: a trailing gap of 2 fills only index 5. The last demand at index 4 keeps
            // its one-step rate.
            for (int j = (int)dmdInterval[dmdInterval.length-1]-1; j>=1; j--) {
                demandRate[dmdHist.length-jj] = meanDmd;
                jj++;
            }


        } else {   // without history, the single forecast is z0/p0, and demand size, intervals are z0, p0
            // demandRate and the statistics are left untouched on this path.
            meanDmd = z0 / p0;
            fcst[0] = meanDmd;
            smoothDmdSize = z0;
            smoothInterval = p0;
        }

    }

    private void detectOutlier() {
        // outlier detection is not performed
    }

    private double averageTerms(double[] dataSeries) {

        double sum = 0;
        // A window of 0 leaves len at 0, and 0.0/0 returns NaN.
        int len = fcstPara.getInitialWindSize();

        if (dataSeries.length < len) {
            len = dataSeries.length;
        }

        for (int i = 0; i < len; i++) {
            sum += dataSeries[i];
        }

        return sum/len;
    }

  private String inputsToString() {
    final String indent = "    ";

    String retString = null;
    String param = "\n" + indent + "CrostonsParam: " + "\n" + indent + indent + "sizeSmooth = " + fcstPara.getSizeSmooth() +
        "\n" + indent + indent + "intervalSmooth = " + fcstPara.getIntervalSmooth() +
        "\n" + indent + indent + "MSESmooth = " + fcstPara.getMSESmooth() +
        "\n" + indent + indent + "initialValSw = " + fcstPara.getInitialValSw() +
        "\n" + indent + indent + "outlierFactor = " + fcstPara.getOutlierFactor() +
        "\n" + indent + indent + "initialInterval = " + fcstPara.getInitialInterval() +
        "\n" + indent + indent + "initialSize = " + fcstPara.getInitialSize() +
        "\n" + indent + indent + "negHistSw = " + fcstPara.getNegHistSw();

    StringBuffer histBuf = new StringBuffer();
    if (dmdHist != null) {
      for (int i = 0; i < dmdHist.length; i++) {
        histBuf.append("\n" + indent + indent + "[" + i + "] " + dmdHist[i]);
      }
    }
    retString =  "Inputs for DFU: " + currentLoggingId + param + "\n" + indent + "History: " + histBuf.toString() + "\n" + indent + "OutlierOpt = " + fcstPara.getOutlierOpt();
    return retString;
  }

}
