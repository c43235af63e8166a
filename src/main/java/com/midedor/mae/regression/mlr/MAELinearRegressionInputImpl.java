/*
 * Holds linear regression input as plain mutable fields behind getters and setters, with no checks
 * and no derived values. Each array setter stores the caller's own reference and each getter hands
 * back that same reference, so later changes to the array through either side are seen by every
 * holder. Nothing ties array lengths to the counts, so callers must keep numberOfObservations,
 * numberOfPredictors and numberOfNonZeroElements consistent with the arrays they set.
 */
package com.midedor.mae.regression.mlr;

public class MAELinearRegressionInputImpl implements MAELinearRegressionInputIF {
  private int numberOfObservations;
  private int numberOfPredictors;
  /**
   * Unlike the other arrays, this starts as null rather than empty, so getResponseValues returns
   * null until setResponseValues is called.
   */
  private double[] responseValues;
  private int interceptType;
  private int numberOfSFGroups;
  /**
   * Optional arrays start as length-zero arrays, so the getter for one that was never set returns
   * an empty array rather than null.
   */
  private int[] sfGroupIndexValues = new int[0];
  private double[] offSetValues = new double[0];
  private double[] weightValues = new double[0];
  /**
   * The three observation matrix arrays are set independently, and no setter checks that their
   * lengths match each other or numberOfNonZeroElements.
   */
  private double[] observationMatrixValues = new double[0];
  private int[] observationMatrixRowIndices = new int[0];
  private int[] observationMatrixColumnIndices = new int[0];
  private int numberOfNonZeroElements;
  /**
   * Read and written through getNativePrintLevel and setNativePrintLevel even though the field
   * name differs, and it stays 0 until set.
   */
  private int printLevel;
  private boolean retrieveStatSw;
  /**
   * Defaults to the text "out" when setDataID is never called, and setDataID stores whatever it is
   * given, null included.
   */
  private String dataID = new String("out");

  public MAELinearRegressionInputImpl() {
  }

  public String getDataID(){
      return dataID;
    }

  public void setDataID(String dataID){
      this.dataID = dataID;
    }

  public boolean isRetrieveStatSw() {
      return retrieveStatSw;
  }

  public void setRetrieveStatSw(boolean retrieveStatSw) {
      this.retrieveStatSw = retrieveStatSw;
  }

  public int getNumberOfNonZeroElements() {
    return numberOfNonZeroElements;
  }

  public void setNumberOfNonZeroElements(int numberOfNonZeroElements) {
    this.numberOfNonZeroElements = numberOfNonZeroElements;
  }

  public int[] getObservationMatrixColumnIndices() {
    return observationMatrixColumnIndices;
  }

  public void setObservationMatrixColumnIndices(int[]
                                                observationMatrixColumnIndices) {
    this.observationMatrixColumnIndices = observationMatrixColumnIndices;
  }

  public int[] getObservationMatrixRowIndices() {
    return observationMatrixRowIndices;
  }

  public void setObservationMatrixRowIndices(int[]
                                             observationMatrixRowIndices) {
    this.observationMatrixRowIndices = observationMatrixRowIndices;
  }

  public double[] getObservationMatrixValues() {
    return observationMatrixValues;
  }

  public void setObservationMatrixValues(double[] observationMatrixValues) {
    this.observationMatrixValues = observationMatrixValues;
  }

  public double[] getWeightValues() {
    return weightValues;
  }

  public void setWeightValues(double[] weightValues) {
    this.weightValues = weightValues;
  }

  public void setNumberOfObservations(int numberOfObservations) {
    this.numberOfObservations = numberOfObservations;
  }

  public void setNumberOfPredictors(int numberOfPredictors) {
    this.numberOfPredictors = numberOfPredictors;
  }

  public void setResponseValues(double[] responseValues) {
    this.responseValues = responseValues;
  }

  public void setInterceptType(int interceptType) {
    this.interceptType = interceptType;
  }

  public void setNumberOfSFGroups(int numberOfSFGroups) {
    this.numberOfSFGroups = numberOfSFGroups;
  }

  public void setSfGroupIndexValues(int[] sfGroupIndexValues) {
    this.sfGroupIndexValues = sfGroupIndexValues;
  }

  public void setOffSetValues(double[] offSetValues) {
    this.offSetValues = offSetValues;
  }

  public int getNumberOfObservations() {
    return this.numberOfObservations;
  }

  public int getNumberOfPredictors() {
    return this.numberOfPredictors;
  }

  public double[] getResponseValues() {
    return this.responseValues;
  }

  public int getInterceptType() {
    return this.interceptType;
  }

  public int getNumberOfSFGroups() {
    return this.numberOfSFGroups;
  }

  public int[] getSfGroupIndexValues() {
    return this.sfGroupIndexValues;
  }

  public double[] getOffSetValues() {
    return this.offSetValues;
  }

  public void setNativePrintLevel(int printLevel){
      this.printLevel = printLevel;
  }

  public int getNativePrintLevel(){
      return this.printLevel;
  }

}
