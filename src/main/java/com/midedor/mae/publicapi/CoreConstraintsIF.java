package com.midedor.mae.publicapi;

/**
 * Constraints
 */
public interface CoreConstraintsIF {
	
	/**
	 * row index: store row number (from <VECT>) in previous line plus offset
	 * @return int [] row index for each parameter
	 */
	public int [] getSparseConstraintsRowArray();
	
	/**
	 * col index: equal to line number (from <VECT>)in the header block, follow forecast variable DVECT values
	 * @return int [] column index for each parameter
	 */
	public int [] getSparseConstraintsColumnArray(); 

	/**
	 * col value: ConPvars
	 * @return double [] 
	 */
	public double [] getSparseConstraintsValueArray();
	
	
	/**
	 * constraint senses (gt, lt, eq)
	 * @return String []
	 */
	public String [] getConstraintsSense();
	
	
	/**
	 * constraint right hand side
	 * @return double [] 
	 */
	public double [] getConstraintsRHS();
	
	
	/**
	 * get lower bound for constraints
	 * @return double [] 
	 */
	public double [] getConstraintsLowBounds(); 
	
	
	/**
	 * get upper bound for constraints
	 * @return double [] 
	 */
	public double [] getConstraintsUpperBounds(); 
	
}
