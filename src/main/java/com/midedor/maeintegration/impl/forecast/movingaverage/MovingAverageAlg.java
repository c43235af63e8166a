package com.midedor.maeintegration.impl.forecast.movingaverage;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerFactory;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;
import com.midedor.maeintegration.publicapi.forecast.movingaverage.MovingAverageAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.movingaverage.MovingAverageParameterIF;

import java.util.List;
import java.util.Vector;

/**
 * Holds the inputs, results and outlier masks of one run as instance state. calculate fills
 * fittedHist, fcst and the statistics that the getters return.
 */
public class MovingAverageAlg implements MovingAverageAlgorithmIF {
// ------------------------------------------------------------------------------------------------------------
// Description: Perform Moving Average Forecast
//
// Input arguments:
//     MovingAverageParameter
//     SeasonalityIF
//     History
//     MovingAverageStatisticsIF
//
// Output arguments:
//     Forecast Data
//     MovingAverageStatisticsIF

    // ---------------------------------------------------------------------
    // attributes
    //
    private double[] dmdHist;
    /**
     * Season indexes are 1-based, and arrays are read at index - 1.
     */
    private int startSeasonIndex = 1;
    private int fcstLeadTime;
    private MovingAverageParameterIF fcstPara;
    private boolean applyWgtSw;
    private boolean seasonMethSw = true;
    private double[] normalizedSeasonAdj = null;
    private int periodicity = 0;
    private double[] fittedHist;
    private double[] fcst;
    private double[] movingAverageWgts = null;
    private double[] normalizedMovingAvgWgts = null;
    private MovingAverageStatistics maStat = new MovingAverageStatistics();
    private double mse = 0.0, mean = 0.0, se = 0.0, covar = 0.0, smape = 0.0;
    private SeasonalityIF seasonality;
    private double outlierFactor = 0.0;
    private int outlierLoop = 0;
    private int outlierOpt = 1;
    private boolean hasError = false;
    private Vector errorList = new Vector();
    private short[] initOutliers, finalOutliers;
    private int windowsize = 1;
    private boolean initMeanOverrideSw = false;
    private double initialMean = 0.0;

    // logging attributes
    private static ForecastAlgorithmLogManagerIF log = ForecastAlgorithmLogManagerFactory.make (7);
    /**
     * Static, so the id is shared by every instance and the last setLoggingId wins.
     */
    private static String currentLoggingId = null; // can be lowlevel code, classCode or dmdGroup

    /**
     * A parameter that is not a MovingAverageParameterIF fails here with ClassCastException. Its
     * values are copied into fields only by initParameter when calculate runs.
     */
    public void setParameter(ForecastParameterIF forecastParameter)  throws ForecastAlgorithmException {
        this.fcstPara = (MovingAverageParameterIF)forecastParameter;
    }

    private void initParameter() {
        this.seasonMethSw = fcstPara.getSeasonalitysw();
        this.startSeasonIndex = fcstPara.getStartSeasonIndex();
        this.fcstLeadTime = fcstPara.getFcstLeadTime();
        this.outlierFactor = fcstPara.getOutlierFactor();
        this.outlierOpt = fcstPara.getOutlierOpt();
        this.applyWgtSw = fcstPara.getApplyWieghtSw();
        this.windowsize = fcstPara.getWindowSize();
        this.initMeanOverrideSw = fcstPara.getInitMeanOverrideSw();
        this.initialMean = fcstPara.getInitialmeanvalue();
    }

    public void setSeasonality(SeasonalityIF seasonality) {
        this.seasonality = seasonality;
    }
    
    public SeasonalityIF getSeasonality() {
        return this.seasonality;
    }

    public double[] getMovingAverageWgts() {
        return this.movingAverageWgts;
    }
    
    public void setMovingAverageWgts(double[] movingAverageWgts) {
        this.movingAverageWgts = movingAverageWgts;
    }

    public void setPeriodicity(int periodicity) {
        this.periodicity = periodicity;
    }

    /**
     * Each call reallocates both outlier masks at the history length, clearing flags from any
     * earlier run.
     */
    public void setHistory(double[] history) throws ForecastAlgorithmException {
        this.dmdHist = history;
        initOutliers = new short[dmdHist.length];
        finalOutliers = new short[dmdHist.length];
    }

    public short[] getFinalOutlier() {
        return finalOutliers;
    }

