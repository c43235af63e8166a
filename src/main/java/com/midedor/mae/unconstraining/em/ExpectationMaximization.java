package com.midedor.mae.unconstraining.em;

import cern.jet.stat.Probability;

import com.midedor.mae.common.MAEException;
import com.midedor.mae.common.stat.MAEStatComputationException;
import com.midedor.mae.common.stat.StatUtils;
import com.midedor.mae.common.stat.distribution.DistributionFactory;
import com.midedor.mae.common.stat.distribution.DistributionIF;
import com.midedor.mae.common.stat.distribution.NormalDistribution;
import com.midedor.mae.common.stat.test.ChiSquareTest;
import com.midedor.mae.unconstraining.common.UnconstrainingAlgorithmIF;
import com.midedor.mae.unconstraining.common.UnconstrainingConfigurationsIF;
import com.midedor.mae.unconstraining.common.UnconstrainingDataIF;
import com.midedor.mae.unconstraining.common.UnconstrainingMetricsIF;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ExpectationMaximization class implements the UnconstrainingAlgorithmIF
 * interface. It unconstrains demand observed while closed using the EM
 * algorithm for a normal distribution.
 */
public class ExpectationMaximization implements UnconstrainingAlgorithmIF {
	/**
	 * log: logging
	 */
	private static Log log = LogFactory.getLog(ExpectationMaximization.class);

	/**
	 * data: EMData object
	 */
	protected EMData data;

	/**
	 * config: EMConfigurations object
	 */
	protected EMConfigurations config;

	/**
	 * stats: EMMetrics objects
	 */
	protected EMMetrics stats;

	/**
	 * outlierIndices: the indices of outliers
	 */
	protected int[] outlierIndices = null;

	/**
	 * resultCode: the resultCode integers
	 */
	protected int resultCode = 0;

	/**
	 * numberOfIterations: a counting global integer
	 */
	protected int numberOfIterations = 0;

	/**
	 * originalData: a copy of input data
	 */
	protected EMData originalData;

	/**
	 * Set the configurations as a instant of EMConfigurations.
	 * 
	 * @param config
	 *            configurations to run the unconstraining
	 */
	@Override
	public void setConfig(UnconstrainingConfigurationsIF config) {
		// Only EMConfigurations instances are accepted; any other implementation throws
		// ClassCastException.
		this.config = (EMConfigurations) config;
	}

	/**
	 * Set the given data as a instant of EMData.
	 * 
	 * @param data
	 *            UnconstrainingDataIF object
	 */
	@Override
	public void setData(UnconstrainingDataIF data) {
		// Only EMData instances are accepted; any other implementation throws ClassCastException.
		this.data = (EMData) data;
	}

	/**
	 * Get data after unconstraining.
	 * 
	 * @return UnconstrainingDataIF object
	 */
	@Override
	public UnconstrainingDataIF getData() {
		return this.data;
	}

	/**
	 * Get metrics output as a instant of UnconstrainingMetricsIF.
	 * 
	 * @return UnconstrainingMetricsIF object
	 */
	@Override
	public UnconstrainingMetricsIF getMetrics() {
		return this.stats;
	}

	/**
	 * Get result code indicating underlying data condition.
	 * 
	 * @return int resultCode
	 */
	@Override
	public int getResultCode() {
		return this.resultCode;
	}

	/**
	 * Get EM configurations.
	 * 
	 * @return EMConfigurations object
	 */
	@Override
	public UnconstrainingConfigurationsIF getConfig() {
		return this.config;
	}

	/**
	 * Set result code.
	 * 
	 * @param resultCode
	 */
	@Override
	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Set metrics data for UnconstrainingMetricsIF interface.
	 * 
	 * @param metrics
	 *            UnconstrainingMetricsIF object
	 */
	@Override
	public void setMetrics(UnconstrainingMetricsIF metrics) {
		// Only EMMetrics instances are accepted. computeMetrics replaces this object whenever it
		// produces metrics.
		this.stats = (EMMetrics) metrics;
	}

