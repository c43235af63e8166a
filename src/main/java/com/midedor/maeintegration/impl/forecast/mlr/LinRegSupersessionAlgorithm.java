package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmException;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerFactory;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmLogManagerIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastAlgorithmOptionIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastStatisticsIF;
import com.midedor.maeintegration.publicapi.forecast.common.ForecastSupersessionParameterIF;
import com.midedor.maeintegration.publicapi.forecast.common.SupersessionAlgorithm;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegAlgorithm;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegCoefficientIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegParameterIF;
import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegSupersessionAlgorithmIF;

import java.util.Arrays;
import java.util.List;

/**
 * Linear Regression Supersession Algorithm.
 * Implemented in pure java.
 */
public class LinRegSupersessionAlgorithm implements LinRegSupersessionAlgorithmIF
{

  //have one log manager to pass through
  private static ForecastAlgorithmLogManagerIF log = 
    ForecastAlgorithmLogManagerFactory.make(12);
    
  private LinRegParameterIF linRegParam = null;
	private int periodicity;
	private LinRegCoefficientIF[] fourierCoef;
	private LinRegCoefficientIF[] mlrCoef;
	private double[] causalFactorValueArray;
	private double[] baseHistoryWeightedArray; //double value of actual history
	private int adjSeasonSize;  //adjusted history size
	private int dmdPostDiff;    //demand post date index difference
	private boolean[] maskArray;
	
	//extra outputs
	private int numFcst;
	private ForecastSupersessionParameterIF npiParam;
	private short[] outlier;
	private LinRegStats linRegStats;
	private double[] fittedHistory;
  private double[] histPerWgt;
  
  private double mean;
  
  private String loggingID;
  
  public LinRegSupersessionAlgorithm()
  {
    
  }

	/**
	 * Sets the periodicity.
	 * @param iPeriodicity  periodicity
	 */
	public void setPeriodicity(int iPeriodicity)
	{
		periodicity = iPeriodicity;
	}
	
	/**
	 * Sets number of forecast periods.
	 * @param iNumFcst number of forecast periods
	 */
	public void setNumFcst(int iNumFcst)
	{
		numFcst=iNumFcst;
	}
	
	/**
	 * Sets forecast algorithm option. Not used.
	 * @param option Option of LinReg algorithm.
	 */
	public void setForecastAlgorithmOption(ForecastAlgorithmOptionIF option)
	{
		
	}
  
  /**
	 * Sets the parameter of the algorithm.
	 * @param iForecastParameter LinReg parameter that is valid for the algorithm.
	 */
  public void setParameter(ForecastParameterIF iForecastParameter)
    throws ForecastAlgorithmException
  {
    // Any parameter that is not a LinRegParameterIF fails here with ClassCastException.
    linRegParam = (LinRegParameterIF)iForecastParameter;
  }
  
  /**
	 *Sets the history information of the data to be forecasted.
	 *@param iHistory Array of history values, with the order
   *from the oldest to the newest period.
	 */
  public void setHistory(double[] iHistory)
    throws ForecastAlgorithmException
  {
    baseHistoryWeightedArray = iHistory;
  }
	
	public void setLoggingId(String id)
    throws ForecastAlgorithmException
  {
    loggingID = id;
  }
  	