    /*
     * Get normalized Moving Average weights.
     */
    public double[] getNormalizedMovingAvgWgts() {
        return this.normalizedMovingAvgWgts;
    }

    /*
     * Set normalized Moving Average weights.
     */
    public void setNormalizedMovingAvgWgts(double[] normalizedMovingAvgWgts) {
        this.normalizedMovingAvgWgts = normalizedMovingAvgWgts;
    }

    public short[] getSystemMask() {
        return initOutliers;
    }

    public double[] getFittedHist() throws ForecastAlgorithmException {
        return fittedHist;
    }

    public ForecastStatisticsIF getForecastStatistics() {
        // Reflects the last calculateFittedHist, which after outlier adjustment is the refit.
        maStat.setMSE(mse);
        maStat.setMean(mean);
        maStat.setStandardError(se);
        maStat.setCoefVariation(covar);
        maStat.setSymmetricMAPE(smape);
        return maStat;
    }

    public double[] getForecast() throws ForecastAlgorithmException {
        return fcst;
    }

    private void init() throws ForecastAlgorithmException {
        // set parameters and seasonality
        initParameter();
        // initParameter must run first, because seasonMethSw and applyWgtSw are read from the
        // parameter object.
        if (seasonMethSw)
            initSeasonalModel();

        // Moving Average weights
        if (applyWgtSw)
            normalizeMovingAvgWgts();
    }

    /*
     * Normalize the Moving Average weights such that the sum of all given weights is equal to the number of weights.
     */
    private void normalizeMovingAvgWgts() {
        // Allocate memory for the normalized moving average weights. Note that the Seasonality object will
        // already have its own set of normalized weights (seasonality weights).
        this.normalizedMovingAvgWgts = new double[windowsize];
        // movingAverageWgts must hold at least windowsize entries. Only the first windowsize are
        // used, and they are written to a new array.
        System.arraycopy(this.movingAverageWgts, 0, this.normalizedMovingAvgWgts, 0, windowsize);

        // Calculate the sum of the weights.
        double sum = 0;
        for (int i = 0; i < windowsize; i++)
          sum += this.normalizedMovingAvgWgts[i];

        // Normalize the weights such that sum of all given weights is equal to the
        // number of weights.
        for (int i = 0; i < windowsize; i++)
          this.normalizedMovingAvgWgts[i] = this.normalizedMovingAvgWgts[i] / sum * windowsize;
    }

    private void initSeasonalModel() {
        normalizedSeasonAdj = new double[periodicity];

        // getNormalizedValues must hold at least periodicity entries, so setPeriodicity must be
        // called before calculate. The copy becomes the seasonality's optimized values.
        System.arraycopy(seasonality.getNormalizedValues(), 0, normalizedSeasonAdj, 0, periodicity);

        // The normalized values are used as the optimized values.
        seasonality.setOptimizedValues(normalizedSeasonAdj);
    }

    public void calculate(int i) throws ForecastAlgorithmException {
    }

    public void calculate() throws ForecastAlgorithmException {
        if (log.isLogging()) log.writeToLog(inputsToString());

        // initialize parameters and determine normalized adjustment values for seasonality and normalized moving
        // average weights (if applicable) 
        init();
        outlierLoop = 0;
        // A null history is treated as empty and gives a flat initial-mean forecast.
        int histLength = (dmdHist!=null) ? dmdHist.length : 0;

        if (seasonMethSw && histLength>0) {
            // deseasonalize the demand history. Deseasonalized history is stored locally.
            double[] deseasonalizedHist = deseasonalizeHistory();

            // with deseasonalized history, calculate the moving average fitted values, using the
            // given normalized moving average weights (if applicable).
            calculateFittedHist(deseasonalizedHist);

            // with deseasonalized fitted values, identify outlier in history and recalculate the fitted values, using the
            // given normalized moving average weights.
            if (fcstPara.isTestOutliersSw())
                detectOutlier(deseasonalizedHist);
            else
                calculateFcst(deseasonalizedHist);
        }
        // we don't deseasonalize the fittedHist and fcst
        else if (histLength>0) {
            // with history, calculate the moving average fitted values, using the given normalized moving average weights.
            calculateFittedHist(dmdHist);
            // with the fitted history, identify outlier in history and recalculate the fittedvalues, using the
            // given normalized moving average weights.
            if (fcstPara.isTestOutliersSw())
                detectOutlier(dmdHist);
            else
                calculateFcst(dmdHist);
        }
        else {
            calculateFcstWithInitMean();
        }

    }

