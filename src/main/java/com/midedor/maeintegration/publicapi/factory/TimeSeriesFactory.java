package com.midedor.maeintegration.publicapi.factory;

import com.midedor.maeintegration.impl.dc.timeSeries.TimeSeries;
import com.midedor.maeintegration.publicapi.dc.timeSeries.TimeSeriesIF;

import java.util.Vector;

/**
 * The point of creation for all {@link TimeSeriesIF} objects.
 */
public final class TimeSeriesFactory {

  /**
   * Create a new {@link TimeSeriesIF} from a list of values
   * 
   * @param vals The array to use for populating list of values
   * 
   * @return An initialized {@link TimeSeriesIF}
   */
  public static TimeSeriesIF make(double[] vals) {
    return new TimeSeries(vals);
  }
  
  /**
   * Create a new {@link TimeSeriesIF} from a vector of values
   * 
   * @param vals The vector to use for populating list of values
   * 
   * @return An initialized {@link TimeSeriesIF}
   */
  public static TimeSeriesIF make(Vector vals) {
    return new TimeSeries(vals);
  }
  
  /**
   * Create a new {@link TimeSeriesIF} from a value of an existing object
   * 
   * @param vals The object to use for populating list of values
   * 
   * @return An initialized {@link TimeSeriesIF}
   */
  public static TimeSeriesIF make(TimeSeriesIF vals) {
    // The cast accepts only the TimeSeries implementation; any other TimeSeriesIF throws
    // ClassCastException. A null vals passes the cast unchanged.
    return new TimeSeries((TimeSeries) vals);
  }
  
  /**
   * Create a new {@link TimeSeriesIF} of the given size
   * 
   * @param vecsize The count to initialize the vector to
   * 
   * @return An initialized {@link TimeSeriesIF}
   */
  public static TimeSeriesIF make(int vecsize) {
    return new TimeSeries(vecsize);
  }

}
