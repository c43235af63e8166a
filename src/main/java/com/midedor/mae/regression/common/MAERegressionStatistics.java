/*
 * Mutable holder for the fit statistics of a regression, implementing CoreRegressionStatisticsIF
 * through plain getters and setters with no computation or checks. Scalar summaries sit beside
 * three per-coefficient arrays: standard errors, t statistics and their p-values. The arrays are
 * stored and returned by reference, so a caller that edits one edits the stored state.
 */
package com.midedor.mae.regression.common;

import com.midedor.mae.publicapi.CoreRegressionStatisticsIF;

public class MAERegressionStatistics implements CoreRegressionStatisticsIF {

    /**
     * Every double field reads 0.0 until its setter runs, so an unset statistic cannot be told
     * apart from a real zero.
     */
    private double RSquare;

    private double adjustedRSquare;

    private double TSS;

    private double RSS;

    private double MSE;

    private double RMSE;

    private int numberOfObservation;

    private int degreeOfFreedom;

    private int rank;

    private double meanOfDependentVar;

    private double AIC;

    private double FValue;

    private double PValueForF;

    /**
     * The three array fields stay null until set, so readers must handle null.
     */
    private double[] StandardError;

    private double[] TStatistics;

    private double[] PValueForT;

    /**
     * Leaves every field at its Java default: 0 for the numbers and null for the arrays.
     */
    public MAERegressionStatistics() {
    }

    public double getRSquare() {
        return RSquare;
    }

    /**
     * No relation among RSquare, adjustedRSquare, TSS, RSS, MSE and RMSE is enforced; each setter
     * stores exactly the value given, even if it is inconsistent with the others.
     */
    public void setRSquare(double rSquare) {
        RSquare = rSquare;
    }

    public double getAdjustedRSquare() {
        return adjustedRSquare;
    }

    public void setAdjustedRSquare(double adjustedRSquare) {
        this.adjustedRSquare = adjustedRSquare;
    }

    public double getTSS() {
        return TSS;
    }

    public void setTSS(double tSS) {
        TSS = tSS;
    }

    public double getRSS() {
        return RSS;
    }

    public void setRSS(double rSS) {
        RSS = rSS;
    }

    public double getMSE() {
        return MSE;
    }

    public void setMSE(double mSE) {
        MSE = mSE;
    }

    public double getRMSE() {
        return RMSE;
    }

    public void setRMSE(double rMSE) {
        RMSE = rMSE;
    }

    public int getDegreeOfFreedom() {
        return degreeOfFreedom;
    }

    /**
     * Degrees of freedom, rank and observation count are set separately and are never checked
     * against each other or against the array lengths.
     */
    public void setDegreeOfFreedom(int degreeOfFreedom) {
        this.degreeOfFreedom = degreeOfFreedom;
    }

    public int getNumberOfObservation() {
        return numberOfObservation;
    }

    public void setNumberOfObservation(int numberOfObservation) {
        this.numberOfObservation = numberOfObservation;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getMeanOfDependentVar() {
        return meanOfDependentVar;
    }

    public void setMeanOfDependentVar(double meanOfDependentVar) {
        this.meanOfDependentVar = meanOfDependentVar;
    }

    public double getAIC() {
        return AIC;
    }

    public void setAIC(double aIC) {
        AIC = aIC;
    }

    public double getFValue() {
        return FValue;
    }

    public void setFValue(double Value) {
        FValue = Value;
    }

    public double getPValueForF() {
        return PValueForF;
    }

    public void setPValueForF(double valueForF) {
        PValueForF = valueForF;
    }

    public double[] getStandardError() {
        return StandardError;
    }

    /**
     * Keeps the caller's array itself with no copy, and null is accepted.
     */
    public void setStandardError(double[] standardError) {
        StandardError = standardError;
    }

    public double[] getTStatistics() {
        return TStatistics;
    }

    /**
     * The t statistics array is not required to match the length of the standard error array.
     */
    public void setTStatistics(double[] statistics) {
        TStatistics = statistics;
    }

    public double[] getPValueForT() {
        return PValueForT;
    }

    public void setPValueForT(double[] valueForT) {
        PValueForT = valueForT;
    }

}
