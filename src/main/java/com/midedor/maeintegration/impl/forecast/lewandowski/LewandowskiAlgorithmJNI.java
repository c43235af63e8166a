/*
 * Wraps a native forecasting model that lives in the library loaded when the class initializes,
 * reaching it through the long handle that JNIInit returns and that every native call receives
 * first. The constructor creates the model. Setters push periodicity, scalar options, parameters,
 * history, forecast overrides, seasonality, data-driven event profiles, mean value adjustments and
 * factor values into it one native call at a time. calculate runs the model, and getters read
 * scalar statistics, per-index vectors and up to ten error slots back from the same handle. A few
 * values are also kept in Java: numHist locates forecasts in the shared fitted/forecast vector,
 * the seasonality and DDE objects are kept so native results can be written back into them, and
 * numFcst tracks whether the forecast group exists; cleanUp frees the native model and zeroes the
 * handle.
 */
package com.midedor.maeintegration.impl.forecast.lewandowski;

import com.midedor.maeintegration.impl.forecast.common.NativeDebugVar;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.common.SeasonalityIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.DataDrivenEventIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiAlgorithmPerformanceIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.LewandowskiParameterIF;
import com.midedor.maeintegration.publicapi.forecast.lewandowski.MeanValueAdjustmentIF;

import java.util.ArrayList;
import java.util.List;

/**
 * The JNI implementation for Lewandowski algorithm.
 *
 *
 */
public class LewandowskiAlgorithmJNI implements LewandowskiAlgorithmPerformanceIF
{
    // Load the C library
    static {
        // System.loadLibrary maps this base name to the platform file name, for example
        // libmae_lew.so on Linux or mae_lew.dll on Windows; if it cannot be found, class
        // initialization fails with UnsatisfiedLinkError and no instance can be created.
        String libraryBaseName = "mae_lew";
        System.loadLibrary(libraryBaseName);
    }

    // Constructor
    public LewandowskiAlgorithmJNI() throws ForecastAlgorithmException {

        // The returned handle identifies this instance's native model and is passed to every later
        // native call until cleanUp sets it back to 0.
        lPointer = JNIInit(0);

    }

    /**
     * Set the periodicity.
     */
    @Override
    public void setPeriodicity(int periodicity) {

        // Kept in Java as well as forwarded, so the native model and this object hold the same
        // value.
        this.periodicity = periodicity;
        JNISetPeriodicity(lPointer, periodicity);

    }
    /**
     * Creates the native forecast group only on the first call; for example setNumFcst(12) then
     * setNumFcst(24) allocates the native group with 12 and later only changes the Java field to
     * 24.
     */
    @Override
    public void setNumFcst(int numFcst) {

        // numFcst starts at -1, so any other value means the native forecast group has already
        // been created.
        boolean isFcstInitialized = (this.numFcst != -1 ? true: false);

        this.numFcst = numFcst;

        // Only the first call reaches JNIInitFcstGroup; later calls leave the native group as it
        // is.
        if(isFcstInitialized == false)
            JNIInitFcstGroup(lPointer, numFcst);
        else
            return;

    }

