/*
 * Declares the extra inputs a logistic regression solver reads beyond the common regression input:
 * a link code, trial values, a print flag, a data identifier, and the observation matrix in
 * coordinate form as parallel value, row-index and column-index arrays plus a nonzero-element
 * count.
 */
package com.midedor.mae.regression.logistic;

import com.midedor.mae.regression.common.MAERegressionInputIF;

public interface MAELogisticRegressionInputIF extends MAERegressionInputIF {

	public int getLink();

	public void setLink(int link);

	public double[] getTrialValues();

	public void setTrialValues(double[] trialValues);

	public int[] getObservationMatrixColumnIndices();

	public void setObservationMatrixColumnIndices(
			int[] observationMatrixColumnIndices);

	public int[] getObservationMatrixRowIndices();

	public void setObservationMatrixRowIndices(int[] observationMatrixRowIndices);

	public double[] getObservationMatrixValues();

	public void setObservationMatrixValues(double[] observationMatrixValues);

	public int getNumberOfNonZeroElements();

	public void setNumberOfNonZeroElements(int numberOfNonZeroElements);

	public int getPrintFlag();

	public void setPrintFlag(int printFlag);

	public String getDataID();

	public void setDataID(String dataID);

}
