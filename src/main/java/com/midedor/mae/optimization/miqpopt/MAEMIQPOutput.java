/*
 * Holds the result of one solve: solution vector, slacks, objective value, status text and flags,
 * problem type, duals and extra maps. setMAEMIQPOutput fills most fields in one call. hasSolution,
 * xDual and cplexInvalidParamsMap are set only through their own setters. The solution, slacks,
 * objective value, status flag and problem-type flags each have two getters that return the same
 * field.
 */
package com.midedor.mae.optimization.miqpopt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MAEMIQPOutput {
	
	private double[] x;
	private double[] s;
	private int[] disvarIndex;
	private double y;
	/**
	 * Starts as a single space rather than null, so reading it before any set returns " ".
	 */
	private String optStatus = " ";
	/**
	 * Separate from solStatus, and not touched by setMAEMIQPOutput.
	 */
	private boolean hasSolution;
	private boolean solStatus;	//solution status
	private String solStatusMessage;
	private double[] xDual;
	private boolean problemIsMIP;
	private boolean problemIsQP;
	private HashMap cplexInvalidParamsMap;
	private Map<String, List<Integer>> crossRelInfoMap;

	public double[] getX() {
		return x;
	}
	public void setX(double[] x) {
		this.x = x;
	}
	public double[] getS() {
		return s;
	}
	public void setS(double[] s) {
		this.s = s;
	}
	public double getY() {
		return y;
	}
	public void setY(double y) {
		this.y = y;
	}
	public boolean isSolStatus() {
		return solStatus;
	}
	public void setSolStatus(boolean solStatus) {
		this.solStatus = solStatus;
	}
	public double[] getxDual() {
		return xDual;
	}
	public void setxDual(double[] xDual) {
		this.xDual = xDual;
	}
	public boolean isProblemIsMIP() {
		return problemIsMIP;
	}
	public void setProblemIsMIP(boolean problemIsMIP) {
		this.problemIsMIP = problemIsMIP;
	}
	public boolean isProblemIsQP() {
		return problemIsQP;
	}
	public void setProblemIsQP(boolean problemIsQP) {
		this.problemIsQP = problemIsQP;
	}

	/**
	 * Leaves hasSolution, xDual and cplexInvalidParamsMap as they were, so values from an earlier
	 * setter call remain.
	 */
	public void setMAEMIQPOutput(double[] x, double[] s, double y, String optStatus, boolean solStatus, 
									String solStatusMessage,
									boolean problemIsMIP, boolean problemIsQP, int[] disvarIndex, 
									Map<String, List<Integer>> crossRelInfoMap){		
	
		this.x = x;
		this.s = s;
		this.y = y;
		this.optStatus = optStatus;
		this.solStatus = solStatus;
		this.solStatusMessage = solStatusMessage;
		this.problemIsMIP = problemIsMIP;
		this.problemIsQP = problemIsQP;
		this.disvarIndex = disvarIndex;
		this.crossRelInfoMap = crossRelInfoMap;
	}
	
	/**
	 * Same array as getX.
	 */
	public double[] getOptSoln(){
		return x;
	}
	/**
	 * Same array as getS.
	 */
	public double[] getSlack(){
		return s;
	}	
	/**
	 * Same value as getY.
	 */
	public double getOptVal(){
		return y;
	}
	public String getOptStatus(){
		return optStatus;
	}
	
	/**
	 * Same flag as isSolStatus.
	 */
	public boolean getSolStatus(){
		return solStatus;
	}
	public void setHasSolution(boolean hasSolution){
		this.hasSolution = hasSolution;
	}
	
	public boolean getHasSolution(){
		return hasSolution;
	}		

	public String getSolStatusMessage(){
		return solStatusMessage;
	}	
	public void setSolStatusMessage(String solStatusMessage){
		this.solStatusMessage = solStatusMessage;
	}	
	/**
	 * Same flag as isProblemIsMIP. getProblemIsQP below likewise matches isProblemIsQP.
	 */
	public boolean getProblemIsMIP(){
		return problemIsMIP;
	}	

	public boolean getProblemIsQP(){
		return problemIsQP;
	}

	public HashMap getCplexInvalidParamsMap() {
		return cplexInvalidParamsMap;
	}
	public void setCplexInvalidParamsMap(HashMap cplexInvalidParamsMap) {
		this.cplexInvalidParamsMap = cplexInvalidParamsMap;
	}
	public int[] getDisvarIndex() {
		return disvarIndex;
	}
	public void setDisvarIndex(int[] disvarIndex) {
		this.disvarIndex = disvarIndex;
	}
	public Map<String, List<Integer>> getCrossRelInfoMap() {
		return crossRelInfoMap;
	}
	public void setCrossRelInfoMap(Map<String, List<Integer>> crossRelInfoMap) {
		this.crossRelInfoMap = crossRelInfoMap;
	}
	
}
