/*
 * Fits an exponential-smoothing model to a demand history and projects it forward. The model has a
 * level, an optional trend, and optional multiplicative (ratio) or additive (difference) seasonal
 * adjusters. Callers supply parameters, periodicity, a seasonality profile and a history, then
 * call calculate. It runs init, which sets the starting level, trend and adjusters and picks
 * smoothing constants either from fixed parameters or by grid search. Next, smoothing walks the
 * history making one-step fits and error statistics and leaves the end-of-history state in fields.
 * Optional outlier passes correct the history and refit. getForecast and the other getters read
 * that shared field state, so they are meaningful only after calculate.
 */
package com.midedor.maeintegration.impl.forecast.holtwinters;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerFactory;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;
import com.midedor.maeintegration.publicapi.forecast.holtwinters.HoltWintersAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.holtwinters.HoltWintersParameterIF;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class HoltWintersAlg implements HoltWintersAlgorithmIF
{
  /**
   * The logger and currentLoggingId are static, so every instance shares them, and setLoggingId on
   * one instance changes the ID printed in every instance's log text.
   */
  private static ForecastAlgorithmLogManagerIF log =
    ForecastAlgorithmLogManagerFactory.make(5);
  private static String currentLoggingId = null;
  private double[] dmdHist;
  /**
   * One-based position within the cycle of the first history value. Season indices everywhere are
   * (offset % periodicity) + startSeasonIndex, wrapped back into 1..periodicity and used minus one
   * as array positions.
   */
  private int startSeasonIndex =1;
  private int fcstLeadTime;
  private int holdout = 0;
  private HoltWintersParameterIF fcstPara;
  /**
   * Count of leading history points used to build the starting level, trend and adjusters. It is
   * the full length unless optimization reserves holdout points at the end.
   */
  private int lenOfHistForInit = 0;
  /**
   * 0 selects a level-only start by plain averaging. Other values use a regression start, and the
   * value 1 also reads trend damping and trend smoothing from the parameters.
   */
  private int trendMethSw = 1;
  /**
   * 0 means no seasonality, 1 divides by adjusters that average 1, and 2 subtracts adjusters that
   * average 0.
   */
  private int seasonMethSw = 1;
  private double initLevel = 0;
  private double initTrend = 0;
  /**
   * normalizedSeasonAdj holds the starting adjusters. smoothedSeasonAdj starts as a copy of them,
   * is updated in place during smoothing, and is what getForecast uses.
   */
  private double[] normalizedSeasonAdj = null;
  private double[] smoothedSeasonAdj = null;
  /**
   * Number of leading points averaged for a level-only start. setPeriodicity divides periodicity
   * by the current value, and calcLevelTrend can lower it to the history length.
   */
  private int avgPeriods = 4;
  private int periodicity = 0;
  private double alpha = 0;
  private double beta = 0;
  private double gama = 0;
  private double phi = 0;
  private double delta = 0.1;
  private boolean smoothSeasonalAdj = true;
  private boolean HoltSeasonInit = false;
  /**
   * The grid-search arrays are ordered as level, trend, season, matching how optimize reads alpha,
   * gama and beta from the result. The first three give the coarse search box and steps,
   * neighborhoods gives the half-width of the fine box around the coarse optimum, and
   * outSmParaStepSize gives the fine steps.
   */
  private double[] inSmParaLB = {0.0,0.0,0.0};
  private double[] inSmParaUB = {0.6,0.15,0.6};
  private double[] inSmParaStepSize = {0.05,0.01,0.1};
  private double[] neighborhoods = {0.1,0.04,0.1};
  private double[] outSmParaStepSize = {0.01,0.01,0.05};
  private double[] fittedHist;
  private HoltWintersStatistics hwStat = new HoltWintersStatistics();
  /**
   * Filled by smoothing. mad and z first hold plain averages and are then replaced by their
   * delta-smoothed versions, while smse is seeded from mse.
   */
  private double mse = 0;
  private double mean = 0;
  private double smse = 0;
  private double smape = 0;
  private double  mad = 0;
  private double  z = 0;
  private double sErrTrackSig = 0;
  private SeasonalityIF seasonality;
  private double outlierFactor = 0;
  private int outlierLoop = 0;
  private int outlierOpt = 1;
  /**
   * Every setError call in this class passes false, so hasError stays false and problems only
   * appear as codes in errorList.
   */
  private boolean hasError = false;
  private Vector errorList = new Vector();
  /**
   * Recreated with one zero entry per history period by setHistory. A 1 marks a period flagged in
   * the first or second outlier pass.
   */
  private short[] initOutliers;
  private short[] finalOutliers;

  public HoltWintersAlg()
  {
  }

  /**
   * The cast requires a HoltWintersParameterIF. Only the reference is kept, and the values are
   * read into fields by initParameter each time init runs.
   */
  public void setParameter(ForecastParameterIF forecastParameter) throws
    ForecastAlgorithmException
  {
    this.fcstPara = (HoltWintersParameterIF) forecastParameter;
  }

  private void initParameter()
  {
    trendMethSw = this.fcstPara.getTrendMethod();
    seasonMethSw = this.fcstPara.getSeasonalityOpt();
    startSeasonIndex = this.fcstPara.getStartSeasonIndex();
    fcstLeadTime = fcstPara.getFcstLeadTime();
    smoothSeasonalAdj = fcstPara.getSmoothProfileSw();
    HoltSeasonInit = fcstPara.getSeasonalityProfileSw();
    outlierFactor = fcstPara.getOutlierFactor();
    outlierOpt = fcstPara.getOutlierOpt();
  }

  public void setSeasonality(SeasonalityIF seasonality)
  {
    this.seasonality = seasonality;
  }

  public SeasonalityIF getSeasonality()
  {
    return seasonality;
  }

    /**
     * With the starting avgPeriods of 4, a periodicity of 12 gives a level-only average over 12 /
     * 4 = 3 points by integer division.
     */
    public void setPeriodicity(int periodicity) {
        this.periodicity = periodicity;
        this.avgPeriods = periodicity / avgPeriods;
    }

    /**
     * Keeps the caller's array as the history and clears both outlier masks by allocating fresh
     * zeroed arrays of the same length.
     */
    public void setHistory(double[] history) throws ForecastAlgorithmException {
        this.dmdHist = history;
        this.initOutliers = new short[dmdHist.length];
        this.finalOutliers = new short[dmdHist.length];
    }

    /**
     * init must run before smoothing, because smoothing starts from the level, trend, adjusters
     * and constants that init leaves in fields. Outlier testing also needs the fit, so it runs
     * only when smoothing ran and there are at least 24 periods.
     */
    public void calculate() throws ForecastAlgorithmException 
    {
      if (log.isLogging())
            log.writeToLog(inputsToString());

        init(dmdHist);
        outlierLoop = 0;
        if (dmdHist != null && dmdHist.length > 0 && fcstPara.isSmoothLevelTrend())
              smoothing(dmdHist);
        
        if (fcstPara.isTestOutliersSw() && fcstPara.isSmoothLevelTrend() && dmdHist != null && dmdHist.length >= 24)
            detectOutlier(dmdHist);

    }

  public short[] getFinalOutlier()
  {
    return this.finalOutliers;
  }

  public short[] getSystemMask()
  {
    return this.initOutliers;
  }

  public double[] getFittedHist() throws ForecastAlgorithmException
  {
    return this.fittedHist;
  }

  /**
   * After smoothing, initLevel and initTrend hold the state after the last history period, which
   * is why they are reported as the last level and trend.
   */
  public ForecastStatisticsIF getForecastStatistics()
  {

    hwStat.setMSE(mse);

    hwStat.setSmoothMSE(this.smse);

    hwStat.setMean(mean);

    hwStat.setSymmetricMAPE(this.smape);

    hwStat.setSmoothErrorTracking(this.sErrTrackSig);

    hwStat.setLastLevel(initLevel);

    hwStat.setLastTrend(initTrend);

    return hwStat;

  }

  /**
   * Works out the season of the first future period from the history length and then projects from
   * the stored level, trend and adjusters for fcstLeadTime periods.
   */
  public double[] getForecast() throws ForecastAlgorithmException
  {
    int seasonIndex = 0;
    if (this.seasonMethSw > 0) {
      int histSize = (dmdHist != null) ? dmdHist.length : 0;

      // Example: 26 periods, periodicity 12, startSeasonIndex 3 gives 26 % 12 + 3 = 5. With 35
      // periods it gives 11 + 3 = 14, which the loop wraps to 2.
      seasonIndex = (histSize % this.periodicity) + this.startSeasonIndex;

      while (seasonIndex > periodicity) {
        seasonIndex -= periodicity;
      }
    }
    if (fcstPara.isSmoothLevelTrend()) {
      double[] fcst = HoltWintersFcst.HoltWintersFcst(trendMethSw,
        seasonMethSw,
        initLevel,
        phi,
        initTrend,
        fcstLeadTime,
        seasonIndex,
        smoothedSeasonAdj);
      return fcst;
    }
    else {
      // Without level/trend smoothing, the projection uses the seasonality's input values and the
      // parameter period weights instead of smoothed adjusters.
      double[] fcst = HoltWintersFcst.HoltWintersNpiFcst(trendMethSw,
        seasonMethSw,
        initLevel,
        phi,
        initTrend,
        fcstLeadTime,
        seasonIndex,
        seasonality.getInputValues(),fcstPara.getPeriodWeight());
      return fcst;
    }
  }

  /**
   * Returns the live list, which keeps growing across calls to calculate because nothing here
   * empties it.
   */
  public List getError() throws ForecastAlgorithmException
  {

    return errorList;
  }

  public boolean hasProcessingError()
  {
    return hasError;
  }

  public void setNumFcst(int numFcst)
  {

  }

  public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option)
  {

  }

  public void setLoggingId(String id) throws ForecastAlgorithmException
  {
    currentLoggingId = id;
  }

  public void calculate(int option) throws ForecastAlgorithmException
  {

  }

  public void calculateMSEByNumPeriod(int numHistPeriod) throws
    ForecastAlgorithmException
  {

  }

  public void cleanUp()
  {

  }

  /**
   * Re-reads all parameters, so each call (including the refit during outlier handling) reflects
   * the parameter object's current values.
   */
  private void init(double[] dataSeries) throws ForecastAlgorithmException
  {
    initParameter();
    double[] curDataSeries = null;
    // A null history is treated as empty so the length checks below work.
    if (dataSeries != null)
      curDataSeries = dataSeries;
    else
      curDataSeries = new double[0];
    setHistForInit(curDataSeries);
    if (seasonMethSw == 0) {
      initNonSeasonModel(curDataSeries);
    } else {
      initSeasonModel(curDataSeries);
    }

    // Smoothing constants are set last because the optimizer is built from the starting level,
    // trend and adjusters computed just above.
    setSmoothPara(curDataSeries);
  }

  /**
   * Example: with optimization on, 30 periods and a holdout of 6, the first 24 points feed
   * initialization. A holdout above 15 logs error 1300, and holdout keeps its earlier value.
   */
  private void setHistForInit(double[] dataSeries)
  {
    if (fcstPara.getParamOptimizSw()) {
      if (fcstPara.getHoldoutPeriod() >
        (dataSeries.length / 2)) {
        this.setError(1300, false);
      } else {
        this.holdout = fcstPara.getHoldoutPeriod();
      }
      lenOfHistForInit = dataSeries.length - holdout;
    } else {
      lenOfHistForInit = dataSeries.length;
    }
  }

  private void initNonSeasonModel(double[] dataSeries)
  {
    setInitLevelAndTrend(dataSeries);
  }

  /**
   * With two full cycles, the adjusters come from moving averages first and then deseasonalize the
   * data for level and trend. With less history, level and trend come first, because that adjuster
   * branch subtracts initTrend.
   */
  private void initSeasonModel(double[] dataSeries)
  {
    this.normalizedSeasonAdj = new double[periodicity];
    this.smoothedSeasonAdj = new double[periodicity];
    if (lenOfHistForInit >= (2 * this.periodicity)) {
      setInitSeasonalAdjusters(dataSeries);
      setInitLevelAndTrend(dataSeries);
    } else {
      setInitLevelAndTrend(dataSeries);
      setInitSeasonalAdjusters(dataSeries);
    }
  }

  /**
   * An override takes level (and trend, unless trendMethSw is 0) straight from the parameters.
   * Otherwise the start is fitted to the first cycle, deseasonalized when there are at least two
   * cycles, or to the raw data.
   */
  private void setInitLevelAndTrend(double[] dataSeries)
  {
    if (fcstPara.getInitMeanOverrideSw()) {
      if (this.trendMethSw == 0) {
        this.initLevel = fcstPara.getInitialLevel();
      } else {
        this.initLevel = fcstPara.getInitialLevel();
        this.initTrend = fcstPara.getInitialTrend();
      }
    } else {

      double[] deseasonalizedHist = null;

      if (seasonMethSw != 0) {
        // Only the first periodicity points are deseasonalized, so calcLevelTrend sees exactly one
        // cycle.
        if (lenOfHistForInit >= (2 * this.periodicity)) {
          deseasonalizedHist = new double[this.periodicity];

          // j walks season numbers from startSeasonIndex and wraps. For periodicity 4 and start 3,
          // i = 0..3 use seasons 3, 4, 1, 2.
          for (int i = 0, j = startSeasonIndex; i < periodicity; i++, j++) {
            if (j > periodicity) {
              j -= periodicity;
            }
            if (seasonMethSw == 1) {
              // A ratio adjuster of at least 0.1 divides. Any smaller nonzero adjuster, including
              // a negative one, leaves the value raw, and a zero adjuster gives 0.
              if (normalizedSeasonAdj[j - 1] != 0 && normalizedSeasonAdj[j - 1] >= 0.1) {
              deseasonalizedHist[i] = dataSeries[i] /
                normalizedSeasonAdj[j - 1];
              } else if (normalizedSeasonAdj[j - 1] != 0 && normalizedSeasonAdj[j - 1] < 0.1) {
                 deseasonalizedHist[i] = dataSeries[i]; 
              } else {
                deseasonalizedHist[i] = 0;
              }
            } else if (seasonMethSw == 2) {
              deseasonalizedHist[i] = dataSeries[i] - normalizedSeasonAdj[j - 1];
            }
          }
          // Zero or negative deseasonalized values are repaired only in the multiplicative case.
          if (seasonMethSw == 1) {
            SmoothenDeSeasonalHist(deseasonalizedHist);
          }
            calcLevelTrend(deseasonalizedHist);
        } else {
          calcLevelTrend(dataSeries);
        }
      } else
        calcLevelTrend(dataSeries);
    }

  }
  /**
   * Repairs values in place. A zero first value becomes the median of the series (or the mean if
   * the median is 0). Each later value at or below 0 takes the nearest earlier positive value and
   * is left unchanged if there is none.
   */
  private void SmoothenDeSeasonalHist(double[] deseasonalizedHist){
    int length = deseasonalizedHist.length;
    if (length > 0){
    for (int i = 0; i < this.periodicity; i++) {
     if (i == 0 && deseasonalizedHist[i] == 0){
        // first value is zero: use the median (or mean) of the series instead
          deseasonalizedHist[i] = getReplacementValue(deseasonalizedHist);
     } else if (deseasonalizedHist[i] <= 0) {
      for(int k = i - 1; k>= 0; k--){
        if (deseasonalizedHist[k] > 0) {
          deseasonalizedHist[i] = deseasonalizedHist[k];
          break;
        }
      }
     }
     }
    }
  }
   /**
    * Works on a copy because CalculateMedian sorts its argument in place, which would otherwise
    * reorder the caller's series. An empty series gives 0.
    */
   private double getReplacementValue (double[] dataSeries)
   {
      double replace_value = 0;
      int length = dataSeries.length;
      if (dataSeries.length > 0){
        double median = 0;
        double mean = 0;
        double [] localData = new double[length];
        for(int i=0; i<length; i++)
        {
          localData[i] = dataSeries[i];
        }
        median = CalculateMedian(localData);
        if (median == 0)
          mean = CalculateMean(localData);
        replace_value = (median == 0) ? mean : median;
      }
      return replace_value;
    }
  /**
   * Sorts the array given to it. For [0, 2, 4, 6] the even length gives (2 + 4) / 2 = 3, and for
   * [5, 1, 3] it gives 3.
   */
  private double CalculateMedian(double [] localData)
  {
     double median = 0;
     int length = localData.length;
     if (length > 0) {
     int mid = length/2;
     Arrays.sort(localData);
     boolean isEven = (length%2 == 0) ?  true : false;
     if (isEven){
       median = (localData[mid] + localData[mid-1])/2;
     } else {
       median = localData[mid];
     }
     }
     return median;
  }
  private double CalculateMean(double [] localData)
  {
    double mean = 0;
    int length = localData.length;
    double sum = 0;
    if (length > 0) {
      for (int i = 0 ; i < length; i++){
        sum += localData[i];
      }
      mean = sum / length;
    }
    return mean;
  }  
  /**
   * A level-only model averages the first avgPeriods points. Otherwise an ordinary least-squares
   * line is fitted to the first min(periodicity, length) points at x = 1..n, and its intercept at
   * x = 0 becomes the level.
   */
  private void calcLevelTrend(double[] datSeries)
  {
    if (trendMethSw == 0) {
      double sum = 0;
      // The lowered avgPeriods stays in the field, and error 1014 is recorded without stopping.
      if (avgPeriods > datSeries.length) {
        avgPeriods = datSeries.length;
        setError(1014,
                 false);
      }
      for (int i = 0; i < avgPeriods; i++) {
        sum += datSeries[i];
      }
      initLevel = sum / avgPeriods;
    } else {
      // Example: 10, 12, 14 gives n = 3, sumX 6, sumY 36, sumXY 76 and sumXX 14. The trend is (228
      // − 216) / (42 − 36) = 2 and the level (36 − 12) / 3 = 8.
      int n = 0;
      if (datSeries.length >= periodicity) {
        n = periodicity;
      } else {
        n = datSeries.length;
      }
      double sumXY = 0;
      double sumX = 0;
      double sumY = 0;
      double sumXX = 0;
      for (int i = 0; i < n; i++) {
        sumX += i + 1;
        sumY += datSeries[i];
        sumXY += (i + 1) * datSeries[i];
        sumXX += (i + 1) * (i + 1);
      }
      initTrend = ( (n * sumXY) - (sumX * sumY)) / ( (n * sumXX) - (sumX * sumX));
      // A single point makes the slope 0/0, which is NaN, and is treated as a flat trend.
      if (Double.isNaN(initTrend)) {
        initTrend = 0;
      }
      initLevel = (sumY - (initTrend * sumX)) / n;
    }
     if (log.isLogging())
     log.writeToLog(loggingdeseasonalizedHist(datSeries,initTrend,initLevel));
  }

  /**
   * Picks one of four sources for the starting adjusters, in this order: the supplied profile,
   * centered-moving-average ratios when there are two cycles, level ratios when there is one
   * cycle, or neutral values. Every branch ends by publishing the result and copying it into
   * smoothedSeasonAdj.
   */
  private void setInitSeasonalAdjusters(double[] dataSeries)
  {
    if (fcstPara.getSeasonalityProfileSw()) {
      // Requires the seasonality's input values to hold at least periodicity entries. They are
      // normalized like fitted adjusters.
      System.arraycopy(seasonality.getInputValues(), 0,
                       normalizedSeasonAdj, 0, periodicity);
      double sum = 0;
      for (int i = 0; i < periodicity; i++) {
        sum += normalizedSeasonAdj[i];
      }
      normalizeSeasonalAdjs(sum);
    } else if (lenOfHistForInit >= (2 * this.periodicity)) {
      // Each centered average is compared with the actual value at its centre, and the results are
      // averaged per season. With at least 2 × periodicity points there are at least periodicity
      // consecutive centres, so every season gets at least one value.
      double[][] cma = centeredMovingAverage(dataSeries);
      double[] seasonAdj = new double[cma.length];
      // seasonAdj[i]: ratio or difference of history to the centered moving average
      double[][] sumAdj = new double[periodicity][2];
      // sumAdj[i][0] is number; sumAdj[i][1] is total;
      // sumAdj[i][1]/sumAdj[i][0] is mean
      for (int i = 0; i < seasonAdj.length; i++) {
        if (seasonMethSw == 1) {
          if (cma[i][1] != 0) {
            // A zero moving average is replaced by 0.01 in the denominator.
            seasonAdj[i] = dataSeries[ (int) cma[i][0]] / cma[i][1];
          } else {
            seasonAdj[i] = dataSeries[ (int) cma[i][0]] / 0.01;
          }
        } else if (seasonMethSw == 2) {
          seasonAdj[i] = dataSeries[ (int) cma[i][0]] - cma[i][1];
        }
        // Example: periodicity 4, startSeasonIndex 2, centre index 6 gives 6 % 4 + 2 = 4, which is
        // season 4 at position 3.
        int seasonIndex = ( (int) cma[i][0] % this.periodicity) +
          this.startSeasonIndex;
        while (seasonIndex > periodicity) {
          seasonIndex -= periodicity;
        }
        sumAdj[seasonIndex - 1][0]++;
        sumAdj[seasonIndex - 1][1] += seasonAdj[i];
      }
      double sum = 0;
      for (int i = 0; i < periodicity; i++) {
        normalizedSeasonAdj[i] = sumAdj[i][1] / sumAdj[i][0];
        sum += normalizedSeasonAdj[i];
      }
      normalizeSeasonalAdjs(sum);
    } else if (lenOfHistForInit >= this.periodicity) {
      // With one to two cycles, values are divided by (or have subtracted) their overall mean
      // after initTrend is subtracted as one constant. Each season is then averaged, and every
      // season appears because at least one full cycle is present.
      double[] seasonAdj = new double[lenOfHistForInit];
      double sum = 0;
      for (int i = 0; i < lenOfHistForInit; i++) {
        seasonAdj[i] = dataSeries[i] - initTrend;
        sum += seasonAdj[i];
      }
      double mean = sum / lenOfHistForInit;
      double[][] sumAdj = new double[periodicity][2];
      //sumAdj[i][0] is number; sumAdj[i][1] is total;
      // mean=sumAdj[i][1]/sumAdj[i][0]
      for (int i = 0; i < lenOfHistForInit; i++) {
        if (seasonMethSw == 1) {
          seasonAdj[i] /= mean;
        } else if (seasonMethSw == 2) {
          seasonAdj[i] -= mean;
        }
        int seasonIndex = (i % periodicity) + this.startSeasonIndex;
        while (seasonIndex > periodicity) {
          seasonIndex -= periodicity;
        }
        sumAdj[seasonIndex - 1][0]++;
        sumAdj[seasonIndex - 1][1] += seasonAdj[i];
      }
      sum = 0;
      for (int i = 0; i < periodicity; i++) {
        normalizedSeasonAdj[i] = sumAdj[i][1] / sumAdj[i][0];
        sum += normalizedSeasonAdj[i];
      }
      normalizeSeasonalAdjs(sum);
    } else {
      // Fewer points than one cycle gives neutral adjusters of 1.0 (ratio) or 0.0 (difference).
      for (int i = 0; i < periodicity; i++) {
        if (seasonMethSw == 1) {
          normalizedSeasonAdj[i] = 1.0;
        } else if (seasonMethSw ==
                   2) {
          normalizedSeasonAdj[i] = 0.0;
        }
      }

    }
    // Needs seasonality to be set whenever a seasonal model is used.
    seasonality.setNormalizedValues(normalizedSeasonAdj);
    System.arraycopy(normalizedSeasonAdj, 0, smoothedSeasonAdj, 0,
                     this.periodicity);
  }

  /**
   * Each row is [centre index, value]. ma1 holds plain means of each window of periodicity points,
   * and each row averages two neighbouring windows, as a 2 × periodicity centred average.
   */
  private double[][] centeredMovingAverage(double[] dataSeries)
  {
    // Example: periodicity 4 and 10 points give 7 window means and 6 rows centred at indices 2..7.
    double[][] cma = new double[lenOfHistForInit - this.periodicity][2];
    double[] ma1 = new double[lenOfHistForInit - this.periodicity + 1];
    for (int i = 0; i < ma1.length; i++) {
      double sum = 0;
      for (int j = 0; j < periodicity; j++) {
        sum += dataSeries[j + i];
      }
      ma1[i] = sum / periodicity;
    }
    int startIndex;
    // For periodicity 4 the first row is centred at index 2, and for periodicity 5 at index 2.
    if (periodicity % 2 == 0) {
      startIndex = (periodicity / 2);
    } else {
      startIndex = (periodicity - 1) / 2;
    }
    for (int i = 0; i < ma1.length - 1; i++) {
      cma[i][0] = startIndex++;
      cma[i][1] = (ma1[i] + ma1[i + 1]) / 2.0;
    }
    return cma;
  }

  /**
   * Ratio adjusters are rescaled so they sum to periodicity, and difference adjusters are shifted
   * so they sum to 0. Example: ratios 2, 2, 4, 4 with sum 12 and periodicity 4 become 0.667,
   * 0.667, 1.333, 1.333.
   */
  private void normalizeSeasonalAdjs(double sum)
  {
    for (int i = 0; i < periodicity; i++) {
      if (seasonMethSw == 1) {
        normalizedSeasonAdj[i] = (normalizedSeasonAdj[i] / sum) * periodicity;
      } else if (seasonMethSw == 2) {
        normalizedSeasonAdj[i] = normalizedSeasonAdj[i] - (sum / periodicity);
      }
    }
  }

  /**
   * Damping is read only for trend method 1. Seasonal and trend smoothing are read only when those
   * parts are enabled, and the others keep their previous values (0 at first).
   */
  private void setSmoothPara(double[] dataSeries)
  {
    if (trendMethSw == 1) {
      this.phi = fcstPara.getTrendDamp();
    }

    if (fcstPara.getParamOptimizSw()) {
      optimize(dataSeries);
    } else {
      this.delta = fcstPara.getMSESmooth();
      this.alpha = fcstPara.getLevelSmooth();
      if (this.seasonMethSw != 0) {
        this.beta = fcstPara.getSeasonalSmooth();
      }
      if (trendMethSw == 1) {
        gama = fcstPara.getTrendSmooth();
      }
    }
  }

  /**
   * Runs one pass over the history. Each period is first forecast one step ahead from the current
   * state, the error is added to the statistics, and then level, trend and that period's adjuster
   * are updated from the actual value.
   */
  private void smoothing(double[] dataSeries)
  {
    boolean suspSeasonSmoothSw = false;
    // With a supplied profile that should not be smoothed, beta is forced to 0 and adjusters are
    // not written back, so the profile stays fixed through the pass.
    if ( (seasonMethSw > 0) && HoltSeasonInit &&
        !smoothSeasonalAdj) {
      suspSeasonSmoothSw = true;
      beta = 0.0;
    }
    fittedHist = new double[dataSeries.length];
    double[] fcst = new double[1];
    double[] sysPara = new double[3];
    sysPara[0] = initLevel;
    sysPara[1] = initTrend;
    mse = 0;
    mean = 0;
    smape = 0;
    mad = 0;
    z = 0;
    for (int i = 0; i < dataSeries.length; i++) {
      int seasonIndex = 0;
      if (seasonMethSw > 0) {
        seasonIndex = (i % periodicity) +
          this.startSeasonIndex;
        while (seasonIndex > periodicity) {
          seasonIndex -= periodicity;
        }
        sysPara[2] = smoothedSeasonAdj[seasonIndex - 1];
      }
      // The forecast uses the state before this period's update, so fittedHist holds genuine
      // one-step-ahead fits.
      fcst = HoltWintersFcst.HoltWintersFcst(this.trendMethSw,
                                             this.seasonMethSw, sysPara[0],
                                             this.phi,
                                             sysPara[1],
                                             1, seasonIndex,
                                             smoothedSeasonAdj);
      this.fittedHist[i] = fcst[0];
      mean = mean + dataSeries[i];
      // Dividing each term by the length makes the running total end as the mean squared error.
      mse = mse + ( (dataSeries[i] - this.fittedHist[i]) *
                   (dataSeries[i] - this.fittedHist[i])) /
        (double) dataSeries.length;
      // A period whose fit plus actual is 0 adds nothing to sMAPE, yet still counts in the final
      // division by the full length.
      if ( ( (this.fittedHist[i] + dataSeries[i])) != 0) {
        smape = smape +
          Math.abs(dataSeries[i] - this.fittedHist[i]) /
          Math.abs(this.fittedHist[i] + dataSeries[i]) *
          200.0;
      }

      mad = mad + Math.abs(dataSeries[i] - this.fittedHist[i]);
      z = z + (dataSeries[i] - this.fittedHist[i]);
      // The update returns a new array of level, trend and adjuster, which replaces sysPara for
      // the next period.
      sysPara = HoltWintersFcst.HoltWintersUpdate(this.trendMethSw,
        this.seasonMethSw,
        alpha,
        sysPara[0],
        gama, phi,
        sysPara[1],
        beta,
        sysPara[2],
        dataSeries[i]);
      // After each update the adjusters are re-centred. Example: four ratio adjusters of 1 with
      // one updated to 1.2 have mean 1.05 and become 1.143, 0.952, 0.952, 0.952.
      if ( (seasonMethSw > 0) &&
          !suspSeasonSmoothSw) {
        smoothedSeasonAdj[seasonIndex - 1] = sysPara[2];
        double sum = 0;
        for (int j = 0; j < smoothedSeasonAdj.length; j++) {
          sum += smoothedSeasonAdj[j];
        }
        sum = sum / (double) this.periodicity;
        for (int j = 0; j < smoothedSeasonAdj.length; j++) {
          if (seasonMethSw == 1) {
            smoothedSeasonAdj[j] /= sum;
          } else {
            smoothedSeasonAdj[j] -= sum;
          }
        }
      }
    }
    // The final state is stored back into initLevel and initTrend, which getForecast and the
    // statistics then use as the end-of-history level and trend.
    initLevel = sysPara[0];
    initTrend = sysPara[1];
    mean /= dataSeries.length;
    smape /= dataSeries.length;
    mad /= dataSeries.length;
    smse = mse;
    z /= dataSeries.length;
    // A second pass smooths squared error, absolute error and error with delta, seeded by the
    // plain averages. Example: delta 0.1, seed 4 and an error of 3 give 0.1 × 9 + 0.9 × 4 = 4.5.
    for (int i = 0; i < dataSeries.length; i++) {
      smse = (delta * (dataSeries[i] - this.fittedHist[i]) *
              (dataSeries[i] - this.fittedHist[i])) +
        ( (1. - this.delta) * smse);
      mad = (delta * Math.abs(dataSeries[i] - this.fittedHist[i])) +
        ( (1. - this.delta) * mad);
      z = (delta * (dataSeries[i] - this.fittedHist[i])) +
        ( (1. - this.delta) * z);
    }
    // A zero mad with zero z gives NaN, which is reported as 0.
    sErrTrackSig = z / mad;
    if (Double.isNaN(sErrTrackSig)) {
      sErrTrackSig = 0;
    }
    if (seasonMethSw > 0)
      seasonality.setOptimizedValues(smoothedSeasonAdj);
     if (log.isLogging())
     log.writeToLog(inputsToString(dataSeries));
  }

  /**
   * The first pass records initOutliers, builds a corrected copy of the history, re-runs init and
   * smoothing on it, and recurses. Every later pass only marks finalOutliers. calculate resets
   * outlierLoop, so each run starts with the first pass.
   */
  protected void detectOutlier(double[] dataSeries) throws
    ForecastAlgorithmException
  {
    // The band width comes from the mse of the fit currently stored by smoothing, so the second
    // pass measures against the refit.
    outlierLoop++;
    double se = Math.sqrt(mse);
    double outlierLB = 0;
    double outlierUB = 0;
    double sum = 0;
    boolean findOutlier = false;
    double[] newHist = null;
    Vector indexList = null;
    if (outlierLoop == 1) {
      newHist = new double[dataSeries.length];
      System.arraycopy(dataSeries, 0, newHist, 0, dataSeries.length);
      indexList = new Vector();
    }

    for (int i = 0; i < dataSeries.length; i++) {
      // Example: fit 100, outlierFactor 2 and mse 25 give se 5 and a band of 90 to 110.
      outlierUB = this.fittedHist[i] + this.outlierFactor * se;
      outlierLB = this.fittedHist[i] - this.outlierFactor * se;
      if (dataSeries[i] < outlierLB || dataSeries[i] > outlierUB) {
        findOutlier = true;
        if (outlierLoop == 1) {
          initOutliers[i] = 1;
          if (outlierOpt == 1 ||
              outlierOpt == 2) {
            // Options 1 and 2 clamp the value to the nearer band edge.
            if (dataSeries[i] < outlierLB) {
              newHist[i] = outlierLB;
            } else {
              newHist[i] = outlierUB;
            }
          } else if (outlierOpt ==
                     3) {
            indexList.addElement(new Integer(i));
            sum += dataSeries[i];
          }
        } else {
          finalOutliers[i] = 1;
        }
      }
    }
    if (findOutlier) {
      if (outlierLoop == 1) {
        if (outlierOpt == 3) {
          // Example: 24 points with mean 100 total 2400. Two outliers summing 300 give (2400 −
          // 300) / 22 ≈ 95.45.
          double newMean = (this.mean * dataSeries.length - sum) /
            (dataSeries.length - indexList.size());
          //replace the outliers with the new mean
          for (int i = 0; i < indexList.size(); i++) {
            newHist[ ( (Integer) indexList.elementAt(i)).intValue()] = newMean;
          }
        }
        // The refit replaces fittedHist, the statistics and the final state, so all results after
        // calculate describe the corrected history. The original history array is left unchanged.
        this.init(newHist);
        this.smoothing(newHist);
        if (fcstPara.isTestOutliersSw() && newHist.length >= 24)
            detectOutlier(newHist);
        // Code 1303 is added after any recursive pass returns, so a 1010 from the second pass
        // appears before it in the list.
        setError(1303,
                 false);
      }
      else if (outlierLoop == 2) {
        setError(1010,
                 false);
      }
    }
  }

  /**
   * Adds a ForecastError with the code and a single empty message to the list, and sets the
   * processing-error flag only when stopping is requested.
   */
  private void setError(int errCode, boolean shouldStopProcessing)
  {
    if (shouldStopProcessing && !hasError) {
      hasError = true;
    }
    String[] errMessage = {""};

    ForecastError fcstErr = new ForecastError(errCode, errMessage);

    errorList.addElement(fcstErr);

  }

  /**
   * With a holdout, a coarse grid is scored on the initialization window, then a fine grid around
   * its best point is scored with lenOfHistForInit and holdout as the window arguments. Without
   * one, a single coarse grid uses the whole history.
   */
  private void optimize(double[] dataSeries)
  {
    double[] paraOpt = null;
    if (holdout > 0) { // has holdout
      HWOptObjFunction obj = new HWOptObjFunction(this.trendMethSw,
                                                  this.seasonMethSw,
                                                  HoltSeasonInit,
                                                  smoothSeasonalAdj,
                                                  normalizedSeasonAdj,
                                                  initLevel, initTrend,
                                                  dataSeries, 0,
                                                  lenOfHistForInit,
                                                  phi, startSeasonIndex);

      paraOpt = findOpt(obj, inSmParaLB, inSmParaUB, inSmParaStepSize);

      // neighborhood
      double[] newSmParaLB = new double[inSmParaLB.length];
      double[] newSmParaUB = new double[inSmParaUB.length];
      for (int i = 0; i < newSmParaLB.length; i++) {
        newSmParaLB[i] = paraOpt[i] - neighborhoods[i];
        if (newSmParaLB[i] <
            0.0) {
          newSmParaLB[i] = 0.0;
        }
        newSmParaUB[i] = paraOpt[i] + neighborhoods[i];
        if (newSmParaUB[i] > 1.0) {
          newSmParaUB[i] = 1.0;
        }
      }

      obj = new HWOptObjFunction(this.trendMethSw,
                                 this.seasonMethSw, HoltSeasonInit,
                                 smoothSeasonalAdj,
                                 normalizedSeasonAdj, initLevel,
                                 initTrend,
                                 dataSeries, lenOfHistForInit, holdout,
                                 this.phi, this.startSeasonIndex);

      paraOpt = findOpt(obj, newSmParaLB, newSmParaUB, outSmParaStepSize);
    } else {
      HWOptObjFunction obj = new HWOptObjFunction(this.trendMethSw,
                                                  this.seasonMethSw,
                                                  HoltSeasonInit,
                                                  smoothSeasonalAdj,
                                                  normalizedSeasonAdj,
                                                  initLevel,
                                                  initTrend, dataSeries, 0,
                                                  dataSeries.length,
                                                  this.phi,
                                                  this.startSeasonIndex);
      paraOpt = findOpt(obj, inSmParaLB, inSmParaUB, inSmParaStepSize);

    }
    alpha = paraOpt[0];
    gama = paraOpt[1];
    beta = paraOpt[2];
  }

  /**
   * Searches exhaustively, looping only over the dimensions whose model part is enabled. Disabled
   * entries stay at 0 in every scored point and in the result.
   */
  private double[] findOpt(HWOptObjFunction obj, double[] lb, double[] ub,
                           double[] stepSize)
  {

    double min = Double.MAX_VALUE;
    double[] x = new double[3];
    double[] xOpt = new double[3];
    for (double i = lb[0]; i <= ub[0]; i += stepSize[0]) {
      x[0] = i;
      if (trendMethSw > 0) {
        for (double j = lb[1]; j <= ub[1]; j += stepSize[1]) {
          x[1] = j;

          if (seasonMethSw > 0) {
            for (double k = lb[2]; k <= ub[2]; k += stepSize[2]) {
              x[2] = k;
              min = findNewOpt(obj, min, x, xOpt);
            }
          } else {
            min = findNewOpt(obj, min, x, xOpt);
          }
        }
      } else if (seasonMethSw > 0) {
        for (double k = lb[2]; k <= ub[2]; k += stepSize[2]) {
          x[2] = k;
          min = findNewOpt(obj, min, x, xOpt);
        }
      } else {
        min = findNewOpt(obj, min, x, xOpt);
      }
    }
    return xOpt;

  }

  /**
   * The strict comparison keeps the earliest point on ties. If no score is below Double.MAX_VALUE
   * (for example, all NaN), xOpt stays all zeros.
   */
  private double findNewOpt(HWOptObjFunction obj, double min, double[] x,
                            double[] xOpt)
  {

    double curMse = obj.getFuncVal(x);

    if (curMse < min) {
      min = curMse;
      System.arraycopy(x, 0, xOpt, 0, x.length);
    }

    return min;
  }


  /**
   * Logs the configured parameter values, the stored history and the three seasonality arrays, all
   * as they were before any computation in calculate.
   */
  private String inputsToString()
  {
    String indent = "    ";
    String retString=null;
    String param = "\n"+indent+"HoltWintersParam: "+"\n"
                  + indent+"fcstLeadTime = "+fcstPara.getFcstLeadTime()+", "+"\n"
                  + indent+"holdoutPeriod = "+fcstPara.getHoldoutPeriod()+", "+"\n"
                  + indent+"initialLevel = "+fcstPara.getInitialLevel()+", "+"\n"
                  + indent+"initialTrend = "+fcstPara.getInitialTrend()+", "+"\n"
                  + indent+"initMeanOverrideSw = "+fcstPara.getInitMeanOverrideSw()+", "+"\n"
                  + indent+"levelSmooth = "+fcstPara.getLevelSmooth()+", "+"\n"
                  + indent+"MSESmooth = "+fcstPara.getMSESmooth()+", "+"\n"
                  + indent+"outlierFactor = "+fcstPara.getOutlierFactor()+", "+"\n"
                  + indent+"outlierOpt = "+fcstPara.getOutlierOpt()+", "+"\n"
                  + indent+"paramOptimizeSw = "+fcstPara.getParamOptimizSw()+", "+"\n"
                  + indent+"seasonalityOpt = "+fcstPara.getSeasonalityOpt()+", "+"\n"
                  + indent+"seasonalityProfileSw = "+fcstPara.getSeasonalityProfileSw()+", "+"\n"
                  + indent+"seasonalSmooth = "+fcstPara.getSeasonalSmooth()+", "+"\n"
                  + indent+"smoothProfileSw = "+fcstPara.getSmoothProfileSw()+", "+"\n"
                  + indent+"startSeasonIndex = "+fcstPara.getStartSeasonIndex()+", "+"\n"
                  + indent+"trendDamp = "+fcstPara.getTrendDamp()+", "+"\n"
                  + indent+"trendMethod = "+fcstPara.getTrendMethod()+", "+"\n"
                  + indent+"trendSmooth = "+fcstPara.getTrendSmooth();
    StringBuffer histBuf = new StringBuffer();
    if(dmdHist!=null){
      for(int i=0;i<dmdHist.length;i++){
        histBuf.append("\n"+indent+indent+"["+i+"] "+dmdHist[i]+", ");
      }
    }
    StringBuffer seasonBuf = new StringBuffer();
    if(seasonality!=null){
      seasonBuf.append("\n"+indent+indent+"InputValues: ");
      for(int i=0;i<seasonality.getInputValues().length;i++){
        seasonBuf.append("\n"+indent+indent+indent+"["+i+"] "+seasonality.getInputValues()[i]+", ");
      }
      seasonBuf.append("\n"+indent+indent+"OptimizedValues: ");
      for(int i=0;i<seasonality.getOptimizedValues().length;i++){
        seasonBuf.append("\n"+indent+indent+indent+"["+i+"] "+seasonality.getOptimizedValues()[i]+", ");
      }
      seasonBuf.append("\n"+indent+indent+"NormalizedValues: ");
      for(int i=0;i<seasonality.getNormalizedValues().length;i++){
        seasonBuf.append("\n"+indent+indent+indent+"["+i+"] "+seasonality.getNormalizedValues()[i]+", ");
      }
    }
    retString = "Input Values for DFU: "+currentLoggingId
                  + param
                  + "\n"+indent+"History: "+histBuf.toString()
                  + "\n"+indent+"Seasonality: "+seasonBuf.toString();
    return retString;
  }
  /**
   * Unlike the other overload, this logs the computed level and trend and the series that was just
   * smoothed.
   */
  private String inputsToString(double[] dataSeries){
    String indent = "    ";
    String retString=null;
    String param = "\n"+indent+"HoltWintersParam: "+"\n"
                  + indent+"fcstLeadTime = "+fcstPara.getFcstLeadTime()+", "+"\n"
                  + indent+"holdoutPeriod = "+fcstPara.getHoldoutPeriod()+", "+"\n"
                  + indent+"initialLevel = "+this.initLevel+", "+"\n"
                  + indent+"initialTrend = "+this.initTrend+", "+"\n"
                  + indent+"initMeanOverrideSw = "+fcstPara.getInitMeanOverrideSw()+", "+"\n"
                  + indent+"levelSmooth = "+fcstPara.getLevelSmooth()+", "+"\n"
                  + indent+"MSESmooth = "+fcstPara.getMSESmooth()+", "+"\n"
                  + indent+"outlierFactor = "+fcstPara.getOutlierFactor()+", "+"\n"
                  + indent+"outlierOpt = "+fcstPara.getOutlierOpt()+", "+"\n"
                  + indent+"paramOptimizeSw = "+fcstPara.getParamOptimizSw()+", "+"\n"
                  + indent+"seasonalityOpt = "+fcstPara.getSeasonalityOpt()+", "+"\n"
                  + indent+"seasonalityProfileSw = "+fcstPara.getSeasonalityProfileSw()+", "+"\n"
                  + indent+"seasonalSmooth = "+fcstPara.getSeasonalSmooth()+", "+"\n"
                  + indent+"smoothProfileSw = "+fcstPara.getSmoothProfileSw()+", "+"\n"
                  + indent+"startSeasonIndex = "+fcstPara.getStartSeasonIndex()+", "+"\n"
                  + indent+"trendDamp = "+fcstPara.getTrendDamp()+", "+"\n"
                  + indent+"trendMethod = "+fcstPara.getTrendMethod()+", "+"\n"
                  + indent+"trendSmooth = "+fcstPara.getTrendSmooth();
    StringBuffer histBuf = new StringBuffer();
    if(dataSeries!=null){
      for(int i=0;i<dataSeries.length;i++){
        histBuf.append("\n"+indent+indent+"["+i+"] "+dataSeries[i]+", ");
      }
    }
    StringBuffer seasonBuf = new StringBuffer();
    if(seasonality!=null){
      seasonBuf.append("\n"+indent+indent+"InputValues: ");
      for(int i=0;i<seasonality.getInputValues().length;i++){
        seasonBuf.append("\n"+indent+indent+indent+"["+i+"] "+seasonality.getInputValues()[i]+", ");
      }
      seasonBuf.append("\n"+indent+indent+"Final OptimizedValues: ");
      for(int i=0;i<seasonality.getOptimizedValues().length;i++){
        seasonBuf.append("\n"+indent+indent+indent+"["+i+"] "+seasonality.getOptimizedValues()[i]+", ");
      }
      seasonBuf.append("\n"+indent+indent+"Final NormalizedValues: ");
      for(int i=0;i<seasonality.getNormalizedValues().length;i++){
        seasonBuf.append("\n"+indent+indent+indent+"["+i+"] "+seasonality.getNormalizedValues()[i]+", ");
      }
    }
    // The smoothing pass number (outlierLoop + 1) is written directly in front of the logging ID
    // with no separator.
    retString = "Values after Smoothing: "+ (outlierLoop+1)+currentLoggingId
                  + param
                  + "\n"+indent+"History: "+histBuf.toString()
                  + "\n"+indent+"Seasonality: "+seasonBuf.toString();
    return retString;
  }
  /**
   * Logs the series that was fitted for the starting level and trend, together with the resulting
   * values.
   */
  private String loggingdeseasonalizedHist(double[] dataSeries, double initTrend, 
                                           double initLevel){
    String indent = "    ";
    String retString=null;
    StringBuffer histBuf = new StringBuffer();
    if(dataSeries!=null){
      for(int i=0;i<dataSeries.length;i++){
        histBuf.append("\n"+indent+indent+"["+i+"] "+dataSeries[i]+", ");
      }
    }
    String levelTrend = "\n"+indent+"Level after Deseasonalizing History: "+initLevel
                    +"\n"+indent +"Trend after Deseasonalizing History: "+initTrend;
    retString = "Deseasonalized History: "+currentLoggingId
                  + "\n"+indent+"History: "+histBuf.toString()+levelTrend;
    return retString;
  }
}
