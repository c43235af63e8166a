/*
 * Declares the inputs a linear regression run adds to the common regression input: an SF group
 * count and indices, an observation matrix passed as separate value, row-index and column-index
 * arrays with an element count, a native print level, a statistics-retrieval switch and a data ID.
 */
package com.midedor.mae.regression.mlr;

import com.midedor.mae.regression.common.MAERegressionInputIF;

public interface MAELinearRegressionInputIF extends MAERegressionInputIF {
  void setNumberOfSFGroups(int numberOfSFGroups);

  void setSfGroupIndexValues(int[] sfGroupIndexValues);

  int getNumberOfSFGroups();

  int[] getSfGroupIndexValues();

  int[] getObservationMatrixColumnIndices();

  void setObservationMatrixColumnIndices(int[] observationMatrixColumnIndices);

  int[] getObservationMatrixRowIndices();

  void setObservationMatrixRowIndices(int[] observationMatrixRowIndices);

  double[] getObservationMatrixValues();

  void setObservationMatrixValues(double[] observationMatrixValues);

  int getNumberOfNonZeroElements();

  void setNumberOfNonZeroElements(int numberOfNonZeroElements);

   public void setNativePrintLevel(int printLevel);
   public int getNativePrintLevel();
   
   public boolean isRetrieveStatSw();
   public void setRetrieveStatSw(boolean retrieveStatSw);
   public String getDataID();
   public void setDataID(String string);
  
}