	/**
	 * Performs forecast calculation. Bulk calculation.
	 */
	public void calculate()
    throws ForecastAlgorithmException
  {
    if(log.isLogging())
    {
      log.writeToLog("DFU: "+loggingID);
      log.writeToLog(npiParam.npiParamToString());
      log.writeToLog("numFcst = "+numFcst);
      for(int i=0; i<fourierCoef.length; i++)
        log.writeToLog(fourierCoef[i].toString());
      if(mlrCoef != null)
        for(int i=0; i<mlrCoef.length; i++)
          log.writeToLog(mlrCoef[i].toString());
      log.writeToLog("histSize = "+(baseHistoryWeightedArray!=null? baseHistoryWeightedArray.length : 0));
      log.writeToLog("adjustedSeasonalitySize = "+adjSeasonSize);
      log.writeToLog("dmdPostDateDifference = "+dmdPostDiff);
    }
    
    //scale coefficients
    for(int i=0; i<fourierCoef.length; i++)
      fourierCoef[i].setCoef(fourierCoef[i].getCoef() *
        npiParam.getNpiScalingFactor());
    if(mlrCoef!=null && mlrCoef.length>0)
      for(int i=0; i<mlrCoef.length; i++)
        mlrCoef[i].setCoef(mlrCoef[i].getCoef() *
          npiParam.getNpiScalingFactor());
    
    if(log.isLogging())
    {
      log.writeToLog("SCALED COEFS");
      for(int i=0; i<fourierCoef.length; i++)
        log.writeToLog(fourierCoef[i].toString());
      if(mlrCoef != null)
        for(int i=0; i<mlrCoef.length; i++)
          log.writeToLog(mlrCoef[i].toString());
    }
    
    linRegStats = new LinRegStats();
    double mse = 0;
    double numOutliers = 0;
    double se = 0;
    
    int numHistUsed = 0;
    // Must be reset here, because deseasonalizeHistory() accumulates into this field before
    // dividing.
    mean = 0;
    //smoothing
    if(baseHistoryWeightedArray != null && baseHistoryWeightedArray.length>0)
    {
      if(log.isLogging())
      {
        log.writeToLog("FIT MATRIX");
        log.writeToLog(LinRegFitMatrix.getInstance().printMatrix(periodicity));
      }
      
      //adjust deseasonized history
      double[] deseasonalizedHist=deseasonalizeHistory();
      if(log.isLogging())
      {
        log.writeToLog("DESEASONALIZED HISTORY");
        if(deseasonalizedHist != null)
          for(int i=0; i<deseasonalizedHist.length; i++)
            log.writeToLog("["+i+"] "+deseasonalizedHist[i]);
      }
      
      //adjust mean for demand post date mismatch
      double adjustedMean = adjustInitialMean();
      // Index 0 is treated as the level. It is replaced by the post-date-adjusted mean before
      // smoothing, so smoothing starts from the shifted level.
      fourierCoef[0].setCoef(adjustedMean);
      if(log.isLogging())
        log.writeToLog("adjustedInitialMean = "+adjustedMean);
      
      double trend = LinRegAlgorithm.getTrend(fourierCoef);
      // A zero trend is passed as NaN.
      double[] meanAndTrend = SupersessionAlgorithm.smoothMeanAndTrend(fourierCoef[0].getCoef(),
                                 (trend==0? Double.NaN : trend),
                                 npiParam.getNpiMeanSmooth(),
                                 npiParam.getNpiTrendSmooth(),
                                 baseHistoryWeightedArray.length,
                                 deseasonalizedHist, maskArray);
      
      fourierCoef[0].setCoef(meanAndTrend[0]); // mean
      // The trend slot at index 1 is written only when getTrend reports a trend, so a model
      // without one keeps its layout.
      if(!Double.isNaN(LinRegAlgorithm.getTrend(fourierCoef))) 
		    fourierCoef[1].setCoef(meanAndTrend[1]); // trend 
      
		  // Periods not used for smoothing are reported below as masked: history length minus this
		  // count.
		  numHistUsed = (int)meanAndTrend[2]; //number of historical periods used to smooth mean and trend
      
      if(log.isLogging())
      {
        log.writeToLog("Smoothed Mean = "+meanAndTrend[0]);
        log.writeToLog("Smoothed Trend = "+meanAndTrend[1]);
        log.writeToLog("Num Hist Used for Smoothing = "+meanAndTrend[2]);
      }
      
      //fitted history:
      //can find start index of history in long history
      int startTrendIndex = adjSeasonSize - baseHistoryWeightedArray.length;
      if(log.isLogging())
        log.writeToLog("startTrendIndex = "+startTrendIndex);
      //period weights are 1's, history part takes the history period weights
      double[] PeriodWeight = new double[adjSeasonSize];
	    Arrays.fill(PeriodWeight,1.0);
      // histPerWgt must be set and no longer than the history, so it fits between startTrendIndex
      // and adjSeasonSize. Periods outside the history keep weight 1.0.
      System.arraycopy(histPerWgt,0,PeriodWeight,startTrendIndex, histPerWgt.length);
	    double[] longFittedHistArray=null;
	    if((mlrCoef != null) && (mlrCoef.length > 0))
      {
        longFittedHistArray = LinRegAlgorithm.generateSupersessionLinearForecast(
                                                 (short)periodicity,
                                                 adjSeasonSize,
                                                 0,
                                                 PeriodWeight,
                                                 causalFactorValueArray,
                                                 (short)0,
                                                 linRegParam.getTrendFactor(),
                                                 fourierCoef,
                                                 mlrCoef,
                                                 true, //is supersession
                                                 startTrendIndex);
      }
	    else
      {
        longFittedHistArray =
          LinRegAlgorithm.generateSupersessionStatisticalForecast(
                                                 (short)periodicity,
                                                 adjSeasonSize,
                                                 PeriodWeight,
                                                 (short)0,
                                                 linRegParam.getTrendFactor(),
                                                 fourierCoef,
                                                 true, //is supersession
                                                 startTrendIndex);
      }
      
      //copy fitted in matching range to fitted history
      fittedHistory = new double[baseHistoryWeightedArray.length];
      // Only the history-aligned tail of the long fitted series is kept, so fittedHistory has the
      // same length as the history.
      System.arraycopy(longFittedHistArray,startTrendIndex,fittedHistory,0,fittedHistory.length);
      
      if(log.isLogging())
      {
        log.writeToLog("FITTED HISTORY");
        for(int i=0; i<fittedHistory.length; i++)
          log.writeToLog("["+i+"] "+fittedHistory[i]);
      }
      
      //build outlier
      outlier = new short[baseHistoryWeightedArray.length];
      Arrays.fill(outlier,(short)0);
            
      // The standard error derived from this MSE is the yardstick for outlier detection. Outlier
      // flags are written into the outlier array, and the count is returned.
      mse = SupersessionAlgorithm.calcNPIMSE(npiParam.getNPIFromMSE(), //np
                                         npiParam.getNpiScalingFactor(), //scalingFactor
                                         baseHistoryWeightedArray,
                                         fittedHistory,
                                         fourierCoef.length,
                                         maskArray);
      
      se=Math.sqrt(mse);
      
      //check outlier
      numOutliers = SupersessionAlgorithm.checkOutliers(
                                      se, //se
                                      linRegParam.getOutlierFactor(), //outlierWeight
                                      baseHistoryWeightedArray.length, //n
                                      fittedHistory, //fitted
                                      baseHistoryWeightedArray, //history
                                      maskArray,
                                      outlier);
    }
    else
    {
      // Without history, no smoothing, fitted history or outliers are produced. Mean and
      // numHistUsed stay 0, and fittedHistory keeps whatever it held before.
      mse = SupersessionAlgorithm.calcNPIMSE(npiParam.getNPIFromMSE(), //np
                                         npiParam.getNpiScalingFactor(), //scalingFactor
                                         baseHistoryWeightedArray,
                                         fittedHistory,
                                         fourierCoef.length,
                                         maskArray);
      
      se=Math.sqrt(mse);
      
    }
    

    
    //build stats
    
    if(baseHistoryWeightedArray != null)
    {
      // Counts are narrowed to short, so values above 32767 wrap.
      linRegStats.setNumHistObserv((short)baseHistoryWeightedArray.length);
      linRegStats.setNumPerMask((short)(baseHistoryWeightedArray.length - numHistUsed));
      // This is the raw average of the history, not the smoothed level reported by setLevel.
      linRegStats.setMean(mean);
    }
    else
    {
      linRegStats.setNumHistObserv((short)0);
      linRegStats.setNumPerMask((short)0);
      linRegStats.setMean(0);
    }
    
    if((fourierCoef != null) && (fourierCoef.length > 0))
    {
      if((mlrCoef != null) && (mlrCoef.length > 0))
        linRegStats.setNumModelTerm((short)(fourierCoef.length + mlrCoef.length));
		  else
        linRegStats.setNumModelTerm((short)fourierCoef.length);
      
		  linRegStats.setLevel(fourierCoef[0].getCoef());
	  }
	  else
	  {
      linRegStats.setNumModelTerm((short)0);
      linRegStats.setLevel(0);
    }
	  
	  // A NaN trend is reported as 0.
	  if(!Double.isNaN(LinRegAlgorithm.getTrend(fourierCoef)))   
      linRegStats.setTrend(LinRegAlgorithm.getTrend(fourierCoef));
	  else
      linRegStats.setTrend(0);
    
    linRegStats.setMSE(mse);
    linRegStats.setStandardError(se);
    linRegStats.setNumOutlier((short)numOutliers);
    linRegStats.setNumHistPerUsed((short)numHistUsed);
    
    // These statistics are not computed by this algorithm and are always reported as zero.
    linRegStats.setNumEvent((short)0);
    linRegStats.setNumPerSmooth((short)0);
    linRegStats.setNumSystemMask((short)0);
    linRegStats.setAdjustedRSquare(0);
    linRegStats.setDurbinWatsonStatistic(0);
    linRegStats.setRSquare(0);
    linRegStats.setSymmetricMAPE(0);

    
	}// end of calculate method
	
