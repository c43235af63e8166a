/*
 * Forecasts demand with an adaptive exponential smoothing model that weights each new observation
 * by a tracking signal. calculate() first fills the per-period state arrays and deseasonalizes the
 * history. It then estimates the starting level, demand size, error and outlier limits; with
 * outlier testing on, it clips outliers and re-estimates once more. It derives an optional trend
 * from the last two seasonal cycles, and finally steps through every period to update level,
 * errors and tracking signal. Parameter, history, seasonality, user mask and periodicity must all
 * be set before calculate(). getFittedHist() must run before getForecastStatistics(), because only
 * it fills mse and smape.
 */
package com.midedor.maeintegration.impl.forecast.avsgraves;

import com.midedor.maeintegration.publicapi.forecast.avsgraves.AVSGravesAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.avsgraves.AVSGravesParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerFactory;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;

import java.util.List;
import java.util.Vector;

public class AVSGravesAlg implements AVSGravesAlgorithmIF {

	/**
	 * Reused on every getForecastStatistics() call, which overwrites its fields only when history
	 * is non-empty.
	 */
	private AVSGravesStatistics avsGravesStats = new AVSGravesStatistics();

	private SeasonalityIF seasonality;

	private AVSGravesParameterIF fcstpara;

	private boolean[] maskArray; // User flagged outliers

	/**
	 * Same length as the history; adjustHist sets an entry to 1 when it clips that period, and
	 * entries it never clips stay 0.
	 */
	private short[] initOutliers; // Outliers flagged by System

	private static ForecastAlgorithmLogManagerIF log = ForecastAlgorithmLogManagerFactory
			.make(8);

	/**
	 * Static, so every instance shares it and the most recent setLoggingId call on any instance
	 * decides the id written to the log.
	 */
	private static String currentLoggingId = null;

	private int periodicity;

	/**
	 * The number of periods in the product life cycle
	 */
	private int T;
	/**
	 * The number of periods that the product has been neutralized in the
	 * product life cycle
	 */
	private int Tu;
	/**
	 * First period for history
	 */
	private int firstPeriod;
	/**
	 * Last period for history
	 */
	private int lastPeriod;
	/**
	 * Index for start period of seasonality
	 */
	private int startSeasonIndex;
	/**
	 * Number of periods with demand used in the forecast update
	 */
	private int nonzerodmd;
	/**
	 * Actual demand
	 */
	private double[] dmdhist;
	/**
	 * Deseasonalized demand
	 */
	private double[] deseasonalizeddmdhist;
	/**
	 * Exponentially smoothed demand
	 */
	private double[] average;
	/**
	 * Exponentially smoothed absolute error
	 */
	private double[] aer;
	/**
	 * Exponentially smoothed signed error
	 */
	private double[] ser;
	/**
	 * Tracking signal
	 */
	private double[] track;
	/**
	 * Exponentially smoothed demand rate
	 */
	private double[] dmdSize;

	/**
	 * Difference between the demand totals of the last two seasonal cycles; it stays 0 unless
	 * isTrend is on and the history spans at least two cycles.
	 */
	private double trend;

	/**
	 * Maximum number of periods without demand before the forecast is reduced
	 */
	private double[] Tmax;
	/**
	 * Exponentially smoothed mean absolute percent error
	 */
	private double[] MadP;
	/**
	 * undeseasonalized fitted history
	 */
	private double[] fittedHist;
	/**
	 * Seasonal index value
	 */
	private double[] seasonalValues;
	/**
	 * Seasonal index (column 0) and no-demand flag (column 1) per period
	 */
	private double[][] seasAndTval;
	/**
	 * Smoothing constant
	 */
	private double alpha;
	/**
	 * Number of periods in history
	 */
	private double numDmdPrds;
	/**
	 * Minimum Value of Seasonality Index to qualify value as required data for
	 * demand calculation
	 */
	private double PFmin;
	/**
	 * Lower Outer Limit
	 */
	private double Mindmd;
	/**
	 * Upper Outer Limit
	 */
	private double Maxdmd;
	/**
	 * Seasonal Sum
	 */
	private double Su;

	private boolean isTrend = false; // Trend Calculation and Implementation

	// ProcesErr is Boolean Flag to indicate error during history processing
	private boolean procesErr = false;

	// Tmaxtripped is Boolean flag to indicate the condition where T > Tmax
	private boolean Tmaxtripped = false;

	/**
	 * Starts true so the initial-estimate loop in deseasonalizeHistoryandInitializeValues runs at
	 * least once; adjustHist sets it again whenever it clips a value.
	 */
	private boolean isDmdChanged = true;

	/**
	 * Becomes true after the first loop pass, so a second pass that was caused by clipping sets
	 * calcHiLowOnce and ends the loop.
	 */
	private boolean firstPass = false;

	private boolean calcHiLowOnce = false;

	// Error List
	private Vector errorList = new Vector();

	/**
	 * One element, reused: each getForecast() call overwrites it and returns the same array.
	 */
	private double[] fcst = new double[1];

	/**
	 * Sum of all raw demand divided by the number of positive periods that qualify, not by the
	 * full period count.
	 */
	double mean = 0;
	double mse = 0;
	
