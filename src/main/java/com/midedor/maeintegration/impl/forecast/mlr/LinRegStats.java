/*
 * Plain mutable holder for the statistics of one MLR fit, exposed through LinRegStatisticsIF. It
 * has nine double measures and eight short counts, each with a getter and setter that store the
 * value as given, with no range checks.
 */
package com.midedor.maeintegration.impl.forecast.mlr;

import com.midedor.maeintegration.publicapi.forecast.mlr.LinRegStatisticsIF;

public class LinRegStats implements LinRegStatisticsIF {

	/**
	 * Unset fields read as 0.0, the Java default, so a zero cannot be told apart from a value
	 * never set.
	 */
	private double level;
	private double trend;
	private double rSquare;
	private double standardError;
	private double statMSE;
	private double adjustedRSquare;
	private double durbinWatsonStatistic;
	private double symmetricMAPE;
	private double mean;
	
	/**
	 * Counts are shorts, capped at 32767; callers holding an int must cast, and casting a larger
	 * value wraps, e.g. (short) 40000 is -25536.
	 */
	private short numEvent;
	private short numHistObserv;
	private short numHistPerUsed;
	private short numModelTerm;
	private short numOutlier;
	private short numPerMask;
	private short numPerSmooth;
	private short numSystemMask;
	
	/**
	 * Each getter returns the last value stored by its setter, with no derivation between fields;
	 * setting rSquare, for example, does not update adjustedRSquare.
	 */
	public double getLevel() {
		return level;
	}
	public void setLevel(double level) {
		this.level = level;
	}
	public double getTrend() {
		return trend;
	}
	public void setTrend(double trend) {
		this.trend = trend;
	}
	public double getRSquare() {
		return rSquare;
	}
	/**
	 * Backs getRSquare; the value is not checked against any range.
	 */
	public void setRSquare(double square) {
		rSquare = square;
	}
	public double getStandardError() {
		return standardError;
	}
	public void setStandardError(double standardError) {
		this.standardError = standardError;
	}
	/**
	 * The getter and setter say MSE while the field is statMSE; both refer to the same value.
	 */
	public double getMSE() {
		return statMSE;
	}
	public void setMSE(double error) {
		statMSE = error;
	}
	public double getAdjustedRSquare() {
		return adjustedRSquare;
	}
	public void setAdjustedRSquare(double adjustedSquare) {
		this.adjustedRSquare = adjustedSquare;
	}
	public double getDurbinWatsonStatistic() {
		return durbinWatsonStatistic;
	}
	public void setDurbinWatsonStatistic(double durbinWatsonStatistic) {
		this.durbinWatsonStatistic = durbinWatsonStatistic;
	}
	public double getSymmetricMAPE() {
		return symmetricMAPE;
	}
	public void setSymmetricMAPE(double symmetricMAPE) {
		this.symmetricMAPE = symmetricMAPE;
	}
	public double getMean() {
		return mean;
	}
	public void setMean(double mean) {
		this.mean = mean;
	}
	public short getNumEvent() {
		return numEvent;
	}
	public void setNumEvent(short numEvent) {
		this.numEvent = numEvent;
	}
	public short getNumHistObserv() {
		return numHistObserv;
	}
	public void setNumHistObserv(short numHistObserv) {
		this.numHistObserv = numHistObserv;
	}
	public short getNumHistPerUsed() {
		return numHistPerUsed;
	}
	public void setNumHistPerUsed(short numHistPerUsed) {
		this.numHistPerUsed = numHistPerUsed;
	}
	public short getNumModelTerm() {
		return numModelTerm;
	}
	public void setNumModelTerm(short numModelTerm) {
		this.numModelTerm = numModelTerm;
	}
	public short getNumOutlier() {
		return numOutlier;
	}
	public void setNumOutlier(short numOutlier) {
		this.numOutlier = numOutlier;
	}
	public short getNumPerMask() {
		return numPerMask;
	}
	public void setNumPerMask(short numPerMask) {
		this.numPerMask = numPerMask;
	}
	public short getNumPerSmooth() {
		return numPerSmooth;
	}
	public void setNumPerSmooth(short numPerSmooth) {
		this.numPerSmooth = numPerSmooth;
	}
	public short getNumSystemMask() {
		return numSystemMask;
	}
	public void setNumSystemMask(short numSystemMask) {
		this.numSystemMask = numSystemMask;
	}
}