	/**
	 * Expectation step in EM algorithm for normal distribution.
	 * 
	 * @param mean
	 *            and standard deviation and booking amount
	 * @return conditional expectation
	 * @throws MAEException
	 */
	private double calcExpected(double mean, double stdDev, double booking)
			throws MAEException {
		double prob = 0;

		try {
			prob = calcPreciseNormProb(mean, stdDev, booking);
			if (log.isDebugEnabled())
				log.debug("Probability[x | x > " + booking + "] = " + prob);
		} catch (MAEStatComputationException me) {
			throw new MAEException(me.getMessage());
		}

		// A tail probability near zero would make the division below blow up, so the booking is
		// kept as is. Code 100007 then replaces 100005 or 100006, and computeMetrics produces no
		// metrics for it.
		if (prob < config.getProbabilityThreshold()) {
			resultCode = 100007;
			log.warn("Extreme data condition happened: data point with prob = "
					+ prob);
			return booking;
		}

		double temp = Math.exp(-(booking - mean) * (booking - mean)
				/ (2 * stdDev * stdDev));
		// Mean of a normal truncated below at the booking: mean + stdDev * phi(z) / P(X >
		// booking), where phi(z) is the standard normal density at z = (booking - mean) / stdDev.
		// With mean 10, stdDev 2 and booking 10, prob is 0.5 and temp is 1, so the result is 10 +
		// 0.798 / 0.5 = 11.596.
		return stdDev / Math.sqrt(2.0 * Math.PI) * temp / prob + mean;
	}
	
