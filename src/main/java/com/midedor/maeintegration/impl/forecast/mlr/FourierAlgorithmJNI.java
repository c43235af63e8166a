/*
 * Runs a Fourier forecast through the native library behind LinRegAlgorithmJNI. formatCoefficient
 * makes sure a Fourier coefficient array of exactly numFourier entries exists, stores it and
 * passes it to formatAndSetCoef without MLR coefficients. localCalculate hands the native handle
 * to the Fourier routine, and getErrorFromExceptionFlag turns set exception bits on that handle
 * into ForecastError entries.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;

import java.util.List;

public class FourierAlgorithmJNI extends LinRegAlgorithmJNI {

    public FourierAlgorithmJNI() throws ForecastAlgorithmException {
    }

    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithmJNI#formatCoefficient(int, com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[], com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF[])
     */
    public void formatCoefficient(int numFourier, LinRegCoefficientIF[] fourierCoefficient, LinRegCoefficientIF[] mlrCoefficient) throws ForecastAlgorithmException{

        LinRegCoefficientIF[] fourierCoef = null;

        // Check if we need to dummy up the fourier coefficient array.
        if (fourierCoefficient == null || fourierCoefficient.length != numFourier) {

            // A null array or a length mismatch discards the whole input, even valid entries. For
            // example, numFourier 3 with a two-entry input gives three fresh placeholders.
            fourierCoef = new LinRegCoefficientIF[numFourier];

            for(int i = 0; i < numFourier; i++) {
                // Each placeholder is named with the count, not its index, so with numFourier 3
                // all are named "3", and all values are zero.
                LinRegCoef tmpCoef = new LinRegCoef(String.valueOf(numFourier), 0.0, 0.0, 0.0, 0);
                fourierCoef[i] = tmpCoef;
            }
        } else {
            fourierCoef = fourierCoefficient;
        }

        this.setFourierCoef(fourierCoef);

        // mlrCoefficient is ignored here, and null is passed in its place.
        formatAndSetCoef(fourierCoef, null);

    }

    /* (non-Javadoc)
     * @see com.midedor.maeintegration.impl.forecast.mlr.LinRegAlgorithmJNI#localCalculate(long)
     */
    public void localCalculate(long lHandle) throws ForecastAlgorithmException {

        JNICalculateFourier(lHandle);
    }

    @SuppressWarnings("unchecked")
    protected List getErrorFromExceptionFlag(List dfuExceptionList){

        String excArray[] = {""};
        ForecastError fcstErr = null;

        // Only bits 0, 1, 2 and 4 are checked, and each one that is set adds one error to the
        // caller's list.
        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 0) != 0) {
            fcstErr = new ForecastError(1013, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 1) != 0) {
            fcstErr = new ForecastError(1012, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 2) != 0) {
            fcstErr = new ForecastError(1010, excArray);
            dfuExceptionList.add(fcstErr);
        }

        if (JNIGetDFUExceptionFlagAtBit(getHandle(), 4) != 0) {
            fcstErr = new ForecastError(1303, excArray);
            dfuExceptionList.add(fcstErr);
        }

        // The caller's list is changed in place and then returned.
        return dfuExceptionList;
    }

    /**
     * Left empty, so this class adds no update-model errors.
     */
    protected void getUpdateModelException(boolean isNegNumFcst, String[] excArray, List dfuExceptionList)
    {
    }
}