	/**
	 *Performs forecast calculation for a number of periods. Not used.
	 *@param option number of periods
	 */
	public void calculate(int option)
    throws ForecastAlgorithmException
  {
    //not used
	}
	
	/**
	 *Calculates mean square error by historical period. Not used.
	 *@param iNumHistPeriod  Number of period to be calculated 
   *for mse by historical period.
	 */
	public void calculateMSEByNumPeriod(int iNumHistPeriod)
    throws ForecastAlgorithmException
  {
    //not used
  }
	
	/**
	 *Retrieve forecast result.
	 *@return always an empty array
	 */
	public double[] getForecast()
    throws ForecastAlgorithmException
  {
    return new double[0];
	}
	
	/**
	 *Retrieve calculated fitted history.
	 *@return array of calculated fitted history values, 
   *with the same dimension as the original history.
	 */
	public double[] getFittedHist()
    throws ForecastAlgorithmException
  {
		return fittedHistory;
	}
	
	/**
	 *Retrieve forecast statistics result.
	 *@return ForecastStatisticsIF object
	 */
	public ForecastStatisticsIF getForecastStatistics()
  {
		return linRegStats;
	}

  /**
	 *Get the highest level error in the processing.
   *@return always null
	 */
	public List getError()
    throws ForecastAlgorithmException
  {
		return null;
	}
	