	/**
	 * Solve the unconstraining data set.
	 * 
	 * @throws MAEException
	 */
	@Override
	public void solve() throws MAEException {
		if (log.isDebugEnabled()) {
			log.debug("\n\n");
			log.debug("$$$$$$$$$$$$$$$$start$$$$$$$$$$$$$$$$$$");
		}

		/*
		 * Create an instant of EMData for a copy of the original data.
		 */
		resultCode = 0;
		numberOfIterations = 0;
		outlierIndices = null;
		originalData = new EMData();
		// The deep copy is needed because clipOutliers replaces and EStep overwrites the arrays of
		// data in place. merge and computeMetrics read the untouched values from originalData.
		if (data == null) {
			validateData(data);
		}
		int size = data.getSize();
		int[] status = new int[size];
		double[] hist = new double[size];
		double[] weights = new double[size];
		for (int i = 0; i < size; i++) {
			status[i] = data.getStatus()[i];
			hist[i] = data.getHist()[i];
			weights[i] = data.getWeights()[i];
		}
		originalData.setHist(hist);
		originalData.setStatus(status);
		originalData.setSize(size);
		originalData.setWeights(weights);

		/*
		 * Do the basic validations on the original data.
		 */
		validateData(data);

		/*
		 * Proceed to calculations only if the resultCode is 0 (indicating
		 * regular data condition); subclasses keep going on the all closed
		 * condition (100003)
		 */
		if (resultCode != 0
				&& !(resultCode == 100003 && !getClass().getName()
						.equalsIgnoreCase(
								ExpectationMaximization.class.getName()))) {
			// Stops on any data condition except all-closed (100003) in a subclass. For this
			// class, validateData has already set every booking to the maximum in that case.
			return;
		}

		// Configuration is checked only after the data passes, so data with a condition ends the
		// run without any configuration exception.
		validateConfiguration(config);
		/*
		 * Proceed to calculations only if the resultCode is 0 (indicating
		 * regular data condition); subclasses keep going on the all closed
		 * condition (100003)
		 */
		if (resultCode != 0
				&& !(resultCode == 100003 && !getClass().getName()
						.equalsIgnoreCase(
								ExpectationMaximization.class.getName()))) {
			return;
		}

		if (log.isInfoEnabled())
			log.info("The original data is: " + originalData);

		/*
		 * Handling outliers if we can (2) By removing them and adding them back
		 * to the data. Note that if this option is chosen, the size of the data
		 * points also changes since the outliers are removed.
		 * 
		 * Or if the user chooses to (1) detect outliers and put outlier
		 * information into the metrics. In this case, data is not modified at
		 * all, regardless of any existing outliers.
		 */
		int outliersHandlingOptions = config.getOutliersHandlingOptions();
		if (outliersHandlingOptions == EMConstants.OUTLIERS_HANDLING_DETECT_ONLY) {
			/* Detect outliers and do nothing else to the input data */
			outlierIndices = detectOutliers();
			if (outlierIndices.length != 0) {
				resultCode = 100005;
			}
		} else if (outliersHandlingOptions == EMConstants.OUTLIERS_HANDLING_DETECT_AND_CLIP) {
			/* Clip outliers first */
			outlierIndices = detectOutliers();
			clipOutliers(data, outlierIndices);
			if (outlierIndices.length != 0) {
				resultCode = 100006;
			}
		}

		/*
		 * Check again for data condition when the size of the input data
		 * changed.
		 * 
		 * When the data after clipping outliers is flat, nothing meaningful
		 * could be found now. Need to stop further processing.
		 */
		if (outlierIndices != null && outlierIndices.length != 0
				&& resultCode == 100006) {
			// Any code validateData sets here (100001 to 100004) replaces 100006 and ends the run.
			// The clipped data is merged back without any EM step.
			validateData(data);

			/*
			 * Check for resultCode again after validateData. If it is no longer
			 * 100006, this indicates more than one outlier has been clipped,
			 * and resulted in a single-value or flat data condition.
			 * 
			 * In this case, go through the merging phase, and then return.
			 */
			if (resultCode != 100006) {
				merge(data, originalData, outlierIndices);
				return;
			}
		}

		/*
		 * Iterating process
		 * 
		 * Initiate the parameters.
		 */
		double tolerance = config.getTolerance();
		int maxIteration = config.getMaxIteration();
		double mean = 0;
		double newMean = 0;
		double stdDev = 0;
		double newStdDev = 0;
		/*
		 * Calculate the weighted mean and standard deviation. Note that
		 * potential errors resulting from missing or flat values are already
		 * caught by validateData and won't happen.
		 */
		newMean = StatUtils.calcWeightedMean(data.getHist(), data.getWeights());
		newStdDev = StatUtils.calcWeightedStandardDeviation(data.getHist(),
				data.getWeights(), newMean);

		/*
		 * Declare a double array to hold the value of observed ones before
		 * iteration begins.
		 */
		double[] copiedData = new double[data.getSize()];
		// Every E step conditions on these first observed bookings, not on the previous
		// iteration's estimates. Feeding data.getHist() instead would make each expectation the
		// next lower bound and push closed values up on every pass.
		System.arraycopy(data.getHist(), 0, copiedData, 0, data.getSize());

		/*
		 * The iteration begins; keeps going when the current parameters are
		 * different from the previous ones and when the maximum number of steps
		 * is not reached.
		 */
		do {
			// Convergence is tested on the mean alone, so the standard deviation may still be
			// moving when the loop stops. At least one pass always runs, and validateConfiguration
			// keeps maxIteration at 1 or more.
			numberOfIterations++;
			mean = newMean;
			stdDev = newStdDev;
			/* E Step */
			EStep(mean, stdDev, copiedData);
			newMean = StatUtils.calcWeightedMean(data.getHist(),
					data.getWeights());
			newStdDev = StatUtils.calcWeightedStandardDeviation(data.getHist(),
					data.getWeights(), newMean);
			if (log.isDebugEnabled()) {
				log.debug("newMean = " + newMean);
				log.debug("newDev =" + newStdDev);
				log.debug("*********End of " + numberOfIterations
						+ "th iteration************");
			}
		} while (Math.abs(newMean - mean) > tolerance
				&& numberOfIterations < maxIteration);

		/*
		 * Merge unconstrained data with original data (returned) for user
		 * interface
		 */
		if (config.getOutliersHandlingOptions() == EMConstants.OUTLIERS_HANDLING_DETECT_AND_CLIP) {
			// Only option 2 removed points, so only then must they be merged back to restore the
			// original size and order.
			merge(data, originalData, outlierIndices);
		}

		if (log.isInfoEnabled())
			log.info("The unconstrained data is: " + data);
	}

	/**
	 * Expectation step in EM algorithm: first it calculates the conditional
	 * expectation of the true demand given closed status; then modifies the
	 * observed hist with new values.
	 * 
	 * @param mean
	 *            and standard deviation
	 * @param copiedData
	 *            : the observed hist before iteration begins
	 * @throws MAEException
	 */
	protected void EStep(double mean, double stdDev, double[] copiedData)
			throws MAEException {
		for (int i = 0; i < data.getSize(); i++) {
			// Status 0 marks a closed period. Only those points are replaced by their expected
			// demand; open ones keep the observed booking.
			if (data.getStatus()[i] == 0
					&& config.getDistributionType() == DistributionIF.NORMAL_DISTRIBUTION) {
				data.getHist()[i] = calcExpected(mean, stdDev, copiedData[i]);
			}
			if (log.isDebugEnabled())
				log.debug("Expected value [" + i + "]= " + data.getHist()[i]);
		}

	}