    /*
     * Deseasonalize history and store in local array.
     */
    private double[] deseasonalizeHistory() throws ForecastAlgorithmException {
        double deseasonalizedHist[] = new double[dmdHist.length];

        int j = startSeasonIndex;
        for (int i=0; i<dmdHist.length; i++) {
            // Season indexes are 1-based and wrap within 1..periodicity. With periodicity 4 and
            // startSeasonIndex 3, the periods get 3, 4, 1, 2, 3 and so on.
            if (j > periodicity)
                j -= periodicity;

            // A zero seasonal factor is replaced by 0.001, so that period is scaled up 1000 times
            // rather than divided by zero. seasonMethSw is always true here, because calculate
            // deseasonalizes only when it is set.
            if (seasonMethSw)
                if (normalizedSeasonAdj[j - 1] != 0)
                    deseasonalizedHist[i] = dmdHist[i] / normalizedSeasonAdj[j - 1];
                else
                    deseasonalizedHist[i] = dmdHist[i] / .001;
            j++;
        }
        if (log.isLogging()) log.writeToLog(loggingdeseasonalizedHist(deseasonalizedHist));
        return deseasonalizedHist;
    }

    /*
     * Calculate the moving average fitted values using a given set of normalized moving average weights.
     */
    private void calculateFittedHist(double[] dataSeries) {
        fittedHist = new double[dataSeries.length];
        // Reset on every fit, so after outlier adjustment the statistics describe only the refit.
        mse = mean = se = covar = smape = 0.0;

        double sumwindow;
        int seasonIndex = startSeasonIndex;
        int windowPeriod;
        double numerator=0, denominator=0;
        for (int i=0; i<dataSeries.length; i++) {
            if (seasonIndex > periodicity && seasonMethSw)
                seasonIndex -= periodicity;

            // For initial datapoints that don't have a reference moving average, just take the dmdHist as fittedHist.
            if (i<windowsize) {
                // Fill the missing part of the window with the initial mean to get the initial windowed values
                if(initMeanOverrideSw){
                    double sum = 0.0;
                    for(int jj=0; jj<i; jj++) {
                        sum+=dataSeries[jj];
                    }
                    // Slots before the first point are filled with initialMean. With windowsize 3,
                    // initialMean 10 and dataSeries[0] = 4, fittedHist[1] = (10 * 2 + 4) / 3 = 8.
                    fittedHist[i] = (initialMean*(windowsize-i) + sum)/windowsize;
                }
                else {
                    fittedHist[i] = dataSeries[i];
                }
            }
            // When the index 'i' has sufficient data points before it, then calculate moving average
            else {
                sumwindow = 0;
                for (int j=0; j<windowsize; j++) {
                    // j = 0 is the oldest point in the window and j = windowsize - 1 is i - 1.
                    // Weight j therefore applies oldest-first, and dataSeries[i] is never part of
                    // its own fitted value. With windowsize 3 and i = 5 the window is indexes 2, 3
                    // and 4.
                    windowPeriod = i - (windowsize-j);
                    if (applyWgtSw)
                        sumwindow += dataSeries[windowPeriod] * normalizedMovingAvgWgts[j];
                    else
                        sumwindow += dataSeries[windowPeriod];
                }
                // Normalized weights sum to windowsize, so dividing by windowsize gives a weighted
                // mean. Without weights it is the plain mean.
                fittedHist[i] = sumwindow / windowsize;
            }

            if (seasonMethSw) {
                // The fitted value is put back on the seasonal scale, so the errors below compare
                // it with raw dmdHist, not with dataSeries.
                fittedHist[i] *= normalizedSeasonAdj[seasonIndex - 1];
                seasonIndex += 1;
            }
            // Mean and errors always use dmdHist. Every caller passes a dataSeries of the same
            // length, either a deseasonalized or an adjusted copy.
            mean += dmdHist[i];

            // When initMeanOverrideSw is turned on, the error is calculated over all datapoints. Otherwise, calculations
            // are performed over the datapoints after the first window.
            if( i<windowsize && (!initMeanOverrideSw) ) { // Nothing
            }
            else {
                denominator = dmdHist[i] + fittedHist[i];
                numerator = dmdHist[i] - fittedHist[i];
                // Each term is 200 * |actual - fitted| / (actual + fitted). A zero sum adds
                // nothing instead of dividing by zero.
                smape += 200  * Math.abs ((denominator == 0)? 0 : numerator/denominator);
                mse += (dmdHist[i] - fittedHist[i]) * (dmdHist[i] - fittedHist[i]);
            }
        }

        // Statistics are computed for two or more points, or for one point whose fitted value
        // differs from actual. Otherwise mse, mean, se and covar keep the zeros set at the start.
        if(dmdHist.length>1 || ((dmdHist.length==1)&&(dmdHist[0] - fittedHist[0]!=0) ) ) {
            if( initMeanOverrideSw)
                mse /= dmdHist.length; // Divide by total data size
            else
                mse /= ((dmdHist.length - windowsize) == 0 ? 1 : (dmdHist.length - windowsize));
            mean /= dmdHist.length;
            se =  Math.sqrt(mse);

            double sum = 0;
            // Mean can be > 0 and Variance can be zero (when the series is a straight line, or contains only
            // one value), so the mean is not checked here.
            for (double d : dmdHist)
                sum += ((d - mean)*(d - mean));

            // Sample variance with n - 1. A single point divides by 1.
            sum /= (dmdHist.length > 1) ? (dmdHist.length - 1) : 1;
            covar = Math.sqrt(sum) / mean;
        }

        // If (dmdHist.length - windowSize) is zero, divide by 1 instead to avoid a division by zero.
        if( initMeanOverrideSw )
            smape /= dmdHist.length;
        else
            smape /= ((dmdHist.length - windowsize) == 0 ? 1 : (dmdHist.length - windowsize));

        if (log.isLogging()) log.writeToLog(inputsToString(dataSeries));
    }