    /**
     * Set the Lewandowski algorithm option.
     */
    @Override
    public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option) {

        // The option must implement LewandowskiAlgorithmOptionIF; any other type throws
        // ClassCastException before any native value is set.
        LewandowskiAlgorithmOptionIF lewAlgOption = (LewandowskiAlgorithmOptionIF)option;

        // Each float option has its own native setter, so adding an option to the interface needs
        // a matching native method and call here.
        JNISetSpamin(lPointer,lewAlgOption.getSpamin());
        JNISetAexpon(lPointer,lewAlgOption.getAexpon());
        JNISetBexpon(lPointer,lewAlgOption.getBexpon());
        JNISetDltbex(lPointer,lewAlgOption.getDltbex());

        JNISetDltmin(lPointer,lewAlgOption.getDltmin());
        JNISetFbexpo(lPointer,lewAlgOption.getFbexpo());
        JNISetFbexob(lPointer,lewAlgOption.getFbexob());
        JNISetRdelmx(lPointer,lewAlgOption.getRdelmx());

        JNISetHybfac(lPointer,lewAlgOption.getHybfac());
        JNISetTaumax(lPointer,lewAlgOption.getTaumax());
        JNISetWfbeta(lPointer,lewAlgOption.getWfbeta());
        JNISetAwsmax(lPointer,lewAlgOption.getAwsmax());

        JNISetLimeth(lPointer,lewAlgOption.getLimeth());
        JNISetSilim1(lPointer,lewAlgOption.getSilim1());
        JNISetSilim2(lPointer,lewAlgOption.getSilim2());
        JNISetSilim3(lPointer,lewAlgOption.getSilim3());

        JNISetBexnor(lPointer,lewAlgOption.getBexnor());
        JNISetTregmx(lPointer,lewAlgOption.getTregmx());
        JNISetTremax(lPointer,lewAlgOption.getTremax());
        JNISetSegefa(lPointer,lewAlgOption.getSegefa());

        JNISetWfbud(lPointer,lewAlgOption.getWfbud());
        JNISetAwstb(lPointer,lewAlgOption.getAwstb());
        JNISetEssali(lPointer,lewAlgOption.getEssali());
        JNISetBetady(lPointer,lewAlgOption.getBetady());

        // The five integer options travel together in a single native call, in this argument
        // order.
        JNISetLewGlobalInt(lPointer,
                lewAlgOption.getIdumya(),
                lewAlgOption.getImeanchg(),
                lewAlgOption.getIsaismth(),
                lewAlgOption.getIspora(),
                lewAlgOption.getItesta());

        // The loop below sends exactly 104 entries: a shorter array throws
        // ArrayIndexOutOfBoundsException after the earlier entries have already been sent, and
        // entries past 103 are ignored.
        float opsmat[] = lewAlgOption.getOpsMat();
        for(int index = 0; index < 104; index ++)
            JNISetOpsMatAtIndex(lPointer,index, opsmat[index]);
    }

    @Override
    public void setParameter(ForecastParameterIF forecastParameter)
            throws ForecastAlgorithmException {

        // A parameter object that does not implement LewandowskiParameterIF throws
        // ClassCastException here, before anything reaches the native model.
        LewandowskiParameterIF lewParam = (LewandowskiParameterIF)forecastParameter;

        JNISetInitialMeanValue(lPointer, lewParam.getInitialmeanvalue());
        JNISetInitialLinearTrend(lPointer, lewParam.getInitiallineartrend());
        JNISetInitialQuadTrend(lPointer, lewParam.getInitialquadtrend());
        JNISetMeanValueDynamic(lPointer, lewParam.getMeanvaluedynamic());


        JNISetSeasonalityImpact(lPointer, lewParam.getSeasonalityimpact());
        JNISetMeanValueMax(lPointer, lewParam.getMeanvaluemax());
        JNISetSmoothedMad(lPointer, lewParam.getSmoothedmad());
        JNISetTrackingSignalAWS(lPointer, lewParam.getTrackingsignalaws());

        JNISetStabilityRateNF(lPointer, lewParam.getStabilityratenf());
        JNISetHistDependency(lPointer, lewParam.getHistdependency());
        JNISetHybridFactor(lPointer, lewParam.getHybridfactor());
        JNISetSmoothingRateMSE(lPointer, lewParam.getSmoothingratemse());


        JNISetDDEImpact(lPointer, lewParam.getDdeimpact());
        JNISetLinearCFImpact(lPointer, lewParam.getLinearcfimpact());
        JNISetNonLinCFAmplitude(lPointer, lewParam.getNonlincfamplitude());
        JNISetNonLinCFResponse(lPointer, lewParam.getNonlincfresponse());

        // String.getBytes uses the platform default charset and adds no terminator; a null factor
        // string throws NullPointerException and stops the remaining setters from running.
        JNISetLifecycleFactor(lPointer, lewParam.getLifecyclefactor().getBytes());
        JNISetLinExtFactor(lPointer, lewParam.getLinextfactor().getBytes());
        JNISetNonLinExtFactor(lPointer, lewParam.getNonlinextfactor().getBytes());
        JNISetLifecycleStart(lPointer, lewParam.getLifecyclestart());


        JNISetTrendMethod(lPointer, lewParam.getTrendmethod());
        JNISetNumOptSteps(lPointer, lewParam.getNumoptsteps());


        // The native side takes the seasonality switch as an int, so true becomes 1 and false 0.
        int seasonsw  = 0;
        if(lewParam.getSeasonalitysw() == true) {
            seasonsw = 1 ;
        }
        JNISetSeasonalitySw(lPointer, seasonsw);
        // These switches come from the parameter object already as ints and are passed unchanged.
        JNISetLewSmoothProfileSw(lPointer, lewParam.getLewSmoothProfileSw());
        JNISetInitMeanOverrideSw(lPointer, lewParam.getInitmeanoverridesw());

        // getLinfactoropt is sent through the same native setter that setLewFactorOff uses, so
        // whichever of the two runs later decides the native value.
        JNISetTrendCombination(lPointer, lewParam.getTrendcombination());
        JNISetLinFactorOpt(lPointer, lewParam.getLinfactoropt());

    }

    /**
     * History reaches the native model through initHistory and setHistGroupAtIndex, so the array
     * passed here has no effect.
     */
    @Override
    public void setHistory(double[] history) throws ForecastAlgorithmException {
        // do nothing
    }

    @Override
    public void setLoggingId(String id) throws ForecastAlgorithmException
    {
        // The id goes to the native model as default-charset bytes; a null id throws
        // NullPointerException.
        JNISetId(lPointer, id.getBytes());
    }


    /**
     * calculate the algorithm
     *
     */
    @Override
    public void calculate() throws ForecastAlgorithmException {

        // Runs the model on everything configured through the setters; the statistics, vector and
        // error getters read their values back from this same handle.
        JNICalculateLewandowski(lPointer);

    }

    @Override
    public void calculate(int option) throws ForecastAlgorithmException {
        // not implemented for Lewandowski
    }

    @Override
    public void calculateMSEByNumPeriod(int numHistPeriod) throws ForecastAlgorithmException {
        // not implemented for Lewandowski
    }

    /**
     * Returns an empty array; forecast values for each period are read one at a time through
     * getForecastAtIndex.
     */
    @Override
    public double[] getForecast() throws ForecastAlgorithmException {
        // not implemented
        return new double[0];
    }

    /**
     * Returns an empty array; fitted history is read per index through getFittedHistAtIndex.
     */
    @Override
    public double[] getFittedHist() throws ForecastAlgorithmException {
        // not implemented
        return new double[0];
    }

    /**
     * Get the Lewandowski algorithm statistics.
     *
     */

    @Override
    public ForecastStatisticsIF getForecastStatistics() {

        // Each call builds a new stats object filled with a snapshot of the native scalars, so
        // later model changes do not update an object returned earlier.
        LewandowskiStats lewStats = new LewandowskiStats();

        lewStats.setAvgRelTrend(JNIGetAvgRelTrend(lPointer));
        lewStats.setLastAWS(JNIGetLastAWS(lPointer));
        lewStats.setLastFittedFcst(JNIGetLastFittedFcst(lPointer));
        lewStats.setLastHist(JNIGetLastHist(lPointer));
        lewStats.setLastMAD(JNIGetLastMAD(lPointer));
        lewStats.setLastMADDivM(JNIGetLastMadDivM(lPointer));
        lewStats.setLastNormFcstErr(JNIGetLastNormFcstErr(lPointer));
        lewStats.setLastRelError(JNIGetLastRelError(lPointer));
        lewStats.setLastRelTrend(JNIGetLastRelTrend(lPointer));
        lewStats.setMaxTrend(JNIGetMaxTrend(lPointer));
        lewStats.setMean(JNIGetMean(lPointer));
        lewStats.setMinTrend(JNIGetMinTrend(lPointer));
        lewStats.setMSE(JNIGetMSE(lPointer));

        lewStats.setSymmetricMAPE(JNIGetSymmetricMAPE(lPointer));
        return lewStats;
    }

    /**
     * Get the Lewandowski algorithm Error
     */
    @Override
    public List getError() throws ForecastAlgorithmException {

        // Raw list whose elements are ForecastError objects, in native slot order.
        List fcstErrList = new ArrayList();
        int dfuExceptionId;
        byte[] dfuExceptionOptStringBytes;

        // Scans a fixed ten native slots, so the list holds between 0 and 10 errors; for example,
        // ids {0, 17, 0, ...} produce one error from slot 1.
        for (int index = 0; index < 10; index ++) {

            // get the DFU exception id at index, if exception id is 0, there
            // is no exception

            dfuExceptionId = JNIGetDFUExceptionAtIndex(lPointer, index);
            // Slots holding 0 are empty and are skipped.
            if(dfuExceptionId !=0) {

                // map the native exception code to the forecast error code
                dfuExceptionId = ForecastError.mapErrorCode(dfuExceptionId);

                // get the optional error string bytes
                dfuExceptionOptStringBytes =
                        JNIGetDFUExceptionOptionalStringAtIndex(lPointer, index);
                // The optional text is decoded with the platform default charset.
                String dfuExceptionOptString = new String(dfuExceptionOptStringBytes);

                // The optional string is passed to ForecastError as a one-element argument array.
                String[] excArray = new String[] { dfuExceptionOptString };

                ForecastError fcstErr = new ForecastError(dfuExceptionId, excArray);
                fcstErrList . add(fcstErr);
            }
        }

        return fcstErrList;
    }

    @Override
    public boolean hasProcessingError() {

        // Any nonzero native flag counts as a processing error, so a flag of 3 gives true and 0
        // gives false.
        return JNIGetProcErr(lPointer) != 0;
    }

    @Override
    public void cleanUp() {

        // The zero check plus the reset below make a second cleanUp do nothing, so the native
        // model is freed at most once per handle.
        if(lPointer != 0) {
            JNIFreeMemoryLewandowskiModel(lPointer);
            lPointer = 0;
        }
    }

    @Override
    public void initHistory(int arraySize) throws ForecastAlgorithmException
    {
        // Remembered because forecast values are stored after the fitted history in the same
        // native vector, and getForecastAtIndex offsets by this count.
        numHist = arraySize;
        JNIInitHistGroup(lPointer, arraySize);
    }

    @Override
    public void setHistGroupAtIndex(int index, double baseQty, double overrideQty) {
        // Each history period carries a base quantity and an override quantity; the index refers
        // to a slot allocated by initHistory.
        JNISetHistGroupAtIndex(lPointer, index, baseQty, overrideQty);

    }
    @Override
    public double getFittedHistAtIndex(int index) {
        // Indices 0 through numHist-1 of this native vector hold fitted history; the forecasts
        // follow them.
        return JNIGetFittedHistFcstVecAtIndex(lPointer,index);
    }

    @Override
    public double getMeanAtIndex(int index) {
        return JNIGetMeanVecAtIndex(lPointer, index);
    }

    @Override
    public double getMADAtIndex(int index) {
        return JNIGetMADVecAtIndex(lPointer,index);
    }

    @Override
    public double getAWSAtIndex(int index) {
        return JNIGetAWSVecAtIndex(lPointer,index);
    }

    @Override
    public double getNFAtIndex(int index) {
        return JNIGetNFVecAtIndex(lPointer,index);
    }

    @Override
    public double getSEAbsAtIndex(int index) {
        return JNIGetSEAbsVecAtIndex(lPointer,index);
    }

    /**
     * Adds numHist to the forecast index; with 36 history periods, forecast index 0 reads native
     * index 36 and index 5 reads 41, so initHistory must run first or the offset stays 0.
     */
    @Override
    public double getForecastAtIndex(int index) {
        // forecast values follow the fitted history in the native vector
        return JNIGetFittedHistFcstVecAtIndex(lPointer,numHist + index);

    }

    @Override
    public void setSeasonality(SeasonalityIF seasonality) {
        // The object is kept so getSeasonality can later write the optimized values back into it.
        this.seasonality = seasonality;


        // The size comes from the input values; the normalized and optimized arrays must be at
        // least this long or the loop throws ArrayIndexOutOfBoundsException.
        int seasonalitySize = seasonality.getInputValues().length;
        JNIInitSeasonality(lPointer, seasonalitySize);

        double[] inputValues = seasonality.getInputValues();
        double[] normalizedValues = seasonality.getNormalizedValues();
        double[] optimizedValues = seasonality.getOptimizedValues();
        for(int i = 0; i < seasonalitySize; i++) {
            // The period argument is the loop position, so periods are numbered from 0 in array
            // order.
            JNISetSeasonalityAtIndex(lPointer, i,
                    i,
                    inputValues[i],
                    normalizedValues[i],
                    optimizedValues[i]
                    );
        }
    }

    @Override
    public SeasonalityIF getSeasonality() {
        // Reads one optimized value per input value into a new array, stores it into the object
        // kept by setSeasonality and returns that same object; before any setSeasonality call the
        // field is null and this throws NullPointerException.
        double[] optimizedValues = new double[seasonality.getInputValues().length];
        for (int i=0; i < seasonality.getInputValues().length; i++) {
            SeasonalityIF curSeason = seasonality;
            optimizedValues[i] = JNIGetOptimizedSeasonalityAtIndex(lPointer,i);

        }
        seasonality.setOptimizedValues(optimizedValues);

        return this.seasonality;
    }

    @Override
    public void setDDEProfile(List ddeList) {
        // The list is kept so getDDEProfile can copy native results back into these same event
        // objects.
        this.dde = ddeList;
        JNIInitDDEProfileVec(lPointer, ddeList.size());

        for(int i = 0; i < ddeList.size(); i++) {
            DataDrivenEventIF curDDE = (DataDrivenEventIF)ddeList.get(i);
            // Each event's pct array must have at least six entries; pct[0] to pct[5] are sent
            // along with the event's index and profile id.
            double[] pct = curDDE.getPct();

            JNISetDDEProfileVecAtIndex(lPointer, i,
                    curDDE.getIndex(),
                    pct[0],
                    pct[1],
                    pct[2],
                    pct[3],
                    pct[4],
                    pct[5],
                    curDDE.getDdeProfileId()
                    );
        }
    }

    @Override
    public List getDDEProfile() {
        double curPctVal;
        // If setDDEProfile was never called, the field is still null and null is returned.
        if(this.dde != null) {
            for (int i=0; i < dde.size(); i++) {
                DataDrivenEventIF curDDE = (DataDrivenEventIF)dde.get(i);
                double[] curPct = curDDE.getPct();
                for(int j = 0; j < 6; j++) {
                    curPctVal = JNIGetDDEProfileVecAtIndex(lPointer, i, j);
                    // Caps values above 1e20 at 1e20: a native 5e25 becomes 1e20, while 0.35 and
                    // any negative value pass through unchanged.
                    curPct[j] = (curPctVal > 1e20)? 1e20: curPctVal;
                }
                // The objects inside the list passed to setDDEProfile are changed in place, and
                // that same list is returned.
                curDDE.setPct(curPct);

            }
        }
        return this.dde;
    }

    @Override
    public void setMeanValueAdjustment(List meanValueAdjustmentList) {
        // The list size sets the native vector length; every element must implement
        // MeanValueAdjustmentIF or the cast below throws ClassCastException.
        int arraySize = meanValueAdjustmentList.size();
        JNIInitMVMVec(lPointer, arraySize);
        for (int i=0; i < arraySize; i++) {
            Object curMVM = meanValueAdjustmentList.get(i);
            JNISetMVMVecAtIndex(lPointer, i ,
                                ((MeanValueAdjustmentIF)curMVM).getIndex(),
                                ((MeanValueAdjustmentIF)curMVM).getModType(),
                                ((MeanValueAdjustmentIF)curMVM).getAdjRate(),
                                ((MeanValueAdjustmentIF)curMVM).getFixInFutureSw(),
                                ((MeanValueAdjustmentIF)curMVM).getAdjVal() );
        }

    }

    @Override
    public void setLewFactorOff() {
        // Sends 1 through the same native setter that setParameter uses for the linear factor
        // option, replacing whatever value was set earlier.
        int linFactorOpt = 1;
        JNISetLinFactorOpt(lPointer, linFactorOpt);
    }

    @Override
    public void setLewFactor(String lewFactorName, String desc, short lewFactorType, int startPeriod) {
        // The factor name is sent as default-charset bytes, together with the factor type and
        // start period.
        JNISetLewFactor( lPointer, lewFactorName.getBytes(), lewFactorType, startPeriod);
    }

    @Override
    public boolean setLewFactorValue(double[] factorValue, double[] averageValue, double[] normalizedValue) {
        // Entries with a zero normalized value are replaced in the caller's arrays by factor 1,
        // average 0 and normalized 1 before sending; for normalized {0.8, 0, 1.2}, index 1 is sent
        // as (1, 0, 1) and the method returns true.
        boolean isNormZero = false;
        int count = factorValue.length;

        // The length of factorValue sets the native size; averageValue and normalizedValue must be
        // at least as long.
        JNIInitLewFactorValue(lPointer, count); // cpointer, arraysize
        for(int i=0; i<count; i++){
            if(normalizedValue[i] == 0)
            {
                isNormZero = true;
                factorValue[i] = 1;
                averageValue[i] = 0;
                normalizedValue[i] = 1;
            }
            JNISetLewFactorValueAtIndex(lPointer, i, factorValue[i], averageValue[i], normalizedValue[i]);
        }

        return isNormZero;
    }

    @Override
    public void setFcstOverrideAtIndex(int index, double qty) {
        // Sets the override quantity for one forecast index in the native model.
        JNISetFcstOverrideVecAtIndex(lPointer, index, qty);
    }

    @Override
    public void setStartPeriodAndYear(int startPeriod, int startYear) {

        // Start period and start year are sent with two separate native calls.
        JNISetStartPeriod(lPointer, startPeriod);
        JNISetStartYear(lPointer, startYear);
    }

    @Override
    public double getDDEOidAtIndex(int i) {
        // The profile id comes back as a double, matching how setDDEProfile passes it in.
        return JNIGetDDEProfileIdAtIndex(lPointer, i);
    }

    @Override
    public double getDDEQtyByPeriodAndDDEIndex(int period, int ddeIdx) {
        // ddeIdx is an event's position in the list given to setDDEProfile, and period is passed
        // to the native side unchanged.
        return JNIGetDDEDetailByTimeAndDDEIndex(lPointer, period, ddeIdx);
    }

    @Override
    public double getLifecycleStartingMean() {
        return JNIGetLifecycleMeanValue(lPointer);
    }

    @Override
    public double getLifecycleSmoothedRealValAtIndex(int i) {
        return JNIGetSmoothedRealValAtIndex(lPointer, i);
    }

    @Override
    public void setLifecycleCreateProcessFlags(boolean clearSeasonalitySw, boolean clearEventsSw) {
        // The native flags are shorts, so each boolean becomes 1 for true and 0 for false.
        short iSeason = clearSeasonalitySw ? (short) 1 : (short) 0;
        short iEvent  = clearEventsSw ? (short) 1 : (short) 0;

        JNISetLFCreateFlags(lPointer, iSeason, iEvent);
    }

    @Override
    public void setJniLogVar(NativeDebugVar debugVar) {
        // The log file and tag list go as default-charset bytes with level and indent; the other
        // two log setters use the same shape but target separate native log settings.
        JNISetJNILogVar(lPointer, debugVar.getLogFile().getBytes(),
                                  debugVar.getTagList().getBytes(),
                                  debugVar.getLevel(),
                                  debugVar.getIndent());
    }

    @Override
    public void setFutsvLogVar(NativeDebugVar debugVar) {
        JNISetFutsvLogVar(lPointer, debugVar.getLogFile().getBytes(),
                                    debugVar.getTagList().getBytes(),
                                    debugVar.getLevel(),
                                    debugVar.getIndent());
    }

    @Override
    public void setLewLogVar(NativeDebugVar debugVar) {
        JNISetLewLogVar(lPointer, debugVar.getLogFile().getBytes(),
                                  debugVar.getTagList().getBytes(),
                                  debugVar.getLevel(),
                                  debugVar.getIndent());
    }

    // returned long pointer from jni
    private native long JNIInit(long initValue) throws ForecastAlgorithmException;
    /**
     * The JVM binds each native method by class and method name, so renaming any of them, or
     * renaming or moving this class, causes UnsatisfiedLinkError at the first call.
     */
    private native void JNISetId(long jniPointer, byte[] id) throws ForecastAlgorithmException;
    private native void JNISetPeriodicity(long jniPointer, int periodicity);

    private native void JNIInitHistGroup(long jniPointer, int arraySize) throws ForecastAlgorithmException;
    private native void JNISetHistGroupAtIndex(long jniPointer, int index, double baseQty, double overrideQty);
    private native void JNISetHistVecAtIndex(long jniPointer, int index, double value);


    private native void JNISetInitialMeanValue(long jniPointer, double initialmeanvalue);
    private native void JNISetInitialLinearTrend(long jniPointer, double initiallineartrend);
    private native void JNISetInitialQuadTrend(long jniPointer, double initialquadtrend);
    private native void JNISetMeanValueDynamic(long jniPointer, double meanvaluedynamic);


    private native void JNISetSeasonalityImpact(long jniPointer, double seasonalityimpact);
    private native void JNISetMeanValueMax(long jniPointer, double meanvaluemax);
    private native void JNISetSmoothedMad(long jniPointer, double smoothedmad);
    private native void JNISetTrackingSignalAWS(long jniPointer, double trackingsignalaws);

    private native void JNISetStabilityRateNF(long jniPointer,double stabilityratenf);
    private native void JNISetHistDependency(long jniPointer, double histdependency);
    private native void JNISetHybridFactor(long jniPointer, double hybridfactor);
    private native void JNISetSmoothingRateMSE(long jniPointer, double smoothingratemse);


    private native void JNISetDDEImpact(long jniPointer, double ddeimpact);
    private native void JNISetLinearCFImpact(long jniPointer, double linearcfimpact);
    private native void JNISetNonLinCFAmplitude(long jniPointer,double nonlincfamplitude);
    private native void JNISetNonLinCFResponse(long jniPointer,double nonlincfresponse);


    private native void JNISetLifecycleFactor(long jniPointer, byte[] lifecyclefactor)
                        throws ForecastAlgorithmException;
    private native void JNISetLinExtFactor(long jniPointer, byte[] linextfactor)
                        throws ForecastAlgorithmException;
    private native void JNISetNonLinExtFactor(long jniPointer, byte[] nonlinextfactor)
                        throws ForecastAlgorithmException;
    private native void JNISetLifecycleStart(long jniPointer, double lifecyclestart);


    private native void JNISetTrendMethod(long jniPointer, int trendmethod);
    private native void JNISetNumOptSteps(long jniPointer, int numoptsteps);


    private native void JNISetSeasonalitySw(long jniPointer, int seasonalitysw);
    private native void JNISetLewSmoothProfileSw(long jniPointer, int lewSmoothProfileSw);
    private native void JNISetInitMeanOverrideSw(long jniPointer, int initmeanoverridesw);


    private native void JNISetTrendCombination(long jniPointer, int trendcombination);
    private native void JNISetLinFactorOpt(long jniPointer, int linfactoropt);
    private native void JNISetLifecycleCreateSw(long jniPointer, int lifecyclecreatesw);


    // lewandowski options
    private native void JNISetSpamin(long jniPointer, float spamin);
    private native void JNISetAexpon(long jniPointer, float aexpon);
    private native void JNISetBexpon(long jniPointer, float bexpon);
    private native void JNISetDltbex(long jniPointer, float dltbex);


    private native void JNISetDltmin(long jniPointer, float dltmin);
    private native void JNISetFbexpo(long jniPointer, float fbexpo);
    private native void JNISetFbexob(long jniPointer, float fbexob);
    private native void JNISetRdelmx(long jniPointer, float rdelmx);


    private native void JNISetHybfac(long jniPointer, float hybfac);
    private native void JNISetTaumax(long jniPointer, float taumax);
    private native void JNISetWfbeta(long jniPointer, float wfbeta);
    private native void JNISetAwsmax(long jniPointer, float awsmax);


    private native void JNISetLimeth(long jniPointer, float limeth);
    private native void JNISetSilim1(long jniPointer, float silim1);
    private native void JNISetSilim2(long jniPointer, float silim2);
    private native void JNISetSilim3(long jniPointer, float silim3);

    private native void JNISetBexnor(long jniPointer, float bexnor);
    private native void JNISetTregmx(long jniPointer, float tregmx);
    private native void JNISetTremax(long jniPointer, float tremax);
    private native void JNISetSegefa(long jniPointer, float segefa);


    private native void JNISetWfbud(long jniPointer, float wfbud);
    private native void JNISetAwstb(long jniPointer, float awstb);
    private native void JNISetEssali(long jniPointer, float essali);
    private native void JNISetBetady(long jniPointer, float betady);


    private native void JNISetLewGlobalInt(long jniPointer, int idumya, int imeanchg, int isaismth, int ispora, int itesta);
    /**
     * Sets a single element of the option matrix; setForecastAlgorithmOption calls it for indices
     * 0 through 103.
     */
    private native void JNISetOpsMatAtIndex(long jniPointer, int index, float value);

    // seasonality
    private native void JNIInitSeasonality(long jniPointer, int size);
    /**
     * Each seasonality entry carries its period and its raw, normalized and optimized values.
     */
    private native void JNISetSeasonalityAtIndex(long jniPointer, int index, int period,
                                                 double rawSeason,
                                                 double normalizeRawSeason,
                                                 double optimizeRawSeason           );
    private native double JNIGetOptimizedSeasonalityAtIndex(long jniPointer, int index);

    // set up the forecast vector
    private native void JNIInitFcstGroup(long jniPointer, int numFcst);
    private native void JNISetFcstOverrideVecAtIndex(long jniPointer, int index, double value);
    private native void JNISetStartPeriod(long jniPointer, int startPeriod);
    private native void JNISetStartYear(long jniPointer, int startYear);

    // DDE part
    private native void JNIInitDDEProfileVec(long jniPointer, int size);
    private native void JNISetDDEProfileVecAtIndex(long jniPointer, int index, int ndx,
                                                   double pct0,
                                                   double pct1,
                                                   double pct2,
                                                   double pct3,
                                                   double pct4,
                                                   double pct5,
                                                   double ddeProfileId
                                                   ) ;
    /**
     * pctIndex selects one of the six percentage values of the DDE at index.
     */
    private native double JNIGetDDEProfileVecAtIndex(long jniPointer, int index, int pctIndex);
    private native double JNIGetDDEProfileIdAtIndex(long jniPointer, int index);


    private native double JNIGetDDEDetailByTimeAndDDEIndex(long jniPointer, int time, int ddeIndex);
    
    // MeanValueAdjustment part
    private native void JNIInitMVMVec(long jniPointer, int size);
    private native void JNISetMVMVecAtIndex(long jniPointer, int index, int ndx, int modType,
                                            double adjRate,
                                            int fixAdjSw,
                                            double adjvalue);

    // Lifecycle part
    private native void JNISetLewFactor(long jniPointer, byte[] name, short type, int index );
    private native void JNIInitLewFactorValue(long jniPointer, int size);
    private native void JNISetLewFactorValueAtIndex(long jniPointer, int index, double rawValue,
                                                    double meanValue,
                                                    double normalizeValue  );

    // jni field value
    private native double JNIGetFittedHistFcstVecAtIndex(long jniPointer, int index);
    private native double JNIGetMeanVecAtIndex(long jniPointer, int index);
    private native double JNIGetMADVecAtIndex(long jniPointer, int index);
    private native double JNIGetAWSVecAtIndex(long jniPointer, int index);
    private native double JNIGetNFVecAtIndex(long jniPointer, int index);
    private native double JNIGetSEAbsVecAtIndex(long jniPointer, int index);


    private native double JNIGetLastAWS(long jniPointer);

    private native double JNIGetLastRelTrend(long jniPointer);

    private native double JNIGetLastMadDivM(long jniPointer);

    private native double JNIGetLastRelError(long jniPointer);


    private native double JNIGetLastHist(long jniPointer);

    private native double JNIGetLastFittedFcst(long jniPointer);

    private native double JNIGetMinTrend(long jniPointer);

    private native double JNIGetMaxTrend(long jniPointer);

    private native double JNIGetAvgRelTrend(long jniPointer);

    private native double JNIGetMSE(long jniPointer);


    private native double JNIGetSymmetricMAPE(long jniPointer);

    private native double JNIGetMean(long jniPointer);

    private native double JNIGetLastNormFcstErr(long jniPointer);

    private native double JNIGetLastMAD(long jniPointer);

    private native void JNISetLFCreateFlags(long jniPointer, short clearSeason, short clearEvent);

    private native double JNIGetLifecycleMeanValue(long jniPointer);

    private native double JNIGetSmoothedRealValAtIndex(long jniPointer, int i);

    // algorithm exception
    private native int    JNIGetDFUExceptionAtIndex(long jniPointer, int index);
    private native byte[] JNIGetDFUExceptionOptionalStringAtIndex(long jniPointer, int index);

    /**
     * The result is nonzero when the native model recorded a processing error.
     */
    private native int  JNIGetProcErr(long lPointer);

    //  native method for algorithm
    protected native void JNICalculateLewandowski(long lPointer)
                              throws ForecastAlgorithmException;
    private native void JNICalculateMSEByNumPeriod(long lPointer, int numHistPeriod)
                              throws ForecastAlgorithmException;
    /**
     * Releases the native model; cleanUp calls it only while the handle is nonzero.
     */
    private native void JNIFreeMemoryLewandowskiModel(long lPointer);

    // debug methods
    private native void JNISetJNILogVar(long lPointer,byte[] str,byte[] tag, int level, int indent);
    private native void JNISetFutsvLogVar(long lPointer,byte[] str,byte[] tag, int level, int indent);
    private native void JNISetLewLogVar(long lPointer,byte[] str,byte[] tag, int level, int indent);


    // pointer to the native Lewandowski model
    private  long lPointer = 0;
    /**
     * Set by setSeasonality and read and updated by getSeasonality.
     */
    private SeasonalityIF seasonality;
    private int periodicity;
    /**
     * -1 marks that the native forecast group has not been created yet.
     */
    private int numFcst = -1;
    /**
     * Raw list of DataDrivenEventIF objects; it stays null until setDDEProfile is called.
     */
    private List dde;
    /**
     * Number of history periods given to initHistory, used as the offset of the forecasts in the
     * native fitted/forecast vector.
     */
    private int numHist;

}