	/**
	 * Method for computing required metrics.
	 * 
	 * @throws MAEException
	 */
	@Override
	public void computeMetrics() throws MAEException {
		if (!this.config.isComputeMetricsSw())
			return;

		/* Ensures that the resultCode is acceptable */
		if (resultCode != 0
				&& !(resultCode == 100005)
				&& !(resultCode == 100006)
				&& !(resultCode == 100003 && !getClass().getName()
						.equalsIgnoreCase(
								ExpectationMaximization.class.getName())))
			return;

		// Metrics are produced only for codes 0, 100005, 100006, and 100003 in subclasses. Any
		// other code leaves stats as it was before.
		double mean = 0;
		double variance = 0;
		double median = 0;
		double goodnessOfFit = 0;
		double pValue = 0;
		// This local shadows the field and is filled from it below.
		int numberOfIterations = 0;
		double percentOfClosed = 0;
		boolean hasOutliers = false;
		int numberOfObservations = 0;
		int numberOfNonZeroObservations = 0;
		double minObservedValue = 0;
		double maxObservedValue = 0;
		double bookingWhileClosedRatio = 0;

		// Mean, variance and the chi-square test use the unconstrained data. Median, closed share,
		// counts and extremes use originalData, so they describe what was observed.
		mean = StatUtils.calcWeightedMean(this.data.getHist(),
				this.data.getWeights());
		variance = StatUtils.calcWeightedVariance(this.data.getHist(),
				this.data.getWeights(), mean);
		median = StatUtils.calcMedian(originalData.getHist());
		percentOfClosed = StatUtils.calcPercentZeros(originalData.getStatus());
		numberOfIterations = this.numberOfIterations;
		if (outlierIndices == null || outlierIndices.length == 0) {
			hasOutliers = false;
		} else {
			hasOutliers = true;
		}
		numberOfObservations = originalData.getSize();
		for (int i = 0; i < numberOfObservations; i++) {
			if (originalData.getHist()[i] != 0)
				numberOfNonZeroObservations++;
		}
		maxObservedValue = StatUtils.findMaximum(originalData.getHist());
		minObservedValue = StatUtils.findMinimum(originalData.getHist());
		/*
		 * Use chi-square test to tell the goodness of fit based on modified
		 * data
		 */
		ChiSquareTest chiSquareTest = new ChiSquareTest();
		DistributionIF dist = DistributionFactory.getInstance()
				.getDistribution(DistributionIF.NORMAL_DISTRIBUTION);
		((NormalDistribution) dist).setMean(mean);
		((NormalDistribution) dist).setStandardDeviation(Math.sqrt(variance));
		chiSquareTest.setDistribution(dist);
		chiSquareTest.setObservations(this.data.getHist());
		chiSquareTest.calcStatistic();
		chiSquareTest.calcPValue();
		goodnessOfFit = chiSquareTest.getStatistic();
		pValue = chiSquareTest.getPValue();

		/*
		 * Calculate the booking-while-closed ratio using the original demand
		 * and original closure information
		 */
		bookingWhileClosedRatio = calcBookingWhileClosedRatio(originalData
				.getHist(), originalData.getWeights(), originalData.getStatus());

		stats = new EMMetrics();
		stats.setpValue(pValue);
		stats.setPercentOfClosed(percentOfClosed);
		stats.setGoodnessOfFit(goodnessOfFit);
		stats.setHasOutliers(hasOutliers);
		stats.setMaxObservedValue(maxObservedValue);
		stats.setMinObservedValue(minObservedValue);
		stats.setNumberOfIterations(numberOfIterations);
		stats.setMean(mean);
		stats.setVariance(variance);
		stats.setMedian(median);
		stats.setNumberOfObservation(numberOfObservations);
		stats.setNumberOfNonZeroObservations(numberOfNonZeroObservations);
		stats.setOutlierIndices(outlierIndices);
		stats.setBookingWhileClosedRatio(bookingWhileClosedRatio);

		if (log.isDebugEnabled()) {
			log.debug("The metrics output is: " + stats);
			log.debug("$$$$$$$$$$$$$$$$end$$$$$$$$$$$$$$$$$$");
		}
	}

