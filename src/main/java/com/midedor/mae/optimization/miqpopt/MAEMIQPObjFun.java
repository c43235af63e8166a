package com.midedor.mae.optimization.miqpopt;

import java.util.ArrayList;

/**
 * Holds variable bounds, types and objective coefficients, in array or list form, plus optional
 * quadratic terms.
 */
public class MAEMIQPObjFun {
	
	private int num_var;	//number of variables
	/**
	 * Only the list overload sets this, so otherwise it stays at its default 0.
	 */
	private int num_dist_var; // number of disjunctive varibles in MAE software	
	private double[] xlb;
	private double[] xub;
	private int[] xtp;
	private double[] xcf;
	private double[] qVal;
	private String[] xnm; 
	private int[] qRowNum;
	private int[] qColInd;
	/**
	 * Uses the codes in MAEMIQPConstants.
	 */
	private int objsense;	// Objective sense 0:maximize, 1:minimize
	private ArrayList xlbL;
	private ArrayList xubL;
	private ArrayList xtpL;
	private ArrayList xcfL;
	private ArrayList xnmL;
	
	/** 
	 * Set objective function
	 * @param num_var			  Number of variables
	 * @param xlb             	  Lower bounds of the variables
	 * @param xub             	  Upper bounds of the variables 
	 * @param xtp                 Type of the variables
	 * @param xcf                 Coefficients of the objective function  
	 * @param objsense            0: maximize, 1: minimize
	 */
  
	public void setObjFun(int num_var, double[] xlb, double[] xub, int[] xtp, double[] xcf,
						  int objsense){
		
		// Sets qVal to null to mark a purely linear objective, but leaves qRowNum and qColInd as
		// they were.
		this.num_var = num_var;
		this.xlb = xlb;
		this.xub = xub;
		this.xtp = xtp;
		this.xcf = xcf;
		qVal = null; 
		this.objsense = objsense;
	}
	
	/** 
	 * Set ArrayList variables
	 * @param num_var	  Number of variables
	 * @param xlbL        Lower bounds of the variables as ArrayList
	 * @param xubL        Upper bounds of the variables as ArrayList 
	 * @param xtpL        Type of the variables as ArrayList 
	 * @param xcfL        Coefficients of the objective function as ArrayList
	 * @param xnmL        Variable names as ArrayList
	 * @param objsense    0: maximize, 1: minimize
	 * @param num_dist_var Number of disjunctive variables
	 */
	public void setObjFun(int num_var, ArrayList xlbL, ArrayList xubL, ArrayList xtpL, ArrayList xcfL,
			ArrayList xnmL, int objsense,int num_dist_var){
		
		// Fills only the list fields; the array fields and xnm keep earlier values.
		this.num_var = num_var;
		this.num_dist_var = num_dist_var;
		this.xlbL = xlbL;
		this.xubL = xubL;
		this.xtpL = xtpL;
		this.xcfL = xcfL;
		this.xnmL = xnmL;
		qVal = null;
		this.objsense = objsense;
	}
	
	/** 
	 * Set objective function
	 * @param num_var			  Number of variables
	 * @param xlb             	  Lower bounds of the variables
	 * @param xub             	  Upper bounds of the variables 
	 * @param xtp                 Type of the variables
	 * @param xcf                 Coefficients of the objective function
	 * @param xnm                 Names of the variables
	 * @param objsense            0: maximize, 1: minimize
	 */
	public void setObjFun(int num_var, double[] xlb, double[] xub, int[] xtp, double[] xcf,
			String[] xnm, int objsense){
		
		this.num_var = num_var;
		this.xlb = xlb;
		this.xub = xub;
		this.xtp = xtp;
		this.xcf = xcf;
		this.xnm = xnm;
		qVal = null;
		this.objsense = objsense;
	}
	    
	/** 
	 * Set objective function
	 * @param num_var			  Number of variables
	 * @param xlb             	  Lower bounds of the variables
	 * @param xub             	  Upper bounds of the variables 
	 * @param xtp                 Type of the variables
	 * @param xcf                 Coefficients of the objective function
	 * @param qcf                 Quadratic coefficients of the objective function
	 * @param objsense            0: maximize, 1: minimize
	 */
	public void setObjFun(int num_var, double[] xlb, double[] xub, int[] xtp, double[] xcf,
			double[] qcf, int objsense){
		
		this.num_var = num_var;
		this.xlb = xlb;
		this.xub = xub;
		this.xtp = xtp;
		this.xcf = xcf;
		// Null row and column indices mark the quadratic coefficients as unindexed, in contrast
		// with the overload that takes qr and qc.
		qVal = qcf; 
		qRowNum = null;
		qColInd = null;
		this.objsense = objsense;
	}
	
	
	/** 
	 * Set objective function
	 * @param num_var			  Number of variables
	 * @param xlb             	  Lower bounds of the variables
	 * @param xub             	  Upper bounds of the variables 
	 * @param xtp                 Type of the variables
	 * @param xcf                 Coefficients of the objective function
	 * @param qcf                 Quadratic coefficients of the objective function
	 * @param qr                  Row numbers of the quadratic coefficients
	 * @param qc                  Column indices of the quadratic coefficients
	 * @param objsense            0: maximize, 1: minimize
	 */
	public void setObjFun(int num_var, double[] xlb, double[] xub, int[] xtp, double[] xcf,
						  double[] qcf, int[] qr, int[] qc, int objsense){
		
		this.num_var = num_var;
		this.xlb = xlb;
		this.xub = xub;
		this.xtp = xtp;
		this.xcf = xcf;
		// qcf, qr and qc are read by matching position: coefficient k goes with row qr[k] and
		// column qc[k].
		qVal = qcf;
		qRowNum = qr;
		qColInd = qc;
		this.objsense = objsense;
	}
		
	public void setNum_var(int num_var){
		this.num_var = num_var;
	}
	public void setXlb(double[] xlb){
		// Keeps the caller's array, as in the other array setters.
		this.xlb = new double[xlb.length];
		this.xlb = xlb;
	}
	public void setXub(double[] xub){
		this.xub = new double[xub.length];
		this.xub = xub;
	}
	public void setXtp(int[] xtp){
		this.xtp = new int[xtp.length];
		this.xtp = xtp;
	}
	public void setXcf(double[] xcf){
		this.xcf = new double[xcf.length];
		this.xcf = xcf;
	}
	public void setObjsense(int objsense){
		this.objsense = objsense;
	}
	public int getNum_var(){
		return num_var;
	}
	public int getNum_dist_var(){
		return num_dist_var;
	}
	public double[] getXlb(){
		return xlb;
	}
	public double[] getXub(){
		return xub;
	}
	public int[] getXtp(){
		return xtp;
	}
	public double[] getXcf(){
		return xcf;
	}
	public double[] getQVal(){
		return qVal;
	}
	public int[] getQRowNum(){
		return qRowNum;
	}
	public int[] getQColInd(){
		return qColInd;
	}	
	public int getObjsense(){
		return objsense;
	}
	public String[] getxNm(){
		return xnm;
	}
	public ArrayList getXlbL(){
		return xlbL;
	}
	public ArrayList getXubL(){
		return xubL;
	}
	public ArrayList getXtpL(){
		return xtpL;
	}
	public ArrayList getXcfL(){
		return xcfL;
	}
	public ArrayList getXnmL(){
		return xnmL;
	}
}