	double smape = 0;

	/**
	 * When true, seasonal indices and the PFmin filter are ignored when qualifying and
	 * deseasonalizing periods, and raw demand is used as is.
	 */
	private boolean isMovHolEffected = false;

	public boolean isMovHolEffected() {
		return isMovHolEffected;
	}

	public void setMovHolEffected(boolean movHolEffected) {
		this.isMovHolEffected = movHolEffected;
	}

	public void cleanUp() {

	}

	/**
	 * initParameter must run first, because the deseasonalizing step reads startSeasonIndex,
	 * PFmin, firstPeriod and lastPeriod; the cached seasonalValues field is what
	 * getSeasonalIndiceValue reads.
	 */
	private void initialize() {
		initParameter();
		seasonalValues = seasonality.getNormalizedValues();
		deseasonalizeHistoryandInitializeValues();
	}

	/**
	 * Always resets firstPeriod to 1 and lastPeriod to the history length, so values passed to
	 * setFirstPeriod/setLastPeriod before calculate() do not survive.
	 */
	private void initParameter() {
		Tu = 1;
		T = 1;
		firstPeriod = 1;
		lastPeriod = dmdhist.length;
		PFmin = fcstpara.getPFMin();
		numDmdPrds = 0;

		startSeasonIndex = fcstpara.getStartSeasonIndex();
		isTrend = fcstpara.isTrend();
		alpha = fcstpara.getSmoothingConstant();
	}

	public void setPeriodicity(int periodicity) {
		this.periodicity = periodicity;
	}

	@Override
	public void setNumFcst(int numFcst) {
	}