	/**
	 * Validate the underlying data and may change the ResultCode to indicating
	 * unacceptable data condition.
	 * 
	 * @param data
	 *            EMData object
	 * @throws MAEException
	 */
	private void validateData(EMData data) throws MAEException {
		if (data == null || data.getSize() == 0) {
			MAEException ex = new MAEException();
			ex.setExcCode(101001);
			log.error("Original data is missing");
			throw ex;
		}

		/* (100001) Singleton:Only one value for hist, row or weight value */
		if (data.getSize() == 1) {
			resultCode = 100001;
			log.warn("Singleton data condition");
			return;
		}

		/*
		 * Data inconsistency condition: History and status must both have
		 * the length given by the size
		 */
		if (data.getHist().length != data.getSize()
				|| data.getStatus().length != data.getSize()) {
			throw new MAEException();
		}

		/*
		 * Continue with other checks when size is more than one
		 */
		int i = 0;
		/* (100002) Flat: All hist has the same value */
		double dataPoint = data.getHist()[0];
		for (i = 1; i < data.getSize() && dataPoint == data.getHist()[i]; ++i)
			;

		// i reaches the length only when every value equals the first; the check above makes the
		// length equal to size. The flat check runs before the status checks, so data that is both
		// flat and all closed reports 100002.
		if (i == data.getHist().length) {
			resultCode = 100002;

			log.warn("Hist no variation");
			return;
		}

		/* (100003) All closed: Total closed indicator! */
		for (i = 0; i < data.getSize()
				&& data.getStatus()[i] != 1; ++i)
			;

		// Status 1 marks open; reaching the end means no point is open.
		if (i == data.getHist().length) {
			/*
			 * Additional check: If it is the EM algorithm being used, then set
			 * all booking values to equal to the maximum booking observation
			 */
			if (this.getClass().getName()
					.equalsIgnoreCase(ExpectationMaximization.class.getName())) {
				// For this class only, every booking becomes the largest one observed, and solve
				// then stops. Subclasses leave the data as is and continue.
				double max = StatUtils.findMaximum(data.getHist());
				for (int j = 0; j < data.getSize(); j++) {
					data.getHist()[j] = max;
				}
			}
			resultCode = 100003;
			log.warn("Data all closed in status");
			return;
		}

		/* (100004) All open: Total open indicator! */
		for (i = 0; i < data.getSize()
				&& data.getStatus()[i] != 0; ++i)
			;
		if (i == data.getHist().length) {
			resultCode = 100004;
			log.warn("Data all open in status");
			return;
		}
	}

	/**
	 * Validates the configuration.
	 * 
	 * @param config
	 *            EMConfigurations object
	 * @throws MAEException
	 */
	private void validateConfiguration(EMConfigurations config)
			throws MAEException {
		if (config == null) {
			MAEException ex = new MAEException();
			ex.setExcCode(101002);
			log.error("Configuration is mssing");
			throw ex;
		}

		/*
		 * Outlier handling options: 2 means to detect and clip all outliers if
		 * possible; 1 means to only detect outliers and put outlier information
		 * into the metrics. 0 means the algorithm will do nothing related to
		 * outliers.
		 */
		int outliersHandlingOptions = config.getOutliersHandlingOptions();
		if (outliersHandlingOptions != EMConstants.OUTLIERS_HANDLING_DETECT_ONLY
				&& outliersHandlingOptions != EMConstants.OUTLIERS_HANDLING_DETECT_AND_CLIP
				&& outliersHandlingOptions != EMConstants.OUTLIERS_HANDLING_NO_DETECT) {
			MAEException ex = new MAEException();
			ex.setExcCode(101003);
			log.error("Outlier handling option: " + outliersHandlingOptions
					+ " is not supported.");

			throw ex;
		}

		/*
		 * Distribution type: 0 means normal distribution; currently only the
		 * normal distribution is supported.
		 */
		if (config.getDistributionType() != DistributionIF.NORMAL_DISTRIBUTION) {
			MAEException ex = new MAEException();
			ex.setExcCode(101004);
			throw ex;
		}

		/* Maximum iteration should be a positive integer */
		if (config.getMaxIteration() < 1) {
			MAEException ex = new MAEException();
			ex.setExcCode(101005);
			throw ex;
		}

		/* Significance level should be a value between zero and one */
		if (config.getSignificanceLevel() > 1
				|| config.getSignificanceLevel() < 0) {
			MAEException ex = new MAEException();
			ex.setExcCode(101006);
			log.error("Significance level should be a value choosen between 0 and 1.");

			throw ex;
		}

		/* tolerance must be a non-negative value */
		if (config.getTolerance() < 0) {
			MAEException ex = new MAEException();
			ex.setExcCode(101007);
			throw ex;
		}

		if (log.isDebugEnabled())
			log.debug("The EM configurations is " + config);
	}

