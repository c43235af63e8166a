/*
 * Holds the inputs for a logistic regression run as plain fields behind getters and setters; a
 * caller fills it and passes it to the solver's setInput, which copies the values out. Setters
 * store the given array reference and getters return that same reference, so later changes to a
 * passed array show through. Array fields start as empty arrays, except responseValues, which
 * stays null until set.
 */
package com.midedor.mae.regression.logistic;

public class MAELogisticRegressionInputImpl implements
		MAELogisticRegressionInputIF {

	private int link;

	private int interceptType;

	private int numberOfObservations;

	private int numberOfPredictors;

	/**
	 * Values of the observation matrix in coordinate form, matched by position with the row and
	 * column index arrays below; nothing here checks that the three lengths agree.
	 */
	private double[] observationMatrixValues = new double[0];

	private int[] observationMatrixRowIndices = new int[0];

	private int[] observationMatrixColumnIndices = new int[0];

	/**
	 * Set on its own and never derived from the length of the coordinate arrays.
	 */
	private int numberOfNonZeroElements;

	/**
	 * Left null by default, unlike the other arrays, so a caller that never calls
	 * setResponseValues passes null on to the solver.
	 */
	private double[] responseValues;

	private double[] offSetValues = new double[0];

	private double[] weightValues = new double[0];

	private double[] trialValues = new double[0];

	/**
	 * The solver's setInput reads none of usingPath, path, usingNativeFile or nativeFilename, so
	 * values set here do not reach the solver's own fields of those names.
	 */
	private int usingPath;

	private String path;

	private int usingNativeFile;

	private String nativeFilename;

	private int printFlag;

	private String dataID;

	public int getInterceptType() {
		return interceptType;
	}

	public void setInterceptType(int interceptType) {
		this.interceptType = interceptType;
	}

	public String getDataID() {
		return dataID;
	}

	public void setDataID(String dataID) {
		this.dataID = dataID;
	}

	public int getLink() {
		return link;
	}

	public void setLink(int link) {
		this.link = link;
	}

	public String getNativeFilename() {
		return nativeFilename;
	}

	public void setNativeFilename(String nativeFilename) {
		this.nativeFilename = nativeFilename;
	}

	public int getNumberOfNonZeroElements() {
		return numberOfNonZeroElements;
	}

	public void setNumberOfNonZeroElements(int numberOfNonZeroElements) {
		this.numberOfNonZeroElements = numberOfNonZeroElements;
	}

	public int getNumberOfObservations() {
		return numberOfObservations;
	}

	public void setNumberOfObservations(int numberOfObservations) {
		this.numberOfObservations = numberOfObservations;
	}

	public int getNumberOfPredictors() {
		return numberOfPredictors;
	}

	public void setNumberOfPredictors(int numberOfPredictors) {
		this.numberOfPredictors = numberOfPredictors;
	}

	public int[] getObservationMatrixColumnIndices() {
		return observationMatrixColumnIndices;
	}

	public void setObservationMatrixColumnIndices(
			int[] observationMatrixColumnIndices) {
		this.observationMatrixColumnIndices = observationMatrixColumnIndices;
	}

	public int[] getObservationMatrixRowIndices() {
		return observationMatrixRowIndices;
	}

	public void setObservationMatrixRowIndices(int[] observationMatrixRowIndices) {
		this.observationMatrixRowIndices = observationMatrixRowIndices;
	}

	public double[] getObservationMatrixValues() {
		return observationMatrixValues;
	}

	public void setObservationMatrixValues(double[] observationMatrixValues) {
		this.observationMatrixValues = observationMatrixValues;
	}

	public double[] getOffSetValues() {
		return offSetValues;
	}

	public void setOffSetValues(double[] offSetValues) {
		this.offSetValues = offSetValues;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPrintFlag() {
		return printFlag;
	}

	public void setPrintFlag(int printFlag) {
		this.printFlag = printFlag;
	}

	public double[] getResponseValues() {
		return responseValues;
	}

	public void setResponseValues(double[] responseValues) {
		this.responseValues = responseValues;
	}

	public double[] getTrialValues() {
		return trialValues;
	}

	public void setTrialValues(double[] trialValues) {
		this.trialValues = trialValues;
	}

	public int getUsingNativeFile() {
		return usingNativeFile;
	}

	public void setUsingNativeFile(int usingNativeFile) {
		this.usingNativeFile = usingNativeFile;
	}

	public int getUsingPath() {
		return usingPath;
	}

	public void setUsingPath(int usingPath) {
		this.usingPath = usingPath;
	}

	public double[] getWeightValues() {
		return weightValues;
	}

	public void setWeightValues(double[] weightValues) {
		this.weightValues = weightValues;
	}

}
