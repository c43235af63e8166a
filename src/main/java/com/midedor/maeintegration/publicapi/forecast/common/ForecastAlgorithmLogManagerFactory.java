package com.midedor.maeintegration.publicapi.forecast.common;

import com.midedor.maeintegration.impl.forecast.avsgraves.AVSGravesLogManager;
import com.midedor.maeintegration.impl.forecast.crostons.CrostonsLogManager;
import com.midedor.maeintegration.impl.forecast.holtwinters.HoltWintersLogManager;
import com.midedor.maeintegration.impl.forecast.mlr.LinRegLogManager;
import com.midedor.maeintegration.impl.forecast.movingaverage.MovingAverageLogManager;

/**
 * Gives the log manager of a Java forecasting algorithm by its code. A caller begins logging on
 * the manager it gets here, and the algorithm of that code then writes to it.
 */
public class ForecastAlgorithmLogManagerFactory {
  /**
   * @return the singleton log manager of the algorithm, or null for an unknown code
   */
  public static ForecastAlgorithmLogManagerIF make(int algorithm) {
    switch (algorithm) {
      case 5: // Holt-Winters
        return HoltWintersLogManager.getInstance();
      case 6: // Croston's
        return CrostonsLogManager.getInstance();
      case 7: // moving average
        return MovingAverageLogManager.getInstance();
      case 8: // AVS-Graves
        return AVSGravesLogManager.getInstance();
      case 12: // LinReg supersession
        return LinRegLogManager.getInstance();
      default:
        return null;
    }
  }
}