	/**
	 * Outlier detection procedure (Chi-Square test, then Z-Score or Boxplot
	 * method)
	 * 
	 * @return the array of indices of outliers
	 * @throws MAEException
	 */
	private int[] detectOutliers() throws MAEException {
		/* Tentatively fit the data to normal distribution */
		double[] hist = data.getHist();
		double mean = StatUtils.calcArithmeticMean(hist);
		double variance = StatUtils.calcVariance(hist);

		/* Use chi-square test to tell the goodness of fit */
		ChiSquareTest chiSquareTest = new ChiSquareTest();

		DistributionIF dist = DistributionFactory.getInstance()
				.getDistribution(DistributionIF.NORMAL_DISTRIBUTION);
		((NormalDistribution) dist).setMean(mean);
		((NormalDistribution) dist).setStandardDeviation(Math.sqrt(variance));

		chiSquareTest.setDistribution(dist);
		chiSquareTest.setObservations(hist);
		chiSquareTest.calcStatistic();
		chiSquareTest.calcPValue();

		// Mean and variance here are unweighted. A p-value at or above the significance level
		// means normality is not rejected, so the z-score method is used; otherwise the boxplot
		// method.
		double pValue = chiSquareTest.getPValue();

		/*
		 * Identify outliers using the appropriate method
		 */
		if (pValue >= config.getSignificanceLevel()) {
			/*
			 * Use Z-Score in dealing with outliers
			 */
			return StatUtils.detectOutliersByZScore(hist,
					config.getOutlierFactorForZScore());
		} else {
			/*
			 * Use Boxplot in dealing with outliers
			 */
			return StatUtils.detectOutliersByBoxPlot(hist,
					config.getOutlierFactorForBoxPlot());
		}
	}

	/**
	 * Clip the outliers from the original data.
	 * 
	 * @param emData
	 *            EMData with outliers
	 * @param outlierIndices
	 *            the array of indices of outliers
	 */
	private void clipOutliers(EMData emData, int[] outlierIndices) {
		if (outlierIndices == null || outlierIndices.length == 0)
			return;
		double[] values = emData.getHist();
		int[] status = emData.getStatus();
		double[] weights = emData.getWeights();
		int size = emData.getSize();
		int newSize;

		/*
		 * When the first data is an outlier, the outlierIndices array will have
		 * a zero among the indices. In this case, the first data point is kept,
		 * so it does not count towards the reduction of the size.
		 */
		if (Arrays.binarySearch(outlierIndices, 0) >= 0)
			// Found a 0 index... (when first is outlier)
			newSize = size - outlierIndices.length + 1;
		else
			newSize = size - outlierIndices.length;

		// With size 10 and outliers {0, 4, 7}, index 0 stays, so newSize is 10 - 3 + 1 = 8.
		double[] newValues = new double[newSize];
		int[] newStatus = new int[newSize];
		double[] newWeights = new double[newSize];
		/*
		 * Copy vectors except for the outlier elements.
		 */
		int j = 0;
		for (int i = 0; i < size; i++) {
			// This and merge rely on outlierIndices being sorted ascending, as Arrays.binarySearch
			// requires. Index 0 is never removed.
			if (Arrays.binarySearch(outlierIndices, i) >= 0 && i != 0)
				continue;
			newValues[j] = values[i];
			newWeights[j] = weights[i];
			newStatus[j++] = status[i];
		}
		emData.setHist(newValues);
		emData.setStatus(newStatus);
		emData.setWeights(newWeights);
		emData.setSize(newSize);
	}

