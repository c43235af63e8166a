package com.midedor.maeintegration.impl.dc.timeSeries;

import corejava.Format;

import java.util.Vector;

/** Smooth calculates a moving average of a time-series. The constructor
 * extends the series with the Fcast method, which uses the autoregressive
 * coefficients computed by Coeff.
 */


public class Smooth {

  /** Smooth calculates the moving average of a time-series, X, over
  * nValues points, and returns it in the vector SMx.
  */

  public Vector SMx;

  public static boolean DEBUG = false;

  public Smooth (Vector hist, int nValues, int order, SmoothMode mode)
    throws IllegalArgumentException
    {

      // DEBUG is static, so every construction resets it for all instances from the "Debug" system
      // property.
      DEBUG = null !=  System.getProperty ("Debug");
  /** Smooth extends the vector hist with values predicted by an autoregressive model
  * of the given order, so that the moving average of nValues points can be taken up to
  * the ends of the time-series. The result is stored in the vector SMx.
  * If the mode is BACKCAST, the beginning of the time-series is extended.
  * If the mode is FORECAST, the end of the time-series is extended.
  * If the mode is CENTRAL (the default), both the beginning and the end are extended
  * so a centered moving average can be calculated.
  * @param  hist      Unsmoothed time-series vector
  * @param  nValues   Number of values in the moving average
  * @param  order     Order of the autoregressive model used for the extension
  * @param  mode      Smoothing mode
  */

    if (null == mode)
      mode = SmoothMode.CENTRAL;

    int SMwidth, SMwidth2;
    double sum;
    Vector Fcast, YVector, YUnit;
    Vector FcastL, FcastR, YUnit2;
    int sizeY;



    /** Local variables:
      * sizeTS   - Size of input time-series (argument passed to constructor)
      * nValues  - Number of values to average
      * order    - Order of correlation when calculating forecast
      * sum      - Temporary sum
      * Fcast   - Vector containing the forecasted values
      * YUnit   - Local vector to hold unity value used in weighting relevency of points
      * YVector - Local vector containing the original time-series as well as the
      *          - forecasted values. The contents of YVector are used to calculate the moving
      *          - average
      */



    int sizeTS = hist.size();
    // The default order is at least 10, and Fcast needs order <= size - 1, so 11 points is the
    // smallest series that passes with the default.
    if (sizeTS < 11) {
      System.out.println("Time-series input must be a vector of at least 11 elements.");
      throw new IllegalArgumentException();
    }

    // A one-point window would give DotProduct a start equal to its end, which it rejects with -1.
    nValues = Math.max(2, nValues);

    /** If order <= 0, then use the default of taking 5 % of
     * the time-series size, or 10 points, if the time-series
     * size if less than 200
     */
    if (order <= 0)
       order = Math.max(10,(int)(0.05 * sizeTS));


    Fcast = new Vector(nValues-1);
    YVector = new Vector(sizeTS+nValues);

    YUnit = new Vector(sizeTS + nValues);
    SMx = new Vector(sizeTS);

    sum = 0;

    // YVector ends up sizeTS + nValues - 1 long in BACKCAST and FORECAST. YUnit must match that
    // length, or DotProduct returns -1 for the size mismatch.
    for (int k=0; k<sizeTS+nValues-1; k++)
      YUnit.addElement(new Double(1.0));

    /** With the appropriate call to private method,
    * add on to beginning, end, or both sides of the
    * time-series. Then, using the array called YUnit (which consists of 1.0 values)
    * to calculate the moving average, calculate the moving average.
    */

    if (SmoothMode.BACKCAST == mode) {
      Fcast.addAll(Fcast(hist, order, nValues - 1, SmoothMode.BACKCAST));
      YVector.addAll(Fcast);
      YVector.addAll(hist);
      for (int k=0; k< sizeTS; k++) {
        // The end index is inclusive, so each window holds nValues points (nValues = 3, k = 0
        // covers 0..2). With the backcast in front, SMx[k] averages hist[k-nValues+1..k].
        sum = DotProduct(YVector,YUnit,k,nValues+k-1);
        SMx.addElement(new Double(sum/(double)nValues));
      }
    } else if (SmoothMode.FORECAST == mode) {
      Fcast.addAll(Fcast(hist, order, nValues-1, SmoothMode.FORECAST));
      YVector.addAll(hist);
      YVector.addAll(Fcast);
      for (int k=0; k< sizeTS; k++) {
        // With the forecast appended, SMx[k] averages hist[k..k+nValues-1].
        sum = DotProduct(YVector,YUnit,k,nValues+k-1);
        SMx.addElement(new Double(sum/(double)nValues));
      }
    } else {
      /* Center the smoothing */
      SMwidth = ((0 == nValues%2) ? (nValues + 1) : nValues);
      SMwidth2 = SMwidth/2;
      FcastL = new Vector(SMwidth2);
      FcastR = new Vector(SMwidth2);
      FcastL.addAll(Fcast(hist, order, SMwidth2, SmoothMode.BACKCAST));
      FcastR.addAll(Fcast(hist, order, SMwidth2, SmoothMode.FORECAST));
      YVector.addAll(FcastL);
      YVector.addAll(hist);
      YVector.addAll(FcastR);
      sizeY = YVector.size();
      // Here YVector is sizeTS + 2*SMwidth2 long, which exceeds YUnit by one when nValues is even,
      // so a matching unit vector is built.
      YUnit2 = new Vector(sizeY);
      for (int k = 0; k < sizeY; k++)
        YUnit2.addElement(new Double(1.0));
      for (int k=0; k< sizeTS; k++) {
        // hist[k] sits at YVector index k + SMwidth2, so this window is centred on it.
        sum = DotProduct(YVector,YUnit2,k,SMwidth + k-1);
        SMx.addElement(new Double(sum/(double)SMwidth));
      }
    }
  }

/** Fcast predicts nValues points beyond the start (BACKCAST) or the end
* (otherwise) of the time-series, using an autoregressive model of the
* given order. For BACKCAST the predicted points are returned in reverse order.
* @param  X         Unsmoothed time-series vector
* @param  order     Order of the autoregressive model
* @param  nValues   Number of points to predict
* @param  mode      Smoothing mode
*/
  private Vector Fcast(Vector X, int order, int nValues, SmoothMode mode)
    throws IllegalArgumentException

