/*
 * Plain in-memory implementation of the constrained regression input. Every setter stores the
 * reference it receives and every getter returns that same reference, with no validation, copying
 * or derived values. As a result, later edits to a passed array or matrix are visible through the
 * getters. The SF group indices, offsets and weights start as empty arrays and the print level
 * starts at 0. The observation matrix, response values, bounds and constraint arrays start as null
 * until set.
 */
package com.midedor.mae.regression.constrainedmlr;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

public class MAEConstrainedLinRegInputImpl implements MAEConstrainedLinRegInputIF {

  /**
   * Counts are stored as given; nothing checks them against responseValues.length or against the
   * observation matrix's dimensions.
   */
  private int numberOfObservations;

  private int numberOfPredictors;

  private SparseDoubleMatrix2D observationMatrix;

  private double[] responseValues;

  private int interceptType;

  /**
   * This count is independent of sfGroupIndexValues.length; the class never compares the two.
   */
  private int numberOfSFGroups;

  /**
   * Starts as an empty array rather than null, so a reader of an input that was never set sees
   * length 0.
   */
  private int[] sfGroupIndexValues = new int[0];

  private double[] offSetValues = new double[0];

  private double[] weightValues = new double[0];

  private int printLevel = 0;

  /**
   * These six fields have package access, unlike the private ones above, so classes in this
   * package can read or change them without the accessors.
   */
  double[] lowerBounds;
  double[] upperBounds;
  double[] lhs;
  double[] rhs;
  double[][] constraintMatrixValues;
  int[][] constraintMatrixIndices;


  @Override
  public double[] getWeightValues() {
    return this.weightValues;
  }

  @Override
  public void setWeightValues(double[] weightValues) {
    this.weightValues = weightValues;
  }

  @Override
  public void setNumberOfObservations(int numberOfObservations) {
    this.numberOfObservations = numberOfObservations;
  }

  @Override
  public void setNumberOfPredictors(int numberOfPredictors) {
    this.numberOfPredictors = numberOfPredictors;
  }

  @Override
  public void setObservationMatrix(SparseDoubleMatrix2D observationMatrix) {
    this.observationMatrix = observationMatrix;
  }

  @Override
  public void setResponseValues(double[] responseValues) {
    this.responseValues = responseValues;
  }

  @Override
  public void setInterceptType(int interceptType) {
    this.interceptType = interceptType;
  }

  @Override
  public void setNumberOfSFGroups(int numberOfSFGroups) {
    this.numberOfSFGroups = numberOfSFGroups;
  }

  @Override
  public void setSfGroupIndexValues(int[] sfGroupIndexValues) {
    // Passing null replaces the empty-array default, so getSfGroupIndexValues can return null
    // afterwards.
    this.sfGroupIndexValues = sfGroupIndexValues;
  }

  @Override
  public void setOffSetValues(double[] offSetValues) {
    // As with the SF group indices, null here replaces the empty default.
    this.offSetValues = offSetValues;
  }

  @Override
  public int getNumberOfObservations() {
    return this.numberOfObservations;
  }

  @Override
  public int getNumberOfPredictors() {
    return this.numberOfPredictors;
  }

  @Override
  public SparseDoubleMatrix2D getObservationMatrix() {
    return this.observationMatrix;
  }

  @Override
  public double[] getResponseValues() {
    return this.responseValues;
  }

  @Override
  public int getInterceptType() {
    return this.interceptType;
  }

  @Override
  public int getNumberOfSFGroups() {
    return this.numberOfSFGroups;
  }

  @Override
  public int[] getSfGroupIndexValues() {
    return this.sfGroupIndexValues;
  }

  @Override
  public double[] getOffSetValues() {
    return this.offSetValues;
  }

  @Override
  public void setPrintLevel(int printLevel) {
    this.printLevel = printLevel;
  }

  @Override
  public int getPrintLevel() {
    return this.printLevel;
  }

  @Override
  public double[] getLowerBounds() {
    return this.lowerBounds;
  }

  @Override
  public void setLowerBounds(double[] lowerBounds) {
    this.lowerBounds = lowerBounds;
  }

  @Override
  public double[] getUpperBounds() {
    return this.upperBounds;
  }

  @Override
  public void setUpperBounds(double[] upperBounds) {
    this.upperBounds = upperBounds;
  }

  @Override
  public double[] getLHS() {
    return this.lhs;
  }

  @Override
  public void setLHS(double[] lhs) {
    this.lhs = lhs;
  }

  @Override
  public double[] getRHS() {
    return this.rhs;
  }

  @Override
  public void setRHS(double[] rhs) {
    this.rhs = rhs;
  }

  @Override
  public double[][] getConstraintMatrixValues() {
    return this.constraintMatrixValues;
  }

  /**
   * Only the outer array reference is kept; rows the caller changes later are seen by every
   * reader.
   */
  @Override
  public void setConstraintMatrixValues(double[][] constraintMatrixValues) {
    this.constraintMatrixValues = constraintMatrixValues;
  }

  @Override
  public int[][] getConstraintMatrixIndices() {
    return this.constraintMatrixIndices;
  }

  @Override
  public void setConstraintMatrixIndices(int[][] constraintMatrixIndices) {

    this.constraintMatrixIndices = constraintMatrixIndices;

  }

}
