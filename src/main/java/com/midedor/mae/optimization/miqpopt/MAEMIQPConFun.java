package com.midedor.mae.optimization.miqpopt;

import java.util.ArrayList;

/**
 * Holds the constraint data in array or list form. Each overload sets only its own fields and
 * leaves the rest with earlier values.
 */
public class MAEMIQPConFun {
	
	private int num_con;	//number of constraints	
	private double[] aa;	//elements of A matrix
	private int[] ar;
	private int[] ac;
	private int[] csn;
	private double[] rhs;
	private String[] cnm;
	private ArrayList aaL;
	private ArrayList arL;
	private ArrayList acL;
	private ArrayList csnL;
	private ArrayList relxL;
	private ArrayList rhsL;
	private ArrayList cnmL;
	private double[] clb;	// lower bounds for constraints
	private double[] cub; 

	private int[][] xdo;	//order
	private int[][] xdc;	//count
	private int[][][][] xdz; //binary Z variables
	private int[] xnmL0;//for creating Z variables
	private double[] xnmL0Value; //for creating Z variables
	
	/** 
	 * Set constraint function as arrays
	 * @param num_con		    Number of constraints
	 * @param aa              	Elements of A matrix
	 * @param ar               	Row index for elements of A matrix
	 * @param ac               	Column index for elements of A matrix
	 * @param csn               Constraint sense. 0: =, 1: <=, 2: >=
	 * @param rhs               Right hands side of the constraints	 
	 */
	public void setConFun(int num_con, double[] aa, int[] ar, int[] ac, int[] csn, double[] rhs){
		
		// Reads sense from csn and right-hand sides from rhs. clb and cub are not touched.
		this.num_con = num_con;
		this.aa = aa;
		this.ar = ar;
		this.ac = ac;
		this.csn = csn;
		this.rhs = rhs;
	}

	/** 
	 * Set constraint function as arrays
	 * @param num_con		    Number of constraints
	 * @param aa              	Elements of A matrix
	 * @param ar               	Row index for elements of A matrix
	 * @param ac               	Column index for elements of A matrix
	 * @param csn               Constraint sense. 0: =, 1: <=, 2: >=
	 * @param rhs               Right hands side of the constraints	 
	 * @param cnm				Constraint names
	 */
	public void setConFun(int num_con, double[] aa, int[] ar, int[] ac, int[] csn, double[] rhs, String[] cnm){
		
		this.num_con = num_con;
		this.aa = aa;
		this.ar = ar;
		this.ac = ac;
		this.csn = csn;
		this.rhs = rhs;
		this.cnm = cnm;
	}
	
	/** 
	 * Set constraint function as ArrayLists
	 * @param num_con		    Number of constraints
	 * @param aaL              	Elements of A matrix
	 * @param arL               Row index for elements of A matrix
	 * @param acL               Column index for elements of A matrix
	 * @param csnL              Constraint sense. 0: =, 1: <=, 2: >=
	 * @param relxL             Relaxation factors of the constraints
	 * @param rhsL              Right hands side of the constraints	 
	 * @param cnmL				Constraint names
	 */
	public void setConFun(int num_con, ArrayList aaL, ArrayList arL, ArrayList acL, 
			ArrayList csnL, ArrayList relxL, ArrayList rhsL, ArrayList cnmL){
		
		// The list form also carries per-constraint relaxation factors, which line up by index
		// with csnL.
		this.num_con = num_con;
		this.aaL = aaL;
		this.arL = arL;
		this.acL = acL;
		this.csnL = csnL;
		this.relxL = relxL;
		this.rhsL = rhsL;
		this.cnmL = cnmL;
	}
	
	/** 
	 * Set constraint function as ArrayLists
	 * @param num_con		    Number of constraints
	 * @param aaL              	Elements of A matrix
	 * @param arL               Row index for elements of A matrix
	 * @param acL               Column index for elements of A matrix
	 * @param csnL              Constraint sense. 0: =, 1: <=, 2: >=
	 * @param relxL             Relaxation factors of the constraints
	 * @param rhsL              Right hands side of the constraints	 
	 * @param cnmL				Constraint names
	 * @param xdo				Order
	 * @param xdc				Count
	 * @param xdz				Binary Z variables
	 * @param xnmL0				Used for creating Z variables
	 * @param xnmL0Value		Used for creating Z variables
	 */
	public void setConFun(int num_con, ArrayList aaL, ArrayList arL, ArrayList acL, 
			ArrayList csnL, ArrayList relxL, ArrayList rhsL, ArrayList cnmL, 
			int[][] xdo, int[][] xdc, int[][][][] xdz, int[] xnmL0, double[] xnmL0Value){
		
		// Sets the same list data as the overload above, plus the order, count and Z-variable
		// arrays.
		this.num_con = num_con;
		this.aaL = aaL;
		this.arL = arL;
		this.acL = acL;
		this.csnL = csnL;
		this.relxL = relxL;
		this.rhsL = rhsL;
		this.cnmL = cnmL;
		
		this.xdo = xdo;
		this.xdc = xdc;
		this.xdz = xdz;
		this.xnmL0= xnmL0;
		this.xnmL0Value = xnmL0Value;

	}
	