    {

      double sum = 0.0;
      // Coeff repeats this check. Here it is needed before the seeding loops read order points
      // from X.
      if ((order < 2) || (order > X.size()-1)){
        System.out.println("order must be an integer in the range [2,size of X-1].");
        throw new IllegalArgumentException();
      }
    
      if (nValues <= 0) {
        System.out.println("nValues must be an integer greater than 0.");
        throw new IllegalArgumentException();
      }


      int sizeX = X.size();
      Vector Data = new Vector(order);
        Vector DataCopy = new Vector(order);
        Vector Fcast = new Vector(nValues);
        Vector FcastCopy = new Vector(nValues);
        Vector ARcoef = new Vector(order);

        /** Seed Data with the first (BACKCAST) or last order points of the series */

        if (SmoothMode.BACKCAST == mode) {
          // In both branches Data[0] is the point nearest the end being extended. BACKCAST reads
          // forward from X[0]; otherwise Data[0] = X[size-1].
          for (int j=0; j < order; j++) {
            Data.addElement(X.elementAt(j));
            DataCopy.addElement(new Double(0.0));
          }
        } else {
          for (int j=0; j < order; j++) {
            Data.addElement(X.elementAt(sizeX-1-j));
            DataCopy.addElement(new Double(0.0));
          }
        }

        for (int j=0; j < nValues; j++) {
          Fcast.addElement(new Double(0.0));
          FcastCopy.addElement(new Double(0.0));
        }

        ARcoef.addAll(Coeff(X,order)); /** Calculate the coefficients */


        /** Calculate the extended segment, shifting each predicted
        * point into the front of Data
        */

        for (int j = 0; j < nValues; j++) {
          // Each prediction is pushed to the front of Data and the oldest point drops off, so
          // later predictions build on earlier ones. The same coefficients serve both directions.
          sum = DotProduct(ARcoef,Data,0,order-1);
          DataCopy.setElementAt(new Double(sum),0);
          for (int l=1; l < order; l++)
            DataCopy.setElementAt(Data.elementAt(l-1),l);
          Fcast.setElementAt(DataCopy.elementAt(0),j);
          for (int jj=0; jj < order; jj++)
            Data.setElementAt(DataCopy.elementAt(jj),jj);
        }

        /** Invert the extended segment if mode is backcast */

        if (SmoothMode.BACKCAST == mode) {
          // The first backcast value is the one nearest X[0]. Reversing puts the series in time
          // order for prepending before hist.
          for (int i = 0; i < nValues; i++)
            FcastCopy.setElementAt(Fcast.elementAt(nValues-1-i),i);
        } else {
          for (int i = 0; i < nValues; i++)
            FcastCopy.setElementAt(Fcast.elementAt(i),i);
        }

        return FcastCopy; /** Return result */
  }