    /*
     * Calculate the moving average forecast using a set of given normalized moving average weights ( if applicable ), and a forecast lead time. The
     * forecast is calculated from a given dataseries, and stored in local array.
     */
    private void calculateFcst(double[] dataSeries) {
        double sumwindow;
        // Sized by fcstLeadTime. A lead time of 0 gives an empty forecast.
        fcst = new double[this.fcstLeadTime];
        double[] deseasFcst = new double[this.fcstLeadTime]; // deseasFcst length = fcstLeadTime, not window size

        int seasonIndex = 0;
         int histSize = (dmdHist!=null) ? dmdHist.length : 0;
        if (seasonMethSw) {
            // The forecast continues the season cycle where history stopped. With periodicity 12,
            // startSeasonIndex 3 and 26 history points, the last point is in season 4, and 26 % 12
            // + 3 = 5 gives the first forecast period season 5. The count comes from dmdHist, not
            // dataSeries; every caller passes a series of the same length.
            seasonIndex = (histSize % periodicity) + startSeasonIndex;

            while (seasonIndex > periodicity)
                seasonIndex -= periodicity;

        }

        for (int i=0; i<this.fcstLeadTime; i++) {
            sumwindow = 0;
            if (seasonIndex > periodicity && seasonMethSw)
                seasonIndex -= periodicity;
            for (int j = 0; j < this.windowsize; j++) {
                // If the forecast is being made at the index below the window size, it will use actual historical values
                // from the historical data series.
                if (i < this.windowsize) {
                    // If the forecast is being made at some index position  where we can take atlease 'windowsize' past values into
                    // account, then use those actual historical values and calculate moving average.
                    if(i+j < this.windowsize) {
                        // The window slides from the end of history into earlier forecasts. With
                        // windowsize 3, 10 points and i = 1, j = 0 and j = 1 read history indexes
                        // 8 and 9, and j = 2 takes the else branch and reads deseasFcst[0].
                        int histIndex = (dataSeries.length - this.windowsize) + j + i;

                        // History shorter than the window: use the initial mean for the missing datapoints
                        if( dataSeries.length < this.windowsize) { // History length < windowsize
                            // A negative index means the window reaches before the first history
                            // point. initialMean fills those slots whether or not
                            // initMeanOverrideSw is set.
                            if (histIndex < 0) { // (0 - windowsize) < 0
                                sumwindow += initialMean * (applyWgtSw ? this.normalizedMovingAvgWgts[j] : 1); // Mean is used, instead of actual historical values which won't be there
                            } else // 0 - (windowsize - 1) < 0
                                sumwindow += dataSeries[histIndex] * (applyWgtSw ? this.normalizedMovingAvgWgts[j] : 1);
                        }
                        else {
                            if (applyWgtSw){
                           sumwindow += dataSeries[histIndex] * this.normalizedMovingAvgWgts[j];
                        } else
                            sumwindow += dataSeries[histIndex];
                        }
                    }
                    // If the forecast is being made at some index position  where we can't take atleast 'windowsize' past values into
                    // account, then use those actual historical values in limited window size where there are enough values, and
                    // then use 'forecast values from deseasFcst' to consider moving average value.
                    else {
                        // i + j - windowsize is always between 0 and i - 1, so only forecast
                        // values already computed in this loop are read.
                        int fcstIndex = (i + j) - this.windowsize;
                        if (applyWgtSw)
                          sumwindow += deseasFcst[fcstIndex] * this.normalizedMovingAvgWgts[j];
                        else
                          sumwindow += deseasFcst[fcstIndex];
                    }
                }
                // Otherwise, 'if the forecast is being made at the index above the window size, it will use used forecasting values
                // instead of historical values in the historical data series.
                else {
                    // From period windowsize on, the window holds only earlier forecasts, so the
                    // forecast is fully recursive.
                    if (applyWgtSw)
                        sumwindow += deseasFcst[i - (this.windowsize - j)] * this.normalizedMovingAvgWgts[j];
                    else
                        sumwindow += deseasFcst[i - (this.windowsize - j)];
                }
            }

            // Kept on the unseasonalized scale so later periods average like with like. Only fcst
            // is reseasonalized.
            deseasFcst[i] = sumwindow / this.windowsize;

            // In our scheme of things, deseasFcst[] is not exactly deseasonalized forecast. It is forecasting values which
            // can either be deseasonalizedForecast or forecastValue. Since the underlying algorithm uses deseasFcst to
            // recursively calculate values till it reads forecast lead time, in the presence of a Seasonality component
            // it will be in deseasonalizedForecastMode and in the absence of SeasFactor, it will be in forecastMode.
            if (seasonMethSw) {
                this.fcst[i] =  deseasFcst[i] * this.normalizedSeasonAdj[seasonIndex - 1];
                seasonIndex += 1;
            }
            else {
                this.fcst[i] =  deseasFcst[i];
            }

        }
    }
    
