/*
 * Extends the basic regression input with what a constrained linear regression needs: a sparse
 * Colt observation matrix, an SF group count and index array, a print level, lower and upper
 * bounds, and a constraint system given by LHS and RHS arrays plus two-dimensional value and index
 * arrays.
 */
package com.midedor.mae.regression.constrainedmlr;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import com.midedor.mae.regression.common.MAERegressionInputIF;

public interface MAEConstrainedLinRegInputIF extends MAERegressionInputIF {

  public void setObservationMatrix(SparseDoubleMatrix2D observationMatrix);

  public SparseDoubleMatrix2D getObservationMatrix();


  public void setNumberOfSFGroups(int numberOfSFGroups);
  
  public void setSfGroupIndexValues(int[] sfGroupIndexValues);
  
  public int getNumberOfSFGroups();

  public int[] getSfGroupIndexValues();


  public void setPrintLevel (int printLevel);

  public int getPrintLevel ();

  double[] getLowerBounds();

  void setLowerBounds(double[] lowerBounds);

  double[] getUpperBounds();

  void setUpperBounds(double[] upperBounds);

  double[] getLHS();

  void setLHS(double[] lhs);

  double[] getRHS();

  void setRHS(double[] rhs);

  /**
   * Values are doubles and indices are ints, held in separate two-dimensional arrays; nothing here
   * ties their shapes together.
   */
  double[][] getConstraintMatrixValues();

  void setConstraintMatrixValues(double[][] constraintMatrixValues);

  int[][] getConstraintMatrixIndices();

  void setConstraintMatrixIndices(int[][] constraintMatrixIndices);
}