  /** Coeff method calculates the Autoregressive Coefficents used
  * in the Fcast method.
  * @param  X         Unsmoothed time-series vector
  * @param  order     Order
  */

 private Vector Coeff(Vector X, int order)
    throws IllegalArgumentException
    {


      int sizeX;

      if ((order < 2) || (order > X.size()-1)){
        System.out.println("order must be an integer in the range [2,size of X-1].");
        throw new IllegalArgumentException();
      }




      sizeX = X.size();
      Vector ARcoef = new Vector(order);


      double MSE = DotProduct(X,X) /(double)sizeX;
      Vector paddedX1 = new Vector(sizeX + 1);
      Vector paddedX2 = new Vector(sizeX + 1);
      Vector arHistory = new Vector(order);
      Vector XCopy1 = new Vector(sizeX);
      Vector XCopy2 = new Vector(sizeX);

      XCopy1.addAll(X);
      // XCopy1 drops the last point and XCopy2 drops the first, pairing each value with its
      // successor.
      XCopy1.removeElementAt(sizeX - 1);

      XCopy2.addAll(X);
      XCopy2.removeElementAt(0);

      // The zeros at both ends keep the two vectors the same length (sizeX + 1), as DotProduct
      // requires, and leave real data at indices 1..sizeX-1.
      paddedX1.addElement(new Double(0));
      paddedX1.addAll(XCopy1);
      paddedX1.addElement(new Double(0));

      paddedX2.addElement(new Double(0));
      paddedX2.addAll(XCopy2);
      paddedX2.addElement(new Double(0));

      for (int i=0; i < order; i++)
        arHistory.addElement(new Double(0.0));

      for (int i=0; i<order; i++)
        ARcoef.addElement(new Double(0.0));

      for(int k=1; k < (order+1); k++) {
        // This gives the step-k reflection coefficient: twice the cross product of the two error
        // series over the sum of their energies. The range 0..sizeX-k (index 0 is padding and stays
        // zero) shrinks by one each step; k = 1 uses all sizeX - 1 pairs.
        double num   = 2.0 * DotProduct(paddedX1,paddedX2,0,sizeX-k);
        double denom = DotProduct(paddedX1,paddedX1,0,sizeX-k) +
                                  DotProduct(paddedX2,paddedX2,0,sizeX-k);
        ARcoef.setElementAt(new Double(num/denom),k-1);
        MSE *= (1 - ((Double)ARcoef.elementAt(k-1)).doubleValue() * ((Double)ARcoef.elementAt(k-1)).doubleValue());
        // The earlier coefficients are revised from the previous step's values held in arHistory.
        if (k > 1) {
          for (int  l=1; l < k; l++) {
            double temp = ((Double)arHistory.elementAt(l)).doubleValue() - ((Double)ARcoef.elementAt(k-1)).doubleValue() *
                   ((Double)arHistory.elementAt(k-l)).doubleValue();
            ARcoef.setElementAt(new Double(temp), l-1);
          }
        }

        // The final step returns before updating the error series, which would not be used again.
        if (k == order) {
          return ARcoef;
        }

        // arHistory is indexed from 1, so its slot i holds coefficient i and slot 0 stays 0.
        for (int i=1; i < (k+1); i++) {
          double temp = ((Double)ARcoef.elementAt(i-1)).doubleValue();
          arHistory.setElementAt(new Double(temp), i);
        }

        // Index j+1 is read before the next pass overwrites it, so both updates use the previous
        // step's errors. paddedX2 also shifts one place left.
        for (int j=1; j < sizeX-k; j++) {
          double temp = ((Double)paddedX1.elementAt(j)).doubleValue() - ((Double)arHistory.elementAt(k)).doubleValue() *
                 ((Double)paddedX2.elementAt(j)).doubleValue();
          paddedX1.setElementAt(new Double(temp),j);
          temp = ((Double)paddedX2.elementAt(j+1)).doubleValue() - ((Double)arHistory.elementAt(k)).doubleValue() *
                 ((Double)paddedX1.elementAt(j+1)).doubleValue();
          paddedX2.setElementAt(new Double(temp),j);

        }
      }
      return ARcoef;
    }