    /*
     * Detect outliers in the demand history. This method is called twice. The first time it is called, an initial set
     * of mask will be flagged. Adjust the history, using the corresponding options, and recalculate the fitted history
     * and forecast. The second time this method is called, a final set of mask will be flagged. 
     */
    private void detectOutlier(double[] dataSeries) {
        double sum = 0.0;
        double outlierLB = 0.0;
        double outlierUB = 0.0;
        // Counts passes. The recursive call below sees 2 and only flags finalOutliers.
        outlierLoop++;
        
        boolean findOutlier = false;
        double[] newHist = null;
        Vector<Integer> indexList = null;
        // Only the first pass builds an adjusted copy of the series.
        if (outlierLoop == 1) {
            newHist = new double[dataSeries.length];
            System.arraycopy(dataSeries, 0, newHist, 0, dataSeries.length);
            indexList = new Vector<Integer>();
        }
        
        for (int i=0; i<dmdHist.length; i++) {
            // Bounds are fittedHist plus or minus outlierFactor times se from the latest
            // calculateFittedHist. The test is made on raw dmdHist.
            outlierUB = fittedHist[i] + outlierFactor * se;
            outlierLB = fittedHist[i] - outlierFactor * se;
            
            if (dmdHist[i] < outlierLB || dmdHist[i] > outlierUB) {
                findOutlier = true;
                if (outlierLoop == 1) {
                    initOutliers[i] = 1;
                    // Replace outlier with outlierLB or outlierUB if the outlier parameter is set accordingly.
                    if (outlierOpt == 1 || outlierOpt == 2) {
                        if(dmdHist[i] < outlierLB)
                            newHist[i] = toSeriesScale(outlierLB, i);
                        else
                            newHist[i] = toSeriesScale(outlierUB, i);
                    }
                    // Replace outliers by the mean of the remaining history.
                    else if (outlierOpt == 3) {
                        indexList.addElement(i);
                        sum += dmdHist[i];
                    }
                }
                else {
                    finalOutliers[i] = 1;
                }
            }
        }

        // If history contains outliers, recalculate fitted history and forecast accordingly.
        if (findOutlier) {
            if (outlierLoop == 1) {
                if (outlierOpt == 3) {
                    // Mean of the unflagged points. With mean 10 over 5 points (total 50) and one
                    // outlier of 30, the flagged point becomes (50 - 30) / 4 = 5.
                    double newMean = (mean * dataSeries.length - sum) / (dataSeries.length - indexList.size());
                    for (int i = 0; i < indexList.size(); i++)
                        newHist[indexList.elementAt(i)] = newMean;
                }
                // Refit and reforecast from the adjusted series before the second pass, because
                // that pass tests against the new fittedHist and se.
                calculateFittedHist(newHist);
                calculateFcst(newHist);

                // recurse once more to see if outliers contribute by themselves, this will update outlier flags
                detectOutlier(newHist);
                // Added after the recursive call, so a 1010 from the second pass comes before 1303
                // in the error list.
                setError(1303, false);
            }
            else {
                if (outlierLoop == 2)
                  setError(1010, false);
            }
        }
        else {
            // With no outliers on the first pass, the forecast comes from the unadjusted series
            // and finalOutliers stays all zero.
            if (outlierLoop == 1)
                calculateFcst(dataSeries);
        }
    }

    
    /*
     * Convert a value on the demand scale to the scale of the series being adjusted.
     */
    private double toSeriesScale(double value, int i) {
        if (!seasonMethSw)
            return value;
        double adj = normalizedSeasonAdj[(startSeasonIndex - 1 + i) % periodicity];
        return value / ((adj != 0) ? adj : .001);
    }