	@Override
	public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option) {
	}

	@Override
	public void setParameter(ForecastParameterIF forecastParameter) throws ForecastAlgorithmException {
		this.fcstpara = (AVSGravesParameterIF) forecastParameter;
	}

	@Override
	public void setHistory(double[] history) throws ForecastAlgorithmException {
		this.dmdhist = history;
	}

	@Override
	public void setLoggingId(String id) throws ForecastAlgorithmException {
		currentLoggingId = id;
	}

	@Override
	public void calculate() throws ForecastAlgorithmException {
		// With no history, an override switch yields a one-element average, so getForecast returns
		// the override mean; without it, error 1007 is recorded and nothing is computed.
		if (dmdhist == null || dmdhist.length == 0) {
			if (fcstpara.getInitMeanOverrideSw()) {
				average = new double[1];
				average[0] = fcstpara.getInitialmeanvalue();
			} else {
				procesErr = true;
				setError(1007);
			}
		} else {
			initialize();
			if (log.isLogging()) {
				logParameterInfo(fcstpara);
				log.writeToLog(inputsToString(maskArray, "Mask", "Mask Array "));
			}

			// The smoothing pass runs only if the initial estimate found qualifying demand.
			if (!procesErr) {
				calculate(deseasonalizeddmdhist);
			}
		}

	}

	@Override
	public void calculate(int option) throws ForecastAlgorithmException {

	}

	@Override
	public void calculateMSEByNumPeriod(int numPeriod) throws ForecastAlgorithmException {

	}

	@Override
	public double[] getForecast() throws ForecastAlgorithmException {
		// The forecast is the level after the last period, that is, slot n of the n+1 element
		// average array.
		fcst[0] = average[(average.length - 1)];
		return fcst;
	}

	@Override
	public double[] getFittedHist() throws ForecastAlgorithmException {

		int count = 0;
		mse = 0;
		smape = 0;
		double numerator = 0;
		double denominator = 0;
		for (int i = 0; i < dmdhist.length; i++) {
			// unseasonalize the fitted history
			fittedHist[i] = (average[i + 1] * seasAndTval[i][0]);
			// Zero-demand and user-masked periods are fitted but excluded from the error measures.
			if ((dmdhist[i] != 0) && (!maskArray[i])) {
				mse += Math.pow((dmdhist[i] - fittedHist[i]), 2);
				denominator = (dmdhist[i] + fittedHist[i]);
				numerator = (dmdhist[i] - fittedHist[i]);
				// Symmetric absolute percentage error: actual 10 and fitted 8 give 200*2/18 =
				// 22.2; a zero sum adds 0 instead of dividing.
				smape += 200 * (Math.abs(denominator == 0 ? 0 : (numerator / (denominator))));
				count++;
			}
		}
		// With no counted periods, both averages divide by 1 and stay 0.
		mse = mse / (count != 0 ? count : 1);
		smape = smape / (count != 0 ? count : 1);
		return fittedHist;
	}

	public ForecastStatisticsIF getForecastStatistics() {
		if ((dmdhist != null) && (dmdhist.length > 0)) {
			avsGravesStats.setMean(mean);
			avsGravesStats.setMSE(mse);
			avsGravesStats.setStandardError(Math.sqrt(mse));
			avsGravesStats.setMadP(aer[aer.length - 1]);
			avsGravesStats.setSignError(ser[ser.length - 1]);
			// Tracking signal is kept as a fraction, roughly between -1 and 1, and is reported
			// multiplied by 100; aer is already stored as a percentage.
			avsGravesStats.setTrackingSignal(track[track.length - 1] * 100);
			avsGravesStats.setTrend(trend);
			avsGravesStats.setMaxDmd(Maxdmd);
			avsGravesStats.setMinDmd(Mindmd);
			avsGravesStats.setSmoothDmdSize(dmdSize[dmdSize.length - 1]);
			avsGravesStats.setLastTmax(Tmax[Tmax.length - 1]);
			avsGravesStats.setSymmetricMAPE(smape);
		}
		return avsGravesStats;
	}

	public List getError() throws ForecastAlgorithmException {
		return errorList;
	}

	public boolean hasProcessingError() {
		return procesErr;
	}

	public void setSeasonality(SeasonalityIF seasonality) {
		this.seasonality = seasonality;
	}

	public SeasonalityIF getSeasonality() {
		// Copies the first periodicity normalized indices into the optimized values, so the
		// returned seasonality carries one full cycle.
		double[] normalizedSeasonAdj = new double[periodicity];
		System.arraycopy(seasonality.getNormalizedValues(), 0, normalizedSeasonAdj, 0, periodicity);
		seasonality.setOptimizedValues(normalizedSeasonAdj);
		return seasonality;
	}

	public void setUserMask(boolean[] mask) {
		this.maskArray = mask;
	}

	public short[] getSystemMask() {
		return initOutliers;
	}

	private void deseasonalizeHistoryandInitializeValues() {

		double[] seasonalValues = seasonality.getNormalizedValues();
		double totDemand = 0;
		int numnonzerodmd = 0;
		int numberDmdPrds = 0;
		int curSeasonIndex = startSeasonIndex;

		/*
		 * Initialize Deseasonalize Array
		 */
		deseasonalizeddmdhist = new double[dmdhist.length];

		/*
		 * Initialize DemandSize Array
		 */
		dmdSize = new double[dmdhist.length + 1];

		/*
		 * Initialize Average Array
		 */
		average = new double[dmdhist.length + 1];

		/*
		 * Initialize tmax Array
		 */
		Tmax = new double[dmdhist.length + 1];

		/*
		 * Initialize aer Array
		 */
		aer = new double[dmdhist.length + 1];

		/*
		 * Initialize ser Array
		 */
		ser = new double[dmdhist.length + 1];

		/*
		 * Initialize track Array
		 */
		track = new double[dmdhist.length + 1];

		/*
		 * Initialize MadP Array
		 */
		MadP = new double[dmdhist.length + 1];

		/*
		 * Initialize initOutliers Array
		 */
		initOutliers = new short[dmdhist.length];

		/*
		 * Initialize fittedHist Array
		 */
		fittedHist = new double[dmdhist.length];

		/*
		 * Initialize Seasonal and T(t) values
		 */
		seasAndTval = new double[dmdhist.length][2];

		// startSeasonIndex is 1-based; this converts it to an array offset, and 0 is left as 0.
		if (curSeasonIndex > 0) {
			curSeasonIndex--;
		}

		// Adjust the Mean for Movement and Holiday History Data or for data
		// without Seasonality
		if (isMovHolEffected()) {
			for (int i = firstPeriod - 1; i < lastPeriod; i++) {
				if (dmdhist[i] > 0) {
					deseasonalizeddmdhist[i] = dmdhist[i];
					numnonzerodmd++;
				}
				mean += dmdhist[i];
			}
		} else {
			for (int i = firstPeriod - 1; i < lastPeriod; i++) {
				curSeasonIndex %= periodicity;
				// A period qualifies only if its seasonal index is at least PFmin; qualifying
				// positive demand is divided by the index, so demand 20 with index 2.0 becomes 10.
				if ((seasonalValues[curSeasonIndex] >= PFmin) && (dmdhist[i] > 0)) {
					deseasonalizeddmdhist[i] = dmdhist[i]
							/ (seasonalValues[curSeasonIndex] != 0 ? seasonalValues[curSeasonIndex] : 1);
					numnonzerodmd++;
				}
				curSeasonIndex++;
				mean += dmdhist[i];
			}
		}
		mean = mean / (numnonzerodmd != 0 ? numnonzerodmd : 1);
		// Reused below as a counter, so it is cleared after computing the mean.
		numnonzerodmd = 0;

		if (log.isLogging()) {
			log.writeToLog("\n I/P for DFU :-" + currentLoggingId);
			log.writeToLog("\n Inside AVSGraves Algorithm");
			log.writeToLog(inputsToString(dmdhist, "History", "Initial History Array "));
			log.writeToLog(inputsToString(deseasonalizeddmdhist, "DeseasonalizedHistory",
					"Initial Deseasonalized History Array "));
		}

		// Runs at most twice: once for the first estimate, and once more only if that pass clipped
		// outliers, which re-estimates from the clipped history.
		while ((!calcHiLowOnce) && (isDmdChanged)) {
			if ((isDmdChanged) && (firstPass)) {
				calcHiLowOnce = true;
			}
			isDmdChanged = false;
			// Each pass walks the seasons again from the first period.
			curSeasonIndex = startSeasonIndex;
			if (curSeasonIndex > 0) {
				curSeasonIndex--;
			}

			if (isMovHolEffected()) {
				for (int i = firstPeriod - 1; i < lastPeriod; i++) {
					// Masked periods are skipped, so they add nothing to total demand or to either
					// count.
					if (!maskArray[i]) {
						totDemand += deseasonalizeddmdhist[i];
						numberDmdPrds++;
						if (deseasonalizeddmdhist[i] > 0) {
							numnonzerodmd++;
						}
					}
				}
			} else {
				for (int i = firstPeriod - 1; i < lastPeriod; i++) {
					curSeasonIndex %= periodicity;
					if ((seasonalValues[curSeasonIndex] >= PFmin) && (!maskArray[i])) {
						totDemand += deseasonalizeddmdhist[i];
						numberDmdPrds++;
						if (deseasonalizeddmdhist[i] > 0) {
							numnonzerodmd++;
						}
					}
					curSeasonIndex++;
				}
			}

			// if numnonzerodmd ==0 it means that no good values is satisfying
			// the condition confidence value of seasonal value less than
			// MinSeasonVal
			// so in this case setting numnonzerodmd value for override scenrio
			if (numnonzerodmd == 0 && (fcstpara.getInitMeanOverrideSw())
					&& (fcstpara.getInitialmeanvalue() != 0)) {
				numnonzerodmd++;
			}
			if ((numnonzerodmd == 0) || (numberDmdPrds == 0)) {
				procesErr = true;
				setError(1007);
			}
			if (!procesErr) {
				numDmdPrds = numberDmdPrds;
				// A nonzero override mean replaces the computed average of qualifying
				// deseasonalized demand as the starting level.
				if ((fcstpara.getInitMeanOverrideSw()) && (fcstpara.getInitialmeanvalue() != 0)) {
					average[0] = fcstpara.getInitialmeanvalue();
				} else {
					average[0] = (totDemand / numDmdPrds);
				}
				// Starting demand size is the average over positive periods only, so it is at
				// least average[0] when some periods are zero.
				dmdSize[0] = totDemand / numnonzerodmd;

				calcInitialForSeasonal(deseasonalizeddmdhist, seasonalValues);
				if (fcstpara.isTestOutliersSw()) {
					// Clipping happens only with outlier testing on; otherwise isDmdChanged stays
					// false and the loop ends after one pass.
					isDmdChanged = adjustHist(seasonalValues);
				}
			}
			if (log.isLogging()) {
				if (!calcHiLowOnce) {
					log.writeToLog("\n After 1st Iteration :-");
					log.writeToLog("\n Average :- " + average[0]);
					log.writeToLog("\n Demand Size:- " + dmdSize[0]);
					log.writeToLog("\n AER:- " + aer[0]);
					log.writeToLog("\n MadP " + MadP[0]);
					log.writeToLog("\n Max Demand " + Maxdmd);
					log.writeToLog("\n Min Demand " + Mindmd);
					if (isDmdChanged) {
						log.writeToLog(inputsToString(deseasonalizeddmdhist, "DeseasonalizedHistory",
								"After 1st Adjustment of Deseasonalized History "));
					}
				} else {
					log.writeToLog("\n After 2nd Iteration :-");
					log.writeToLog("\n Average :- " + average[0]);
					log.writeToLog("\n Demand Size:- " + dmdSize[0]);
					log.writeToLog("\n AER:- " + aer[0]);
					log.writeToLog("\n MadP " + MadP[0]);
					log.writeToLog("\n Max Demand " + Maxdmd);
					log.writeToLog("\n Min Demand " + Mindmd);
					if (isDmdChanged) {
						log.writeToLog(inputsToString(deseasonalizeddmdhist, "DeseasonalizedHistory",
								"After 2nd Adjustment of Deseasonalized History "));
					}
				}

			}

			// Cleared so the second pass recounts from the clipped history.
			numnonzerodmd = 0;
			numberDmdPrds = 0;
			totDemand = 0;
			firstPass = true;
		}
		// Trend is computed after the final clipping, from the deseasonalized (possibly clipped)
		// history.
		calcTrend(deseasonalizeddmdhist);
	}

	/**
	 * Sets the initial error measures from the average symmetric relative gap between qualifying
	 * demand and average[0], then derives the outlier limits from them.
	 */
	private void calcInitialForSeasonal(double[] hist, double[] seasonalValues) {

		int curSeasonIndex = startSeasonIndex;
		double diffWeighted = 0;
		double diffDmdAvg = 0;
		if (curSeasonIndex > 0) {
			curSeasonIndex--;
		}

		for (int i = firstPeriod - 1; i < lastPeriod; i++) {
			curSeasonIndex = curSeasonIndex % periodicity;
			if ((seasonalValues[curSeasonIndex] >= PFmin) && !maskArray[i]) {
				diffDmdAvg = 0.0;
				if ((average[0] > 0) && (average[0] > hist[i])) {
					// Below the average the gap is 1 - d/avg, so 8 against 10 gives 0.2; above it,
					// the next branch uses 1 - avg/d, so 12.5 gives 0.2 as well.
					diffDmdAvg = (1 - (hist[i] / average[0]));
				}

				if ((hist[i] > average[0]) && (hist[i] > 0)) {
					diffDmdAvg = (1 - (average[0] / hist[i]));
				}

				diffWeighted = diffWeighted + diffDmdAvg;

			}
			curSeasonIndex++;
		}
		// Divides by all qualifying periods, including zero-demand ones; numDmdPrds is greater
		// than 0 whenever this runs.
		diffWeighted = diffWeighted / numDmdPrds;
		// aer and ser are kept as percentages, while MadP[0] is kept as a fraction.
		aer[0] = (diffWeighted * 100);
		ser[0] = 0;
		MadP[0] = diffWeighted;
		// Limits sit MadP*outlierFactor around the level: average 10, MadP 0.2 and factor 2 give
		// Maxdmd 14 and Mindmd 6; a negative lower limit is raised to 0.
		Maxdmd = average[0] + (MadP[0] * average[0] * fcstpara.getOutlierFactor());
		Mindmd = average[0] - (MadP[0] * average[0] * fcstpara.getOutlierFactor());
		if (Mindmd < 0) {
			Mindmd = 0;
		}
	}

	/**
	 * Returns the isDmdChanged field, which the caller cleared just before, so the result is true
	 * only if this pass clipped at least one period.
	 */
	private boolean adjustHist(double[] seasonalValues) {
		int curSeasonIndex = startSeasonIndex;
		if (curSeasonIndex > 0) {
			curSeasonIndex--;
		}
		for (int i = firstPeriod - 1; i < lastPeriod; i++) {
			curSeasonIndex = curSeasonIndex % periodicity;
			if ((seasonalValues[curSeasonIndex] >= PFmin) && (!maskArray[i])) {
				if (deseasonalizeddmdhist[i] > Maxdmd) {
					// A value is clipped into [Mindmd, Maxdmd], and the period is flagged in the
					// system mask.
					deseasonalizeddmdhist[i] = Maxdmd;
					isDmdChanged = true;
					initOutliers[i] = 1;
				}

				if (deseasonalizeddmdhist[i] < Mindmd) {
					deseasonalizeddmdhist[i] = Mindmd;
					isDmdChanged = true;
					initOutliers[i] = 1;
				}
			}
			curSeasonIndex++;
		}
		return isDmdChanged;
	}

	private void calcTrend(double[] hist) {

		int numHistPeriod = lastPeriod - firstPeriod + 1;
		int n;
		double totTrendForYr1 = 0;
		double totTrendForYr2 = 0;

		// Needs two full cycles of history, counted from firstPeriod to lastPeriod.
		if (isTrend && (numHistPeriod >= 2 * periodicity)) {
			for (int i = 1; i <= periodicity; i++) {
				// n runs over the 0-based indices lastPeriod-1 down to lastPeriod-periodicity; the
				// second loop covers the cycle before that.
				n = lastPeriod - i;
				if (!maskArray[n]) {
					totTrendForYr1 = totTrendForYr1 + hist[n];
				} else {
					// Masked periods count as the starting level instead of their own value.
					totTrendForYr1 = totTrendForYr1 + average[0];
				}
			}
			for (int i = periodicity + 1; i <= 2 * periodicity; i++) {
				n = lastPeriod - i;
				if (!maskArray[n]) {
					totTrendForYr2 = totTrendForYr2 + hist[n];
				} else {
					totTrendForYr2 = totTrendForYr2 + average[0];
				}
			}
			trend = totTrendForYr1 - totTrendForYr2;

			// check if trend is greater than periodicity times the average
			if (trend > average[0] * periodicity)
				trend = average[0] * periodicity;
		}

		// Log -- Calculate Trend
		if (log.isLogging()) {
			log.writeToLog("\n Trend Calculation");
			log.writeToLog("\n Trend For 1st year " + totTrendForYr1);
			log.writeToLog("\n Trend For 2nd year " + totTrendForYr2);
			log.writeToLog("\n Trend " + trend);
		}
		double psquare = Math.pow((double) periodicity, 2.0);
		// apply trend if exists
		if (trend > 0) {
			// Moves the starting level back by half of (last-first+1) per-period increments, since
			// calcTrendFcst later adds trend/p² each period. Trend 144 with p=12 is 1 per period;
			// over 24 periods this subtracts 12.
			average[0] = average[0] - .5 * ((trend / psquare) + ((lastPeriod - firstPeriod) * (trend / psquare)));
		}
		if (average[0] < 0)
			average[0] = 0;
		if (log.isLogging()) {
				log.writeToLog("\n Modified Average value after Trend Calculation ");
				log.writeToLog("\n average " + average[0]);
		}
	}

	/**
	 * Steps through periods 1..lastPeriod, and each step writes slot i of the state arrays from
	 * slot i-1. A period either updates from demand, carries state forward while demand is absent
	 * (T < Tmax), updates with a decayed level once absence exceeds Tmax, or is skipped entirely.
	 */
	private void calculate(double[] hist) {

		int curSeasonIndex = startSeasonIndex;
		double[] seasonalVaues = seasonality.getNormalizedValues();

		if (curSeasonIndex > 0) {
			curSeasonIndex--;
		}

		if (isMovHolEffected()) {
			// calculation if movement are effected
			for (int i = firstPeriod; i <= lastPeriod; i++) {
				// hist is 0-based while the state arrays use i, so hist[i-1] and maskArray[i-1]
				// belong to period i.
				if (!maskArray[i - 1]) {
					if (hist[i - 1] > 0) {
						Tmaxtripped = false;
						calculate_forecast_error(i);
						calculate_fcst(i);
						calculate_demand_size(i);
					} else {
						Tmaxtripped = false;
						calculate_Tmax(i);
						// While the run of periods without demand is shorter than Tmax, state is
						// carried forward; once it reaches Tmax, the level is decayed instead.
						if (T < Tmax[i])
							bypass_forecast_calculation(i); // Bypass
														// foercast
														// calculation
						else {
							Tmaxtripped = true;
							calculate_forecast_error(i);
							calculate_fcst(i);
						}
					}
				} else {
					bypass_all_calculation(i);
				}
			}

		} else {
			// If the SI for the corresponding period is less than
			// minimum SI = PFmin then the corresponding period needs
			// to be by-passed
			for (int i = firstPeriod; i <= lastPeriod; i++) {
				// Same 1-based season mapping as getSeasonalIndiceValue.
				int index = (curSeasonIndex + i - 1) % periodicity;
				if ((seasonalVaues[index] >= PFmin) && (!maskArray[i - 1])) {
					if (hist[i - 1] > 0) {
						Tmaxtripped = false;
						calculate_forecast_error(i);
						calculate_fcst(i);
						calculate_demand_size(i);
					} else {
						Tmaxtripped = false;
						calculate_Tmax(i);
						if (T < Tmax[i])
							bypass_forecast_calculation(i); // Bypass
														// foercast
														// calculation
						else {
							Tmaxtripped = true;
							calculate_forecast_error(i);
							calculate_fcst(i);

						}
					}
				} else {
					bypass_all_calculation(i);
				}
			}
		}
	}

	/**
	 * Updates the smoothed absolute error (aer) and signed error (ser), then the tracking signal,
	 * for period idx; aer and ser are stored as percentages and turned back into fractions for
	 * smoothing.
	 */
	private void calculate_forecast_error(int idx) {
		int curSeasonIndex = startSeasonIndex;
		double[] seasonalValues = seasonality.getNormalizedValues();

		if (curSeasonIndex > 0) {
			curSeasonIndex--;
		}
		curSeasonIndex = curSeasonIndex + idx - 1;
		curSeasonIndex = curSeasonIndex % periodicity;

		if (Math.max(deseasonalizeddmdhist[idx - 1], average[idx - 1]) != 0) {
			// With alpha 0.2, previous aer 20, demand 12 and level 10: 0.8*0.2 + 0.2*2/12 = 0.193.
			aer[idx] = (1 - alpha) * aer[idx - 1] / 100 + alpha
					* Math.abs(deseasonalizeddmdhist[idx - 1] - average[idx - 1])
					/ Math.max(deseasonalizeddmdhist[idx - 1], average[idx - 1]);
			ser[idx] = (1 - alpha) * ser[idx - 1] / 100 + alpha
					* (average[idx - 1] - deseasonalizeddmdhist[idx - 1])
					/ Math.max(deseasonalizeddmdhist[idx - 1], average[idx - 1]);
		} else {
			aer[idx] = (1 - alpha) * aer[idx - 1] / 100;
			ser[idx] = (1 - alpha) * ser[idx - 1] / 100;
		}
		// Demand above the level inflates aer by 2%, capped at 0.999: 0.193 becomes 0.197, or 19.7
		// after scaling.
		if (deseasonalizeddmdhist[idx - 1] > average[idx - 1]) {
			if (aer[idx] * 1.02 > 0.999) {
				aer[idx] = 0.999;
			} else {
				aer[idx] = aer[idx] * 1.02;
			}
		}

		// Floor of 0.05 as a fraction, which becomes 5 after scaling and keeps the divisor in the
		// tracking signal above zero.
		if (aer[idx] < 0.05) {
			aer[idx] = 0.05;
		}
		aer[idx] = aer[idx] * 100;

		if (aer[idx] > 99.9) {
			aer[idx] = 99.9;
		}
		ser[idx] = ser[idx] * 100;

		if (ser[idx] > 99.9) {
			ser[idx] =  99.9;
		}

		if (ser[idx] < -99.9) {
			ser[idx] = -99.9;
		}
	
		// Continuing the example with ser -3.33 and aer 19.7: -3.33/19.7 + 3.33*19.7*0.0001 =
		// -0.162, then damped by the seasonal index when that index is below 1.
		track[idx] = (ser[idx] / aer[idx] - ser[idx] * aer[idx] * .0001) * Math.min(seasonalValues[curSeasonIndex], 1);

		// Write to Log
		if (log.isLogging()) {
			log.writeToLog("\n AER [" + idx + "] " + aer[idx]);
			log.writeToLog("\n SER [" + idx + "] " + ser[idx]);
			log.writeToLog("\n Track [" + idx + "] " + track[idx]);
		}
	}

	/**
	 * With Tmaxtripped false, it blends the level toward the observed demand and resets the
	 * no-demand counters; with it true, it decays the level and extends the no-demand run.
	 */
	private void calculate_fcst(int idx) {
		double seasonIndiceValue = getSeasonalIndiceValue(idx);
		double dchist;
		if (!Tmaxtripped) {
			// Su accumulates the seasonal indices of the carried-forward periods plus this one, so
			// demand that arrives after gaps is spread over those periods.
			Su = Su + seasonIndiceValue;
			if (Su > 9999.99) {
				Su = 9999.99;
			}

			// Uses raw demand, divided by the accumulated index; with no prior gap and index 1.2,
			// raw 12 becomes 10.
			dchist = dmdhist[idx - 1] / Su;
			if (fcstpara.isTestOutliersSw()) {
				if (dchist > Maxdmd)
					dchist = Maxdmd;
				if (dchist < Mindmd)
					dchist = Mindmd;
			}
			// The old level is weighted by (1-|track|)^Tu, so a larger tracking signal or a longer
			// gap leans toward new demand: track -0.162, Tu 1, level 10 and dchist 12 give 10.32.
			average[idx] = Math.pow((1 - Math.abs(track[idx])), Tu) * average[idx - 1]
					+ (1 - Math.pow((1 - Math.abs(track[idx])), Tu)) * dchist;

			if (deseasonalizeddmdhist[idx - 1] > average[idx - 1]) {
				// aer/100/100 turns the stored percentage into a small upward nudge: aer 19.7
				// multiplies the level by 1.00197.
				average[idx] = average[idx] * (1 + (aer[idx] / 100 / 100));
			}
			seasAndTval[idx - 1][0] = seasonIndiceValue;
			seasAndTval[idx - 1][1] = 0;

			// Reset the neutralized counter and set Su zero
			T = 1;
			Tu = 1;
			Su = 0;
			nonzerodmd += 1;

		} else {
			// With no demand past Tmax, the level shrinks by |track|, and the period is flagged in
			// column 1 as a non-update.
			average[idx] = (1 - Math.abs(track[idx])) * average[idx - 1];
			T += 1;
			if (T > 999) {
				T = 999;
			}
			dmdSize[idx] = dmdSize[idx - 1];
			seasAndTval[idx - 1][0] = seasonIndiceValue;
			seasAndTval[idx - 1][1] = 1;
			if (log.isLogging()) {
				log.writeToLog("\n dmdSize [" + idx + "] " + dmdSize[idx]);
			}

		}
		// For later periods MadP mirrors aer as a percentage, unlike the fractional MadP[0].
		MadP[idx] = aer[idx];
		if (log.isLogging()) {
			log.writeToLog("\n MadP [" + idx + "] " + MadP[idx]);
			log.writeToLog("\n average [" + idx + "] " + average[idx]);
		}
		calcTrendFcst(idx);

	}

	/**
	 * Only positive deseasonalized demand updates the smoothed size; otherwise it carries over.
	 */
	private void calculate_demand_size(int idx) {
		if (deseasonalizeddmdhist[idx - 1] > 0) {
			dmdSize[idx] = (1 - alpha) * dmdSize[idx - 1] + alpha * deseasonalizeddmdhist[idx - 1];
		} else {
			dmdSize[idx] = dmdSize[idx - 1];
		}
		if (log.isLogging()) {
			log.writeToLog("\n dmdSize [" + idx + "] " + dmdSize[idx]);
		}
	}

	private void calculate_Tmax(int idx) {
		if (average[idx-1]!=0) {
			// How many empty periods are tolerated: safety factor 2, size 30 and level 10 give 6.
			// A zero level gives 999.
			Tmax[idx] = fcstpara.getSafetyFactor() * dmdSize[idx-1] / average[idx-1];
		} else {
			Tmax[idx]=999;
		}
		Tmax[idx] = Trunc0CC(Tmax[idx]);
		if (Tmax[idx] > 999) {
			Tmax[idx] = 999;
		}
		if (log.isLogging()) {
			log.writeToLog("\n Tmax [" + idx + "] " + Tmax[idx]);

		}
	}

	/**
	 * Carries all state forward for a period without demand, while T, Tu and Su keep counting the
	 * gap for the next real update; T, Tu are capped at 999 and Su at 9999.99.
	 */
	private void bypass_forecast_calculation(int idx) {
		double seasonIndiceValue = getSeasonalIndiceValue(idx);
		T += 1;
		Tu += 1;
		Su = Su + seasonIndiceValue;

		if (T > 999) {
			T = 999;
		}
		if (Tu > 999) {
			Tu = 999;
		}
		if (Su > 9999.99) {
			Su = 9999.99;
		}

		average[idx] = average[idx - 1];
		ser[idx] = ser[idx - 1];
		aer[idx] = aer[idx - 1];
		MadP[idx] = aer[idx - 1];
		track[idx] = track[idx - 1];
		dmdSize[idx] = dmdSize[idx - 1];

		seasAndTval[idx - 1][0] = seasonIndiceValue;
		seasAndTval[idx - 1][1] = 1;
		calcTrendFcst(idx);
	}

	// By-pass all calculation to generate final fitted values ,forecast values
	private void bypass_all_calculation(int idx) {
		average[idx] = average[idx - 1];
		ser[idx] = ser[idx - 1];
		aer[idx] = aer[idx - 1];
		MadP[idx] = aer[idx - 1];
		track[idx] = track[idx - 1];
		dmdSize[idx] = dmdSize[idx - 1];
		seasAndTval[idx - 1][0] = getSeasonalIndiceValue(idx);
		seasAndTval[idx - 1][1] = 1;
		calcTrendFcst(idx);
	}

	/**
	 * Adds one per-period increment of trend/periodicity² to every level, so a full cycle adds
	 * trend/periodicity.
	 */
	private void calcTrendFcst(int idx) {
		if (trend != 0) {
			average[idx] = average[idx] + (trend / Math.pow((double) periodicity, 2.0));
		}
		if (log.isLogging()) {
			log.writeToLog("\n Average after applying Trend");
			log.writeToLog("\n average [" + idx + "] " + average[idx]);
		}
	}

	// get the Seasonal Indice value from Seasonal Array based on period
	private double getSeasonalIndiceValue(int idx) {
		int curSeasonIndex = startSeasonIndex;
		if (curSeasonIndex > 0) {
			curSeasonIndex--;
		}
		curSeasonIndex = curSeasonIndex + idx - 1;
		curSeasonIndex = curSeasonIndex % periodicity;
		return seasonalValues[curSeasonIndex];
	}

	/**
	 * Writes each element to standard output, not to the algorithm log.
	 */
	protected void inputsToString(double arr[], String name) {
		if (arr != null) {
			System.out.println("Name of Array:-" + name);
			for (int i = 0; i < arr.length; i++) {
				System.out.println("Value of Array:-" + name + "  " + i + " " + arr[i]);
			}
		}
	}

	protected void inputsToString(double arr, String name) {
		System.out.println(name + ":-" + arr);
	}

	// For debugging purpose 
	protected String inputsToString(double arr[], String name, String title) {
		StringBuffer sbf = new StringBuffer();
		if (arr != null) {
			sbf.append("\n");
			sbf.append(title).append("\n");
			for (int i = 0; i < arr.length; i++) {
				sbf.append(name).append(" ").append(arr[i]).append("\n");
			}
		}
		return sbf.toString();
	}

	// For debugging purpose - string value for boolean array
	protected String inputsToString(boolean arr[], String name, String title) {
		StringBuffer sbf = new StringBuffer();
		if (arr != null) {
			sbf.append("\n");
			sbf.append(title).append("\n");
			for (int i = 0; i < arr.length; i++) {
				sbf.append(name).append(" ").append(arr[i]).append("\n");
			}
		}
		return sbf.toString();
	}

	// Log Parameter Information
	protected void logParameterInfo(AVSGravesParameterIF fcstPara) {
		if (fcstPara != null) {
			log.writeToLog("\n SmoothingConstant " + fcstPara.getSmoothingConstant());
			log.writeToLog("\n Outlier Factor " + fcstPara.getOutlierFactor());
			log.writeToLog("\n MinSeasonVal " + fcstPara.getPFMin());
			log.writeToLog("\n UpdateFreqFactor " + fcstPara.getSafetyFactor());
			log.writeToLog("\n Trend Method " + fcstPara.isTrend());
			log.writeToLog("\n Start Season Index " + fcstPara.getStartSeasonIndex());
			log.writeToLog("\n InitialMeanOverrideSW " + fcstPara.getInitMeanOverrideSw());
			log.writeToLog("\n Initial Mean Value " + fcstPara.getInitialmeanvalue());
		}
	}

	// Truncate to zero decimal places method.
	private double Trunc0CC(double Value) {
		return Math.floor(Value);
	}

	/**
	 * Records the code with a single empty message; calculate() keeps running, and procesErr is
	 * what blocks later steps.
	 */
	private void setError(int errCode) {
		String errMessage[] = new String[] {""};
		ForecastError fcstErr = new ForecastError(errCode, errMessage);
		errorList.addElement(fcstErr);
	}

	public double[] getTrackingSignal() {
		return track;
	}

	public double[] getMadP() {
		return MadP;
	}

	/**
	 * Fractional initial deviation, unlike the percentages in later slots.
	 */
	public double getInitialMadP() {
		return MadP[0];
	}

	public double getMaxDmd() {
		return Maxdmd;
	}

	public double getMinDmd() {
		return Mindmd;
	}

	public double getMean() {
		return mean;
	}

	public double getFirstForecast() {
		return average[0];
	}

	public double getDemandSize() {
		return dmdSize[0];
	}

	public double getTrend() {
		return trend;
	}

	/**
	 * initParameter overwrites this during calculate().
	 */
	public void setFirstPeriod(int firstPeriod) {
		this.firstPeriod = firstPeriod;
	}
	
	public void setLastPeriod(int lastPeriod) {
		this.lastPeriod = lastPeriod;
	}

	
	/**
	 * Replaces the whole level array with a single element, so getForecast returns val until the
	 * next calculate().
	 */
	public void setAverage(double val) {
		average = new double[1];
		average[0] = val;
	}
	/**
	 * initParameter overwrites this from the parameters during calculate().
	 */
	public void setTrend(boolean val) {
		isTrend = val;
	}

}
