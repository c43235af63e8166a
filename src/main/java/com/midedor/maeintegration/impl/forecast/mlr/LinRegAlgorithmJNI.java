/*
 * Wraps a native linear-regression forecasting model: the constructor obtains a handle from
 * JNIInit, and most setters push values into native memory through that handle. Callers set
 * periodicity, parameters, history, user masks, forecast length, causal values and coefficients,
 * run calculate (which delegates to the subclass's localCalculate), then read statistics,
 * coefficients, fitted history, masks and errors back from native memory index by index. The
 * forecast itself is built in Java by LinRegAlgorithm.generateLinearForecast from values cached in
 * fields here. Masks must be set before setCoefficient, because the nonzero-mask count lowers the
 * history length used to size the Fourier terms, and cleanUp releases the native model.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegAlgorithm;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegAlgorithmPerformanceIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegParameterIF;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply formatCoefficient, which places coefficients into native memory, and
 * localCalculate, which drives the native calculation for a given handle.
 */
public abstract class LinRegAlgorithmJNI implements LinRegAlgorithmPerformanceIF {

	static {
		// Loaded once when the class is initialized; System.loadLibrary maps the base name to the
		// platform file name, and if the library is not found it throws UnsatisfiedLinkError, so
		// the class cannot initialize.
		String libraryBaseName = "mae";
		System.loadLibrary(libraryBaseName);
	}

	public final static int GENERATE_FITTED_HIST = 0;

	/**
	 * Native model handle passed as the first argument of every native call; set to 0 by cleanUp.
	 */
	private long lPointer;
	/**
	 * History length from setHistory or initHistory; it sizes the arrays returned by
	 * getFittedHist, getSystemMask and getFinalOutlier and is passed to forecast generation.
	 */
	private int numHist;
	/**
	 * Kept only in Java; setCausalFactorValue passes the value current at its call, so setNumFcst
	 * must come first.
	 */
	private int numFcst;
	/**
	 * Fourier term count chosen by setCoefficient; it is also the offset of the causal
	 * coefficients in the native coefficient arrays.
	 */
	protected int numFourier;
	/**
	 * Taken from the causal coefficient array length in setCoefficient; a null array leaves the
	 * previous count.
	 */
	protected int numCausal;
	/**
	 * Assigned through setFourierCoef by subclasses; getFourierCoefficient overwrites its entries
	 * in place, so it must hold at least numFourier elements.
	 */
	protected LinRegCoefficientIF[] fourierCoef;
	private LinRegCoefficientIF[] mlrCoef;
	/**
	 * Retained only when a non-null array is given, and passed to forecast generation.
	 */
	protected double[] causalFactorValue;
	private double[] fcstPeriodWeight;
	private int periodicity;
	/**
	 * Copy of the trend factor from setParameter, used when getForecast builds the forecast.
	 */
	private double trendDiscountFactor;
	/**
	 * Count of nonzero user-mask entries, accumulated across every setUserMask and
	 * setUserMaskAtIndex call on this instance; initUserMask does not reset it.
	 */
	private int numMask = 0;

	public LinRegAlgorithmJNI() throws ForecastAlgorithmException {
		// JNIInit(0L) creates a new native model and returns its handle.
		lPointer = JNIInit(0L);
		fourierCoef = null;
		mlrCoef = null;
		numFourier = 0;
	}

	/**
	 * Hook for subclasses to add errors derived from native exception flags; getError casts the
	 * result to ArrayList, so an override must return one.
	 */
	protected List getErrorFromExceptionFlag(List dfuExceptionList) {
		return dfuExceptionList;
	}

	/**
	 * Number of smoothing periods passed to forecast generation; 0 unless a subclass overrides it.
	 */
	protected int getNumPerSmooth() {
		return 0;
	}

	protected long getHandle() {
		return lPointer;
	}

	@Override
	public void setPeriodicity(int periodicity) {
		// Cached for getForecast as well as sent to the native model.
		this.periodicity = periodicity;
		JNISetPeriodicity(lPointer, periodicity);
	}