	/**
	 * Merge the unconstrained data without outliers with the original data
	 * which still contains outliers AND handles overlapping outliers problem.
	 * 
	 * @param emDataWOOutliers
	 *            data without outliers
	 * @param emDataWithOutliers
	 *            original data with outliers
	 * @param outlierIndices
	 *            the array of indices of outliers
	 */
	private void merge(EMData emDataWOOutliers, EMData emDataWithOutliers,
			int[] outlierIndices) {
		ArrayList arrList = new ArrayList();
		ArrayList arrListWeights = new ArrayList();

		/*
		 * readin the data without outliers (value and weight) and store them in
		 * arrLists
		 */
		double[] valuesWOOutliers = emDataWOOutliers.getHist();
		double[] weightsWOOutliers = emDataWOOutliers.getWeights();

		for (int i = 0; i < valuesWOOutliers.length; i++) {
			arrList
					.add(i, new Double(
							valuesWOOutliers[i]));
			arrListWeights
					.add(i, new Double(
							weightsWOOutliers[i]));
		}

		/*
		 * readin the original data (value and weight) and store them in arrLists
		 * note that overlapping outliers problem is resolved by the outlier
		 * indices array
		 */
		double[] valuesWithOutliers = emDataWithOutliers.getHist();
		double[] weightsWithOutliers = emDataWithOutliers.getWeights();

		// Inserting at each original index in ascending order puts every outlier back in place:
		// clipped [a, c] with outliers {1, 3} becomes [a, b, c] and then [a, b, c, d]. Outliers
		// get their original values, not unconstrained ones. Index 0 is skipped because it was
		// never removed.
		for (int i = 0; i < outlierIndices.length; i++) {
			if (outlierIndices[i] != 0) {
				arrList.add(outlierIndices[i],
						new Double(valuesWithOutliers[outlierIndices[i]]));
				arrListWeights.add(outlierIndices[i], new Double(
						weightsWithOutliers[outlierIndices[i]]));
			}
		}

		/* convert to the data types required in the EMData class */
		double[] mergedValues = new double[valuesWithOutliers.length];
		double[] mergedWeights = new double[valuesWithOutliers.length];

		for (int i = 0; i < mergedValues.length; i++) {
			mergedValues[i] = ((Double) arrList.get(i)).doubleValue();
			mergedWeights[i] = ((Double) arrListWeights.get(i)).doubleValue();
		}
		/*
		 * Store the merged data into the emDataWOOutliers set the final status
		 * information of the merged data to original
		 */
		emDataWOOutliers.setHist(mergedValues);
		emDataWOOutliers.setWeights(mergedWeights);
		// Status comes from the original so closed flags line up with the merged positions again.
		emDataWOOutliers.setStatus(emDataWithOutliers.getStatus());
		emDataWOOutliers.setSize(emDataWithOutliers.getSize());
		/* done merging */
	}

	/**
	 * Calculate precise probability of x > x0 in a Normal distribution
	 * with mean and standard deviation given.
	 * 
	 * @param mean
	 *            and standard deviation and x0
	 * @return upper tail probability
	 * @throws MAEStatComputationException
	 */
	protected double calcPreciseNormProb(double mean, double stdDev, double c)
			throws MAEStatComputationException {
		double prob = 0;
		try {
			// Colt's Probability.normal takes the variance, not the standard deviation, as its
			// second argument and returns P(X <= c); the method returns one minus it, the upper
			// tail.
			prob = Probability.normal(mean, stdDev * stdDev, c);
		} catch (Exception e) {
			// The cause is not kept; callers see only MAEStatComputationException.
			throw new MAEStatComputationException();
		}

		return 1 - prob;
	}

	/**
	 * Calculate the booking while closed ratio: sum(all bookings over closed
	 * days) / sum(all bookings)
	 * 
	 * @param hist
	 *            the booking information
	 * @param weights
	 *            the weights array (based on weights, days with higher weights
	 *            will be more significant in the total computing)
	 * @param status
	 *            the open/close information
	 * @return the booking while closed ratio
	 * @throws MAEStatComputationException
	 */
	public static double calcBookingWhileClosedRatio(double[] hist,
			double[] weights, int[] status) throws MAEStatComputationException {
		double sumOfBooking = 0;
		double sumOfBookingWhileClosed = 0;
		double bookingWhileClosedRatio = 0;
		try {
			for (int i = 0; i < hist.length; i++) {
				sumOfBooking += hist[i] * weights[i];
				if (status[i] == 0) {
					sumOfBookingWhileClosed += hist[i] * weights[i];
				}
			}
		} catch (Exception e) {
			// Any failure in the loop, such as arrays shorter than hist, surfaces as
			// MAEStatComputationException without its cause.
			throw new MAEStatComputationException();
		}
		// Weighted share of bookings made while closed. For example, hist {4, 6}, weights {1, 1}
		// and status {0, 1} give 4 / 10 = 0.4. A zero weighted total gives NaN or an infinite
		// value, not an exception.
		bookingWhileClosedRatio = sumOfBookingWhileClosed / sumOfBooking;
		return bookingWhileClosedRatio;
	}

}