  /**
   *If there is processing error or not.
   *@return always false
   */
  public boolean hasProcessingError()
  {
    return false;
  }
	
	/**
	 * Remove unnecessary memory.
	 */
	public void cleanUp()
  {
	}

  
  public void setNPIParameter(ForecastSupersessionParameterIF iNPIParam)
    throws ForecastAlgorithmException   
  {
    npiParam = iNPIParam;
  }
  
	/**
	 * Output coefficient of fourier terms.
	 * @return array of fourier coefficients
	 */
	public LinRegCoefficientIF[] getFourierCoefficient()
  {
    return fourierCoef;
  }
	
	/**
	 * Output coefficient of mlr terms.
	 * @return array of mlr coefficients
	 */
	public LinRegCoefficientIF[] getMLRCoefficient()
  {
    return mlrCoef;
  }
	
	/**
	 * Set coefficients.
	 * @param iFourierCoefficient array of fourier coefficients
	 * @param iMlrCoefficient array of mlr coefficients
	 */
	public void setCoefficient(LinRegCoefficientIF[] iFourierCoefficient,
                             LinRegCoefficientIF[] iMlrCoefficient)
  {
    fourierCoef = iFourierCoefficient;
    mlrCoef = iMlrCoefficient;
  }
	
	/**
	 * Set the causal factor values for MLR Linear Regression forecasting
	 * algorithm.
	 *
	 * @param iCausalFactorValue  array of causal factor values.
	 */
	public void setCausalFactorValue(double[] iCausalFactorValue)
    throws ForecastAlgorithmException
  {
		
    causalFactorValueArray = iCausalFactorValue;
	}
  