	@Override
	public void setNumFcst(int numFcst) {
		this.numFcst = numFcst;
	}

	@Override
	public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option) {
		// An option that is not a LinRegAlgorithmOptionIF fails here with ClassCastException.
		LinRegAlgorithmOptionIF linRegOption = (LinRegAlgorithmOptionIF) option;
		JNISetMlrAutoSVD(getHandle(), linRegOption.isMlrAutoSVD());
	}

	@Override
	public void setParameter(ForecastParameterIF forecastParameter)
			throws ForecastAlgorithmException {
		// A parameter that is not a LinRegParameterIF fails here with ClassCastException before
		// any native value is set.
		LinRegParameterIF param = (LinRegParameterIF) forecastParameter;
		JNISetToleranceFactor(lPointer, param.getToleranceFactor());
		JNISetFToEnter(lPointer, param.getfToEnter());
		JNISetFToLeave(lPointer, param.getfToLeave());
		JNISetCorrFactor(lPointer, param.getCorrelationFactor());
		JNISetDmdFilter(lPointer, param.getDemandFilter());
		JNISetOutlierFactor(lPointer, param.getOutlierFactor());
		JNISetSigAmp(lPointer, param.getSigAmp());
		JNISetSmoothConstant(lPointer, param.getSmoothConstant());
		JNISetTimeWgt(lPointer, param.getTimeWeight());
		JNISetTrendFactor(lPointer, param.getTrendFactor());
		JNISetRegressionMethod(lPointer, param.getRegressionMethod());
		JNISetSubSelectionMethod(lPointer, param.getSubsetSelectionMethod());
		JNISetMaxSteps(lPointer, param.getMaxSteps());
		JNISetSmoothSw(lPointer, param.getSmoothSw());
		JNISetMaxNumTerms(lPointer, param.getMaxNumTerms());
		// Switches are reduced to booleans: sig-amp switch 1, subset method 6, subset method 5 and
		// outlier refit 1; for example, subset method 5 with other switches 0 sends false, false,
		// true, false.
		JNISetMlrVar(lPointer, param.getMLRSigAmpSw() == 1,
				param.getSubsetSelectionMethod() == 6,
				param.getSubsetSelectionMethod() == 5,
				param.getMLROutlierRefit() == 1);
		JNISetOutlierOpt(lPointer, param.getOutlierOpt());
		// Kept in Java because getForecast reads it instead of querying the native model.
		trendDiscountFactor = param.getTrendFactor();
		JNISetEstimateTrendSw(lPointer, param.getEstimateTrendSw());
		JNISetUseWeightedStatsSw(lPointer, param.getCalcModel_UseWeightedStats());
	}

	@Override
	public void setHistory(double[] history)
			throws ForecastAlgorithmException {
		// A null history throws NullPointerException here, before the native vector is allocated;
		// the vector is then filled one element at a time.
		numHist = history.length;
		JNIInitHistVec(lPointer, history.length);
		for (int i = 0; i < history.length; ++i) {
			JNISetHistVecAtIndex(lPointer, i, history[i]);
		}
	}

	@Override
	public void initHistory(int arraySize) throws ForecastAlgorithmException {
		// Allocates the native history without values; the caller fills it through
		// setHistVecAtIndex, and numHist is recorded for later array sizing.
		numHist = arraySize;
		JNIInitHistVec(lPointer, arraySize);
	}

	@Override
	public void setHistVecAtIndex(int index, double qty) {
		// No bounds check is done in Java; the index must lie within the size given to initHistory
		// or setHistory.
		JNISetHistVecAtIndex(lPointer, index, qty);
	}

	@Override
	public void setLoggingId(String id) throws ForecastAlgorithmException {
		// Encoded with the platform default charset.
		JNISetId(lPointer, id.getBytes());
	}

	@Override
	public void setCoefficient(LinRegCoefficientIF[] fourierCoefficient,
			LinRegCoefficientIF[] mlrCoefficient, int periodicity, int numHist,
			int histDur, int minModelDur, int maxNumTerms)
			throws ForecastAlgorithmException {
		// The term count depends on numMask, so any user mask must already be set.
		int numFourier = initNumFourierTerms(periodicity, numHist, histDur,
				minModelDur, maxNumTerms);
		this.numFourier = numFourier;
		if (mlrCoefficient != null) {
			numCausal = mlrCoefficient.length;
		}
		// The subclass places coefficients into native memory, typically through formatAndSetCoef.
		formatCoefficient(numFourier, fourierCoefficient, mlrCoefficient);
	}

	protected void setFourierCoef(LinRegCoefficientIF[] fourierCoefficient) {
		fourierCoef = fourierCoefficient;
	}

	protected void setMLRCoef(LinRegCoefficientIF[] mlrCoefficient) {
		mlrCoef = mlrCoefficient;
	}

	protected abstract void formatCoefficient(int numFourier,
			LinRegCoefficientIF[] fourierCoefficient,
			LinRegCoefficientIF[] mlrCoefficient)
			throws ForecastAlgorithmException;

	@Override
	public void setCausalFactorValue(double[] causalFactorValue)
			throws ForecastAlgorithmException {

		// Null is ignored, leaving any earlier causal values both in the field and in native
		// memory.
		if (causalFactorValue != null) {
			this.causalFactorValue = causalFactorValue;
			JNIInitCFValVec(lPointer, causalFactorValue.length);
			for (int i = 0; i < causalFactorValue.length; ++i) {
				JNISetCFValVecAtIndex(lPointer, i, causalFactorValue[i],
						numFcst);
			}
		}
	}

	@Override
	public void setUserMask(short[] userMask)
			throws ForecastAlgorithmException {
		// Each nonzero entry also increments numMask; a null array throws NullPointerException.
		JNIInitUserMask(lPointer, userMask.length);
		for (int i = 0; i < userMask.length; ++i) {
			JNISetUserMaskAtIndex(lPointer, i, userMask[i]);
			if (userMask[i] != 0) {
				++numMask;
			}
		}
	}

	@Override
	public void initUserMask(int arraySize) throws ForecastAlgorithmException {
		// Only allocates; entries and the mask count come from setUserMaskAtIndex.
		JNIInitUserMask(lPointer, arraySize);
	}

	@Override
	public void setUserMaskAtIndex(int index, short val) {
		JNISetUserMaskAtIndex(lPointer, index, val);
		if (val != 0) {
			++numMask;
		}
	}

	@Override
	public void setFoundShortHistory() {
		JNISetFoundShortHistory(lPointer);
	}

	@Override
	public void calculate() throws ForecastAlgorithmException {
		// The handle is passed so the subclass can call the protected native calculation methods.
		localCalculate(lPointer);
	}

	protected abstract void localCalculate(long pointer)
			throws ForecastAlgorithmException;

	@Override
	public void calculate(int option) throws ForecastAlgorithmException {
	}

	@Override
	public void calculateMSEByNumPeriod(int numHistPeriod)
			throws ForecastAlgorithmException {
		JNICalculateMSEByNumPeriod(lPointer, numHistPeriod);
	}

	/** Generate forecast from the current coefficients **/
	@Override
	public double[] getForecast() throws ForecastAlgorithmException {
		// Built in Java from cached fields (periodicity and smoothing count narrowed to short) and
		// the coefficient arrays, not read from the native model, so setPeriodicity, setNumFcst,
		// setParameter and the coefficient arrays must be current.
		double[] forecast = LinRegAlgorithm.generateLinearForecast(
				(short) periodicity, numFcst, numHist,
				fcstPeriodWeight, causalFactorValue,
				(short) this.getNumPerSmooth(), trendDiscountFactor,
				fourierCoef, mlrCoef, false, 0);
		return forecast;
	}

	@Override
	public double[] getFittedHist() throws ForecastAlgorithmException {
		// Reads one native value per history period, numHist in total.
		double[] fittedHist = new double[numHist];
		for (int i = 0; i < numHist; ++i) {
			fittedHist[i] = JNIGetFittedHistVecAtIndex(lPointer, i);
		}
		return fittedHist;
	}

	@Override
	public ForecastStatisticsIF getForecastStatistics() {
		// Copies each native statistic into a new LinRegStats object, so later calculations do not
		// change it.
		LinRegStats linRegStats = new LinRegStats();
		linRegStats.setLevel(JNIGetLevel(lPointer));
		linRegStats.setTrend(JNIGetTrend(lPointer));
		linRegStats.setMean(JNIGetMean(lPointer));
		linRegStats.setNumEvent(JNIGetNumEvent(lPointer));
		linRegStats.setNumHistObserv(JNIGetNumHistObserv(lPointer));
		linRegStats.setNumHistPerUsed(JNIGetNumHistPerUsed(lPointer));
		linRegStats.setNumModelTerm(JNIGetNumModelTerm(lPointer));
		linRegStats.setNumOutlier(JNIGetNumOutlier(lPointer));
		linRegStats.setNumPerMask(JNIGetNumPerMask(lPointer));
		linRegStats.setNumPerSmooth(JNIGetNumPerSmooth(lPointer));
		linRegStats.setNumSystemMask(JNIGetNumSystemMask(lPointer));
		linRegStats.setAdjustedRSquare(JNIGetAdjustedRSquare(lPointer));
		linRegStats.setDurbinWatsonStatistic(JNIGetDurbinWatsonStatistic(lPointer));
		linRegStats.setRSquare(JNIGetRSquare(lPointer));
		linRegStats.setStandardError(JNIGetStandardError(lPointer));
		linRegStats.setMSE(JNIGetStatMSE(lPointer));
		linRegStats.setSymmetricMAPE(JNIGetSymmetricMAPE(lPointer));
		linRegStats.setTrend(JNIGetTrend(lPointer));
		return linRegStats;
	}

	@Override
	public List getError() throws ForecastAlgorithmException {
		int dfuExceptionId;
		ArrayList fcstErrList = new ArrayList();
		// Polls a fixed 10 native exception slots; an id of 0 marks an empty slot and is skipped.
		for (int i = 0; i < 10; ++i) {
			dfuExceptionId = JNIGetDFUExceptionAtIndex(lPointer, i);
			if (dfuExceptionId != 0) {
				// Native ids are translated through ForecastError.mapErrorCode before being
				// wrapped.
				dfuExceptionId = ForecastError.mapErrorCode(dfuExceptionId);
				byte[] dfuExceptionOptStringBytes = JNIGetDFUExceptionOptionalStringAtIndex(
						lPointer, i);
				// Decoded with the platform default charset and passed as the error's single
				// argument.
				String dfuExceptionOptString = new String(
						dfuExceptionOptStringBytes);
				String[] excArray = { dfuExceptionOptString };
				ForecastError fcstErr = new ForecastError(dfuExceptionId,
						excArray);
				fcstErrList.add(fcstErr);
			}
		}
		fcstErrList = (ArrayList) getErrorFromExceptionFlag(fcstErrList);
		return fcstErrList;
	}

	@Override
	public LinRegCoefficientIF[] getFourierCoefficient() {
		// Names are reset to index strings "0", "1", …, the same names formatAndSetCoef sends and
		// that LinRegCoefFourierComparator parses as integers.
		if (numFourier != 0) {
			for (int i = 0; i < numFourier; ++i) {
				fourierCoef[i].setName(String.valueOf(i));
				fourierCoef[i].setCoef(JNIGetCoefAtIndex(lPointer, i));
				fourierCoef[i].setpValue(JNIGetPValsAtIndex(lPointer, i));
				fourierCoef[i].settStatistic(JNIGetTStatsAtIndex(lPointer, i));
				fourierCoef[i].setIncluded(JNIGetModelAtIndex(lPointer, i));
			}
		}
		return fourierCoef;
	}

	@Override
	public LinRegCoefficientIF[] getMLRCoefficient() {
		int coefIndex;
		if (numCausal != 0) {
			// With numFourier 5 and numCausal 2, causal coefficients 0 and 1 are read from native
			// indices 5 and 6.
			for (int i = 0; i < numCausal; ++i) {
				// causal coefficients follow the Fourier terms in the native arrays
				coefIndex = i + numFourier;
				mlrCoef[i].setCoef(JNIGetCoefAtIndex(lPointer, coefIndex));
				mlrCoef[i].setpValue(JNIGetPValsAtIndex(lPointer, coefIndex));
				mlrCoef[i].settStatistic(JNIGetTStatsAtIndex(lPointer,
						coefIndex));
				mlrCoef[i].setIncluded(JNIGetModelAtIndex(lPointer, coefIndex));
			}
		}
		return mlrCoef;
	}

	@Override
	public short[] getSystemMask() {
		// One mask value per history period, read from the native masked-outlier vector.
		short[] systemMask = new short[numHist];
		for (int i = 0; i < systemMask.length; ++i) {

			systemMask[i] = JNIGetMaskedOutliersAtIndex(lPointer, i);
		}
		return systemMask;
	}

	@Override
	public short[] getFinalOutlier() {
		// One value per history period, read from the native outlier vector.
		short[] finalOutlier = new short[numHist];
		for (int i = 0; i < finalOutlier.length; ++i) {
			finalOutlier[i] = JNIGetOutliersAtIndex(lPointer, i);
		}
		return finalOutlier;
	}

	@Override
	public double getFittedHistAtIndex(int index) {
		return JNIGetFittedHistVecAtIndex(lPointer, index);
	}

	@Override
	public short getSystemMaskAtIndex(int index) {
		return JNIGetMaskedOutliersAtIndex(lPointer, index);
	}

	@Override
	public short getFinalOutlierAtIndex(int index) {
		return JNIGetOutliersAtIndex(lPointer, index);
	}

	// Number of Fourier terms the unmasked history can support
	private int initNumFourierTerms(int periodicity, int numHist, int histDur,
			int minModelDur, int maxNumTerms) {
		int numTerms = 0;
		// Masked periods do not count as usable history; for example, 30 periods with 3 masked
		// leave 27.
		numHist -= numMask;
		if (minModelDur > histDur) {
			// When the model duration exceeds the history duration, at most two terms are allowed,
			// further capped by the history and maxNumTerms.
			numTerms = Math.min(2, numHist);
			numTerms = Math.min(maxNumTerms, numTerms);
		} else {
			// Rounds down to an even count below the history: 27 periods give 2*(26/2)=26 and 28
			// give 2*(27/2)=26.
			numTerms = 2 * ((numHist - 1) / 2);
			numTerms = Math.min(maxNumTerms, numTerms);
			numTerms = Math.min(periodicity + 1, numTerms);
			// With 27 usable periods, maxNumTerms 10 and periodicity 12: 26, then min 10, then min
			// 13 gives 10; the floor of 1 covers short histories such as 1 period, where the
			// formula gives 0.
			numTerms = Math.max(1, numTerms);
		}
		return numTerms;
	}

	@Override
	public boolean hasProcessingError() {
		// Any nonzero native processing-error code counts as an error.
		return (JNIGetProcErr(lPointer) != 0);
	}

	@Override
	public void cleanUp() {
		// The zero check makes repeated cleanUp calls free the native model only once.
		if (lPointer != 0) {
			JNIFreeMemoryMLRModel(lPointer);
			lPointer = 0;
		}
	}

	protected void formatAndSetCoef(LinRegCoefficientIF[] fourierCoefficient,
			LinRegCoefficientIF[] mlrCoefficient)
			throws ForecastAlgorithmException {
		// Counts come from array lengths, a null array counting as 0, rather than from the
		// numFourier and numCausal fields.
		int numFourier = 0;
		int numCausal = 0;
		if (fourierCoefficient != null) {
			numFourier = fourierCoefficient.length;
		}
		if (mlrCoefficient != null) {
			numCausal = mlrCoefficient.length;
		}

		int coefSize = numFourier + numCausal;
		// Allocates one native slot per coefficient and records the split between Fourier and
		// causal terms.
		JNIInitCoef(lPointer, coefSize);
		JNISetNumCoef(lPointer, numFourier, numCausal);

		for (int i = 0; i < numFourier; ++i) {

			// Fourier coefficients are named by index string, matching the names
			// getFourierCoefficient assigns.
			JNISetCoefGroupAtIndex(lPointer, i, String.valueOf(i).getBytes(),
					fourierCoefficient[i].getCoef(),
					fourierCoefficient[i].getForce());
		}
		for (int j = 0; j < numCausal; ++j) {
			// Causal coefficients follow the Fourier ones, which is the offset getMLRCoefficient
			// reads with; that read uses the numFourier field, so the Fourier array length must
			// equal it.
			JNISetCoefGroupAtIndex(lPointer, numFourier + j, mlrCoefficient[j]
					.getName().getBytes(), mlrCoefficient[j].getCoef(),
					mlrCoefficient[j].getForce());
		}
	}

	/**
	 * Returns the handle that every following native method takes as lpInstance.
	 */
	private native long JNIInit(long lpInstance)
			throws ForecastAlgorithmException;

	private native void JNISetId(long lpInstance, byte[] id)
			throws ForecastAlgorithmException;

	private native void JNISetPeriodicity(long lpInstance, int periodicity);

	private native void JNIInitFcstVec(long lpInstance, int arraySize);

	protected native void JNISetOutlierOpt(long lpInstance, int outlierOpt);

	protected native void JNISetDmdFiltSw(long lpInstance, int filtSw);

	private native void JNIInitHistVec(long lpInstance, int arraySize)
			throws ForecastAlgorithmException;

	private native void JNISetHistVecAtIndex(long lpInstance, int index,
			double qty);

	private native void JNISetToleranceFactor(long lpInstance,
			double toleranceFactor);

	private native void JNISetFToEnter(long lpInstance, double fToEnter);

	private native void JNISetFToLeave(long lpInstance, double fToLeave);

	private native void JNISetCorrFactor(long lpInstance, double corrFactor);

	private native void JNISetDmdFilter(long lpInstance, double dmdFilter);

	private native void JNISetOutlierFactor(long lpInstance,
			double outlierFactor);

	private native void JNISetSigAmp(long lpInstance, double sigAmp);

	private native void JNISetSmoothConstant(long lpInstance,
			double smoothConstant);

	private native void JNISetTimeWgt(long lpInstance, double timeWgt);

	private native void JNISetTrendFactor(long lpInstance, double trendFactor);

	private native void JNISetRegressionMethod(long lpInstance,
			short regresssionMethod);

	private native void JNISetSubSelectionMethod(long lpInstance,
			short subSelectionMethod);

	private native void JNISetMaxSteps(long lpInstance, short maxSteps);

	private native void JNISetMaxNumTerms(long lpInstance, short maxNumTerms);

	private native void JNISetSmoothSw(long lpInstance, short smoothSw);
	
	private native void JNISetEstimateTrendSw(long lpInstance, short estimateTrendSw);
	
	private native void JNISetUseWeightedStatsSw(long lpInstance, short useWeightedStats);

	private native void JNIInitCoefName(long lpInstance, int arraySize);

	private native void JNISetCoefNameAtIndex(long lpInstance, int index,
			byte[] name) throws ForecastAlgorithmException;

	private native void JNIInitCoef(long lpInstance, int arraySize);

	private native void JNISetCoefGroupAtIndex(long lpInstance, int index,
			byte[] name, double coef, int force)
			throws ForecastAlgorithmException;

	private native void JNISetCoefAtIndex(long lpInstance, int index, double coef);
	
	private native void JNISetNumCoef(long lpInstance, int numFourier, int numMLRCoef);

	private native void JNIInitForceBits(long lpInstance, int arraySize);

	private native void JNISetForceBitAtIndex(long lpInstance, int index,
			boolean bit);

	private native void JNIInitCFValVec(long lpInstance, int size);

	private native void JNISetCFValVecAtIndex(long lpInstance, int index,
			double a, int numPeriodToForecast);

	private native void JNIInitUserMask(long lpInstance, int size);

	private native void JNISetUserMaskAtIndex(long lpInstance, int index,
			short value);

	protected native void JNISetMlrVar(long lpInstance, boolean sigAmpSw,
			boolean subset6coeffs, boolean subset5Likelihood,
			boolean mlrOutlierRefit);

	protected native void JNISetMlrAutoSVD(long lpInstance, boolean autoSVD);

	protected native void JNISetFoundShortHistory(long lpInstance);

	protected native void JNISetNumPerSmooth(long lpInstance, int numPerSmooth);

	private native double JNIGetFcstVecAtIndex(long lpInstance, int index)
			throws ForecastAlgorithmException;

	private native double JNIGetFittedHistVecAtIndex(long lpInstance, int index);

	private native double JNIGetLevel(long lpInstance);

	private native double JNIGetTrend(long lpInstance);

	private native double JNIGetRSquare(long lpInstance);

	private native double JNIGetStandardError(long lpInstance);

	private native double JNIGetStatMSE(long lpInstance);

	private native double JNIGetAdjustedRSquare(long lpInstance);

	private native double JNIGetDurbinWatsonStatistic(long lpInstance);

	private native double JNIGetSymmetricMAPE(long lpInstance);

	private native double JNIGetMean(long lpInstance);

	private native short JNIGetNumEvent(long lpInstance);

	private native short JNIGetNumHistObserv(long lpInstance);

	private native short JNIGetNumHistPerUsed(long lpInstance);

	private native short JNIGetNumModelTerm(long lpInstance);

	private native short JNIGetNumOutlier(long lpInstance);

	private native short JNIGetNumPerMask(long lpInstance);

	private native short JNIGetNumPerSmooth(long lpInstance);

	private native short JNIGetNumSystemMask(long lpInstance);

	/**
	 * Protected so subclasses can read coefficient results by native index.
	 */
	protected native double JNIGetCoefAtIndex(long lpInstance, int index);
	
	protected native double JNIGetTStatsAtIndex(long lpInstance, int index);

	protected native double JNIGetPValsAtIndex(long lpInstance, int index);

	protected native int JNIGetModelAtIndex(long lpInstance, int index);

	private native short JNIGetMaskedOutliersAtIndex(long lpInstance, int index);

	private native short JNIGetOutliersAtIndex(long lpInstance, int index);

	private native int JNIGetDFUExceptionAtIndex(long lpInstance, int index);

	private native byte[] JNIGetDFUExceptionOptionalStringAtIndex(
			long lpInstance, int index);

	protected native short JNIGetDFUExceptionFlagAtBit(long lpInstance, int bit);

	private native int JNIGetProcErr(long lpInstance);

	/**
	 * Calculation entry points exposed to subclasses for use in localCalculate.
	 */
	protected native void JNICalculateFourier(long lpInstance)
			throws ForecastAlgorithmException;

	protected native void JNICalculateFourierUpdate(long lpInstance)
			throws ForecastAlgorithmException;

	protected native void JNICalculateMLR(long lpInstance)
			throws ForecastAlgorithmException;

	protected native void JNICalculateGenFcst(long lpInstance)
			throws ForecastAlgorithmException;

	private native void JNICalculateMSEByNumPeriod(long lpInstance,
			int numHistPeriod) throws ForecastAlgorithmException;

	/**
	 * Called only from cleanUp, which zeroes the handle afterwards.
	 */
	private native void JNIFreeMemoryMLRModel(long lpInstance);

	private native void JNISetJNILogVar(long lpInstance, byte[] jniLogFileName,
			byte[] jniLogLevel, int outputLogging, int jniLogOptions);

	private native void JNISetFutsvLogVar(long lpInstance,
			byte[] futsvLogFileName, byte[] futsvLogLevel, int outputLogging,
			int futsvLogOptions);

	private native void JNISetMlrLogVar(long lpInstance, byte[] mlrLogFileName);

}