    /**
     * The end index is inclusive and must exceed the start, so at least two elements are summed.
     * Errors print a message and return -1 instead of throwing.
     */
    public double DotProduct(Vector V1, Vector V2,
                           int startIndex, int endIndex)
    {
      double sum = 0.0;
      int sizeV1 = V1.size();
      int sizeV2 = V2.size();
      if (sizeV1 != sizeV2) {
        System.out.println(" ERROR in DotProduct Sizes must be same " + sizeV1 + " " + sizeV2);
        return -1;
      }
      if (!(startIndex >= 0 && startIndex <= sizeV1 && startIndex < endIndex && endIndex <= sizeV1)) {
        System.out.println(" ERROR in DotProduct indices are hosed " + startIndex +
                                                              " endindex  " + endIndex);
       return -1.0;
      }

      for (int l=startIndex; l<endIndex+1; l++)
        sum = sum + ((Double)V1.elementAt(l)).doubleValue() * ((Double)V2.elementAt(l)).doubleValue();

      return sum;
    }

    public double DotProduct(Vector V1, Vector V2)
    {
      double sum = 0.0;
      int sizeV1 = V1.size();
      int sizeV2 = V2.size();

      if (sizeV1 != sizeV2) {
        System.out.println(" ERROR in DotProduct Sizes must be same");
        return -1;
      }
      for (int l=0; l<sizeV1; l++)
        sum = sum + ((Double)V1.elementAt(l)).doubleValue() * ((Double)V2.elementAt(l)).doubleValue();
      return sum;
    }



/** Test smooths a fixed sample time-series with an 11-point CENTRAL
* moving average and prints the original and smoothed values side by side.
*/
public static class Test {

  /**
   * With order 0 the default order is max(10, 1) = 10. Width 11 is odd, so 5 points are predicted
   * on each side.
   */
  public static void main(String argv[])
    {
      int arrayLength;
      Vector x = new Vector(30);
      Smooth smooth;
      double  OriginalTS[] = { 6.63, 6.59, 6.46, 6.49, 6.45, 6.41, 6.38, 6.26, 6.09, 5.99,
          5.92, 5.93, 5.83, 5.82, 5.95, 5.91, 5.81, 5.64, 5.51, 5.31,
          5.36, 5.17, 5.07, 4.97, 5.00, 5.01, 4.85, 4.79, 4.73, 4.76};
      double[] input = OriginalTS;
      x = TimeSeries.array2Vector(input);

      // Use 11-point CENTRAL moving average to smooth data series.
      smooth = new Smooth(x, 11, 0, null);

      // convert data structure back to array for ts vectors.
      arrayLength = smooth.SMx.size();
      double[] a = new double[arrayLength];
      a = TimeSeries.vector2Array(smooth.SMx);
      System.out.println();
      corejava.Format f = new corejava.Format("%10.5f");

      int i=0;
      while (i < arrayLength) {
              System.out.println(f.format(input[i])+f.format(a[i]));
              i++;
      }
    } // end public main
  } // end public class Test
} // end public class Smooth
