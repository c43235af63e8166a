package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastError;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;

import java.util.Arrays;
import java.util.List;

/**
* MLR extension of LinRegAlgorithmJNI. For native extension.
*/

public class MLRAlgorithmJNI extends LinRegAlgorithmJNI
{
  
  public MLRAlgorithmJNI()
    throws ForecastAlgorithmException
  {
    super();
  }

  /**
   * Only when the count does not match numFourier is the array rebuilt to exactly numFourier
   * entries. Each coefficient name must parse as an integer, and that integer is its position.
   * Names outside 0..numFourier-1 are dropped, and missing positions get zero coefficients named
   * by their index. An array of matching length is used as is, without sorting or checking names.
   */
  public void formatCoefficient(int numFourier,
                                LinRegCoefficientIF[] fourierCoefficient,
                                LinRegCoefficientIF[] mlrCoefficient)
    throws ForecastAlgorithmException
  {
    // The initial value lets the final formatAndSetCoef call receive the caller's array when no
    // reformat occurs.
    LinRegCoefficientIF[] fourierCoef = fourierCoefficient;
    //if fourier coefficients are missing or do not match numFourier, reformat
    if(fourierCoefficient == null ||
        fourierCoefficient.length != numFourier)
    {
      //if no defined coef, use default coefs
      if(fourierCoefficient == null)
      {
        fourierCoef = new LinRegCoefficientIF[numFourier];
        for(int i=0; i<numFourier; i++)
        {
          LinRegCoef tmpCoef = new LinRegCoef(String.valueOf(i), 0.0, 0.0, 0.0, 0);
          fourierCoef[i] = tmpCoef;
        }
      }
      //else, user defined some coef
      else
      {
        fourierCoef = new LinRegCoefficientIF[numFourier];
        //sort the array in the correct order
        Arrays.sort(fourierCoefficient, LinRegCoefFourierComparator.getInstance());
        for(int i=0; i<numFourier; i++)
        {
          //put default coef in tmpCoef
          LinRegCoefficientIF tmpCoef = new LinRegCoef(String.valueOf(i), 0.0, 0.0, 0.0, 0);
          //examine array for values
          int foundIndex = -1;
          for(int j=0; j<fourierCoefficient.length; j++)
          {
            if(i == Integer.parseInt(fourierCoefficient[j].getName()))
            {
              foundIndex = j;
              break;
            }
          }
        //fill in coef, set if found else set to tmp default
          if(foundIndex != -1)
            fourierCoef[i] = fourierCoefficient[foundIndex];
          else
            fourierCoef[i] = tmpCoef;
        }
      }
      //set the new coef
      setFourierCoef(fourierCoef);
    }
    else //else, coef is fine (no reformat needed)
    {
      setFourierCoef(fourierCoefficient);
    }
    
    setMLRCoef(mlrCoefficient);
    
    formatAndSetCoef(fourierCoef, mlrCoefficient);
  }

  public void localCalculate(long lHandle)
    throws ForecastAlgorithmException
  {
    JNICalculateMLR(lHandle);
	} 
	
	/**
	 * Appends to the given list and returns that same list. Each flag is checked independently, so
	 * both errors can be added.
	 */
	protected List getErrorFromExceptionFlag(List dfuExceptionList)
  {
    String[] excArray = {""};

    //fourier fit failed
    if(JNIGetDFUExceptionFlagAtBit(getHandle(), 2) != 0)
    {
      ForecastError fcstErr = 
          new ForecastError(1010,excArray);                           
        
      dfuExceptionList.add(fcstErr);
    }

    //initial causal fit failed
    if(JNIGetDFUExceptionFlagAtBit(getHandle(), 4) != 0)
    {
      ForecastError fcstErr = 
          new ForecastError(1303,excArray);                           
        
      dfuExceptionList.add(fcstErr);
    }

    return dfuExceptionList;
  }


}