  public void setUserMask(boolean[] iUserMask)
  {
    maskArray = iUserMask;
  }
  
  public short[] getFinalOutlier()
  {
    return outlier;
  }

  public void setAdjustedSeasonalitySize(int iAdjSeasonSize)
  {
    adjSeasonSize = iAdjSeasonSize;
  }
    
  public void setDmdPostDateIndexDifference(int iDmdPostDiff)
  {
    dmdPostDiff = iDmdPostDiff;
  }
  
  /**
   * Returns history minus the seasonal and causal impacts, each scaled by 1/period weight.
   * Example: seasonal 10, causal 2 and weight 0.5 give 24, so a history of 100 becomes 76. As a
   * side effect, it adds each raw history value into mean and then averages.
   */
  private double[] deseasonalizeHistory()
    throws ForecastAlgorithmException
  {
    double[] deseasonalizedHist = new double[baseHistoryWeightedArray.length];
    
    //can find start index of history in long history
    int startHistIndex = adjSeasonSize - baseHistoryWeightedArray.length;
    
    double qty=0;
    
    //obtain seasonality impacts
    double[] dummyPeriodWeight = new double[adjSeasonSize];
    // Unit weights, so the seasonal impacts are unweighted. Per-period weights are applied in the
    // loop instead.
    Arrays.fill(dummyPeriodWeight,1.0);
    double[] seasonalImpacts = LinRegAlgorithm.
                                  generateSeasonalImpacts(periodicity,
                                                          adjSeasonSize,
                                                          dummyPeriodWeight,
                                                          fourierCoef);
    if(log.isLogging())
    {
      log.writeToLog("SEASONAL IMPACTS");
      if(seasonalImpacts != null)
        for(int i=0; i<seasonalImpacts.length; i++)
          log.writeToLog("["+i+"] "+seasonalImpacts[i]);
      else
        log.writeToLog("null");
    }
    
    //don't have causal lead ...
    double[] causalImpacts = LinRegAlgorithm.
                              generateCausalImpacts(
                               baseHistoryWeightedArray.length, //historySize
                               0, //leadFactor
                               causalFactorValueArray,
                               mlrCoef);
    
    for(int i=0; i<baseHistoryWeightedArray.length; i++)
    {
      // A zero period weight gives an infinite or NaN quantity.
      qty =  (seasonalImpacts[i+startHistIndex] + causalImpacts[i])/histPerWgt[i];
      
      deseasonalizedHist[i] = baseHistoryWeightedArray[i] - qty;
      
      //mean does not adjust for causals
      mean += baseHistoryWeightedArray[i];
    }
  
    //mean does not adjust for causals
    //set initial mean
    mean = mean / baseHistoryWeightedArray.length;
      
    return deseasonalizedHist;
  }

  
  /**
   * When the demand post date index difference is below the history length, the level is moved
   * back by the trend over the gap. Example: 24 periods, difference 20, trend 1.5 gives a shift of
   * -4 * 1.5 = -6. Otherwise the level is unchanged, and a NaN trend counts as 0.
   */
  private double adjustInitialMean()
  {
    double adjustedMean = fourierCoef[0].getCoef();
  
    double initialTrend = Double.isNaN(LinRegAlgorithm.getTrend(fourierCoef)) ?
        0 : LinRegAlgorithm.getTrend(fourierCoef);
    
    if(dmdPostDiff < baseHistoryWeightedArray.length)
    {
      //shift mean by the trend over the period difference
      adjustedMean = adjustedMean +  
        ((dmdPostDiff - baseHistoryWeightedArray.length) * initialTrend);
    }
    
    return adjustedMean;
  }
  
  public void setHistPeriodWgt(double[] periodwgt)
  {
    histPerWgt = periodwgt;
  }
  
}
