package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.mlr.FourierUpdateAlgorithmIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;

import java.util.List;

/**
 * Implements a Fourier with updates(smoothing) algorithm.  This class should work just like the FourierAlgorithm
 * with the differences covered at appropriate spots in the code but most importantly on numPerSmooth and other smoothing
 * parameters.
  */
public class FourierUpdateAlgorithmJNI extends FourierAlgorithmJNI implements FourierUpdateAlgorithmIF {



    /**
     * Number of Periods to Smooth.
     */
    private int numPerSmooth;

    public FourierUpdateAlgorithmJNI() throws ForecastAlgorithmException {
    }

    /**
     * The Fourier with updates algorithm can have a lot of options that need to be set.  These will be
     * set in the base JNI-based algorithms.
     *
     * @param option - LinRegAlgorithmOptionIF required for updating the forecast
     */

    public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option)
    {

        // The option must be a LinRegAlgorithmOptionIF; any other type throws ClassCastException.
        LinRegAlgorithmOptionIF linRegOption = (LinRegAlgorithmOptionIF) option;

        JNISetOutlierOpt(getHandle(), linRegOption.getOutlierOpt());

        JNISetMlrAutoSVD(getHandle(), linRegOption.isMlrAutoSVD());

        // The native switch takes an int, so the flag is passed as 1 or 0.
        JNISetDmdFiltSw(getHandle(), linRegOption.isDmdFiltSw() ? 1 : 0);

    }

    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithmJNI#setCoefficient(com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[], com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[], int, int, int, int, int)
     */
    public void setCoefficient(LinRegCoefficientIF[] fourierCoefficient, LinRegCoefficientIF[] mlrCoefficient, int periodicity, int numHist,
            int histDur, int minModelDur, int maxNumTerms) throws ForecastAlgorithmException {

        // Train calculates this value - used in formatCoefficient.  For the
        // update method, we need to figure it out from the input.
        this.numFourier = fourierCoefficient.length;

        // fourierCoefficient must not be null. Since numFourier now equals its length, the array
        // is used as it stands.
        formatCoefficient(numFourier, fourierCoefficient, mlrCoefficient);

    }

    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithmJNI#formatCoefficient(int, com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[], com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[])
     */
    public void formatCoefficient(int numFourier, LinRegCoefficientIF[] fourierCoefficient, LinRegCoefficientIF[] mlrCoefficient) throws ForecastAlgorithmException{

        // Unlike the base class, no placeholders are built here. The caller's array is passed
        // through unchanged, relying on setCoefficient having set numFourier from its length.
        this.setFourierCoef(fourierCoefficient);

        formatAndSetCoef(fourierCoefficient, null);

    }


    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithmJNI#localCalculate(long)
     */
    public void localCalculate(long lHandle) throws ForecastAlgorithmException {

        JNICalculateFourierUpdate(lHandle);
    }

    /**
     *  Return the Fourier coefficients back to the caller.
     */
    public LinRegCoefficientIF[] getFourierCoefficient()
    {

        // Each entry is renamed to its index and refreshed from the native results at that index,
        // so fourierCoef must hold at least numFourier entries. With numFourier 0 the array is
        // returned untouched.
        if (numFourier != 0) {
            for(int i = 0; i < numFourier; i++) {

                fourierCoef[i].setName(String.valueOf(i));
                fourierCoef[i].setCoef(JNIGetCoefAtIndex(getHandle(), i));
                fourierCoef[i].setpValue(JNIGetPValsAtIndex(getHandle(), i));
                fourierCoef[i].settStatistic(JNIGetTStatsAtIndex(getHandle(), i));
            }
        }
        return fourierCoef;
    }

    @SuppressWarnings("unchecked")
    protected List getErrorFromExceptionFlag(List dfuExceptionList){

        String excArray[] = {""};
        ForecastError fcstErr = null;

        // This is the same bit-to-error mapping as the plain Fourier algorithm, plus bit 3, which
        // only this variant checks. Errors are appended in bit order to the caller's list.
        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 0) != 0) {
            fcstErr = new ForecastError(1013, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 1) != 0)
        {
            fcstErr = new ForecastError(1012, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 2) != 0) {
            fcstErr = new ForecastError(1010, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 3) != 0)
        {
            fcstErr = new ForecastError(1025, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 4) != 0) {
            fcstErr = new ForecastError(1303, excArray);
            dfuExceptionList.add(fcstErr);
        }

        return dfuExceptionList;

    }

    public void setNumPerSmooth(int numPerSmooth)
    {
        // The field and the native setting are updated together, so getNumPerSmooth matches what
        // the native calculation uses.
        this.numPerSmooth = numPerSmooth;
        JNISetNumPerSmooth(getHandle(), numPerSmooth);
    }

    protected int getNumPerSmooth()
    {
        return (numPerSmooth);
    }

}