	/**
	 * @param num_con  Number of constraints
	 * @param aa Elements of A matrix
	 * @param ar Row index for elements of A matrix
	 * @param ac Column index for elements of A matrix
	 * @param clb lower bound of the constraints
	 * @param cub upper bound of the constraints
	 */
	public void setConFun(int num_con, double[] aa, int[] ar, int[] ac, 
			double[] clb, double[] cub){
		
		// Gives bounds as a lower/upper pair per constraint instead of sense plus right-hand side.
		this.num_con = num_con;
		this.aa = aa;
		this.ar = ar;
		this.ac = ac;
		this.clb = clb;
		this.cub = cub;
	}

	/**
	 * This method is used when the constraint function is a dense matrix
	 * 
	 * @param num_con Number of constraints
	 * @param aa Elements of A matrix
	 * @param clb lower bound of the constraints
	 * @param cub upper bound of the constraints
	 */
	public void setConFun(int num_con, double[] aa,  
			double[] clb, double[] cub){
		
		this.num_con = num_con;
		// Null row and column indices are how this dense form is told apart from the sparse one.
		this.ar = null;
		this.ac = null;
		this.aa = aa;
		this.clb = clb;
		this.cub = cub;
	}

	public void setNum_con(int num_con){
		this.num_con = num_con;
	}
	public void setAa(double[] aa){
		// The caller's array itself is kept, so later changes to it show through. The other array
		// setters behave the same way.
		this.aa = new double[aa.length];
		this.aa = aa;
	}
	public void setAr(int[] ar){
		this.ar = new int[ar.length];
		this.ar = ar;
	}
	public void setAc(int[] ac){
		this.ac = new int[ac.length];
		this.ac = ac;
	}
	
	public ArrayList getRelxL() {
		return relxL;
	}
	/**
	 * Only csn is stored here.
	 */
	public void setCsn(int[] csn, double[] rhs){
		this.csn = new int[csn.length];
		this.csn = csn;
	}
	public void setRhs(double[] rhs){
		this.rhs = new double[rhs.length];
		this.rhs = rhs;
	}
	public void setCnm(String[] cnm){
		this.cnm = new String[cnm.length];
		this.cnm = cnm;
	}
	public int getNum_con(){
		return num_con;
	}
	public double[] getAa(){
		return aa;
	}
	public int[] getAr(){
		return ar;
	}
	public int[] getAc(){
		return ac;
	}
	public int[] getCsn(){
		return csn;
	}
	public String[] getCnm(){
		return cnm;
	}
	public double[] getRhs(){
		return rhs;
	}
	public double[] getClb(){
		return clb;
	}
	public double[] getCub(){
		return cub;
	}
	public ArrayList getAaL(){
		return aaL;
	}
	public ArrayList getArL(){
		return arL;
	}
	public ArrayList getAcL(){
		return acL;
	}
	public ArrayList getCsnL(){
		return csnL;
	}
	public ArrayList getRhsL(){
		return rhsL;
	}
	public ArrayList getCnmL(){
		return cnmL;
	}
	public int[][] getXdo() {
		return xdo;
	}
	public void setXdo(int[][] xdo) {
		this.xdo = xdo;
	}
	public int[][] getXdc() {
		return xdc;
	}
	public void setXdc(int[][] xdc) {
		this.xdc = xdc;
	}
	public int[][][][] getXdz() {
		return xdz;
	}
	public void setXdz(int[][][][] xdz) {
		this.xdz = xdz;
	}
	public int[] getXnmL0() {
		return xnmL0;
	}
	public void setXnmL0(int[] xnmL0) {
		this.xnmL0 = xnmL0;
	}
	public double[] getXnmL0Value() {
		return xnmL0Value;
	}
	public void setXnmL0Value(double[] xnmL0Value) {
		this.xnmL0Value = xnmL0Value;
	}


}