    public void calculateMSEByNumPeriod(int n) throws ForecastAlgorithmException {
    }

    public void cleanUp() {
    }

    public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option) {
    }

    public void setLoggingId(String loggingId) throws ForecastAlgorithmException {
        currentLoggingId = loggingId;
    }

    public void setNumFcst(int numFcst) {
    }

    public List getError() throws ForecastAlgorithmException {
        return errorList;
    }

    /**
     * Every call in this class passes false, so hasError stays false and only the list grows.
     */
    private void setError(int errCode, boolean endProcessing) {
        if (endProcessing && (!hasError))
            hasError = true;
        String[] errMessage = {""};
        ForecastError fcstErr = new ForecastError(errCode, errMessage);
        errorList.addElement(fcstErr);
    }

    public boolean hasProcessingError() {
        return hasError;
    }

    /**
     * dumps all inputs to string for logging
     */
    private String inputsToString() {
        String retString = null;
        String indent = "    ";
        StringBuffer histBuf;
        StringBuffer seasonBuf;


        // Reads the parameter object directly, since this runs before init copies the values into
        // fields.
        String param =
                "\n" + indent + "MovingAverageParam: " + "\n" + indent + "fcstLeadTime = " + fcstPara.getFcstLeadTime() + ", " + "\n" + indent +
                "outlierFactor = " + fcstPara.getOutlierFactor() + ", " + "\n" + indent + "outlierOpt = " + fcstPara.getOutlierOpt() + ", " + "\n" + indent +
                "seasonalityOpt = " + fcstPara.getSeasonalitysw() + ", " + "\n" + indent + "startSeasonIndex = " + fcstPara.getStartSeasonIndex() +
                ", " + "\n" + indent + "windowSize = " + fcstPara.getWindowSize() + ", " + "\n" + indent + "applyWgtsSw = " +
                fcstPara.getApplyWieghtSw() + ", " + "\n" + indent +
                "initMeanOverrideSw = " + fcstPara.getInitMeanOverrideSw() + ", " + "\n" + indent + "initialMean = " + fcstPara.getInitialmeanvalue();


        histBuf = new StringBuffer();
        if(dmdHist != null){
            for (int i=0; i < dmdHist.length; i++){
                histBuf.append("\n" + indent + indent  +"[" + i + "] " +dmdHist[i] + ", ");
            }
        }

        seasonBuf = new StringBuffer();
        if (seasonality != null){
                seasonBuf.append("\n" + indent + indent + "InputValues: ");
                for (int i=0; i<seasonality.getInputValues().length; i++){
                    seasonBuf.append("\n" + indent + indent + indent + "["  + i + "] "
                        +seasonality.getInputValues()[i] + ", ");
                }

                seasonBuf.append("\n" + indent + indent + "NormalizedValues: ");
                for (int i=0; i<seasonality.getNormalizedValues().length; i++){
                    seasonBuf.append("\n" + indent + indent + indent + "["  + i + "] "
                        +seasonality.getNormalizedValues()[i] + ", ");
                }
        }

        retString = "Input Values for DFU: " + currentLoggingId +
        param +
        "\n" + indent + "History: " +histBuf.toString() +
        "\n" + indent + "Seasonality: " + seasonBuf.toString();
        return retString;
    }

    private String inputsToString(double[] dataSeries) {
        String retString = null;
        String indent = "    ";
        StringBuffer histBuf;
        StringBuffer seasonBuf;


        String param =
                "\n" + indent + "MovingAverageParam: " + "\n" + indent + "fcstLeadTime = " + fcstPara.getFcstLeadTime() + ", " + "\n" + indent +
                "outlierFactor = " + fcstPara.getOutlierFactor() + ", " + "\n" + indent + "outlierOpt = " + fcstPara.getOutlierOpt() + ", " + "\n" + indent +
                "startSeasonIndex = " + fcstPara.getStartSeasonIndex() + ", " + "\n" + indent +
                "windowSize = " + fcstPara.getWindowSize() + ", " + "\n" + indent +
                "applyWgtsSw = " + fcstPara.getApplyWieghtSw() + ", " + "\n" + indent +
                "initMeanOverrideSw = " + fcstPara.getInitMeanOverrideSw() + ", " + "\n" + indent +
                "initialMean = " + fcstPara.getInitialmeanvalue();


        histBuf = new StringBuffer();
        if(dataSeries != null){
            for (int i=0; i < dataSeries.length; i++){
                histBuf.append("\n" + indent + indent  +"[" + i + "] " +dataSeries[i] + ", ");
            }
        }

        seasonBuf = new StringBuffer();
        if (seasonality != null){
                seasonBuf.append("\n" + indent + indent + "InputValues: ");
                for (int i=0; i<seasonality.getInputValues().length; i++){
                    seasonBuf.append("\n" + indent + indent + indent + "["  + i + "] "
                        +seasonality.getInputValues()[i] + ", ");
                }
                seasonBuf.append("\n" + indent + indent + "Final NormalizedValues: ");
                for (int i=0; i<seasonality.getNormalizedValues().length; i++){
                    seasonBuf.append("\n" + indent + indent + indent + "["  + i + "] "
                        +seasonality.getNormalizedValues()[i] + ", ");
                }
        }

        // The number counts fits: 1 for the first fit and 2 for the refit after outliers. It is
        // joined to the logging id with no separator.
        retString = "Values after Smoothing: " + (outlierLoop + 1) + currentLoggingId +
        param +
        "\n" + indent + "History: " +histBuf.toString() +
        "\n" + indent + "Seasonality: " + seasonBuf.toString();
        return retString;
    }

    /**
     * function to dump a deseasonalized history
     * @param dataSeries the deseasonalized history
     */
    private String loggingdeseasonalizedHist(double[] dataSeries) {
        String retString = null;
        String indent = "    ";
        StringBuffer histBuf;


        histBuf = new StringBuffer();
        if(dataSeries != null){
            for (int i=0; i < dataSeries.length; i++){
                histBuf.append("\n" + indent + indent  +"[" + i + "] " +dataSeries[i] + ", ");
            }
        }


        retString = "Deseasonalized History: " + currentLoggingId +
                    "\n" + indent + "History: " +histBuf.toString();
        return retString;
    }


    /**
     * Calculate the forecast from the initial mean when there is no history.
     */
    private void calculateFcstWithInitMean() {
        // Same season arithmetic as calculateFcst with zero history, so the first period uses
        // startSeasonIndex.
        fcst = new double[this.fcstLeadTime];
        int seasonIndex = 0;
        // 1. If seasonality is given, then calculate the starting season index from the
        // seasonality start index, wrapped into the range given by the periodicity.

        if (seasonMethSw) {
            seasonIndex = startSeasonIndex ;
            while (seasonIndex > periodicity)
                seasonIndex -= periodicity;
        }

        // 2. Fill the forecast array with the initial mean for the whole lead time,
        // seasonalized if there is a seasonality component.
        for (int i=0; i<this.fcstLeadTime; i++) {
            // 3. Wrap the season index around the periodicity.
            if (seasonIndex > periodicity && seasonMethSw)
                seasonIndex -= periodicity;

            if (seasonMethSw) {
                this.fcst[i] =  this.initialMean * this.normalizedSeasonAdj[seasonIndex - 1];
                seasonIndex += 1;
            }
            else {
                this.fcst[i] =  this.initialMean;
            }
        }
    }

}
